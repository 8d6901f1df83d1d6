package norvavel.netica;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Collection of Node objects. NodeLists can be used
 *  to refer to subsets of nodes in a net, and to construct Sensitivity's.
 *  NodeList is a subclass of java.util.Vector.
 */
public class NodeList extends Vector {

  Net parentNet;
  Environ parentEnv;

/**
 * Construct an empty NodeList for nodes in Net n.
 * @param n <code>Net</code>
 */
  public NodeList(Net n) throws NeticaException {
    // Starts with room for 100 nodes, but the list itself is still empty.
    super(100);
    parentNet = n;
    parentEnv = n.parentEnv;
    Util.log("NETICA: created empty NodeList of initialCapacity 100");
  }

/**
 * Construct a NodeList that duplicates l
 */
    public NodeList(NodeList l) throws NeticaException {
      super(l);
      parentNet = l.parentNet;
      parentEnv = l.parentEnv;
      Util.log("NETICA: copy constructed a NodeList of length: "+ size() );
    }

/**
 * Construct a Java NodeList from a native NodeList.
 * This is private interior use; you should never call it.
 * @param nativePtr The nodepointer to a native Netica Nodelist
 * @param n         Net containing the nodes in the Nodelist
 */
    NodeList(long nativePtr, Net n) throws NeticaException{
        super(100);
        parentNet = n;
        parentEnv = n.parentEnv;
        int z = NETICA.LengthNodeList_bn(nativePtr);
        parentEnv.testForError();
        // A negative length means the native pointer does not refer to a valid node list.
        if (z < 0)
          throw new NeticaException(NeticaException.INTERNAL_ERROR_JAVAEXCEPTION,
                "Internal System Error; invalid native Netica nodelist");
        // Holes in the native list become null entries, so each Java index matches the native
        // index.
        for (int i=0; i<z; i++) {
          long nodePtr = NETICA.NthNode_bn(nativePtr, i);
          if (nodePtr == 0L) { // there can be holes in NodeLists
            add(null);
          } else {
            add(Node.getNodeFromPtr(nodePtr, n));
          }
        }
        Util.log("NETICA: created NodeList of length: "+ z);
    }

/**
 * Get net containing the nodes referenced here.
 *
 */
  public Net getNet() {
    return parentNet;
  }

/**
 * Get the native Netica NodeList pointer for this list's own net.
 */
  synchronized  long getNodeListPtr() throws NeticaException {
    return getNodeListPtr(this.parentNet);
  }

/**
 * Get the native Netica Node NodeList pointer for the given Netica net.
 * @param n Net requiring the nodelist pointer.
 * The nodes of this list must all belong to <code>n</code>, or
 * an exception is thrown.
 */
  synchronized  long getNodeListPtr(Net n) throws NeticaException {
    // The native list starts empty and is filled in enumeration order, so position i here is
    // position i in the native list.
    long nodeListPtr = NETICA.NewNodeList2_bn(0, n.netPtr);
    Net parnet = null;
    int i = 0;
    for (Enumeration e = elements(); e.hasMoreElements() ;) {
      Node nd = (Node) e.nextElement();
      if (nd==null) {  // can insert blanks in nodelists
         // A null entry is added as a 0 pointer rather than skipped, so later nodes keep their
         // Java indices.
         NETICA.AddNodeToList_bn(0L, nodeListPtr, i++);
         continue;
      }
      if (parnet==null){
        parnet = nd.getNet();
        // Only the first non-null node is compared with n, and by native pointer. Every later node
        // must be the same Net object as that first one. When n is null, only the same-net rule
        // applies.
        if (n!=null && parnet.netPtr!=n.netPtr)
          throw new NeticaException("Nodelist has nodes from net "+ parnet.getName()+" when it should only have nodes from net "+ n.getName());
      } else if (nd.getNet()!=parnet){
        throw new NeticaException("Nodelist has nodes from different nets: "+ parnet.getName()+" and "+nd.getNet().getName());
      }
      Util.log("nodelist["+ i + "]="+nd.getName());
      NETICA.AddNodeToList_bn(nd.nodePtr, nodeListPtr, i++);
    }
    return nodeListPtr;
  }

/**
 * @return Node at element index.
 */
  public Node getNode(int index) throws ArrayIndexOutOfBoundsException {
    return (Node) get(index);
  }

/**
 * Return a mapping of the set of states to a new NodeList.
 * @param stateSet int[]. The state (or observation) values
 * of the nodes in the set set1.
 * @param set1 NodeList. The set of Nodes referenced by
 * parameter stateSet.
 * @param set2 <code>NodeList</code> the Nodes of interest to
 * which one wishes to map stateSet.
 * <b>Java array indices are from 0. </b>
 *
 */
  public static int[] mapStateList(int[] stateSet,
                                  NodeList set1,
                                  NodeList set2)
  throws NeticaException {
      // All three must be the same length, although set1 and set2 may hold different nodes.
      if (stateSet.length!= set1.size() || (stateSet.length!=set2.size() ))
          throw new NeticaException("srcStates.length, srcNodes.size(), and destNodes.size()"+
                                    " must all be of equal length.");
      set1.testIntegrity();
      set2.testIntegrity();
      int[] mappedSet = new int[stateSet.length];
      // Slots for nodes of set2 that are absent from set1 keep Node.EVERY_STATE. Example:
      // set1=[A,B,C], stateSet=[2,0,1] and set2=[C,A,D] give [1,2,EVERY_STATE].
      Arrays.fill(mappedSet, Node.EVERY_STATE);
      Node nd = null;
      for (int i = 0; i < set1.size(); i++) {
         // indexOf returns the first match. If set1 repeats a node, each copy maps to the same
         // slot and the last state wins.
         int index = set2.indexOf(set1.get(i));
         if (index<0) {
             continue;
         } else {
             mappedSet[index] = stateSet[i];
         }
      }
      return mappedSet;
  }

/**
 * Every Node in the NodeList must reference the same net.
 */
  void testIntegrity() throws NeticaException {
    Net parnet = null;
    for (Enumeration e = this.elements(); e.hasMoreElements() ;) {
       Node nd = (Node) e.nextElement();
       if (nd==null) continue;  // can insert blanks in nodelists
       if (parnet==null){
          parnet = nd.getNet();
       }  else if (nd.getNet()!=parnet){
          throw new NeticaException("Nodelist has nodes from different nets: "+ parnet.getName()+" and "+nd.getNet().getName());
       }
    }
  }

/**
 * Throw an exception if the NodeList contains any
 * Node that does not belong to the given Net.
 */
  void testfromNet(Net n) throws NeticaException {
    // A null net skips the check entirely.
    if (n==null) return;
    for (Enumeration e = this.elements(); e.hasMoreElements() ;) {
       Node nd = (Node) e.nextElement();
       if (nd==null) continue;  // can insert blanks in nodelists
       if (nd.getNet()!=n)
          throw new NeticaException("Nodelist has nodes that are from : "+ nd.getNet().getName()+", when they should all be from "+n.getName());
    }
  }

}
