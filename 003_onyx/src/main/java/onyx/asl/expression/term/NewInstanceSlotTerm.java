/*
 * Holds one slot assignment: the slot name from the head symbol and an argument term resolved
 * through KB.getTerm.
 */
package onyx.asl.expression.term;

import onyx.asl.KB;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class NewInstanceSlotTerm extends FuncTerm {
	
	Object argument = null;

	public NewInstanceSlotTerm(Sexp sexp) {
		super(sexp);
		this.name = ((Symbol)sexp.getFirst()).toString();
		this.argument = KB.getTerm(this, sexp.getSecond());
	}
}
