package onyx.asl.expression.form.operation;

import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

/**
 * A query, (query sentence), and the static entry point for asking a knowledge base a query
 * written as a string, e.g. "(and (is_condition ?c) (at_tooth_location ?c ?l))". The answers
 * are rows of the values of the query's variables, in the order they first appear.
 */
public class Query extends Sentence {

	/** The number of relational sentences proved, summed over all queries. */
	public static int RelSentProofCount = 0;

	/** When set, a function term's proof stops at its first match. */
	public static boolean firstAnswerOnly = false;

	public Query(Sexp sexp) {
		super(sexp);
	}

	public static Expression create(Sexp sexp) {
		Expression sent = null;
		if (isQuery(sexp)) {
			sent = new Query(sexp);
		}
		return sent;
	}

	public static boolean isQuery(Sexp sexp) {
		// The first element must be a Symbol, or the cast throws.
		Symbol sym = (Symbol) sexp.getFirst();
		return "query".equals(sym.getName());
	}

	/** Asks the current knowledge base the sentence and returns the unpacked answers. */
	public Object eval() {
		KB kb = KB.currentKnowledgeBase;
		Sentence sentence = (Sentence) kb.initializeForm((Sexp) sexp.getSecond());
		// Null binds leave every variable free; the answers are unpacked.
		return kb.doQuery(sentence, null, true);
	}

	/** The unpacked answers: user objects give their wrapped objects. */
	public static Vector getQueryResultsVector(KB kb, String query, Vector binds, int index) {
		return getQueryResultsVector(kb, query, binds, index, true);
	}

	/**
	 * Proves the query with the variables bound, by position, to binds (a null entry leaves a
	 * variable free). Returns one row per answer, or with index 0 or above only the value of that
	 * variable from each row; null when there is no answer or the query cannot be read.
	 */
	public static Vector getQueryResultsVector(KB kb, String query, Vector binds, int index, boolean unpack) {
		Vector results = null;
		try {
			// The leading quote makes JLisp read the string as data instead of evaluating it as a
			// call.
			Sexp sexp = (Sexp) JLisp.getJLisp().evalString("'" + query);
			Sentence sentence = (Sentence) kb.initializeForm(sexp);
			results = kb.doQuery(sentence, binds, unpack);
			// A negative index keeps whole rows.
			if ((results != null) && (index >= 0)) {
				results = VUtils.gatherNthElements(results, index);
			}
		} catch (JLispException e) {
			System.out.println("Query: unable to read " + query);
		}
		return results;
	}
}
