/*
 * Recognizes the defjrelation keyword and, on eval, hands the forms after the keyword to
 * JRelConstant.create; unlike DefRelation.eval, it neither records the result in allRelations nor
 * registers it with a relation.
 */
package asl.expression.form.definition;

import asl.expression.Expression;
import asl.expression.term.JRelConstant;

import jlisp.Sexp;
import jlisp.Symbol;

public class DefJRelation extends DefRelation
{
  public DefJRelation(Sexp sexp)
  {
    super(sexp);
  }

  public Object eval() 
  {
    return JRelConstant.create( relsexp );
  }

  public static Expression create(Sexp sexp) 
  {
    Expression rv = null;

    if( isDefJRelation(sexp) ) 
    {
      rv = new DefJRelation(sexp);
    }

    return rv;
  }

  public static boolean isDefJRelation(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "defjrelation".equals(sym.getName());
  }
}
