package onyx.function.classifier.conceptmodel;

import java.util.Vector;

import onyx.utilities.VUtils;

/**
 * Represents a path of probabilities between two states of a BN node.
 * The start and end states together form the key under which the path is stored.
 **/
public class StatePath {

	BNState startState = null;
	BNState endState = null;
	float probability = 0.0f;
	boolean isComplete = false;
	boolean used = false;
	

	/**
	 * Registers itself in the BNLite hash under the key as a side effect, replacing any earlier
	 * path with the same start and end. The path is complete when the end state's node has no
	 * parents.
	 */
	StatePath (BNLite bnlite, Vector key, float prob) {
		startState = (BNState) key.elementAt(0);
		endState = (BNState) key.elementAt(1);
		probability = prob;
		if (endState.getBNNode().parents == null)
			isComplete = true;
		bnlite.statePathHash.put(key, this);
	}

	public String toString () {
		String cs = "";
		if (isComplete)
			cs = " (Complete)";
		return "<" + startState + ":" + endState + ":" + probability + cs + ">";
	}

	static StatePath addStatePath (BNLite bnlite, BNState start, BNState end, float prob) {
		// The key is a Vector, so lookups match by element equality; a new two-element key finds
		// the stored path.
		Vector key = VUtils.arrayToVector(new Object[] {start, end});
		StatePath path = new StatePath(bnlite, key, prob);
		return path;
	}

	// getPathProbability -- return -1 if there's no path between
	static float getPathProbability (BNLite bnlite, BNState start, BNState end) {
		Object key = VUtils.arrayToVector(new Object[] {start, end});
		Object path = bnlite.statePathHash.get(key);
		if (path != null)
			return ((StatePath)path).probability;
		else
			return -1.0f;
	}
}
