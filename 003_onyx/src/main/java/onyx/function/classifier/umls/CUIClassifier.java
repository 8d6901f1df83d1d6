/*
 * Classifies text with UMLS concept structures. It builds CUITemplate objects from a state list or
 * a CUIStructure, and reuses any template already registered under the same key through
 * Signature.get. It then builds CUITree objects from those templates. Every constructor points
 * classifierTree at one shared static tree and takes the ontology from the UMLSStructures
 * singleton. getPhraseWrappedStates looks a string up in the current lexicon and wraps each of its
 * qualifying CUI states with the caller's offsets.
 */
package onyx.function.classifier.umls;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Signature;
import onyx.asl.expression.term.Domain;
import onyx.asl.ontology.umls.UMLSTypeConstant;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.Classifier;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.ClassifierTemplate;
import onyx.function.classifier.ClassifierTree;
import onyx.utilities.VUtils;

public class CUIClassifier extends Classifier {
  /**
   * Shared tree that both constructors assign as classifierTree, so every CUIClassifier built here
   * works on this same tree.
   */
  public static CUITree staticCUITree = new CUITree();
  public static CUIClassifier staticCUIClassifier = new CUIClassifier();

  public CUIClassifier() {
    classifierTree = staticCUITree;
    ontology = UMLSStructures.getUMLSStructures().ontology;
  }
  
  public CUIClassifier(UMLSTypeConstant type) {
    super(type);
    classifierTree = staticCUITree;
    ontology = UMLSStructures.getUMLSStructures().ontology;
  }
  
  /**
   * Rebuilds the shared tree and classifier only if staticCUIClassifier has been set to null;
   * otherwise it returns the instance created when the class loaded.
   */
  public static CUIClassifier getStaticCUIClassifier() {
    if (staticCUIClassifier == null) {
      staticCUITree = new CUITree();
      staticCUIClassifier = new CUIClassifier();
    }
    return(staticCUIClassifier);
  }
  
  /**
   * Dispatches on the runtime type of o. A Vector is used as the state list and the states
   * argument is ignored; a CUIStructure builds or reuses a template; a CUITemplate is returned
   * unchanged. Any other object yields null.
   */
  public ClassifierTemplate createTemplate(Object o, Vector states) {
    ClassifierTemplate template = null;
    if (o instanceof Vector) 
      template = createTemplate((Vector)o);
    else if (o instanceof CUIStructure) 
      template = createTemplate((CUIStructure)o, states);
    else if (o instanceof CUITemplate) 
      template = (ClassifierTemplate)o;
    return(template);
  }

  private ClassifierTemplate createTemplate(Vector states) {      
    Vector key = ClassifierTemplate.getFullKey(getType(), states);
    CUITemplate template = (CUITemplate)Signature.get(ClassifierTemplate.class, key);
    if (template == null) 
    {
      // On a cache miss a template is built only when UMLSStructures finds a common structure for
      // the states; otherwise null is returned.
      CUIStructure cp = UMLSStructures.getUMLSStructures().getMostCompleteCommonCUIStructure(states);
      if (cp != null)
        template = new CUITemplate(cp,  states);
    }
    return(template);
  }

  public ClassifierTemplate createTemplate(CUIStructure cs, Vector states) {
    // The cache key comes from cs.inputStates, not from the states argument; states is used only
    // when a new template has to be built.
    Vector key = ClassifierTemplate.getFullKey(getType(), cs.inputStates);
    CUITemplate template = (CUITemplate)Signature.get(ClassifierTemplate.class, key);
    if (template == null) 
      template = new CUITemplate(cs,  states);
    return(template);
  }

  public ClassifierTree createNewTree(ClassifierTemplate template) {
    CUITree tree = new CUITree ((CUITemplate)template);
    return(tree);
  }
  
  public Vector getPhraseWrappedStates(Domain domain, String str, int start, int end, int textStart, int textEnd) {
    Vector wrappers = null;
    Word word = Lexicon.currentLexicon.getWord(str);
    if (word != null) {
      Vector states = word.states;
      // When the word has no states of its own, its base word's states are used instead.
      if ((states == null) && (word.base != null))
        states = word.base.states;
      if (states != null) {
        Enumeration e = states.elements();
        while (e.hasMoreElements()) {
          ClassifierState state = (ClassifierState)e.nextElement();
          if (state instanceof CUIState) {
            // Only CUI states that have relevant types are wrapped, each in its own one-element
            // wrapper carrying start..end and textStart..textEnd. The result stays null when the
            // word is unknown or no state qualifies.
            if (((CUIState)state).relevantTypes != null) {
              ClassifierStateWrapper wrapper = new ClassifierStateWrapper(VUtils.listify(state), start, end, textStart, textEnd);
              wrappers = VUtils.add(wrappers, wrapper);
            }
          }  
        }
      }
    }
    return(wrappers);
  }
  
  public String toString() {
    return((new StringBuilder("<CUIClassifier: ")).append(getType()).append(">").toString());
  }
  
}
