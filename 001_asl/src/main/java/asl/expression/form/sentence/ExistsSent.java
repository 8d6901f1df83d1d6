/*
 * Wraps an "exists" form by keeping only the body sentence parsed from its third element; the
 * second element is never read. create returns null when the head symbol is not "exists".
 */
package asl.expression.form.sentence;

import asl.expression.Expression;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * ExistsSent.java encapsulates an exists sentence
 */

public class ExistsSent extends QuantSent {

    Sentence sentence = null;

    ExistsSent(Sexp s1) {
        sentence = (Sentence) Sentence.create((Sexp) s1.getThird()); 
    } // end ctor

    public static Expression create(Sexp s) {
        if (isExistsSent(s)) {
            return new ExistsSent(s);
        }
        return null;
    }

    public static boolean isExistsSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("exists".equals(sym.getName()));
    }

} // end class ExistsSent
