/*
 * Parses (-> antecedent consequent) into an implication whose antecedent may be any sentence and
 * whose consequent must be a relational sentence. Child-sentence counts and gathered relational
 * sentences combine both sides, and the containing knowledge-base expression is pushed down to
 * both. create returns null when the head is not "->".
 */
package onyx.asl.expression.form.sentence;

import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class ImplSent extends LogSent {
	public Sentence antecedent = null;
	public RelSent consequent = null;
	
	ImplSent(Sexp sexp)
	{
		antecedent = (Sentence)Sentence.create((Sexp)sexp.getSecond());
		// The cast fails with ClassCastException if the third element parses to anything but a
		// RelSent.
		consequent = (RelSent)Sentence.create((Sexp)sexp.getThird());
	}
	
	public int numberOfChildSentences() {
	    // Both parts must be non-null here, or this throws NullPointerException.
	    return antecedent.numberOfChildSentences() + consequent.numberOfChildSentences();
	}
	
	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isImplSent(sexp)) {sent = new ImplSent(sexp);}
		return sent;
	}

	public void assignContainingKBExpression(Expression containingKBExpression) {
	    this.containingKBExpression = containingKBExpression;
	    antecedent.assignContainingKBExpression(containingKBExpression);
	    consequent.assignContainingKBExpression(containingKBExpression);
	}
	
    	public Vector gatherRelationalSentences()
	    {
	    // Antecedent results come first, followed by the consequent's.
	    return VUtils.appendNew(antecedent.gatherRelationalSentences(), consequent.gatherRelationalSentences());
	    }
	
	public static boolean isImplSent(Sexp sexp)
	{
		Symbol sym = (Symbol)sexp.getFirst();
		return "->".equals(sym.getName());
	}

    public Sentence getAntecedent() {
        return antecedent;
    }

    public void setAntecedent(Sentence antecedent) {
        this.antecedent = antecedent;
    }

    public RelSent getConsequent() {
        return consequent;
    }

    public void setConsequent(RelSent consequent) {
        this.consequent = consequent;
    }

}
