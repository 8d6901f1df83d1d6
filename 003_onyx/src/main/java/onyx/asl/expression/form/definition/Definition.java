/*
 * Root of the definition forms: it dispatches a sexp to types, relations, functions and globals in
 * turn and keeps the whole form for printing.
 */
package onyx.asl.expression.form.definition;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.Form;
import onyx.jlisp.Sexp;

public class Definition extends Form
{
	public Sexp sexp = null;

	public Definition() { super(); }

	public Definition(Sexp sexp)
	{
		this.sexp = sexp;
	}

	public static Expression create(Sexp sexp) 
	{
		Expression expr = null; Expression rv = null;
		// First non-null wins: defltype or defjtype, then defjrelation, then defjfunction or
		// deflfunction, then defglobal.
		if(((expr = DefType.create(sexp))!=null) ||
			((expr = DefRelation.create(sexp))!=null) ||
			((expr = DefFunction.create(sexp))!=null) ||
			((expr = DefGlobal.create(sexp))!=null)
			)
		{
			rv = expr;
		}
		return rv;
	}

	public String toString()
	{
		if(sexp != null)
			return sexp.toString();
		return "(No definition)";
	}


}
