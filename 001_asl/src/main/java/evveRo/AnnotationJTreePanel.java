/*
 * Shows the annotations found in a text as a single-selection Swing tree, and highlights the
 * matching span in a linked text pane when a node is chosen. populateJTree clears the tree and has
 * the Analysis annotate the text. It then hangs each top-level annotation under the root, nests
 * its source annotations below it, and expands every row. valueChanged reads the chosen node's
 * AnnotationWrapper and selects its character range.
 */
package evveRo;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class AnnotationJTreePanel
	extends JPanel
	implements TreeSelectionListener {
	
	protected String selection = null;
	protected DefaultMutableTreeNode rootNode;
	protected DefaultTreeModel treeModel;
	protected JTree tree;
	protected Analysis analysis = null;
	protected JTextPane documentTextPane = null;

	static final long serialVersionUID = 0L;

	public AnnotationJTreePanel(Analysis analysis, JTextPane documentTextPane) {
		super(new GridLayout(1,1));
		this.analysis = analysis;
		if (documentTextPane != null)
			this.documentTextPane = documentTextPane;
		rootNode = new DefaultMutableTreeNode("root");
		treeModel = new DefaultTreeModel(rootNode);

		tree = new JTree(treeModel);
		tree.setEditable(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);

		tree.addTreeSelectionListener(this);

		JScrollPane scrollPane = new JScrollPane(tree);

		scrollPane.setPreferredSize(new Dimension(1000,600));
		add(scrollPane);
		
	}
	
	public void populateJTree(String selection) {
		
		this.selection = selection;
		clear();
		analysis.analyzeText(selection);
		Vector<Annotation> annotations =
			analysis.getNonNestedCoveringCoreConceptAnnotations();
		if (annotations != null) {
			// Sorting by token index lists the top-level nodes in text order.
			Collections.sort(annotations, new Annotation.TokenIndexSorter());
			for (Annotation annotation : annotations)
				wrapAnnotation(rootNode, annotation);
		}
		expandAll();
	}
	
	/**
	 * Recurses through getSourceAnnotations, so each source becomes a child of the node for the
	 * annotation built from it; inserting at the current child count keeps input order and
	 * notifies the model.
	 */
	void wrapAnnotation(DefaultMutableTreeNode parent, Annotation annotation) {
		AnnotationWrapper wrapper = new AnnotationWrapper(annotation);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(wrapper);
		if (parent != null)
			treeModel.insertNodeInto(node, parent, parent.getChildCount());
		if (annotation.getSourceAnnotations() != null) {
			for (Annotation source : annotation.getSourceAnnotations())
				wrapAnnotation(node, source);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
				tree.getLastSelectedPathComponent();
		if (node == null)
			return;
		Object o = node.getUserObject();
		if ((o == null) || !(o instanceof AnnotationWrapper))
			return;
		AnnotationWrapper wrapper = (AnnotationWrapper) o;
		if (documentTextPane != null) {
			// textEnd is inclusive while select takes an exclusive end, hence the +1: characters
			// 10 to 14 become select(10, 15).
			documentTextPane.select(wrapper.annotation.textStart,
					wrapper.annotation.textEnd+1);
			// The pane has no focus, and its caret hides the selection until told otherwise.
			documentTextPane.getCaret().setSelectionVisible(true);
		}
		
	}
	
	void expandAll() {
		// getRowCount is read again on each pass, so rows revealed by expanding a node are
		// themselves expanded further down the loop.
		for (int row=0; row<tree.getRowCount(); row++)
			tree.expandRow(row);
	}
	
	public void clear() {
		rootNode.removeAllChildren();
		// Removing children directly does not notify the tree, so reload is needed to redraw it
		// empty.
		treeModel.reload();
		
	}

}
