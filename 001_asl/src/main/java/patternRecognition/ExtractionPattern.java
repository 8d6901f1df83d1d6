/*
 * Learns extraction patterns from parsed sentences and scores patterns and words for Autoslot.
 * gatherExtractionPatterns parses each sentence of the Autoslot's documents. For each short phrase
 * of a listed rule type, extractPatterns makes one pattern per non-inflection child. The pattern
 * is keyed by a signature in which that child is starred and its siblings are spelled out. Each
 * pattern counts the anchor words it extracts, and the Autoslot's hashes link words, patterns and
 * sentences. After removeCoveringPatterns prunes longer words containing shorter ones, the statics
 * rank patterns by RlogF and words by lexicon overlap, and createExtractionPatternGrammar wraps
 * the set as a Grammar.
 */
package patternRecognition;

import asl.expression.term.Variable;

import document.Document;
import document.Sentence;

import grammar.Grammar;
import grammar.GrammarRule;
import grammar.GrammarRuleComponent;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import knowledge.KnowledgeBase;

import parse.sentence.Phrase;

import utilities.HUtils;
import utilities.ObjectInfoWrapper;
import utilities.StrUtils;
import utilities.VUtils;

/*****************************************************************************************
 *  Extends GrammarRule to be specific to an extraction grammar for textual-attribute
 *  recognition by Autoslot, including methods to manage membership and selection
 *  (from <patternHash> parameter)and a static method to gather from document repository.
 ****************************************************************************************/
public class ExtractionPattern extends GrammarRule {

	float probability=0f;

	GrammarRuleComponent target=null;

	/**
	 * Parse rule the pattern was built from; gatherRelevantPatterns compares it against the
	 * Autoslot's relevantGrammarRules.
	 */
	GrammarRule rule=null;

	/**
	 * Counts of each anchor string this pattern extracted, with the word as the wrapper object;
	 * totalWordCount is their sum, set once in gatherExtractionPatterns.
	 */
	Vector wordCountWrappers=null;
	int totalWordCount=0;

	/**
	 * Filled by initialize from validRuleTypes; canExtractPattern reads it, so initialize must run
	 * first.
	 */
	static Hashtable validRuleTypeHash=null;

	/**
	 * Rule source tokens whose phrases may yield patterns; any other rule type is ignored by
	 * canExtractPattern.
	 */
	static String[] validRuleTypes={"ap-np", "advp-np", "pp-np", "np-np",
									"condition-with-condition", "pred-ap-s", 
									"there-is-s", "consistent-with-np", "consistent-with-ap", "advp-ap2", "advp-ap1",
									"pp-ap", "ap-ap", "ap-modified-by-np", "ap-vp", "active-vp", 
	 								"pred-pp-s", "pred-np-s", "active-s"};
	
	/**
	 * Prototype rule types copied from the knowledge base grammar into each pattern grammar
	 * alongside the patterns.
	 */
	static String[] simpleBridgeRuleTypes={"simple-pp", "simple-ap", "simple-advp", "simple-np", "det-np", "np-np"};

	/**
	 * Builds a pattern from a phrase and one of its children chosen as the anchor; ptoken and
	 * sourcePtoken both get the signature, so the grammar can find the rule under either key.
	 */
	public ExtractionPattern(Phrase phrase, Phrase anchor) {
		this.grammar=phrase.rule.grammar;
		this.ptype=phrase.ptype;
		this.rule=phrase.rule;
		this.components=new Vector(0);
		this.ptoken=ExtractionPattern.createSignature(phrase, anchor);
		this.sourcePtoken=this.ptoken;
		for (Enumeration e=phrase.rule.components.elements(); e.hasMoreElements();) {
			GrammarRuleComponent comp=(GrammarRuleComponent)e.nextElement();
			Phrase cphrase=(Phrase)Variable.findValue(phrase.vars, comp.name);
			// Components are cloned and repointed at this pattern, so grammar links stored later
			// refer to the pattern rather than the source rule.
			GrammarRuleComponent newcomp=(GrammarRuleComponent)comp.clone();
			newcomp.rule=this;
			this.components.add(newcomp);
			// The anchor is the open slot and inflections are unspecified, so only the other
			// children contribute fixed strings to their component.
			if (!cphrase.equals(anchor) && !"infl".equals(cphrase.ptype)) {
				String phraseString=ExtractionPattern.getPhraseString(cphrase);
				newcomp.strings=VUtils.add(comp.strings, phraseString);
			}
		}
	}

	/**
	 * The signature reads [ruleToken:name=value&name=value...], with '*' for the anchor and
	 * <unspec> for inflection children; for example [pp-np:prep=with&np=*].
	 */
	public static String createSignature(Phrase phrase, Phrase anchor) {
		StringBuffer sb=new StringBuffer("[");
		sb.append(phrase.rule.sourcePtoken);
		sb.append(":");
		for (Enumeration e=phrase.rule.components.elements(); e.hasMoreElements();) {
			GrammarRuleComponent comp=(GrammarRuleComponent)e.nextElement();
			Phrase cphrase=(Phrase)Variable.findValue(phrase.vars, comp.name);
			sb.append(comp.name);
			sb.append('=');
			// Phrase equality is used here, so the starred slot is whichever component resolves to
			// the anchor phrase.
			if (cphrase.equals(anchor)) 
				sb.append('*');
			else if (!canUseAsAnchor(cphrase))
				sb.append("<unspec>");
			else {
				String phraseString=ExtractionPattern.getPhraseString(cphrase);
				sb.append(phraseString);
			}
			if (e.hasMoreElements())
				sb.append('&');
		}
		sb.append("]");
		return sb.toString();
	}


	static Vector getPhraseStrings(Phrase phrase) {
		Vector strings=VUtils.listify(phrase.string);
		int csize=(phrase.children!=null ? phrase.children.size() : 0);
		if (csize>1) {
			strings=VUtils.add(strings, phrase.children.elementAt(csize-1));
			if (csize>2) 
				strings=VUtils.add(strings, phrase.children.elementAt(csize-2));
		}
		return strings;
	}
	
	static String getPhraseString(Phrase phrase) {
		String str=null;
		Vector words=StrUtils.stringList(phrase.string, ' ');
		str=(String)words.lastElement();
		// The result is the whole phrase text, so a multiword child such as a noun phrase is
		// counted and hashed as one word string.
		str=phrase.string;
		
		return str;
	}
	
	public String toString() {
		return ptoken;
	}

	//----- STATICS -----//

	static Vector selectNBestPatterns(Autoslot ps, Vector words, Vector excludedWords){
		int count=0;
		Vector selected=null;
		Enumeration ve;
		Vector candidates=gatherRelevantPatterns(ps, words);
		if (candidates!=null) {
			for (Enumeration e=candidates.elements(); count<Autoslot.maxPatternCount && e.hasMoreElements();) {
				ExtractionPattern ep=(ExtractionPattern)e.nextElement();
				boolean foundCandidateWord=false;
				// The loop ends at the first non-excluded word, so each pattern is added and
				// counted at most once.
				for (ve=ep.wordCountWrappers.elements(); !foundCandidateWord && ve.hasMoreElements();) {
					ObjectInfoWrapper wrapper=(ObjectInfoWrapper)ve.nextElement();
					if (!excludedWords.contains(wrapper.object)) {
						foundCandidateWord=true;
						selected=VUtils.add(selected, ep);
						count++;
					}
				}
			}
		}
		return selected;
	}
	
	// only returns patterns that have a word set used to extract a word in words
	static Vector gatherRelevantPatterns(Autoslot ps, Vector words) {
		Vector v;
		Vector patterns=null;
		// get best pattern/s
		for (Enumeration e=words.elements(); e.hasMoreElements();) {
			String word=(String)e.nextElement();
			if ((v=(Vector)ps.wordPatternHash.get(word))!=null) 
				for (Enumeration fe=v.elements(); fe.hasMoreElements();) {
					ExtractionPattern ep=(ExtractionPattern)fe.nextElement();
					if (ps.relevantGrammarRules!=null && !ps.relevantGrammarRules.contains(ep.rule))
						continue;
					// addIfNot relies on equals, so patterns with the same signature are added
					// once.
					patterns=VUtils.addIfNot(patterns, ep);
				}
		}
		// Each pattern is wrapped with its RlogF score and sorted by ValueSorter;
		// selectNBestPatterns consumes this order from the front.
		if (patterns!=null) {
			Vector wrappers=new Vector(0);
			for (Enumeration e=patterns.elements(); e.hasMoreElements();) {
				ExtractionPattern ep=(ExtractionPattern)e.nextElement();
				float score=ep.calculateRLogF(words);
				wrappers.add(new ObjectInfoWrapper(ep, 1, score));
			}
			Collections.sort(wrappers, new ObjectInfoWrapper.ValueSorter());
			patterns=ObjectInfoWrapper.getObjects(wrappers);
		}
		return patterns;
	}
	
	/**
	 * Merges every word extracted by the given patterns into one list, adding each word once; null
	 * when patterns is null.
	 */
	static Vector gatherExtractedWords(Vector patterns) {
		Vector extractedWords=null;

		if (patterns!=null) {
			for (Enumeration e=patterns.elements(); e.hasMoreElements();) {
				ExtractionPattern ep=(ExtractionPattern)e.nextElement();
				Vector words=ObjectInfoWrapper.getObjects(ep.wordCountWrappers);
				extractedWords=VUtils.appendIfNot(extractedWords, words);
			}
		}
		return extractedWords;
	}
	
	/**
	 * RlogF is (F/N)*ln F, where F is how many extractions hit the given words and N is
	 * totalWordCount. For example, F=4 and N=10 gives 0.4*1.386≈0.55, while F=1 scores 0 whatever
	 * N is.
	 */
	float calculateRLogF(Vector words) {
		int extractedCount=0;
		for (Enumeration e=words.elements(); e.hasMoreElements();) {
			String word=(String)e.nextElement();
			extractedCount+=ObjectInfoWrapper.getCount(this.wordCountWrappers, word);
		}
		double targetExtractedCount=(new Double(extractedCount)).doubleValue();
		double totalExtractedCount=(new Double(this.totalWordCount)).doubleValue();
		double score=((double)(targetExtractedCount/totalExtractedCount))*(Math.log(targetExtractedCount));
		return (new Float(score)).floatValue();
	}

	/**
	 * Subtracts the word's best relevance to any other lexicon from its relevance to this one. For
	 * example, 0.8 here with 0.5 and 0.3 elsewhere gives 0.3, and the result can be negative.
	 */
	static float calculateAdjustedWordRelevance(Autoslot ps, Vector lexicon, Vector lexicons, String word) {
		float relevance=calculateWordRelevance(ps, lexicon, word);
		float bestOtherRelevance=0f;
		
		if (lexicons!=null && lexicons.size()>1)
			for (Enumeration e=lexicons.elements(); e.hasMoreElements();) {
				Vector otherLexicon=(Vector)e.nextElement();
				// Vector.equals compares contents, so another lexicon with the same words is
				// skipped like this one.
				if (!otherLexicon.equals(lexicon)) {
					float otherRelevance=calculateWordRelevance(ps, otherLexicon, word);
					if (otherRelevance>bestOtherRelevance)
						bestOtherRelevance=otherRelevance;
				}
			}
		relevance-=bestOtherRelevance;

		return relevance;
	}
	
	/**
	 * Averages, over every pattern that extracts the word, the natural log of one plus the number
	 * of distinct lexicon words that pattern also extracted. A word with no patterns scores 0.
	 */
	static float calculateWordRelevance(Autoslot ps, Vector lexicon, String word) {
		float wordScore=0f;
		
		Vector patternsThatExtractWord=(Vector)ps.wordPatternHash.get(word);
		if (patternsThatExtractWord!=null) {
			double logsum=0;
			double numberOfPatternsThatExtractWord=(new Double(patternsThatExtractWord.size())).doubleValue();
			for (Enumeration e=patternsThatExtractWord.elements(); e.hasMoreElements();) {
				ExtractionPattern ep=(ExtractionPattern)e.nextElement();
				double distinctCount=0;
				for (Enumeration we=lexicon.elements(); we.hasMoreElements();) {
					String lword=(String)we.nextElement();
					int count=ObjectInfoWrapper.getCount(ep.wordCountWrappers, lword);
					if (count>0)
						distinctCount+=1d;
				}
				// Adding one keeps the log at 0 for a pattern with no lexicon words. For two
				// patterns with 2 and 0 lexicon words, (ln3+ln1)/2≈0.55.
				double dcount=(new Double(distinctCount+1d)).doubleValue();
				logsum+=Math.log(dcount);
			}
			double avgLog=logsum/numberOfPatternsThatExtractWord;
			wordScore=(new Float(avgLog)).floatValue();
			// Capped at 0.99 so the score stays below 1.
			if (wordScore>0.99f)
				wordScore=0.99f;
		}
		
		return wordScore;
	}
	
	// sorts first if doSort is set
	static float normalizeRelevance(Vector wrappers, float relevance, boolean doSort) {
		float normalizedRelevance=relevance;
		
		if (doSort) 
			Collections.sort(wrappers, new ObjectInfoWrapper.ValueSorter());
		// An empty wrappers vector makes firstElement throw NoSuchElementException.
		float ceiling=((ObjectInfoWrapper)wrappers.firstElement()).value;
		float floor=((ObjectInfoWrapper)wrappers.lastElement()).value;
		// When all values are equal, or the order is reversed, relevance is returned unchanged
		// rather than dividing by zero or a negative span.
		if (ceiling>floor) 
			normalizedRelevance=(relevance-floor)/(ceiling-floor);
		
		return normalizedRelevance;
	}
	
	static float normalizeRelevance(float relevance, float ceiling, float floor) {
		float normalizedRelevance=relevance;

		if (ceiling>floor) 
			normalizedRelevance=(relevance-floor)/(ceiling-floor);
		
		return normalizedRelevance;
	}

	/**
	 * Equality and hashCode both follow ptoken, so patterns are identified by signature alone.
	 */
	public boolean equals(Object o) {
		if (o instanceof ExtractionPattern) {
			ExtractionPattern ep=(ExtractionPattern)o;
			return this.ptoken.equals(ep.ptoken);
		} else
			return false;
	}

	/**
	 * Returns null when no patterns were found; otherwise each pattern becomes a rule of a fresh
	 * grammar, indexed by both tokens, with its own and its components' hash links stored.
	 */
	public static Grammar createExtractionPatternGrammar(Autoslot ps){
		Grammar grammar=null;

		ExtractionPattern.gatherExtractionPatterns(ps);

		if (ps.patternHash.size()>0) {
			grammar=new Grammar();

			for (Enumeration e=ps.patternHash.elements(); e.hasMoreElements();) {
				ExtractionPattern newrule=(ExtractionPattern)e.nextElement();
				newrule.grammar=grammar;
				grammar.rules.add(newrule);
				grammar.tokenRuleHash.put(newrule.ptoken, newrule);
				grammar.tokenRuleHash.put(newrule.sourcePtoken, newrule);
				newrule.storeHashLinks();
				for (Enumeration ce=newrule.components.elements(); ce.hasMoreElements();) {
					GrammarRuleComponent newcomp=(GrammarRuleComponent)ce.nextElement();
					newcomp.storeHashLinks();
				}
			}

			// import just the most useful rule prototypes
			grammar.importRulesFrom(KnowledgeBase.KB.grammar, simpleBridgeRuleTypes);
		}
		
		return grammar;
	}
	
 	 //----- STATICS -----//

	public static void gatherExtractionPatterns(Autoslot ps){
		// A filled wordPatternHash means patterns were already gathered for this Autoslot, so the
		// work runs once.
		if (!ps.wordPatternHash.isEmpty()) 
			return;
		
		ExtractionPattern.initialize();
		for (Enumeration e=ps.documents.elements(); e.hasMoreElements();) {
			Document doc=(Document)e.nextElement();
			doc.analyzeSentences();
			if (doc.getAllSentences()!=null)
				for (Enumeration se=doc.getAllSentences().elements(); se.hasMoreElements();) {
					Sentence sent=(Sentence)se.nextElement();
					sent.parse();
					Vector allPhrases=new Vector(sent.parse.allPhrases);
					// Phrases are visited shortest first.
					Collections.sort(allPhrases, new Phrase.LengthSorterAscending());
					for (Enumeration pe=allPhrases.elements(); pe.hasMoreElements();) {
						Phrase phrase=(Phrase)pe.nextElement();
						ExtractionPattern.extractPatterns(ps, sent, phrase);
					}
					// The parse is dropped once its patterns are taken, so parses of all documents
					// are not held at once.
					sent.parse=null;
				}
		}

		for (Enumeration e=ps.patternHash.elements(); e.hasMoreElements();) {
			ExtractionPattern ep=(ExtractionPattern)e.nextElement();
			// Totals are taken before removeCoveringPatterns, so RlogF denominators still include
			// the covering words removed below.
			ep.totalWordCount=ObjectInfoWrapper.total(ep.wordCountWrappers);
		}

		// remove all words from patterns that include covering (overlapping) words
		ExtractionPattern.removeCoveringPatterns(ps.wordPatternHash);
		
		for (Enumeration e=ps.wordPatternHash.keys(); e.hasMoreElements();) {
			String word=(String)e.nextElement();
			Vector patterns=(Vector)ps.wordPatternHash.get(word);
			System.out.println("Word="+word);
			for (Enumeration pe=patterns.elements(); pe.hasMoreElements();) {
				ExtractionPattern pattern=(ExtractionPattern)pe.nextElement();
				System.out.println("\t"+pattern);
			}
		}

	}

	/**
	 * A qualifying phrase yields one pattern per non-inflection child, each with a different child
	 * starred; repeated signatures reuse the stored pattern and only raise its count for the
	 * anchor word.
	 */
	public static void extractPatterns(Autoslot ps, Sentence sentence, Phrase phrase){
Phrase anchor=null;
		if (ExtractionPattern.canExtractPattern(phrase)) {
			for (Enumeration e=phrase.children.elements(); e.hasMoreElements();) {
				Phrase cphrase=(Phrase)e.nextElement();
				if (canUseAsAnchor(cphrase)) {
					anchor=cphrase;
					String ptoken=createSignature(phrase, anchor);
					ExtractionPattern ep=(ExtractionPattern)ps.patternHash.get(ptoken);
					if (ep==null) {
						ep=new ExtractionPattern(phrase, anchor);
						ps.patternHash.put(ptoken, ep);
					}
					String word=ExtractionPattern.getPhraseString(cphrase);
					ep.wordCountWrappers=ObjectInfoWrapper.increment(ep.wordCountWrappers, word);
					// These hashes link word to pattern, word to sentence and sentence to word,
					// and the scoring statics later read the word-to-pattern links.
					VUtils.pushIfNotHashVector(ps.wordPatternHash, word, ep);
					VUtils.pushIfNotHashVector(ps.wordSentenceHash, word, sentence);
					VUtils.pushIfNotHashVector(ps.sentenceWordHash, sentence, word);
				}
			}
		}
	}

	/**
	 * For each pattern, a word that contains a shorter word from the same pattern is removed. For
	 * example, "chest pain" goes when "pain" is also extracted. The word index is then rebuilt to
	 * match.
	 */
	public static void removeCoveringPatterns(Hashtable wordPatternHash) {
		// drop words that contain a shorter word extracted by the same pattern
		Vector patterns=VUtils.flatten(HUtils.getElements(wordPatternHash));
		patterns=VUtils.removeDuplicates(patterns);
		for (Enumeration e=patterns.elements(); e.hasMoreElements();) {
			ExtractionPattern ep=(ExtractionPattern)e.nextElement();
			Vector words=ObjectInfoWrapper.getObjects(ep.wordCountWrappers);
			Collections.sort(words, new StrUtils.LengthSorterAscending());
			Vector coveringWords=null;
			// Words are sorted by length, so only later words can contain the current one. A word
			// already marked covering is not tested again, because its own substrings also lie in
			// the shorter word that marked it.
			for (int i=0; i<words.size(); i++) {
				String word=(String)words.elementAt(i);
				if (coveringWords==null || !coveringWords.contains(word))
					for (int j=i+1; j<words.size(); j++) {
						String otherWord=(String)words.elementAt(j);
						if (otherWord.indexOf(word)>=0)
							coveringWords=VUtils.add(coveringWords, otherWord);
					}
			}
			if (coveringWords!=null) 
				for (Enumeration cwe=coveringWords.elements(); cwe.hasMoreElements();) {
					String word=(String)cwe.nextElement();
					ObjectInfoWrapper wrapper=ObjectInfoWrapper.find(word, ep.wordCountWrappers);
					ep.wordCountWrappers.remove(wrapper);
				}
		}
		for (Enumeration e=wordPatternHash.keys(); e.hasMoreElements();) {
			String word=(String)e.nextElement();
			Vector pv=(Vector)wordPatternHash.get(word);
			// Iterates over a copy so patterns can be removed from pv; words left with no pattern
			// are dropped from the hash.
			for (Enumeration ve=(new Vector(pv)).elements(); ve.hasMoreElements();) {
				ExtractionPattern pe=(ExtractionPattern)ve.nextElement();
				if (ObjectInfoWrapper.find(word, pe.wordCountWrappers)==null) 
					pv.remove(pe);
			}
			if (pv.isEmpty())
				wordPatternHash.remove(word);
		}
	}
	
	/**
	 * A phrase qualifies when its rule type is listed, it has at least two children, every child
	 * is at most four long, and at least one child is not an inflection.
	 */
	public static boolean canExtractPattern(Phrase phrase){
		boolean canExtract=false;

		if (phrase.rule!=null && phrase.rule.ptoken!=null) {
			if (phrase.children!=null && phrase.children.size()>=2 && ExtractionPattern.validRuleTypeHash.get(phrase.rule.sourcePtoken)!=null) {
				boolean foundanchor=false;
				for (Enumeration e=phrase.children.elements(); e.hasMoreElements();) {
					Phrase cphrase=(Phrase)e.nextElement();
					// use only very short phrases
					if (cphrase.length>4)
						return false;
					if (ExtractionPattern.canUseAsAnchor(cphrase))
						foundanchor=true;
				}
				canExtract=foundanchor;
			}
		}

		return canExtract;
	}

	// inflection phrases cannot serve as anchors
	static boolean canUseAsAnchor(Phrase cphrase){
		return (!"infl".equals(cphrase.ptype));
	}

	/**
	 * Rebuilds the rule-type lookup from validRuleTypes, mapping each type to itself so presence
	 * is a non-null get.
	 */
	public static void initialize(){
		ExtractionPattern.validRuleTypeHash=new Hashtable();
		for (int i=0; i<ExtractionPattern.validRuleTypes.length; i++)
			ExtractionPattern.validRuleTypeHash.put(ExtractionPattern.validRuleTypes[i], ExtractionPattern.validRuleTypes[i]);
	}

public int hashCode() { return ptoken.hashCode(); }

}
