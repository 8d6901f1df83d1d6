package onyx.ml.autoslot;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.Term;
import onyx.document.document.Document;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.parser.grammar.GrammarRule;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class Autoslot {
	
	AutoslotManager manager = null;
	
	// The domain documents
	Vector<Document> documents = null;
	
	// All networks of the domain
	Vector<BNLite> allNetworks = null;
	
	// All networks that are not in the closed set.
	Vector<BNLite> relevantNetworks = null;
	
	// Hashtables to save document word relevance with respect to BNLite nodes,
	// states, networks.
	
	// Hashtable word => <node,relevance> wrappers for each node
	Hashtable wordNodeRelevanceHash = new Hashtable();
	
	// Hashtable node => <word,relevance> wrappers for the words associated with that node.
	Hashtable nodeWordRelevanceHash = new Hashtable();
	
	// hashtable network => words
	Hashtable netWordRelevanceHash = new Hashtable();
	
	// node => upper half of its relevant words
	Hashtable adjustedNodeWordRelevanceHash = new Hashtable();
	
	Hashtable adjustedWordNodeRelevanceHash = new Hashtable();
	
	Hashtable wordSentenceHash = new Hashtable();
	
	//words of interest => states
	Hashtable wordStateHash = new Hashtable();
	
	Hashtable wordNetRelevanceHash = new Hashtable();
	
	/** All extraction patterns found in the documents. */
	Hashtable<String,ExtractionPattern> patternHash = new OpaqueHashTable();
	Hashtable seenWordHash = new OpaqueHashTable();
	
	/** Maps the words extracted by the pattern to the patterns. */
	Hashtable<String,Vector<ExtractionPattern>> wordPatternHash = new OpaqueHashTable();
	
	// The entire set of lexicons in the networks of interest.
	Vector<Vector<String>> allLexicons = new Vector<Vector<String>>(0);
	
	// Only the non-null lexicons.
	Vector<Vector<String>> nonEmptyLexicons = new Vector<Vector<String>>(0);
	
	// A vector containing all words retrieved from each network's lexicon.
	Vector<String> entireLexicon = new Vector<String>(0);
	
	// The word nodes of the relevant networks
	Vector<BNNode> relevantNodes = null;
	
	// The set of words yet unclassified that are deemed relevant to the domain
	// as computed by our relevance algorithms.
	Vector<String> newStateWords = null;
	
	// When set, these words are used as the candidate words instead of
	// the words extracted by the patterns.
	Vector<String> wordsToSlot = null;
	
	Vector relevantSentences = null;
	
	Vector<ProvisionalBNState> provisionalBNStates = null;
	
	Vector caseLists = null;
	Vector cases = null;
	
	Document document = null;
	
	boolean usingAutoslogStates = false;
	
	Vector<GrammarRule> relevantGrammarRules = null;
	Vector<String> relevantGrammarRuleNames = null;
	
	Domain domain = null;
	
	static Vector closedSetNetworks = VUtils.arrayToVector(new String[]{"state", "size", "extent",
		"elaboration", "reference"});
	
	/** 
	 * Relevant nodes for pulmonary and dental domains.
	 */
	public static String[] relevantNodeNames = {"pulmonary finding:tissue term",
		"pulmonary finding:topic modifier", "pulmonary finding:topic term", "pulmonary location:location modifier",
		"pulmonary location:location term", "pulmonary disease:topic term", "pulmonary disease:topic modifier",
		"dental condition:condition term", "dental condition:condition modifier", "tooth location:tooth number",
		"part:part term", "restorative condition:material term",
		"restorative condition:condition term", "restorative condition:condition modifier"};
	
	public Autoslot() {
		
	}
	
	public Autoslot(Domain domain) {
		this.domain = domain;
		// The networks are taken from the shared knowledge base and limited to this domain before
		// the documents are loaded.
		allNetworks = Term.getDomainTerms(domain,KnowledgeBase.KB.getNetworks(),BNLite.class);
		getDocuments();
	}
	
	
	/**
	 * Loads the domain documents if they have not been loaded yet and returns them.
	 * @return documents
	 */
	public Vector<Document> getDocuments() {
		if (documents == null && domain != null)
			documents = Document.getDomainDocuments(domain);
		return documents;
	}

	public void postProcess() {
		newStateWords = gatherAdjustedWords();
		if (newStateWords != null) {
			// We cycle back and singly define new states for each of
			// the computed 'new' words...
			Enumeration e = adjustedNodeWordRelevanceHash.keys();
			while(e.hasMoreElements()) {
				BNNode node = (BNNode) e.nextElement();
				Vector<ObjectInfoWrapper> wrappers = (Vector) adjustedNodeWordRelevanceHash.get(node);
				for (ObjectInfoWrapper wrapper : wrappers) {
					// Each provisional state carries half of the word's adjusted relevance; for
					// example, a word at 0.8 for this node becomes a state with value 0.4.
					ProvisionalBNState state1 = new ProvisionalBNState(node,(String)wrapper.object,wrapper.value/2);
					provisionalBNStates = VUtils.add(provisionalBNStates,state1);
					VUtils.pushHashVector(wordStateHash,state1.name,state1);
				}
			}
		}
	}
	
	public void gatherRelevantNodesAndNetworks() {
		// Only relevantNodes is reset here. relevantNetworks accumulates across calls, with
		// duplicates avoided by addIfNot.
		relevantNodes = null;
		for (BNLite net : allNetworks) {
			// Networks in the closed set are never used as sources of new words or nodes.
			if (closedSetNetworks.contains(net.name))
				continue;
			else {
				relevantNetworks = VUtils.addIfNot(relevantNetworks,net);
				for (BNNode node : net.getNodes()) {
					if (node.isWord())
						relevantNodes = VUtils.add(relevantNodes,node);
				}
			}
		}
	}

	/***
	 * Creates and return a Vector with the words that have passed the
	 * upper-half threshold. These are the 'relevant' new words which
	 * might be used to define new BN states.
	 * @return the relevant new words, or null if there are none
	 */
	Vector gatherAdjustedWords() {
		Vector newStateWords = null;
		Enumeration e1 = nodeWordRelevanceHash.keys();
		while (e1.hasMoreElements()) {
			BNNode node = (BNNode) e1.nextElement();
			Vector<ObjectInfoWrapper> wrappers = (Vector) nodeWordRelevanceHash.get(node);
			
			// Only the upper half of each node's words, by relevance, is kept as candidates for
			// new states.
			wrappers = ObjectInfoWrapper.getUpperHalf(wrappers);
			if (wrappers != null) {
				// We save these for later...
				adjustedNodeWordRelevanceHash.put(node,wrappers);
				for (ObjectInfoWrapper wrapper : wrappers) {
					// We store all relevant words for which we will try defining new states.
					newStateWords = VUtils.addIfNot(newStateWords,wrapper.object);
				}
			}
		}
		return newStateWords;
	}
	
	/**
	 * Computes the relevance of the words found per network with respect to each
	 * word node of that network, normalizes it, and fills the node => words hash.
	 */
	public void identifyNewNodeStatesPerNode() {
		identifyNewNodeStatesPerNetwork();
		
		// For each relevant network yet to be processed...
		Enumeration e = netWordRelevanceHash.keys();
		while (e.hasMoreElements()) {
			BNLite net = (BNLite) e.nextElement();
			Vector networkWordNodes = new Vector(0);
			Vector nonEmptyNodeLexicons = new Vector(0);
			gatherNodeLexicons(VUtils.listify(net),networkWordNodes,new Vector(0),nonEmptyNodeLexicons,new Vector(0));
			Vector<ObjectInfoWrapper> wrappers = (Vector) netWordRelevanceHash.get(net);
			// We now use the set of words already relevant to the network as candidate seed words
			// in order to adjust the relevance of each of the specific network nodes...
			for (ObjectInfoWrapper wrapper : wrappers) {
				String word = (String) wrapper.object;
				// We process each node within the networks...
				for (int i = 0; i < networkWordNodes.size(); i++) {
					BNNode node = (BNNode) networkWordNodes.elementAt(i);
					Vector lexicon = (Vector) nonEmptyNodeLexicons.elementAt(i);
					float relevance = ExtractionPattern.calculateObjectRelevance(this,lexicon,word);
					VUtils.pushHashVector(wordNodeRelevanceHash,word,new ObjectInfoWrapper(node,1,relevance));
				}
			}
			// This sort runs once per network over the whole word => nodes hash, including entries
			// from networks already handled.
			ObjectInfoWrapper.sortPerValue(wordNodeRelevanceHash);
		}
		// Now we normalize it all...
		Enumeration e1 = wordNodeRelevanceHash.elements();
		while(e1.hasMoreElements()) {
			Vector<ObjectInfoWrapper> wrappers = (Vector) e1.nextElement();
			Collections.sort(wrappers,new ObjectInfoWrapper.ValueSorter());
			// The vector has just been sorted by value, so the first element holds the best
			// relevance and the last the worst. This assumes every word in the hash has at least
			// one wrapper, which holds because pushHashVector only creates an entry when it adds
			// one.
			float best = wrappers.firstElement().value;
			float worst = wrappers.lastElement().value;
			// Normalization only runs when best and worst differ. If every node scored the same
			// for a word, the raw values are left unchanged.
			if (best > worst) {
				for (ObjectInfoWrapper wrapper : wrappers)
					wrapper.value = ExtractionPattern.normalizeRelevance(wrapper.value,best,worst);
			}
		}
		ObjectInfoWrapper.populateInverseHashAndSortPerValue(wordNodeRelevanceHash,nodeWordRelevanceHash);
	}
	
	public void identifyNewNodeStatesPerNetwork() {
		ExtractionPattern.gatherExtractionPatterns(this);
		Vector wordNodes = new Vector(0);
		Vector allLexicons = new Vector(0);
		Vector nonEmptyLexicons = new Vector(0);
		gatherNetworkLexicons(wordNodes,allLexicons,nonEmptyLexicons,entireLexicon);
		// allLexicons was filled in relevantNetworks order with one entry per network, nulls
		// included, so index i refers to the same network in both vectors. nonEmptyLexicons skips
		// the nulls and cannot be indexed this way.
		for (int i = 0; i < relevantNetworks.size(); i++) {
			BNLite net = (BNLite) relevantNetworks.elementAt(i);
			Vector lexicon = (Vector) allLexicons.elementAt(i);
			if (lexicon != null && lexicon.size() >= 1) {
				Vector<ObjectInfoWrapper> candidates = gatherNewWordCandidates(lexicon,nonEmptyLexicons);
				if (candidates != null) {
					for (ObjectInfoWrapper wrapper : candidates) {
						String word = (String) wrapper.object;
						float relevance = (float) wrapper.value;
						ObjectInfoWrapper other = (ObjectInfoWrapper) wordNetRelevanceHash.get(word);
						// A word extracted for several networks keeps only the network where its
						// relevance was highest. On a tie, the first network wins.
						if (other == null || other.value < relevance) {
							ObjectInfoWrapper wordNetRelevanceWrapper =
								new ObjectInfoWrapper(net,1,relevance);
							wordNetRelevanceHash.put(word, wordNetRelevanceWrapper);
						}
					}
				}
			}
		}
		// The word => network map is inverted here, so each network receives the words it won,
		// with their winning relevance.
		Enumeration e = wordNetRelevanceHash.keys();
		while (e.hasMoreElements()) {
			String word = (String) e.nextElement();
			ObjectInfoWrapper wordNetRelevanceWrapper = (ObjectInfoWrapper) wordNetRelevanceHash.get(word);
			BNLite net = (BNLite) wordNetRelevanceWrapper.object;
			ObjectInfoWrapper netWordRelevanceWrapper =
				new ObjectInfoWrapper(word,1,wordNetRelevanceWrapper.value);
			VUtils.pushHashVector(netWordRelevanceHash,net,netWordRelevanceWrapper);
		}
		Enumeration e1 = netWordRelevanceHash.keys();
		while (e1.hasMoreElements()) {
			BNLite net = (BNLite) e1.nextElement();
			Vector wrappers = (Vector) netWordRelevanceHash.get(net);
			Collections.sort(wrappers,new ObjectInfoWrapper.ValueSorter());
			netWordRelevanceHash.put(net,wrappers);
		}
	}
	
	public void identifyNewNodeStatesPerNodeAllNetworks() {
		ExtractionPattern.gatherExtractionPatterns(this);
		
		// We obtain all the node lexicons...
		gatherNodeLexicons(relevantNetworks,new Vector(0),allLexicons,new Vector(0),entireLexicon);
		
		// gatherNodeLexicons adds one lexicon per relevant node, null ones included, into the
		// allLexicons field, so index i lines up with relevantNodes. If this method runs again on
		// the same instance, allLexicons keeps growing and that alignment breaks.
		for (int i = 0; i < relevantNodes.size(); i++) {
			BNNode node = (BNNode) relevantNodes.elementAt(i);
			Vector lexicon = (Vector) allLexicons.elementAt(i);
			if (lexicon != null && lexicon.size() >= 1) {
				Vector<ObjectInfoWrapper> candidates = gatherNewWordCandidates(lexicon,null);
				if (candidates != null) {
					for (ObjectInfoWrapper wrapper : candidates) {
						String word = (String) wrapper.object;
						float relevance = (float) wrapper.value;
						ObjectInfoWrapper nodeRelevanceWrapper = new ObjectInfoWrapper(node,1,relevance);
						VUtils.pushHashVector(wordNodeRelevanceHash,word,nodeRelevanceWrapper);
					}
				}
			}
		}
		ObjectInfoWrapper.populateInverseHashAndSortPerValue(wordNodeRelevanceHash,nodeWordRelevanceHash);
	}
	
	public void gatherNetworkLexicons(Vector wordNodes, Vector allLexicons, Vector nonEmptyLexicons,
		Vector entireLexicon) {
		// This requires gatherRelevantNodesAndNetworks to have run first; otherwise
		// relevantNetworks and relevantNodes are null.
		for (BNLite net : relevantNetworks) {
			Vector lexicon = null;
			Enumeration ne = relevantNodes.elements();
			while(ne.hasMoreElements()) {
				BNNode node = (BNNode) ne.nextElement();
				if (!node.bnlite.equals(net)) {
					continue;
				} else {
					Vector nodeWords = gatherNonNullWords(node);
					if (nodeWords != null) {
						wordNodes.add(node);
						lexicon = VUtils.append(lexicon,nodeWords);
					}
				}
			}
			// A null is added for a network with no non-null words, so that indices stay aligned
			// with relevantNetworks.
			allLexicons.add(lexicon);
			if (lexicon != null)
				nonEmptyLexicons.add(lexicon);
			// Note: this variable can have repeated entries very likely.
			entireLexicon = VUtils.append(entireLexicon,lexicon);
		}
	}
	
	public void gatherNodeLexicons(Vector networks, Vector wordNodes, Vector allLexicons,
		Vector nonEmptyLexicons, Vector entireLexicon) {
		for (BNNode node : relevantNodes) {
			if (!networks.contains(node.getBnlite())) {
				continue;
			} else {
				Vector lexicon = gatherNonNullWords(node);
				// A null lexicon is still added, one per matching node, so allLexicons stays
				// index-aligned with the filtered relevantNodes.
				allLexicons.add(lexicon);
				if (lexicon != null) {
					nonEmptyLexicons.add(lexicon);
					// The result is assigned to the local parameter only, so the caller's
					// wordNodes vector receives the node only if VUtils.add appends in place to a
					// non-null vector.
					wordNodes = VUtils.add(wordNodes,node);
				}
				// Note: this variable can have repeated entries very likely.
				entireLexicon = VUtils.append(entireLexicon,lexicon);
			}
		}
	}
	
	/**
	 * Returns relevance wrappers, sorted by value, for the extracted words that are not
	 * in the entire lexicon, have no known states and were not already seen or rejected.
	 * @param lexicon
	 * @param lexicons
	 * @return the candidate wrappers, or null if there are none
	 */
	public Vector gatherNewWordCandidates(Vector lexicon, Vector<Vector> lexicons) {
		Vector candidateWrappers = null;
		Vector<ExtractionPattern> patternPool = ExtractionPattern.selectNBestPatterns(this,lexicon);
		if (patternPool != null) {
			Vector extractedWords = null;
			// When wordsToSlot is set, the patterns are still selected, and a null pool still
			// yields no candidates, but their extracted words are ignored.
			if (wordsToSlot != null) {
				extractedWords = wordsToSlot;
			} else {
				extractedWords = ExtractionPattern.gatherExtractedObjects(patternPool);
			}
			// Words already present in any relevant lexicon are never proposed as new states.
			Vector<String> candidates = SetUtils.difference(extractedWords,entireLexicon);
			if (candidates != null) {
				Vector<ObjectInfoWrapper> lexiconRelevanceWrappers = new Vector(0);
				for (Object o : lexicon) {
					// Relevance is scored for the existing lexicon words so that candidate
					// relevance can be normalized against the range of known words.
					float relevance = ExtractionPattern.calculateAdjustedObjectRelevance(this,lexicon,lexicons,o);
					lexiconRelevanceWrappers.add(new ObjectInfoWrapper(o,1,relevance));
				}
				Collections.sort(lexiconRelevanceWrappers,new ObjectInfoWrapper.ValueSorter());
				for (String word : candidates) {
					// A candidate is skipped if it already names a state, or if the manager has
					// seen or rejected it. The manager must be set before this runs.
					if (BNState.gatherStates(word) == null && (!manager.wordWasSeen(word) && !manager.wordWasRejected(word))) {
						float relevance = ExtractionPattern.calculateAdjustedObjectRelevance(this,lexicon,lexicons,word);
						relevance = ExtractionPattern.normalizeRelevance(lexiconRelevanceWrappers,relevance,false);
						candidateWrappers = VUtils.add(candidateWrappers,new ObjectInfoWrapper(word,1,relevance));
					}
				}
			}
		}
		if (candidateWrappers != null)
			Collections.sort(candidateWrappers,new ObjectInfoWrapper.ValueSorter());
		return candidateWrappers;
	}
	
	public static Vector gatherNonNullWords(BNNode node) {
		Vector lexicon = null;
		// Concept nodes contribute no words. Only the names and synonyms of non-null states are
		// collected, without duplicates.
		if (!node.isConcept()) {
			Vector<BNState> nonNullStates = BNState.gatherNonNullStates(node.states);
			if (nonNullStates != null) {
				for (BNState state : nonNullStates) {
					lexicon = VUtils.addIfNot(lexicon,state.name);
					lexicon = VUtils.appendIfNot(lexicon,state.getSynonyms());
				}
			}
		}
		return lexicon;
	}
	
	/**
	 * Expands the seed words with the most relevant words extracted by the relevant patterns
	 * until no new candidates are found.
	 * @param ps
	 * @param seedWords
	 * @return the expanded lexicon
	 */
	public static Vector semanticLexiconBuilder(Autoslot ps, Vector seedWords) {
		Vector lexicon = seedWords;
		// The pattern pool starts at the 20 best patterns and widens by one on every round that
		// adds words.
		int candidatePatternCount = 20;
		
		// expand semantic lexicon
		boolean finished = false;
		while (!finished) {
			Vector patterns = ExtractionPattern.gatherRelevantPatterns(ps,lexicon);
			if (patterns != null) {
				Vector patternPool = VUtils.subVector(patterns, 0, candidatePatternCount);
				Vector extractedWords = ExtractionPattern.gatherExtractedObjects(patternPool);
				Vector candidates = SetUtils.difference(extractedWords, lexicon);
				
				if (candidates != null) {
					Vector wrappers = new Vector(0);
					for (Object candidate : candidates) {
						float relevance = ExtractionPattern.calculateObjectRelevance(ps,lexicon,candidate);
						wrappers.add(new ObjectInfoWrapper(candidate,1,relevance));
					}
					Collections.sort(wrappers,new ObjectInfoWrapper.ValueSorter());
					Vector v = ObjectInfoWrapper.getObjects(wrappers);
					// At most the five most relevant new candidates are added per round. The loop
					// ends only when no patterns or no new candidates remain.
					Vector newWords = VUtils.subVector(v,0,5);
					lexicon = VUtils.append(lexicon, newWords);
					candidatePatternCount++;
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}
		return lexicon;
	}
	
	/**
	 * Returns all Extraction Patterns stored in the pattern hash.
	 * @return the patterns, or null if there are none
	 */
	public Vector<ExtractionPattern> getAllExtractionPatterns() {
		Vector<ExtractionPattern> patterns = null;
		
		Enumeration e = patternHash.elements();
		while(e.hasMoreElements()) {
			patterns = VUtils.add(patterns,e.nextElement());
		}
		return patterns;
	}

	public Vector<GrammarRule> getRelevantGrammarRules() {
		return relevantGrammarRules;
	}

	public void setRelevantGrammarRules(Vector<GrammarRule> relevantGrammarRules) {
		this.relevantGrammarRules = relevantGrammarRules;
	}

	public Vector<String> getRelevantGrammarRuleNames() {
		return relevantGrammarRuleNames;
	}

	public void setRelevantGrammarRuleNames(Vector<String> relevantGrammarRuleNames) {
		this.relevantGrammarRuleNames = relevantGrammarRuleNames;
	}

	public Hashtable getWordStateHash() {
		return wordStateHash;
	}
	
	public Vector<ProvisionalBNState> getProvisionalBNStates() {
		return provisionalBNStates;
	}
}
