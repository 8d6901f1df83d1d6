/*
 * Handles (assert X): evaluation either sets the value of a Lisp function term or turns X into a
 * sentence added to its knowledge base.
 */
package onyx.asl.expression.form.operation;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.LFuncTerm;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class Assertion extends Sentence
{
	public Assertion(Sexp sexp)
	{
		super(sexp);
	}

	public static Expression create(Sexp sexp)
	{
		Expression sent = null;
		if (isAssertion(sexp)) 
		{
			sent = new Assertion(sexp);	
		}
		return sent;
	}

	public Object eval()
	{
		Object o = null;
		Sexp arg = (Sexp) sexp.getSecond();
		// X must be a list; its operator is lowercased, so VALUE-OF and value-of both match.
		String operator = arg.getFirst().toString().toLowerCase();
		if("value-of".equals(operator))
		{
			LFuncTerm lterm = (LFuncTerm) KB.getTerm(this, arg.getSecond());
			Object value = KB.getTerm(this, arg.getThird());
			// When the third element is not a known term, the raw element itself becomes the
			// value, so (value-of (f a) 3) stores 3.
			if(value == null)
				value = arg.getThird();
			lterm.setValue(value);
			// Re-registering the term under its function constant lets later lookups find it with
			// the new value.
			lterm.knowledgeBase.pushExpressionLookupHash(lterm.fconst,lterm);
			o = lterm;
		}
		else
		{
			// Any other operator builds a Sentence from X and adds it to that sentence's own
			// knowledge base.
			o = Sentence.create(arg);
			((Sentence)o).knowledgeBase.addForm((Sentence)o);
		}
		return o;
	}

	public static boolean isAssertion(Sexp sexp)
	{
		Symbol sym = (Symbol) sexp.getFirst();
		return "assert".equals(sym.getName());
	}
}
