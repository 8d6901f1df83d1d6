/*
 * Parses a sentence with a CUIClassifier and finds UMLS condition phrases.
 * linearInterpretedPhraseSearch extends a linear phrase interpretation one string definition at a
 * time, unifying BNTree objects as it goes, and records every partial interpretation. getDiseases
 * scans a token list greedily: at each position it takes the longest span that UMLSStructures maps
 * to a condition, and wraps that span as a CUITree with its character offsets.
 */
package onyx.function.classifier.umls;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.asl.ontology.umls.UMLSTypeConstant;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.ClassifierTreeWrapper;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.parser.grammar.Grammar;
import onyx.parser.parse.sentence.LinearPhraseInterp;
import onyx.parser.parse.sentence.Parse;
import onyx.parser.parse.sentence.StringDef;
import onyx.utilities.VUtils;

public class CUIParse extends Parse {

  public CUIParse(Domain inputDomain, String inputSentence) {
    super(inputDomain, inputSentence);
    classifier = new CUIClassifier(); 
  }
  
  /**
   * interp is added to allinterps before it is extended, so every prefix along each path is kept,
   * not only the longest one. Extension looks at the position just after the last string
   * definition and recurses on each new interpretation.
   */
  public void linearInterpretedPhraseSearch(LinearPhraseInterp interp, Vector allinterps) {
    allinterps.add(interp);
    StringDef lastsd = (StringDef)interp.stringdefs.lastElement();
    // Recursion ends once the last definition reaches position length - 1.
    if (lastsd.end + 1 < length) {
      Vector slot = (Vector)definedStringDefs.elementAt(lastsd.end + 1);
      if (slot.size() > 0) {
        Enumeration e = slot.elements();
        while (e.hasMoreElements()) {
          StringDef nextsd  = (StringDef)e.nextElement();
          if (!nextsd.locked) {
            // A candidate must be unlocked and either have a valid linear phrase type, or be a
            // preposition while interp does not yet contain one.
            if (VUtils.containsAny(nextsd.types, Grammar.VALID_LINEAR_PHRASE_TYPES) ||
               ((!interp.containsPreposition) && nextsd.isPreposition())) {
              Enumeration se = nextsd.states.elements();
              while      (se.hasMoreElements()) {
                ClassifierStateWrapper sw = (ClassifierStateWrapper)se.nextElement(); 
                BNTree tree = (BNTree)BNTree.create(sw.states);
                // A null result from unify drops that state wrapper; each non-null tree starts its
                // own recursive branch.
                BNTree newtree = (BNTree)tree.unify(interp.bntree, tree);
                if (newtree != null) {
                  LinearPhraseInterp newinterp = new LinearPhraseInterp(newtree, interp, nextsd);
                  linearInterpretedPhraseSearch(newinterp, allinterps);
                }
              }  
            }
          }
        } 
        return;
      }
      else {
        // When there are no defined entries at the next position, the first indexed entry there
        // can still be absorbed, with interp's tree kept unchanged. This happens if the entry is a
        // determinant, or a preposition while interp has none yet.
        slot = (Vector)indexedStringDefs.elementAt(lastsd.end + 1);
        StringDef nextsd = (StringDef)slot.firstElement();
        if ((nextsd.isPreposition() && (!interp.containsPreposition)) || nextsd.isDeterminant()) {
          LinearPhraseInterp newinterp = new LinearPhraseInterp(interp.bntree, interp, nextsd);
          linearInterpretedPhraseSearch(newinterp, allinterps);
        }
      }  
    } 
  }

  /**
   * Calls ClassifierTree.initialize before scanning, and returns null when no condition phrase is
   * found.
   */
  public static Vector getDiseases(Vector wordTokens) {
    Vector wrappers = null;
    ClassifierTree.initialize(); 
    for (int i = 0; i < wordTokens.size(); i++) {
      boolean found = false;
      // Try the longest token span starting at i first.
      for (int j = (wordTokens.size() - 1); (!found) && (j >= i); j--) {
        Vector tokens = VUtils.subVector(wordTokens, i, j+1);
        Vector words = VUtils.gatherFields(tokens, "word");
        // A span is skipped if any of its tokens has no word.
        if (!VUtils.containsNull(words)) {
          CUIStructure cp = UMLSStructures.getUMLSStructures().getCoveringCUIStructure(words);
          // A span counts only if its covering structure exists and its type is a UMLS condition.
          if ((cp != null) && ((UMLSTypeConstant)cp.getType()).isCondition()) {
            // Setting i to j makes the outer i++ resume right after the matched span, so matches
            // never overlap. For example, with a match from i=1 to j=3, scanning resumes at i=4.
            i = j;
            found = true;
            CUITemplate template = new CUITemplate(cp, words);
            CUITree tree = new CUITree (template);
            Token first = (Token)tokens.firstElement();
            Token last = (Token)tokens.lastElement();
            // The wrapper's offsets run from the first token's start to the last token's end.
            ClassifierTreeWrapper wrapper = new ClassifierTreeWrapper(tree, first.start, last.end);
            wrappers = VUtils.add(wrappers, wrapper);
          }
        }  
      }
    }
    return(wrappers);
  }
  
}
