package onyx.asl.expression.term;

import onyx.jlisp.Sexp;

/**
 * Class FuncTerm
 *
 */
public class FuncTerm extends Term {

	//
	// Constructors
	//

	/**
	 * Default constructor.
	 */
	public FuncTerm () {
	}

	/**
	 * Constructor based on an Sexp object.
	 */
	public FuncTerm(Sexp sexp) {
		super(sexp);
	}
	
	public String toString() {
		// Prints the expression it was built from. Only the Sexp constructor supplies one.
		return sexp.toString();
	}
}
