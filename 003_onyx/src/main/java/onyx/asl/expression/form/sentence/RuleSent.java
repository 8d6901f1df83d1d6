package onyx.asl.expression.form.sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

/**
 * A forward rule, (=> antecedent consequent). Where an implication (->) is used backwards to
 * prove its consequent, a rule is fired: every binding that proves the antecedent asserts the
 * consequent, so bound, as a new fact. The consequent must be a relational sentence.
 */
public class RuleSent extends ImplSent {

	/**
	 * Only reached through create, after isRuleSent has matched the "=>" operator.
	 */
	RuleSent(Sexp sexp) {
		super(sexp);
	}

	public static Expression create(Sexp sexp) {
		Sentence sent = null;
		if (isRuleSent(sexp)) {
			sent = new RuleSent(sexp);
		}
		return sent;
	}

	public static boolean isRuleSent(Sexp sexp) {
		// The first element must be a Symbol; any other first element throws ClassCastException
		// from the cast.
		Symbol sym = (Symbol) sexp.getFirst();
		return "=>".equals(sym.getName());
	}

	/**
	 * Fires the rule and returns the bindings of its variables that proved the antecedent, or null
	 * when it was not proved.
	 */
	public Object eval() {
		KB kb = knowledgeBase;
		Vector binds = kb.initializeAndProve(antecedent);
		if (binds != null) {
			Enumeration e = binds.elements();
			while (e.hasMoreElements()) {
				Vector row = (Vector) e.nextElement();
				// Each row is bound onto the consequent only while it is stored, and popped before
				// the next row is pushed.
				consequent.pushProofVariables(row);
				kb.storeInferredRelSent(consequent);
				consequent.popProofVariables();
			}
		}
		return binds;
	}
}
