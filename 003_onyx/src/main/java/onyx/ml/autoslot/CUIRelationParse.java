/*
 * Scans documents for pairs of UMLS concepts in one sentence whose types are conditions or
 * locations and are linked by an ontology type path, and extracts autoslot patterns from the parse
 * phrase covering each pair. One Autoslot collects patterns from all documents, and one table of
 * covering-phrase text lets each distinct phrase be used once across the whole run. Each accepted
 * pair is printed as found, and every collected pattern is printed at the end.
 */
package onyx.ml.autoslot;

import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.ontology.Ontology;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypePath;
import onyx.document.document.Document;
import onyx.document.document.Sentence;
import onyx.document.lexicon.Word;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.umls.CUIStructureWrapper;
import onyx.function.classifier.umls.UMLSStructures;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.parse.sentence.Phrase;

public class CUIRelationParse 
{

	public static void parseCUIRelations (Vector<Document>documents)
	{
		Hashtable<String,String>seenHash  = new Hashtable();
		Autoslot autoslot = new Autoslot();
		Ontology ontology = KnowledgeBase.KB.getUMLSOntology();
		//For each document, find all concepts
		for (Document document:documents)
		{
			// Sentences are analyzed and parsed before concept lookup, because the phrase lookups
			// below read each sentence's parse.
			document.analyzeSentencesNoHeader(); 
			Vector<Sentence>sentences = document.getAllSentences();
			for (Sentence sentence:sentences)
			{
				sentence.parse().doParse(false);
				Vector<CUIStructureWrapper>wrapperSet= UMLSStructures.getUMLSStructures().getCUIStructureWrappers(sentence.getTokens());
				if (wrapperSet != null && wrapperSet.size() > 1)
				{
					//Go through the wrappers
					for (int i=0;i<wrapperSet.size()-1;i++)
					{
						// Every unordered pair is tried once: three wrappers give the pairs (0,1),
						// (0,2) and (1,2).
						for (int j=i+1;j<wrapperSet.size();j++)
						{
							CUIStructureWrapper wrapper1 = wrapperSet.elementAt(i);
							CUIStructureWrapper wrapper2 = wrapperSet.elementAt(j);
							TypeConstant type1 = wrapper1.getCuiStructure().getType();
							TypeConstant type2 = wrapper2.getCuiStructure().getType();
							
							// Each concept is judged by the word of its last token.
							Token lasttoken1 = (Token)wrapper1.getTokens().lastElement();
							Token lasttoken2 = (Token)wrapper2.getTokens().lastElement();
							Word word1 = lasttoken1.getWord();
							Word word2 = lasttoken2.getWord();
							if (type1!=null && type2 !=null && isValidType(type1) && isValidType(type2) && isValidWord(word1) && isValidWord(word2))
							{
								// Pairs whose types have no path in the ontology are skipped.
								Vector<TypePath>paths = ontology.getTypePaths(wrapper1.getCuiStructure().getType(), wrapper2.getCuiStructure().getType());
								//We may not get a path because of "false" concepts.  Check the parse tree
								if (paths != null)
								{
									Vector<Phrase>wrapperPhrases1 = sentence.getParse().getPhrases(wrapper1.getTokenStart(), wrapper1.getTokenEnd());
									Vector<Phrase>wrapperPhrases2 = sentence.getParse().getPhrases(wrapper2.getTokenStart(), wrapper2.getTokenEnd());
									// The covering span runs from the first wrapper's start token
									// to the second wrapper's end token, and only the first phrase
									// found for it is used.
									Vector<Phrase>coveringPhrases = sentence.getParse().getPhrases(wrapper1.getTokenStart(), wrapper2.getTokenEnd());
									Phrase covering = (coveringPhrases!=null) ? coveringPhrases.firstElement():null;
									// Both concepts must map to phrases, and a covering phrase
									// holding a conjunct or with text already seen is skipped.
									if (wrapperPhrases1 != null && wrapperPhrases2 != null && covering != null && isValidCoveringPhrase(covering) && seenHash.get(covering.getString()) ==null)
									{
										seenHash.put(covering.getString(), covering.getString());
										//Assume a match.  
										ExtractionPattern.extractPatterns(autoslot, covering);
										System.out.println("Phrase1="+wrapper1.getText()+",Phrase2="+wrapper2.getText());
										
										System.out.println("\tPath="+paths.firstElement());
										System.out.println("\tConnecting phrase="+covering.getString());							
									}
								}
							}
						}
					}
				}
			}
		}
		
		//Print the extracted patterns
		Vector<ExtractionPattern>patterns = autoslot.getAllExtractionPatterns();
		if (patterns != null)
			for (ExtractionPattern pattern:patterns)
			{
				System.out.println(pattern);
			}	
	}
	
	static boolean isValidType (TypeConstant type)
	{
		//Allow conditions and locations
		if (!type.isCondition() && !type.isLocation())
			return false;
		return true;
	}
	
	/**
	 * By operator precedence the test reads (not noun and not adjective) or conjunct or determiner
	 * or modal, so a noun that is also tagged as a determiner is still rejected.
	 */
	static boolean isValidWord (Word word)
	{
		//Allow nouns and adjectives only
		if (!word.isNoun() && !word.isAdjective() || word.isConjunct() || word.isDet() || word.isModal())
			return false;
		return true;
	}
	
	static boolean isValidCoveringPhrase (Phrase phrase)
	{
		if (phrase.containsConjunct())
			return false;
		return true;
	}
}
