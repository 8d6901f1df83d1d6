/*
 * Holds an implication parsed from a "->" form: the antecedent comes from the second element and a
 * RelSent consequent from the third. Child counts, relational sentences and the containing KB
 * expression are combined from, or passed to, both parts.
 */
package asl.expression.form.sentence;

import asl.expression.Expression;

import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

/**
 * ImplSent.java encapsulates an implication sentence
 */

public class ImplSent extends LogSent {

	public Sentence antecedent = null;
	public RelSent consequent = null;

	/**
	 * The consequent is cast to RelSent, so a third element that parses to any other kind of
	 * sentence throws ClassCastException.
	 */
	ImplSent(Sexp s2) {
		// Get the antecedent (2nd element of the sentence)
		antecedent = (Sentence) Sentence.create((Sexp) s2.getSecond());
		// Get the consequent (3rd element of the sentence)
		consequent = (RelSent) Sentence.create((Sexp) s2.getThird());
	} // end ctor

	/**
	 * Adds the children's own counts, so neither part may be null.
	 */
	public int numberOfChildSentences() {
		return (antecedent.numberOfChildSentences() + consequent.numberOfChildSentences());
	}

	public static Expression create(Sexp s) {
		Sentence sent = null;
		if (isImplSent(s)) {
			sent = new ImplSent(s);
		}
		return sent;
	}

	public void assignContainingKBExpression(Expression ke) {
		containingKBExpression = ke;
		antecedent.assignContainingKBExpression(ke);
		consequent.assignContainingKBExpression(ke);
	}

	public Vector gatherRelationalSentences() {
		return VUtils.appendNew(antecedent.gatherRelationalSentences(), consequent.gatherRelationalSentences());
	}

	public static boolean isImplSent(Sexp s) {
		Symbol sym = (Symbol) s.getFirst();
		return ("->".equals(sym.getName()));
	}

	public Sentence getAntecedent() {
		return antecedent;
	}

	public void setAntecedent(Sentence antecedent) {
		this.antecedent = antecedent;
	}

	public RelSent getConsequent() {
		return consequent;
	}

	public void setConsequent(RelSent consequent) {
		this.consequent = consequent;
	}

} // end class ImplSent
