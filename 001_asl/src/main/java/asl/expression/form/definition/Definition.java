/*
 * Base for definition forms: keeps the whole parsed form and passes creation to the type,
 * relation, function and global factories in that order, returning null when none match.
 */
package asl.expression.form.definition;

import asl.expression.Expression;
import asl.expression.form.Form;

import jlisp.Sexp;

/**
 * The parent of all top-level definition forms.
 */
public class Definition extends Form
{
  public Sexp sexp = null;
  public Definition(){}

  public Definition(Sexp sexp)
  {
    this.sexp = sexp;
  }

  public static Expression create(Sexp sexp)
  {
    Expression  expr=null;
    Expression rv = null;

    if ( (expr=DefType.create(sexp))!= null) { rv = expr; }
    else if( (expr=DefRelation.create(sexp)) != null ) { rv = expr; }
    else if( (expr=DefFunction.create(sexp)) != null ) { rv = expr; }
    else if( (expr=DefGlobal.create(sexp)) != null ) { rv = expr; }

    return rv;
  }

  /**
   * Subclasses that keep only the tail, such as DefRelation and DefFunction, leave sexp null and
   * so print as (No definition).
   */
  public String toString()
  {
    if( sexp != null )
    {
      return sexp.toString();
    }
    return "(No definition)";
  }
}
