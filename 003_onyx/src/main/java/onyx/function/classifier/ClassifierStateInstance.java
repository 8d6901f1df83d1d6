package onyx.function.classifier;

import onyx.function.classifier.conceptmodel.BNState;

/**
 *  Class to hold a classifier state and its currently implied probability of being present
 */
public class ClassifierStateInstance {
	
	public ClassifierState state = null;
	
	/**
	 * Starts at 0 until set.
	 */
	public float probability = 0;
	
	
public ClassifierStateInstance() {}

public ClassifierStateInstance(ClassifierState state) {
	this.state = state;
}

public void setState(ClassifierState state) {
	this.state = state;
}

public ClassifierState getState() {
	return state;
}

public BNState getBNState() {
	return (BNState)state;
}

public float getProbability() {
	return probability;
}

public void setProbability(float probability) {
	this.probability = probability;
}

	
}
