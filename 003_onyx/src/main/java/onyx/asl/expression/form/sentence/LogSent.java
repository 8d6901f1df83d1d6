/*
 * Picks the logical form whose create accepts the Sexp, trying and, or, not, implication, rule,
 * sequence and optional in that order and returning the first non-null result, or null when none
 * match.
 */
package onyx.asl.expression.form.sentence;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;

public class LogSent extends Sentence {
	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		Sentence rv = null;
		if (	((sent = (Sentence)AndSent.create(sexp)) != null) ||
			((sent = (Sentence)OrSent.create(sexp)) != null) ||
			((sent = (Sentence)NotSent.create(sexp)) != null) ||
			((sent = (Sentence)ImplSent.create(sexp)) != null) ||
			((sent = (Sentence)RuleSent.create(sexp)) != null) ||
			((sent = (Sentence)SeqSent.create(sexp)) != null) ||
			((sent = (Sentence)OptionalSent.create(sexp)) != null)) 
			{
			    rv = sent;
			}
		return rv;
	}
}
