package asl.expression.term;

import asl.KB;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * One slot assignment: the leading symbol names a field and the second element gives its value
 * term.
 */
public class NewInstanceSlotTerm extends FuncTerm {
	
	Object argument = null;

	public NewInstanceSlotTerm(Sexp sexp) {
		super(sexp);
		this.name = ((Symbol)sexp.getFirst()).toString();
		this.argument = KB.getTerm(this, sexp.getSecond());
	}
}
