/*
 * A classifier state tied to a node; it is either a word, which carries a word-state probability,
 * or a concept, and it may have synonyms. Static helpers score a list of states by multiplying its
 * word probabilities and pick the best-scoring list. Equivalence matches states on the same node
 * by trimmed, case-insensitive name or by any shared synonym. Two comparators order states by name
 * or by descending probability.
 */
package onyx.function.classifier;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.FunctionInput;
import onyx.asl.ontology.TypeConstant;
import onyx.document.lexicon.Word;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.ml.autoslot.ProvisionalBNState;
import onyx.utilities.SetUtils;

public class ClassifierState extends FunctionInput {

public ClassifierNode node = null;

public boolean isWord = false;

public Word word = null;

/**
 * The default of zero leaves a word state out of the probability product.
 */
float wordStateProbability = 0;

Vector<String> synonyms = null;

public ClassifierState () {}

public ClassifierState (TypeConstant type) {
	super(type);
}

public ClassifierNode getNode() {
	return node;
}

public BNNode getBNNode() {
	return (BNNode)this.getNode();
}

public boolean isWord() {
	return isWord;
}

public boolean isConcept() {
	return !isWord;
}

public boolean canIgnoreInParse() {
	// Only provisional states that are not yet accepted may be skipped in a parse.
	if (this instanceof ProvisionalBNState) {
		ProvisionalBNState state = (ProvisionalBNState)this;
		if (! state.isAccepted())
			return true;
	}
	return false;
}

/**
 * Product of the positive word-state probabilities of the given states;
 * 0 if there are no states.
 */
public static float wordProbabilityProduct (Vector states) {
	// Concept states and non-positive probabilities are skipped, so a non-null list with none to
	// multiply yields 1; for word probabilities 0.5 and 0.4 the result is 0.2.
	float prob = 0;
	if (states != null) {
		prob = 1f;
		Enumeration e = states.elements();
	  while (e.hasMoreElements()) {
			ClassifierState state = (ClassifierState)e.nextElement();
			if (state.isWord() && state.wordStateProbability > 0) {
				prob = prob * state.wordStateProbability;
			}
	  }
	} 
	return prob;
}

public static Vector mostProbableStates (Vector sets) {
	Vector mostprobable = null;
	float maxprob = 0;
	Enumeration e = sets.elements();
  while (e.hasMoreElements()) {
  	Vector set = (Vector)e.nextElement();
  	float prob = ClassifierState.wordProbabilityProduct(set);
  	// A set must score strictly above the running maximum, so ties keep the earlier set, and the
  	// result is null when no set scores above 0; for products 0.2, 0.3 and 0.3, the second set
  	// wins.
  	if (prob > maxprob) {
  		maxprob = prob;
  		mostprobable = set;
  	}
  }
  return mostprobable;
}

public Word getWord() {
	return word;
}

public void setWord(Word word) {
	this.word = word;
}

public float getWordStateProbability() {
	return wordStateProbability;
}

public void setWordStateProbability(float wordStateProbability) {
	this.wordStateProbability = wordStateProbability;
}

public void setNode(ClassifierNode node) {
	this.node = node;
}

public void setIsWord(boolean isWord) {
	this.isWord = isWord;
}

public Vector<String> getSynonyms() {
	return synonyms;
}

public void setSynonyms(Vector synonyms) {
	this.synonyms = synonyms;
}

public boolean isNull() {
	// Any name containing the substring null counts, not only an exact match.
	if (this.name.indexOf("null")>=0) {
		return true;		
	} else {
		return false;
	}
}

public static boolean statesAreEquivalent (ClassifierState state1, ClassifierState state2) {
	// Two nulls return true here through the identity check.
	if (state1 == state2) {
		return true;
	} else if ((state1 == null && state2 != null) || 
		         (state1 != null && state2 == null)) {
		return false;		
	} else if (state1.node.equals(state2.node)) {
		
		// With equal nodes, names are compared lowercased and trimmed, so Fever and fever match;
		// failing that, any shared synonym makes the states equivalent.
		String name1 = state1.name.toLowerCase().trim();
		String name2 = state2.name.toLowerCase().trim();
		if (name1.equals(name2)) {
			return true;
		} 
		
		if (SetUtils.intersects(state1.getSynonyms(), state2.getSynonyms()))
			return true;

	} 
	
	return false;
}


public static class NameSorter implements java.util.Comparator{
   @Override
   public int compare(Object o1, Object o2){
   	ClassifierState s1 = (ClassifierState)o1;
   	ClassifierState s2 = (ClassifierState)o2;
   	// Full names are compared only when both states are BNState; mixed pairs fall back to plain
   	// names.
   	if (s1 instanceof BNState && s2 instanceof BNState) {
   		BNState bns1 = (BNState)s1;
   		BNState bns2 = (BNState)s2;
   		return bns1.fullName.compareTo(bns2.fullName);
   		
   	} else {
   		return s1.name.compareTo(s2.name);
   	}
   }
}

// Sorts in descending order of word-state probability
public static class WordStateProbabilitySorter implements java.util.Comparator{
  @Override
  public int compare(Object o1, Object o2){
      ClassifierState s1 = (ClassifierState)o1;
      ClassifierState s2 = (ClassifierState)o2;
      if(s1.wordStateProbability > s2.wordStateProbability){
          return -1;
      } else if (s1.wordStateProbability < s2.wordStateProbability) {
          return 1;
      } else {
          return 0;
      }
   }
}

}
