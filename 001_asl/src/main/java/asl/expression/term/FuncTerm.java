/*
 * Function-application term whose printed form is just the text of its source Sexp.
 */
package asl.expression.term;

import jlisp.Sexp;

public class FuncTerm extends Term {

    public FuncTerm() { }

    public FuncTerm(Sexp sexp) {
	super(sexp);
    }


    public String toString() {
	return sexp.toString();
    }

}
