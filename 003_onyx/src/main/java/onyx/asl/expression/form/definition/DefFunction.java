/*
 * Base for function definitions: it keeps the form minus its keyword, and creation goes to
 * DefJFunction for defjfunction heads, then DefLFunction for deflfunction heads.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;

public class DefFunction extends Definition
{
	Sexp fsexp = null;

	public DefFunction() {super();}

	public DefFunction(Sexp sexp)
	{
		// getCdr drops the leading keyword; Definition.sexp stays null here, so toString prints
		// "(No definition)".
		this.fsexp = (Sexp)sexp.getCdr();
	}

	public static Expression create(Sexp sexp) 
	{
		Expression e = null; Expression rv = null;
		if( 	((e = DefJFunction.create(sexp))!=null) ||
				((e = DefLFunction.create(sexp))!=null)	)
		{
			rv = e;
		}
		return rv;
	}

}
