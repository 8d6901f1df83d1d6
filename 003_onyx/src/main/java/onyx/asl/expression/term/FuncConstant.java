package onyx.asl.expression.term;

import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;

/**
 * Class FuncConstant
 *
 */
public class FuncConstant extends Constant {

	/**
	 * True by default. Constants backed by Java methods clear it.
	 */
	boolean evalArgs = true;
	
	//
	// Constructors
	//

	/**
	 * Default constructor.
	 */
	public FuncConstant () {
	}

	public FuncConstant(TypeConstant t) {
		super(t);
	}


	/**
	 * Constructor based on an Sexp object.
	 */
	public FuncConstant(Sexp sexp) {
		super(sexp);
		// Only the Sexp path calls wrapup here.
		wrapup();
	}
	
};
