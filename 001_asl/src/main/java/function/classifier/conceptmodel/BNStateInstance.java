package function.classifier.conceptmodel;

import function.classifier.ClassifierStateInstance;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import utilities.VUtils;

/** temporary or step-state of an instance of a BNState within the classiciation engine. */

public class BNStateInstance extends ClassifierStateInstance {

  // -----------------------------------------------------------------
  //  Special Methods
  // -----------------------------------------------------------------
  public BNStateInstance(BNState state, float prob) {
    this.state = state;
    this.probability = prob;
  }

  @Override
  public String toString() {
    return "<" + state + ":" + probability + ">";
  }

  public String toSummaryString() {
    return state.toString();
  }

  @Override
  public Object clone() {
    // A new instance with the same state and probability; the state object itself is shared.
    return new BNStateInstance((BNState) state, probability);
  }

  // -----------------------------------------------------------------
  //  Static Methods
  // -----------------------------------------------------------------

  /** returns a state instance that matches the state */
  public static BNStateInstance findByState(BNState state, Vector v) {

    // loop
    if (v != null) {
      // A null vector yields null. In getStates, getProduct and gatherSummaryStates, the vector
      // must not be null.
      for (Enumeration e = v.elements(); e.hasMoreElements();) {
        BNStateInstance si = (BNStateInstance) e.nextElement();
        if (state.equals(si.state))
          return si;
      }
    }

    // return null
    return null;
  }

  /** returns the state */
  @Override
  public BNState getBNState() {
    return (BNState) state;
  }

  /** returns the states from the passed vector */
  public static Vector getStates(Vector v) {

    // new vector
    Vector states = new Vector(0);

    // loop
    for (Enumeration e = v.elements(); e.hasMoreElements();)
      states.add(((BNStateInstance) e.nextElement()).state);

    // return states
    return states;
  }

  /** returns the product of the probabilities of these state instances */
  public static float getProduct(Vector v) {
    // variables
    float prod = 1;

    // check
    for (Enumeration e = v.elements(); e.hasMoreElements();)
      prod *=((BNStateInstance) e.nextElement()).probability;

    // return
    return prod;
  }

  /** returns the state instances in states, which are summary states */
  public static Vector gatherSummaryStates(BNLite bnlite, Vector states) {

    // declarat variables
    Vector summarystates = null;

    // loop
    for (Enumeration e = states.elements(); e.hasMoreElements();) {
      BNStateInstance si = (BNStateInstance) e.nextElement();
      BNNode node = (BNNode) si.state.node;
      // A summary state is one whose node has no ancestors, either null or empty.
      if (node.ancestors == null || node.ancestors.size() == 0)
        summarystates = VUtils.add(summarystates, si);
    }

    // return summary states
    return summarystates;
  }

  // -----------------------------------------------------------------
  //  Comparators
  // -----------------------------------------------------------------

  public static class ProbabilitySorter implements Comparator {
    public int compare(Object o1, Object o2) {
      BNStateInstance s1 = (BNStateInstance) o1;
      BNStateInstance s2 = (BNStateInstance) o2;
      // The arguments are reversed, so higher probabilities sort first.
      return Float.compare(s2.probability, s1.probability);
    }
  }

  public static class NameSorter implements Comparator {
    public int compare(Object o1, Object o2) {
      BNStateInstance s1 = (BNStateInstance) o1;
      BNStateInstance s2 = (BNStateInstance) o2;
      // Sorts by the state's full name in ascending string order; a null full name throws.
      return ((BNState) s1.state).fullName.compareTo(((BNState) s2.state).fullName);
    }
  }
}
