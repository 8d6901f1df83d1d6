/*
 * Pairs a classifier state with a probability and offers helpers over vectors of such pairs. These
 * are comparators for ordering by descending probability or by the state's full name, lookup by
 * state, extraction of the bare states, the product of the probabilities, and selection of those
 * whose node has no ancestors.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.function.classifier.ClassifierStateInstance;
import onyx.utilities.VUtils;

public class BNStateInstance extends ClassifierStateInstance {

    public BNStateInstance (BNState s, float prob) { 
	state = s; 
	probability = prob; 
    }

    public String toString () {
	return "<" + state + ":" + probability + ">";
    }


    public String toSummaryString () {
	return state.toString();
    }

    
    /**
     * The copy shares the same state object but has its own probability, so changing one copy's
     * probability leaves the other untouched.
     */
    public Object clone () {
	return new BNStateInstance((BNState)state, probability);
    }


    public static class ProbabilitySorter implements Comparator {
	public int compare(Object o1, Object o2) {
	    var s1 = (BNStateInstance)o1;
	    var s2 = (BNStateInstance)o2;
	    
	    // The arguments are reversed so that higher probabilities sort first, e.g. 0.8 before 0.3.
	    return Float.compare(s2.probability, s1.probability);
	}
    }


    public static class NameSorter implements Comparator {
	public int compare(Object o1, Object o2) {
	    var s1 = (BNStateInstance)o1;
	    var s2 = (BNStateInstance)o2;
	    
	    return ((BNState)s1.state).fullName.compareTo(((BNState)s2.state).fullName);
	}
    }


    public static BNStateInstance findByState (BNState state, Vector v) {
	if (v != null) {
	    for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
		var si = (BNStateInstance)e.nextElement();
		if (state.equals(si.state)) return si;
	    }
	}
	return null;
    }


    @Override
    public BNState getBNState () { return (BNState)state; }


    public static Vector getStates (Vector v) {
	var states = new Vector(0);
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
	    var si = (BNStateInstance)e.nextElement();
	    states.add(si.state);
	}
	return states;
    }


    /**
     * An empty vector yields 1; instances at 0.5 and 0.4 give 0.2.
     */
    public static float getProduct (Vector v) {
	float prod = 1;
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
	    var si = (BNStateInstance)e.nextElement();
	    prod *= si.probability;
	}
	return prod;
    }


    /**
     * Keeps instances whose node has a null or empty ancestor list, and returns null rather than
     * an empty vector when none qualify.
     */
    public static Vector gatherSummaryStates (BNLite bnlite, Vector states) {
	Vector summarystates = null;
	
	for (Enumeration e = states.elements(); e.hasMoreElements(); ) {
	    var si = (BNStateInstance)e.nextElement();
	    var node = (BNNode)si.state.node;

	    if (node.ancestors == null || node.ancestors.size() == 0)
		summarystates = VUtils.add(summarystates, si);

	}
	return summarystates;
    }

}
