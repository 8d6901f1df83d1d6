package onyx.asl.expression.form.sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

/**
 * A sequence, (seq sent+): each child is proved on its own, in order, for what it does (e.g. a
 * Java relation that sets a slot); the bindings a child makes are not kept for the next one.
 * It succeeds when every child and then alsoProve are proved.
 */
public class SeqSent extends LogSent {
	/**
	 * Initial capacity 0; an empty (seq) proves only alsoProve and sorts before facts.
	 */
	Vector<Sentence> sentences = new Vector<Sentence>(0);

	SeqSent(Sexp sexp) {
		Enumeration e = sexp.elements();
		// Skips the "seq" symbol; every remaining element must be a Sexp, or the cast throws.
		e.nextElement();
		while (e.hasMoreElements()) {
			sentences.add((Sentence) Sentence.create((Sexp) e.nextElement()));
		}
	}

	public static Expression create(Sexp sexp) {
		Sentence sent = null;
		if (isSeqSent(sexp)) {
			sent = new SeqSent(sexp);
		}
		return sent;
	}

	public static boolean isSeqSent(Sexp sexp) {
		Symbol sym = (Symbol) sexp.getFirst();
		return "seq".equals(sym.getName());
	}

	public boolean prove(Vector alsoProve) {
		Enumeration e = sentences.elements();
		while (e.hasMoreElements()) {
			Sentence sentence = (Sentence) e.nextElement();
			// The first child that fails stops the sequence and alsoProve is not tried. Effects of
			// earlier children are not undone here.
			if (!sentence.prove(null)) {
				return false;
			}
		}
		return proveAP(alsoProve);
	}

	public int numberOfChildSentences() {
		return sentences.size();
	}

	public Vector gatherRelationalSentences() {
		Vector relsents = null;
		Enumeration e = sentences.elements();
		while (e.hasMoreElements()) {
			Sentence sentence = (Sentence) e.nextElement();
			// Lists are accumulated in child order.
			relsents = VUtils.append(relsents, sentence.gatherRelationalSentences());
		}
		return relsents;
	}

	public void assignContainingKBExpression(Expression containingKBExpression) {
		// Children get the same containing expression as this sequence rather than the sequence
		// itself, so nested sentences all point to the outermost one.
		this.containingKBExpression = containingKBExpression;
		Enumeration e = sentences.elements();
		while (e.hasMoreElements()) {
			Sentence sentence = (Sentence) e.nextElement();
			sentence.assignContainingKBExpression(containingKBExpression);
		}
	}
}
