package onyx.asl.expression.term;

import onyx.asl.expression.Expression;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

/**
 * Class JTypeConstant
 *
 */
public class JTypeConstant extends TypeConstant {

	//
	// Constructors
	//

	public JTypeConstant() {
	}

	/**
	 * Constructor based on an Sexp object.
	 */
	public JTypeConstant(Sexp sexp) {
	}


	//
	// Methods
	//
	
	/**
	 * Creates a JTypeConstant if the Sexp is a defltype, otherwise returns null
	 */
	static public Expression create(Sexp object) {
		Expression expression = null;
		// Anything not headed by defltype gives null. The constructor ignores the Sexp contents.
		if (isJTypeConstantDefinition(object) == true) {
			expression = new JTypeConstant(object);
		} 
		return expression;
	}
	
    static public boolean isJTypeConstantDefinition(Sexp sexp) {
    	// The first element must be a Symbol.
    	return "defltype".equals((((Symbol)(sexp.getFirst())).getName()));
    }
}
