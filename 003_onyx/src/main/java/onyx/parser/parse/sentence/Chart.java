/*
 * Indexes one parse's phrases by start and end token position, and by type plus position, so later
 * steps can find phrases beginning or ending at a point. Adding a phrase first checks its
 * signature: a phrase is charted only if no earlier phrase shares it or if its goodness is
 * strictly higher. Each charted phrase is also pushed onto the parse's process list and phrase
 * list.
 */
package onyx.parser.parse.sentence;

import onyx.asl.expression.Expression;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.utilities.VUtils;

public class Chart 
{
	/**
	 * The constructor reads its length, and add writes its phraseProcessList and allPhrases.
	 */
	Parse parse = null;
	
	/**
	 * Outer index is a token position, and each cell is a Vector of phrases; the constructor
	 * replaces these empty vectors.
	 */
	Vector startChart = new Vector(0);
	Vector endChart = new Vector(0);
	/**
	 * Keys have the form "type:position", for example "np:3", each mapped to a Vector of phrases.
	 */
	Hashtable startTypeHash = new Hashtable();
	Hashtable endTypeHash = new Hashtable();
	
	/**
	 * Maps each signature to the highest-goodness phrase accepted so far.
	 */
	Hashtable phraseSignatureHash = new Hashtable();
  
	/**
	* Constructor
	* 
	* @param parse
	*/
	Chart(Parse parse) 
	{
		this.parse=parse;
		
		// add indexes cells by phrase.start and phrase.end, so both must be valid positions within
		// parse.length.
		startChart = VUtils.create2DVector(parse.length);
		endChart = VUtils.create2DVector(parse.length);
	}
	
	/**
	 * Add a phrase to the chart ... there are different hashing strategies for
	 * the chart.
	 * 
	 * @param phrase
	 */
	public void add(Phrase phrase)
	{
		phrase.createSignature();
		
		Phrase p1 = (Phrase)phraseSignatureHash.get(phrase.signature);
		// Ties lose: an existing phrase with goodness 0.5 makes a new 0.5 phrase invalid. A beaten
		// phrase stays in the chart vectors and type hashes; only the signature map moves to the
		// newcomer.
		if(p1!=null && !(p1.goodness<phrase.goodness))
		{
			phrase.isValid=false;
		}
		else
		{
			phraseSignatureHash.put(phrase.signature, phrase);
				
			Vector v = (Vector)startChart.elementAt(phrase.start);
			v.add(phrase);
			v = (Vector)endChart.elementAt(phrase.end);
			v.add(phrase);
				
			if(phrase.ptype!=null)
			{
				// For ptype "string" the literal text is the key, so "of" starting at 2 gives
				// "of:2".
				String ptype = "string".equals(phrase.ptype)?phrase.string:phrase.ptype;
				String sig = ptype+":"+phrase.start;
				VUtils.pushHashVector(startTypeHash, sig, phrase);
				sig = ptype+":"+phrase.end;
				VUtils.pushHashVector(endTypeHash, sig, phrase);
			}
				
			if(phrase.stype!=null)
			{
				String sig = phrase.stype+":"+phrase.start;
				VUtils.pushHashVector(startTypeHash, sig, phrase);
				sig = phrase.stype+":"+phrase.end;
				VUtils.pushHashVector(endTypeHash, sig, phrase);
			}
			
			// Placed at the front, ahead of phrases added earlier.
			parse.phraseProcessList.insertElementAt(phrase,0);
			parse.allPhrases.add(phrase);
		}
	}
	
	public int getPhraseCount()
	{
		// Counts only startChart, where each charted phrase appears once.
		int count = 0;
		
		Enumeration e = startChart.elements();
		while(e.hasMoreElements())
		{
			Vector v = (Vector)e.nextElement();
			count+=v.size();
		}
		
		return count;
	}
	
	public Vector<Phrase> getPhrases(int start, int end)
	{
		// Returns null rather than an empty Vector when no phrase spans start to end.
		Vector<Phrase> phrases = null;
		Enumeration e = ((Vector) startChart.elementAt(start)).elements();
		while(e.hasMoreElements())
		{
			Phrase phrase = (Phrase)e.nextElement();
			if(phrase.end == end)
				phrases = VUtils.add(phrases, phrase);
		}
		return phrases;
	}
	
	/**
	 * Only start cells are sorted; endChart keeps insertion order.
	 */
	public void doGoodnessSort()
	{
		Enumeration e = startChart.elements();
		while(e.hasMoreElements())
		{
			Vector v = (Vector)e.nextElement();
			Collections.sort(v, new Expression.GoodnessSorter());
		}
	}

	public Parse getParse() {
		return parse;
	}

	public void setParse(Parse parse) {
		this.parse = parse;
	}

	public Vector getStartChart() {
		return startChart;
	}

	/**
	 * Replacing a structure does not re-index existing phrases into it.
	 */
	public void setStartChart(Vector startChart) {
		this.startChart = startChart;
	}

	public Vector getEndChart() {
		return endChart;
	}

	public void setEndChart(Vector endChart) {
		this.endChart = endChart;
	}

	public Hashtable getStartTypeHash() {
		return startTypeHash;
	}

	public void setStartTypeHash(Hashtable startTypeHash) {
		this.startTypeHash = startTypeHash;
	}

	public Hashtable getEndTypeHash() {
		return endTypeHash;
	}

	public void setEndTypeHash(Hashtable endTypeHash) {
		this.endTypeHash = endTypeHash;
	}
}
