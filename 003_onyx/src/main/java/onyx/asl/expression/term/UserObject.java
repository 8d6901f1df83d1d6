package onyx.asl.expression.term;

import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.utilities.VUtils;

/**
 * A term that wraps a Java object, e.g. a string, a number or a template found in a document. It
 * evaluates to that object, so two user objects wrapping equal objects match. The facts whose
 * subject it is are kept with it, by relation.
 */
public class UserObject extends Term {

	Object object = null;
	Hashtable<RelConstant, Vector<RelSent>> subjectSentences = null;

	public UserObject(Object object) {
		super();
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public Object eval() {
		return object;
	}

	public void addSubjectSentence(RelSent rs) {
		if (subjectSentences == null) {
			subjectSentences = new Hashtable<RelConstant, Vector<RelSent>>();
		}
		// Sentences are grouped by relation constant, and each is kept once per relation.
		VUtils.pushIfNotHashVector(subjectSentences, rs.getRelation(), rs);
	}

	/** The facts with this subject and the relation of the given sentence; null if none. */
	public Vector getSubjectSentences(RelSent rs) {
		if (subjectSentences == null) {
			return null;
		}
		// Only the relation of rs is used as the key; its arguments play no part.
		return subjectSentences.get(rs.getRelation());
	}

	public String toString() {
		// A wrapped null prints as null instead of throwing.
		return (object != null) ? object.toString() : "null";
	}
}
