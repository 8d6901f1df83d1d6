package asl.expression.form.definition;

import asl.expression.Expression;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * A type definition introduced by the <code>defltype</code> keyword.
 * See {@link DefType} for the layout of the definition.
 */
public class DefLType extends DefType
{
  public DefLType(Sexp sexp)
  {
    super(sexp);
  }

  public static Expression create(Sexp sexp) 
  {
    Expression rv = null;

    if( isDefLType(sexp) ) 
    {
      rv = new DefLType(sexp);
    }

    return rv;
  }

  /**
   * Matches the keyword exactly, so letter case must agree.
   */
  public static boolean isDefLType(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "defltype".equals(sym.getName());
  }
}
