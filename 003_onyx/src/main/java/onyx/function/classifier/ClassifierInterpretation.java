/*
 * Rewrites a set of relation sentences into one interpretation whose subjects and modifiers are
 * classifier states, and keeps the sorted input states it was built from. Template arguments
 * become their summary state and add their instantiable states to the inputs. Other arguments
 * become underspecified states of the argument's type. Interpretations are made from a tree's
 * sentences, or one per nested sentence group of a case group. store and retrieve share a static
 * table keyed by the sorted input list.
 */
package onyx.function.classifier;

import java.util.Collections;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.SententialTerm;
import onyx.asl.expression.term.Term;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.utilities.VUtils;

/**
 *  This acts akin to a Sentence;
 *  @description  This records the set of ClassifierTree upper sentences that summarize a classification problem
 *
 */

public class ClassifierInterpretation extends SententialTerm {

ClassifierTree tree = null;

Vector<ClassifierState> inputStates = null;

static Hashtable classifierInterpretationHash = new Hashtable();

public ClassifierInterpretation () {}

public ClassifierInterpretation (Vector<RelSent> sentences) {
	if (sentences != null) {
		Vector <ClassifierState> allInputs = null;
		Vector <RelSent> newsentences = new Vector<RelSent>();
		for (RelSent rs : sentences) {
			Term subject = null;
			Term modifier = null;
			rs.getTypeRelSent();
			// A template argument is replaced by its summary state, and its instantiable states
			// are added to the input list; the modifier branch below does the same.
			if (rs.getSubject() instanceof ClassifierTemplate) {
				ClassifierTemplate stemplate = (ClassifierTemplate)rs.getSubject();
				subject = (ClassifierState)stemplate.getSummary();
				Vector <ClassifierState> sinput = stemplate.gatherInstantiableStates();
		   	allInputs = VUtils.append(allInputs,sinput);
			} else {
				subject = new UnderspecifiedClassifierState(rs.getSubjectType());
			}
			if (rs.getModifier() instanceof ClassifierTemplate) { 
				ClassifierTemplate mtemplate = (ClassifierTemplate)rs.getModifier();
				modifier = (ClassifierState)mtemplate.getSummary();
				Vector <ClassifierState> minput = mtemplate.gatherInstantiableStates();
		   	allInputs = VUtils.append(allInputs,minput);
			} else {
				modifier = new UnderspecifiedClassifierState(rs.getModifierType());
			}
			RelSent newrs = new RelSent (rs.getRelation(),subject,modifier);
			// Collects the rewritten sentences apart from the list being iterated.
			newsentences = VUtils.add(newsentences,newrs);
		}
				
   	this.setSentences(newsentences);
   	
   	if (allInputs != null) {
   		// Sorting by name makes the input list a key that does not depend on sentence order, which
   		// store and retrieve need because Vector equality compares elements in order.
   		Collections.sort(allInputs, new ClassifierState.NameSorter());
   	}
		this.inputStates = allInputs;

	}
}

public ClassifierTree instantiate(Vector input) {
	return null;
}



public void store() {
	// Nothing is stored when the interpretation had no template inputs.
	if (inputStates != null) {
		this.classifierInterpretationHash.put(inputStates,this);
	}
}

public ClassifierInterpretation retrieve (Vector<ClassifierState> inputs) {	
	return (ClassifierInterpretation)this.classifierInterpretationHash.get(inputs);
}

public static ClassifierInterpretation create(ClassifierTree tree) {
	if (tree.getSentences() != null) {
		ClassifierInterpretation interp = new ClassifierInterpretation((tree.getSentences()));
		interp.setTree(tree);
		return interp;
	} else 
		return null;
}

public static Vector<ClassifierInterpretation> create(BNCaseGroup group) {
	Vector<ClassifierInterpretation> interps = null;
	if (group != null && group.getSentences() != null) {
		// Each nested group of sentences yields its own interpretation, in the order
		// gatherNestedSentences returns them.
		Vector<Vector> sgroups = RelSent.gatherNestedSentences(group.getSentences());
		ListIterator it = sgroups.listIterator();
    	while (it.hasNext()) {
		   	Vector sents = (Vector)it.next();
				ClassifierInterpretation interp = new ClassifierInterpretation(sents);
				interps = VUtils.add(interps,interp);
		}
		
	}
	return interps;
}

@Override
public void createSignature() {
	// The signature is the sorted set of distinct relation, subject and modifier names, so two
	// interpretations with the same names in any order share it.
	Vector<String> v = null;
	for (RelSent rs : this.getSentences()) {
		v = VUtils.addIfNot(v,rs.getRelation().getName());
		v = VUtils.addIfNot(v,rs.getSubject().getName());
		v = VUtils.addIfNot(v,rs.getModifier().getName());
	}
	Collections.sort(v);
	signature = new Signature (this.getClass(),v);
}

public ClassifierTree getTree() {
	return tree;
}

public void setTree(ClassifierTree tree) {
	this.tree = tree;
}

}
