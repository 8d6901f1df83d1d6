/*
 * A classifier node with role flags (summary, topic, head, topic head) and an index, linked to its
 * classifier. A node that is not a head counts as a modifier.
 */
package onyx.function.classifier;

import onyx.asl.expression.term.ObjConstant;
import onyx.asl.ontology.TypeConstant;

public class  ClassifierNode extends ObjConstant {
		
boolean isSummary = false;

boolean isTopic = false;

boolean isHead = false;

boolean isTopicHead = false;
		
Classifier classifier = null;

int index = 0;

public ClassifierNode () {}

public ClassifierNode (TypeConstant type) {
	super(type);
}

public boolean isTopic() {
	return isTopic;
}

public boolean isTopicHead() {
	return isTopicHead;
}

public boolean isHead() {
	return isHead;
}

public boolean isModifier() {
	return !isHead;
}

public boolean isSummary() {
	return isSummary;
}

public void setIsSummary(boolean isSummary) {
	this.isSummary = isSummary;
	// The classifier must be set before calling this setter, because it registers the node as the
	// classifier's summary node whatever value is passed; setIsTopicHead does the same for the
	// topic head.
	this.getClassifier().setSummaryNode(this);
}

public void setIsTopic(boolean isTopic) {
	this.isTopic = isTopic;
}

public void setIsHead(boolean isHead) {
	this.isHead = isHead;
}

public void setIsTopicHead(boolean isTopicHead) {
	this.isTopicHead = isTopicHead;
	this.getClassifier().setTopicHeadNode(this);
}

public Classifier getClassifier() {
	return classifier;
}

public void setClassifier(Classifier classifier) {
	this.classifier = classifier;
}

public int getIndex() {
	return index;
}

public void setIndex(int index) {
	this.index = index;
}

}
