package function.classifier.conceptmodel;

import function.classifier.ClassiferNodeInstance;
import function.classifier.ClassifierNode;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import utilities.VUtils;

/** temporary or step-state of an instance of a BNNode within the classiciation engine. */
public class BNNodeInstance extends ClassiferNodeInstance {

  // -----------------------------------------------------------------
  //  Conconstructors
  // -----------------------------------------------------------------

  public BNNodeInstance(BNNode node) {
    this.node = node;
  }

  public BNNodeInstance(BNNode node, Vector states) {
    this.node = node;
    this.states = states;
    // The given vector is kept, not copied, and is sorted in place here.
    sort();
  }
  // -----------------------------------------------------------------
  //  Special Methods
  // -----------------------------------------------------------------

  /** returns the BNNode */
  public BNNode getNode() {
    return (BNNode) node;
  }

  /** add the following state. */
  public void addState(BNStateInstance stateinstance) {

    // add the state to the vector
    states = VUtils.add(states, stateinstance.clone());

    // sort if required
    sort();
  }
  /** returns the most properly state */
  public BNStateInstance mostProbableState() {
    // This depends on the states being kept sorted with the highest probability first.
    return states != null && !states.isEmpty() ? (BNStateInstance) states.firstElement() : null;
  }

  /** adds the state to the list, or makes it mostProbable. */
  public void addOrCreate(BNState state) {

    // has state object
    BNStateInstance si = findStateInstance(state);
    // A new state gets probability 1, and an existing one is raised to 1, so after the sort it is
    // the most probable.
    if (si == null)
      addState(new BNStateInstance(state, 1));
    else
      si.probability = 1;

    // sort
    sort();
  }

  /** caps every state at certainty and lowers its probability slightly */
  public void makeStatesLessProbable() {

    if (states != null) {

      // find all states ous of vector
     for (Enumeration e = states.elements(); e.hasMoreElements();) {
        BNStateInstance si = (BNStateInstance) e.nextElement();
        // Anything at or above 1 is first clamped to 1, so the most any state can end with is
        // 0.99. For example, 1.5 becomes 0.99 and 0.5 becomes 0.49.
        if (si.probability >= 1)
          si.probability = 1;

        // success
        si.probability = (float) (si.probability - .01);
      }
    }
  }

  /** sorts the node instance */
  public void sort() {
    if (states != null)
      Collections.sort(states, new BNStateInstance.ProbabilitySorter());
  }

  /** returns a string representation */
  @Override
  public String toString() {
    String text = "{" + ((ClassifierNode) node).name + ":";
    BNStateInstance mps = mostProbableState();
    text += (mps != null ? mps.toString() : "<*>");
    text += "}";
    return text;
  }

  /** finds the state instance that matches the passed state */
  public BNStateInstance findStateInstance(BNState state) {

    // check
    if (states != null) {

      // loop
      for (Enumeration e = states.elements(); e.hasMoreElements();) {
        BNStateInstance si = (BNStateInstance) e.nextElement();
        // Returns the first match, so when a state appears twice, only the earlier entry is found.
        if (si.state.equals(state))
          return si;
      }
    }

    // return null
    return null;
  }

  /** returns the node instance from the passed node */
  public static BNNodeInstance findByNode(Vector v, BNNode node) {

    // loop
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      BNNodeInstance bni = (BNNodeInstance) e.nextElement();
      if (node.equals(bni.node))
        return bni;
    }

    // return null
    return null;

  }
}
