package onyx.asl.expression.form.sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

/**
 * A conjunction: every child sentence must be proved, together with any pending alsoProve
 * sentences.
 */
public class AndSent extends LogSent {
	public Vector<Sentence> sentences = new Vector<Sentence>(0);

	public AndSent() {}
	public AndSent(Vector sentences) {this.sentences = sentences;}

	// Construct an AndSent from a Sexp of the form: (and sent+).
	//
	public AndSent(Sexp sexp)
	{
		Enumeration e = sexp.elements();
		// Skips the "and" head; each remaining element must be a Sexp that Sentence.create can
		// turn into a Sentence.
		e.nextElement();	// step past the first element
		while(e.hasMoreElements())
		{
			Sexp s = (Sexp)e.nextElement();
			sentences.add((Sentence)Sentence.create(s));
		}
	}

	public Vector gatherRelationalSentences()
	    {
		// Starts null and is built by VUtils.append, so an AndSent with no children returns null.
		Vector relsents = null;

		Enumeration subsents = sentences.elements();
		while (subsents.hasMoreElements())
		    {
		    Sentence subsent = (Sentence)subsents.nextElement();
		    relsents = VUtils.append(relsents, subsent.gatherRelationalSentences());
		    }

		return relsents;
	    }
	
	public int numberOfChildSentences() {
	    return sentences.size();
	}

	/**
	  * If Sexp takes the form (and sent*), create and return a new AndSent.
	  * Otherwise return null.
	  */
	public static Expression create(Sexp sexp)
	{
		Sentence sent = null;
		if (isAndSent(sexp))  {sent = new AndSent(sexp);}
		return sent;
	}

	public boolean prove(Vector alsoProve)
	{
	    // The children come first and alsoProve after them, all proved as one combined list.
	    return proveAP(VUtils.appendNew(sentences, alsoProve));
	}
	
	public void assignContainingKBExpression(Expression containingKBExpression) {
	    this.containingKBExpression = containingKBExpression;
	    Enumeration e = sentences.elements();
	    while (e.hasMoreElements()) {
		Sentence sentence = (Sentence)e.nextElement();
		sentence.assignContainingKBExpression(containingKBExpression);
	    }
	}

	/**
	  * A Sexp is an AndSent if its head is "and".
	  */
	public static boolean isAndSent(Sexp sexp)
	{
		// The head must be a Symbol; any other head type throws ClassCastException.
		Symbol sym = (Symbol)sexp.getFirst();
		return "and".equals(sym.getName());
	}

	public String toString()
	{
		String str = "";
		Enumeration e = sentences.elements();
		while (e.hasMoreElements())
			{
			Sentence sent = (Sentence)e.nextElement();
			str += sent.toSummaryString();
			}
		return str;
	}
}
