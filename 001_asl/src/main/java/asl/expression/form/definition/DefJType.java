/*
 * Recognizes the defjtype keyword; the inherited DefType constructor does all the construction
 * work (creating, linking and persisting the type constant) as soon as create matches.
 */
package asl.expression.form.definition;

import asl.expression.Expression;

import jlisp.Sexp;
import jlisp.Symbol;

public class DefJType extends DefType
{
  public DefJType() {}

  public DefJType(Sexp sexp)
  {
    super(sexp);
  }

  public static Expression create(Sexp sexp) 
  {
    Expression rv = null;

    if( isDefJType(sexp) ) 
    {
      rv = new DefJType(sexp);
    }

    return rv;
  }

  public static boolean isDefJType(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "defjtype".equals(sym.getName());
  }
}
