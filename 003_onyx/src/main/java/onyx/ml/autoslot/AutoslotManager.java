/*
 * Builds Autoslot pattern structures for a domain, ranks candidate word-to-node states from them,
 * parses documents with a grammar built from the current structures, and remembers seen and
 * rejected words and per-node accept and reject counts. Structures made through create share the
 * word-to-pattern and pattern tables of the previous current structures, so mappings build up over
 * runs, while getPatternStructures does not copy them. The constructor publishes the newest
 * manager through a static field.
 */
package onyx.ml.autoslot;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.parser.grammar.Grammar;
import onyx.parser.grammar.GrammarRule;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.HUtils;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.VUtils;

/**
 * Creates autoslot pattern structures and keeps the memory of seen and rejected words
 * and of accepted and rejected states per node.
 */
public class AutoslotManager
{
	/**
	 * Raised by one on every getPatternStructures and getWordNodeAssignments call; starts at 30,
	 * but clearMemory resets it to 20.
	 */
	int maxPatternCount=30;
	/**
	 * Word name to the ProvisionalBNState stored for it by storeMemory; wordWasSeen only tests
	 * presence.
	 */
	Hashtable seenHash = new Hashtable();
	Hashtable rejectedWordHash = new Hashtable();
	/**
	 * Counts keyed by BNNode, raised through HUtils.incrementCount and read by
	 * getAcceptancePercentage.
	 */
	Hashtable acceptedNodeCountHash = new Hashtable();
	Hashtable rejectedNodeCountHash = new Hashtable();
	/**
	 * Structures most recently made by create or getPatternStructures; the word-pattern getters
	 * and extractPatternsAndParse read from it.
	 */
	Autoslot currentPatternStructures = null;

	/**
	 * One saved previous value only, so restoreReferencePatternStructures can undo just the latest
	 * set.
	 */
	Autoslot currentReferencePatternStructures = null;
	Autoslot lastReferencePatternStructures = null;
	RelationAutoslot relationPatternStructures = null;
	static AutoslotManager currentAutoslotManager = null;
	public AutoslotManager ()
	{
		currentAutoslotManager = this;
	}
	
	public Autoslot create (Domain domain)
	{
		Autoslot ps = new Autoslot(domain);
		ps.manager = this;
		//This allows the use of creating many pattern structures without losing the word2pattern mappings.
		if (currentPatternStructures != null) {
			// The tables are reused by reference, so every Autoslot made through create reads and
			// writes the same word-to-pattern and pattern maps.
			ps.wordPatternHash=((Autoslot)currentPatternStructures).wordPatternHash;
			ps.patternHash=currentPatternStructures.patternHash;
		}
		currentPatternStructures = ps;
		return ps;
	}
	
	
	public Autoslot getReferencePatternStructures() {
		return currentReferencePatternStructures;
	}

	public Autoslot lastPatternStructures = null;
	//For parsing a class.  Needs a reference set of patterns to start with.
	public void setReferencePatternStructures(Autoslot ps) {
		// After set(A) then set(B), a restore gives A, and a second restore still gives A, because
		// the saved value is not moved back.
		lastReferencePatternStructures = currentReferencePatternStructures;
		currentReferencePatternStructures = ps;
	}
	
	public void restoreReferencePatternStructures ()
	{
		currentReferencePatternStructures = lastReferencePatternStructures;
	}
	
	public void unsetReferencePatternStructures() {
		currentReferencePatternStructures = null;
	}

	/**
	 * Unlike create, the previous structures' pattern tables are not copied here, and the gather,
	 * identify and post-process steps run in that order before returning.
	 */
	public Autoslot getPatternStructures(Domain domain)
	{
		Autoslot ps = new Autoslot(domain);
		ps.manager=this;
		currentPatternStructures = ps;
		
		ps.gatherRelevantNodesAndNetworks();
		ps.identifyNewNodeStatesPerNode();
		ps.postProcess();
		maxPatternCount++;
		return ps;
	}

	public RelationAutoslot getRelationPatternStructures(Domain domain) {
		RelationAutoslot rps = new RelationAutoslot(domain);
		rps.manager = this;
		return rps;
	}
	
	/**
	 * Gather the provisional states.  The upper half of the states found per node is taken, and the
	 * words of those states are then assigned again using all networks.
	 */
	public Vector gatherProvisionalStates (Domain domain, Vector<GrammarRule>relevantGrammarRules)
	{
		//Just get states, no patterns being extracted.
		Autoslot ps = getWordNodeAssignments(domain,null, false, relevantGrammarRules);
		
		// Second pass: the upper half of the first pass's states is reduced to distinct word
		// names, and only those words are assigned again across all networks; its result replaces
		// the first pass, and null is returned if either pass found no states.
		if (ps.provisionalBNStates != null)
		{
			Vector states = ProvisionalBNState.getUpperHalf(ps.provisionalBNStates);
			Vector words = VUtils.gatherFields(states,"name");
			words = VUtils.removeDuplicates(words);
			ps = getWordNodeAssignments(domain,words, true, relevantGrammarRules);
		}
		return ps.provisionalBNStates;
	}
	
	public Autoslot getWordNodeAssignments (Domain domain,Vector words,  boolean useAllNetworks,Vector<GrammarRule>relevantGrammarRules)
	{
		// Going through create shares the previous pattern tables and makes these structures
		// current; a null words vector is stored as is.
		Autoslot ps = create(domain);
		ps.wordsToSlot=words;
		ps.relevantGrammarRules = relevantGrammarRules;
		ps.gatherRelevantNodesAndNetworks();
		if (useAllNetworks)
			ps.identifyNewNodeStatesPerNodeAllNetworks();
		else ps.identifyNewNodeStatesPerNode();
		maxPatternCount++;
		// Each node's ranked words become ProvisionalBNState objects, added both to the flat list
		// and to wordStateHash under the word, so one word can map to states of several nodes.
		Enumeration e = ps.nodeWordRelevanceHash.keys();
		while (e.hasMoreElements())
		{
			//Place these states into the pattern structures so they are accessible later.
			BNNode node = (BNNode)e.nextElement();
			Vector<ObjectInfoWrapper>wrappers = (Vector<ObjectInfoWrapper>)ps.nodeWordRelevanceHash.get(node);
			// The single-network pass keeps only the upper half of each node's list; with all
			// networks every wrapper is used.
			if (wrappers != null)
			{
				//Get Upper half as the lists are sorted when n-best
				if (!useAllNetworks)
					wrappers = ObjectInfoWrapper.getUpperHalf(wrappers);
				for (ObjectInfoWrapper wrapper:wrappers)
				{
					String word = (String)wrapper.object;
					float weight = wrapper.value;
					ProvisionalBNState state = new ProvisionalBNState(node,word,weight);
					ps.provisionalBNStates=VUtils.add(ps.provisionalBNStates, state);
					VUtils.pushHashVector(ps.wordStateHash, state.name, state);
				}
			}
		}
		if (ps.provisionalBNStates != null)
		{
			// Sorted once all nodes are done, so the order mixes nodes; the list stays null if no
			// node produced a state.
			Collections.sort(ps.provisionalBNStates,new BNState.WordStateProbabilitySorter());
		}
		return ps;
	}

	public void extractPatternsAndParse (Document document)
	{
		//Parse the document with the extraction pattern grammar.
		if (currentPatternStructures != null)
		{
			Grammar grammar = ExtractionPattern.createExtractionPatternGrammar(currentPatternStructures);
			if (grammar != null)
			{
				// Exhaustive parsing is a static Parse flag, so it is switched on only around this
				// one parse; nothing happens without current structures or a grammar.
				Parse.doExhaustiveParse = true;
				document.parse(null, grammar);
				Parse.doExhaustiveParse = false;
			}
		}
	}
	

	public Hashtable getWordPatternHash()
	{
		if (currentPatternStructures != null)
			return ((Autoslot)currentPatternStructures).wordPatternHash;
		return null;
	}
	
	public Vector<ExtractionPattern> getExtractionPatterns(String word)
	{
		if (currentPatternStructures != null)
			return ((Autoslot)currentPatternStructures).wordPatternHash.get(word);
		return null;
	}

	public int getMaxPatternCount() {
		return maxPatternCount;
	}

	public void setMaxPatternCount(int maxPatternCount) {
		this.maxPatternCount = maxPatternCount;
	}

	void storeMemory ()
	{
		// Memory lags one call behind: states of the structures saved at the previous call go into
		// seenHash, and only then are the current structures saved; the first call stores nothing.
		if (lastPatternStructures != null)
		{
			if (lastPatternStructures.provisionalBNStates != null)
				for (ProvisionalBNState state: lastPatternStructures.provisionalBNStates)
					seenHash.put(state.name, state);
		}
		lastPatternStructures = currentPatternStructures;
	}
	
	/**
	 * Clear the memory of all seen
	 */
	public void clearMemory ()
	{
		// Resets the counter to 20 rather than its starting 30, and leaves the reference
		// structures untouched.
		maxPatternCount = 20;
		seenHash.clear();
		rejectedWordHash.clear();
		acceptedNodeCountHash.clear();
		rejectedNodeCountHash.clear();
		currentPatternStructures = null;
		lastPatternStructures = null;
	}
	
	public void processAcceptState (ProvisionalBNState state)
	{
		HUtils.incrementCount(acceptedNodeCountHash, state.getBNNode());
	}
	
	public void processRejectState (ProvisionalBNState state)
	{
		HUtils.incrementCount(rejectedNodeCountHash, state.getBNNode());
	}
	
	public float getAcceptancePercentage (BNNode node)
	{
		int acceptedCount = HUtils.getCount(acceptedNodeCountHash, node);
		int rejectedCount = HUtils.getCount(rejectedNodeCountHash, node);
		// Gives a fraction from 0 to 1: 3 accepts and 1 reject give 3/4 = 0.75, and a node with no
		// accepts or rejects gives 0 instead of dividing by zero.
		int seenCount = acceptedCount+rejectedCount;
		float percentage = 0;
		if (seenCount > 0)
			percentage = (new Float(acceptedCount))/(new Float(seenCount));
		return percentage;
	}

	public boolean wordWasSeen(String word)
	{
		if (seenHash.get(word) != null)
			return true;
		return false;
	}
	
	public boolean wordWasRejected(String word)
	{
		if (rejectedWordHash.get(word)!= null)
			return true;
		return false;
	}
	public void rejectWord(String word)
	{
		rejectedWordHash.put(word,word);
	}

	public Hashtable getSeenHash() {
		return seenHash;
	}

	/**
	 * The setters keep the given table by reference, so later changes made by the caller are seen
	 * here too.
	 */
	public void setSeenHash(Hashtable seenHash) {
		this.seenHash = seenHash;
	}

	public Hashtable getRejectedWordHash() {
		return rejectedWordHash;
	}

	public void setRejectedWordHash(Hashtable rejectedWordHash) {
		this.rejectedWordHash = rejectedWordHash;
	}

	public Hashtable getAcceptedNodeCountHash() {
		return acceptedNodeCountHash;
	}

	public void setAcceptedNodeCountHash(Hashtable acceptedNodeCountHash) {
		this.acceptedNodeCountHash = acceptedNodeCountHash;
	}

	public Hashtable getRejectedNodeCountHash() {
		return rejectedNodeCountHash;
	}

	public void setRejectedNodeCountHash(Hashtable rejectedNodeCountHash) {
		this.rejectedNodeCountHash = rejectedNodeCountHash;
	}

	public Autoslot getCurrentPatternStructures() {
		return currentPatternStructures;
	}

	public void setCurrentPatternStructures(Autoslot currentPatternStructures) {
		this.currentPatternStructures = currentPatternStructures;
	}

	public Autoslot getCurrentReferencePatternStructures() {
		return currentReferencePatternStructures;
	}

	public void setCurrentReferencePatternStructures(
			Autoslot currentReferencePatternStructures) {
		this.currentReferencePatternStructures = currentReferencePatternStructures;
	}

	public Autoslot getLastReferencePatternStructures() {
		return lastReferencePatternStructures;
	}

	public void setLastReferencePatternStructures(
			Autoslot lastReferencePatternStructures) {
		this.lastReferencePatternStructures = lastReferencePatternStructures;
	}

	public static AutoslotManager getCurrentAutoslotManager() {
		return currentAutoslotManager;
	}

}
