/*
 * Handles (load-static-methods class kind): the kind string picks whether the named class is
 * handed to JRelConstant.create or JFuncConstant.create.
 */
package onyx.asl.expression.form.operation;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.JFuncConstant;
import onyx.asl.expression.term.JRelConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class LoadStaticMethods extends Sentence
{
	public LoadStaticMethods(Sexp sexp)
	{
		super(sexp);
	}

	public static Expression create(Sexp sexp)
	{
		Expression sent = null;
		if (isLoadStaticMethods(sexp)) 
		{
			sent = new LoadStaticMethods(sexp);	
		}
		return sent;
	}

	public Object eval()
	{
		// Both arguments must be Strings or the casts throw.
		String className = (String) sexp.getSecond();
		String type = (String) sexp.getThird();
		// A kind other than "relation" or "function" does nothing, and the result is null in every
		// case.
		if("relation".equals(type))
		{
			JRelConstant.create(className);
		} else if("function".equals(type)) {
			JFuncConstant.create(className);
		}
		return null;
	}

	public static boolean isLoadStaticMethods(Sexp sexp)
	{
		Symbol sym = (Symbol) sexp.getFirst();
		return "load-static-methods".equals(sym.getName());
	}
}
