/*
 * Creates a type constant only from an expression headed by defjtype; create returns null for any
 * other head, and the constructor ignores its argument.
 */
package onyx.asl.expression.term;

import onyx.asl.expression.Expression;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

import onyx.asl.ontology.TypeConstant;

public class LTypeConstant extends TypeConstant {

	public LTypeConstant(Sexp sexp) {
	}
	
	public static Expression create(Sexp sexp) {
		Expression rv = null;
		if(isLTypeConstantDefinition(sexp)) {
			rv = new LTypeConstant(sexp);
		}
		return rv;
	}

	public static boolean isLTypeConstantDefinition(Sexp sexp) {
		return "defjtype".equals(((Symbol)sexp.getFirst()).getName());
	}

}
