/*
 * Holds the body of a relation definition; evaluation builds a TypeRelSent, records it in a list
 * shared by all instances and attaches it to its relation.
 */
package onyx.asl.expression.form.definition;

import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.ontology.TypeRelSent;
import onyx.jlisp.Sexp;
import onyx.utilities.VUtils;

public class DefRelation extends Definition
{

	Sexp relsexp = null;
	/**
	 * Grows through VUtils.add on each DefRelation.eval and is shared across all knowledge bases.
	 */
	public static Vector allRelations = null;

	public DefRelation() { super(); }

	public DefRelation(Sexp sexp)
	{
		this.relsexp = (Sexp)sexp.getCdr();
	}

	public Object eval()
	{
		TypeRelSent rs = (TypeRelSent) TypeRelSent.create(relsexp);
		DefRelation.allRelations = VUtils.add(DefRelation.allRelations, rs);
		rs.getRelation().addRelation(rs);
		return rs;
	}

	public static Expression create(Sexp sexp)
	{
		// create only ever yields a DefJRelation, whose own eval replaces the one above.
		Expression e = null; Expression rv = null;
		if(	((e = DefJRelation.create(sexp))!=null) 	)
		{
			rv = e;
		}
		return rv;
	}

}
