/*
 * Recognizes the defjfunction keyword and, on eval, passes everything after the keyword to
 * JFuncConstant.create, returning what that call builds.
 */
package asl.expression.form.definition;

import asl.expression.Expression;
import asl.expression.term.JFuncConstant;

import jlisp.Sexp;
import jlisp.Symbol;

public class DefJFunction extends DefFunction
{
  public DefJFunction(Sexp sexp)
  {
    super(sexp);
  }

  public Object eval() 
  {
    return JFuncConstant.create( fsexp );
  }

  public static Expression create(Sexp sexp) 
  {
    Expression rv = null;

    if( isDefJFunction(sexp) ) 
    {
      rv = new DefJFunction(sexp);
    }

    return rv;
  }

  /**
   * A non-symbol head makes the cast throw rather than return false.
   */
  public static boolean isDefJFunction(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "defjfunction".equals(sym.getName());
  }
}
