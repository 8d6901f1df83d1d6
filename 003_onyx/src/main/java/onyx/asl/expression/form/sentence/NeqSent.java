/*
 * Recognizes sentences headed by "neq" and builds a NeqSent for them, or returns null for any
 * other head.
 */
package onyx.asl.expression.form.sentence;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Term;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class NeqSent extends Sentence {  // for inequality, non-unifiable Sentences

	Term arg1 = null;
	Term arg2 = null;

	NeqSent(Sexp sexp)
	{
		// The head and second element are both cast to Symbol, so a non-Symbol second element
		// throws ClassCastException.
		Symbol s1 = (Symbol)sexp.getFirst();
		Symbol s2 = (Symbol)sexp.getSecond();
	}

	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isNeqSent(sexp)) {sent = new NeqSent(sexp);}
		return sent;
	}

	public static boolean isNeqSent(Sexp sexp)
	{
		Symbol sym = (Symbol)sexp.getFirst();
		return "neq".equals(sym.getName());
	}
}
