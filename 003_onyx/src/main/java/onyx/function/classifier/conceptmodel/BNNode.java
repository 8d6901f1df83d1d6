/*
 * Holds one node of a BNLite network: its states, its place in the parent/child tree, and its
 * role, section and instantiation flags. A node is built by one of three load paths: from MySQL
 * rows, from a file through the no-argument constructor, or from an ssbn Sexp. Each path registers
 * the node in its network's nodeHash. After every node of a network exists, linkParents resolves
 * parent IDs into parent and child links, linkAncestors fills the ancestor and descendant lists,
 * and linkStubs joins stub nodes to summary nodes in other networks. Ancestry, distance and
 * lowest-common-ancestor queries read those lists, so they give empty or false answers until the
 * linking steps have run.
 */
package onyx.function.classifier.conceptmodel;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.RelConstant;

import com.mysql.jdbc.PreparedStatement;

import onyx.function.classifier.ClassifierNode;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.jlisp.JLUtils;
import onyx.jlisp.Sexp;

import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypePath;

import onyx.mysql.MySQLAccess;

import onyx.parser.onyx.Onyx;

import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * A node of a BNLite network, holding its states and its links to parent,
 * child, ancestor, descendant and stub nodes.
 */
public class BNNode extends ClassifierNode implements MySQLAccess {
    /**
     * Network that owns this node; its nodeHash and nodes list are where every load path registers
     * the node.
     */
    public BNLite bnlite = null;
    
    /**
     * Position of the node in its network; the Sexp format stores it as ID minus 1001, and
     * compareTo and IDSorter order nodes by it.
     */
    public int offset = -1;
    
    public String neticaName = null;

    public String fullName = null;

    /**
     * Parent keys waiting for linkParents: database IDs on the MySQL and file paths, but offsets
     * on the Sexp path, matching the key that each path puts into nodeHash.
     */
    public Vector parentIDs = null;

    /**
     * Set by linkParents to the last parent it resolves, so with several parent IDs it holds the
     * final one.
     */
    public BNNode parent = null;

    public Vector parents = null;

    public Vector children = null;

    /**
     * Filled by linkAncestors through a recursive walk over children; a node reached by two paths
     * appears once per path.
     */
    public Vector descendants = null;

    public Vector ancestors = null;

    /**
     * Stub nodes in other networks that take this summary node as their source; filled by
     * linkStubs and linkStateStubs.
     */
    public Vector stubNodes = null;

    /**
     * Summary node in another network that this stub stands for; while it is null, linkStubs and
     * linkStateStubs keep trying to link this node.
     */
    public BNNode stubSourceNode = null;

    public int stubSourceNodeID = -1;

    /**
     * Relation named in stubRelationHash for this node's name, for example "part_is_on_surface"
     * for "*part location"; it stays null unless initialize has filled that table.
     */
    public RelConstant sourceRelation = null;

    public Vector<BNState> states = new Vector<BNState>(0);

    /**
     * Cached by findNullState: "*null" for concept nodes and "null" for word nodes.
     */
    public BNState nullState = null;

    public DisagreementBNState disagreementState = new DisagreementBNState(
            this);

    public NoStateBNState noStateState = new NoStateBNState(this);

    public boolean permitMultipleInstantiation = false;

    // indicates whether node can be instantiated more than once in single BN

    public BNLite.Section section = null;

    /**
     * One of the three names in roles; the Sexp constructor falls back to modifierRole when ROLE
     * is absent, and setRole ignores names outside roles.
     */
    public String role = modifierRole;

    public boolean doInferenceLink = true;

    public boolean completesBN = false;

    public Vector implicitLinks = null;

    public String comment = null;

    public boolean useInTemplateInstantiation = true; // indicates whether
                                                      // instantiatable node

    static public String headRole = "head";

    static public String modifierRole = "modifier";

    static public String summaryRole = "summary";

    static public Vector roles = VUtils.arrayToVector(new Object[] {
            summaryRole, headRole, modifierRole});

    /**
     * Counter for the Sexp constructor, which pre-increments it, so the first node built that way
     * gets id 1.
     */
    static public int highestNodeID = 0; // used to track internal BNNode

    // assigned IDs

    static public Vector allNodes = new Vector(0);

    /**
     * Pairs of stub node name and relation name that initialize copies into stubRelationHash.
     */
    static String[][] stubRelations = { { "*part location",
            "part_is_on_surface" }, { "*part surface", "part_has_surface" } };

    /**
     * Empty until initialize runs; constructors that look up a name before that find no relation.
     */
    static Hashtable stubRelationHash = new Hashtable();

    public BNNode() {

    }

    // Constructor for MySQL
    public BNNode(Onyx onyx, BNLite bnlite, int id, String name, int parentid,
            int offset, int stubsourceid) throws Exception {
        // Reads the states before registering the node. findNullState runs before the sort, so any
        // state it creates is ordered along with the rest.
        super(bnlite.getType());
        setClassifier(bnlite);
        this.bnlite = bnlite;
        this.id = id;
        this.name = name;
        this.fullName = bnlite.name + ":" + this.name;
        // A negative parentid means a root node, so no parent ID is recorded.
        if (parentid >= 0)
            this.parentIDs = VUtils.add(this.parentIDs, new Integer(parentid));
        this.offset = offset;
        this.stubSourceNodeID = stubsourceid;

        // Create the relation constant of a stub
        String relname = (String) stubRelationHash.get(name);
        if (relname != null)
            this.sourceRelation = (RelConstant) RelConstant.create(relname);

        // Read and store states from MySQL
        BNState.readMySQL(onyx, this);

        // Order the states
        findNullState();
        Collections.sort(this.states, new BNState.NodeOrderSorter());

        // Add node to internal hash lists
        this.bnlite.nodes.add(this);
        // Registered under its Integer id, its short name and its "network:name" full name; only
        // the full name goes into the global hash, so equal short names in different networks do
        // not collide there.
        this.bnlite.nodeHash.put(new Integer(this.id), this);
        this.bnlite.nodeHash.put(this.name, this);
        this.bnlite.nodeHash.put(this.fullName, this);
        this.bnlite.globalNodeHash.put(this.fullName, this);
        allNodes.add(this);
    }

    /**
     * File loading: the node's own data, as the MySQL constructor reads it. addToBNLite joins it
     * to its network, and initializeStates orders its states once they are read.
     */
    public void initializeBNNode(Onyx onyx, int id, String name, int parentid,
            int offset, int stubsourceid) {
        // Same field setup as the MySQL constructor but without type, network or states;
        // addToBNLite and initializeStates must follow before the node can be looked up or its
        // states used.
        this.id = id;
        this.name = name;
        if (parentid >= 0)
            this.parentIDs = VUtils.add(this.parentIDs, new Integer(parentid));
        this.offset = offset;
        this.stubSourceNodeID = stubsourceid;
        String relname = (String) stubRelationHash.get(name);
        if (relname != null)
            this.sourceRelation = (RelConstant) RelConstant.create(relname);
    }

    public void addToBNLite(BNLite bnlite) {
        // Type and classifier come from the network here because the no-argument constructor could
        // not take them from super.
        this.type = bnlite.getType();
        setClassifier(bnlite);
        this.bnlite = bnlite;
        this.fullName = bnlite.name + ":" + this.name;
        this.bnlite.nodes.add(this);
        this.bnlite.nodeHash.put(new Integer(this.id), this);
        this.bnlite.nodeHash.put(this.name, this);
        this.bnlite.nodeHash.put(this.fullName, this);
        BNLite.globalNodeHash.put(this.fullName, this);
        allNodes.add(this);
    }

    public void initializeStates() {
        findNullState();
        Collections.sort(this.states, new BNState.NodeOrderSorter());
    }

    // Mock constructor
    public BNNode(BNLite bnlite, String name) {
        // Builds a bare node that is not registered in any hash and has no states or null state,
        // so lookups by name or id will not find it.
        this.bnlite = bnlite;
        this.name = name;
        this.fullName = bnlite.name + ":" + this.name;
    }

    /**
     * For constructing node based on Sexp
     * read from ssbn file.
     */
    public BNNode(BNLite bnlite, Sexp sexp) {
        String propstr = null;
        // Takes a fresh id from highestNodeID; the id read from the Sexp becomes the offset
        // instead.
        this.id = ++highestNodeID;
        this.bnlite = bnlite;
        // Starts in the network's default section; a SECTION property replaces it through
        // setSection, which also adds the node to that section.
        this.section = bnlite.findSection("default");

        // Add internal properties
        String name = ((String) sexp.getCar());
        // Lowercased, so lookups by name must use the lowercase form.
        this.name = name.toLowerCase();
        this.fullName = bnlite.name + ":" + this.name;

        Float idfloat = (Float) JLUtils.getProperty(sexp, "ID");
        // Sexp indices start at 1001, so ID 1001 gives offset 0 and ID 1005 gives offset 4.
        this.offset = idfloat.intValue() - 1001; // indices in the Sexp
                                                 // start with 1001

        Float pidfloat = (Float) JLUtils.getProperty(sexp, "PARENT");
        // PARENT values of zero or less, including the -1 that toSexp writes for root nodes, mean
        // no parent. PARENT 1005 stores parent key 4, which linkParents resolves through the
        // offset keys registered below.
        if (pidfloat != null && pidfloat.intValue() > 0) {
            int pidint = pidfloat.intValue() - 1001; // See above
            this.parentIDs = VUtils.add(this.parentIDs, new Integer(pidint));
        }

        // Add properties used for BN construction
        this.role = (String) JLUtils.getProperty(sexp, "ROLE");
        if (this.role == null)
            this.role = modifierRole;

        propstr = (String) JLUtils.getProperty(sexp, "DOLINK");
        if (propstr != null)
            this.doInferenceLink = new Boolean(propstr).booleanValue();

        propstr = (String) JLUtils.getProperty(sexp, "SECTION"); // section
                                                                 // belonging
                                                                 // to
        if (propstr != null)
            setSection(propstr);

        propstr = (String) JLUtils.getProperty(sexp, "MULTINST"); // whether
                                                                  // node can be
                                                                  // instantiated
                                                                  // multiple
                                                                  // times
        if (propstr != null)
            this.permitMultipleInstantiation = new Boolean(propstr)
                    .booleanValue();

        propstr = (String) JLUtils.getProperty(sexp, "MULTINST"); // whether
                                                                  // node can be
                                                                  // instantiated
                                                                  // multiple
                                                                  // times
        if (propstr != null)
            this.permitMultipleInstantiation = new Boolean(propstr)
                    .booleanValue();

        // Like the other flags, this keeps its field default when the property is absent.
        propstr = (String) JLUtils.getProperty(sexp, "COMPLETESBN");
        if (propstr != null)
            this.completesBN = new Boolean(propstr).booleanValue();

        propstr = (String) JLUtils.getProperty(sexp, "COMMENT");
        if (propstr != null)
            setComment(propstr);

        // Implicit link IDs are looked up in nodeHash without subtracting 1001, the same offset
        // values that toSexp writes. They only resolve to nodes already registered, and an
        // unregistered one adds null to the list.
        Object o = JLUtils.getProperty(sexp, "IMPLICITLINKS");
        if (o != null) {
            Vector v = (Vector) o;
            Vector nodes = new Vector(0);
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                Float fid = (Float) e.nextElement();
                Integer id = new Integer(fid.intValue());
                BNNode node = (BNNode)bnlite.nodeHash.get(id);
                nodes.add(node);
            }
            setImplicitLinks(nodes);
        }

        // Add node to internal hash lists
        this.bnlite.nodes.add(this);
        // Keyed by offset rather than id, so parent and implicit-link keys from the Sexp match.
        // This path does not add the node to allNodes or to the global hash.
        this.bnlite.nodeHash.put(new Integer(this.offset), this);
        this.bnlite.nodeHash.put(this.name, this);
        this.bnlite.nodeHash.put(this.fullName, this);
    }

    /**
     * Writes the properties that the Sexp constructor reads: offset 0 becomes ID 1001, the first
     * parent's offset plus 1001 becomes PARENT (or -1 for none), and flags are written only when
     * they differ from their defaults.
     */
    public Sexp toSexp() {
        int parentoffset = -1;
        if (this.parents != null) {
            BNNode parent = (BNNode) this.parents.firstElement();
            parentoffset = parent.offset + 1001;
        }
        Object[] array = { this.name, new Object[] { "ID", new Integer(offset + 1001) },
                new Object[] { "PARENT", new Integer(parentoffset) },
                new Object[] { "SECTION", getSectionName() },
                new Object[] { "ROLE", getRole() } };
        Vector v = VUtils.arrayToVector(array);
        if (isMultiplyInstantiable())
            v = VUtils.appendArrayToVector(v, new Object[] { "MULTINST",
                    new Boolean(true) });
        if (!isDoInferenceLink())
            v = VUtils.appendArrayToVector(v, new Object[] { "DOLINK",
                    new Boolean(false) });
        if (iscompletesBN())
            v = VUtils.appendArrayToVector(v, new Object[] { "COMPLETESBN", new Boolean(true) });
        if (getComment() != null)
            v = VUtils.appendArrayToVector(v, new Object[] { "COMMENT", getComment() });
        // Implicit links are written as raw offsets, the form the Sexp constructor uses as
        // nodeHash keys.
        if (getImplicitLinks() != null) {
            Vector offsets = new Vector(0);
            Enumeration e = getImplicitLinks().elements();
            while (e.hasMoreElements()) {
                BNNode node = (BNNode)e.nextElement();
                offsets.add(new Integer(node.offset));
            }
            v = VUtils.appendArrayToVector(v, new Object[] { "IMPLICITLINKS", offsets });
        }
        Sexp sexp = JLUtils.toSexp(v);
        return sexp;
    }
    
    /**
     * Builds a comma-joined summary; with no section the string starts with the separator, for
     * example ",Role=modifier,MultInst=false,InferLink=true,CompletesBN=false".
     */
    public String getPropertyString() {
        String str = "";
        if (getSectionName() != null)
            str = str + "Section=" + getSectionName();
        if (getRole() != null)
            str = str + ",Role=" + getRole();
        str = str + ",MultInst=" + isMultiplyInstantiable();
        str = str + ",InferLink=" + isDoInferenceLink();
        str = str + ",CompletesBN=" + iscompletesBN();
        return str;
    }
    
    public Vector getSortedStates()
    {
    	// Sorts a copy by name, so the node-order sort of states is kept, unlike
    	// toStateListString, which sorts states in place.
    	Vector sorted = VUtils.clone(states);
    	Collections.sort(sorted, new BNState.NameSorter());
    	return sorted;
    }

    /**
     * Return if node is a concept (name starts with '*')
     */
    public boolean isConcept() {
        // Names starting with '*' are concepts; the name must be non-empty or charAt throws.
        if (this.name.charAt(0) == '*')
            return true;
        else
            return false;
    }

    public boolean isWord() {
        return !isConcept();
    }

    /**
     * Return if node is a stub
     * A stub is a concept node without children
     */
    public boolean isStub() {
        // Children are only set by linkParents, so before linking every concept node counts as a
        // stub.
        if (isConcept() && this.children == null)
            return true;
        else
            return false;
    }

    /**
     * Return if node has any word state values
     * It does so by returning if any of its child nodes
     * is a word node.
     */
    public boolean hasWordStates() {
        // Looks only at direct children; deeper word nodes do not count.
        if (this.children != null) {
            Enumeration e = this.children.elements();
            while (e.hasMoreElements()) {
                BNNode child = (BNNode) e.nextElement();
                if (child.isWord())
                    return true;
            }
        }
        return false;
    }

    // Returns if node is an ancestor of node
    public boolean isAncestorOf(BNNode node) {
        // Answers from the descendants list, so it is false for every node until linkAncestors has
        // run, and a node is never its own ancestor.
        if (!this.equals(node)) {
            if (this.descendants != null && this.descendants.contains(node))
                return true;
        }
        return false;
    }

    /**
     * True only when this node is an ancestor of each listed node; an empty list gives true.
     */
    public boolean isAncestorOf(Vector nodes) {
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            BNNode node = (BNNode) e.nextElement();
            if (!isAncestorOf(node))
                return false;
        }
        return true;
    }

    public boolean isAncestorOfOneOf(Vector nodes) {
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            BNNode node = (BNNode) e.nextElement();
            if (isAncestorOf(node))
                return true;
        }
        return false;
    }

    /**
     * Checks only direct children, unlike isAncestorOfOneOf, which checks all descendants.
     */
    public boolean isParentOfOneOf(Vector nodes) {
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            BNNode node = (BNNode) e.nextElement();
            if (this.children != null && this.children.contains(node))
                return true;
        }
        return false;
    }

    public boolean isParentOf(BNNode cnode) {
        if (this.children != null && this.children.contains(cnode))
            return true;
        else
            return false;
    }

    // Returns if node is an descendant of node
    public boolean isDescendantOf(BNNode node) {
        // Mirror of isAncestorOf, using the ancestors list that linkAncestors fills.
        if (!this.equals(node)) {
            if (this.ancestors != null && this.ancestors.contains(node))
                return true;
        }
        return false;
    }

    /**
     * Set parent node connections
     */
    public void linkParents() {
        // Run only after every node of the network is registered, because each parent key is
        // looked up in nodeHash. addIfNot keeps repeated calls from adding duplicate parent or
        // child links.
        if (this.parentIDs != null) {
            Enumeration pe = this.parentIDs.elements();
            while (pe.hasMoreElements()) {
                Integer pid = (Integer) pe.nextElement();
                BNNode pnode = (BNNode) this.bnlite.nodeHash.get(pid);
                this.parents = VUtils.addIfNot(this.parents, pnode);
                this.parent = pnode;
                pnode.children = VUtils.addIfNot(pnode.children, this);
            }
        }
    }

    /**
     * Set ancestor node connections
     */
    public void linkAncestors() {
        // Rebuilds both lists from scratch, so it can be rerun after links change. It depends on
        // parents and children, so linkParents must first run on all nodes of the network.
        this.ancestors = new Vector(0);
        gatherAncestors(this, this.ancestors);
        this.descendants = new Vector(0);
        gatherDescendants(this, this.descendants);
    }

    /**
     * This links stub nodes whose name ends in "stub" to the summary
     * node of the same base name in another network.
     */
    static public void linkStubs(Vector nodes) {
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            BNNode node = (BNNode) e.nextElement();
            // Drops the last five characters to get the base name, for example "*organ_stub"
            // (length 11) gives "*organ". A match counts only if it is a summary node in a
            // different network.
            if (node.isStub() && node.stubSourceNode == null
                    && node.name.endsWith("stub")) {
                String sourcename = (node.name.substring(0,
                        node.name.length() - 5));
                BNNode sourcenode = (BNNode) Expression.findByName(allNodes,
                        sourcename);
                if (sourcenode != null && sourcenode.isSummary()
                        && !sourcenode.bnlite.equals(node.bnlite)) {
                    node.stubSourceNode = sourcenode;
                    sourcenode.stubNodes = VUtils.addIfNot(
                            sourcenode.stubNodes, node);
                }
            }
        }
        // Stubs still without a source after name matching are tried again by matching their
        // states.
        linkStateStubs();
    }

    /**
     * Link states of stub networks to parent states
     */
    static private void linkStateStubs() {
        // For each non-null state of an unresolved stub, scans the global states with the same
        // name. The first one whose node is a summary node in another network, reached by a
        // one-link type path from the stub's type, becomes the source; the inner loop stops once
        // the source is set.
        Enumeration se = BNState.allStates.elements();
        while (se.hasMoreElements()) {
            BNState state = (BNState) se.nextElement();
            if (state.getBNNode().isStub()
                    && state.getBNNode().stubSourceNode == null
                    && !state.isNull()) {
                BNNode node = state.getBNNode();
                TypeConstant tc = node.getType();
                Vector states = (Vector) BNState.globalStateHash.get(state.name);
                if (states != null) {
                    Enumeration ose = states.elements();
                    while (node.stubSourceNode == null && ose.hasMoreElements()) {
                        BNState ostate = (BNState) ose.nextElement();
                        BNNode onode = ostate.getBNNode();
                        TypeConstant otc = onode.getType();
                        if (onode.bnlite != node.bnlite
                                && onode.isSummary()
                                && TypePath.oneLinkTypePathExists(tc, otc)) {
                            node.stubSourceNode = onode;
                            onode.stubNodes = VUtils.addIfNot(onode.stubNodes,
                                    node);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan over allNodes, so nodes built by the Sexp constructor are never found; a
     * negative id returns null at once.
     */
    static public BNNode findByID(int id) {
        if (id >= 0) {
            Enumeration e = allNodes.elements();
            while (e.hasMoreElements()) {
                BNNode node = (BNNode) e.nextElement();
                if (node.id == id)
                    return node;
            }
        }
        return null;
    }

    /**
     * Parses a comma-separated list such as "3,7" and looks up each id through findByID. A
     * non-numeric entry makes parseInt throw NumberFormatException.
     */
    static public Vector gatherNodesFromIDString(String str) {
        Vector nodes = null;
        Vector idstrs = StrUtils.stringList(str, ',');
        if (idstrs != null) {
            Enumeration e = idstrs.elements();
            while (e.hasMoreElements()) {
                String idstr = (String) e.nextElement();
                int id = Integer.parseInt(idstr);
                BNNode node = BNNode.findByID(id);
                nodes = VUtils.add(nodes, node);
            }
            return nodes;
        } else {
            return nodes;
        }
    }
    
    /**
     * For example, with A the parent of B and C and C the parent of D, calculateDistance(B, D)
     * finds no direct ancestry. The lowest common ancestor is A, giving 1 + 2 = 3. With no common
     * ancestor it returns -1.
     */
    static public int calculateDistance (BNNode node1, BNNode node2) {
        BNNode lca = null;
        int distance = -1; // distance is -1 if nodes not on links to a common ancestor
        if (node1.equals(node2))
            distance = 0;
        else if (node1.isAncestorOf(node2))
            distance = node1.descendantDistance(node2);
        else if (node2.isAncestorOf(node1))
            distance = node2.descendantDistance(node1);
        else if ((lca = lowestCommonAncestor(VUtils.arrayToVector(new Object[] {node1, node2}))) != null)
            distance = lca.descendantDistance(node1) + lca.descendantDistance(node2);
        return distance;
    }
    
    /**
     * Counts edges down through the first child, in order, whose subtree holds the descendant. The
     * caller must already know the node is a descendant and that linkAncestors has filled each
     * child's descendants.
     */
    private int descendantDistance (BNNode descendant) {
        int distance = -1;
        if (this.equals(descendant))
            distance = 0;
        else
            for (int i = 0; distance == -1 && i < this.children.size(); i++) {
                BNNode child = (BNNode)children.elementAt(i);
                if (child.equals(descendant) || child.descendants.contains(descendant))
                    distance = child.descendantDistance(descendant) + 1;
            }
        return distance;
    }
    
    // Return all the given states that belong to this BNNode.
    public Vector gatherResidentStates (Vector states) {
        // Returns null both for a null input and when no state belongs to this node.
        Vector belongs = null;
        if (states != null) {
            Enumeration e = states.elements();
            while (e.hasMoreElements()) {
                BNState state = (BNState)e.nextElement();
                if (this.equals(state.node))
                    belongs = VUtils.add(belongs, state);
            }
            return belongs;
        } else
            return belongs;
    }

    /**
     * The list must be non-empty and is sorted in place by offset, so any order of the same nodes
     * maps to one cache key in the network's lowestCommonAncestorNodes. On a miss it intersects
     * the ancestor lists and picks a common ancestor that is not an ancestor of another common
     * ancestor. Only found results are cached.
     */
    static public BNNode lowestCommonAncestor(Vector nodes) {
        BNNode lca = null;
        if (nodes != null) {
            // Check if lowest common ancestor was previously located
            BNNode node = (BNNode) nodes.firstElement();
            BNLite net = node.bnlite;
            Collections.sort(nodes, new BNNode.IDSorter());
            lca = (BNNode) net.lowestCommonAncestorNodes.get(nodes);
            if (lca == null) {
                // Gather list of common ancestors of all node ancestors
                Vector v = SetUtils.vectorIntersection(VUtils.gatherFields(
                        nodes, "ancestors"));
                if (v != null) {
                    // Return node that is not an ancestor of any other common
                    // ancestor
                    Enumeration e1 = v.elements();
                    while (lca == null && e1.hasMoreElements()) {
                        BNNode node1 = (BNNode) e1.nextElement();
                        boolean isancestor = false;
                        Enumeration e2 = v.elements();
                        while (!isancestor && e2.hasMoreElements()) {
                            BNNode node2 = (BNNode) e2.nextElement();
                            if (node1.isAncestorOf(node2))
                                isancestor = true;
                        }
                        if (!isancestor) {
                            lca = node1;
                            net.lowestCommonAncestorNodes.put(nodes, lca);
                        }
                    }
                }
            }
        }
        return lca;
    }

    /**
     * This recursively goes through a list of nodes adding connected children
     */
    static public void gatherDescendants(BNNode node, Vector descendants) {
        // Appends rather than collects a set, so in a graph where a node has several parents the
        // same descendant can be added more than once.
        if (node.children != null) {
            Enumeration e = node.children.elements();
            while (e.hasMoreElements()) {
                BNNode child = (BNNode) e.nextElement();
                descendants.add(child);
                gatherDescendants(child, descendants);
            }
        }
    }

    static public void gatherAncestors(BNNode node, Vector ancestors) {
        if (node.parents != null) {
            Enumeration e = node.parents.elements();
            while (e.hasMoreElements()) {
                BNNode parent = (BNNode) e.nextElement();
                ancestors.add(parent);
                gatherAncestors(parent, ancestors);
            }
        }
    }

    public String toString() {
        return this.name;
    }
    
    public String toLispString() {
    	// Produces a record such as (12 "name" 3 5 0 -1), holding id, name, network id, parent id,
    	// offset and stub source id, with -1 for a missing parent or source.
    	int parentID = getParent() != null ? getParent().getId() : -1;
    	int sourceStub = getStubSourceNode() != null ? getStubSourceNode().getId() : -1;
    	return "(" + 
    		getId() + " \"" + 
    		getName() + "\" " + 
    		getBnlite().getId() + " " + 
    		parentID + " " + 
    		offset + " " + 
    		sourceStub + ")";
    	
    }

    public String toStateListString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.name);
        sb.append(" (");
        // Sorts the node's own states by name in place, replacing the node-order sort that
        // initializeStates or the constructors applied.
        Collections.sort(this.states, new BNState.NameSorter());
        Enumeration e = this.states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            sb.append(" " + state.toString());
            if (e.hasMoreElements())
                sb.append(", ");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Created only on the first call and cached after that, so later calls return the same state.
     */
    public BNState findNullState() {
        if (this.nullState == null) {
            String statename = this.isConcept() ? "*null" : "null";
            this.nullState = BNState.findOrCreate(this, statename);
        }
        return this.nullState;
    }

    public void removeState(BNState state) {
        // The null state is never removed, so a node keeps it once findNullState has run.
        if (!state.isNull()) {
            this.states.remove(state);
        }
    }

    /**
     * Orders by offset; any argument that is not exactly a BNNode, including subclasses, compares
     * as equal.
     */
    public int compareTo(Object o) {
        if (BNNode.class.equals(o.getClass())) {
            BNNode node = (BNNode) o;
            return (this.offset < node.offset ? -1
                    : (this.offset > node.offset ? 1 : 0));
        } else
            return 0;
    }

    /* MySQL access */

    public static class NameSorter implements Comparator {
        /**
         * Orders by full name, so nodes of different networks group by network name first.
         */
        public int compare(Object o1, Object o2) {
            BNNode n1 = (BNNode) o1;
            BNNode n2 = (BNNode) o2;
            return n1.fullName.compareTo(n2.fullName);
        }
    }

    /**
     * Delegates to compareTo, so it orders by offset, not by id.
     */
    public static class IDSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            BNNode n1 = (BNNode) o1;
            BNNode n2 = (BNNode) o2;
            return n1.compareTo(n2);
        }
    }

    /**
     * Lowercasing the SQL turns NODES into nodes, the spelling that deleteMySQL and
     * entryExistsInDB pass. Each row builds a node through the MySQL constructor.
     */
    public static void readMySQL(Onyx onyx, BNLite bnlite) throws Exception {
        String sql = "select id, name, parentid, `offset`, source from NODES where network = ?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection
                .prepareStatement(sql);
        ps.setInt(1, bnlite.id);
        ResultSet rs = ps.executeQuery();

        // Create the nodes
        Vector nodes = new Vector(0);
        // The loop reads nothing when there are no rows, leaving the network without nodes.
        boolean validrow = rs.first();
        while (validrow) {
            int id = rs.getInt(1);
            String name = rs.getString(2);
            int parentid = rs.getInt(3);
            int offset = rs.getInt(4);
            int stubsourceid = rs.getInt(5);
            BNNode node = new BNNode(onyx, bnlite, id, name, parentid, offset,
                    stubsourceid);
            nodes.add(node);
            validrow = rs.next();
        }

        // Assign parents for all the nodes
        Enumeration e = nodes.elements();
        // Sets only the parents list, from the first parent ID, and leaves the parent field and
        // the parent's children for linkParents to fill.
        while (e.hasMoreElements()) {
            BNNode node = (BNNode) e.nextElement();
            if (node.parentIDs != null) {
                BNNode parent = (BNNode) bnlite.nodeHash.get(node.parentIDs
                        .firstElement());
                node.parents = VUtils.add(node.parents, parent);
            }
        }
    }

    public void insertMySQL(Onyx onyx) throws Exception {
        String sql = "insert into NODES (id, name, network, parentid, `offset`, source) values(?,?,?,?,?,?)";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection
                .prepareStatement(sql);
        // Takes a fresh id before inserting, replacing any id the node had, so nodeHash entries
        // keyed by the old id no longer match it.
        this.id = this.getNextID(onyx, "NODES");
        ps.setInt(1, this.id);
        ps.setString(2, this.name);
        ps.setInt(3, this.bnlite.id);
        // Only the first parent is stored, and -1 marks a root; the source column likewise uses -1
        // for a node without a stub source.
        int pid = -1;
        if (this.parents != null) {
            BNNode parent = (BNNode) this.parents.firstElement();
            pid = parent.id;
        }
        ps.setInt(4, pid);
        ps.setInt(5, this.offset);
        int source = -1;
        if (this.stubSourceNode != null)
            source = ((BNNode) this.stubSourceNode).id;
        ps.setInt(6, source);
        ps.execute();

        // Also store states
        Enumeration e = this.states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            state.writeMySQL(onyx);
        }
    }

    /**
     * Writes the same columns as insertMySQL but keeps the existing id as the key, then rewrites
     * every state.
     */
    public void updateMySQL(Onyx onyx) throws Exception {
        int pid = -1;
        if (this.parents != null) {
            BNNode parent = (BNNode) this.parents.firstElement();
            pid = parent.id;
        }

        int source = -1;
        if (this.stubSourceNode != null)
            source = ((BNNode) this.stubSourceNode).id;

        String sql = "update NODES set name=?, network=?, parentid=?, `offset`=?, source=? where id=?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection
                .prepareStatement(sql);

        ps.setString(1, this.name);
        ps.setInt(2, this.bnlite.id);
        ps.setInt(3, pid);
        ps.setInt(4, this.offset);
        ps.setInt(5, source);
        ps.setInt(6, this.id);
        ps.execute();

        // Also store states
        Enumeration e = this.states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            state.writeMySQL(onyx);
        }
    }

    /**
     * Removes the node row first, then each of its states.
     */
    public void deleteMySQL(Onyx onyx) throws Exception {
        this.deleteMySQL(onyx, "nodes");
        Enumeration e = this.states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            state.deleteMySQL(onyx);
        }

    }

    public boolean entryExistsInDB(Onyx onyx) throws Exception {
        return this.entryIDExists(onyx, "nodes", this.id);
    }

    /**
     * Returns the first column of the first row matching this node's network and name, or -1 when
     * there is no match.
     */
    public int findIDByContent(Onyx onyx) throws Exception {
        int id = -1;

        String sql = "select * from NODES where network = ? and name = ?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection
                .prepareStatement(sql);
        ps.setInt(1, this.bnlite.id);
        ps.setString(2, this.name);
        ResultSet rs = ps.executeQuery();
        if (rs.first())
            id = rs.getInt(1);
        return id;
    }

    /**
     * Passes the flag down to every state, so a node and its states are saved together.
     */
    public void setMarkedForUpdate(boolean markedForUpdate) {
        this.markedForUpdate = markedForUpdate;

        // Change states also
        Enumeration e = this.states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            state.setMarkedForUpdate(markedForUpdate);
        }
    }

    /**
     * Passes the flag down to every state, so deleting a node also marks all of its states.
     */
    public void setMarkedForDeletion(boolean markedForDeletion) {
        this.markedForDeletion = markedForDeletion;

        // Change states also
        Enumeration e = this.states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            state.setMarkedForDeletion(markedForDeletion);
        }
    }
    
    /**
     * nodeHash holds both short and full names, so either form works here; Integer id keys cannot
     * be reached through this String lookup.
     */
    static public BNNode findByName(BNLite net, String name) {
        BNNode node = (BNNode)net.nodeHash.get(name);
        return node;
    }
    
    /**
     * The global hash is keyed by full name only, for example "network:name", and holds only nodes
     * from the MySQL and file load paths.
     */
    static public BNNode findByName(String name) {
        return (BNNode)BNLite.globalNodeHash.get(name);
    }

    // SECTION INFORMATION

    // Called by the Sexp constructor
    public void setSection(String name) {
        // Does nothing for a null name; otherwise the node is also added to the section it finds.
        if (name != null) {
            this.section = bnlite.findSection(name);
            this.section.addNode(this);
        }
    }

    static public boolean sameSection(BNNode node1, BNNode node2) {
        // Two nodes without a section are not in the same section.
        if (node1.section != null && node2.section != null
                && node1.section.equals(node2.section)) {
            return true;
        }
        return false;
    }

    public BNLite.Section getSection() {
        return section;
    }

    public String getSectionName() {
        if (section != null)
            return section.name;
        else
            return null;
    }

    // NODE ROLE ACCESS

    public void setRole(String role) {
        // Keeps the current role when the name is not one of the three in roles;
        // setRole("summary") sets it, while setRole("other") leaves it unchanged.
        String selectedrole = null;
        Enumeration e = roles.elements();
        while (e.hasMoreElements()) {
            String rolename = (String) e.nextElement();
            if (rolename.equals(role))
                selectedrole = rolename;
        }
        if (selectedrole != null)
            this.role = selectedrole;
    }

    public String getRole() {
        return role;
    }

    // MULTIPLE INSTANTIABILITY

    public boolean isMultiplyInstantiable() {
        return permitMultipleInstantiation;
    }

    public void setMultiplyInstantiable(boolean minst) {
        this.permitMultipleInstantiation = minst;
    }

    // INFERENCE NODE SPECIFICATION

    public boolean isDoInferenceLink() {
        return doInferenceLink;
    }

    public void setDoInferenceLink(boolean doInferenceLink) {
        this.doInferenceLink = doInferenceLink;
    }

    public boolean iscompletesBN() {
        return completesBN;
    }

    public void setcompletesBN(boolean completesBN) {
        this.completesBN = completesBN;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // LIST OF IMPLICIT LINKS
    public Vector getImplicitLinks() {
        return implicitLinks;
    }

    public void setImplicitLinks(Vector implicitLinks) {
        this.implicitLinks = implicitLinks;
    }

    static public void initialize() {
        // BNNode static initializations
        allNodes = new Vector(0);
        stubRelationHash = new Hashtable();
        for (int i = 0; i < stubRelations.length; i++) {
            String nodename = stubRelations[i][0];
            String relname = stubRelations[i][1];
            stubRelationHash.put(nodename, relname);
        }
    }

    public BNLite getBnlite() {
        return bnlite;
    }

    public void setBnlite(BNLite bnlite) {
        this.bnlite = bnlite;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public BNNode getParent() {
        return parent;
    }

    public void setParent(BNNode parent) {
        this.parent = parent;
    }

    public Vector getParents() {
        return parents;
    }

    public void setParents(Vector parents) {
        this.parents = parents;
    }

    public Vector getChildren() {
        return children;
    }

    public void setChildren(Vector children) {
        this.children = children;
    }

    public Vector getDescendants() {
        return descendants;
    }

    public void setDescendants(Vector descendants) {
        this.descendants = descendants;
    }

    public Vector getAncestors() {
        return ancestors;
    }

    public void setAncestors(Vector ancestors) {
        this.ancestors = ancestors;
    }

    public Vector getStubNodes() {
        return stubNodes;
    }

    public void setStubNodes(Vector stubNodes) {
        this.stubNodes = stubNodes;
    }

    public BNNode getStubSourceNode() {
        return stubSourceNode;
    }

    public void setStubSourceNode(BNNode stubSourceNode) {
        this.stubSourceNode = stubSourceNode;
    }

    public Vector<BNState> getStates() {
        return states;
    }

    public void setStates(Vector<BNState> states) {
        this.states = states;
    }

    public BNState getNullState() {
        return nullState;
    }

    public void setNullState(BNState nullState) {
        this.nullState = nullState;
    }

    public static Vector getAllNodes() {
        return BNNode.allNodes;
    }

    public static void setAllNodes(Vector allNodes) {
        BNNode.allNodes = allNodes;
    }
}
