/*
 * Handles defglobal forms: evaluation builds a value from the third element and registers it as a
 * global variable in the current knowledge base, named by the second element.
 */
package onyx.asl.expression.form.definition;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Variable;
import onyx.jlisp.JLUtils;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class DefGlobal extends Definition
{
	public DefGlobal(Sexp sexp)
	{
		super(sexp);
	}

	public Object eval()
	{
		Object value = null;
		String name = this.sexp.getSecond().toString();
		Object third = sexp.getThird();
		
		// A list becomes a Vector, and each String element in it is also stored as a string term
		// owned by this definition; any other third element, such as a symbol or number, is used
		// unchanged.
		if(third instanceof Sexp)
		{
			value = JLUtils.toVector((Sexp) third, false);
			Enumeration e = ((Vector)value).elements();
			while(e.hasMoreElements())
			{
				Object o = e.nextElement();
				if(o instanceof String)
					KB.currentKnowledgeBase.storeStringTerm((String)o, this);
			}
		}
		else
		{
			value = third;
		}
		
		Variable global = KB.currentKnowledgeBase.addGlobalVariable(this, name, value);
		return global;
	}
	
	public static Expression create(Sexp sexp)
	{
		Expression rv = null;
		if(isDefGlobal(sexp))
		{
			rv = new DefGlobal(sexp);
		}
		return rv;
	}

	public static boolean isDefGlobal(Sexp sexp)
	{
	    	// The head must be a Symbol, or the cast throws; the name match is exact and
	    	// case-sensitive.
	    	Symbol sym = (Symbol) sexp.getFirst();
		return "defglobal".equals(sym.getName());
	}

}
