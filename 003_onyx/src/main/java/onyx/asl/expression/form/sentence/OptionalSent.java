/*
 * An optional sentence (optional sent): proving it first tries the inner sentence followed by the
 * caller's remaining goals, and if that fails tries the remaining goals alone, so the inner
 * sentence never causes failure by itself.
 */
package onyx.asl.expression.form.sentence;

import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class OptionalSent extends LogSent {
	Sentence sentence = null;

	OptionalSent(Sexp sexp)
	{
		sentence = (Sentence)Sentence.create((Sexp)sexp.getSecond());
	}

	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isOptionalSent(sexp)) {sent = new OptionalSent(sexp);}
		return sent;
	}
	
	public boolean prove(Vector alsoProve)
	{
	    Vector apWithSentence = null;
	    
	    if (alsoProve != null) {
		// The goal list is copied so the caller's vector is not changed by inserting the inner
		// sentence at its front.
		apWithSentence = new Vector(alsoProve);
		apWithSentence.insertElementAt(sentence, 0);
	    } else {
		apWithSentence = VUtils.listify(sentence);
	    }
	    
	    // The second attempt runs only after the first fails, so bindings from the first attempt
	    // are preferred.
	    if (!proveAP(apWithSentence) && !proveAP(alsoProve)) {
		return false;
	    } else {
		return true;
	    }
	}
	
	public void assignContainingKBExpression(Expression containingKBExpression) {
	    this.containingKBExpression = containingKBExpression;
	    sentence.assignContainingKBExpression(containingKBExpression);
	}

	public static boolean isOptionalSent(Sexp sexp)
	{
		Symbol sym = (Symbol)sexp.getFirst();
		return "optional".equals(sym.getName());
	}
}
