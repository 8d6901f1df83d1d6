/*
 * Holds one classifier node together with its candidate state instances, kept in descending
 * probability order so that the first entry is the most probable. Every path that adds a state or
 * resets one to 1 sorts the vector again. Added instances are cloned, so the vector never holds
 * the caller's object.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import onyx.function.classifier.ClassiferNodeInstance;
import onyx.function.classifier.ClassifierNode;
import onyx.utilities.VUtils;

public class BNNodeInstance extends ClassiferNodeInstance {
    public BNNodeInstance (BNNode n) { node = n; }
    /**
     * The given vector is stored as is and sorted in place, so the caller sees its order change.
     */
    public BNNodeInstance (BNNode n, Vector states) { 
	node = n; 
	this.states = states; 
	sort();
    }


    public BNNode getNode () { return (BNNode)node; }


    public void addState (BNStateInstance nsi) {
	states = (Vector)VUtils.add(states, nsi.clone()); 
	sort();
    }

    public BNStateInstance mostProbableState () {
	return  ((states != null && !states.isEmpty()) ? (BNStateInstance)states.firstElement() : null);
    }

    /** Sets the given state's probability to 1, adding a new instance for it if absent.
     */
    public void addOrCreate (BNState state) {
	BNStateInstance si = findStateInstance(state);	
    
	if (si == null) addState(new BNStateInstance(state, 1));
	else si.probability = 1;
	sort();
    }

    /**
     * Caps each probability at 1, then lowers it by 0.01: 1.3 becomes 0.99 and 0.5 becomes 0.49.
     * No sort follows.
     */
    public void makeStatesLessProbable () {
	if (states == null) return;
	for (Enumeration e = states.elements(); e.hasMoreElements(); ) {
	    var si = (BNStateInstance)e.nextElement();
	    if (si.probability >= 1.0)
		si.probability = 1.0f;
	    si.probability -= .01;
	}
    }

    public void sort () {
	if (states != null) 
	    Collections.sort(states, new BNStateInstance.ProbabilitySorter());
    }

    public String toString () {
	String str = "{" + ((ClassifierNode)node).name + ":";
	var mps = mostProbableState();
	str += mps != null ? mps.toString() : "<*>";
	str += "}";
	return str;
    }


    public BNStateInstance findStateInstance (BNState bns) {
	if (states != null) {
	    for (Enumeration en = states.elements(); en.hasMoreElements(); ) {
		var bnsi = (BNStateInstance)en.nextElement();
		if (bnsi.state.equals(bns)) return bnsi;
	    }
	}
	return null;
    }


    /**
     * Matches with the given node's equals. The vector must be non-null and hold only
     * BNNodeInstance objects, and null is returned when none match.
     */
    public static BNNodeInstance findByNode (Vector v, BNNode node) {
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
	    var bni = (BNNodeInstance)e.nextElement();
	    if (node.equals(bni.node)) return bni;
	}
	return null;
    }
}
