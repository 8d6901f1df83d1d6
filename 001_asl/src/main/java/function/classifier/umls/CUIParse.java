/*
 * Parses a sentence with a CUIClassifier, and separately scans token sequences for condition
 * concepts. linearInterpretedPhraseSearch grows a phrase interpretation one string definition at a
 * time, unifying each candidate's BNTree with the interpretation's tree and recursing on each
 * success. getDiseases greedily takes the longest word span at each position that maps to a
 * condition CUIStructure and returns tree wrappers carrying the span's start and end offsets.
 */
package function.classifier.umls;

import asl.expression.term.Domain;

import function.classifier.ClassifierStateWrapper;
import function.classifier.ClassifierTree;
import function.classifier.ClassifierTreeWrapper;
import function.classifier.conceptmodel.BNTree;

import grammar.Grammar;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.umls.UMLSTypeConstant;

import parse.sentence.LinearPhraseInterp;
import parse.sentence.Parse;
import parse.sentence.StringDef;

import tokenizer.Token;

import utilities.VUtils;

public class CUIParse extends Parse
{

	public CUIParse(Domain domain, String sentence) {
		super(domain, sentence);
		classifier = new CUIClassifier();
	}

	@Override
	public void linearInterpretedPhraseSearch(LinearPhraseInterp interp, Vector allinterps)
	{
		// Every interpretation reached is recorded before it is extended, so partial phrases end
		// up in allinterps as well as the longest ones.
		allinterps.add(interp);
		StringDef lastsd = (StringDef)interp.stringdefs.lastElement();
		// Extension stops once the last definition ends at the sentence's final position.
		if ((lastsd.end + 1) < length)
		{
			Vector slot = (Vector)definedStringDefs.elementAt(lastsd.end+1);
			if (slot.size() > 0)
			{
				Enumeration e = slot.elements();
				while (e.hasMoreElements())
				{
					StringDef nextsd = (StringDef)e.nextElement();
					// A candidate must be unlocked and either have a valid linear phrase type or
					// be a preposition when the phrase has none yet; each of its state wrappers
					// starts a new branch when unification returns a non-null tree.
					if ((!nextsd.locked) && (VUtils.containsAny(nextsd.types,Grammar.VALID_LINEAR_PHRASE_TYPES) ||
							(!interp.containsPreposition && nextsd.isPreposition()))) {

						Enumeration se = nextsd.states.elements();
						while (se.hasMoreElements()) {
							ClassifierStateWrapper sw = (ClassifierStateWrapper)se.nextElement();
							BNTree tree = (BNTree)BNTree.create(sw.states);
							BNTree newtree = (BNTree)tree.unify(interp.bntree, tree);
							if (newtree != null) {
								LinearPhraseInterp newinterp = new LinearPhraseInterp(newtree, interp, nextsd);
								linearInterpretedPhraseSearch(newinterp, allinterps);
							}
						}
					}
				}
				// Returning here means the indexed fallback below runs only when no definitions
				// were defined at the next position.
				return;
			}
			else  slot = (Vector)indexedStringDefs.elementAt(lastsd.end+1);
			// Only the first indexed definition is looked at; a determiner, or a first
			// preposition, is absorbed with the tree left unchanged.
			StringDef nextsd = (StringDef)slot.firstElement();
			if ((nextsd.isPreposition() && !interp.containsPreposition) || nextsd.isDeterminant()) {
				LinearPhraseInterp newinterp = new LinearPhraseInterp(interp.bntree, interp, nextsd);
				linearInterpretedPhraseSearch(newinterp, allinterps);
			}
		}
	}

	/**
	 * For each start i, spans are tried from the end of the list back to i, and the first whose
	 * tokens all have words and map to a covering condition structure is taken. Setting i = j
	 * makes the outer loop resume right after the match, so matches never overlap: with tokens a,
	 * b, c and a match on b..c at i = 1, i becomes 2 and the loop ends at 3. Returns null when
	 * nothing matches.
	 */
	public static Vector getDiseases(Vector wordTokens) {
		Vector wrappers = null;
		ClassifierTree.initialize();
		for (int i=0; i<wordTokens.size(); i++) {
			boolean found = false;
			// longest span starting at i that is covered by a condition structure
			for (int j=wordTokens.size()-1; !found && j >= i; j--) {
				Vector tokens = VUtils.subVector(wordTokens, i, j+1);
				Vector words = VUtils.gatherFields(tokens, "word");
				if (!VUtils.containsNull(words))
				{
					CUIStructure cp = UMLSStructures.getUMLSStructures().getCoveringCUIStructure(words);
					if (cp != null && ((UMLSTypeConstant)cp.getType()).isCondition()) {
						i = j;
						found = true;
						CUITemplate template = new CUITemplate(cp, words);
						CUITree tree = new CUITree(template);
						Token first = (Token)tokens.firstElement();
						Token last = (Token)tokens.lastElement();
						ClassifierTreeWrapper wrapper =
							new ClassifierTreeWrapper(tree, first.start, last.end);
						wrappers = VUtils.add(wrappers, wrapper);
					}
				}
			}
		}
		return wrappers;
	}
}
