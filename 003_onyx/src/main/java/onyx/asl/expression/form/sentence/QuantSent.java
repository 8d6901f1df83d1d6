package onyx.asl.expression.form.sentence;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;

/**
 * A quantified sentence, (exists vars sentence) or (forall vars sentence).
 */
public class QuantSent extends Sentence {

	public static Expression create(Sexp sexp) {
		Expression sent = null;
		// Tries exists first, then forall, and returns null when the sexp is neither.
		if (((sent = ExistsSent.create(sexp)) != null) ||
			((sent = ForAllSent.create(sexp)) != null)) {
			return sent;
		}
		return null;
	}
}
