package asl.expression.form.operation;

import asl.KB;
import asl.expression.Expression;
import asl.expression.form.sentence.Sentence;
import asl.expression.term.LFuncTerm;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * Adds a sentence to the knowledge base, or, for a <code>value-of</code>
 * argument, sets the value of a function term.
 * <pre>
 * (assert (value-of &lt;term&gt; &lt;value&gt;))
 * (assert &lt;sentence&gt;)
 * </pre>
 */
public class Assertion extends Sentence
{
  public Assertion(Sexp sexp) 
  {
    super(sexp);
  }

  public static Expression create(Sexp sexp)
  {
    Expression sent = null;

    if( isAssertion(sexp) ) {
      sent = new Assertion(sexp);
    }
    return sent;
  }

  public Object eval() 
  {
    Object o=null;
    Sexp arg = (Sexp) sexp.getSecond();
    // The operator is lower-cased, so value-of matches in any case.
    String operator = ((arg.getFirst()).toString()).toLowerCase();

    if( "value-of".equals(operator) ) 
    {
        LFuncTerm lterm = (LFuncTerm)KB.getTerm(this, arg.getSecond());
        // the value may itself be a known term; otherwise use it as given
        Object value = KB.getTerm(this, arg.getThird());
        // When the third element is not a known term, the raw value is used.
        if(value == null)
            value = arg.getThird();
        lterm.setValue(value);
        // Re-registers the term under its function constant so later lookups find the updated
        // value.
        lterm.knowledgeBase.pushExpressionLookupHash(lterm.fconst, lterm);
        o = lterm;
    }
    else { 	// A Sentential Fact Assertion
      // Anything other than value-of is parsed as a sentence and added to its knowledge base.
      o = Sentence.create(arg);
      ((Sentence)o).knowledgeBase.addForm( (Sentence)o);
    }

    return o;
  }

  public static boolean isAssertion(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "assert".equals(sym.getName());
  }
}
