/*
 * Builds an existential sentence from a Sexp headed by "exists", parsing its third element as the
 * body sentence; create returns null for any other head.
 */
package onyx.asl.expression.form.sentence;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class ExistsSent extends QuantSent {
	Sentence sentence = null;

    ExistsSent(Sexp sexp) {
	super();
	// The second element is skipped, so the body must sit in third position.
	sentence = (Sentence)Sentence.create((Sexp)sexp.getThird());
    }
public static Expression create(Sexp sexp) {
    if (isExistsSent(sexp)) {
	return new ExistsSent(sexp);
    }
    return null;
}
public static boolean isExistsSent(Sexp sexp) {
    Symbol sym = (Symbol)sexp.getFirst();
    return "exists".equals(sym.getName());
}
}
