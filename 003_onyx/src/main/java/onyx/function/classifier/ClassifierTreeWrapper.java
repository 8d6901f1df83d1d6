/*
 * Pairs a ClassifierTree with start and end text offsets and exposes it as an ObjConstant.
 * toString prints the tree's root term and both offsets.
 */
package onyx.function.classifier;

import onyx.asl.expression.term.ObjConstant;

public class ClassifierTreeWrapper extends ObjConstant {

	ClassifierTree tree = null;
	int textStart = -1;
	int textEnd = -1;
	
	public ClassifierTreeWrapper(ClassifierTree tree, int start, int end) {
		this.tree = tree;
		this.textStart  = start;
		this.textEnd = end;
	}
	
	public ClassifierTree getTree() {
		return tree;
	}
	
	public int getTextStart() {
		return textStart;
	}
	
	public int getTextEnd() {
		return textEnd;
	}
	
	public String toString() {
		String str = "<" + tree.term + 
						",Start=" + textStart +
						",End=" + textEnd + ">"; 
		return str;
	}
	
}
