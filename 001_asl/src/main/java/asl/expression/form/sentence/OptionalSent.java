package asl.expression.form.sentence;

import asl.expression.Expression;

import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

/**
 * OptionalSent.java encapsulates an optional sentence
 */

public class OptionalSent extends LogSent {

    Sentence sentence = null;

    OptionalSent(Sexp s2) {
        // Get the optional sentence (2nd element of the sentence)
        sentence = (Sentence) Sentence.create((Sexp) s2.getSecond());
    } // end ctor

    public static Expression create(Sexp s) {
        Sentence sent = null;
        if (isOptionalSent(s)) {
            sent = new OptionalSent(s);
        }
        return sent;
    }

    /**
     * The caller's vector is copied, not modified; the optional sentence goes first.
     */
    public boolean prove(Vector alsoProve) {
        // succeed if the sentence together with the remaining sentences
        //   can be proven, or otherwise the remaining sentences alone
        Vector apWithSentence = null;
		  if (alsoProve != null) 
			  {
			  apWithSentence = new Vector(alsoProve);
			  apWithSentence.insertElementAt(sentence, 0);
			  }
		  else 
			  {
			  apWithSentence = VUtils.listify(sentence);
			  }
		  
		  // The pending goals alone are tried only if proving them together with the optional
		  // sentence fails.
		  if (!proveAP(apWithSentence)
				  && !proveAP(alsoProve))
			  {
			  return false;
			  }
		  else
			  {
			  return true;
			  }
    } // end prove()

    public void assignContainingKBExpression(Expression ke) 
		{
		containingKBExpression = ke;
		sentence.assignContainingKBExpression(ke);
		}
  
    public static boolean isOptionalSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("optional".equals(sym.getName()));
    }

} // end class OptionalSent
