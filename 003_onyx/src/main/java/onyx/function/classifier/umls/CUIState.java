/*
 * Classifier state that CUIStructure builds as its summary state. The constructor names the state
 * after the structure's words and attaches it to the word when there is only one. It then gathers
 * relevant types from every CUI phrase that contains any of the structure's words. getRelevantType
 * caches the first of those types. getCUIState finds a word's CUI state, and copyToBNState turns
 * this state into a BNState that carries only the name.
 */
package onyx.function.classifier.umls;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;
import onyx.document.lexicon.Word;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateInstance;
import onyx.function.classifier.UnderspecifiedClassifierState;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class CUIState extends ClassifierState {
  public CUIStructure cuiStructure = null;
  public Vector relevantTypes = null;
  public TypeConstant relevantType = null; 
  
  /**
   * Named placeholder state that has no CUI structure.
   */
  static CUIState unspecifiedCUIState = new CUIState("UnspecifiedCUIState");
  public static ClassifierStateInstance underspecifiedClassifierStateInstance = new ClassifierStateInstance(new UnderspecifiedClassifierState());

  public CUIState (String name) {
    this.name = name;
  }
  
  public CUIState(CUIStructure cuiStructure) {
    super();
    this.cuiStructure = cuiStructure;
    if (cuiStructure.typeInfo != null)
      type = (TypeConstant)cuiStructure.typeInfo.term.getType();
    name = Word.stringListConcat(cuiStructure.words);
    // For a single-word structure this becomes the word's own state: it is added to the word's
    // states and to the structure's inputStates, and marked as a word.
    if (cuiStructure.words.size() == 1) { 
      setWord((Word)cuiStructure.words.firstElement());
      getWord().addState(this);
      cuiStructure.inputStates = VUtils.add(cuiStructure.inputStates, this);
      setIsWord(true);
    }
    // Types are taken from all CUI phrases of every word, so a multi-word structure also collects
    // types from other phrases its words belong to.
    Enumeration e = cuiStructure.getWords().elements();
    while (e.hasMoreElements()) {
      Word word = (Word)e.nextElement();
      Enumeration ce = word.getCUIPhrases().elements();
      while (ce.hasMoreElements()) {
        CUIStructure cp = (CUIStructure)ce.nextElement();
        if (cp.getType() != null) {
          if (cp.getType().isRelevant())
            relevantTypes = VUtils.addIfNot(relevantTypes, cp.getType());
        }  
      }
    }
    getRelevantType();
  }
  
  /**
   * Caches the first relevant type on the first call that finds any; later additions to
   * relevantTypes do not replace it once it is set.
   */
  public TypeConstant getRelevantType() {
    if (relevantType == null) {
      if (relevantTypes != null)
        relevantType = (TypeConstant)relevantTypes.firstElement();
    }
    return(relevantType);
  }

  public Vector getRelevantTypes() {
    return(relevantTypes);
  }

  /**
   * Returns the first CUIState among the word's states, or null if the word has none.
   */
  public static CUIState getCUIState(Word word) {
    if (word.states != null) {
      Enumeration e = word.states.elements();
      while (e.hasMoreElements()) {
        ClassifierState state = (ClassifierState)e.nextElement();
        if (state instanceof CUIState) 
          return((CUIState)state);
      }
    }
    return(null);
  }
  
  /**
   * Specific means the same as complete.
   */
  public boolean isSpecific() {
    return(isComplete());
  }
  
  public String toString() {
    return (StrUtils.stringListConcat(cuiStructure.words, ":"));
  }
  
  /**
   * Only the name is copied.
   */
  public BNState copyToBNState() {
    BNState state = new BNState();
    state.setName(this.name);
    return(state);
  }
  
}
