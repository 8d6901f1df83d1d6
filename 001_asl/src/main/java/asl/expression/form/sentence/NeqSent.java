package asl.expression.form.sentence;

import asl.expression.Expression;
import asl.expression.term.Term;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * NeqSent.java encapsulates an inequality sentence
 */

public class NeqSent extends Sentence {

    Term arg1 = null;
    Term arg2 = null;

    /**
     * Reads the head and second element but sets neither argument field.
     */
    NeqSent(Sexp s1) {
        Symbol sym;
        Symbol s;
        // 1st element is the "neq" symbol; get the rest of 2 args:
        sym = (Symbol) s1.getFirst(); // "neq"
        s = (Symbol) s1.getSecond();
    } // end ctor

    /**
     * Returns null when the head is not "neq", so callers can try the next sentence kind.
     */
    public static Expression create(Sexp s) {
        Sentence sent = null;
        if (isNeqSent(s)) {
            sent = new NeqSent(s);
        }
        return sent;
    }

    /**
     * The head must be a Symbol, or the cast fails.
     */
    public static boolean isNeqSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("neq".equals(sym.getName()));
    }

} // end class NeqSent
