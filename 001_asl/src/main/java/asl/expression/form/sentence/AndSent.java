/*
 * Represents a conjunction parsed from an s-expression headed by "and", keeping each following
 * element as a child Sentence built by Sentence.create. To prove it, the conjuncts are placed
 * ahead of the caller's pending sentences and the combined list goes to proveAP, so conjuncts are
 * tried before the rest. Relational sentences are gathered from every child, and the containing KB
 * expression is passed down to every child.
 */
package asl.expression.form.sentence;

import asl.expression.Expression;

import java.util.Enumeration;
import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

/**
 * AndSent.java encapsulates a conjunctive sentence
 */

public class AndSent extends LogSent {

    public Vector<Sentence> sentences = new Vector(0);

    public AndSent() {
    }

    // constructors
    public AndSent(Vector v) {
        sentences = v;
    }

    /**
     * The first element is skipped because it is the "and" head; the rest are parsed in order, so
     * conjunct order matches source order.
     */
    public AndSent(Sexp s1) {
        // 1st element is the "and" symbol
        Enumeration e = (Enumeration) s1.elements();
        e.nextElement();
        while (e.hasMoreElements()) {
            Sexp s = (Sexp) e.nextElement();
            sentences.add((Sentence) Sentence.create(s));
        } // end while
    }

    /**
     * Starts from null and appends each child's result with VUtils.append; with no children it
     * returns null, not an empty vector.
     */
    public Vector gatherRelationalSentences() {
        Vector relsents = null;
        for (Sentence subsent:sentences) {
            relsents = VUtils.append(relsents, subsent.gatherRelationalSentences());
        }
        return relsents;
    }

    public int numberOfChildSentences() {
        return sentences.size();
    }

    public static Expression create(Sexp s) {
        Sentence sent = null;
        if (isAndSent(s)) {
            sent = new AndSent(s);
        }
        return sent;
    }

    public boolean prove(Vector alsoProve) {
        // determine if all conjuncts can be proven;
        //  if so return true, otherwise false
        return proveAP(VUtils.appendNew(sentences, alsoProve));
    } // end prove()

    public void assignContainingKBExpression(Expression newexp) {
        containingKBExpression = newexp;
        Enumeration e = sentences.elements();
        while (e.hasMoreElements()) {
            Sentence s = (Sentence) e.nextElement();
            s.assignContainingKBExpression(newexp);
        }
    }

    /**
     * The head is cast to Symbol, so a list whose first element is not a Symbol throws
     * ClassCastException instead of returning false.
     */
    public static boolean isAndSent(Sexp s) {
        Symbol sym = (Symbol) s.getFirst();
        return ("and".equals(sym.getName()));
    }

    public String toString() {
        String str = "";
        Enumeration e = sentences.elements();
        while (e.hasMoreElements()) {
            Sentence sent = (Sentence) e.nextElement();
            str += sent.toSummaryString();
        }
        return str;
    } // end toString

} // end class AndSent
