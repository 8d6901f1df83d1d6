/*
 * A disjunction (or sent*): the constructor parses every element after the head into a sentence,
 * and proving tries each disjunct in order with the full list of remaining goals, stopping at the
 * first that succeeds. An empty disjunction never proves. Relational sentences are gathered from
 * all disjuncts in order, and the containing knowledge-base expression is pushed down to each.
 */
package onyx.asl.expression.form.sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class OrSent extends LogSent {
	Vector<Sentence> sentences = new Vector<Sentence>(0);

	OrSent(Sexp sexp)
	{
		Enumeration e = sexp.elements();
		e.nextElement();	// step past the first element
		while(e.hasMoreElements())
		{
			// Each element is cast to Sexp before parsing, so an atom after the head throws
			// ClassCastException.
			sentences.add((Sentence)Sentence.create((Sexp)e.nextElement()));
		}
	}
	
	public int numberOfChildSentences() {
	    return sentences.size();
	}
	
	public Vector gatherRelationalSentences()
	    {
		// Starts as null so VUtils.append can build the list; with no disjuncts the result stays
		// null.
		Vector relsents = null;

		Enumeration subsents = sentences.elements();
		while (subsents.hasMoreElements())
		    {
		    Sentence subsent = (Sentence)subsents.nextElement();
		    relsents = VUtils.append(relsents, subsent.gatherRelationalSentences());
		    }
 		
		return relsents;
	    }

	public boolean prove(Vector alsoProve)
	{
		Enumeration e = sentences.elements();
		while (e.hasMoreElements())
		{
			Sentence s = (Sentence)e.nextElement();
			// Each disjunct receives the remaining goals itself, so a disjunct succeeds only if
			// the goals after it also succeed under its bindings.
			if (s.prove(alsoProve)) {return true;}
		}
		return false;
	}

	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isOrSent(sexp)) {sent = new OrSent(sexp);}
		return sent;
	}
	
	public void assignContainingKBExpression(Expression containingKBExpression) {
	    this.containingKBExpression = containingKBExpression;
	    Enumeration e = sentences.elements();
	    while (e.hasMoreElements()) {
		Sentence sentence = (Sentence)e.nextElement();
		sentence.assignContainingKBExpression(containingKBExpression);
	    }
	}

	public static boolean isOrSent(Sexp sexp)
	{
		Symbol sym = (Symbol)sexp.getFirst();
		return "or".equals(sym.getName());
	}
}
