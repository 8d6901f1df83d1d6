/*
 * Negation as failure for (not sent): the inner sentence is tried alone, and the whole sentence
 * holds only when that fails and the caller's remaining goals are then proved. Bindings are saved
 * before the inner attempt and restored after, so a failed or successful inner proof leaves no
 * bindings behind for the remaining goals.
 */
package onyx.asl.expression.form.sentence;

import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.ProofVariable;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class NotSent extends LogSent {
	Sentence sentence = null;

	NotSent(Sexp sexp)
	{
		sentence = (Sentence)Sentence.create((Sexp)sexp.getSecond());
	}

	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isNotSent(sexp)) {sent = new NotSent(sexp);}
		return sent;
	}
	
	public Vector gatherRelationalSentences()
	    {
		Vector relsents = null;

		relsents = VUtils.append(relsents, sentence.gatherRelationalSentences());
		return relsents;
	    }
	    
	public boolean prove(Vector alsoProve)
	{
	    Vector[] answers = ProofVariable.saveBindings();
	    // The inner sentence is proved with no extra goals, so it succeeds if any single solution
	    // exists.
	    boolean provedSentence = sentence.prove(null);
	    ProofVariable.restoreBindings(answers);
	    boolean provedAP = false;
	    // Remaining goals are attempted only when the inner sentence fails, since success of the
	    // inner sentence already means the negation is false.
	    if (!provedSentence) {
		provedAP = proveAP(alsoProve);
	    }
	    if (!provedSentence && provedAP) {
		return true;
	    }
	    return false;
	}
	
	public void assignContainingKBExpression(Expression containingKBExpression) {
	    this.containingKBExpression = containingKBExpression;
	    sentence.assignContainingKBExpression(containingKBExpression);
	}

	public static boolean isNotSent(Sexp sexp)
	{
		Symbol sym = (Symbol)sexp.getFirst();
		return "not".equals(sym.getName());
	}
}
