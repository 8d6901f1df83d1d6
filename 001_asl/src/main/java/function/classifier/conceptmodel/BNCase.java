/*
 * Represents one filled-in case of a BNLite network: a vector of BNState objects with one slot per
 * network node, indexed by node offset, plus derived lists of word, concept and null-word states.
 * Cases are loaded from and saved to the NETINSTANCES table, registered in the static caseIDHash
 * and allBNCases, and hooked into their case group and into the network's state-to-case index by
 * attach and addToNetwork. The states vector is the source of truth, and initializeLists must be
 * rerun after it changes so that words, concepts, summaryState and headTerm stay in step.
 * initialize() has to run before any case is loaded, because the loading constructor adds cases to
 * allBNCases. The class also builds cases by instantiating a network template from word states,
 * scores cases for goodness and similarity, and checks them with validate.
 */
package function.classifier.conceptmodel;

import asl.expression.Expression;
import asl.expression.form.sentence.RelSent;
import asl.expression.term.ObjConstant;
import asl.expression.term.Term;

import com.mysql.jdbc.PreparedStatement;

import document.Annotator;

import general.Globals;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import knowledge.ontology.TypeConstant;
import knowledge.ontology.TypePath;

import mysql.MySQLAccess;

import onyx.Onyx;

import utilities.SetUtils;
import utilities.StrUtils;
import utilities.VUtils;

/**
 * Fields such as id, goodness, markedForDeletion and markedForUpdate are not declared here and are
 * used as inherited from ObjConstant, along with the validity and needs-validation flags behind
 * setValid and setNeedsValidation.
 */
public class BNCase
        extends ObjConstant
        implements MySQLAccess {
    public int oldid = -1;
    /**
     * When non-null, attach adds this case to caseGroup.cases, and the deletion and update flags
     * set on this case are passed on to the group.
     */
    public BNCaseGroup caseGroup = null; // the casegroup
    /**
     * Position of the case in its source, compared between cases by findAllMatching,
     * calculateSimilarity, gatherColumnPairs and casePairDistance; -1 until set.
     */
    public int offset = -1;
    /**
     * Read in this class only by WordOffsetSorter.
     */
    public int wordOffset = -1;

    /**
     * Every index into states is the offset of one of this network's nodes, so a case only makes
     * sense together with its net.
     */
    public BNLite net = null;
    /**
     * Slot i holds the state chosen for the node whose offset is i; the empty vector is replaced
     * as a whole by the loading constructors and by adjustToAlteredNetwork.
     */
    public Vector<BNState> states = new Vector(0); // used to keep casefeatures in nodeoffset order

    // for convenience, we store different types of states in separate lists.
    public Vector<BNState> words = null;
    /**
     * Subset of words whose states are not stubs; the two lists are sorted by name only when this
     * one is non-null.
     */
    public Vector<BNState> nonStubWords = null;
    public Vector<BNState> concepts = null;
    /**
     * Word states that are null; unlike words, they are added without a duplicate check and are
     * never sorted.
     */
    public Vector<BNState> nullWords = null;

    /**
     * Set by initializeLists to the first element of states, whether or not that state is null.
     */
    public BNState summaryState = null;
    /**
     * The last non-null, non-default state in offset order whose node is a head node, or null if
     * there is none.
     */
    public BNState headTerm = null;
    public CasePattern casePattern = null;

    /**
     * Guards addToNetwork, so that a second attach does not push this case into the network's
     * index and case list again.
     */
    public boolean attached = false;

    /**
     * Text span of the case; the loading constructor keeps -1 for both ends unless it is given a
     * textStart greater than 0.
     */
    public int textStart = -1;
    public int textEnd = -1;
    public boolean isRule = false;

    /**
     * Maps an Integer id to the attached case; filled by attach, emptied by initialize, and read
     * by findCase and insertNewFormatCases.
     */
    static Hashtable caseIDHash = new Hashtable();
    /**
     * Last ID handed out by assignID; it is loaded from and written to Globals.HIGHESTCASEIDFILE.
     */
    static int highestCaseID = 0;
    /**
     * Stays null until initialize() runs; the loading constructor adds cases with
     * Expression.replaceByID, and remove takes them out.
     */
    public static Vector allBNCases = null;

    public BNCase() {
    }

    /**
     * Sets only the type and the id, leaving net null, so getType() and every method that reads
     * net need setNet to be called first.
     */
    public BNCase(TypeConstant type, int id) {
        super(type);
        this.id = id;
    }

    /**
     * createEmptyCase reaches this constructor with an offset of -1; because states is still empty
     * at this point, calculateGoodness returns at once with a goodness of 0.
     */
    public BNCase(BNLite net, int offset) {
        super(net.type);
        this.net = net;
        this.type = net.type;
        this.offset = offset;
        calculateGoodness();
    }

    /**
     * Used by both readMySQL methods to rebuild a stored case; any exception is only printed, so
     * the caller still gets a case object, possibly only partly set up.
     */
    public BNCase(BNLite net, int id, BNCaseGroup group, Vector states, int offset, int textStart, int textEnd, boolean isRule) {
        super(net.type);
        try {
            this.net = net;
            this.id = id;
            this.caseGroup = group;
            this.states = states;
            this.offset = offset;
            this.isRule = isRule;
            // A stored textStart of 0 counts as absent, so for example (0, 12) leaves both ends at
            // -1, while (5, 12) is kept as given.
            if (textStart > 0) {
                this.textStart = textStart;
                this.textEnd = textEnd;
            }
            // A case without a group is not attached; instead it is flagged for deletion, which
            // may cascade, and written straight back through writeMySQL.
            if (group != null)
                attach();
            else {
                setMarkedForDeletion(true);
                writeMySQL(net.onyx_2);
            }
            // Runs after attach, which reads only the raw states, so the derived lists are built
            // from the final states vector.
            initializeLists();
            // Expects initialize() to have created allBNCases first.
            Expression.replaceByID(allBNCases, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one slot per node instance of the template's event, taking its most probable state, or
     * the node's null state when no state is most probable; instantiate likewise relies on event
     * order matching node-offset order.
     */
    public BNCase(BNTemplate bni) {
        net = bni.bnlite;
        states = new Vector(0);
        for (int i = 0; i < bni.event.size(); i++) {
            BNNodeInstance ni = (BNNodeInstance) bni.event.elementAt(i);
            BNStateInstance si = ni.mostProbableState();
            if (si != null)
                states.add((BNState) si.state);
            else {
                BNState state = ni.getNode().findNullState();
                states.add(state);
            }
        }
        // The derived lists are built here and the case is flagged so that the next validate()
        // call actually checks it.
        initializeLists();
        setNeedsValidation();
    }

    public void setIsRule(boolean isRule) {
        this.isRule = isRule;
    }

    public boolean isRule() {
        return isRule;
    }

    /**
     * The new case has the fields copied by copy(); id, text span, isRule and nonStubWords keep
     * the defaults of the no-argument constructor.
     */
    public Object clone() {
        BNCase newcase = new BNCase();
        copy(newcase);
        return newcase;
    }

    /**
     * The type comes from the network rather than from the inherited type field, so it follows
     * whatever net this case currently points at.
     */
    public TypeConstant getType() {
        return net.getType();
    }

    /**
     * Carries over the group, offset, net, the states and the three derived lists (via
     * VUtils.clone), summaryState and headTerm; nonStubWords is not copied.
     */
    public void copy(BNCase newcase) {
        newcase.caseGroup = this.caseGroup;
        newcase.offset = this.offset;
        newcase.net = this.net;
        newcase.states = VUtils.clone(this.states);
        newcase.words = VUtils.clone(this.words);
        newcase.concepts = VUtils.clone(this.concepts);
        newcase.nullWords = VUtils.clone(this.nullWords);
        newcase.summaryState = this.summaryState;
        newcase.headTerm = this.headTerm;
    }

    /**
     * The summary is the first state in node order, as set by initializeLists.
     */
    public Term getSummary() {
        return summaryState;
    }

    public Vector getInput() {
        return words;
    }

    /**
     * A case without a group is never registered; with a group, its id goes into caseIDHash, it is
     * added to the group's case list only if not already there, and it is linked into the network.
     */
    public void attach() {
        if (this.caseGroup != null) {
            caseIDHash.put(new Integer(this.id), this);
            caseGroup.cases = (Vector<BNCase>)VUtils.addIfNot(caseGroup.cases, this);
            addToNetwork();
            this.attached = true;
        }
    }

    /**
     * Indexes this case under each non-null, non-default state in net.stateCaseHash and appends it
     * to net.cases; the attached flag makes repeat calls do nothing.
     */
    public void addToNetwork() {
        if (!attached) {
            attached = true;
            Enumeration e = states.elements();
            while (e.hasMoreElements()) {
                BNState state = (BNState) e.nextElement();
                if (!state.isDefault() && !state.isNull())
                    VUtils.pushHashVector(net.stateCaseHash, state, this);
            }
            net.cases = (Vector<BNCase>)VUtils.add(net.cases, this);
        }
    }

    /**
     * Pre-increments the counter, so if readHighestCaseID loaded 41, this case gets 42, and the
     * file is rewritten on every call.
     */
    public void assignID() {
        this.id = ++highestCaseID;
        storeHighestCaseID();
    }

    /**
     * Rebuilds all derived fields from states and must be called after any direct change to
     * states; setState and the builders below do this for you.
     */
    public void initializeLists() {
        nullWords = null;
        nonStubWords = null;
        concepts = null;
        words = null;
        summaryState = null;
        headTerm = null;
        Enumeration e = states.elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            // Non-null, non-default word states go to words (and to nonStubWords if not stubs),
            // the other non-null, non-default states go to concepts, null word states go to
            // nullWords, and everything else lands in no list.
            if (!(state.isDefault() || state.isNull())) {
                if (state.getBNNode().isHead())
                    headTerm = state;
                if (state.isWord()) {
                    words = (Vector<BNState>)VUtils.addIfNot(words, state);
                    if (!state.isStub())
                        nonStubWords = (Vector<BNState>)VUtils.addIfNot(nonStubWords, state);
                }
                else
                    concepts = (Vector<BNState>)VUtils.add(concepts, state);
            }
            else if (state.isWord() && state.isNull())
                nullWords = (Vector<BNState>)VUtils.add(nullWords, state);
        }
        // Vector.firstElement throws NoSuchElementException on an empty vector, so states must
        // hold at least one slot before this method is called.
        summaryState = (BNState)states.firstElement();
        // If every word is a stub, nonStubWords stays null and words keeps its node order, because
        // both sorts are skipped.
        if (nonStubWords != null) {
            Collections.sort(words, new BNState.NameSorter());
            Collections.sort(nonStubWords, new BNState.NameSorter());
        }
        if (concepts != null)
            Collections.sort(concepts, new BNState.NameSorter());
    }

    /**
     * Reads words and concepts, so it must run after initializeLists; the result is half the
     * template's goodness plus half a count factor.
     */
    public void calculateGoodness() {
        this.goodness = 0f;
        if (states == null || states.isEmpty())
            return;

        float templateFactor = 0f;
        if (words != null) {
            // The template is built from the current word states; with no words the template part
            // adds nothing.
            BNTemplate template = (BNTemplate) net.createTemplate(words);
            templateFactor = template.goodness;
        }

        float wordCount = (words != null ? (new Float(words.size())).floatValue() : 0);
        float conceptCount = (concepts != null ? (new Float(concepts.size())).floatValue() : 0);
        // The state count is capped at 5; for example, template goodness 0.6 with 3 words and 4
        // concepts caps 7 to 5, giving 0.5*0.6 + 0.5*1 = 0.8, while 0.4 with 2 words and 1 concept
        // gives 0.2 + 0.5*0.6 = 0.5.
        float nonNullStateCount =  (((wordCount + conceptCount) > 5) ? 5 : (wordCount + conceptCount));

        float countFactor = nonNullStateCount / 5;

        float goodness = 0.5f * templateFactor + 0.5f * countFactor;
        this.goodness = goodness;

    }

    /**
     * The state's own node offset picks the slot, so the state must belong to a node of this
     * network; each call rebuilds all derived lists.
     */
    public void setState(BNState state) {
        states.setElementAt(state, state.getBNNode().offset);
        initializeLists();
    }

    /**
     * Keeps e1 unless it is empty, in which case e2 is returned.
     */
    public Expression unify(Expression e1, Expression e2) {
        return (e1.isEmpty() ? e2 : e1);
    }

    /**
     * Rebuilds states in the order of net.nodes, keeping the first existing state found for each
     * node and using the node's null state otherwise; derived lists are not rebuilt here, so the
     * caller must run initializeLists.
     */
    public void adjustToAlteredNetwork() {
        Vector states = new Vector(0);
        Enumeration ne = net.nodes.elements();
        while (ne.hasMoreElements()) {
            BNNode node = (BNNode) ne.nextElement();
            Vector v = BNState.findByNode(node, this.states);
            if (v != null)
                states.add(v.firstElement());
            else
                states.add(node.findNullState());
        }
        this.states = states;
    }

    public BNState getStateAt(int index) {
        return (BNState)states.elementAt(index);
    }

    /**
     * Gather the immediate concepts in this case that support the given concept
     */
    public Vector gatherImmediateSupportingStates(BNState concept, boolean wordsonly) {
        // Returns null when nothing qualifies; direct children are tried first, and implicit links
        // are read only when no child gave a non-null, non-default state, with wordsonly limiting
        // both passes to word states.
        Vector supporting = null;
        if (concept.isNull() || concept.isDefault() || (concept.getBNNode().children == null))
            return supporting;
        Enumeration e = concept.getBNNode().children.elements();
        while (e.hasMoreElements()) {
            BNNode cnode = (BNNode) e.nextElement();
            // The child's offset indexes this case's states, so children must be nodes of this
            // case's network.
            BNState cstate = states.elementAt(cnode.offset);
            if (!(cstate.isNull() || cstate.isDefault()) && (!wordsonly || cstate.isWord()))
                supporting = VUtils.add(supporting, cstate);
        }
        if (supporting == null && concept.getBNNode().getImplicitLinks() != null) {
            e = concept.getBNNode().getImplicitLinks().elements();
            while (e.hasMoreElements()) {
                BNNode cnode = (BNNode) e.nextElement();
                BNState cstate = states.elementAt(cnode.offset);
                if (!(cstate.isNull() || cstate.isDefault()) && (!wordsonly || cstate.isWord()))
                    supporting = VUtils.add(supporting, cstate);
            }
        }
        return supporting;
    }

    /**
     * Collects the non-null, non-default word states at every descendant node of the concept's
     * node, sorted by name; the result is null for a null or default concept or when no word
     * qualifies.
     */
    public Vector gatherDescendantSupportingWordStates(BNState concept) {
        Vector supporting = null;
        if (concept.isNull() || concept.isDefault())
            return supporting;
        Enumeration e = concept.getBNNode().descendants.elements();
        while (e.hasMoreElements()) {
            BNNode cnode = (BNNode) e.nextElement();
            BNState cstate = (BNState) states.elementAt(cnode.offset);
            if (cstate.isWord() && !(cstate.isNull() || cstate.isDefault()))
                supporting = VUtils.add(supporting, cstate);
        }
        if (supporting != null)
            Collections.sort(supporting, new BNState.NameSorter());
        return supporting;
    }

    /**
     * Given a subset of triggered word states, calculate the higher-level states
     * that are supported by the subset
     * @param ss - given subset of words
     * @return a vector of supported states
     */
    public Vector gatherSupportedStates(Vector ss) {
        // The given word states are turned into their nodes, and the lowest common ancestor of
        // those nodes is found; if the case's state there is null or default, the result is null.
        Vector wordnodes = VUtils.gatherFields(ss, "node");
        Vector supported = null;
        BNNode lca = BNNode.lowestCommonAncestor(wordnodes);
        if (lca != null) {
            BNState higheststate = (BNState) states.elementAt(lca.offset);
            if (higheststate.isNull() || higheststate.isDefault())
                return supported;
            // The ancestor's state comes first; a concept is added when its node lies below the
            // ancestor and is itself an ancestor of at least one of the given word nodes, and the
            // list is then sorted by name.
            supported = VUtils.add(supported, higheststate);
            Enumeration e = concepts.elements();
            while (e.hasMoreElements()) {
                BNState concept = (BNState) e.nextElement();
                if (!(concept.isNull() || concept.isDefault()) &&
                        lca.isAncestorOf(concept.getBNNode()) &&
                        concept.getBNNode().isAncestorOfOneOf(wordnodes))
                    supported = VUtils.add(supported, concept);
            }
            Collections.sort(supported, new BNState.NameSorter());
        }
        return supported;
    }

    /**
     * A match shares the very same network object and the same offset; this case itself is skipped
     * by identity, and the result is null when no case matches.
     */
    public Vector findAllMatching(Vector cases) {
        Vector matching = null;
        Enumeration e = cases.elements();
        while (e.hasMoreElements()) {
            BNCase bncase = (BNCase) e.nextElement();
            if (this != bncase && this.net == bncase.net && this.offset == bncase.offset)
                matching = VUtils.add(matching, bncase);
        }
        return matching;
    }

    public String toString() {
        // Shows the group's annotator, or "(NoGroup)", followed by the states in slot order.
        String cgstr = (caseGroup != null ? String.valueOf(caseGroup.annotator) : "(NoGroup)");
        String sstr = (states != null ? states.toString() : "[]");
        String cstr = "[" + cgstr + ":" + sstr + "]";
        return cstr;
    }

    public String toSummaryString() {
        // Summary state followed by the comma-joined non-stub words, for example [s(w1,w2)].
        String wstr = StrUtils.stringListConcat(nonStubWords, ",");
        String sstr = (summaryState != null ? summaryState.toString() : "null");
        String cstr = "[" + sstr + "(" + wstr + ")]";
        return cstr;
    }

    /**
     * Produces (caseId netId groupId "stateId,..." offset), with state IDs in slot order;
     * getCaseGroup() must be non-null.
     */
    public String toLispString() {
        String idstr = "";
        Enumeration e = getStates().elements();
        while (e.hasMoreElements()) {
            BNState state = (BNState) e.nextElement();
            idstr += state.getId();
            if (e.hasMoreElements())
                idstr += ",";
        }
        idstr = "\"" + idstr + "\"";
        String statestr = "(" + getId() + " " + this.getNet().getId() + " " + getCaseGroup().getId() + " " + idstr + " " + this.getOffset() + ")";
        return statestr;
    }

    /**
     * Checks for missing parent and child states and for word/concept mismatches.
     * @return the error messages, or null if the case is valid or needs no validation
     */
    public Object validate() {
        // The flag is cleared before any check, so a second call returns null until
        // setNeedsValidation is called again.
        if (!needsValidation())
            return null;

        setNeedsValidation(false);
        String msg = null;

        // MISSING PARENT STATE
        if (words != null) {
            Enumeration e = words.elements();
            while (e.hasMoreElements()) {
                BNState state = (BNState) e.nextElement();
                // Only word states are checked upward; any null state on a parent chain, followed
                // recursively, yields one message per word.
                if (!parentNodesAreSlotted(state))
                    msg = StrUtils.appendWithNewline(msg, "Missing parent state for " + state);
            }
        }
        // MISSING CHILD STATE
        if (concepts != null) {
            Enumeration e = concepts.elements();
            while (e.hasMoreElements()) {
                BNState state = (BNState) e.nextElement();
                if (!childNodesAreSlotted(state))
                    msg = StrUtils.appendWithNewline(msg, "Missing child state for " + state);
            }
        }
        // WORD/CONCEPT MISMATCH
        String str = wordConceptMismatch();
        // All three checks add to one newline-joined message, and the case is valid only when none
        // of them reported anything.
        if (str != null)
            msg = StrUtils.appendWithNewline(msg, str);
        setValid(msg == null);
        // Flagging for update also flags the case group, through the override below.
        setMarkedForUpdate(true);
        return msg;
    }

    /**
     * When a grouped case is flagged, its group is revalidated unless it is already flagged, and
     * the flag is passed on to the group if that check fails.
     */
    public void setMarkedForDeletion(boolean markedForDeletion) {
        this.markedForDeletion = markedForDeletion;
        if (markedForDeletion && (caseGroup != null) && !caseGroup.isMarkedForDeletion()) {
            caseGroup.validate();
            if (!caseGroup.isValid())
                caseGroup.setMarkedForDeletion(true);
        }
    }

    /**
     * The group is flagged for update even when this call clears the case's own flag.
     */
    public void setMarkedForUpdate(boolean markedForUpdate) {
        this.markedForUpdate = markedForUpdate;
        if (caseGroup != null)
            caseGroup.setMarkedForUpdate(true);
    }

    /**
     * Reports every concept in the case that is an ancestor of a non-stub word state
     * but is not among the concepts supported by that word's support set.
     * @return the mismatch messages, or null if there are none
     */
    private String wordConceptMismatch() {
        // For each non-stub word, the support set of that single word gives the supported concept
        // states; any case concept whose node is an ancestor of the word's node but is missing
        // from that set produces one message.
        String msg = null;

        if (words == null || concepts == null)
            return msg;
        Enumeration e = words.elements();
        while (e.hasMoreElements()) {
            BNState wstate = (BNState) e.nextElement();
            if (wstate.isStub())
                continue;
            // A word with no support set, or one whose set yields no concept states, is not
            // reported.
            SupportSet ss = SupportSet.getSupportSet(VUtils.listify(wstate));
            if (ss != null) {
                Vector supported = VUtils.gatherFields(ss.concepts, "state");
                if (supported != null) {
                    Enumeration ce = concepts.elements();
                    while (ce.hasMoreElements()) {
                        BNState cstate = (BNState) ce.nextElement();
                        if (cstate.getBNNode().isAncestorOf(wstate.getBNNode())) {
                            if (!supported.contains(cstate))
                                msg = StrUtils.appendWithNewline(msg, "\"" + wstate + "\" does not support \"" + cstate + "\"");
                        }
                    }
                }
            }
        }

        return msg;
    }

    /**
     * Climbs from the state's node through all parents recursively; a node with no parents counts
     * as slotted, and default states pass because only isNull is tested.
     */
    private boolean parentNodesAreSlotted(BNState state) {
        if (state.getBNNode().parents == null)
            return true;

        Enumeration e = state.getBNNode().parents.elements();
        while (e.hasMoreElements()) {
            BNNode pnode = (BNNode) e.nextElement();
            BNState pstate = states.elementAt(pnode.offset);
            if (pstate.isNull())
                return false;
            if (!parentNodesAreSlotted(pstate))
                return false;
        }
        return true;
    }

    /**
     * A non-null word state, or a non-null state on a stub node, ends the search as satisfied; a
     * non-word, non-stub leaf fails.
     */
    private boolean childNodesAreSlotted(BNState state) {
        if (!state.isNull() && (state.isWord() || state.getBNNode().isStub()))
            return true;
        if (state.getBNNode().children == null)
            return false;

        Enumeration e = state.getBNNode().children.elements();
        while (e.hasMoreElements()) {
            BNNode cnode = (BNNode) e.nextElement();
            // Null children are skipped, and the first non-null child alone decides the result
            // through recursion; if every child is null, the result is false.
            BNState cstate = states.elementAt(cnode.offset);
            if (cstate.isNull())
                continue;
            return childNodesAreSlotted(cstate);
        }
        return false;
    }

    /**
     * A case with no non-null, non-default word states counts as empty, whatever concepts it
     * holds.
     */
    public boolean isEmpty() {
        if (words == null)
            return true;
        else
            return false;
    }

    /**
     * Two cases are treated as the same when their summary states are equal; a null summary or a
     * non-BNCase argument gives false.
     */
    public boolean isSame(Expression o) {
        if (o instanceof BNCase) {
            BNCase ocase = (BNCase) o;
            if (summaryState != null)
                return summaryState.equals(ocase.summaryState);
        }
        return false;
    }

    public Vector getIndexContent() {
        return words;
    }

    /**
     * Dice coefficient over the word lists: with 3 and 5 words sharing 2, the result is 2*2/(3+5)
     * = 0.5; different networks or a null word list give 0.
     */
    public static float calculateInputSimilarity(BNCase case1, BNCase case2) {
        float rv = 0f;
        if (!case1.net.equals(case2.net) || case1.words == null || case2.words == null)
            return rv;
        Vector v = SetUtils.intersection(case1.words, case2.words);
        if (v != null)
            rv = (new Float(2 * v.size())) / (new Float(case1.words.size() + case2.words.size()));
        return rv;
    }

    /**
     * Only a strictly higher score replaces the current best, so ties keep the earlier case, and
     * null is returned if every score is 0; the list may contain this case itself, which scores 1
     * whenever it has words.
     */
    public BNCase mostInputSimilar(Vector cases) {
        float highestSimilarity = 0f;
        BNCase mostSimilar = null;
        Enumeration e = cases.elements();
        while (e.hasMoreElements()) {
            BNCase bncase = (BNCase) e.nextElement();
            float similarity = calculateInputSimilarity(this, bncase);
            if (similarity > highestSimilarity) {
                highestSimilarity = similarity;
                mostSimilar = bncase;
            }
        }
        return mostSimilar;
    }

    /**
     * Similarity metric for BN cases on the same network: the states at each node
     * position are compared, and each equivalent pair adds a weight (1 for the first
     * position, .8 if the state in case1 is non-null, .3 otherwise). The averaged score
     * is combined with a factor for the distance between the two case offsets.
     */
    public static float calculateSimilarity(BNCase case1, BNCase case2) {
        // The loop indexes case2.states by case1's positions, so case2 must have at least as many
        // slots as case1.
        float same = 0f;
        float weight = 0f;
        // the offset factor is used as a modifier to the state equivalence score
        float offsetfactor = 1 - ((new Float(Math.abs(case1.offset - case2.offset))) / 4f);
        // networks differ: automatic zero
        if (!case1.net.equals(case2.net))
            return 0f;
        // determine the contribution of each state in the cases
        for (int i = 0; i < case1.states.size(); i++) {
            BNState state1 = (BNState) case1.states.elementAt(i);
            BNState state2 = (BNState) case2.states.elementAt(i);
            // the first state is fully weighted, but non-first states that are null in case1 are weighted less
            if (i == 0)
                weight = 1f;
            else if (!state1.isNull())
                weight = .8f;
            else
                weight = .3f;
            if (BNState.statesAreEquivalent(state1, state2)) {
                same += weight;
            }
        }
        // Example: offsets 3 and 5 give an offset factor of 1 - 2/4 = 0.5; over three slots, a
        // matching first slot (1), a matching non-null second slot (0.8) and a differing null
        // third slot give 1.8/3 = 0.6, so the result is 0.6*0.8 + 0.5*0.2 = 0.58; offsets more
        // than 4 apart make the factor negative.
        float similarity = same / new Float(case1.states.size());
        float rv = similarity * .8f + offsetfactor * .2f;
        return rv;
    }

    public BNCase mostSimilar(Vector cases) {
        float highestSimilarity = 0f;
        BNCase mostSimilar = null;
        Vector comparables = null;

        // Performance constraint: reduce the number of cases for which we need to calculate a similarity metric.
        Enumeration e = cases.elements();
        // The pre-filter compares the network and summary state by identity; when no case passes,
        // every case is scored instead.
        while (e.hasMoreElements()) {
            BNCase bncase = (BNCase) e.nextElement();
            if (this.net == bncase.net && this.summaryState == bncase.summaryState)
                comparables = VUtils.add(comparables, bncase);
        }
        if (comparables == null)
            comparables = cases;

        Enumeration e1 = comparables.elements();
        while (e1.hasMoreElements()) {
            BNCase bncase = (BNCase) e1.nextElement();
            float similarity = calculateSimilarity(this, bncase);
            // Strict comparison keeps the first of equal scores and returns null if no score
            // exceeds 0.
            if (similarity > highestSimilarity) {
                highestSimilarity = similarity;
                mostSimilar = bncase;
            }
        }

        return mostSimilar;
    }

    /**
     * Writes every case in caseIDHash under its existing id; only attach fills the hash, and only
     * when a group is set, so the group cast below finds a group.
     */
    public static void insertNewFormatCases(Onyx onyx) throws Exception {
        Enumeration e = caseIDHash.elements();
        while (e.hasMoreElements()) {
            BNCase bncase = (BNCase) e.nextElement();
            String sql = "insert into NETINSTANCES" + " (" +
            "id, " +
            "network, " +
            "casegroup, " +
            "states, " +
            "offset, " +
            "sources, " +
            "disagreements) " +
            "values(?,?,?,?,?,?,?)";
            // Lower-casing applies to the whole statement, so the table and column names are sent
            // in lower case; the ? placeholders are not affected.
            sql = sql.toLowerCase();
            PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
            String statestr = Expression.getUnsortedIDString(bncase.states);
            ps.setInt(1, bncase.id);
            ps.setInt(2, ((BNLite) bncase.net).id);
            ps.setInt(3, ((BNCaseGroup) bncase.caseGroup).id);
            ps.setString(4, statestr);
            ps.setInt(5, bncase.offset);
            // deal with disagreementcases
            String sstr = null, dstr = null;
            // Only disagreement cases fill the sources and disagreements columns, as sorted ID
            // strings; other cases store SQL NULL there.
            if (bncase instanceof DisagreementBNCase) {
                DisagreementBNCase dcase = (DisagreementBNCase) bncase;
                sstr = Expression.getSortedIDString(dcase.sources);
                dstr = Expression.getSortedIDString(dcase.disagreementNodes);
            }
            ps.setString(6, sstr);
            ps.setString(7, dstr);
            System.out.println("Adding case to NETINSTANCES:  " + bncase);
            ps.execute();
        }
    }

    /**
     * Loads the cases of one network; groups are looked up with BNCaseGroup.findByID, so they must
     * be loaded before this runs, and rows with no known group or no resolvable states are
     * skipped.
     */
    public static void readMySQL(Onyx onyx, BNLite bnlite, Annotator annotator) throws Exception {
        BNCase newcase = null;
        String sql = "select id, casegroup, states, offset, sources, disagreements, textstart, textend, isrule from NETINSTANCES where network = ?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
        ps.setInt(1, bnlite.id);
        ResultSet rs = ps.executeQuery();
        // An empty result makes first() return false, so the loop never runs.
        boolean validrow = rs.first();
        while (validrow) {
            int id = rs.getInt(1);
            int groupid = rs.getInt(2);
            BNCaseGroup group = BNCaseGroup.findByID(groupid);
            String statestr = rs.getString(3);
            Vector states = BNState.gatherStatesFromIDString(bnlite, statestr);
            if (states != null) {
                int offset = rs.getInt(4);
                String sourcestr = rs.getString(5);
                String disstr = rs.getString(6);
                // JDBC getInt returns 0 for SQL NULL, and the constructor's check for values
                // greater than 0 then leaves the text span at -1.
                int textstart = rs.getInt(7);
                int textend = rs.getInt(8);
                boolean isRule = rs.getBoolean(9);
                // A row is accepted when no annotator filter is given, when the filter means all
                // annotators, when the group has no annotator, or when the annotators are equal.
                if (group != null && (annotator == null || annotator.isAll() || group.annotator == null || group.annotator.equals(annotator))) {

                    // the instance is valid
                    // if it's NOT a disagreement case, we create a regular case
                    if (sourcestr == null && disstr == null) {
                        VUtils.gatherFields(states, "name");
                        newcase = new BNCase(bnlite, id, group, states, offset, textstart, textend, isRule);
                    }
                    // it IS a DisagreementCase, so we create it as such
                    else {
                        Vector dnodes = BNNode.gatherNodesFromIDString(disstr);
                        newcase = new DisagreementBNCase(bnlite, id, group, states, offset, sourcestr, dnodes, textstart, textend);
                    }
                }
            }
            validrow = rs.next();
        }
    }

    public static void readMySQL(Onyx onyx, Vector groups) throws Exception {
        // Builds the IN list straight from the integer group ids, for example "in (3,7)"; sources
        // and disagreements are not read, so every row becomes a plain BNCase.
        if (groups == null)
            return;
        String sql = "select id, casegroup, network, states, offset, textstart, textend, isrule from NETINSTANCES where casegroup in (";
        Enumeration e = groups.elements();
        while (e.hasMoreElements()) {
            BNCaseGroup group = (BNCaseGroup) e.nextElement();
            sql += group.id;
            if (e.hasMoreElements())
                sql += ",";
        }
        sql += ")";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        boolean validrow = rs.first();
        while (validrow) {
            int id = rs.getInt(1);
            int groupid = rs.getInt(2);
            int netid = rs.getInt(3);
            String statestr = rs.getString(4);
            int offset = rs.getInt(5);
            int textstart = rs.getInt(6);
            int textend = rs.getInt(7);
            boolean isRule = rs.getBoolean(8);
            // The group comes from the given vector rather than from the global group table; the
            // network is resolved per row from its stored id.
            BNCaseGroup group = (BNCaseGroup)Expression.findByID(groups, groupid);
            BNLite bnlite = BNLite.findByID(netid);
            Vector states = BNState.gatherStatesFromIDString(bnlite, statestr);
            // the instance is valid
            if (bnlite != null && states != null) {
                new BNCase(bnlite, id, group, states, offset, textstart,textend, isRule);
            }
            validrow = rs.next();
        }
    }

    /**
     * Lets each state prepare itself before the case is written.
     */
    public void preSaveProcess() {
        for (int i = 0; i < states.size(); i++) {
            BNState state = (BNState)states.elementAt(i);
            state.preSaveProcess();
        }
    }

    /**
     * Returns silently when states is null; otherwise a fresh id from getNextID replaces any
     * earlier id before the row is written.
     */
    public void insertMySQL(Onyx onyx) throws Exception {
        if (states == null)
            return;
        String sql = "insert into NETINSTANCES" + " (" +
        "id, " +
        "network, " +
        "casegroup, " +
        "states, " +
        "offset, " +
        "sources, " +
        "disagreements, " +
        "textstart, " +
        "textend, " +
        "isrule) " +
        "values(?,?,?,?,?,?,?,?,?,?)";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
        id = getNextID(onyx, "NETINSTANCES");
        ps.setInt(1, id);
        ps.setInt(2, ((BNLite) net).id);
        // A case without a group is stored with casegroup -1.
        int groupid = (caseGroup != null ? ((BNCaseGroup) caseGroup).id : -1);
        ps.setInt(3, groupid);
        // Build the caseinstancestr
        String statestr = Expression.getUnsortedIDString(states);
        // Provide the statestr to the prepared statement
        ps.setString(4, statestr);
        ps.setInt(5, offset);
        // deal with disagreementcases
        String sstr = null, dstr = null;
        if (this instanceof DisagreementBNCase) {
            DisagreementBNCase dcase = (DisagreementBNCase) this;
            sstr = Expression.getSortedIDString(dcase.sources);
            dstr = Expression.getSortedIDString(dcase.disagreementNodes);
        }
        ps.setString(6, sstr);
        ps.setString(7, dstr);
        ps.setInt(8, textStart);
        ps.setInt(9, textEnd);
        ps.setBoolean(10, this.isRule());
        ps.execute();
        // The case is attached only after the new id is set, so caseIDHash receives the id that
        // was just stored.
        if (!attached)
            attach();
    }

    /**
     * Rewrites every stored column of the row with this id except network and casegroup, which
     * keep their inserted values.
     */
    public void updateMySQL(Onyx onyx) throws Exception {
        String sql = "update NETINSTANCES set " +
        "states = ?, " +
        "offset = ?, " +
        "sources = ?, " +
        "disagreements = ?, " +
        "textstart = ?, " +
        "textend = ?, " +
        "isrule = ? " +
        "where id = ?";
        sql = sql.toLowerCase();

        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
        String statestr = Expression.getUnsortedIDString(states);
        ps.setString(1, statestr);
        ps.setInt(2, offset);
        String sstr = null, dstr = null;
                if (this instanceof DisagreementBNCase) {
                    DisagreementBNCase dcase = (DisagreementBNCase) this;
                    sstr = Expression.getSortedIDString(dcase.sources);
                    dstr = Expression.getSortedIDString(dcase.disagreementNodes);
                }
        ps.setString(3, sstr);
        ps.setString(4, dstr);
        ps.setInt(5, textStart);
        ps.setInt(6, textEnd);
        ps.setBoolean(7, this.isRule());
        ps.setInt(8, id);
        ps.execute();
    }

    public void deleteMySQL(Onyx onyx) throws Exception {
        // The row is deleted before remove() unlinks the case in memory; if the delete throws, the
        // case stays linked.
        deleteMySQL(onyx, "NETINSTANCES");
        remove();
    }

    public static void deleteOrphanedCases(Onyx onyx) {
        try {
            // Iterates over a copy because deleteMySQL calls remove, which takes cases out of
            // allBNCases during the loop; an exception stops the remaining deletions.
            Enumeration e = (new Vector(allBNCases)).elements();
            while (e.hasMoreElements()) {
                BNCase bncase = (BNCase) e.nextElement();
                if (bncase.isMarkedForDeletion()) {
                    System.out.println("DELETING ORPHANED CASE");
                    bncase.deleteMySQL(onyx);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove() {
        // Unlinks the case from the network's case list, the id hash and its group; only a grouped
        // case is also taken out of allBNCases.
        setValid(false);

        net.cases.remove(this);
        attached = false;
        caseIDHash.remove(new Integer(this.id));
        if (caseGroup != null) {
            caseGroup.cases.remove(this);
            caseGroup = null;
            allBNCases.remove(this);
        }
    }

    public boolean entryExistsInDB(Onyx onyx) throws Exception {
        return entryIDExists(onyx, "NETINSTANCES", id);
    }

    /**
     * Only attached cases can be found, because caseIDHash is filled by attach alone.
     */
    public static BNCase findCase(int id) {
        return (BNCase) caseIDHash.get(new Integer(id));
    }

    public static BNCase findByID(int id) {
        return findCase(id);
    }

    /**
     * A case matches when every given name is among the names of all its states, null and default
     * slots included; allBNCases must already exist.
     */
    public static Vector findByStates(Vector stateNames) {
        Vector cases = null;
        if (stateNames == null)
            return cases;
        Enumeration e = allBNCases.elements();
        while (e.hasMoreElements()) {
            BNCase bncase = (BNCase) e.nextElement();
            Vector caseWordNames = VUtils.gatherFields(bncase.states, "name");
            if (SetUtils.isSubset(stateNames, caseWordNames))
                cases = VUtils.add(cases, bncase);
        }
        return cases;
    }

    /**
     * Fills one null state per node in net.nodes order, so each slot lines up with its node's
     * offset; the offset stays -1 and the goodness stays 0.
     */
    public static BNCase createEmptyCase(BNLite net) {
        BNCase bncase = new BNCase(net, -1);
        bncase.attached = false;
        bncase.setNeedsValidation();
        Enumeration e = net.nodes.elements();
        while (e.hasMoreElements()) {
            BNNode node = (BNNode) e.nextElement();
            BNState state = node.findNullState();
            bncase.states = VUtils.add(bncase.states, state);
        }
        bncase.initializeLists();
        return bncase;
    }

    /**
     * Cached network instances are turned off while the candidates are built and turned back on
     * before returning; for each maximal state set found in the string, one case is instantiated.
     */
    public static Vector createInstantiatedCases(BNLite net, String str) {
        BNLite.setUseCachedBNInstances(false);
        Vector cases = null;
        Vector sets = BNState.gatherMaximalStates(net, str);
        if (sets != null) {
            Enumeration e = sets.elements();
            while (e.hasMoreElements()) {
                Vector set = (Vector) e.nextElement();
                BNCase bncase = createInstantiatedCase(net, set);
                // Candidates that fail StitchValidations.isToothLocationSingleTermValid are
                // dropped.
                if (StitchValidations.isToothLocationSingleTermValid(bncase))
                // only add legitimate cases; invalid caseinstantiations can result from
                // forcing partial instantiation
                    cases = VUtils.add(cases, bncase);
            }
            // One empty case is always added whenever sets were found, so it can be ranked against
            // the instantiated ones; when no sets were found, the result is null.
            BNCase emptycase = createEmptyCase(net);
            cases = VUtils.add(cases, emptycase);
        }
        if (cases != null)
            Collections.sort(cases, new Expression.GoodnessSorter());
        BNLite.setUseCachedBNInstances(true);
        return cases;
    }

    /**
     * Places each given state in its node's slot of an empty case, then lets instantiate fill the
     * other slots from the template and rescores the case; with null states the result is the
     * empty case.
     */
    public static BNCase createInstantiatedCase(BNLite net, Vector states) {
        BNCase bncase = createEmptyCase(net);
        if (states != null) {
            Enumeration e = states.elements();
            while (e.hasMoreElements()) {
                BNState state = (BNState) e.nextElement();
                bncase.states.setElementAt(state, state.getBNNode().offset);
            }
            bncase.initializeLists();
            bncase.instantiate();
            bncase.calculateGoodness();
            return bncase;
        }
        return bncase;
    }

    public void instantiate() {
        instantiate(null);
    }

    /**
     * Does nothing for a case without words; the template is built once from the words present at
     * entry, so states set during the loop do not change it.
     */
    public void instantiate(Vector excludedNodes) {
        if (this.words == null)
            return;
       BNTemplate bni = new BNTemplate(net, this.words);
        // set each node to its most probable state, unless the node is excluded and already filled
        for (int i = 0; i < states.size(); i++) {
            BNNodeInstance ninst = (BNNodeInstance) bni.event.elementAt(i);
            BNStateInstance sinst = ninst.mostProbableState();
            BNState currentstate = (BNState) states.elementAt(i);
            // A slot takes the template's most probable state unless the template has none, or the
            // node is excluded and its current state is non-null; for example, an excluded node
            // already holding a state keeps it.
            if (sinst != null && (currentstate.isNull() || excludedNodes == null || !excludedNodes.contains(currentstate.getNode())))
                setState((BNState) sinst.state);
        }
        // Heuristic concepts are added after the template pass and may fill only slots the
        // template left null.
        addHeuristicConcepts();
        initializeLists();
    }

    /**
     * Requires words to be non-null, as instantiate ensures; for each word without case-dependent
     * concept instances, it looks for states named "*" plus the word's name, for example "*x" for
     * word x.
     */
    public Vector addHeuristicConcepts() {
        // setState rebuilds words as a new vector starting from null, so this enumeration keeps
        // walking the original word list.
        Enumeration e = words.elements();
        while (e.hasMoreElements()) {
            BNState word = (BNState) e.nextElement();
            if (word.caseDependentConceptInstances != null)
                continue;
            String conceptname = "*" + word.name;
            Vector states = BNState.findByName(net, conceptname);
            if (states != null) {
                Enumeration se = states.elements();
                while (se.hasMoreElements()) {
                    BNState concept = (BNState) se.nextElement();
                    if (concept.getBNNode().bnlite.equals(word.getBNNode().bnlite)) {
                        BNState casestate = (BNState) this.states.elementAt(concept.getBNNode().offset);
                        // A candidate must be on the same network, its slot must still be null and
                        // its node must be a parent of the word's node; after the first candidate
                        // fills a slot, later ones for that slot are skipped.
                        if (casestate.isNull() && concept.getBNNode().isParentOf(word.getBNNode())) {
                            setState(concept);
                        }
                    }
                }
            }
        }
        return concepts;
    }

    /**
     * Sorts a copy by network name, then cuts it into runs of equal networks; for example, nets A,
     * A, B give [[A, A], [B]], and an empty input gives null.
     */
    public static Vector groupCasesByNetwork(Vector cases) {
        Vector v = new Vector(cases);
        Vector group = null, groups = null;
        Collections.sort(v, new BNCase.NetworkSorter());
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            BNCase current = (BNCase) e.nextElement();
            if (group != null) {
                BNCase last = (BNCase)group.firstElement();
                if (last.net.equals(current.net)) {
                    group.add(current);
                }
                else {
                    groups = VUtils.add(groups, group);
                    group = new Vector(0);
                    group.add(current);
                }
            }
            else {
                group = new Vector(0);
                group.add(current);
            }
        }
        if (group != null)
            groups = VUtils.add(groups, group);
        return groups;
    }

    /**
     * Parses comma-separated integer ids and looks each one up among attached cases; a non-numeric
     * entry throws NumberFormatException from Integer.parseInt.
     */
    public static Vector gatherCasesFromIDString(String str) {
        Vector idstrs = StrUtils.stringList(str, ',');
        Vector cases = null;
        if (idstrs != null) {
            Enumeration e = idstrs.elements();
            while (e.hasMoreElements()) {
                String idstr = (String) e.nextElement();
                int id = Integer.parseInt(idstr);
                BNCase bncase = BNCase.findByID(id);
                cases = VUtils.add(cases, bncase);
            }
        }
        return cases;
    }

    /**
     * Given a set of cases, determine if the given state could be removed, i.e. whether
     * it is non-null and its node has a null state to replace it with in every case
     * that contains it.
     */
    public static boolean canRemoveState(Vector cases, BNState state) {
        // A null state cannot be removed; cases that do not hold the state impose no requirement.
        if (state.isNull())
            return false;
        int offset = state.getBNNode().offset;
        Enumeration e = cases.elements();
        while (e.hasMoreElements()) {
            BNCase bncase = (BNCase) e.nextElement();
            if (state.equals(bncase.states.elementAt(offset))) {
                BNState nullstate = state.getBNNode().findNullState();
                if (nullstate == null)
                    return false;
            }
        }
        return true;
    }

    /**
     * Replaces the state with its node's null state in every case holding it and marks those cases
     * invalid; their derived lists are not rebuilt, so run initializeLists before reading words or
     * concepts.
     */
    public static boolean removeState(Vector cases, BNState state) {
        if (canRemoveState(cases, state)) {
            int offset = state.getBNNode().offset;
            Enumeration e = cases.elements();
            while (e.hasMoreElements()) {
                BNCase bncase = (BNCase) e.nextElement();
                if (state.equals(bncase.states.elementAt(offset))) {
                    bncase.setValid(false);
                    BNState nullstate = state.getBNNode().findNullState();
                    if (nullstate != null)
                        bncase.states.setElementAt(nullstate, offset);
                }
            }
            return true;
        }
        else
            return false;
    }

    /**
     * For each pair of cases whose types are linked by a type path, it keeps, per sorted term key,
     * the pair with the smallest offset distance; for example, pairs with the same key and
     * distances 4 and 2 leave only the distance-2 pair.
     */
    public static Vector gatherClosestLinkableCases(Vector cases) {
        Vector rv = null;
        Vector pairs = SetUtils.allPairs(cases);
        Hashtable typehash = new Hashtable();
        if (pairs != null) {
            Enumeration e = pairs.elements();
            while (e.hasMoreElements()) {
                Vector pair = (Vector) e.nextElement();
                BNCase case1 = (BNCase) pair.elementAt(0);
                BNCase case2 = (BNCase) pair.elementAt(1);
                Vector paths = TypePath.getTypePaths(case1.getType(), case2.getType(), 1);
                if (paths != null) {
                    Vector key = RelSent.getTermKey(case1, case2);
                    Collections.sort(key);
                    int dist1 = Math.abs(case1.offset - case2.offset);
                    // 1000 stands in for "no pair stored yet", so the first pair for a key is kept
                    // unless its cases are 1000 or more apart; equal distances keep the earlier
                    // pair.
                    int dist2 = 1000;
                    Vector opair = (Vector) typehash.get(key);
                    if (opair != null) {
                        BNCase ocase1 = (BNCase) opair.elementAt(0);
                        BNCase ocase2 = (BNCase) opair.elementAt(1);
                        dist2 = Math.abs(ocase1.offset - ocase2.offset);
                    }
                    if (dist1 < dist2)
                        typehash.put(key, pair);
                }
            }
            rv = new Vector(typehash.values());
        }
        return rv;
    }

    public static class NetworkSorter implements Comparator {
        /**
         * Orders by network name, so groupCasesByNetwork can collect each network's cases into one
         * run.
         */
        public int compare(Object o1, Object o2) {
            BNCase c1 = (BNCase) o1;
            BNCase c2 = (BNCase) o2;
            return ((BNLite)c1.net).name.compareTo(((BNLite)c2.net).name);
        }
    }

    public static class OffsetSorter implements Comparator {
        /**
         * Ascending offset.
         */
        public int compare(Object o1, Object o2) {
            BNCase c1 = (BNCase) o1;
            BNCase c2 = (BNCase) o2;
            return (c1.offset < c2.offset ? -1 : 1);
        }
    }

    public static class ReverseOffsetSorter implements Comparator {
        /**
         * Descending offset.
         */
        public int compare(Object o1, Object o2) {
            BNCase c1 = (BNCase) o1;
            BNCase c2 = (BNCase) o2;
            return (c1.offset > c2.offset ? -1 : 1);
        }
    }

    public static class WordOffsetSorter implements Comparator {
        /**
         * Ascending wordOffset.
         */
        public int compare(Object o1, Object o2) {
            BNCase c1 = (BNCase) o1;
            BNCase c2 = (BNCase) o2;
            return (c1.wordOffset < c2.wordOffset ? -1 : 1);
        }
    }

    /**
     * Compare two case pairs by the distance between their two members
     */
    public static class casePairOffsetDistanceSorter implements Comparator {
        /**
         * Pairs whose two cases lie closer together come first.
         */
        public int compare(Object o1, Object o2) {
            int odist1 = casePairDistance((Vector) o1);
            int odist2 = casePairDistance((Vector) o2);
            return (odist1 < odist2 ? -1 : 1);
        }
    }


    public static class textLengthSorter implements Comparator {
        /**
         * Longer text spans come first; a case with no span has length -1 - -1 = 0.
         */
        public int compare(Object o1, Object o2) {
            BNCase c1 = (BNCase) o1;
            BNCase c2 = (BNCase) o2;
            int length1 = c1.textEnd - c1.textStart;
            int length2 = c2.textEnd - c2.textStart;
            if (length1 > length2)
                return -1;
            else if (length2 > length1)
                return 1;
            else
                return 0;
        }
    }

    public static class inverseTextLengthSorter implements Comparator {
        /**
         * Shorter text spans come first.
         */
        public int compare(Object o1, Object o2) {
            BNCase c1 = (BNCase) o1;
            BNCase c2 = (BNCase) o2;
            int length1 = c1.textEnd - c1.textStart;
            int length2 = c2.textEnd - c2.textStart;
            if (length1 < length2)
                return -1;
            else if (length2 < length1)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Compares each pair with every later one in a snapshot; when both positions have the same
     * types and the pairs share their first or their second case, the farther pair is removed from
     * the original vector, and on a tie the later pair goes.
     */
    public static void prunePairsByOffsetDistance(Vector pairs) {
        if (pairs != null) {
            // The loops walk the snapshot, so removals from pairs do not shift the indices being
            // visited.
            Vector v = new Vector(pairs);
            for (int i = 0; i < v.size(); i++) {
                Vector pair1 = (Vector) v.elementAt(i);
                BNCase c11 = (BNCase)pair1.elementAt(0);
                BNCase c12 = (BNCase)pair1.elementAt(1);
                for (int j = i + 1; j < v.size(); j++) {
                    Vector pair2 = (Vector) v.elementAt(j);
                    BNCase c21 = (BNCase)pair2.elementAt(0);
                    BNCase c22 = (BNCase)pair2.elementAt(1);
                    if (c11.sameType(c21) && c12.sameType(c22)) {
                        if (c11 == c21 || c12 == c22) {
                            int dist1 = casePairDistance(pair1);
                            int dist2 = casePairDistance(pair2);
                            // Example: (a,b) with distance 3 and (a,c) with distance 7, at
                            // matching types, removes (a,c).
                            pairs.remove(dist1 > dist2 ? pair1 : pair2);
                        }
                    }
                }

            }
        }
    }

    /**
     * Create a vector of pairs of cases that have the same offset.
     */
    public static Vector<Vector<BNCase>> gatherColumnPairs(Vector<BNCase> cases) {
        // Each unordered pair (i<j) with equal offsets appears once, in input order; a null list
        // or one with fewer than two cases gives null.
        Vector<Vector<BNCase>> pairs = null;
        if (cases != null) {
        for (int i = 0; i < cases.size() - 1; i++) {
            BNCase case1 = (BNCase)cases.elementAt(i);
            for (int j = i + 1; j < cases.size(); j++) {
                BNCase case2 = (BNCase)cases.elementAt(j);
                if (case1.getOffset() == case2.getOffset())
                    pairs = (Vector<Vector<BNCase>>)VUtils.add(pairs, VUtils.arrayToVector(new Object[] {case1, case2}));
            }
        }
        }
        return pairs;
    }

    /**
     * Absolute offset difference of the two cases, or 0 if either element is not a BNCase.
     */
    public static int casePairDistance(Vector pair) {
        Object o1 = pair.elementAt(0);
        Object o2 = pair.elementAt(1);
        if (o1 instanceof BNCase && o2 instanceof BNCase) {
            BNCase case1 = (BNCase) pair.elementAt(0);
            BNCase case2 = (BNCase) pair.elementAt(1);
            return Math.abs(case1.offset - case2.offset);
        }
        else
            return 0;
    }

    /**
     * Read in the current highest ID saved on disk
     */
    public static void readHighestCaseID() {
        // Takes the integer on the first line of the file; if reading or parsing fails, the trace
        // is printed and highestCaseID keeps its value.
        try {
            BufferedReader in = new BufferedReader(new FileReader(Globals.HIGHESTCASEIDFILE));
            String str = in.readLine();
            highestCaseID = Integer.parseInt(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Store the current highest ID on disk
     */
    public static void storeHighestCaseID() {
        // Overwrites the file with the current counter as decimal text; assignID calls this after
        // every increment.
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(Globals.HIGHESTCASEIDFILE));
            out.write(String.valueOf(highestCaseID));
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initialize() {
        // Resets the id registry and the disagreement state, then creates a fresh allBNCases
        // before any case can be loaded into it.
        caseIDHash = new Hashtable();
        DisagreementBNCase.initialize();
        // join all the cases together, even though they are from different classifiers.
         allBNCases = new Vector(0);
         Enumeration e = TypeConstant.allTypeConstants.elements();
         while (e.hasMoreElements()) {
            TypeConstant type = (TypeConstant)e.nextElement();
             // One UnderspecifiedBNCase is constructed for every known type constant.
             new UnderspecifiedBNCase(type);
         }
    }

    public BNLite getNet() {
        return net;
    }

    public void setNet(BNLite net) {
        this.net = net;
    }

    public BNCaseGroup getCaseGroup() {
        return caseGroup;
    }

    public void setCaseGroup(BNCaseGroup caseGroup) {
        this.caseGroup = caseGroup;
    }

    public Vector<BNState> getStates() {
        return states;
    }

    /**
     * Replaces the slots without rebuilding the derived lists; call initializeLists afterwards.
     */
    public void setStates(Vector<BNState> states) {
        this.states = states;
    }

    public Vector<BNState> getWords() {
        return words;
    }

    /**
     * Sets the derived list directly; the next initializeLists call overwrites it from states.
     */
    public void setWords(Vector<BNState> words) {
        this.words = words;
    }

    public Vector<BNState> getNonStubWords() {
        return nonStubWords;
    }

    public void setNonStubWords(Vector<BNState> nonStubWords) {
        this.nonStubWords = nonStubWords;
    }

    public Vector<BNState> getConcepts() {
        return concepts;
    }

    public void setConcepts(Vector<BNState> concepts) {
        this.concepts = concepts;
    }

    public Vector<BNState> getNullWords() {
        return nullWords;
    }

    public void setNullWords(Vector<BNState> nullWords) {
        this.nullWords = nullWords;
    }

    public BNState getSummaryState() {
        return summaryState;
    }

    public void setSummaryState(BNState summaryState) {
        this.summaryState = summaryState;
    }

    public int getTextStart() {
        return textStart;
    }

    public void setTextStart(int textStart) {
        this.textStart = textStart;
    }

    public int getTextEnd() {
        return textEnd;
    }

    public void setTextEnd(int textEnd) {
        this.textEnd = textEnd;
    }

    /**
     * Same effect as setIsRule.
     */
    public void setRule(boolean isRule) {
        this.isRule = isRule;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public BNState getHeadTerm() {
        return headTerm;
    }

    public void setHeadTerm(BNState headTerm) {
        this.headTerm = headTerm;
    }
}
