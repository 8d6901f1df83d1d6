package asl.expression.form.sentence;

import asl.expression.Expression;

import java.util.Enumeration;
import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

/**
 * OrSent.java encapsulates an disjunctive sentence.
 *  Each sublist after the first (which contains only the
 *    sentence head) represents a disjunct:
 *    (and <conjuncts>)* <other disjunct forms>
 */

public class OrSent extends LogSent {

    /**
     * Holds one parsed sentence per disjunct, in source order.
     */
    Vector<Sentence> sentences = new Vector(0);

    OrSent(Sexp s1) {
        Sexp s;
        Enumeration e = (Enumeration) s1.elements();
        // 1st element is the "or" symbol
        e.nextElement();
        // An "(or)" with no disjuncts leaves the list empty, and prove then returns false.
        while (e.hasMoreElements()) {
            s = (Sexp) e.nextElement();
            sentences.add((Sentence) Sentence.create(s));
        } // end while
    } // end ctor

    public int numberOfChildSentences() {
        return sentences.size();
    }

    public Vector gatherRelationalSentences() {
        Vector relsents = null;
        for (Sentence subsent:sentences) {
            relsents = VUtils.append(relsents, subsent.gatherRelationalSentences());
        }
        return relsents;
    }

    /**
     * Every disjunct receives the same pending goals, so those goals are proven again for each
     * disjunct tried.
     */
    public boolean prove(Vector alsoProve) {
        //  evaluate each disjunct; imediately return TRUE on first true
        //   disjunct; otherwise return FALSE
        boolean holds = false;
        Enumeration e;
        Sentence s;
        e = sentences.elements();
        while (e.hasMoreElements()) {
            s = (Sentence) e.nextElement();
            holds = s.prove(alsoProve);
            if (holds) {
                return holds;
            }
        }
        return holds;
    } // end prove()

    public static Expression create(Sexp s) {
        Sentence sent = null;
        if (isOrSent(s)) {
            sent = new OrSent(s);
        }
        return sent;
    }

    public void assignContainingKBExpression(Expression ke) 
		{
		containingKBExpression = ke;
		Enumeration e = sentences.elements();
		while (e.hasMoreElements())
			{
			Sentence sentence = (Sentence) e.nextElement();
			sentence.assignContainingKBExpression(ke);
			}
		}
  
    /**
     * The head must be a Symbol, or the cast fails.
     */
    public static boolean isOrSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("or".equals(sym.getName()));
    }

} // end class OrSent
