/*
 * Wraps a "forall" form by keeping only the body sentence parsed from its third element; the
 * second element is never read. create returns null when the head symbol is not "forall".
 */
package asl.expression.form.sentence;

import asl.expression.Expression;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * ForAllSent.java encapsulates a forall sentence
 */

public class ForAllSent extends QuantSent {

    Sentence sentence = null;

    ForAllSent(Sexp s1) {
        sentence = (Sentence) Sentence.create((Sexp) s1.getThird()); 
    } // end ctor

    public static Expression create(Sexp s) {
        if (isForAllSent(s)) {
            return new ForAllSent(s);
        }
        return null;
    }

    public static boolean isForAllSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("forall".equals(sym.getName()));
    }

} // end class ForAllSent
