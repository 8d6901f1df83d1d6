package onyx.function.classifier.conceptmodel;

import java.util.Enumeration;

import onyx.utilities.VUtils;

/** instantiation rules that can take a deterministic state string match and generate a rule set */
public class BNLiteTermInstantiationRules {

  // -----------------------------------------------------------
  //  Static Variables
  // -----------------------------------------------------------

  /** the bnlite that points to the range */
  static BNLite toothLocationBNLite = null;
  static BNNode toothLocationNode = null;
  static BNNode beginningToothNode = null;
  static BNNode endToothNode = null;
  static BNState rangeState = null;
  static boolean initialized = false;

  /** initializes this class statically */
  static void initialize() {

    // check we havent initialized
    if (!initialized) {

      // check flag
      initialized = true;
      toothLocationBNLite = BNLite.findByName("tooth location");
      if (toothLocationBNLite != null) {
        toothLocationNode = BNNode.findByName(toothLocationBNLite, "*tooth location");
        beginningToothNode = BNNode.findByName(toothLocationBNLite, "beginning tooth");
        endToothNode = BNNode.findByName(toothLocationBNLite, "end tooth");
        // The range state is looked up under the tooth location node, not under the beginning or
        // end nodes.
        rangeState = BNState.findByName(toothLocationNode, "*range");
      }
    }
  }

  /** instantiates rules into a bnInstance, if appropriate */
  public static boolean instantiate(BNTemplate bni) {

    // initialize
    initialize();

    // variable
    boolean instantiated = false;

    // check bnlites
    if (bni.bnlite.equals(toothLocationBNLite))
      instantiated = instantiateRange(bni);

    // return
    return instantiated;
  }

  /** instantiates a range based upon the beginning and end state */
  static boolean instantiateRange(BNTemplate bni) {

    // check nodes
    if (beginningToothNode != null && endToothNode != null && rangeState != null) {

      // initialize
      boolean instantiated = false;
      boolean hasbeginningtooth = false;
      boolean hasendtooth = false;

      // check inputs
      Enumeration e = bni.input.elements();
      while (e.hasMoreElements()) {
        BNState state = (BNState) e.nextElement();
        if (state.node.equals(beginningToothNode))
          hasbeginningtooth = true;
        else if (state.node.equals(endToothNode))
          hasendtooth = true;
      }

      // build instantaite range state if appropriate
      if (hasbeginningtooth && hasendtooth) {
        BNStateInstance si = new BNStateInstance(rangeState, 1.0f);
        // The node's offset is its index in the event vector, so the event must hold one node
        // instance per node, in node order.
        BNNodeInstance ni = (BNNodeInstance) bni.event.elementAt(rangeState.getBNNode().offset);
        // The state is appended without a sort, so this node's states may no longer be in
        // probability order.
        ni.states = VUtils.add(ni.states, si);
        instantiated = true;
      }

      // return
      return instantiated;
    }

    // othewrwise return
    return false;
  }
}
