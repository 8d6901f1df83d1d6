/*
 * Wraps CUI templates as classifier trees, so UMLS concepts can be printed, converted to XML and
 * unified like other classifier trees. create builds one tree per template, and every tree's
 * goodness is fixed at 1. The text renderings print the term and then each outgoing edge, raising
 * the shared indent in BNTree by 4 around each edge.
 */
package onyx.function.classifier.umls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.term.Term;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.VUtils;

public class CUITree extends ClassifierTree {

    static Hashtable treeHash = new Hashtable();

    public CUITree() {
    }

    public CUITree(CUITemplate template) {
        super(template);
        calculateGoodness();
    }

    public CUITree(Term term, Vector sentences) {
        super(term, sentences);
        calculateGoodness();
    }

    /**
     * Returns null for a null or empty list, otherwise one tree per template in the same order.
     */
    public static Vector<CUITree> create(Vector<CUITemplate> templates) {
        Vector<CUITree> trees = null;
        CUITemplate template;
        if (templates != null) {
            for (Enumeration e = templates.elements(); e.hasMoreElements();) {
                template = (CUITemplate) e.nextElement();
                trees = VUtils.add(trees, new CUITree(template));
            }
            return trees;
        } else {
            return trees;
        }
    }

    public Vector unifyTrees(ClassifierTree tree1, ClassifierTree tree2) {
        // The result comes only from tree1's unifyDifferentTypes, passing both trees, and the
        // receiver is not used.
        Vector newtrees = tree1.unifyDifferentTypes(tree1, tree2);
        return newtrees;
    }

    public void calculateGoodness() {
        // A fixed value, unlike a CUITemplate's coverage ratio, so all CUI trees rank the same
        // here.
        goodness = 1f;
    }

    public String toString() {
        String str = "";
        str = str + term.toString();
        if (outEdges != null) {
            GraphEdge edge;
            for (Enumeration e = outEdges.elements(); e.hasMoreElements();) {
                edge = (GraphEdge) e.nextElement();
                // Raising the indent before each edge and lowering it after keeps nested edge text
                // 4 deeper and returns the shared indent to its earlier level.
                BNTree.increaseIndent(4);
                str = str + "\n" + edge.toSummaryString();
                BNTree.increaseIndent(-4);
            }
            return str;
        } else {
            return str;
        }
    }

    /** The concept found, as in a document's XML: its words, CUI and TUI. */
    public String toXML() {
        // The term must be a CUITemplate. The name comes from the structure's summary state, and
        // the TUI is upper-cased.
        CUIStructure cs = ((CUITemplate) term).cuiStructure;
        return "\n        <concept name=\"" + cs.summaryState.name + "\" cui=\"" + CUIStructure.getCUIString(cs.getCUI())
            + "\" tui=\"" + cs.getTUI().toUpperCase() + "\"/>";
    }

    public String toSummaryString() {
        // Only the term's summary is given, and outgoing edges are left out.
        String str = term.toSummaryString();
        return str;
    }

    public String toContentString(Parse parse) {
        String str = "";
        str = str + term.toString();
        if (outEdges != null) {
            GraphEdge edge;
            for (Enumeration e = outEdges.elements(); e.hasMoreElements();) {
                edge = (GraphEdge) e.nextElement();
                BNTree.increaseIndent(4);
                // Same layout as toString, but each edge is rendered against the given parse.
                str = str + "\n" + edge.toContentString(parse);
                BNTree.increaseIndent(-4);
            }
            return str;
        } else {
            return str;
        }
    }
}
