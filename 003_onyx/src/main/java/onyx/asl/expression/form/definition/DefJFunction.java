/*
 * Recognizes forms headed by defjfunction; evaluating one hands the argument list, already
 * stripped of its keyword by DefFunction, to JFuncConstant.create and returns whatever that
 * builds.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.JFuncConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class DefJFunction extends DefFunction
{

	public DefJFunction(Sexp sexp)
	{
		super(sexp);
	}

	public Object eval()
	{
		return JFuncConstant.create(this.fsexp);
	}

	public static Expression create(Sexp sexp)
	{
		Expression rv = null;
		if(isDefJFunction(sexp))
		{
			rv = new DefJFunction(sexp);
		}
		return rv;
	}

	public static boolean isDefJFunction(Sexp sexp)
	{
	    	// Same head test as the other definitions: the head is cast to Symbol and its name
	    	// compared exactly.
	    	Symbol sym = (Symbol) sexp.getFirst();
		return "defjfunction".equals(sym.getName());
	}

}
