/*
 * Recognizes forms headed by deflfunction; evaluating one passes the argument list, without its
 * keyword, to LFuncConstant.create and returns the result.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.LFuncConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class DefLFunction extends DefFunction
{

	public DefLFunction(Sexp sexp)
	{
		super(sexp);
	}

	public Object eval()
	{
		// fsexp was set by the DefFunction constructor from the cdr of the form.
		return LFuncConstant.create(this.fsexp);
	}

	public static Expression create(Sexp sexp)
	{
		Expression rv = null;
		if(isDefLFunction(sexp))
		{
			rv = new DefLFunction(sexp);
		}
		return rv;
	}

	public static boolean isDefLFunction(Sexp sexp)
	{
	    	Symbol sym = (Symbol) sexp.getFirst();
		return "deflfunction".equals(sym.getName());
	}

}
