/*
 * Builds classifier trees for terms or state lists and reuses cached trees. The classifier is
 * resolved from the input's relevant type. createTree asks that classifier for a template and
 * looks it up in the tree cache, building a new tree only on a miss, and it never returns an
 * invalid tree. Each constructor records its instance in the shared static currentClassifier.
 */
package onyx.function.classifier;

import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.JFuncConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.Ontology;
import onyx.asl.ontology.TypeConstant;
import onyx.utilities.VUtils;

public abstract class Classifier extends JFuncConstant {
		
public ClassifierTree classifierTree = null;

public Classifier classifier = null;

public Ontology ontology = null;

public static Classifier currentClassifier = null;

ClassifierNode summaryNode = null;

ClassifierNode topicHeadNode = null;

public Classifier() {
	this.currentClassifier = this;
}

public Classifier(TypeConstant type) {
	super(type);
	this.currentClassifier = this;
}

public ClassifierTree createTree (ClassifierState state) {
	return createTree(VUtils.listify(state));
}

public ClassifierTree createTree (Vector states) {
	// The cast selects the Object overload; without it, this call would resolve back to itself.
	return createTree((Object)states);
}

public ClassifierTree createTree (Object input) {
	
	Classifier c = getClassifier(input);

	ClassifierTemplate template = c.createTemplate(input,null);
	
	ClassifierTree tree = ClassifierTree.getCached(template,null);
	
	if (tree == null) {
		
		ClassifierTree newtree = c.createNewTree(template);
		
		// An invalid new tree is kept in the invalid hash under its full key, and the caller gets
		// null.
		if (newtree.isValid())
			tree = newtree;		
		else
			ClassifierTree.invalidHash.put(newtree.getFullKey(), newtree);
		
	} else if (! tree.isValid()) {
		tree = null;
	}
	
	return tree;
		
}

public ClassifierTree createNewTree (ClassifierTemplate template) {
	return null;
}

public ClassifierTemplate createTemplate (Object o, Vector states) {
	return null; 
}

public static Classifier getClassifier(Object input) {
	// Returns null for inputs that are neither a Term nor a Vector, or for a Term without a type;
	// a Vector must be non-empty, since its first state decides.
	Classifier classifier = null;
	if (input instanceof Term) {
		Term t = (Term)input;
		if (t.getType() != null)
			classifier = (Classifier)t.getRelevantType().getFunction();
	} else if (input instanceof Vector) {
		Vector v = (Vector)input;
		ClassifierState state = (ClassifierState)v.firstElement();
		classifier = (Classifier)state.getRelevantType().getFunction();
	}
	return classifier;
}

public Vector getPhraseWrappedStates(Domain domain, String text, int start, int end, 
			                            int textStart, int textEnd) {
	return null;
}


public ClassifierNode getSummaryNode() {
	return summaryNode;
}

public void setSummaryNode(ClassifierNode summaryNode) {
	this.summaryNode = summaryNode;
}

public ClassifierNode getTopicHeadNode() {
	return topicHeadNode;
}

public void setTopicHeadNode(ClassifierNode topicHeadNode) {
	this.topicHeadNode = topicHeadNode;
}

	
}
