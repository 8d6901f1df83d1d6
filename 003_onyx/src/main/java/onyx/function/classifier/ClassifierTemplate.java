/*
 * Binds a classifier to a vector of input states and serves as a node in a discrimination tree.
 * Nodes are indexed by two keys built from term IDs: a full key that includes the template's type,
 * and a partial key that leaves out the type and any stub BNState inputs. unify merges two
 * templates by combining their inputs and asking the owning classifier to build a new template
 * from the result. The other fields are only stored and returned for callers.
 */
package onyx.function.classifier;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;

import onyx.function.classifier.conceptmodel.BNState;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import onyx.parser.parse.sentence.Phrase;

import onyx.asl.ontology.TypeConstant;

import onyx.utilities.VUtils;

/**
* A representation of an instantiation ("binding") of a Classifier's
* "input slot", used as a node in a discrimination tree.
*/
public class ClassifierTemplate extends ObjConstant {

    public Classifier 			classifier 		= null;
    public Vector<ClassifierState>			input 				= null;
    public ClassifierStateInstance		summaryState	= null;
    /**
     * Both word-input flags are set only through their setters; nothing here derives them from
     * input.
     */
    public boolean				hasWordInputs 	= false;
  public boolean hasNonStubWordInputs = false;
    
    public ClassifierStateInstance		topicHeadState  = null;
  
  /**
  * Constructor.
  */
public ClassifierTemplate() {
super();
}

    /**
* Constructor.
* @param tc term type of this expression
*/
public ClassifierTemplate(TypeConstant tc) {
  super(tc);
}
  
  // Classifier-related ------------------------------
  
  /**
  * Create signature for discrimination tree node.
  */
  public void createSignature() {
    // Once a signature exists, getFullKey reads it back, so calling this again after setInput
    // keeps the old key.
    signature = new Signature(ClassifierTemplate.class, getFullKey());
  }

  /**
  * Key for discrimination tree.
  */
  public Vector getFullKey() {
    // The signature's content is copied, so changes to the returned vector do not alter the
    // signature.
    if (signature != null) return new Vector((Vector)getSignature().getContent());
    else return getFullKey(getType(), input);
    }
    
    public static Vector getFullKey (TypeConstant type, Vector states) {
    // For example, type ID 7 with input IDs 5 and 3 gives [7,5,3], which sorts to [3,5,7]. The
    // type ID ends up wherever it sorts, not at a fixed position.
    Vector ids = VUtils.listify(new Integer(type.termID));
    if (states != null) {
    ClassifierState state;
      Enumeration e = states.elements();
      while (e.hasMoreElements()) {
        state = (ClassifierState)e.nextElement();
      ids = VUtils.add(ids, new Integer(state.termID));
    }
  } // sorted so the key does not depend on input order
  Collections.sort(ids);
  return ids;
  }
  
  /*
  * Key for discrimination tree.  Disregards type constant and stub states.
  */
  public Vector getPartialKey() {
    // Computed on first call only; a later setInput does not refresh the cached key.
    if (partialKey == null) partialKey = getPartialKey(getType(), input);
    return partialKey;
  }
  
    public static Vector getPartialKey (TypeConstant type, Vector states) {
    Vector ids = null;
    if (states != null) {
    ClassifierState state;
      // Null input yields null, but input made up only of stubs yields an empty vector. For
      // example, stub 9 plus states 4 and 2 gives [2,4].
      ids = new Vector(0);
      Enumeration e = states.elements();
      while (e.hasMoreElements()) {
        state = (ClassifierState)e.nextElement();
        if (state instanceof BNState) {
          BNState bnstate = (BNState)state;
            if (bnstate.isStub()) continue;
        }
      ids = VUtils.add(ids, new Integer(state.termID));
    }
    Collections.sort(ids);
  }
  return ids;
  }

    public Expression unify (Expression e1, Expression e2) {
    Term t1 = (Term)e1;
    Term t2 = (Term)e2;
    // The checks run in order: equal terms, then terms of different types (resolved by
    // mostSpecific), then an empty side yielding the other, then two templates. Any other pair
    // fails with null.
    if (e1.equals(e2)) return e1;
    else if (!Term.sameType(t1,t2)) {
        return mostSpecific(t1,t2);
    } else if (t1.isEmpty()) {
      return t2;
    } else if (t2.isEmpty()) {
      return t1;
    } else if ((t1 instanceof ClassifierTemplate) && (t2 instanceof ClassifierTemplate)) {
      ClassifierTemplate ct1 = (ClassifierTemplate)t1;
      ClassifierTemplate ct2 = (ClassifierTemplate)t2;
      Vector input = ct1.combineInputs(ct1,ct2);
      if (input != null) {
        // The combined vector is passed as both arguments, so both parameters receive the same
        // instance.
        ClassifierTemplate template = ct1.classifier.createTemplate(input,input);
        return template;
      } else return null;
    } else return null;
  }

  /**
  * Custom behavior to be overridden in subclasses.
  */
  public Vector combineInputs (ClassifierTemplate ct1, ClassifierTemplate ct2) {
    // Gives ct1's inputs followed by ct2's. An override that returns null makes unify fail.
    return VUtils.append(ct1.input, ct2.input);
  }

    /**
    * Determine how similar this template is to another one.  By default
    * the similarity is always 1.
    */
    public float calculateSimilarity (ClassifierTemplate template2) {
    return 1.0f;
  }
  
    public Vector gatherInstantiableStates () {
    // By default, every input state counts as instantiable.
    return getInput();
  }
  
  // Getters/setters ---------------------------------------------
  
  public Classifier getClassifier () {
    return classifier;
  }
  
    public void setClassifier (Classifier classifier) {
    this.classifier = classifier;
  }
  
    public Vector<ClassifierState> getInput () {
    return input;
  }
  
    public void setInput (Vector<ClassifierState> input) {
    this.input = input;
  }
  
    public ClassifierStateInstance getSummaryState () {
    return summaryState;
  }
  
    public void setSummaryState (ClassifierStateInstance summaryState) {
    this.summaryState = summaryState;
  }
  
    public boolean hasWordInputs () {
    return hasWordInputs;
  }
  
    public void setHasWordInputs (boolean hasWordInputs) {
    this.hasWordInputs = hasWordInputs;
  }
  
    public ClassifierStateInstance getTopicHeadState () {
    return topicHeadState;
  }
  
    public void setTopicHeadState (ClassifierStateInstance topicHeadState) {
    this.topicHeadState = topicHeadState;
  }

  public boolean hasNonStubWordInputs () { return hasNonStubWordInputs; }
  public void setHasNonStubWordInputs (boolean value) { hasNonStubWordInputs = value; }
  

  public void storeInterpHash(Phrase phrase) {
    // The phrase's parse records this template against the phrase.
    phrase.getParse().storeCoveringPhraseHash(phrase, this);
  }
} // ClassifierTemplate
