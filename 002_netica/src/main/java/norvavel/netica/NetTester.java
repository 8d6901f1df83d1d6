package norvavel.netica;

/** NetTester class used for testing the performance of a Net.
 * 
 * <P>Create the tester with a list of nodes to be tested, pass a
 * {@link Caseset Caseset} to testWithCaseset(), and then query the
 * results with getConfusion(), getErrorRate(), getLogLoss() and
 * getQuadraticLoss().
 */
public class NetTester {

  long netTesterPtr;
  Environ parentEnv;

  /**
   * Construct a NetTester.
   *
   * @param testNodes        Set of nodes whose performance is to be tested.
   * @param contingencyNodes If not null, another set of nodes to be recorded.
   * @param maxCachedCases   Maximum number of cases that are allowed to be
   *                         cached.
   * @exception  NeticaException  something unusual occurred.
   */

 public NetTester(NodeList testNodes, NodeList contingencyNodes,
		  int maxCachedCases)
    throws NeticaException {
    // Takes the environ from testNodes, so testNodes must not be null even though the native call
    // below allows a 0 pointer.
    this.parentEnv = testNodes.parentEnv;
    netTesterPtr = 

    NETICA.NewNetTester_bn(testNodes == null ? 0 : 
			   testNodes.getNodeListPtr(), 
			   contingencyNodes == null? 0 : 
			   contingencyNodes.getNodeListPtr(), 
			   maxCachedCases); 
    parentEnv.testForError();
  }

 /*finalize (called when object destroyed)*/

  public void finalize()
    throws NeticaException {

    // Clearing the pointer after deletion lets both explicit and garbage-collection finalization
    // run without freeing the native tester twice.
    if (netTesterPtr == 0) return; // Already deleted.
    NETICA.DeleteNetTester_bn(netTesterPtr);
    parentEnv.testForError();
    netTesterPtr = 0;
  }


  /**
   * Get confusion value for the given test node.
   * Usually this only makes sense when called after testWithCaseset() has
   * been called.
   *
   * @param  testNode     The node tested
   * @exception  NeticaException  something unusual occurred.
   */

  public double getConfusion(Node testNode, int observedState,
			     int predictedState)
    throws NeticaException {

    double ret = NETICA.GetTestConfusion_bn(netTesterPtr, testNode.nodePtr,
					    observedState,predictedState);
    parentEnv.testForError();
    return ret;
  }

  /**
   * Get error rate for the given test node.
   * Usually this only makes sense when called after testWithCaseset() has
   * been called.
   *
   * @param  testNode     The node tested
   * @exception  NeticaException  something unusual occurred.
   */



  public double getErrorRate(Node testNode)
    throws NeticaException {

    double ret = NETICA.GetTestErrorRate_bn(netTesterPtr, testNode.nodePtr);
    parentEnv.testForError();
    return ret;
  }


  /**
   * Get the Log Loss value for the given test node.
   * Usually this only makes sense when called after testWithCaseset() has
   * been called.
   *
   * @param  testNode     The node tested
   * @exception  NeticaException  something unusual occurred.
   */


  public double getLogLoss(Node testNode)
    throws NeticaException {
    double ret =
      NETICA.GetTestLogLoss_bn(netTesterPtr, testNode.nodePtr);
    parentEnv.testForError();
    return ret;
  }

  /**
   * Get Quadratic Loss value for the given test node.
   * Usually this only makes sense when called after testWithCaseset() has
   * been called.
   *
   * @param  testNode     The node tested
   * @exception  NeticaException  something unusual occurred.
   */


  public double getQuadraticLoss(Node testNode)
    throws NeticaException {
    double ret = 
      NETICA.GetTestQuadraticLoss_bn(netTesterPtr, testNode.nodePtr);
    parentEnv.testForError();
    return ret;
  }


  /**
   * Runs every case in the caseset through the net and accumulates the statistics the getters
   * report.
   */
  public void testWithCaseset( Caseset caseset )
    throws NeticaException {

    NETICA.TestWithCaseset_bn(netTesterPtr, caseset.casesetPtr);
    parentEnv.testForError();
  }

}
