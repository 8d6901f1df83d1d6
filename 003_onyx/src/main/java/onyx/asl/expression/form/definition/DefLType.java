/*
 * Recognizes forms headed by defltype; all the work is inherited from DefType's constructor and
 * eval.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class DefLType extends DefType 
{

	public DefLType(Sexp sexp)
	{
		super(sexp);
	}

	public static Expression create(Sexp sexp)
	{
		Expression rv = null;
		if(isDefLType(sexp))
		{
			rv = new DefLType(sexp);
		}
		return rv;
	}

	public static boolean isDefLType(Sexp sexp)
	{
	    	Symbol sym = (Symbol) sexp.getFirst();
		return "defltype".equals(sym.getName());
	}

}
