package norvavel.netica;

import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * <p>Class Node represents and object or variable in a Bayesian probability
 * network.
 *
 * An object can have one or more associated states (if it is a discrete
 * node).  A state can be thought of as an interval, or a bucket to contain
 * the value, and all the states should be mutually exclusive in order for the
 * object to properly represent an uncertain variable.
 *
 * A node can have one or more links that represent relationships or
 * dependencies between the different nodes in a net (or network).
 *
 * A node can be decision node, utility node, chance node, or constant node.
 *
 * <p>Node extends class General.
 *
 * @see General
 */



public class Node extends General
  {

    // The following variables are used only internally.

    Value finding = null;
    /**
     * belief and calculated are never assigned in this class; only finding is set, by finding().
     */
    Value belief = null;
    Value calculated = null;

    /**
     * Type and kind codes are offset from the native enums by 100 and 200; getType, getKind and
     * setKind add or subtract that offset.
     */
    public static final int CONTINUOUS_TYPE = 101;
    public static final int DISCRETE_TYPE = 102;
    public static final int TEXT_TYPE = 103;

    public static final int CONSTANT_NODE = 202;
    public static final int DECISION_NODE = 203;
    public static final int DISCONNECTED_NODE = 205;
    public static final int NATURE_NODE = 201;
    public static final int UTILITY_NODE = 204;

    /**
     * NO_FINDING and UNDEF_STATE share the value -3.
     */
    public static final int EVERY_STATE = -5;
    public static final int IMPOSS_STATE = -4;
    public static final int UNDEF_STATE = -3;

    public static final int LIKELIHOOD_FINDING = -6;
    public static final int NEGATIVE_FINDING = -7;
    public static final int NO_FINDING = -3;

    long nodePtr;
    Net parentNet;

	// User data to pass to callback functions.
	private Object userData;

	private VisualNode visual;

    // The listeners are the callback functions that will be called
    // when an event of the specified type occurs.
    private Hashtable listeners = new Hashtable();

    // The class that is used by getNodeFromPtr() to find out the
    // node's type. Changed by setConstructorClass();
    private static String constructorClass = "norvavel.netica.Node";

    // Cache of State objects, keyed by state index.
    private Hashtable states = null;


    /**
     * Create a new node with the given name and number of states in net.
     *
     * @param name       The name of the new node.
     * @param numStates  The number of states of the new node.
     * @param net        The Net to create the node in.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public Node(String name, int numStates, Net net)
      throws NeticaException
    {
        // The native node is created before any Java state is wired up. A native error is raised
        // here, before hookupToNative runs.
        long newNodePtr = NETICA.NewNode_bn(name, numStates, net.netPtr);
        net.parentEnv.testForError();
        hookupToNative(newNodePtr, net);
    }


    /**
     * Create a new node with the given name and state names in net.
     *
     * @param name        The name of the new node.
     * @param stateNames  The delimited list of state names.
     * @param net         The Net to create the node in.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public Node(String name, String stateNames, Net net)
      throws NeticaException
    {
        // The state count comes from the same delimiter set that stringToStates uses, so "a, b;c"
        // gives 3 states. setStateNames must then be given that same string.
        long newNodePtr = NETICA.NewNode_bn(name,
            new StringTokenizer(stateNames, ",< \t;:.(){}[]>").countTokens(),
            net.netPtr);
        net.parentEnv.testForError();
        hookupToNative(newNodePtr, net);
        setStateNames(stateNames);
    }


    public Node()
      throws NeticaException
    {
    }


	/**
	 * Binds this Java object to a native node. The parent net and environment must be set before
	 * getKind(), because getKind() reads parentEnv.
	 */
	void hookupToNative(long newNodePtr, Net newParentNet) throws NeticaException
	  {
		parentNet = newParentNet;
		parentEnv = parentNet.parentEnv;

		nodePtr = newNodePtr;

	    //Remember this specific node as an argument to be used in all callbacks.
        NETICA.SetJavaApiNode_bn(nodePtr, this);

        // Callbacks are registered only for nodes whose kind is not DISCONNECTED_NODE.
        if(getKind() != DISCONNECTED_NODE)
		  {
			parentEnv.testForError();
			//Register all Node callbacks
			addListener(this);
		  }

		parentEnv.testForError();

										   Util.log("NETICA: created Node: "
													+ getName());
  	  }


    /**
     * <CODE>Node</CODE> Object Deletion Callback.
     */
    void onDeleteCallback(NeticaEvent event)
      throws NeticaException
    {
        Util.log("Node.onDeleteCallback() called.\n");

        // Events for other objects are ignored, so a stray notification cannot zero this node's
        // pointer.
        if (event.getObject() != this)
        {
            if (Util.devel)
                System.out.println(
                    " *** WARNING *** NETICA_J. Node.onDeleteCallback()." +
                    "  Notified of event on object I'm not listening to: " +
                    "  event.id=" + event.getKind() + "    Event was on object" +
                    event.getObject());

            return;
        }

        removeListener(this);
                Util.log(" *** Node:onDeleteCallback SUCCESS!!");

        // A zero pointer marks the peer as gone. assertNodeIsViable and delete() both test for it.
        nodePtr = 0;
    }

	/**
	 * Checks the environment first, because a closed Environ makes every node unusable even when
	 * its pointer is still nonzero.
	 */
	void assertNodeIsViable() throws NeticaException
	  {
		if ((parentEnv == null) || (parentEnv.envPtr == 0))
      	  {
			throw new NeticaException(
  		      NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION,
			  "The Environ associated with this object has been closed "
              +	"and so this object should no longer be used.");
		  }

		if (nodePtr == 0L)
      	  {
			throw new NeticaException(
  		      NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION,
			  "Native node object no longer exists, so this "
              +	"Node should no longer be used.");
		  }
	  }

    /**
     * Returns the Java node already bound to this native pointer, if there is one. Otherwise it
     * builds an instance of the configured constructor class through its default constructor and
     * hooks it up.
     */
    static Node getNodeFromPtr(long newNodePtr, Net newParentNet)
      throws NeticaException
    {
        Node n;
        n = NETICA.GetJavaApiNode_bn(newNodePtr);

        if (n == null)
        {
            try
            {
                // Any reflection failure here is reported as INTERNAL_ERROR; the original cause is
                // dropped.
                n = (Node) Class.forName(constructorClass).newInstance();
            }
            catch (Exception e)
            {
                throw new NeticaException(
                  NeticaException.INTERNAL_ERROR_JAVAEXCEPTION,
                  "Internal error during Node construction.");
            }
            n.hookupToNative( newNodePtr, newParentNet);
        }
        else if (Util.devel)
          {
              System.out.println("**** SUCCESSFULLY reusing a Node, YIPPEE!!!");
          }
        return n;
    }


    /**
     * Adds a link from fromNode to this node.
     * <p>The C function being called is:
     * <br>&nbsp;int AddLink_bn(NET_Node "from", NET_Node "to");
     *
     * @param  fromNode   The "from" node.
     * @return            The parent index of the newly added link.
     * @throws NeticaException if the C function call returns an error.
     */
    public int addLink(Node fromNode) throws NeticaException
	  {
        if (fromNode == null)
			throw new NeticaException("PARENT NODE is NULL!");

    	// The native call is made before parentEnv is checked for null, so that check does not
    	// guard the call.
    	int ret = NETICA.AddLink_bn(fromNode.nodePtr, nodePtr);

        if (parentEnv == null)
			throw new NeticaException("PARENT ENVIRON is NULL!");

        parentEnv.testForError();

        return ret;
	  }


    /**
     * Add this node to the named nodeset.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void AddNodeToNodeset_bn(NET_Node* node, const char* nodeset);
     *
     * @param nodeset           The nodeset to add the node to.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void addToNodeset(String nodeset)
      throws NeticaException
    {
        NETICA.AddNodeToNodeset_bn(nodePtr, nodeset);
        parentEnv.testForError();
    }


    /**
     * Add the number of states specified to the net Node (which must
     * be a discrete node).  States are indexed starting at 0.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void AddNodeStates_bn(NET_Node* node, int firstState,
     * <br>&nbsp;                      const char* names, int numStates,
     * <br>&nbsp;                      double level);
     *
     * @param stateBeforeIndex  The index of the state before which to add new
     *                          ones.
     * @param name              The name of the states to add.
     * @param howMany           The number of states to add.
     * @param levelBefore       The level for the new states.
     * @throws NeticaException  If C function call generates an error.
     */
    public void addStates(int stateBeforeIndex, String name, int howMany,
                          double levelBefore)
      throws NeticaException
    {
        NETICA.AddNodeStates_bn(nodePtr, stateBeforeIndex, name, howMany, levelBefore);
        parentEnv.testForError();
    }


    /**
     * Calculate the state of this node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int CalcNodeState_bn(NET_Node* node);
     *
     * @return         Calculated state.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int calcState()
      throws NeticaException
    {
        int ret = NETICA.CalcNodeState_bn(nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Calculate the value of this node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;double CalcNodeValue_bn(NET_Node* node);
     *
     * @return      Calculated value.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public double calcValue()
      throws NeticaException
    {
        double ret = NETICA.CalcNodeValue_bn(nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Delete a Node.
     * <P>
     * <p>The C function being called is:
     * <br>&nbsp;void DeleteNode_bn(NET_Node* node);
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void delete()
      throws NeticaException
    {
        // Only a node whose pointer is already 0 is rejected. The pointer itself is cleared by
        // onDeleteCallback, not here.
        if (nodePtr == 0)
			throw new NeticaException(
              NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION,
              "Node.delete(): Native node was already deleted.");

        // Keep the node name for debugging purposes.
        String name = getName();

        // Delete the native node.
        NETICA.DeleteNode_bn(nodePtr);
        parentEnv.testForError();

        Util.log("NETICA: deleted Node: " + name);
    }

    /**
     * Delete the parent-node link with the specified index.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void DeleteLink_bn(int linkIndex, NET_Node* node);
     *
     * @param linkIndex         Index of the link to delete.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void deleteLink(int linkIndex)
      throws NeticaException
    {
        NETICA.DeleteLink_bn(linkIndex, nodePtr);
        parentEnv.testForError();
    }


    /**
     * Delete the table information for a node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void DeleteNodeTables_bn(NET_Node* node);
     *
     * @throws NeticaException If C function call generates an error.
     */
    public void deleteTables()
      throws NeticaException
    {
        NETICA.DeleteNodeTables_bn(nodePtr);
        parentEnv.testForError();
    }


    /**
     * Converts the equation in a NET_Node to a table.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void EquationToTable_bn(NET_Node* node,
     * <br>&nbsp;                        int numSamples, int sampUnc,
     * <br>&nbsp;                        int addExist);
     *
     * @param primeCount        Integer argument passed to the C function.
     * @param destructive       First flag passed to the C function.
     * @param experience        Second flag passed to the C function.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void equationToTable(int primeCount, boolean destructive,
                                boolean experience)
      throws NeticaException
    {
        NETICA.EquationToTable_bn(nodePtr, primeCount, destructive, experience);
        parentEnv.testForError();
    }


    /**
     * Fade the table of this node by the given degree.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void FadeCPTable_bn(NET_Node* node, double degree);
     *
     * @param experience        Degree of fading.
     *
     * @throws NeticaException If C function call generates an error.
     */
    public void fadeCPTable(double experience)
      throws NeticaException
    {
        NETICA.FadeCPTable_bn(nodePtr, experience);
        parentEnv.testForError();
    }


	/**
	 * The listener is removed only while a native node still exists.
	 */
	public void finalize() throws NeticaException
	  {
		if (nodePtr != 0)
			removeListener(this);
	  }


    /**
     * Return a Value for the finding of this node.
     * You may then call a variety of methods on your Value, including
     * enter. All entering and clearing of findings must be performed
     * on values obtained via this method.
     */
	public Value finding()
      {
		// 1 selects the finding kind of Value.
		finding = new Value(this, 1);
		return finding;
      }


    /**
     * Return the belief for state stateName if node is discrete type.
     *
     * <p>The C function being called is:
     * <br>&nbsp;float* GetNodeBeliefs_bn(const NET_Node* node);
     *
     * @param  stateName        The state name to get the belief for.
     * @return                  The belief value for that state.
     *
     * @throws NeticaException If C function call generates an error or if
     *                          there is no state with that name.
     */
    public float getBelief(String stateName)
      throws NeticaException
    {
        // The state index is resolved before fetching beliefs, so an unknown name raises an
        // exception before any native call for beliefs.
        int stateNum = state(stateName).getIndex();

        float[] ret = NETICA.GetNodeBeliefs_bn(nodePtr);

        parentEnv.testForError();

        // No bounds check is made here; stateNum comes from state(String), which already checked
        // its range.
        return ret[stateNum];
    }

    /**
     * Return the vector of beliefs for node if node is discrete type.
     *
     * <p>The C function being called is:
     * <br>&nbsp;float* GetNodeBeliefs_bn(const NET_Node* node);
     *
     * @return                  The belief values for the node.
     *
     * @throws NeticaException If C function call generates an error.
     */
    public float[] getBeliefs()
      throws NeticaException
    {
        float[] beliefs = NETICA.GetNodeBeliefs_bn(nodePtr);
        parentEnv.testForError();

        return beliefs;
    }


    /**
     * Get a list of all children nodes of the net Node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;const NET_NodeList* GetNodeChildren_bn(const NET_Node* node);
     *
     * @return  A NodeList of all children nodes.
     *
     * @throws NeticaException If C function call generates an error.
     */
    public NodeList getChildren()
      throws NeticaException
    {
        long nodeListPtr = NETICA.GetNodeChildren_bn(nodePtr);
        parentEnv.testForError();

        return new NodeList(nodeListPtr, parentNet);
    }


    /**
     * Get the constructor class specified by the user.
     *
     * @return                  String representing a Node or descendant.
     */
    static public String getConstructorClass()
      {
          return constructorClass;
      }


    /**
     * Get the conditional probability table for this node.
     *
     * <p>The C function being called is:
     * <br>&nbsp; GetNodeProbs_bn(const NET_Node* node,
     * <br>&nbsp;                         const int* parentStates,
     * <br>&nbsp;                         float probs[])
     *
     * @param parentStates  The parent state indexes selecting the
     *                      CPT row.
     *
     * @param probs   A Java array of floats passed to GetNodeProbs_bn()
     *                to receive the CPT values.
     *
     * @return                  The CPT values returned.
     *
     * @throws NeticaException      If C function call generates an error.
     */
    public float[] getCPTable(int[] parentStates, float[] probs)
      throws NeticaException
    {
        float[] ret = NETICA.GetNodeProbs_bn(nodePtr, parentStates, probs);
		parentEnv.testForError();

		return ret;
    }


    /**
     * Get the conditional probability table for this node.
     *
     * <p>The C function being called is:
     * <br>&nbsp; GetNodeProbs_bn(const NET_Node* node,
     * <br>&nbsp;                         const int* parentStates,
     * <br>&nbsp;                         float probs[])
     *
     * @param stateNames List of state names of parents for this node.
     *                   Some or all of the parents may be wild-carded.
     *                   The format is:  "stateA, *, *, stateD"
     *
     * @param probs   A Java array of floats passed to GetNodeProbs_bn()
     *                to receive the CPT values.
     *
     * @return    The conditional probability table for this node.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public float[] getCPTable(String stateNames, float[] probs)
      throws NeticaException
    {
    	return getCPTable(parentStatesToIndexes(stateNames), probs);
    }


    /**
     * Get the whole conditional probability table for this node.
     *
     * <p>The C function being called is:
     * <br>&nbsp; GetNodeProbs_bn(const NET_Node* node,
     * <br>&nbsp;                         const int* parentStates,
     * <br>&nbsp;                         float probs[])
     *
     * @param probs   A Java array of floats passed to GetNodeProbs_bn()
     *                to receive the CPT values.
     *
     * @return          The conditional probability table for this node.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public float[] getCPTable(float[] probs)
      throws NeticaException
    {
        // A null parentStates asks the native call for the whole table rather than one row.
        float[] ret = NETICA.GetNodeProbs_bn(nodePtr, null, probs);
		parentEnv.testForError();

		return ret;
    }


    /**
     * Return the Equation of the Node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;const char* GetNodeEquation_bn(const NET_Node* node);
     *
     * @return         Equation text.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public String getEquation()
      throws NeticaException
    {
        String ret = NETICA.GetNodeEquation_bn(nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Get the vector of expected utilities if node is decision type.
     *
     * <p>The C function being called is:
     * <br>&nbsp;extern float* GetNodeExpectedUtils_bn(const NET_Node* node);
     *
     * @return                       The expected utilities vector.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public float[] getExpectedUtils()
      throws NeticaException
    {
        float[] ret = NETICA.GetNodeExpectedUtils_bn(nodePtr);

        parentEnv.testForError();
        return ret;
    }


     /**
     * Get expected value (and variance), if node is continuous type.
     *
     * <p>The C function being called is:
     * <br>&nbsp;double GetNodeExpectedValue_bn(const NET_Node* node,
     * <br>&nbsp;                               double* std_dev,
     * <br>&nbsp;                               double* x3, double* x4);
     *
     * @param valueAndVariance  If not null, receives the expected value in
     *                          element [0] and the variance in element [1],
     *                          as far as its length allows.
     *
     * @return                   The expected value.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public double getExpectedValue( /*@updateable@*/ double[] valueAndVariance)
      throws NeticaException
    {
        // A one-slot array receives the second output of the native call. The other two outputs
        // are passed as null and not requested.
        double[] variance = new double[1];
        double ret = NETICA.GetNodeExpectedValue_bn(nodePtr, variance, null, null);
        parentEnv.testForError();

        // The output is filled only as far as its length allows. A one-element array receives just
        // the expected value.
        if (valueAndVariance != null)
        {
            if (valueAndVariance.length > 0)
                valueAndVariance[0] = ret;
            if (valueAndVariance.length > 1)
                valueAndVariance[1] = variance[0];
        }

        return ret;
    }


    /**
     * Get level of experience for specified portion of table.
     * A value of EVERY_STATE (-5) in a state index means to include
     * all the table elements in the sum.
     *
     * <p>The C function being called is:
     * <br>&nbsp;double GetNodeExperience_bn(const NET_Node* node,
     * <br>&nbsp;                            const int* parentStates);
     *
     * @param parentStates      The value is >= than 0 and < number of states of
     *                          corresponding parent.  As well, it can be
     *                          EVERY_STATE (-5), which means to include
     *                          all the table elements in the sum.
     * @param experience        Experience value will be returned in
     *                          experience[0]; a new array is used if it is
     *                          null or empty.
     *
     * @return                  The array holding the experience value.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public double[] getExperTable(int[] parentStates,
                                  /*@updateable@*/ double[] experience)
      throws NeticaException
    {
        // A supplied array of at least one element is reused and returned. Otherwise a new
        // one-element array is allocated.
        if ( (experience != null) && (experience.length != 0) )
        {
            experience[0] = NETICA.GetNodeExperience_bn(nodePtr, parentStates);

            parentEnv.testForError();

            return experience;
        }
        else
        {
            experience = new double[1];
            experience[0] = NETICA.GetNodeExperience_bn(nodePtr, parentStates);

            parentEnv.testForError();

            return experience;
        }
    }


    /**
     * Lookup index for specified input node name.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int InputNamed_bn(const char* name, const NET_Node* node);
     *
     * @param inputName         Input name to lookup.
     * @return                  Input index.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int getInputIndex(String inputName)
      throws NeticaException
    {
        int ret = NETICA.InputNamed_bn(inputName, nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Get input name of node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;const char* GetNodeInputName_bn(const NET_Node* node,
     * <br>&nbsp;                                int index);
     *
     * @param index             Index whose name is to be returned.
     * @return                  Input name string.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public String getInputName(int index)
      throws NeticaException
    {
        String ret = NETICA.GetNodeInputName_bn(nodePtr, index);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Get Kind of node (NATURE_NODE, CONSTANT_NODE, DECISION_NODE,
     * UTILITY_NODE or DISCONNECTED_NODE).
     *
     * <p>The C function being called is:
     * <br>&nbsp;NET_NodeKind GetNodeKind_bn(const NET_Node* node);
     *
     * @return                  The Node kind.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int getKind()
      throws NeticaException
    {
        int ret = NETICA.GetNodeKind_bn(nodePtr);
        parentEnv.testForError();

        // The native kind is shifted into the Java 200 range. For example, native 3 becomes 203,
        // DECISION_NODE.
        return ret + 200;
    }


    /**
     * Get levels of a continuous node or continuous node part of discretized node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;double* GetNodeLevels_bn(const NET_Node* node);
     *
     * @return                 The levels of the node.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public double[] getLevels()
      throws NeticaException
    {
        double[] ret = NETICA.GetNodeLevels_bn(nodePtr);
        parentEnv.testForError();

		return ret;
    }


    /**
     * Get the Net associated with this Node.
     *
     * @return                  The associated Net.
     */
    public Net getNet()
    {
    	return parentNet;
    }


    /**
     * Get number of the net Node's states.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int GetNodeNumberStates_bn(const NET_Node* node);
     *
     * @return                  Number of states.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int getNumStates()
      throws NeticaException
    {
        int ret = NETICA.GetNodeNumberStates_bn(nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Get a list of all parent nodes of the net Node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;const NET_NodeList * GetNodeParents_bn(const NET_Node* node);
     *
     * @return                  A NodeList of all parent nodes of the net Node.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public NodeList getParents()
      throws NeticaException
    {
        long nodeListPtr = NETICA.GetNodeParents_bn(nodePtr);
        parentEnv.testForError();

        return new NodeList(nodeListPtr, parentNet);
    }


    /**
     * Get value of a function table element with exact match of parent states.
     *
     * <p>The C function being called is:
     * <br>&nbsp;double GetNodeFuncReal_bn(const NET_Node* node,
     * <br>&nbsp;                          const int* parentStates);
     *
     * @param parentStates      Each 0 <= element < number of parent states.
     * @param value             Real function table value returned in value[0];
     *                          a new array is used if it is null or empty.
     *
     * @return                  The array holding the value.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public double[] getRealFuncTable(int[] parentStates,
                                     /*@updateable@*/ double[] value)
      throws NeticaException
    {
        // A null or empty array is replaced, so callers must use the returned array and not assume
        // their own was filled.
        if ( (value == null) || (value.length == 0) )
        {
            value = new double[1];
        }

        value[0] = NETICA.GetNodeFuncReal_bn(nodePtr, parentStates);
        parentEnv.testForError();

        return value;
    }


    /**
     *  Fills nodeSet with the nodes having the given relation to this node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void GetRelatedNodes_bn(NET_NodeList* related,
     * <br>&nbsp;                        const char* relation,
     * <br>&nbsp;                        const NET_Node* node);
     *
     * @param nodeSet           The list that receives the related nodes.
     * @param relation          The relation to find.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void getRelatedNodes(NodeList nodeSet,
                                    /*@updateable@*/ String relation)
      throws NeticaException
    {
		// The native call fills the list at nodeSetPtr0. That list is wrapped again and copied
		// back into nodeSet, so the Java list matches the native result.
		long nodeSetPtr0 = nodeSet.getNodeListPtr(parentNet);
        NETICA.GetRelatedNodes_bn(nodeSetPtr0, relation, nodePtr);
        parentEnv.testForError();
        NodeList newNodeSet = new NodeList(nodeSetPtr0, parentNet);
        parentEnv.testForError();
        nodeSet.removeAllElements();
        nodeSet.addAll(newNodeSet);
}


    /**
     * Get value of a function table element with exact match of parent states.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int GetNodeFuncState_bn(const NET_Node* node,
     * <br>&nbsp;                        const int* parentStates);
     *
     * @param parentStates      Each 0 <= element < number of parent states.
     * @param value             State function table value returned in value[0];
     *                          a new array is used if it is null or empty.
     * @return                  The array holding the state index.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int[] getStateFuncTable(int[] parentStates,
                                   /*@updateable@*/ int[] value)
      throws NeticaException
    {
        if ( (value == null) || (value.length == 0) )
        {
            value = new int[1];
        }

        value[0] = NETICA.GetNodeFuncState_bn(nodePtr, parentStates);
        parentEnv.testForError();

        return value;
    }


    /**
     * Get the type of Node (DISCRETE, CONTINUOUS, TEXT).
     *
     * <p>The C function being called is:
     * <br>&nbsp;NET_NodeType GetNodeType_bn(const NET_Node* node);
     *
     * @return                  The node type.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int getType()
      throws NeticaException
    {
        int ret = NETICA.GetNodeType_bn(nodePtr);
        parentEnv.testForError();

        // The native type is shifted into the Java 100 range. For example, native 2 becomes 102,
        // DISCRETE_TYPE.
        return ret + 100;
    }


    /**
     * Indicate if node contains a table.  If complete is not null,
     * complete[0] receives whether the table is complete; a non-null
     * array of zero length is rejected.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int HasNodeTable_bn(const NET_Node* node, int* complete);
     *
     * @param complete          Array used to hold whether table is
     *                          complete, or null.
     * @return                  true if there is a table.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public boolean hasTable(
      /*@updateable@*/ boolean[] complete)
      throws NeticaException
    {
        // Null is allowed and means the caller does not want completeness; only a zero-length
        // array is rejected.
        if ( (complete != null) && (complete.length < 1) )
        {
            throw new NeticaException(
              "Parameter complete[] to Node.hasTable() is null or " +
              "of zero length.");
        }

        boolean ret = NETICA.HasNodeTable_bn(nodePtr, complete);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Indicate if beliefs of this node are up to date.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int IsBeliefUpdated_bn(const NET_Node* node);
     *
     * @return                  true if belief is updated.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public boolean isBeliefUpdated()
      throws NeticaException
    {
        boolean ret = NETICA.IsBeliefUpdated_bn(nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Determine whether this node is deterministic.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int IsNodeDeterministic_bn(const NET_Node* node);
     *
     * @return                  true if deterministic, otherwise false.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public boolean isDeterministic()
      throws NeticaException
    {
        boolean ret = NETICA.IsNodeDeterministic_bn(nodePtr);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Indicate if this node is in the named Nodeset.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int IsNodeInNodeset_bn(const NET_Node* node,
     * <br>&nbsp;                       const char* nodeset);
     *
     * @param nodeset         Name of the nodeset to check.
     * @return                true if node is in the specified Nodeset.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public boolean isInNodeset(String nodeset)
      throws NeticaException
    {
        boolean ret = NETICA.IsNodeInNodeset_bn(nodePtr, nodeset);
        parentEnv.testForError();

        return ret;
    }


    /**
     * Indicate if this node has the given relation to node2.
     *
     * <p>The C function being called is:
     * <br>&nbsp;int IsNodeRelated_bn(const NET_Node* node,
     * <br>&nbsp;                     const char* relation,
     * <br>&nbsp;                     const NET_Node* node2);
     *
     * @param relation          Which relation to check for.
     * @param node2             The other node to test for a relation to.
     * @return                  true if the relation holds.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public boolean isRelated(String relation, Node node2)
      throws NeticaException
    {
        boolean ret = NETICA.IsNodeRelated_bn(getNodePtr(), relation, node2.getNodePtr());
        parentEnv.testForError();

        return ret;
    }


    /**
     * Parses a delimited list of parent state names and returns
     * an array of the corresponding state indexes.
     *
     * @param stateNames        The delimited list of parent state names.
     *                          Any, all, or none of the parents may be
     *                          expressed as a wild-carded state name, e.g.,
     *                          "stateA, *, stateC, *" expresses
     *                          4 parents with known state names for the first
     *                          and third parents and all states of the second
     *                          and fourth parents.
     *
     * @return                  The array of parent state indexes,
     *                          or null if stateNames is null or
     *                          of zero length.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public int[] parentStatesToIndexes(String stateNames)
      throws NeticaException
    {
        return stringToStates(stateNames, getParents());
    }


    /**
     * Remove this node from the named nodeset.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void RemoveNodeFromNodeset_bn(NET_Node* node,
     * <br>&nbsp;                              const char* nodeset);
     *
     * @param nodeset           The nodeset to remove the node from.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void removeFromNodeset(String nodeset)
      throws NeticaException
    {
        NETICA.RemoveNodeFromNodeset_bn(nodePtr, nodeset);
        parentEnv.testForError();
    }


    /**
     * Reorders the states according to the supplied order.
     *
     * <p>The C functions being called are:
     * <br>&nbsp;void ReorderNodeStates_bn(NET_Node* node, int* newNumbering);
     *
     * @param order         Indexing order of states.
     *
     * @throws NeticaException  If C function call generates an error or the
     *                          length of order does not match the number
     *                          of states of this node.
     */
    public void reorderStates(int[] order)
      throws NeticaException
    {
		// The length is checked against the current state count before the native reorder is
		// called.
		int numStates = getNumStates();
		if (order.length != numStates)
		  {
			throw new NeticaException(
				"The Number of states supplied in the reordered states array (" +
				order.length + ") does not match the number of states for this node (" +
				numStates + ")."
			);
		  }

        NETICA.ReorderNodeStates_bn(nodePtr, order);
        parentEnv.testForError();

        //Clear the state list.  This will be reloaded if a state is asked for later.
        states = null;
    }


    /**
     * Reverse the link between node2 and this node.
     *
     * <p>The C functions being called is:
     * <br>&nbsp;void ReverseLink_bn(NET_Node* parent, NET_Node* child);
     *
     * @param node2        Parent node of the link.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void reverseLink(Node node2)
      throws NeticaException
    {
        NETICA.ReverseLink_bn(node2.nodePtr, nodePtr);
        parentEnv.testForError();
    }


    /**
     * Set the constructor class to be used for creating nodes.
     * This must be a descendant of Node with a default constructor.
     * Enables extending Node into new classes for extended functionality.
     *
     * @param className    The fully qualified name of the Java class,
     *                     which must be on the classpath.
     */
    static public void setConstructorClass(String className)
	  throws NeticaException
	  {
        // The class is validated fully before it is stored: it must exist, build through a
        // no-argument constructor, and extend Node. A failed check leaves the previous class in
        // place.
        Class myClass;
        Class parentClass;

        try
		  {
            myClass = Class.forName(className);
            parentClass = Class.forName("norvavel.netica.Node");
        }
		catch(Exception e)
		  {
			throw new NeticaException(
				NeticaException.NO_SUCH_CLASS_JAVAEXCEPTION,
				"The class " + className + " could not be found on the classpath."
			);
        }

        try
		  {
            // One throwaway instance is built just to prove the default constructor works.
            myClass.newInstance();
        }
		catch(Exception e)
		  {
			throw new NeticaException(
				NeticaException.INVALID_CLASS_JAVAEXCEPTION,
				"The class " + className + " does not have a default construtor."
			);
        }

        if( !parentClass.isAssignableFrom (myClass) )
		  {
			throw new NeticaException(
				NeticaException.INVALID_CLASS_JAVAEXCEPTION,
				className + " is not an extension of norvavel.netica.Node"
			);
        }

        constructorClass = className;
	  }


    /**
     * Set the CPtable for the node using parent states supplied.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeProbs_bn(NET_Node* node,
     * <br>&nbsp;                     const int* parentStates,
     * <br>&nbsp;                     const float probs[]);
     *
     * @param parentStates      Each 0 <= element < number of parent states,
     *                          or EVERY_STATE.
     * @param probs             Float table element values to set the node to.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void setCPTable(int[] parentStates, float[] probs)
      throws NeticaException
    {
        NETICA.SetNodeProbs_bn(nodePtr, parentStates, probs);
        parentEnv.testForError();
    }


    /**
     * Set the CPtable for the node using the parent states supplied.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeProbs_bn(NET_Node* node,
     * <br>&nbsp;                     const int* parentStates,
     * <br>&nbsp;                     const float probs[]);
     *
     * @param stateNames        The delimited list of parent name states
     *                          that represents this CPT element.
     * @param probs             Float table element values to set the node to.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void setCPTable(String stateNames, float[] probs)
      throws NeticaException
    {
        setCPTable(parentStatesToIndexes(stateNames), probs);
    }


    /**
     * Set the CPtable for the node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeProbs_bn(NET_Node* node,
     * <br>&nbsp;                     const int* parentStates,
     * <br>&nbsp;                     const float probs[]);
     *
     * @param probs             Float table element values to set the node to.
     *
     * @throws NeticaException  If C function call generated an error.
     */
    public void setCPTable(float[] probs)
      throws NeticaException
    {
        NETICA.SetNodeProbs_bn(nodePtr, null, probs);
        parentEnv.testForError();
    }


    /**
     *  Set the Equation for the node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeEquation_bn(NET_Node* node,
     * <br>&nbsp;                        const char* eqn);
     *
     * @param equation          String containg Equation to set node to.
     *
     * @throws NeticaException  If C function call generated an error.
     */
    public void setEquation(String equation)
      throws NeticaException
    {
        NETICA.SetNodeEquation_bn(nodePtr, equation);
        parentEnv.testForError();
    }


    /**
     * Set experience value for the portion of the table selected by
     * parentStates.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeExperience_bn(NET_Node* node,
     * <br>&nbsp;                          const int* parentStates,
     * <br>&nbsp;                          double experience);
     *
     * @param parentStates      Each 0 <= element < number of parent states,
     *                          or EVERY_STATE; one element per parent.
     * @param experience        Experience value to set.
     *
     * @throws NeticaException  If C function call generated an error or the
     *                          array length differs from the number of parents.
     */
	public void setExperTable(int[] parentStates, double experience)
      throws NeticaException
    {
		// The array must have one entry per parent; each entry may be EVERY_STATE.
		int numParents=getNumParents();
		if (parentStates.length != getNumParents())
			throw new NeticaException(
			  "The parentStates array is of length " + parentStates.length +
			  ", but the number of parents for this node is " +
              numParents + "; the two must be identical."
			);

        NETICA.SetNodeExperience_bn(nodePtr, parentStates, experience);
        parentEnv.testForError();
    }

    private int getNumParents()
      throws NeticaException
  	  {
		return getParents().size();
	  }

    /**
     * Set experience value for whole experience table.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeExperience_bn(NET_Node* node,
     * <br>&nbsp;                          const int* parentStates,
     * <br>&nbsp;                          double experience);
     *
     * <p><b>NOTE:</b> EVERY_STATE is passed for every parent state, so
     * the complete table is set to the same value.
     *
     * @param experience        Experience value to set.
     *
     * @throws NeticaException  If C function call generated an error.
     */
    public void setExperTable(double experience)
      throws NeticaException
    {
        // EVERY_STATE is filled in for each parent, so a node with 3 parents sends {-5,-5,-5} and
        // the whole table is set. With no parents the array is empty.
        int[] statesToSet = new int[getNumParents()];

        for (int i=0; i<statesToSet.length; i++)
        {
            statesToSet[i] = Node.EVERY_STATE;
        }

		NETICA.SetNodeExperience_bn(nodePtr, statesToSet, experience);
        parentEnv.testForError();
    }


    /**
     * Set the input name.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeInputName_bn(NET_Node* node,
     * <br>&nbsp;                               int inputIndex, const char* name);
     *
     * @param index             Input index to set name to.
     * @param name              String to set input name to.
     *
     * @throws NeticaException  If C function call generated an error.
     */
    public void setInputName(int index, String name)
      throws NeticaException
    {
        NETICA.SetNodeInputName_bn(nodePtr, index, name);
        parentEnv.testForError();
    }


    /**
     *  Set kind of node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeKind_bn(NET_Node* node, NET_NodeKind kind);
     *
     * @param newKind           Node kind value to set.
     *
     * @throws NeticaException  If C function call generated an error or the
     *                          kind is not valid.
     */
    public void setKind(int newKind)
      throws NeticaException
    {
    	// Only codes 201..205 are accepted; the 200 offset is removed before the native call.
    	if ((newKind < NATURE_NODE) || (newKind > DISCONNECTED_NODE))
			throw new NeticaException(
				"Invalid kind; must be one of: NATURE_NODE, CONSTANT_NODE, " +
				"DECISION_NODE, UTILITY_NODE, or DISCONNECTED_NODE."
			);

		NETICA.SetNodeKind_bn(nodePtr, newKind - 200);
        parentEnv.testForError();
    }


    /**
     * Set levels for continuous node or continuous node part of
     * discretised node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeLevels_bn(NET_Node* node, int numLevels,
     * <br>&nbsp;                      const double* levels);
     *
     * @param levels            The levels for the node, or null to remove them.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void setLevels(double[] levels)
      throws NeticaException
    {
        // Null passes a count of 0 and clears the levels. A discrete node passes its state count,
        // and a continuous node passes length - 1 because n+1 thresholds bound n intervals. For
        // example, 4 levels means 3 intervals.
        if (levels == null)
            NETICA.SetNodeLevels_bn(nodePtr, 0, levels);
        else if (getType() == DISCRETE_TYPE)
            NETICA.SetNodeLevels_bn(nodePtr, getNumStates(), levels);
        else
            NETICA.SetNodeLevels_bn(nodePtr, levels.length - 1, levels);
        parentEnv.testForError();
    }


    /**
     * Set value for a function table element with exact match of parent states.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeFuncReal_bn(NET_Node* node,
     * <br>&nbsp;                        const int* parentStates,
     * <br>&nbsp;                        double value);
     *
     * @param parentStates      Each 0 <= element < number of parent states.
     * @param value             Real function table value to set.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void setRealFuncTable(int[] parentStates, double value)
      throws NeticaException
    {
        NETICA.SetNodeFuncReal_bn(nodePtr, parentStates, value);
        parentEnv.testForError();
    }


    /**
     * Set value for a function table element with exact match of parent states.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeFuncState_bn(NET_Node* node,
     * <br>&nbsp;                         const int* parentStates,
     * <br>&nbsp;                         int value);
     *
     * @param parentStates          Each 0 <= element < number of parent states.
     * @param stateIndex            State index to set the table entry to.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void setStateFuncTable(int[] parentStates, int stateIndex)
      throws NeticaException
    {
        NETICA.SetNodeFuncState_bn(nodePtr, parentStates, stateIndex);
        parentEnv.testForError();
    }


    /**
     * Set the state names.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SetNodeStateNames_bn (NET_Node* node, const char* names);
     *
     * @param stateNames         An comma-delimited string of state names.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void setStateNames(String stateNames)
      throws NeticaException
    {
        NETICA.SetNodeStateNames_bn(nodePtr, stateNames);
        parentEnv.testForError();
    }


    /**
     * Get a Java access reference for the specified state index.
     *
     * @param  stateIndex     Index position of state desired.
     * @return                State object for this stateIndex.
     *
     * @throws NeticaException If the node has no states or the index is
     *                         out of range.
     */
    public State state(int stateIndex)
      throws NeticaException
    {
        // Indexes are checked against the live state count before the cache is used, so a stale
        // cached State is never returned for an index now out of range.
        int numStates = getNumStates();
        if (numStates <= 0)
        {
            throw new NeticaException(
              "This node does not have discrete states");
        }
        else if ((stateIndex < 0) || (stateIndex >= numStates))
        {
            throw new NeticaException(
              "stateIndex is out of range 0.." + (numStates - 1));
        }

        if (states == null)
        {
          states = new Hashtable();
        }

        // State objects are cached per index, so repeated calls return the same State instance.
        Integer i = new Integer(stateIndex);

        Object o = states.get(i);

        if (o == null)
        {
          State s = new State(this, stateIndex);
          states.put(i, s);
          return s;
        }

        return (State)o;
    }

    /**
     * Get a Java access reference for the specified state name.
     *
     * @param  stateName          The state name to get the index for.
     * @return                    State object for this stateName.
     *
     * @throws NeticaException If no state has that name.
     */
    public State state(String stateName)
      throws NeticaException
    {
        int index = NETICA.StateNamed_bn(stateName, nodePtr);

        parentEnv.testForError();

        // When the name is not found, a name shaped like "s3" is taken as index 3. Any parse or
        // range error falls through to the "no state" exception.
        if (index == UNDEF_STATE)
        {
        	// Support the Netica style state naming too.
        	if (stateName != null && stateName.length() > 1 && stateName.charAt(0) == 's')
        	{
        		try
        		{
        			int s = Integer.parseInt(stateName.substring(1));
        			
        			return state(s);
        		}
        		catch (Exception e)
        		{
        			// oops, this can't be done.
        		}
        	}

        	// This message is thrown both for an unknown name and for an "sN" name that failed.
        	throw new NeticaException(
	          "No state of this node has the name '" + stateName + "'"
            );
        }

        return state(index);
    }

    /**
     * Set (switch) the parent of a node.
     *
     * <p>The C function being called is:
     * <br>&nbsp;void SwitchNodeParent_bn(int parentIndex,
     * <br>&nbsp;                         NET_Node* node,
     * <br>&nbsp;                         NET_Node* newParent);
     *
     * @param parentIndex       Index of the parent to switch.
     * @param newParentNode     New parent Node to switch to, or null.
     *
     * @throws NeticaException  If C function call generates an error.
     */
    public void switchParent(int parentIndex, Node newParentNode)
      throws NeticaException
    {
        if (newParentNode == null)
        {
            // A null new parent is passed to the native call as pointer 0.
            NETICA.SwitchNodeParent_bn(parentIndex, nodePtr, 0L);
        }
        else
        {
            NETICA.SwitchNodeParent_bn(parentIndex, nodePtr, newParentNode.nodePtr);
        }
        parentEnv.testForError();
    }


    public VisualNode visual()
      throws NeticaException
    {
        if (visual == null)
        {
            visual = new VisualNode(this);
        }

        return visual;
    }


    /////// SYNTACTIC SUGAR THAT CALLS FINDING() INTERFACE AND FORWARDS

    /**
     * Enter the specified state as a finding for this node.
     *
     * @param state       Index value of the stated finding.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public void enterFinding(int state)
      throws NeticaException
    {
        // Each call builds a new finding Value; all of these helpers go through finding().
        finding().enterState(state);
    }

    /**
     * Enter the specified state name as a finding for this node.
     *
     * @param statename String name of the stated finding.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public void enterFinding(String statename)
      throws NeticaException
    {
        finding().enterState(statename);
    }

    /**
     * Enter a NEGATIVE_FINDING on the specified state.
     *
     * @param state    Index of state of the negative finding.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public void enterFindingNot(int state)
      throws NeticaException
    {
        finding().enterStateNot(state);
    }

    /**
     * Enter a double value used as a finding.
     *
     * @param value         Double finding value.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public void enterValue(double value)
      throws NeticaException
    {
        finding().enterReal(value);
    }

    /**
     * Enter the specified likelihood of findings.
     *
     * @param likelihoods   Float array of values for the likelihood finding.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public void enterLikelihood(float[] likelihoods)
      throws NeticaException
    {
        finding().enterLikelihood(likelihoods);
    }

    /**
     * Return the state index for a finding or NO_FINDING if none was entered.
     *
     * @return              A state index or NO_FINDING if none has been entered.
     *
     * @throws NeticaException   If C function call generates an error.
     */
	public int getFinding()
      throws NeticaException
    {
        return finding().getState();
    }


    /**
     * Return the likelihood of findings for this node.
     *
     * @return              The likelihood vector.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public float[] getLikelihood()
      throws NeticaException
    {
        return finding().getLikelihood(null);
    }


    /**
     * Return the value entered as the finding.
     *
     * @return              The real value finding.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public double getValueEntered()
      throws NeticaException
    {
        return finding().getReal();
    }


    /**
     * Clear the finding for this node.
     *
     * @throws NeticaException   If C function call generates an error.
     */
    public void retractFindings()
      throws NeticaException
    {
        finding().clear();
    }


    /**
     * Convert a delimited list of state names into state indexes
     * relative to the supplied nodes.  "*" stands for EVERY_STATE.
     *
     * @param s   The delimited list of state names.
     * @param nl  The nodes to relate the states to.
     *
     * @return       An array of state indexes, or null if s is null or empty.
     *
     * @throws NeticaException If C function call generates an error.
     */
    static int[] stringToStates(String s, NodeList nl)
      throws NeticaException
    {
        if ((s == null) || (s.length() == 0))
        {
            return null;
        }

        // These delimiters must match the two-argument String constructor. Tokens map by position:
        // token i is resolved against node i of nl.
        StringTokenizer st = new StringTokenizer(s, ",< \t;:.(){}[]>");

        int[] ret = new int[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();

            if (token.equals("*"))
            {
                // Index i advances on both branches, so "*" takes up a parent's place and stays
                // aligned with it.
                ret[i++] = EVERY_STATE;
            }
            else
            {
			    // If there are more tokens than nodes in nl, nl.get fails for the extra tokens.
			    ret[i] = ((Node)nl.get(i)).state(token).getIndex();
                i++;
            }
        }

        return ret;
    }

    /**
     * Return the node ptr, after checking to see that the ptr still points to
     * a native node that is viable (not deleted, etc).
     *
     * @return      The native node pointer.
     *
     * @throws NeticaException   If this node no longer references a viable
     *                              native node.
     */
    long getNodePtr()
      throws NeticaException
    {
        // Unlike most methods, which read nodePtr directly, this accessor checks that the node and
        // its environment are still live first.
        assertNodeIsViable();

        return nodePtr;
    }
  }
