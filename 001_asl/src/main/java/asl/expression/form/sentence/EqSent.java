package asl.expression.form.sentence;

import asl.expression.Expression;
import asl.expression.term.Term;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * EqSent.java encapsulates an equality sentence
 */

public class EqSent extends Sentence {

    Term arg1 = null;
    Term arg2 = null;

    /**
     * Reads the head and second element but sets neither argument field.
     */
    EqSent(Sexp s1) {
        Symbol sym;
        Symbol s;
        // 1st element is the "=" symbol; get the rest of 2 args:
        sym = (Symbol) s1.getFirst(); // "="
        s = (Symbol) s1.getSecond();
    } // end ctor

    /**
     * Returns null when the head is not "=", so callers can try the next sentence kind.
     */
    public static Expression create(Sexp s) {
        Sentence sent = null;
        if (isEqSent(s)) {
            sent = new EqSent(s);
        }
        return sent;
    }

    public static boolean isEqSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("=".equals(sym.getName()));
    }

} // end class EqSent
