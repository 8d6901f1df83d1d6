package onyx.asl.expression.form.sentence;

import java.util.Comparator;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.form.Form;
import onyx.jlisp.Sexp;

/**
 * An ASL sentence. A sentence is proved together with the sentences that must also be proved
 * after it (alsoProve), so that bindings made in proving it are in place while the rest is proved
 * and undone when the next alternative is tried.
 */
public class Sentence extends Form {

	/**
	 * False unless set through setFirstProofOnly; read only through isFirstProofOnly.
	 */
	boolean firstProofOnly = false;

	/** A new sentence belongs to the current knowledge base. */
	public Sentence() {
		super();
		knowledgeBase = KB.currentKnowledgeBase;
	}

	public Sentence(Sexp sexp) {
		super(sexp);
		knowledgeBase = KB.currentKnowledgeBase;
	}

	/**
	 * Builds the sentence the sexp denotes, trying the logical, quantified, bind, equality and
	 * finally relational forms. The new sentence is its own containing expression until a
	 * containing sentence or the knowledge base assigns another.
	 */
	public static Expression create(Sexp sexp) {
		Sentence sent = null;
		// The first form whose create returns non-null wins, so the relational form is tried last.
		// When none matches, null is returned and no containing expression is assigned.
		if (((sent = (Sentence) LogSent.create(sexp)) != null) ||
			((sent = (Sentence) QuantSent.create(sexp)) != null) ||
			((sent = (Sentence) BindSent.create(sexp)) != null) ||
			((sent = (Sentence) EqSent.create(sexp)) != null) ||
			((sent = (Sentence) NeqSent.create(sexp)) != null) ||
			((sent = (Sentence) RelSent.create(sexp)) != null)) {
			sent.assignContainingKBExpression(sent);
		}
		return sent;
	}

	/** A kind of sentence that defines no proof cannot be proved. */
	public boolean prove(Vector alsoProve) {
		return false;
	}

	/** Proves the first sentence of the list with the rest to prove after it; true when empty. */
	public static boolean proveAP(Vector alsoProve) {
		if ((alsoProve == null) || alsoProve.isEmpty()) {
			return true;
		}
		Sentence first = (Sentence) alsoProve.firstElement();
		Vector rest = null;
		if (alsoProve.size() > 1) {
			// The rest is a new Vector, so the caller's list is never shortened. A one-element
			// list passes null, which proveAP also treats as nothing left to prove.
			rest = new Vector(alsoProve.subList(1, alsoProve.size()));
		}
		return first.prove(rest);
	}

	/** Checked after each successful proof before it counts; every proof is accepted here. */
	public boolean postProofValidation() {
		return true;
	}

	/** The relational sentences within this sentence; null for none. */
	public Vector gatherRelationalSentences() {
		return null;
	}

	public int numberOfChildSentences() {
		// Used by ChildSentenceNumberSorter; a plain sentence counts as one child.
		return 1;
	}

	/**
	 * The relational sentence a goal is matched against: a fact is its own head, an implication
	 * has its consequent.
	 */
	public RelSent getHead() {
		// RelSent is checked before ImplSent. Any other kind of sentence has no head and gives
		// null.
		if (this instanceof RelSent) {
			return (RelSent) this;
		}
		if (this instanceof ImplSent) {
			return ((ImplSent) this).getConsequent();
		}
		return null;
	}

	public boolean isFirstProofOnly() {
		return firstProofOnly;
	}

	public void setFirstProofOnly(boolean firstProofOnly) {
		this.firstProofOnly = firstProofOnly;
	}

	/** Fewer child sentences first, so facts are tried before rules. */
	public static class ChildSentenceNumberSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			int n1 = ((Sentence) o1).numberOfChildSentences();
			int n2 = ((Sentence) o2).numberOfChildSentences();
			// Equal counts give 0, so a stable sort such as Collections.sort keeps their original
			// order.
			return (n1 < n2) ? -1 : ((n1 > n2) ? 1 : 0);
		}
	}
}
