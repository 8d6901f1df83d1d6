/*
 * Recognizes forms headed by defjtype; parsing, parent linking and database insertion all happen
 * in the DefType constructor, so the type exists once create returns.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class DefJType extends DefType
{
	public DefJType() { super(); }

	public DefJType(Sexp sexp)
	{
		super(sexp);
	}
	
	public static Expression create(Sexp sexp)
	{
		Expression rv = null;
		if(isDefJType(sexp))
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
