package asl.expression.form.definition;

import asl.expression.Expression;

import jlisp.Sexp;

/**
* A function definition. Keeps the body of the definition (everything after
* the keyword) and delegates creation to the Java or Lisp function definition
* forms.
*/
public class DefFunction extends Definition
{
  Sexp fsexp = null;

  public DefFunction() { }

  /**
   * Keeps everything after the keyword; the keyword itself is dropped.
   */
  public DefFunction(Sexp sexp)
  {
    fsexp = (Sexp)sexp.getCdr();
  }

  /**
   * Only Java and Lisp function definitions are recognized; any other head yields null.
   */
  public static Expression create(Sexp sexp) 
  {
    Expression e=null;
    Expression rv = null;

    if ((e=DefJFunction.create(sexp)  )!= null) { rv = e; }
    else if ((e=DefLFunction.create(sexp)  )!= null) { rv = e; }

    return rv;
  }
}
