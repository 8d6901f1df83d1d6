/*
 * Builds the SKOS vocabulary from a Lisp-syntax file whose path comes from the
 * "skos_ontology_file" property. The file is loaded through JLisp and converted to nested Vectors.
 * Each concept is turned into a SKOSTypeConstant, or merged into one that already exists. The
 * static check only reports whether any such constant has ever been constructed.
 */
package onyx.asl.ontology.skos;

import java.util.Vector;

import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;
import onyx.parser.onyx.Onyx;

public class SKOSOntology {

    /**
     * Reads the file named by the "skos_ontology_file" property.
     */
    public SKOSOntology() {
        populate(Onyx.ONYX.getProperties().getProperty("skos_ontology_file"));
    }

    /**
     * Returns true once the shared list in SKOSTypeConstant is non-null, which its constructor
     * sets; it neither loads nor reads the file.
     */
    static public boolean SKOSOntologyIsInitialized() {
        if (SKOSTypeConstant.getSkosTypeConstants() != null) {
            return true;
        }
        return false;
    }


    /**
     * The file holds a quoted list of concepts, each a name followed by (prefLabel "..."),
     * (altLabel "..."), (prefCUI "..."), (altCUI "...") and (pattern "...") entries; each
     * concept becomes a SKOSTypeConstant.
     */
    void populate(String filename) {
        Vector concepts = JLUtils.convertSexpToJVector((Sexp) JLisp.getJLisp().loadFile(filename));
        for (Object o : concepts) {
            Vector concept = (Vector) o;
            // Because create lowercases the name and reuses an existing constant, a concept listed
            // twice gains extra alt labels, CUIs and patterns. Its prefLabel and prefCUI keep the
            // last value seen.
            SKOSTypeConstant stc = SKOSTypeConstant.create(concept.firstElement());
            // Element 0 is the concept name, so entries start at 1; keys not matched below are
            // skipped without notice.
            for (int i = 1; i < concept.size(); i++) {
                Vector entry = (Vector) concept.elementAt(i);
                String key = (String) entry.firstElement();
                String value = (String) entry.elementAt(1);
                if ("prefLabel".equals(key)) {
                    stc.setPrefLabel(value);
                } else if ("altLabel".equals(key)) {
                    stc.addAltLabel(value);
                } else if ("prefCUI".equals(key)) {
                    stc.setPrefCUI(value);
                } else if ("altCUI".equals(key)) {
                    stc.addAltCUI(value);
                } else if ("pattern".equals(key)) {
                    stc.addPattern(value);
                }
            }
        }
    }



}
