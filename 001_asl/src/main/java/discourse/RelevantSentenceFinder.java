/*
 * Splits a document into spans at comma and delimiter tokens and keeps those spans whose
 * classifier states can form a known case group. The constructor does the whole scan.
 * getNextDelimiter advances currentDelimIndex, and gatherStates parses the tokens from
 * lastDelimIndex onward into lists of alternative states. matchesCase then tests combinations of
 * those lists against case groups by type. Kept text and its character offsets are stored in two
 * parallel vectors. The test methods score the kept spans against each document's case groups and
 * print recall and precision.
 */
package discourse;

import asl.expression.term.Term;

import document.Annotator;
import document.Document;

import function.classifier.ClassifierStateWrapper;
import function.classifier.conceptmodel.BNCaseGroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import parse.sentence.Parse;

import tokenizer.Token;

import utilities.SetUtils;
import utilities.StrUtils;
import utilities.VUtils;

/**
 * <p>Title: RelevantSentenceFinder</p>
 */

public class RelevantSentenceFinder
{
	/**
	 * Token indexes that bound the current span: lastDelimIndex marks its start and
	 * currentDelimIndex the delimiter that ends it.
	 */
	int currentDelimIndex = 0;
	int lastDelimIndex = 0;
	Document document = null;
	/**
	 * sentences and positions are parallel: entry i of positions holds the start and end character
	 * offsets of sentence i.
	 */
	Vector sentences = new Vector(0);
	Vector positions = new Vector(0);
	
	public RelevantSentenceFinder(Document document)
	{
		this.document = document;
		document.analyzeSentences();
		int commaCount = 0;
		while (getNextDelimiter())
		{
			Token lastdelim = lastDelimIndex > 0 ? (Token)document.getTokens().elementAt(lastDelimIndex) : null;
			Token currentdelim = (Token)document.getTokens().elementAt(currentDelimIndex);
			// While lastDelimIndex is 0 there is no earlier delimiter, so the text starts at
			// offset 0.
			int textstart = lastdelim != null ? lastdelim.end+1 : 0;
			String sentence = document.getText(textstart,currentdelim.start);
			sentence = StrUtils.trimAllWhiteSpace(sentence);
			Vector states = gatherStates(lastDelimIndex);
			if (states != null)
			{
				if (matchesCase(states))
				{
					sentences.add(sentence);
					Vector v = new Vector(0);
					v.add(new Integer(textstart));
					v.add(new Integer(currentdelim.start));
					positions.add(v);
					lastDelimIndex = currentDelimIndex;
					commaCount = 0;
				}
				else
				{
					// Without a match, the span may grow past up to three commas. For example,
					// commaCount goes 0→1→2→3, and at the fourth comma the start moves. A
					// non-comma delimiter moves the start at once.
					if (currentdelim.isComma() && commaCount != 3)
					{
						commaCount++;
					}
					else
					{
						lastDelimIndex = currentDelimIndex;
						commaCount = 0;
					}
				}
			}
			else
			{
				// Spans with no states are dropped and the start moves, whatever kind of delimiter
				// ended them.
				lastDelimIndex = currentDelimIndex;
				commaCount = 0;
			}
		}
	}
	
	public Vector getSentences()
	{
		return sentences;
	}
	
	public Vector getPositions()
	{
		return positions;
	}
	
	boolean getNextDelimiter()
	{
		// Returns false only once the last token has been reached. If no further delimiter exists,
		// the last token is used as the delimiter so the trailing text is still checked.
		if (currentDelimIndex == document.getTokens().size() -1) return false;
		for (int i = currentDelimIndex + 1; i < document.getTokens().size(); i++)
		{
			Token token = (Token)document.getTokens().elementAt(i);
			if (token.isComma() || token.isDelimiter())
			{
				currentDelimIndex = i;
				return true;
			}
		}
		currentDelimIndex = document.getTokens().size()-1;
		return true;
	}
	
	Vector gatherStates(int start)
	{
		Vector lists = null;
		// Takes the tokens from the span start up to, but not including, the current delimiter.
		Vector tokens = new Vector(document.getTokens().subList(start,currentDelimIndex));
		if (Token.gatherWordTokens(tokens) != null)
		{  
			Parse parse = new Parse(document.getDomain(),tokens); 
			if (parse.wrappedStates != null)
			{
				ClassifierStateWrapper last = null; 
				// Wrappers covered by others are removed first. Then wrappers with identical start
				// and end are merged into one list of alternative states, and each distinct span
				// adds its own list.
				ClassifierStateWrapper.removeCoveredWrappedStates(parse.wrappedStates);
				Vector v = null;
				Enumeration e = parse.wrappedStates.elements();
				while (e.hasMoreElements())
				{
					ClassifierStateWrapper wrapper = (ClassifierStateWrapper)e.nextElement();
					if (last != null)
					{
						// If consecutive wrappers are more than 6 positions apart, the whole span
						// yields null and is treated as having no states.
						if ((wrapper.start - last.end) > 6) return null;
						if (last.start == wrapper.start && last.end == wrapper.end)
							v = VUtils.append(v,wrapper.states);
						else
						{
							if (v != null)
							{
								lists = VUtils.add(lists,v);
								v = new Vector(wrapper.states);
							}
						}
					}
					else	v = new Vector(wrapper.states);
					last = wrapper;	
				}
				if (v != null) lists = VUtils.add(lists,v);
			}
		}
		return lists;
	}
	
	boolean matchesCase(Vector states)
	{
		// At most 6 state lists are combined, which bounds the Cartesian product. For example,
		// lists of sizes 2, 3 and 1 give 6 combinations, and they are tested until one
		// combination's unique types find a case group.
		if (states != null && states.size() <= 6)
		{
			Vector cp = SetUtils.cartesianProduct(states);
			if (cp != null)
			{
				Enumeration e = cp.elements();
				while (e.hasMoreElements())
				{
					Vector v = (Vector)e.nextElement();
					Vector types = Term.gatherUniqueTypes(v);
					Vector groups = BNCaseGroup.findGroupsByType(types);
					if (groups != null) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Name substrings for which separate scores are printed before the combined "all" run.
	 */
	static String [] dentists = new String [] {"harlow","brennick","odenza"};
	
	public static void testRelevantSentenceFinder(Vector documents,Annotator annotator)
	{
		for (int i = 0; i < dentists.length; i++)
		{
			testRelevantSentenceFinder(documents,annotator,dentists[i]);
		}
		testRelevantSentenceFinder(documents,annotator,"all");
	}
	
	public static void testRelevantSentenceFinder(Vector documents,Annotator annotator,String dentist)
	{
		// Counts are floats so that the ratios below use float division.
		float truepos = 0;
		float falsepos = 0;
		float trueneg = 0;
		float falseneg = 0;
		float numincorrect = 0;
		// Records each case group hit by some found span; the table persists across documents
		// within one run.
		Hashtable grouphash = new Hashtable();
		Enumeration e = documents.elements();
		while (e.hasMoreElements())
		{
			Document document = (Document)e.nextElement();
			// Gold-standard documents are skipped, and the rest are filtered by a substring of
			// their name unless "all" is given.
			if (!document.isGoldStandard() && ("all".equals(dentist) || document.name.indexOf(dentist) >= 0))
			{
				RelevantSentenceFinder rsf = new RelevantSentenceFinder(document);
				for (int i = 0; i < rsf.sentences.size();i++)
				{
					String sentence = (String)rsf.sentences.elementAt(i);
					Vector position = (Vector)rsf.positions.elementAt(i);
					int start = ((Integer)position.elementAt(0)).intValue();
					int end = ((Integer)position.elementAt(1)).intValue();
					// A span is a true positive when a case group is found at its offsets,
					// otherwise a false positive.
					BNCaseGroup group = BNCaseGroup.findByTextPosition(document.getCaseGroups(),start,end,annotator,null);
					if (group != null)
					{
						grouphash.put(group,group);
						truepos++;
					}
					else
						falsepos++;
				}
				// Case groups of this document that no span has hit count as false negatives.
				Enumeration ge = document.getCaseGroups().elements();
				while (ge.hasMoreElements())
				{
					BNCaseGroup group = (BNCaseGroup)ge.nextElement();
					if (grouphash.get(group) == null)
						falseneg++;
				}
			}
		}
		// If no spans were found, 0/0 gives NaN.
		float precision = truepos / (truepos + falsepos);
		float recall = truepos / (truepos + falseneg);
		System.out.println("Dentist= " + dentist + ",Recall=" + recall + ", Precision=" + precision);
	}

}
