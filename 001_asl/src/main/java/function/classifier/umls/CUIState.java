/*
 * Represents the classifier state of a CUIStructure, named by its concatenated words, typed from
 * the structure's type info, and carrying the relevant types of every structure linked to any of
 * its words. A single-word state also attaches itself to that word and to its structure's
 * inputStates, which is how getCUIState and CUIStructure later find it. getRelevantType caches the
 * first collected type.
 */
package function.classifier.umls;

import function.classifier.ClassifierState;
import function.classifier.ClassifierStateInstance;
import function.classifier.UnderspecifiedClassifierState;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import lexicon.Word;

import utilities.StrUtils;
import utilities.VUtils;

public class CUIState extends ClassifierState
{
    public CUIStructure cuiStructure = null;
    /**
     * Holds each type at most once; getRelevantType takes its first entry.
     */
    public Vector relevantTypes = null;
    public TypeConstant relevantType = null;

    public static ClassifierStateInstance underspecifiedClassifierStateInstance =
            new ClassifierStateInstance(new UnderspecifiedClassifierState());

    public CUIState(CUIStructure cuiStructure_) {
        cuiStructure = cuiStructure_;
        if (cuiStructure_.typeInfo != null) {
            type = cuiStructure_.typeInfo.term.getType();
        }
        name = Word.stringListConcat(cuiStructure.words);
        // handle case where CUIState is being created for Word
        if (cuiStructure.words.size() == 1) {
            setWord((Word)cuiStructure.words.firstElement());
            getWord().addState(this);
            cuiStructure.inputStates = VUtils.add(cuiStructure.inputStates,this);
            setIsWord(true);
        }

        // Reads word.CUIPhrases, which CUIStructure's constructor fills for the word variants
        // before it builds this summary state, so the new structure's own type is among those
        // considered.
        Enumeration e = cuiStructure.words.elements();
        while (e.hasMoreElements()) {
            Word word = (Word)e.nextElement();
            Enumeration cpe = word.CUIPhrases.elements();
            while (cpe.hasMoreElements()) {
                CUIStructure cp = (CUIStructure)cpe.nextElement();
                if (cp.getType() != null && cp.getType().isRelevant())
                    relevantTypes = VUtils.addIfNot(relevantTypes,cp.getType());
            }
        }

        getRelevantType();
    }

    @Override
    public TypeConstant getRelevantType() {
        // Once set, the cached type is not recomputed, so types added to relevantTypes afterwards
        // do not change it.
        if (relevantType == null && relevantTypes != null) {
            relevantType = (TypeConstant)relevantTypes.firstElement();
        }
        return relevantType;
    }

    /**
     * Returns the first CUIState among the word's states, or null when the word has no states or
     * none is a CUIState.
     */
    public static CUIState getCUIState(Word word) {
        CUIState cstate = null;
        if (word.states != null) {
            Enumeration e = word.states.elements();
            while (e.hasMoreElements()) {
                ClassifierState cs = (ClassifierState)e.nextElement();
                if (cs instanceof CUIState) {
                    cstate = (CUIState)cs; break;
                }
            }
        }
        return cstate;
    }

    public boolean isSpecific() {
        return isComplete();
    }

    @Override
    public String toString() {return StrUtils.stringListConcat(cuiStructure.words,":");}

    @Override
    public Vector getRelevantTypes() { return relevantTypes; }
}
