/*
 * Picks the concrete kind of a parsed top-level expression by asking each form factory in turn and
 * keeping the first expression one returns, going from definitions through operations to plain
 * sentences.
 */
package asl.expression.form;

import asl.expression.Expression;
import asl.expression.form.definition.Definition;
import asl.expression.form.operation.Assertion;
import asl.expression.form.operation.LoadFile;
import asl.expression.form.operation.LoadStaticMethods;
import asl.expression.form.operation.Query;
import asl.expression.form.sentence.Sentence;

import jlisp.Sexp;

import knowledge.ontology.TypeConstant;

/**
* The parent of all legal ASL top-level expressions.
*/
public class Form extends Expression 
{ 
  public Form() {}

  public Form(TypeConstant type)  { super(type); }

  public Form(Sexp sexp) {   super(sexp);  }

  public static Expression create(Sexp sexp) 
  {
    Expression expr=null;
    Expression rv = null; 

    // Order decides precedence: a factory earlier in the chain that accepts the expression hides
    // the later ones, and if all six decline the result stays null.
    if ((expr=Definition.create(sexp)  )!= null) { rv = expr; }
    else if ((expr=Assertion.create(sexp)  )!= null) { rv = expr; }
    else if ((expr=LoadFile.create(sexp)  )!= null) { rv = expr; }
    else if ((expr=LoadStaticMethods.create(sexp)  )!= null) { rv = expr; }
    else if ((expr=Query.create(sexp)  )!= null) { rv = expr; }
    else if ((expr=Sentence.create(sexp)  )!= null) { rv = expr; }

    return rv;
  }
}
