/*
 * Builds a universal sentence from a Sexp headed by "forall", parsing its third element as the
 * body sentence; create returns null for any other head.
 */
package onyx.asl.expression.form.sentence;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class ForAllSent extends QuantSent {
	Sentence sentence = null;

    ForAllSent(Sexp sexp) {
	super();
	// The second element is skipped, so the body must sit in third position.
	sentence = (Sentence)Sentence.create((Sexp)sexp.getThird());
    }
public static Expression create(Sexp sexp) {
    if (isForAllSent(sexp)) {
	return new ForAllSent(sexp);
    }
    return null;
}
public static boolean isForAllSent(Sexp sexp) {
    Symbol sym = (Symbol)sexp.getFirst();
    return "forall".equals(sym.getName());
}
}
