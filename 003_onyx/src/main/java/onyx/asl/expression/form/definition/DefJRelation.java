/*
 * Recognizes forms headed by defjrelation and builds a relation constant from the rest of the form
 * through JRelConstant.create.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.JRelConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class DefJRelation extends DefRelation
{

	public DefJRelation(Sexp sexp)
	{
		super(sexp);
	}

	/**
	 * Overrides DefRelation.eval, so no TypeRelSent is made and allRelations is not updated for
	 * these forms.
	 */
	public Object eval()
	{
		return JRelConstant.create(this.relsexp);
	}
	
	public static Expression create(Sexp sexp)
	{
		Expression rv = null;
		if(isDefJRelation(sexp))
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
