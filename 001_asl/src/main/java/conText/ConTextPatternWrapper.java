/*
 * Pairs a pattern with the token span of its trigger text and decides whether that trigger governs
 * a given phrase, based on direction and window distance.
 */
package conText;

import parse.sentence.Phrase;

/**
 * <p>Title: ConTextPatternWrapper</p>
 */

public class ConTextPatternWrapper
{
	
	ConTextPattern pattern = null; 
	String matchingString = null; // could be tokenized string
	int tokenStart = 0;
	int tokenEnd = 0;

	public ConTextPatternWrapper(ConTextPattern pattern,String matchingString,int tokenStart,int tokenEnd)
	{
		this.pattern = pattern;
		this.matchingString = matchingString;
		this.tokenStart = tokenStart;
		this.tokenEnd = tokenEnd;
	}
	
	public String getRelation(Phrase phrase)
	{
		// For example, with window 6, trigger tokens 3..4 and a phrase starting at 8: 3 < 8 and 8
		// - 4 = 4 < 6, so the relation applies.
		if (pattern.precedes)
		{
			// if starts before phrase start
			if (tokenStart < phrase.start && 
					(phrase.start - tokenEnd) <  pattern.window)
			{
				return pattern.relation;
			}		
		}
		else // pattern follows
		{
			// if starts after phrase start
			if (tokenStart > phrase.start &&  
					(tokenStart - phrase.end) <  pattern.window)
			{
				return pattern.relation;
			}				
		}
		return null;
	}
	
	public boolean isNegation()
	{
		// True only when the relation string is exactly "context_negation", which differs from the
		// NEGATION value "negation".
		return "context_negation".equals(pattern.relation);
	}
	
	public String toString()
	{
		return "[Pattern=" + pattern + ",String=" + matchingString + ",Start=" + tokenStart + ",End=" + tokenEnd + "]";
	}

}
