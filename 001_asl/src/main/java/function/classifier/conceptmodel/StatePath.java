/*
 * Records a probability for moving from one BNState to another within a BNLite, storing each path
 * in that BNLite's statePathHash under a two-element vector key of start and end. Creating a path
 * registers it, and getPathProbability finds it again by building an equal key.
 */
package function.classifier.conceptmodel;

import java.util.Vector;

import utilities.VUtils;

public class StatePath {
	
	BNState startState = null;
	BNState endState = null;
	float probability = (float)0.0;
	boolean isComplete = false;
	boolean used = false;
	
	/**
	 * A path is complete when its end state's node has no parents. Registering under an existing
	 * key replaces the earlier path.
	 */
	StatePath(BNLite bnlite,Vector key,float prob) {
		this.startState = (BNState)key.elementAt(0);
		this.endState = (BNState)key.elementAt(1);
		this.probability = prob;
		if (this.endState.getBNNode().parents == null) {
			this.isComplete = true;
		}
		bnlite.statePathHash.put(key, this);
	}
	
	public String toString() {
		String cs = this.isComplete ? " (Complete)" : "";
		return "<"+this.startState+":"+this.endState+":"+this.probability+cs+">";
	}
	
	static StatePath addStatePath(BNLite bnlite,BNState start,BNState end,float prob) {
		Vector<BNState> key = (Vector<BNState>)VUtils.arrayToVector(new Object[]{start, end});
		StatePath path = new StatePath(bnlite,key,prob);
		return path;
	}

	/**
	 * Vector equality is element-wise, so a freshly built key matches the stored one. A result of
	 * -1 means no path was recorded, set apart from any stored probability.
	 */
	static float getPathProbability(BNLite bnlite,BNState start,BNState end) {
		Object key = (Vector<BNState>)VUtils.arrayToVector(new Object[]{start, end});
		Object path = bnlite.statePathHash.get(key);
		if (path != null) {
			return ((StatePath)path).probability;
		} else {
			return (float)-1.0;
		}
	}


}
