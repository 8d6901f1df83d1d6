/*
 * Function constant whose evalArgs flag starts true; the Sexp constructor runs wrapup after the
 * Term parse.
 */
package asl.expression.term;

import jlisp.Sexp;

import knowledge.ontology.TypeConstant;

public class FuncConstant extends Constant {

         boolean evalArgs = true;

	 public FuncConstant() { }

	public FuncConstant(TypeConstant type) {
		super(type);
	}

	 public FuncConstant(Sexp sexp) {
	     super(sexp);
	     wrapup();
	 };
		
}
