package onyx.asl.ontology.umls;

import onyx.asl.ontology.Ontology;
import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;
import onyx.parser.knowledge.KnowledgeBase;

/**
 * The ontology of UMLS semantic types, named "umls"; the types created in it are UMLSTypeConstants.
 */
public class UMLSOntology extends Ontology {

	public UMLSOntology() {
		super("umls");
	}

	/**
	 * Reads an ontology form, in the format of Ontology.createFromLisp, into the knowledge base's
	 * UMLS ontology whatever name the form gives.
	 */
	public static UMLSOntology createFromLisp_2(String str) throws JLispException {
		Sexp sexp = (Sexp) JLisp.getJLisp().evalString(str);
		UMLSOntology ontology = KnowledgeBase.KB.getUMLSOntology();
		ontology.readLisp(sexp);
		return ontology;
	}
}
