package norvavel.netica;

/**
 * An object of this type is used in sensitivity analysis computations
 * for a given Node (Node "of interest"). Property <code>sensType</code> is
 * used to select the type of sensitivity desired.
 *
 */

public class Sensitivity  {
  public static final int ENTROPY_SENSV = 2;  // Entropy
  public static final int REAL_SENSV = 0x0004;
  public static final int VARIANCE_SENSV = 0x0100; // Variance

  long sensitivityPtr;  // native pointer to Netica Sensitivity object
  Environ parentEnv;


/**
 * Constructor for Sensitivity of the node of interest to
 * a given NodeList of findings.
 * @param interestNode The node whose sensitivity is analyzed
 * @param nodelist The nodes whose findings are considered
 * @param sensType int
 */
public Sensitivity(Node interestNode, NodeList nodelist, int sensType) throws NeticaException {
  parentEnv = interestNode.parentEnv;
  // Every node in nodelist must come from one net, or getNodeListPtr throws before the native
  // object is created.
  sensitivityPtr = NETICA.NewSensvToFinding_bn(interestNode.nodePtr, nodelist.getNodeListPtr(), sensType);
  parentEnv.testForError();
}

/**
 *
 * <p>When the sensitivity object is no longer needed, finalize it.</p>
 */
public void finalize() throws NeticaException {
  // Zeroing the pointer after deletion means later calls, including one by the garbage collector,
  // do nothing.
  if (sensitivityPtr==0L) return;
  NETICA.DeleteSensvToFinding_bn(sensitivityPtr);
  parentEnv.testForError();
  sensitivityPtr = 0L;
}


/**
 * Mutual information between the node of interest and the given node.
 */
public double getMutualInfo(Node interestNode) throws NeticaException {
  // Calls made after finalize fail here instead of passing a 0 pointer to native code.
  if (sensitivityPtr==0L) throw new NeticaException(" sensitivityPtr == 0!!!!");
  double dbl = NETICA.MutualInfo_bn(sensitivityPtr, interestNode.nodePtr);
  parentEnv.testForError();
  return dbl;
}


/**
 * Variance of the real value of the node of interest with respect to the given node.
 */
public double getVarianceOfReal(Node interestNode) throws NeticaException{
    double varianceInc = NETICA.VarianceOfReal_bn(sensitivityPtr, interestNode.nodePtr);
    parentEnv.testForError();
    return varianceInc;
}

}
