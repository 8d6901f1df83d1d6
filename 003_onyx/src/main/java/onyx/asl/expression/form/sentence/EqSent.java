/*
 * Recognizes sentences headed by "=" and builds an EqSent for them, or returns null for any other
 * head.
 */
package onyx.asl.expression.form.sentence;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Term;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class EqSent extends Sentence {  // for equality, on-terminal objects

	Term arg1 = null;
	Term arg2 = null;

	EqSent(Sexp sexp)
	{
		// The head and second element are both cast to Symbol, so a non-Symbol second element
		// throws ClassCastException.
		Symbol s1 = (Symbol)sexp.getFirst();
		Symbol s2 = (Symbol)sexp.getSecond();
	}

	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isEqSent(sexp)) {sent = new EqSent(sexp);}
		return sent;
	}

	public static boolean isEqSent(Sexp sexp)
	{
		Symbol sym = (Symbol)sexp.getFirst();
		return "=".equals(sym.getName());
	}
}
