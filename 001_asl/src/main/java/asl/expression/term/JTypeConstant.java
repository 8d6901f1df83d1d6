/*
 * Type constant made only from Sexps headed by defltype; create returns null for any other head.
 */
package asl.expression.term;

import asl.expression.Expression;

import jlisp.Sexp;
import jlisp.Symbol;

import knowledge.ontology.TypeConstant;

public class JTypeConstant extends TypeConstant {

     // constructors
     public JTypeConstant() { }

     public static Expression create(Sexp sexp) {
	Expression rv = null;

	if(isJTypeConstantDefinition(sexp))
	   rv = new JTypeConstant(sexp);

	return rv;
      }

      /**
       * The head is cast to Symbol, so a non-symbol head throws ClassCastException.
       */
      public static boolean isJTypeConstantDefinition(Sexp sexp) {
      return "defltype".equals(((Symbol) sexp.getFirst()).getName());
      }

      public JTypeConstant(Sexp sexp) {
      }
}
