package uima.topaz.inference;

import onyx.asl.KB;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.term.ObjConstant;

import java.util.Vector;

import uima.topaz.rulesystem.UTopazRuleSystemAnnotation;

import onyx.utilities.VUtils;

/**
 * A rule system annotation (or a "missing" stand-in for a concept) as a KB object, so that
 * TYPE_OF facts can be asserted about it and it can be found by FOL queries.
 */
public class RuleSystemAnnotationWrapper extends ObjConstant {
	String cui = null;
	String concept = null;
	String directionality = null;
	String temporality = null;
	String experiencer = null;
	int start = 0;
	int end = 0;

	/**
	 * Copies the fields once; later changes to rsa are not seen by the wrapper.
	 */
	public RuleSystemAnnotationWrapper(UTopazRuleSystemAnnotation rsa) {
		this(rsa.getCui(), rsa.getConcept(), rsa.getDirectionality(), rsa.getTemporality(),
				rsa.getExperiencer(), rsa.getBegin(), rsa.getEnd());
	}

	public RuleSystemAnnotationWrapper(String cui, String concept, String directionality,
			String temporality, String experiencer, int start, int end) {
		this.cui = cui;
		this.concept = concept;
		this.directionality = directionality;
		this.temporality = temporality;
		this.experiencer = experiencer;
		this.start = start;
		this.end = end;
	}

	/**
	 * The wrappers that the KB proves to be of the concept's type, or null.
	 */
	public static Vector<RuleSystemAnnotationWrapper> findViaFOLQuery(KB kb, String concept) {
		// ?rsa is the query's only variable, so column 0 of each answer row holds the wrapper.
		String qstr = "(type_of ?rsa \"" + concept + "\")";
		// Index -1 keeps whole rows; column 0 is picked out below.
		Vector results = Query.getQueryResultsVector(kb, qstr, null, -1);
		if (results != null) {
			// Only reached when the query found answers and could be read; otherwise null is
			// returned.
			return VUtils.gatherNthElements(results, 0);
		}
		return null;
	}

	public String getCui() {
		return cui;
	}

	public String getConcept() {
		return concept;
	}

	public String getDirectionality() {
		return directionality;
	}

	public String getTemporality() {
		return temporality;
	}

	public String getExperiencer() {
		return experiencer;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
