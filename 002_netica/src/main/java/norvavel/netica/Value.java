package norvavel.netica;

/**
 * A finding (observation) entered on a Node.
 * This object gives access to the values that
 * can be entered for that Node and lets one query them.
 *
 */

public class Value {
  Node parent;
  Environ parentEnv;
  static final int FINDING_VALUE_TYPE=1;
  static final int BELIEF_VALUE_TYPE=2;
  static final int CALCULATED_VALUE_TYPE=3;
  int valueType = FINDING_VALUE_TYPE;

  // Integer values returned by getKind():
  public static final int NO_VALUE = -3; // kind()
  public static final int REAL_VALUE = -25; // kind()
  public static final int STATE_VALUE = -20; // kind()
  public static final int STATE_NOT_VALUE = -7; // kind()
  public static final int LIKELIHOOD_VALUE = -6; // kind()
  public static final int GAUSSIAN_VALUE = -15; // kind()
  public static final int INTERVAL_VALUE = -10; // kind()

 Value(Node parent, int valueType ) {
    this.parent = parent;
    this.parentEnv = parent.parentEnv;
    // Only FINDING_VALUE_TYPE is accepted; any other type ends the JVM process.
    switch (valueType) {
        case FINDING_VALUE_TYPE: this.valueType = valueType;
          break;
        default: System.err.println(" No such Value.valueType: "+ valueType);
                 System.exit(-1);
    }
 }

/**
 * Retract all findings of the Node.
 */
   public void clear() throws NeticaException {
     NETICA.RetractNodeFindings_bn(parent.nodePtr);
     parentEnv.testForError();
   }


/**
 * Enter a Gaussian finding with the given mean and scale.
 */
 public void enterGaussian(double mean, double scale) throws NeticaException {
      assertFindingsOnly();
      NETICA.EnterNodeGaussian_bn(parent.nodePtr, mean, scale);
      parentEnv.testForError();
 }


/**
 * Enter a finding that the value of the Node lies between low and high.
 */
 public void enterInterval(double low, double high) throws NeticaException {
      assertFindingsOnly();
      NETICA.EnterNodeInterval_bn(parent.nodePtr,  low,  high);
      parentEnv.testForError();
 }


/**
 * Enter likelihood finding for the Node, one entry per state.
 * @param mu float[] likelihoods. Symbolically, this could be
 * state_i = {0,0,0,0,1,0,0,0}
 */
 public void enterLikelihood(float[] mu) throws NeticaException {
      assertFindingsOnly();
      NETICA.EnterNodeLikelihood_bn(parent.nodePtr, mu);
      parentEnv.testForError();
 }


/**
 * Enter a real value as finding for the Node.
 * @param realValue value entered for the node.
 */
 public void enterReal(double realValue) throws NeticaException{
      assertFindingsOnly();
      NETICA.EnterNodeValue_bn(parent.nodePtr, realValue);
      parentEnv.testForError();
 }


/**
 * Discrete nodes only. <br>
 * Set this finding for this node.
 * @param state int (index of correct state) for that node (whose value is known).
 * The first state is "0".
 */
 public void enterState(int state) throws  NeticaException{
      assertFindingsOnly();
      NETICA.EnterFinding_bn(parent.nodePtr, state);
      parentEnv.testForError();
 }

/**
 * Discrete nodes only.
 * Inverse look-up for the state index using the state name.
 * Enters this finding for the node.
 * @param stateName String
 */
 public void enterState(String stateName) throws  NeticaException{
      assertFindingsOnly();
      // Resolves the name to an index; enterState(int) repeats the findings-only check.
      enterState(parent.state(stateName).getIndex());
 }


/**
 * Discrete nodes only. "Anything but" state is observed.
 * @param notState This state is not the true state.
 */
 public void enterStateNot(int notState) throws NeticaException{
      assertFindingsOnly();
      NETICA.EnterFindingNot_bn(parent.nodePtr, notState);
      parentEnv.testForError();
 }


/**
 * Query this node's unified Value kind.
 *
 * @return int One of: <br>
 *          REAL_VALUE<br>
 *          STATE_VALUE<br>
 *          STATE_NOT_VALUE,  <br>
 *          LIKELIHOOD_VALUE,  <i>or</i> <br>
 *          NO_VALUE
 */
 public int getKind() throws NeticaException {
     // Real findings are checked first. Exceptions from getReal are ignored so that the state
     // query still runs.
     try {
         double d = getReal();
         if (Environ.UNDEF_DBL!=d) return REAL_VALUE;
     } catch (Exception e) {}
     int n = getState();
     // getState returns either a state index of 0 or more or a negative kind code. These three
     // codes pass through unchanged; anything else counts as a state.
     if  (n==STATE_NOT_VALUE || n== LIKELIHOOD_VALUE
           || n== NO_VALUE ) return n;
     return STATE_VALUE;
}


/**
 * Get the likelihood finding of this value's Node.
 *
 * @param likelihoods float[]
 * @return float[] The Node's likelihoods
 */
 public float[] getLikelihood(float[] likelihoods) throws NeticaException {
      float[] lhoods = NETICA.GetNodeLikelihood_bn(parent.nodePtr, likelihoods);
      parentEnv.testForError();
      return lhoods;
 }


/**
 * Returns the Node that is storing this value.
 */
 public Node getNode() {
   return parent;
 }


/**
 * Return the real value entered as a finding for the Node, or Environ.UNDEF_DBL
 * @return double The value's current finding
 */
 public double getReal() throws NeticaException {
      double numeric = NETICA.GetNodeValueEntered_bn(parent.nodePtr);
      parentEnv.testForError();
      return numeric;
 }


/**
 * @return int The state index entered as finding, or one of the negative kind codes.
 */
 public int getState() throws NeticaException{
      int intValue = NETICA.GetNodeFinding_bn(parent.nodePtr);
      parentEnv.testForError();
      return intValue;
 }


/**
 * Replace any finding of the Node by the real value d,
 * with the net's auto-updating suspended meanwhile.
 */
 public void setReal(double d) throws NeticaException{
    // Auto-update is turned off so that clearing and re-entering the finding do not each trigger
    // an update. The finally block restores the old setting even if entering fails.
    int autoUpdate = parent.getNet().getAutoUpdate();
    if (autoUpdate!=0) parent.getNet().setAutoUpdate(0);
    try {
      clear();
      enterReal(d);
    } finally {
      if (autoUpdate!=0) parent.getNet().setAutoUpdate(autoUpdate);
    }
 }


/**
 * Replace any finding of the Node by state s,
 * with the net's auto-updating suspended meanwhile.
 */
 public void setState(int s) throws NeticaException{
    // Auto-update is set to 0 around clear and enterState, and then set back.
    int autoUpdate = parent.getNet().getAutoUpdate();
    if (autoUpdate!=0) parent.getNet().setAutoUpdate(0);
    clear();
    enterState(s);
    if (autoUpdate!=0) parent.getNet().setAutoUpdate(autoUpdate);
 }


/**
 * Replace any finding of the Node by the state named sName,
 * with the net's auto-updating suspended meanwhile.
 */
 public void setState(String sName) throws NeticaException {
    assertFindingsOnly();
    // The name is resolved before auto-update is touched, so an unknown name fails with the net's
    // setting unchanged.
    int index = parent.state(sName).getIndex();
    int autoUpdate = parent.getNet().getAutoUpdate();
    if (autoUpdate!=0) parent.getNet().setAutoUpdate(0);
    try {
      clear();
      enterState(index);
    } finally {
      if (autoUpdate!=0) parent.getNet().setAutoUpdate(autoUpdate);
    }
}


 private void assertFindingsOnly() throws NeticaException {
      // Every finding-entry method calls this before it touches the native node.
      if (valueType != FINDING_VALUE_TYPE)
                throw new NeticaException(
        "You may only call this method on Value objects of"+
        " type Value.FINDING_VALUE_TYPE");
 }
}
