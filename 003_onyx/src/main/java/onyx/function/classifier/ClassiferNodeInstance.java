package onyx.function.classifier;

import java.util.Vector;

/**
 * The main purpose is to capture a list of ClassifierState instances for any ClassifierNode.
 */
public class ClassiferNodeInstance {
	
	public ClassifierNode node = null;
	/**
	 * Holds the ClassifierState list found for the node.
	 */
	public Vector states = null;

}
