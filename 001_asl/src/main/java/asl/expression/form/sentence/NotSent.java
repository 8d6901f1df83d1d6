package asl.expression.form.sentence;

import asl.expression.Expression;

import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

/**
 * NotSent.java encapsulates a negated sentence
 */

public class NotSent extends LogSent {

    Sentence sentence = null;

    NotSent(Sexp s2) {
        // Get the sentence to be negated (2nd element of the sentence)
        sentence = (Sentence) Sentence.create((Sexp) s2.getSecond());
    } // end ctor

    public static Expression create(Sexp s) {
        Sentence sent = null;
        if (isNotSent(s)) {
            sent = new NotSent(s);
        }
        return sent;
    }

    /**
     * A negation contributes the relational sentences of the sentence it negates.
     */
    public Vector gatherRelationalSentences() {
        Vector relsents = null;
        relsents = VUtils.append(relsents, sentence.gatherRelationalSentences());
        return relsents;
    }

    /**
     * This is negation as failure: the inner sentence is proven with no pending goals, so none of
     * its bindings reach them.
     */
    public boolean prove(Vector alsoProve) {
        // succeed only if the sentence cannot be proven
        //   and the remaining sentences can
		 boolean provedSentence = sentence.prove(null);
		 boolean provedAP = false;
		 // The pending goals are tried only when the inner sentence fails.
		 if (!provedSentence)
		   provedAP = proveAP(alsoProve);
        if (!provedSentence && provedAP)
            return true;
        else
            return false;
    } // end prove()

    public void assignContainingKBExpression(Expression ke) 
		{
		containingKBExpression = ke;
		sentence.assignContainingKBExpression(ke);
		}
  
    public static boolean isNotSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("not".equals(sym.getName()));
    }

} // end class NotSent
