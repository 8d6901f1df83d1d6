package asl.expression.term;

import asl.expression.Expression;

import jlisp.Sexp;
import jlisp.Symbol;

import knowledge.ontology.TypeConstant;

/**
 * The sexp constructor keeps no state from its definition.
 */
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

	/**
	 * A definition is recognised only by the leading symbol defjtype.
	 */
	public static boolean isLTypeConstantDefinition(Sexp sexp) {
		return "defjtype".equals(((Symbol)sexp.getFirst()).getName());
	}

}
