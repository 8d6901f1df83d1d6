/*
 * On eval, turns the forms after the keyword into a typed relation sentence, appends it to a
 * registry shared by all instances and attaches it to its relation; create only ever yields the
 * defjrelation subclass.
 */
package asl.expression.form.definition;

import asl.expression.Expression;

import java.util.Vector;

import jlisp.Sexp;

import knowledge.ontology.TypeRelSent;

import utilities.VUtils;

public class DefRelation extends Definition
{
  Sexp relsexp = null;
  public static Vector allRelations=null;

  public DefRelation() {}

  public DefRelation(Sexp sexp)
  {
    relsexp = (Sexp)sexp.getCdr();
  }

  public Object eval()
  {
    TypeRelSent rs = (TypeRelSent) TypeRelSent.create(relsexp);
    allRelations = VUtils.add(allRelations, rs);
    rs.getRelation().addRelation(rs);
    return rs;
  }

  public static Expression create(Sexp sexp)
  {
    Expression e=null;
    Expression rv = null;

    if ((e=DefJRelation.create(sexp))!= null)  { rv = e; }
    return rv;
  }

}
