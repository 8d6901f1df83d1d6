package evveRo;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

import onyx.utilities.FUtils;

/**
 * A short use of the annotation tree panel: analyses a text (the file named by the first argument,
 * or a sentence of its own) with the settings of the startup.properties on the classpath, prints
 * the annotations found, and shows the panel beside the text in a window when there is a display.
 * Selecting a node selects its span in the text.
 */
public class AnnotationTreeExample {

	public static void main(String[] args) {
		String text = (args.length > 0) ? FUtils.readFile(args[0])
				: "The child reports vomiting twice this morning. She denies diarrhea.";
		JTextPane textPane = new JTextPane();
		textPane.setText(text);
		textPane.setEditable(false);
		// The panel analyses the same string the pane shows, so node spans index directly into the
		// pane's text.
		AnnotationJTreePanel panel = new AnnotationJTreePanel(new Analysis(null, false), textPane);
		panel.populateJTree(text);
		// Printed before any window is made, so this part also runs without a display.
		System.out.println(panel.analysis.getNonNestedCoveringCoreConceptAnnotations());

		// Without a display, creating the JFrame would throw HeadlessException, so the run ends
		// after printing.
		if (GraphicsEnvironment.isHeadless())
			return;
		JFrame frame = new JFrame("Annotations");
		// Closing the window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, new JScrollPane(textPane)));
		frame.pack();
		frame.setVisible(true);
	}
}
