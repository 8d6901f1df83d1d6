/*
 * Mines relation patterns from parsed sentences. gatherExtractionPatterns parses each sentence of
 * each document and walks its parse tree for phrases that pass canExtractPattern. extractPatterns
 * then keys each such phrase by its signature in the autoslot's patternHash, creating a pattern
 * the first time that signature is seen. Each occurrence counts the pair of edge NP strings on the
 * pattern and links the pair to the pattern in wordPatternHash. Rule visited flags, set during the
 * tree walk, keep a phrase nested under an already-collected phrase of the same rule from being
 * collected again.
 */
package onyx.ml.autoslot;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Variable;
import onyx.document.document.Document;
import onyx.document.document.Sentence;
import onyx.document.tokenizer.Token;
import onyx.parser.grammar.GrammarRuleComponent;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.VUtils;

public class RelationExtractionPattern extends ExtractionPattern
{

	/**
	 * Copies grammar, type and rule from the phrase and clones every rule component onto this
	 * pattern. Only the inner components (not the first or last) get the text of their bound
	 * phrase added to their strings, so the middle words are fixed while both ends stay open. For
	 * components A, B, C, D, only B and C get strings.
	 */
	public RelationExtractionPattern (Phrase phrase)
	{
		grammar = phrase.rule.grammar;
		ptype = phrase.ptype;
		rule = phrase.rule;
		components = new Vector(0);
		// Both tokens hold the signature, the same key extractPatterns uses for patternHash.
		ptoken = sourcePtoken = createSignature(phrase);
		
		int numcomps = phrase.getRule().getComponents().size();

		for (int i = 0; i < numcomps; i++)
		{
			GrammarRuleComponent comp = (GrammarRuleComponent)phrase.getRule().getComponents().elementAt(i);
			Phrase cphrase = (Phrase)Variable.findValue(phrase.vars,comp.name);
			GrammarRuleComponent newcomp = (GrammarRuleComponent)comp.clone();
			newcomp.rule = this;
			components.add(newcomp);
			if (i > 0 && i < (numcomps - 1))
			{
				String str = getPhraseString(cphrase);
				newcomp.strings = VUtils.add(comp.strings,str);
			}
		}
	}
	/**
	 * Builds the key for a phrase from the rule's source token and each component's name and
	 * value, looking up each component's phrase by name in phrase.vars. Components bound to the
	 * first or last child become '*'. Example: source R with NP1="Bob", V="treats", NP2="flu"
	 * gives "[R:NP1=*&V=treats&NP2=*]". Phrases with the same rule and the same middle text
	 * therefore share one key.
	 */
	public static String createSignature (Phrase phrase)
	{
		StringBuffer sb = new StringBuffer("[");
		sb.append(phrase.rule.sourcePtoken);
		sb.append(":");

		Phrase firstNP = (Phrase)phrase.getChildren().firstElement();
		Phrase lastNP = (Phrase)phrase.getChildren().lastElement();

		Enumeration e = phrase.rule.components.elements();
		while (e.hasMoreElements())
		{
			GrammarRuleComponent comp = (GrammarRuleComponent)e.nextElement();
			Phrase cphrase = (Phrase)Variable.findValue(phrase.vars,comp.name);
			sb.append(comp.name);
			sb.append('=');

			if ((cphrase.equals(firstNP)) || (cphrase.equals(lastNP)))
				sb.append('*');
			else
			{
				String str = getPhraseString(cphrase);
				sb.append(str);
			}

			if (e.hasMoreElements())
				sb.append('&');
		}

		sb.append("]");

		String str = sb.toString();
		return str;
	}
	/**
	 * gather the extraction patterns from the sentences of the documents,
	 * then total the word counts of each pattern
	 *
	 */
	public static void gatherExtractionPatterns (RelationAutoslot rps)
	{
		// A non-empty wordPatternHash means gathering already ran, so it runs at most once per
		// autoslot.
		if (!rps.wordPatternHash.isEmpty())
			return;

		for (Document document : rps.getDocuments())
		{
			// Sentences must be analyzed before getAllSentences is read; reset releases that work
			// after each document.
			document.analyzeSentences();
			if (document.getAllSentences() != null)
			{
				for (Sentence sent : document.getAllSentences())
				{
					Vector<Phrase> candidatePhrases = gatherCandidatePhrases(sent);
					if (candidatePhrases != null)
					{
						Enumeration pe = candidatePhrases.elements();
						while (pe.hasMoreElements())
						{
							Phrase phrase = (Phrase)pe.nextElement();
							extractPatterns(rps, phrase);
						}
					}
				}
			}
			document.reset();
		}  

		// compute the totalWordCount of each pattern
		Enumeration e =  rps.patternHash.elements();
		while(e.hasMoreElements()) {
			RelationExtractionPattern rep = (RelationExtractionPattern) e.nextElement();
			// totalWordCount is only filled here, after every document has added its pair counts.
			rep.totalWordCount = ObjectInfoWrapper.total(rep.wordCountWrappers);
		}

	}

	static Vector<Phrase> gatherCandidatePhrases (Sentence sent)
	{
		Vector<Phrase> phrases = null;
		// The parse is dropped once candidates are collected, so a sentence does not keep its
		// tree.
		sent.parse(false);
		if (sent.parse.getSentencePhrase() != null)
			phrases = gatherCandidatePhrases(sent.parse.getSentencePhrase());
		sent.parse  = null;
		return phrases;
	}
	
	/**
	 * search the phrase to find significant phrases; those that match the syntactic pattern
	 *
	 * @param phrase
	 */
	static Vector<Phrase> gatherCandidatePhrases (Phrase phrase)
	{
		Vector<Phrase> phrases = null;

		// A phrase with no rule that is not pieced has nothing to match and ends the recursion.
		if (!phrase.isPieced() && (phrase.getRule() == null))
			return phrases;
		
		if (canExtractPattern(phrase))
		{
			// Marking the rule makes canExtractPattern reject descendants built by the same rule
			// while this subtree is searched.
			phrase.getRule().setVisited(true);
			phrases = VUtils.listify(phrase);
		}

		for (Phrase cphrase : phrase.getChildren())
		{
			phrases = VUtils.append(phrases,gatherCandidatePhrases(cphrase));
		}

		// Clears the mark once the subtree is done, so phrases in other branches can match the
		// rule again.
		if ((phrase.getRule() != null) && (phrase.getRule().isVisited()))
			phrase.getRule().setVisited(false);

		return phrases;
	}

	/**
	 * save a pattern found in the phrase and record its pair of NP strings
	 *
	 * @param phrase
	 */
	public static void extractPatterns (Autoslot autoslot, Phrase phrase)
	{
		if (canExtractPattern(phrase))
		{
			String ptoken = RelationExtractionPattern.createSignature(phrase);
			// The first phrase seen with a signature creates the pattern; later ones reuse it.
			RelationExtractionPattern rep = (RelationExtractionPattern) autoslot.patternHash.get(ptoken);
			if (rep == null)
			{
				rep = new RelationExtractionPattern(phrase);
				autoslot.patternHash.put(ptoken,rep);
			}
			else  {
				int x = 1;
			}
			
			// The pair is the text of the first and last children, the open ends of the signature.
			Phrase firstNP = (Phrase)phrase.getChildren().firstElement();
			Phrase secondNP = (Phrase)phrase.getChildren().lastElement();
			Vector<String> pair = new Vector<String>();
			pair.add(firstNP.getString());
			pair.add(secondNP.getString());
			rep.wordCountWrappers = ObjectInfoWrapper.increment(rep.wordCountWrappers, pair);
	
			// Maps the NP pair to this pattern, adding the pattern only if it is not already
			// listed for that pair.
			VUtils.pushIfNotHashVector(autoslot.wordPatternHash, pair, rep);
			System.out.println("Relation Pair=\"" +
					pair + "\",Pattern=" + rep);
		}
	}


	/**
	 * pattern defines what's a quality phrase to extract in an extraction method; it may depend on the phrase type
	 *
	 * @param phrase
	 * @return
	 */
	public static boolean canExtractPattern (Phrase phrase)
	{
		// A candidate needs a rule that is not marked visited and that has a token.
		if ((phrase.getRule() == null) || phrase.getRule().isVisited() || (phrase.getRule().getPtoken() == null))
			return false;

		// Only rules whose source token is in validRuleTypeNames can yield patterns.
		if (!validRuleTypeNames.contains(phrase.getRule().getSourcePtoken()))
			return false;

		// check to make sure, in addition to checking that the phrase is a valid rule
		// that it has more than two components ie. the two NPs and the relation middle (*)
		if (phrase.getChildren().size() <= 2)
			return false;
		Phrase firstNP = getFirstNP(phrase);
		Phrase lastNP = getLastNP(phrase);
		
		// The first child must be an NP, an NP must be found at the right edge, and the first NP
		// must end before the last one starts. Spans 0..1 and 4..5 pass; 0..3 and 3..5 fail.
		if (firstNP == null || lastNP == null || firstNP.getEnd() >= lastNP.getStart()) 
			return false;

		// TF-IDF scores at the edges of both NPs and of the words next to them;
		// the result does not affect the return value
		float startFirst = -1;
		float endFirst = -1;
		float beforeFirst = -1;
		float afterFirst = -1;
		
		float startLast = -1;
		float endLast = -1;
		float beforeLast = -1;
		float afterLast = -1;
		Token token = null;
		
		boolean correctTFRelation = true;
		Document document = phrase.getDocument();
		if (document != null) 	
		{
			Vector<Token> wordTokens = phrase.getParse().getWordTokens();
			
			token = wordTokens.elementAt(firstNP.getStart());
			startFirst = document.getDocumentAccess().getWordTFIDF(token.getString(), document);
			token = wordTokens.elementAt(firstNP.getEnd());
			endFirst = document.getDocumentAccess().getWordTFIDF(token.getString(), document);
			token = wordTokens.elementAt(lastNP.getStart());
			startLast = document.getDocumentAccess().getWordTFIDF(token.getString(), document);
			token = wordTokens.elementAt(lastNP.getEnd());
			endLast = document.getDocumentAccess().getWordTFIDF(token.getString(), document);

			if (firstNP.getStart() > 0)
			{
				token = wordTokens.elementAt(firstNP.getStart()-1);
				beforeFirst = document.getDocumentAccess().getWordTFIDF(token.getString(), document);
			}
			// Because the first NP ends before the last starts, end+1 stays within the sentence.
			// Likewise, lastNP start-1 on the next lookup is never negative.
			token = wordTokens.elementAt(firstNP.getEnd()+1);
			afterFirst = document.getDocumentAccess().getWordTFIDF(token.getString(), document);
			
			token = wordTokens.elementAt(lastNP.getStart()-1);
			beforeLast = document.getDocumentAccess().getWordTFIDF(token.getString(), document);

			if (lastNP.getEnd() < wordTokens.size()-1)
			{
			  token = wordTokens.elementAt(lastNP.getEnd()+1);
			  afterLast = document.getDocumentAccess().getWordTFIDF(token.getString(), document);
			}
			
			correctTFRelation = beforeFirst < startFirst && endFirst > afterFirst && beforeLast < startLast && endLast > afterLast;
		}
			
		// Every phrase that passes the checks above is accepted.
		return true;
	}
	
	/**
	 * returns the first child of the phrase if it is an NP
	 */
	static Phrase getFirstNP(Phrase phrase)
	{
			// Returns null when the first child is not an NP, which makes canExtractPattern reject
			// the phrase.
			if(phrase.getChildren() != null)
			{
				if (((Phrase)phrase.getChildren().firstElement()).isNP())
				{
					return (Phrase) phrase.getChildren().firstElement();
				}
			}
			
			return null;
	}
	
	/**
	 * returns the very last NP in the phrase
	 */
	static Phrase getLastNP(Phrase phrase)
	{
			// Goes down through last children until it reaches an NP. For a VP ending in PP(P,
			// NP), it returns that NP. It returns the phrase itself if that phrase is an NP.
			if(phrase.isNP())
			{
				return phrase;
			}
			else if(phrase.getChildren() != null)
			{
				if (((Phrase)phrase.getChildren().lastElement()).isNP())
				{
					return (Phrase) phrase.getChildren().lastElement();
				}
				return getLastNP((Phrase)phrase.getChildren().lastElement());  
			}
		
			return null;
	}


}
