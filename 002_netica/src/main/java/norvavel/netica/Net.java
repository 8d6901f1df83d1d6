package norvavel.netica;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/** A Bayesian network.  Contains {@link Node Nodes} that are associated with
 * one another. A net can be compiled or uncompiled.  Uncompiled nets can be
 * usefully examined, but no reasoning can be done with them.  In order to do
 * reasoning, they must be compiled into a "junction tree" data structure having
 * efficient algorithms for propagation of probabilities.  (Compilation may take
 * a while if your net is large.)  In order to see what kinds of operations are
 * allowed with uncompiled nets, look through the description of each method.
 */
public class Net extends General {

  long netPtr;
  private Object userData;
  private static String constructorClass = "norvavel.netica.Net";
  static int objectCount = 0;

  /** Belief-updating mode flag.
   * 
   * @see #setAutoUpdate */
  public static final int BELIEF_UPDATE = 0x100;

  /** Case position denoting the first case. */
  public static final long FIRST_CASE  = -15;

  /** Case position denoting the next case. */
  public static final long NEXT_CASE = -14;

  /** Case position returned when there are no more cases. */
  public static final long NO_MORE_CASES = -13;

  static final int  READNET_NO_VISUAL_INFO   = 0x0;
  static final int  READNET_NO_WINDOW        = 0x10;
  static final int  READNET_MINIMIZED_WINDOW = 0x30;
  static final int  READNET_REGULAR_WINDOW   = 0x70;

  static synchronized int newObjectCount() {
    return ++objectCount;
  }


  /** Constructor for creating a new, empty, uncompiled net
   * 
   * @param newEnv Enclosing Environment for this Net
   * @throws NeticaException See base methods. */
  public Net(Environ newEnv)
      throws NeticaException {

    // Locks on the runtime class so that, for one class, creation, reading, copying and deletion
    // of nets never overlap. Subclasses lock on their own class, so they do not exclude plain
    // Nets.
    synchronized (this.getClass()) {
      // Its name is derived from an object count.

      long netPtr = NETICA.NewNet_bn("Unnamed_"+newObjectCount(), newEnv.envPtr);
      // Checks for errors before hookupToNative, so a failed native create never gets wired to
      // this object.
      newEnv.testForError();
      hookupToNative(netPtr, newEnv);
    }
  }

  /** Constructor for creating a new, empty, uncompiled net within the default
   * environment.
   * @throws NeticaException See base methods. */
  public Net() throws NeticaException {
    this( Environ.getDefaultEnviron() );
  }

  /** A constructor for reading a Net from a Streamer.
   */
  public Net(Streamer st)
    throws NeticaException {
    synchronized (this.getClass()) {
      // Set before ReadNet_bn so that testForError below runs against the streamer's environ.
      parentEnv = st.parentEnv;

      // Reads without window information because this wrapper has no display.
      netPtr = NETICA.ReadNet_bn(st.streamPtr, 
				 READNET_NO_WINDOW);

      parentEnv.testForError();
      hookupToNative(netPtr, parentEnv);
    }
  }

  /**
   * Constructs a copy of an existing Net.
   * 
   * @param copyNet
   *          The net to be copied.
   * @param jswigName
   *          Name passed to the native copy operation.
   * @param newEnv
   *          Enclosing Environment for this Net
   * @param newName
   *          Further name argument passed to the native copy operation.
   * @throws NeticaException
   *           See base methods.
   */
  public Net( Net copyNet, String jswigName, Environ newEnv, String newName )
      throws NeticaException {
    synchronized (this.getClass()) {
      this.parentEnv = newEnv;
      netPtr = NETICA.CopyNet_bn(copyNet.netPtr, jswigName,
				 newEnv.envPtr, newName);
      // The copy can fail in either environ, so both are checked.
      copyNet.getEnviron().testForError();
      parentEnv.testForError();
      hookupToNative(netPtr, parentEnv);
    }
  }

  /**
   * This is a helper function common to all constructors.
   */
  private void hookupToNative(long netPtr, Environ newEnv)
    throws NeticaException {
    this.parentEnv = newEnv;
    this.netPtr = netPtr;
    NETICA.SetJavaApiNet_bn(netPtr, this);
    addListener( this );
    newEnv.testForError();
    Util.log("NETICA: created Net: "+getName());
  }


  /**
   * Save the contents of this net to the ObjectOutputStream.
   * This method is used to support persistence and can be invoked by calling out.writeObject(this)
   * where "this" is a Net object and "out" is an ObjectOutputStream.
   * @param oos The ObjectOutputStream to which a representation of THIS object is to be written
   */
  private void writeObject(ObjectOutputStream oos)
    throws IOException, NeticaException {

    // Stores the constructor class and object count in the net's user fields so they travel inside
    // the written net; readObject reads them back under these same keys and then removes them.
    user().setString("netConstructorClass4353115",constructorClass);
    user().setObject("netObjectCount4353115",new Integer(objectCount));

    Streamer streamToFile = new Streamer( oos, getFileName(), this.parentEnv );
    write(streamToFile);
    streamToFile.flush();
  }

  /**
   * Read information and match it up with this net object.
   * @param ois The ObjectInputStream from which a represention of a net object is to be read.
   */
  private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException, NeticaException {

    // The Streamer is given a file name because one is needed to read a net; the name has no other
    // effect in this method.
    Streamer streamFromFile = new Streamer(ois, "temp.neta", this.parentEnv);

    // Reads the stream into a second Net, which registers itself with the native net. This object
    // only takes over its native pointer below.
    Net newNet = new Net(streamFromFile);

    streamFromFile.flush();
    streamFromFile.close();

    // From here on this object and newNet share one native net, and native lookups of that pointer
    // return newNet, not this object.
    netPtr = newNet.getNetPtr();

    // Restores the static count and constructor class, so deserializing a net changes them for
    // every Net in the JVM and not just for this one.
    objectCount = ((Integer)newNet.user().getObject("netObjectCount4353115")).intValue();
    setConstructorClass(newNet.user().getString("netConstructorClass4353115"));

    // The bookkeeping fields are removed so they do not stay on as user data of the restored net.
    user().removeField("netConstructorClass4353115");
    user().removeField("netObjectCount4353115");
  }

  /**
   * Called when the native net is deleted. Events for other objects are logged and ignored. After
   * this, netPtr is 0 and assertNetIsViable rejects further use.
   */
  void onDeleteCallback( NeticaEvent event ) throws NeticaException {
    if (event.getObject() != this) {
	    Util.log(" *** WARNING *** NETICA_J. Net.onDeleteCallback().  Notified of event on object I'm not listening to:   event.id="+ 
		     event.getKind()+"    Event was on object"+ event.getObject());
	    return;
	  }
	  removeListener( this );
	  Util.log(" *** INFO: Net set opaque ptr to 0;  was "+netPtr);
	  if (Util.devel) System.out.println(" *** NET:onDeleteCallback SUCCESS!!");
	  netPtr = 0;
  }
  
  /**
   * Finds the Net object associated with the specified native ptr.  If no such object
   * exists, then a new one is created and returned.
   */
  static Net getNetFromPtr(long netPtr, Environ env)
    throws NeticaException {
    Net net = null;
    try {
      net = (Net)(NETICA.GetJavaApiNet_bn(netPtr));
      env.testForError();
    }
    catch (NeticaException err) {
      return null;
    }
    if (net==null) {
      try {
	// Going through newInstance runs that class's no-argument constructor, which for Net makes and
	// hooks up a new unnamed native net first. hookupToNative below then points the object at
	// netPtr.
	net = ((Net)(Class.forName(Net.getConstructorClass()).newInstance()));
	Util.log("constructed new net from ptr.");
      }
      catch (Exception err) {
	throw new NeticaException(NeticaException.INTERNAL_ERROR_JAVAEXCEPTION,
				   "Internal error during Net constuction: "
				   +"Invalid Class:"+err.getMessage());
      }
      // The unnamed native net made by the no-argument constructor is not needed, so it is deleted.
      NETICA.DeleteNet_bn(net.netPtr);
      net.hookupToNative(netPtr, env);
    }
    else {
      Util.log("**** SUCCESSFULLY reusing a Net, YIPPEE!!!");
    }
    return net;
  }

  /**
   * Fails with error 6005 both when the environ has been closed and when the native net has been
   * deleted.
   */
  void assertNetIsViable() throws NeticaException {
    if (parentEnv == null || parentEnv.envPtr == 0) {
      throw new NeticaException(NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION,
				 "The Environ associated with this object has been closed"+
				 " and so this object should no longer be used.");
    }
    if (netPtr == 0) {
      throw new NeticaException(NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION,
				 "Native net object no longer exists, so this Net should no "+
				 "longer be used.");
    }
  }

  /** Obtain a reference to the Net's native memory pointer
   * 
   * @return The native memory pointer to this net
   * @throws NeticaException Net was deleted */
  long getNetPtr() throws NeticaException {
    assertNetIsViable();
    return netPtr;
  }

 /**
  * Move the nodes of the NodeList into this Net.
  * The NodeList is cleared afterwards.
  * 
  * @see #absorb
  * @see #copyNodes
  * @param nodelist List of nodes to be absorbed.
  * @exception NeticaException See base methods. */

  public void absorbNodes(NodeList nodelist)
       throws NeticaException {
    // Absorbing moves the nodes out of their old net, so the list is cleared and its old contents
    // cannot be used again by mistake.
    NETICA.AbsorbNodes_bn(nodelist.getNodeListPtr());
    nodelist.clear(); // Now if user tries to use it, we'll get an error.
    parentEnv.testForError();
  }

  /**   This is a synonym for absorbNodes.
    * 
  * @see #absorbNodes */

  public void absorb( NodeList nodelist )
  throws NeticaException {
  
    absorbNodes(nodelist);
  }


  /** Compile this Bayesian network so that probability propagation can be carried out.
  * This can take a while for large networks.
  */

  public void compile()
       throws NeticaException {
    NETICA.CompileNet_bn(netPtr);
    parentEnv.testForError();
    Util.log("NETICA: compiled Net: "+getName());
  }

 /** Copy, into this net, the nodes of nodeList.
  * 
  * @see #absorbNodes
  * @param nodeList  Nodes from which the copies are made.
  * @return The list of newly copied Nodes.
  */

  public NodeList copyNodes(NodeList nodeList) throws NeticaException {
    if (nodeList == null) {
      throw new NeticaException("nodeList is null; cannot duplicate nodes.");
    }
    long copiedNodeListPtr = NETICA.CopyNodes_bn(nodeList.getNodeListPtr(),
						 netPtr, // The new net.
						 null);  // Prefix is not used.
    parentEnv.testForError();
    return new NodeList(copiedNodeListPtr, this); 
  }

  /**
   * Runs both as the garbage-collection finalizer and through delete(). A second call on an
   * already deleted net throws rather than freeing the native net twice.
   */
  public void finalize()
    throws NeticaException {
	  if (netPtr == 0) {
	    throw new NeticaException(NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION, "Net.delete(): Native net was already deleted.");
	  }
  	
	  synchronized (this.getClass()) {
	    // The name is read before deletion, because it cannot be read once the native net is gone.
	    String netName = getName(); // part of debugging msg to user
	    NETICA.DeleteNet_bn(netPtr);
	    parentEnv.testForError();
	    Util.log("NETICA: deleted Net: "+netName);
	  }
  }

 /** Generate a random case for the nodes of this net.
  * 
  * @param nodeList  The nodes to generate values for; if null, all nodes of the net.
  * @param length    Passed to the native operation.
  * @param seed      Passed to the native operation.
  * @return The result of the native operation.
  */

  public int generateRandomCase(NodeList nodeList, int length, double seed)
    throws NeticaException {
    // A null list means every node of the net.
    if (nodeList==null) nodeList = getNodes();
    long nodeListPtr = nodeList.getNodeListPtr();
    int numBytesCopied = 
      NETICA.GenerateRandomCase_bn(nodeListPtr, length, seed);
    parentEnv.testForError();
    // getNodeListPtr is taken to give a native list owned by this method, so it is freed after
    // use. The same pattern appears in the other methods that call DeleteNodeList_bn.
    NETICA.DeleteNodeList_bn(nodeListPtr);
    parentEnv.testForError();
    return numBytesCopied;
  }


  /** Get (maybe creating) all the nets within the environ.
   * 
   * @param env Environ that was the "parent" of the nets
   * @return A Vector of the nets */

  public static synchronized Vector getAllNets(Environ env)
      throws NeticaException {
    Vector vector = new Vector();
    int i = 0;
    long netPtr;
    // The native index runs from 0 until GetNthNet_bn returns 0. Existing Java wrappers are reused
    // and missing ones are created.
    while (true) {
      netPtr = NETICA.GetNthNet_bn(i++, env.envPtr);
      env.testForError();
      if (netPtr == 0) {
	      break;
      }
      Net net = getNetFromPtr(netPtr, env);
      vector.add(net);
    }
    return vector;
  }

 /** Return the nodesets names for a net.
  * <B>Example usage:</B>
  *<code>
  * <br>String nodesetsStr = net.getAllNodesets( false )
  *</code>
  *
  * @param includeFullDetails  if true return includes full details for each nodeset
  * @return                    string containing the nodesets names.
  */

  public String getAllNodesets( boolean includeFullDetails)
  throws NeticaException {

    String nodesets =
      NETICA.GetAllNodesets_bn(netPtr, includeFullDetails, 0);

    parentEnv.testForError();
    return nodesets;
  }

  /** Query the auto update status of this net.
   * 
   * @return The auto-update status.
   * @see #setAutoUpdate */

  public int getAutoUpdate()
      throws NeticaException {
    int mode;
    mode = NETICA.GetNetAutoUpdate_bn(netPtr);
    parentEnv.testForError();
    return mode;
  }
  
  /**
   * Return the value of the constructorClass string. If constructorClass had not previously been set
   * via a call to setConstructorClass,  then this method will return the string "norvavel.netica.Net".
   *
   * @return A String representing the class from which Net objects will be constructed by default.
   */
  public static String getConstructorClass() {
    return constructorClass;
  }

  /** Query the current elimination order for a net.
   * 
   * @return The elimination order, or null if there is none.
   * @throws NeticaException */

  public NodeList getElimOrder()
      throws NeticaException {
    long nlPtr;
    NodeList nl;
	    // Get the value from Netica.
	     nlPtr = NETICA.GetNetElimOrder_bn(netPtr);
    parentEnv.testForError();
    if (nlPtr == 0) {
	    return null;
	  }
    nl = new NodeList(nlPtr, this);
    return nl;
  }

  /** Get the "filename", if any, associated with the net.
   * 
   * @return The filename associated with the
   *         net, (null if there is none).
   * @throws NeticaException */
  public String getFileName() throws NeticaException {

    String fileName;
    fileName = NETICA.GetNetFileName_bn(netPtr);
    parentEnv.testForError();
    // The native call gives an empty string when there is no file name; this becomes null.
    if (fileName.equals("")) return null;
    return (fileName);
  }

  /** Get probability of the findings on this net.
   * 
   * @return The probability of the findings */

  public double getFindingsProbability()
       throws NeticaException {

    double prob = NETICA.FindingsProbability_bn(netPtr);
    parentEnv.testForError();
    return prob;
  }

  /** The joint probability that the nodes are in the corresponding states.
   * @param nodeList List of nodes
   * @param states List of states, one corresponding to each node.
   * @return The joint probability that the nodes are in the corresponding states. */

  public double getJointProbability(NodeList nodeList, int[] states)
       throws NeticaException {

    long nodeListPtr = nodeList.getNodeListPtr();
    double jointProb = NETICA.JointProbability_bn(nodeListPtr, states);
    parentEnv.testForError();
    NETICA.DeleteNodeList_bn(nodeListPtr);
    parentEnv.testForError();
    return jointProb;
  }

  /** Get the configuration of states for the given nodes which has the greatest
  * probability, given the current findings in the net.
  * 
  * @param nodeList
  *          list of nodes for which the MPC is desired.
  * @return The most probable configuration for the nodes in <em>nodeList</em>.
  * @throws NeticaException
  */

  public int[] getMostProbableConfig(NodeList nodeList)
       throws NeticaException {

    // The result holds one state index per node, in list order.
    int[] result = new int[nodeList.size()];
    long nodeListPtr = nodeList.getNodeListPtr();
    NETICA.MostProbableConfig_bn(nodeListPtr, result, 0);
    parentEnv.testForError();
    NETICA.DeleteNodeList_bn(nodeListPtr);
    parentEnv.testForError();
    return result;
  }

  /** Get the unique node with the given name that exists within the net.
   * @param name The name of the node
   * @return The node.  Null if the node can't be found.  
   * @throws NeticaException */

  public Node getNode(String name)
       throws NeticaException {

    long namedNodePtr = NETICA.NodeNamed_bn(name, netPtr);

    parentEnv.testForError();
    Node node = null;
    if (namedNodePtr != 0) {
      node = Node.getNodeFromPtr(namedNodePtr, this); // Internal Ptr translation
      parentEnv.testForError();
    }
    return node;
  }

  /** Get a list of all the nodes used in this net.
   * 
   * @return A list of the nodes in this net.
   * @throws NeticaException */

  public NodeList getNodes()
       throws NeticaException {
    long nodeListPtr = NETICA.GetNetNodes_bn(netPtr);
    parentEnv.testForError();
    return new NodeList(nodeListPtr, this);
  }

  /** Get the color for the specified nodeset name in this net.
   * 
   * @param nodesetName A name that designates a nodeset
   * @throws NeticaException */

  public Color getNodesetColor(String nodesetName)
       throws NeticaException {
    // Passing -1 as the color makes the call read the current color instead of setting it. The
    // packed int is 0xRRGGBB, so, for example, 0x00FF8000 gives Color(255,128,0).
    int rgb = NETICA.SetNodesetColor_bn(nodesetName, -1 /*invert sense of the op*/,
				    netPtr, 0);
    parentEnv.testForError();
    return new Color( (rgb>>16)&0xff, (rgb >>8)&0xff, rgb&0xff );
  }

  /** Replace the contents of nodesToPutResultsIn with the nodes related to
   * currentSelection as described by nodeSelectionStr. */
  public void getRelatedNodes( NodeList nodesToPutResultsIn, 
			       String nodeSelectionStr, NodeList currentSelection )
  throws NeticaException {
    
    // Uses the overload that takes this net, so the current selection is resolved against this
    // net.
    long currentSelectionPtr = currentSelection.getNodeListPtr(this);
    parentEnv.testForError();

    long nodesToPutResultsInPtr = nodesToPutResultsIn.getNodeListPtr();
    NETICA.GetRelatedNodesMult_bn( nodesToPutResultsInPtr, nodeSelectionStr,
				   currentSelectionPtr );
    parentEnv.testForError();
    NodeList selectedNodes = new NodeList( nodesToPutResultsInPtr, this );
    
    parentEnv.testForError();
    
    // Now we transfer into the nodesToPutResultsIn
    nodesToPutResultsIn.removeAllElements();
    nodesToPutResultsIn.addAll( selectedNodes );
  }
  
  /** Read findings from a Streamer into a net.
   * Call Net#retractFindings if you want to retract findings for all the nodes in
   * the net.
   * 
   * @param positions Case positions.
   * @param st Input Streamer for findings
   * @param nodeList List of nodes to be looked for in the stream.  If null,
	*               all of the Nodes in the Net will be used.
   * @param deletePositionsArray
   * @param deleteLikelihoodArray
   * @throws NeticaException */
	
	public void readFindings( long[] positions, Streamer st,
					  NodeList nodeList,
					  long[] deletePositionsArray,
					  double[] deleteLikelihoodArray )
        throws NeticaException {

    if (nodeList==null) nodeList = getNodes();
    long nodeListPtr = nodeList.getNodeListPtr();
    NETICA.ReadNetFindings_bn(positions, st.streamPtr, nodeListPtr,
			     deletePositionsArray, deleteLikelihoodArray);
    parentEnv.testForError();
    NETICA.DeleteNodeList_bn(nodeListPtr);
    parentEnv.testForError(); 
  }

  /** Redo the last operation that was undone.
   * @param threshold
   * @return The result of the native operation.
   * @throws NeticaException */

  public int redoOperation( double threshold )
       throws NeticaException {
    int ret = NETICA.RedoNetOper_bn(netPtr, threshold);
    parentEnv.testForError();
    return ret;
  }

  /**
   * Specify the ordering for nodesets.
   * 
   * @param nodesetNames
   * @throws NeticaException
   */

  public void reorderNodesets( String nodesetNames )
  throws NeticaException {

    NETICA.ReorderNodesets_bn(netPtr, nodesetNames, 0);
    parentEnv.testForError();
  }

  /** Set the color for the specified nodeset name.
   * 
   * @param nodesetName
   * @param nodesetColor
   * @throws NeticaException */

  public void setNodesetColor(String nodesetName,
			      Color nodesetColor)
       throws NeticaException {

    // Packs the color as 0xRRGGBB, the same layout getNodesetColor takes apart. For example,
    // (255,128,0) gives 0xFF8000.
    int fullNetica_color =
      ( ( nodesetColor.getRed() << 16 )   
       +( nodesetColor.getGreen() << 8 ) 
       +  nodesetColor.getBlue() );
    NETICA.SetNodesetColor_bn(nodesetName, fullNetica_color, netPtr, 0);
    parentEnv.testForError();
  }

  /** Prepare a report of the junction tree corresponding to the model.
   * 
   * @return A string that describes the junction tree.
   * @throws NeticaException */

  public String reportJunctionTree()
       throws NeticaException {
    String jtReportStr = NETICA.ReportJunctionTree_bn(netPtr);
    parentEnv.testForError();
    return jtReportStr;
  }

  /** Retract all findings from a net.
   * 
   * @throws NeticaException
   * @see Net#readFindings*/

  public void retractFindings()
       throws NeticaException {
    NETICA.RetractNetFindings_bn(netPtr);
    parentEnv.testForError();
   }


  /** Revise the net's CPTs from the cases read from the given InputStream.
   * The stream is wrapped in a temporary Streamer that is released afterwards.
   */

  void reviseCPTsByCaseFile(InputStream in, String name,
			    NodeList nodeList, double equivSampleSize)
      throws NeticaException {
    // The temporary Streamer is released after the revision. If the revision throws, it is not
    // released.
    Streamer st = new Streamer(in, name, parentEnv);
    reviseCPTsByCaseFile(st, nodeList, equivSampleSize);
    st.finalize();
  }

  /** Revise the net's CPTs (conditional probability tables), taking into account
  * the cases found in the case file.  The entire net will be learned if
  * nodeList==null.
  * 
  * @param st
  *          Stream for the case file.
  * @param nodeList
  *          The nodes to learn, or null, if all are to be learned.
  * @param equivSampleSize
  *          The strength of the existing experience compared to one case.
  *  @throws NeticaException  
  */

  public void reviseCPTsByCaseFile(Streamer st,
				   NodeList nodeList, double equivSampleSize)
      throws NeticaException {
      
    if (nodeList==null) nodeList = getNodes();
    long nodeListPtr = nodeList.getNodeListPtr();
    
    NETICA.ReviseCPTsByCaseFile_bn(st.streamPtr, nodeListPtr,
				   0, equivSampleSize);
    parentEnv.testForError();
    NETICA.DeleteNodeList_bn(nodeListPtr);
    parentEnv.testForError();
  }

  /**
   * Learn the net's CPTs given the current findings.
   *
   * @param nodeList 
   * 	    The nodes to learn.  
   * 	    The entire net will be learned if nodeList==null.
   * @param eqSampSize 
   *      The strength of the existing experience compared to one case.
   * @throws NeticaException
   */
  public void reviseCPTsByFindings( NodeList nodeList, double eqSampSize )
  	throws NeticaException {
		
    	if (nodeList==null) nodeList = getNodes(); 
    	long nodeListPtr = nodeList.getNodeListPtr();
    	NETICA.ReviseCPTsByFindings_bn(nodeListPtr,    0, eqSampSize);
    	parentEnv.testForError();
    	NETICA.DeleteNodeList_bn(nodeListPtr);
    	parentEnv.testForError();
  	}


  /** Set auto-update mode for the specified net.
   * @param mode The auto-update mode to set.
   * @throws NeticaException */

  public void setAutoUpdate(int mode)
       throws NeticaException {

    NETICA.SetNetAutoUpdate_bn(netPtr, mode);
    parentEnv.testForError();
  }

  /**
   * Specify the Java class from which Net objects should be constructed. The default is "norvavel.netica.Net".
   * The class must extend norvavel.netica.Net.
   * 
   * @param aConstructorClass A String representing the class from which the user wishes
   * Net objects to be constructed by default.
   */
  public static void setConstructorClass(String aConstructorClass)
      throws NeticaException {

    // Verify that this is a valid class that extends Net.
    Class classObj = null;
    Class netClassObj = null;
    try {
      classObj = Class.forName(aConstructorClass);
      netClassObj = Class.forName("norvavel.netica.Net");
    }
    catch (Exception err) {
      throw new NeticaException(NeticaException.NO_SUCH_CLASS_JAVAEXCEPTION,
          "The class "+aConstructorClass+" could not be found on the classpath.");
    }

    if (!netClassObj.isAssignableFrom(classObj)) {
      throw new NeticaException(NeticaException.INVALID_CLASS_JAVAEXCEPTION,
          aConstructorClass+" is not an extension of norvavel.netica.Net");
    }

    constructorClass = aConstructorClass;
  }


 /** Establish an elimination order for the specified net.
  *
  * @param nodeList  Nodes specifying elimination order, or null to reset it.
  * @throws NeticaException */

  public void setElimOrder(NodeList nodeList)
    throws NeticaException {
    // A null list is passed as a 0 pointer, which resets the elimination order. Only a list built
    // here is freed afterwards.
    if( nodeList==null )
      NETICA.SetNetElimOrder_bn(netPtr, 0);
    else {
      long nodeListPtr = nodeList.getNodeListPtr();
      NETICA.SetNetElimOrder_bn(netPtr, nodeListPtr);
      parentEnv.testForError();
      NETICA.DeleteNodeList_bn(nodeListPtr);
    }
    parentEnv.testForError();
  }

 /** Compute the amount of space needed to compile this network.
  * 
  * @return The amount of space needed to compile this network.
  * @throws NeticaException */

  public double sizeCompiled() throws NeticaException {
    double size = NETICA.SizeCompiledNet_bn(netPtr, 0);
    parentEnv.testForError();
    return size;
  }

  /** Uncompile this Bayesian network.
   * 
   * @throws NeticaException */

  public void uncompile()
       throws NeticaException {
    NETICA.UncompileNet_bn(netPtr);
    parentEnv.testForError();
    Util.log("NETICA: uncompiled Net: "+getName());
  }

   /** Undo the last operation.
   * @param threshold
   * 
   * @return The result of the native operation.
   * @throws NeticaException */
  
  public int undoLastOperation( double threshold )
       throws NeticaException {
    int ret = NETICA.UndoNetLastOper_bn(netPtr, threshold);
    parentEnv.testForError();
    return ret;
  }

 /** Write this Bayesian network to a stream.  If the Streamer wraps an
  * OutputStream, the written contents are copied to it.
  * 
  * @param styleStream Stream for writing the net
  * @throws NeticaException
  */

  public void write(Streamer styleStream)
       throws NeticaException {
         
    NETICA.WriteNet_bn(netPtr, styleStream.streamPtr);
    parentEnv.testForError();

    // Native WriteNet_bn writes into the native stream. When the Streamer wraps a Java
    // OutputStream, the bytes are copied out to it here; writeObject relies on this.
    if (styleStream.outputStream!=null) {
      byte[] contents = NETICA.GetStreamContents_ns(styleStream.streamPtr);
      parentEnv.testForError();
      try {
	      styleStream.outputStream.write(contents);
      }
      catch (IOException e) {
	      throw new NeticaException("Streamer(OutputStream, Environ): IOException writing "+
					                                                        "OutputStream");
      }
    }
    return;
   }

  /** Write the findings of the nodes in the given list to a stream.
  * 
  * @param writeToThis The stream to write to
  * @param nl The nodes whose findings are written; if null, all nodes of the net.
  * @param options
  * @param offset
  * @return The result of the native operation.
  * @throws NeticaException
  */
  public long writeFindings( Streamer writeToThis, NodeList nl, long options, double offset )
  throws NeticaException {
    if (nl==null) nl = getNodes();
    long nodeListPtr = nl.getNodeListPtr();
    long numBytes = 
      NETICA.WriteNetFindings_bn(nodeListPtr, writeToThis.streamPtr, 
				 options, offset);
    parentEnv.testForError();
    NETICA.DeleteNodeList_bn(nodeListPtr);
    parentEnv.testForError();
    return numBytes;
  }


  /**
   * Deletes the Net.  Same as finalize().
   */
  public void delete() throws NeticaException {
    finalize();
  }

  
 /** Synonym for copyNodes.
  * 
  * @param nodeList  Nodes to be duplicated.
  * @return The newly copied Nodes.
  * @throws NeticaException */

  public NodeList duplicateNodes(NodeList nodeList) throws NeticaException {
    return copyNodes(nodeList);
  }

  /** Synonym for readFindings.
   *
   * @see #readFindings
   */

public void readCase(long[] positions, Streamer stFindings,
		     NodeList nl, 
		     long[] deletePositions, double[] delete_likelihoods)
    throws NeticaException {
  readFindings(positions,stFindings, nl,
	       deletePositions, delete_likelihoods);
 }
 
 /** Synonym for writeFindings, with the first two arguments swapped.
  *
  * @see #writeFindings
  */

 public long writeCase(NodeList nl, Streamer styleStream, long options, double offset)
 throws NeticaException {
   return writeFindings(styleStream,nl,options,offset);
 }

    
}
