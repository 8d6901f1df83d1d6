package onyx.function.classifier.conceptmodel;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.function.classifier.ClassifierState;
import onyx.mysql.AccessDB;
import onyx.parser.onyx.Onyx;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * A state of a BNNode. Word states stand for the words that instantiate a node, concept states
 * (names starting with '*') for the concepts of a network. A compound state stands for a set of
 * word states that together support concepts during training.
 */
public class BNState extends ClassifierState {

	/**
	 * -1 until doInit binds the state to a node; after that it is the position of the state within
	 * its node, which NodeOrderSorter sorts by.
	 */
	public int offset = -1;

	public String fullName = null;

	// Hides the package-private field of ClassifierState, so the conceptmodel and mysql code can
	// read it; getSynonyms below uses this one.
	public Vector<String> synonyms = null;

	// training data
	public int caseCount = 0;

	/**
	 * Cleared with the other per-case counts by clearTrainingCounts, so a second training does not
	 * count its cases twice.
	 */
	public Vector trainingCases = null;

	public Vector dependentConceptCounts = null;

	public Vector supportingCaseWords = null;

	public Vector caseDependentConceptInstances = null;

	public float informativeness = 0;

	public int tempIndex = -1;

	// compound states
	public boolean isCompound = false;

	/**
	 * The word states a compound state joins; its name is their names joined by ':'.
	 */
	public Vector sourceStates = null;

	public boolean isNew = false;

	public Object userData = null;

	Vector oneToOneConcepts = null;

	Vector cooccurringCaseStates = null;

	public static Vector allStates = new Vector(0);

	// state name -> Vector of the states of that name, over all networks
	public static Hashtable globalStateHash = new Hashtable();

	// "name1:name2", names sorted -> count of training cases holding both states
	public static Hashtable stateCaseCooccurrenceCountHash = new Hashtable();

	public BNState() {
	}

	public BNState(String name) {
		this.name = name;
	}

	/**
	 * Compound state over a set of word states; it belongs to no node.
	 */
	public BNState(Vector states) {
		this.isCompound = true;
		this.sourceStates = states;
		this.name = StrUtils.stringListConcat(VUtils.gatherFields(states, "name"), ":");
		this.fullName = this.name;
	}

	/**
	 * New state at the end of the node's states.
	 */
	public BNState(BNNode node, String name) {
		// The new offset is one past the last state's offset, not the number of states: with
		// offsets 0, 1 and 4, the new state gets 5.
		int offset = 0;
		if (!node.states.isEmpty())
			offset = ((BNState) node.states.lastElement()).offset + 1;
		// Added here and not in doInit, which never touches allStates.
		allStates.add(this);
		doInit(node, name, name, offset, null);
	}

	// Constructor for MySQL, files and XML
	public BNState(BNNode node, int id, String name, int offset, Vector synonyms) {
		this.id = id;
		allStates.add(this);
		doInit(node, name, name, offset, synonyms);
	}

	/**
	 * Binds the state to its node and registers it in the node, the network and the global name
	 * table. It does not add to allStates.
	 */
	public void doInit(BNNode node, String name, String neticaName, int offset, Vector synonyms) {
		// The node and type must be set before isWord is computed, since isWord reads the node.
		this.node = node;
		this.type = node.getType();
		this.name = name;
		// findByFullName matches on this node-name-colon-state-name form.
		this.fullName = node.fullName + ":" + name;
		this.offset = offset;
		this.synonyms = synonyms;
		this.isWord = isWord();
		// addIfNot keeps a state that is bound twice from showing up twice in its node.
		node.states = VUtils.addIfNot(node.states, this);
		VUtils.pushHashVector(globalStateHash, name, this);
		if (node.bnlite != null)
			VUtils.pushHashVector(node.bnlite.stateHash, name, this);
	}

	public BNLite getBNLite() {
		return (getBNNode() != null) ? getBNNode().bnlite : null;
	}

	/**
	 * Stub states count as words: they carry the summary of another network into this one.
	 */
	public boolean isWord() {
		// Compound states have no node but still count as words.
		if (isCompound)
			return true;
		return node != null && (getBNNode().isWord() || getBNNode().isStub());
	}

	public boolean isStub() {
		return node != null && getBNNode().isStub();
	}

	public boolean isSummary() {
		return node != null && getBNNode().isSummary();
	}

	public boolean isSimpleWord() {
		return isWord() && !isCompound && !isStub();
	}

	public boolean isNonStubWord() {
		return isWord() && !isStub();
	}

	/**
	 * Placeholder states (no state, disagreement) override this.
	 */
	public boolean isDefault() {
		return false;
	}

	public boolean includeInParse() {
		return !isNull() && !isDefault();
	}

	/**
	 * Two states of one node may fill it together when they are equivalent (same name or a shared
	 * synonym).
	 */
	public boolean isInterchangeable(BNState state) {
		return ClassifierState.statesAreEquivalent(this, state);
	}

	public Vector getOneToOneConcepts() {
		return oneToOneConcepts;
	}

	/**
	 * A word whose one-to-one concept is a summary state gives the template that summary.
	 */
	public void assignTemplateSummaryState(BNTemplate template) {
		if (oneToOneConcepts != null) {
			Enumeration e = oneToOneConcepts.elements();
			while (e.hasMoreElements()) {
				BNState concept = (BNState) e.nextElement();
				if (concept.isSummary()) {
					template.summaryState = new BNStateInstance(concept, 1.0f);
					return;
				}
			}
		}
	}

	public void addCooccurringCaseState(BNState state) {
		cooccurringCaseStates = VUtils.addIfNot(cooccurringCaseStates, state);
	}

	public Vector getCooccurringCaseStates() {
		return cooccurringCaseStates;
	}

	public Vector<String> getSynonyms() {
		return synonyms;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void rename(String newname) {
		// The old entries are found by the current name, so they must be removed before name
		// changes below.
		Vector v = (Vector) globalStateHash.get(name);
		if (v != null)
			v.remove(this);
		if (getBNLite() != null) {
			v = (Vector) getBNLite().stateHash.get(name);
			if (v != null)
				v.remove(this);
			VUtils.pushHashVector(getBNLite().stateHash, newname, this);
		}
		VUtils.pushHashVector(globalStateHash, newname, this);
		this.name = newname;
		// Needs a bound node, since the full name is rebuilt from it.
		this.fullName = getBNNode().fullName + ":" + newname;
		setMarkedForUpdate(true);
	}

	public String toString() {
		return name;
	}

	/**
	 * (id "name" nodeID offset "synonyms"), where "*" stands for no synonyms.
	 */
	public String toLispString() {
		String synstr = (synonyms != null && !synonyms.isEmpty()) ? StrUtils.stringListConcat(synonyms, ",") : "*";
		return "(" + getId() + " \"" + name + "\" " + getBNNode().getId() + " " + offset + " \"" + synstr + "\")";
	}

	/* MySQL access */

	public static void readMySQL(Onyx onyx, BNNode node) throws Exception {
		AccessDB.bnStateReadMySQL(node);
	}

	public void insertMySQL(Onyx onyx) throws Exception {
		AccessDB.bnStateInsertMySQL(this);
	}

	public void updateMySQL(Onyx onyx) throws Exception {
		AccessDB.bnStateUpdateMySQL(this);
	}

	public void deleteMySQL(Onyx onyx) throws Exception {
		deleteMySQL(onyx, "states");
	}

	/* Finders */

	public static BNState findByName(BNNode node, String name) {
		if (node != null && name != null) {
			Enumeration e = node.states.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState) e.nextElement();
				if (name.equals(state.name))
					return state;
			}
		}
		return null;
	}

	public static Vector findByName(BNLite net, String name) {
		// Null when the net has no state of that name; otherwise the vector held in the net's own
		// table.
		return (Vector) net.stateHash.get(name);
	}

	public static Vector findByName(Domain domain, String name) {
		Vector states = null;
		Vector v = (Vector) globalStateHash.get(name);
		if (v != null) {
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState) e.nextElement();
				if (domain.sameDomain(state))
					states = VUtils.add(states, state);
			}
		}
		return states;
	}

	public static Vector findByNames(BNLite net, Vector names) {
		Vector states = null;
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			states = VUtils.append(states, findByName(net, name));
		}
		return states;
	}

	public static BNState findByFullName(String fullName) {
		Enumeration e = allStates.elements();
		while (e.hasMoreElements()) {
			BNState state = (BNState) e.nextElement();
			if (fullName.equals(state.fullName))
				return state;
		}
		return null;
	}

	public static BNState findFirstStateByName(String name) {
		Vector v = (Vector) globalStateHash.get(name);
		// The first state registered under the name, over all networks.
		return (v != null && !v.isEmpty()) ? (BNState) v.firstElement() : null;
	}

	public static Vector findByNode(BNNode node, Vector states) {
		Vector found = null;
		if (states != null) {
			Enumeration e = states.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState) e.nextElement();
				if (node.equals(state.node))
					found = VUtils.add(found, state);
			}
		}
		return found;
	}

	public static BNState findOrCreate(BNNode node, String name) {
		BNState state = findByName(node, name);
		if (state == null)
			state = new BNState(node, name);
		return state;
	}

	public static Vector gatherStates(String name) {
		return (Vector) globalStateHash.get(name);
	}

	/**
	 * The states of the net under the name in the given table; with maxOnly, only those with the
	 * highest word-state probability.
	 */
	public static Vector gatherStates(BNLite net, String name, boolean maxOnly, Hashtable hash) {
		Vector states = null;
		// Starting at 0 means that when every probability is 0, maxOnly keeps all the states. With
		// probabilities 0.2, 0.5 and 0.5, it keeps the two states at 0.5.
		float maxprob = 0;
		Vector v = (Vector) hash.get(name);
		if (v != null) {
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState) e.nextElement();
				if (net.equals(state.getBNLite())) {
					states = VUtils.add(states, state);
					if (state.getWordStateProbability() > maxprob)
						maxprob = state.getWordStateProbability();
				}
			}
		}
		if (maxOnly && states != null) {
			Vector best = null;
			Enumeration e = states.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState) e.nextElement();
				if (state.getWordStateProbability() >= maxprob)
					best = VUtils.add(best, state);
			}
			states = best;
		}
		return states;
	}

	/**
	 * For a space-separated string, every way of choosing one state of the net per word that has
	 * states, without two states on one node. Null when no word names a state.
	 */
	public static Vector gatherMaximalStates(BNLite net, String str) {
		Vector sets = null;
		Vector words = StrUtils.stringList(str, ' ');
		if (words == null)
			return null;
		Enumeration e = words.elements();
		while (e.hasMoreElements()) {
			Vector states = findByName(net, (String) e.nextElement());
			if (states == null)
				continue;
			Vector newsets = null;
			Enumeration se = states.elements();
			while (se.hasMoreElements()) {
				BNState state = (BNState) se.nextElement();
				// The first word with states opens one set for each of its states.
				if (sets == null) {
					newsets = VUtils.add(newsets, VUtils.listify(state));
				} else {
					Enumeration sete = sets.elements();
					while (sete.hasMoreElements()) {
						Vector set = (Vector) sete.nextElement();
						// A set that already holds a state of this node is dropped, not carried
						// forward. For "a b", where a has x on N1 and y on N2 and b has z on N1,
						// the only set left is {y, z}.
						if (findByNode(state.getBNNode(), set) == null) {
							Vector newset = new Vector(set);
							newset.add(state);
							newsets = VUtils.add(newsets, newset);
						}
					}
				}
			}
			// When every set clashes with all of a word's states, the earlier sets stay and that
			// word is ignored.
			if (newsets != null)
				sets = newsets;
		}
		return sets;
	}

	/**
	 * The states of the net for a comma-separated id string, in string order; null if any id names
	 * no state of the net.
	 */
	public static Vector gatherStatesFromIDString(BNLite bnlite, String str) {
		Vector states = null;
		Vector idstrs = StrUtils.stringList(str, ',');
		// A null net or an empty id string gives null.
		if (bnlite == null || idstrs == null)
			return null;
		Enumeration e = idstrs.elements();
		while (e.hasMoreElements()) {
			// An id that is not an integer throws NumberFormatException.
			int id = Integer.parseInt(((String) e.nextElement()).trim());
			BNState found = null;
			Enumeration ne = bnlite.nodes.elements();
			while (found == null && ne.hasMoreElements()) {
				BNNode node = (BNNode) ne.nextElement();
				Enumeration se = node.states.elements();
				while (found == null && se.hasMoreElements()) {
					BNState state = (BNState) se.nextElement();
					if (state.id == id)
						found = state;
				}
			}
			if (found == null)
				return null;
			states = VUtils.add(states, found);
		}
		return states;
	}

	/**
	 * Links each word state to the concepts named "*" plus its name on the nodes above it.
	 */
	public static void determineOneToOneCorrespondences() {
		Enumeration e = allStates.elements();
		while (e.hasMoreElements()) {
			BNState state = (BNState) e.nextElement();
			// Cleared for every state first, so links from an earlier run do not survive on states
			// that are now skipped.
			state.oneToOneConcepts = null;
			// Only plain word states that are not null and whose node has ancestors are linked;
			// compound, stub and concept states are skipped.
			if (!state.isSimpleWord() || state.isNull() || state.getBNNode().ancestors == null)
				continue;
			// A word state "cough" links to the states named "*cough" on its ancestor nodes.
			String cname = "*" + state.name;
			Enumeration ae = state.getBNNode().ancestors.elements();
			while (ae.hasMoreElements()) {
				BNState concept = findByName((BNNode) ae.nextElement(), cname);
				if (concept != null)
					state.oneToOneConcepts = VUtils.addIfNot(state.oneToOneConcepts, concept);
			}
		}
	}

	public static BNState getTopicHead(Vector states) {
		Enumeration e = states.elements();
		while (e.hasMoreElements()) {
			BNState state = (BNState) e.nextElement();
			if (state.node != null && state.getBNNode().isTopicHead())
				return state;
		}
		return null;
	}

	/**
	 * The states whose node may be instantiated in a template.
	 */
	public static Vector gatherInstantiableStates(Vector states) {
		Vector instantiable = null;
		Enumeration e = states.elements();
		while (e.hasMoreElements()) {
			BNState state = (BNState) e.nextElement();
			// States with no node, such as compound states, are always kept.
			if (state.node == null || state.getBNNode().useInTemplateInstantiation)
				instantiable = VUtils.add(instantiable, state);
		}
		return instantiable;
	}

	public static Vector gatherNonNullStates(Vector states) {
		Vector nonnull = null;
		if (states != null) {
			Enumeration e = states.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState) e.nextElement();
				if (!state.isNull())
					nonnull = VUtils.add(nonnull, state);
			}
		}
		return nonnull;
	}

	public static boolean containsNonNull(Vector states) {
		// A null vector throws; an empty one gives false.
		Enumeration e = states.elements();
		while (e.hasMoreElements()) {
			BNState state = (BNState) e.nextElement();
			if (!state.isNull())
				return true;
		}
		return false;
	}

	/**
	 * A new name must be non-empty, unused in the node, and start with '*' exactly when the node is
	 * a concept node.
	 */
	public static boolean isValidName(BNNode node, String name) {
		if (name == null || name.length() == 0)
			return false;
		if (findByName(node, name) != null)
			return false;
		// On a concept node, "*x" is accepted and "x" refused; on any other node it is the other
		// way round.
		return node.isConcept() == (name.charAt(0) == '*');
	}

	/**
	 * Forgets what an earlier training counted on the states of the net, so that training again
	 * counts its cases once.
	 */
	public static void clearTrainingCounts(BNLite net) {
		// Only the case counts are reset; informativeness and the one-to-one links are kept.
		for (BNNode node : net.nodes) {
			for (BNState state : node.states) {
				state.caseCount = 0;
				state.trainingCases = state.dependentConceptCounts = state.supportingCaseWords = state.caseDependentConceptInstances = null;
			}
		}
	}

	public static void initialize() {
		// States made before this call stay reachable through their nodes, but no longer through
		// these tables.
		allStates = new Vector(0);
		globalStateHash = new Hashtable();
		stateCaseCooccurrenceCountHash = new Hashtable();
	}

	/* Sorters (NameSorter and WordStateProbabilitySorter come from ClassifierState) */

	// By offset, the order of the states within their node
	public static class NodeOrderSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			BNState s1 = (BNState) o1;
			BNState s2 = (BNState) o2;
			return (s1.offset < s2.offset) ? -1 : ((s1.offset > s2.offset) ? 1 : 0);
		}
	}

	// Most important first: topic head, head, other words, then the rest; ties by name
	public static class ImportanceSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			BNState s1 = (BNState) o1;
			BNState s2 = (BNState) o2;
			int i1 = s1.importance();
			int i2 = s2.importance();
			// A higher importance sorts first; states of equal importance sort by name.
			if (i1 != i2)
				return (i1 > i2) ? -1 : 1;
			return s1.name.compareTo(s2.name);
		}
	}

	/**
	 * 3 for the topic head, 2 for a head, 1 for other non-stub words, 0 for stubs, states with no
	 * node and all the rest.
	 */
	int importance() {
		if (node == null)
			return 0;
		if (getBNNode().isTopicHead())
			return 3;
		if (getBNNode().isHead())
			return 2;
		return isNonStubWord() ? 1 : 0;
	}
}
