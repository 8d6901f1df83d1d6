/*
 * Represents one filled-in instance of a BNLite network: `states` holds one BNState per network
 * node, positioned at that node's offset. Every constructor or editing method that changes states
 * calls initializeLists to rebuild the derived word, concept, null-word, summary and head-term
 * fields, and goodness and similarity scores read those fields. Cases are registered by id in a
 * static hash and linked into their case group and network through attach, and remove undoes most
 * of that. Static helpers build cases from text, compare, sort and pair them, and persist them
 * through AccessDB and a file that stores the highest case id.
 */
package onyx.function.classifier.conceptmodel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypePath;
import onyx.document.document.Annotator;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.umls.CUITemplate;
import onyx.mysql.AccessDB;
import onyx.parser.general.Globals;
import onyx.parser.onyx.Onyx;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class BNCase extends ObjConstant {
	public int oldid = -1;
	public BNCaseGroup caseGroup = null;
	/**
	 * Position of the case: equal offsets make column pairs and matches, and offset differences
	 * feed calculateSimilarity and the pair-distance helpers.
	 */
	public int offset = -1;
	/**
	 * Read only by WordOffsetSorter.
	 */
	public int wordOffset = -1;
	public BNLite net = null;
	/**
	 * Element i is the state of the node whose offset is i: setState, the gather methods and
	 * validation all index by node offset, so the vector must stay as long as the network's node
	 * list.
	 */
	public Vector<BNState> states = new Vector(0);  // make sure they are all of type BNState
	/**
	 * Rebuilt by initializeLists from the non-null, non-default word states, with no duplicates.
	 */
	public Vector<BNState> words = null;  // a sorted list of the words
	public Vector<BNState> nonStubWords = null;
	public Vector<BNState> stubWords = null;
	public Vector<BNState> concepts = null;   // make sure they are all of type BNState
	/**
	 * Word states that are null; default states are left out even when they are words.
	 */
	public Vector<BNState> nullWords = null;
	/**
	 * initializeLists sets this to the first element of states, whatever kind of state sits at
	 * offset 0.
	 */
	public ClassifierState summaryState = null;
	public ClassifierState headTerm = null;
	public CasePattern casePattern = null;
	/**
	 * Set by addToNetwork and cleared by remove; while true, addToNetwork does nothing.
	 */
	public boolean attached = false;
	/**
	 * Stays -1 unless a positive start is passed to the full constructor, in which case textEnd is
	 * set as well.
	 */
	public int textStart = -1;
	public int textEnd = -1;
	public boolean isRule = false;
	/**
	 * Maps an Integer id to its case; filled by attach, cleared by remove, replaced by initialize.
	 */
	static Hashtable caseIDHash = new Hashtable();
	/**
	 * Raised by assignID and saved to Globals.HIGHESTCASEIDFILE after each increment.
	 */
	static int highestCaseID = 0;
	/**
	 * Stays null until initialize runs.
	 */
	public static Vector<BNCase> allBNCases = null;
	
	/**
	 * Used by clone, which fills the fields through copy.
	 */
	public BNCase() {}

	public BNCase(TypeConstant type, int id) {
		super(type);
		this.id = id;
	}
	
	/**
	 * At this point states is still the empty vector from the field initializer, so
	 * calculateGoodness leaves goodness at 0.
	 */
	public BNCase(BNLite net, int offset) {
		super(net.type);
		this.net = net;
		type = net.type;
		this.offset = offset;
		calculateGoodness();
	}
	
	/**
	 * Builds a case from stored values; any exception is printed and swallowed, so the case can
	 * come back partly set up.
	 */
	public BNCase(BNLite net, int id, BNCaseGroup group, Vector states, 
			      int offset, int textStart, int textEnd, boolean isRule) {
		super(net.type);
		try { 
			this.net = net;
			this.id = id;
			caseGroup = group;
			this.states = states;
			this.offset = offset;
			this.isRule = isRule;
			// A textStart of 0 or less leaves both textStart and textEnd at -1, and the textEnd
			// argument is ignored.
			if (textStart > 0) {
				this.textStart = textStart;
				this.textEnd = textEnd;
			}
			// A grouped case is registered and linked at once; a case without a group is flagged
			// for deletion and written out with writeMySQL, which lets deleteOrphanedCases find it
			// later.
			if (group != null)
				attach();
			else {
				setMarkedForDeletion(true);
				writeMySQL(net.onyx);
			}
			// Runs after attach, so the derived lists are built from the states exactly as passed
			// in.
			initializeLists();
			Expression.replaceByID(allBNCases,this);
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	
    /**
     * Picks the network by template type: condition types use "pulmonary finding", location types
     * use "pulmonary location", and all others use the network named after the type.
     * initializeLists is not called here, so words and concepts stay null.
     */
    public BNCase(CUITemplate bni) {
        states = new Vector(0);
        if (bni.getType().isCondition()) 
        	net = BNLite.findByName("pulmonary finding");
        else if (bni.getType().isLocation())
        	net = BNLite.findByName("pulmonary location");
        else net = BNLite.findByName(bni.getType().getName());
        // No matching network leaves net null and states empty.
        if (net == null) return;
        Enumeration en = net.getNodes().elements();
        while (en.hasMoreElements()) {
            BNNode node = (BNNode)en.nextElement();
            BNState state = null;
            if (node.isSummary()) {
                ClassifierState cs = (ClassifierState)bni.getSummary();
                // A summary named "effusion" gives the state name "*effusion[C]"; the star is
                // added only when the name lacks one.
                String name = cs.getSummary().getName()+"[C]";
                if (name.charAt(0) != '*')
                	name = "*" + name;
                state = new BNState(name);
                state.setNode(node);
                summaryState = state;
            } 
            else if (node.isTopicHead()) {
                // Input terms named "left" and "lung" give a head state named "left,lung".
                Vector v = VUtils.gatherFields(bni.getInput(),"name");
                String str = StrUtils.stringListConcat(v,",");
                state = new BNState(str);
                state.setNode(node);
            } 
            else
                state = node.getNullState();
            states = VUtils.add(states,state);
        }
    }

    /**
     * Takes one state per event entry: the most probable state, or the node's null state when
     * there is none. This relies on the event order matching the node offsets.
     */
    public BNCase(BNTemplate bni) {
        net = bni.bnlite;
        this.states = new Vector(0);
        for (int i = 0; i < bni.event.size(); i++) {
        	BNNodeInstance ni = (BNNodeInstance)bni.event.elementAt(i);
        	BNStateInstance si = ni.mostProbableState();
        	if (si != null) 
        		this.states.add((BNState)si.state);
        	else {
        		BNState state = ni.getNode().findNullState();
        		this.states.add(state);
        	}
        }
        initializeLists();
        // A case built this way must pass validate before it is treated as checked.
        setNeedsValidation();
    }
    
    public void setIsRule(boolean isRule) { this.isRule = isRule; }
    public boolean isRule() { return isRule; }
    
    /**
     * Only the fields that copy sets are carried over, so the new case keeps the defaults for id,
     * text span, attachment and rule flag.
     */
    public Object clone() {
		BNCase newcase = new BNCase();
        copy(newcase);
        return newcase;
    }
    
    /**
     * The type comes from the network, not from the type field set at construction.
     */
    public TypeConstant getType() { return net.getType(); }
    
    /**
     * The four state vectors go through VUtils.clone, while summaryState and headTerm are shared.
     * nonStubWords and stubWords are not copied, so call initializeLists on the new case before
     * using them.
     */
    public void copy(BNCase newcase) {
        newcase.caseGroup = caseGroup;
        newcase.offset = offset;
        newcase.net = net;
        newcase.states = VUtils.clone(states);
        newcase.words = VUtils.clone(words);
        newcase.concepts = VUtils.clone(concepts);
        newcase.nullWords = VUtils.clone(nullWords);
        newcase.summaryState = summaryState;
        newcase.headTerm = headTerm;
    }
    
    public Term getSummary() { return summaryState; }
    
    public Vector getInput() { return words; }
         
    /**
     * Does nothing without a case group. Otherwise it registers the id, adds the case to the group
     * once, and links it into the network.
     */
    public void attach() { 
    	if (caseGroup != null) {
    		caseIDHash.put(new Integer(id),this);
    		caseGroup.cases = VUtils.addIfNot(caseGroup.cases,this);
    		addToNetwork();
    		attached = true;
    	}
    }
    
    /**
     * Indexes each non-null, non-default state to this case in net.stateCaseHash and appends the
     * case to net.cases.
     */
    public void addToNetwork() {
    	if (!attached) {
    		attached = true;
    		Enumeration e = states.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState)e.nextElement();
				if (!state.isDefault() && !state.isNull()) 
					VUtils.pushHashVector(net.stateCaseHash,state,this);
			}
    		net.cases = VUtils.add(net.cases,this);
    	}
    }
	
    /**
     * Without a prior readHighestCaseID, ids start again from 1 in each run, and the stored file
     * is overwritten.
     */
    public void assignID() {
    	id = ++highestCaseID;
    	storeHighestCaseID();
    }
    
    /**
     * Clears every derived field, then sorts each state into a bucket. Null word states go to
     * nullWords, and other null or default states are skipped. Of the remaining states, words are
     * split into stub and non-stub lists and everything else goes to concepts. When several head
     * nodes hold states, the one latest in node order becomes headTerm.
     */
    public void initializeLists() {
    	nullWords = null; nonStubWords = null; stubWords = null; concepts = null; words = null; summaryState = null; headTerm = null;
        if (states != null) {
			for (BNState state : states) {
				if (state.isDefault() || state.isNull()) {
					if (state.isWord() && state.isNull()) 
						nullWords = VUtils.add(nullWords,state);
				} else {
					if (state.getBNNode().isHead()) 
						this.headTerm = state;
					if (state.isWord()) {
						words = VUtils.addIfNot(words,state);
						if (!state.isStub())
					   	    nonStubWords = VUtils.addIfNot(nonStubWords,state);
						else
							stubWords = VUtils.addIfNot(stubWords,state);
					} else 
						concepts = VUtils.add(concepts,state);
				}
			}
        }
        // This throws if states is empty, so a case must hold at least one state before this runs.
        summaryState = (BNState)states.firstElement();
        // Words are sorted only when at least one non-stub word exists, so a case whose words are
        // all stubs keeps its words in node order.
        if (nonStubWords != null) {
        	Collections.sort(words,new BNState.NameSorter());
        	Collections.sort(nonStubWords,new BNState.NameSorter());
        }
        if (concepts != null) 
        	Collections.sort(concepts,new BNState.NameSorter());       			
    }
    
    /**
     * goodness = 0.5 × template goodness + 0.5 × min(words + concepts, 5) / 5. It reads the lists
     * built by initializeLists, so call it after them. For example, 2 words, 1 concept and a
     * template goodness of 0.6 give 0.5×0.6 + 0.5×0.6 = 0.6. With 7 non-null states the count
     * factor caps at 1.
     */
    public void calculateGoodness() {
    	goodness = 0;
    	if (states != null && !states.isEmpty()) {
    		float templateFactor = 0;
    		if (words != null) {
                BNTemplate template = (BNTemplate)net.createTemplate(words);
                templateFactor = template.goodness;
    		}
    		float wordCount = (words != null) ? new Float(words.size()).floatValue() : 0;
    		float conceptCount = (concepts != null) ? new Float(concepts.size()).floatValue() : 0;
    		float nonNullStateCount = wordCount+conceptCount;
    		nonNullStateCount = (nonNullStateCount > 5) ? 5 : nonNullStateCount;
    		float countFactor = nonNullStateCount / 5;
    		float goodness = (float)0.50*templateFactor + (float)0.50*countFactor;
    		this.goodness = goodness;
    	}
    }

	/**
	 * Every call rebuilds all derived lists, so a loop of setState calls does that work once per
	 * state.
	 */
	public void setState(BNState state) {
		states.setElementAt(state,state.getBNNode().offset);
		initializeLists();
	}
	
    /**
     * isEmpty is true when the case has no words, so a case with words always wins over an empty
     * e1.
     */
    public Expression unify(Expression e1, Expression e2) {
        return (e1.isEmpty()) ? e2 : e1;   
    }                            
    
    /**
     * Rebuilds states in the current node order, keeping the first existing state found for each
     * node and using the null state for new nodes. The derived lists are not rebuilt here, so call
     * initializeLists afterward.
     */
    public void adjustToAlteredNetwork() {
        Vector states = new Vector(0);
        Enumeration ne = net.nodes.elements();
        while (ne.hasMoreElements()) {
            BNNode node = (BNNode)ne.nextElement();
            Vector v = BNState.findByNode(node,this.states);
            if (v != null) 
            	states.add(v.firstElement());
            else states.add(node.findNullState());
        }
        this.states = states;
    }
    
    public BNState getStateAt(int index) {
    	return (BNState)states.elementAt(index);
    }
    
    /**
     * Collects the non-null, non-default states of the concept's child nodes, restricted to words
     * when wordsonly is set. Implicit links are consulted only when no child qualifies, and only
     * when the node has a children list at all. Returns null for a null or default concept, or
     * when nothing qualifies.
     */
    public Vector gatherImmediateSupportingStates(BNState concept, boolean wordsonly) {
    	Vector supporting = null;
    	if (!concept.isNull() && !concept.isDefault() && concept.getBNNode().children != null) {
			Enumeration e = concept.getBNNode().children.elements();
			while (e.hasMoreElements()) {
				BNNode cnode = (BNNode)e.nextElement();
				BNState cstate = (BNState)states.elementAt(cnode.offset);
				if (!cstate.isNull() && !cstate.isDefault() && 
				    (!wordsonly || cstate.isWord()))
					supporting = VUtils.add(supporting,cstate);
			}
			if (supporting == null && concept.getBNNode().getImplicitLinks() != null) {
				e = concept.getBNNode().getImplicitLinks().elements();
				while (e.hasMoreElements()) {
					BNNode cnode = (BNNode)e.nextElement();
					BNState cstate = (BNState)states.elementAt(cnode.offset);
					if (!cstate.isNull() && !cstate.isDefault() && 
					    (!wordsonly || cstate.isWord()))
						supporting = VUtils.add(supporting,cstate);
				}
			}
    	}
		return supporting;
    }
   
    /**
     * Covers all descendant nodes, not just children, keeps only non-null, non-default word
     * states, and returns them sorted by name, or null.
     */
    public Vector gatherDescendantSupportingWordStates(BNState concept) {
		Vector supporting = null;
		if (!concept.isNull() && !concept.isDefault()) {
			Enumeration e = concept.getBNNode().descendants.elements();
			while (e.hasMoreElements()) {
				BNNode cnode = (BNNode)e.nextElement();
				BNState cstate = (BNState)states.elementAt(cnode.offset);
				if (cstate.isWord() && !cstate.isNull() && !cstate.isDefault()) 
					supporting = VUtils.add(supporting,cstate);
			}
		}
		if (supporting != null)
			Collections.sort(supporting,new BNState.NameSorter());
		return supporting;
    }

    /**
     * Finds the lowest common ancestor of the given states' nodes. If this case holds a real state
     * there, the result is that state plus every concept lying below the ancestor and above at
     * least one of the given nodes, sorted by name. Otherwise the result is null.
     */
    public Vector gatherSupportedStates(Vector ss) {
    	Vector wordnodes = VUtils.gatherFields(ss,"node");
		Vector supported = null;
		BNNode lca = BNNode.lowestCommonAncestor(wordnodes);
		if (lca != null) {
			BNState higheststate = (BNState)states.elementAt(lca.offset);
			if (!higheststate.isNull() && !higheststate.isDefault()) {
				supported = VUtils.add(supported,higheststate);
				Enumeration e = concepts.elements();
				while (e.hasMoreElements()) {
					BNState concept = (BNState)e.nextElement();
					if (!concept.isNull() && !concept.isDefault() && 
					    lca.isAncestorOf(concept.getBNNode()) && 
					    concept.getBNNode().isAncestorOfOneOf(wordnodes)) 
						supported = VUtils.add(supported,concept);
				}
				Collections.sort(supported,new BNState.NameSorter());
			}
		}
		return supported;
    }
	

	/**
	 * Matches other cases that share the same network object and the same offset; this case itself
	 * is excluded.
	 */
	public Vector findAllMatching(Vector cases) {
		Vector matching = null;
		Enumeration e = cases.elements();
		while (e.hasMoreElements()) {
			BNCase bncase = (BNCase)e.nextElement();
			if (this != bncase && 
				this.net == bncase.net &&
				this.offset == bncase.offset) 
				matching = VUtils.add(matching,bncase);
		}
		return matching;
	}

    /**
     * Produces "[annotator:[state, ...]]", with "(NoGroup)" in place of the annotator for
     * ungrouped cases.
     */
    public String toString() {
    	String cgstr = (caseGroup != null) ? String.valueOf(caseGroup.annotator) : "(NoGroup)";
    	String sstr = (states != null) ? states.toString() : "[]";
    	String cstr = "["+cgstr+":"+sstr+"]";
    	return cstr;
    }
    
    /**
     * Produces "[summary(word1,word2)]" from the non-stub words only.
     */
    public String toSummaryString() {
        String wstr = StrUtils.stringListConcat(nonStubWords,",");
        String sstr = (summaryState != null) ? summaryState.toString() : "null";
        String cstr = "["+sstr+"("+wstr+")]";
        return cstr;
    }


    /**
     * Layout: (id netId groupId "stateId,stateId,..." offset textStart textEnd "true"|"false");
     * the case group is dereferenced, so this works only for grouped cases.
     */
    public String toLispString() {
			String idstr = "";
			Enumeration<BNState> e = this.getStates().elements();
			while (e.hasMoreElements()) {
				BNState state = e.nextElement();
				idstr = idstr+state.getId();
				if (e.hasMoreElements()) 
					idstr = idstr+",";
			}
			idstr = "\""+idstr+"\"";
		    String statestr = "(" +
	                           this.getId()+" "+
			                   this.getNet().getId()+" "+
			                   this.getCaseGroup().getId()+" "+
			                   idstr+" "+
			                   this.getOffset()+" "+
			                   this.getTextStart()+" "+
			                   this.getTextEnd()+" "+
			                   (this.isRule() ? "\"true\"" : "\"false\"")+
			                   ")";
			return statestr;
    }


    /**
     * Runs only while needsValidation is set and clears the flag first, so repeat calls return
     * null until the flag is set again. Returns the newline-joined problems, or null when valid;
     * callers must check isValid to tell a skipped check from a passed one.
     */
    public Object validate() {
    	if (!needsValidation()) return null;
    	setNeedsValidation(false);
    	String msg = null;
        // Each word needs every ancestor filled, and each concept needs a filled chain of children
        // down to a word or stub.
        if (words != null) {
			Enumeration e = words.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState)e.nextElement();
				if (!parentNodesAreSlotted(state))
					msg = StrUtils.appendWithNewline(msg,"Missing parent state for "+state);
			}
        }
        if (concepts != null) {
			Enumeration e = concepts.elements();
			while (e.hasMoreElements()) {
				BNState state = (BNState)e.nextElement();
				if (!childNodesAreSlotted(state))
					msg = StrUtils.appendWithNewline(msg,"Missing child state for "+state);
			}
        }
        String str = wordConceptMismatch();
        if (str != null) 
        	msg = StrUtils.appendWithNewline(msg,str);
  		// Marking for update also marks the case group, through the override below.
  		setValid(msg == null);
		setMarkedForUpdate(true);
		return msg;
    }
    
    
    /**
     * Marking a grouped case for deletion revalidates its group and marks the group too if it is
     * no longer valid. The cascade is skipped when the group is already marked.
     */
    public void setMarkedForDeletion(boolean markedForDeletion) {
    	this.markedForDeletion = markedForDeletion;
    	if (markedForDeletion && caseGroup != null && !caseGroup.isMarkedForDeletion()) {
    		caseGroup.validate();
    		if (!caseGroup.isValid())
    			caseGroup.setMarkedForDeletion(true);
    	}
    }
    
    /**
     * The group is marked for update with true even when false is passed here.
     */
    public void setMarkedForUpdate(boolean markedForUpdate) {
    	this.markedForUpdate = markedForUpdate;
    	if (caseGroup != null) 
    		caseGroup.setMarkedForUpdate(true);
    }
    
    
    /**
     * For each non-stub word, looks up the support set of that single word. Any concept in this
     * case that sits above the word's node but is absent from that set's concepts is reported.
     * Words without a support set, or whose set lists no concepts, raise nothing.
     */
    private String wordConceptMismatch() {   // make sure child concepts support words
    	String msg = null;
    	if (words != null && concepts != null) {
			Enumeration e = words.elements();
			while (e.hasMoreElements()) {
				BNState wstate = (BNState)e.nextElement();
				if (wstate.isStub()) continue;
				SupportSet ss = SupportSet.getSupportSet(VUtils.listify(wstate));
				if (ss != null) {
					Vector supported = VUtils.gatherFields(ss.concepts,"state");
					if (supported != null) {
						Enumeration ce = concepts.elements();
						while (ce.hasMoreElements()) {
							BNState cstate = (BNState)ce.nextElement();
							if (cstate.getBNNode().isAncestorOf(wstate.getBNNode()) &&
								!supported.contains(cstate)) 
								msg = StrUtils.appendWithNewline(msg,"\""+wstate+"\" does not support \""+cstate+"\"");
						}
					}
				}
			}
    	}
		return msg;
    }
        
    
    /**
     * Walks up recursively: each parent's state at its offset must be non-null, and so must the
     * parents above it. Default states count as filled, and root nodes pass.
     */
    private boolean parentNodesAreSlotted(BNState state) {   // make sure all ancestor nodes are also instantiated
    	if (state.getBNNode().parents == null)
		    return true;
    	else {
			Enumeration e = state.getBNNode().parents.elements();
			while (e.hasMoreElements()) {
				BNNode pnode = (BNNode)e.nextElement();
				BNState pstate = (BNState)states.elementAt(pnode.offset);
				if (pstate.isNull() || !parentNodesAreSlotted(pstate)) return false;
			}
			return true;
    	}
    }
    
    // decided by the first non-null child state
    private boolean childNodesAreSlotted(BNState state) {   
    	// A non-null word state, or a non-null state on a stub node, ends the descent as filled.
    	// Otherwise only the first non-null child in the children list is followed, and a node
    	// with no non-null child fails.
    	if (!state.isNull() && (state.isWord() || state.getBNNode().isStub())) return true;
    	else if (state.getBNNode().children != null) {
			Enumeration e = state.getBNNode().children.elements();
			while (e.hasMoreElements()) {
				BNNode cnode = (BNNode)e.nextElement();
				BNState cstate = (BNState)states.elementAt(cnode.offset);
				if (!cstate.isNull()) return childNodesAreSlotted(cstate);
			}
	    	return false;
    	}
    	else return false;
    }
    
    // needed for the Expression stuff
    public boolean isEmpty() { 
    	// Empty means initializeLists found no non-null, non-default word states.
    	if (words == null) return true;
    	else return false;
    }
    
    /**
     * Two cases are the same when their summary states are equal; a case without a summary state
     * is never the same as anything.
     */
    public boolean isSame(Expression o) {
    	if (o instanceof BNCase) {
    		BNCase ocase = (BNCase)o;
    		if (summaryState != null) 
    			return summaryState.equals(ocase.summaryState);
    	}
    	return false;
    }
   
    public Vector getIndexContent() { return words; }
    
    /**
     * Dice coefficient over word states: 2|A∩B| / (|A| + |B|). For example, words {a,b,c} and
     * {b,c,d} give 4/6 ≈ 0.67. Different networks or a missing word list give 0.
     */
    public static float calculateInputSimilarity(BNCase case1, BNCase case2) {
        float rv = 0;
        if (case1.net.equals(case2.net) && 
    		case1.words != null && case2.words != null) {
    		Vector v = SetUtils.intersection(case1.words,case2.words);
    		if (v != null) 
    			rv = new Float(2*v.size())/ new Float(case1.words.size()+case2.words.size());
        }
        return rv;
    }

    /**
     * Strict > keeps the earliest of tied cases and never picks a zero score, so the result is
     * null when nothing overlaps. This case is not skipped, and scores 1 against itself if it is
     * in the list.
     */
    public BNCase mostInputSimilar(Vector cases) {
		float highestSimilarity = 0;
		BNCase mostSimilar = null;
		Enumeration e = cases.elements();
		while (e.hasMoreElements()) {
			BNCase bncase = (BNCase)e.nextElement();
			float similarity = calculateInputSimilarity(this,bncase);
			if (similarity > highestSimilarity) {
				highestSimilarity = similarity;
				mostSimilar = bncase;
			}
		}
		return mostSimilar;    
	}

    /**
     * Position 0 weighs 1, a position where case1 holds a non-null state weighs 0.8, and a
     * position where it holds a null state weighs 0.3. The matched weights are summed and divided
     * by the state count, and offsetfactor = 1 − |Δoffset|/4. For example, with 3 states, matches
     * at positions 0 and 1 (non-null) give 1.8/3 = 0.6, and offsets 2 and 3 give 0.75, so the
     * result is 0.8×0.6 + 0.2×0.75 = 0.63. Offsets more than 4 apart make the factor negative.
     * case2 must hold at least as many states as case1.
     */
    public static float calculateSimilarity(BNCase case1, BNCase case2) {
		float same = 0;
		float weight = 0;
		float offsetfactor = 1 - new Float(Math.abs(case1.offset - case2.offset))/ new Float(4);
		if (!case1.net.equals(case2.net)) return 0;
		for (int i = 0; i < case1.states.size(); i++) {  // case2.states.size() should be === to this
			BNState state1 = (BNState)case1.states.elementAt(i);
			BNState state2 = (BNState)case2.states.elementAt(i);
			if (i == 0) weight = 1;
			else if (!state1.isNull()) weight = (float)0.8;
			else weight = (float)0.3;
			if (BNState.statesAreEquivalent(state1,state2)) 
				same = same + weight;
		}
		float similarity = same / new Float(case1.states.size());
		float rv = ((float)0.8)*similarity + ((float)0.2)*(offsetfactor);
		return rv;
    }


    /**
     * Candidates are narrowed to cases with the identical network and summary state objects; if
     * none exist, all cases are compared. Returns null when no score exceeds 0.
     */
    public BNCase mostSimilar(Vector cases) {
		float highestSimilarity = 0;
		BNCase mostSimilar = null;
		Vector comparables = null;
		Enumeration e = cases.elements();
		while (e.hasMoreElements()) {
			BNCase bncase = (BNCase)e.nextElement();
			if (net == bncase.net &&
				summaryState == bncase.summaryState) 
				comparables = VUtils.add(comparables,bncase);
		}
		if (comparables == null) comparables = cases;
		Enumeration e1 = comparables.elements();
		while (e1.hasMoreElements()) {
			BNCase bncase = (BNCase)e1.nextElement();
			float similarity = calculateSimilarity(this,bncase);
			if (similarity > highestSimilarity) {
				highestSimilarity = similarity;
				mostSimilar = bncase;
			}
		}
		return mostSimilar;
    }
    
 
    /**
     * Loading is done entirely by AccessDB.
     */
    public static void readMySQL(Onyx onyx, BNLite bnlite, Annotator annotator) throws Exception {
        AccessDB.bnCaseReadMySQL(onyx,bnlite,annotator);
    }

    public static void readMySQL(Onyx onyx, Vector groups) throws Exception {
        AccessDB.bnCaseReadMySQL(onyx,groups);
    }
    

    /**
     * Lets each state prepare itself before the case is saved.
     */
    public void preSaveProcess() {
		for (int i = 0; i < states.size(); i++) {
			BNState state = (BNState)states.elementAt(i);
			state.preSaveProcess();
		}
    }
    
    /**
     * A case with null states is not written. After insertion the case is attached, which takes
     * effect only if it has a case group.
     */
    public void insertMySQL(Onyx onyx) throws Exception {
    	if (states == null) return;
        AccessDB.bnCaseInsertMySQL(onyx,this);
        if (!attached)
        	attach();
    }

    public void updateMySQL(Onyx onyx) throws Exception {
        AccessDB.bnCaseUpdateMySQL(onyx,this);
    }

    /**
     * Deletes the stored row first, then unlinks the in-memory case through remove.
     */
    public void deleteMySQL(Onyx onyx) throws Exception {
        deleteMySQL(onyx,"NETINSTANCES");
		remove();
    }
        
    
    /**
     * Iterates over a copy because removing a case can change allBNCases. A single exception ends
     * the whole pass.
     */
    public static void deleteOrphanedCases(Onyx onyx) {
    	try {
    		Enumeration e = new Vector<BNCase>(allBNCases).elements();
    		while (e.hasMoreElements()) {
    			BNCase bncase = (BNCase)e.nextElement();
    			if (bncase.isMarkedForDeletion()) {
    				System.out.println("DELETING ORPHANED CASE");
    				bncase.deleteMySQL(onyx);
    			}
    		}
    	} catch(Exception e) {e.printStackTrace();}
    }
    
    /**
     * Reverses attach: the case becomes invalid, leaves the network's case list and the id hash,
     * and is detached from its group. It leaves allBNCases only when it had a group.
     */
    public void remove() {
		setValid(false);    		
		net.cases.remove(this);
		attached = false;
		this.caseIDHash.remove(new Integer(id));
		if (caseGroup != null) {
			caseGroup.cases.remove(this);
			caseGroup = null;
			allBNCases.remove(this);
		}
    }
    
    
    /**
     * Only attached cases are in the hash, so unattached ones return null.
     */
    public static BNCase findCase(int id) {
		return (BNCase)caseIDHash.get(new Integer(id));
    }
    
    public static BNCase findByID(int id) {
    	return findCase(id);
    }
    
    /**
     * Keeps cases whose state names, null states included, contain every given name. Returns null
     * when no names are given or nothing matches.
     */
    public static Vector findByStates(Vector stateNames) {
    	Vector cases = null;
        if (stateNames != null) {
        	Enumeration e = allBNCases.elements();
        	while (e.hasMoreElements()) {
        		BNCase bncase = (BNCase)e.nextElement();
        		Vector caseWordNames = VUtils.gatherFields(bncase.states,"name");
        		if (SetUtils.isSubset(stateNames,caseWordNames))
        			cases = VUtils.add(cases,bncase);
        	}
        }
        return cases;
    }
    
	// Creates a case with every state set to its node's null state.
    // Doesn't add to network.
    public static BNCase createEmptyCase(BNLite net) {
    	// The second argument is the offset, so empty cases sit at offset -1 with goodness 0.
    	// States are then appended in net.nodes order, which is the order that offset-based
    	// lookups expect.
    	BNCase bncase = new BNCase(net,-1);
    	bncase.attached = false;
    	bncase.setNeedsValidation();
    	Enumeration e = net.nodes.elements();
    	while (e.hasMoreElements()) {
    		BNNode node = (BNNode)e.nextElement();
    		BNState state = node.findNullState();
    		bncase.states = VUtils.add(bncase.states,state);
    	}
    	bncase.initializeLists();
    	return bncase;
    }
    
 
    /**
     * Cached network instances are turned off for the run and turned back on afterward, regardless
     * of their earlier setting. One case is built per maximal state set, and only those passing
     * the tooth-location check are kept. An empty case is added as a fallback whenever any sets
     * were found. The list is sorted by goodness, and the result is null when no sets exist.
     */
    public static Vector createInstantiatedCases(BNLite net, String str) {
    	BNLite.setUseCachedBNInstances(false);
    	Vector cases = null;
        Vector sets = BNState.gatherMaximalStates(net,str);
        if (sets != null) {
			for (Enumeration e = sets.elements(); e.hasMoreElements();) {
				Vector set = (Vector)e.nextElement();
				BNCase bncase = createInstantiatedCase(net,set);
				if (StitchValidations.isToothLocationSingleTermValid(bncase))
					cases = VUtils.add(cases,bncase);
			}
			BNCase emptycase = BNCase.createEmptyCase(net);
			cases = VUtils.add(cases,emptycase);
        }
		if (cases != null)
			Collections.sort(cases,new Expression.GoodnessSorter());
    	BNLite.setUseCachedBNInstances(true);
		return cases;
    }
    
    /**
     * Starts from all null states and places each given state at its node's offset; a later state
     * for the same node wins. It then rebuilds the lists, fills further states by instantiate, and
     * rescores. A null list returns the bare empty case.
     */
    public static BNCase createInstantiatedCase(BNLite net, Vector states) {
    	BNCase bncase = BNCase.createEmptyCase(net);
    	if (states != null) {
			Enumeration e = states.elements();
			while (e.hasMoreElements()) {
                BNState state = (BNState)e.nextElement();
                bncase.states.setElementAt(state,state.getBNNode().offset);
            }
			bncase.initializeLists();
			bncase.instantiate();
			bncase.calculateGoodness();
			return bncase;
    	}
    	else return bncase;
    }
    
    
    public void instantiate() { instantiate(null); }
    
    /**
     * Builds one template from the current words and takes the most probable state for each node
     * position. That state overwrites a null slot, or a filled slot whose node is not excluded. A
     * filled slot on an excluded node is kept. Does nothing when the case has no words.
     */
    public void instantiate(Vector excludedNodes) {
    	if (words != null) {
	        BNTemplate bni = new BNTemplate(net,words);
	        for (int i = 0; i < states.size(); i++) {
	        	BNNodeInstance ninst = (BNNodeInstance)bni.event.elementAt(i);
	        	BNStateInstance sinst = ninst.mostProbableState();
	        	BNState currentstate = (BNState)states.elementAt(i);
				if (sinst != null) {
					if (currentstate.isNull() ||
				        excludedNodes == null || 
					    !excludedNodes.contains(currentstate.getNode()))
						setState((BNState)sinst.state);
				}
	        }
	        // Heuristic concepts are added after the template pass, so they only fill slots the
	        // template left null.
	        addHeuristicConcepts();
	        initializeLists();
    	}
    }
    
   
    
    /**
     * For each word with no case-dependent concept instances, looks for states named "*" plus the
     * word, so "effusion" gives "*effusion". A match is set only if it is in the same network, its
     * node is the word node's parent, and this case's slot for it is still null. Returns the
     * rebuilt concept list.
     */
    public Vector addHeuristicConcepts() {
    	Enumeration e = words.elements();
    	while (e.hasMoreElements()) {
    		BNState word = (BNState)e.nextElement();
    		if (word.caseDependentConceptInstances == null) {
				String conceptname = "*"+word.name;
				Vector states = BNState.findByName(net,conceptname);
				if (states != null) {
					Enumeration se = states.elements();
					while (se.hasMoreElements()) {
						BNState concept = (BNState)se.nextElement();
						if (concept.getBNNode().bnlite.equals(word.getBNNode().bnlite)) {
							BNState casestate = (BNState)this.states.elementAt(concept.getBNNode().offset);
							if (casestate.isNull() && concept.getBNNode().isParentOf(word.getBNNode()))
								setState(concept);
						}
					}
				}
    		}
    	}
    	return concepts;
    }
    
    
    /**
     * Sorts a copy by network name and cuts it into runs of equal networks, comparing each case
     * with the first case of the current run. For example, cases on networks A, B, A give [[A, A],
     * [B]]. Empty input returns null.
     */
    public static Vector groupCasesByNetwork(Vector cases) {
    	Vector v = new Vector(cases);
    	Vector group = null;
    	Vector groups = null;
    	Collections.sort(v,new NetworkSorter());
    	Enumeration e = v.elements();
    	while (e.hasMoreElements()) {
    		BNCase current = (BNCase)e.nextElement();
    		if (group != null) {
	    		BNCase last = (BNCase)group.firstElement();
	    		if (last.net.equals(current.net)) 
	    			group.add(current);
	    		else {
	    			groups = VUtils.add(groups,group);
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
    		groups = VUtils.add(groups,group);
    	return groups;
    }
    

    /**
     * Takes comma-separated ids, for example "12,15", and looks each up in the id hash. A
     * non-numeric entry throws NumberFormatException.
     */
    public static Vector gatherCasesFromIDString(String str) {
		Vector idstrs = StrUtils.stringList(str,',');
		Vector cases = null;
		if (idstrs != null) {
			Enumeration e = idstrs.elements();
			while (e.hasMoreElements()) {
				String idstr = (String)e.nextElement();
				int id = Integer.parseInt(idstr);
				BNCase bncase = BNCase.findByID(id);
				cases = VUtils.add(cases,bncase);
			}
			return cases;
		}
		return cases;
    }
    
    /**
     * Null states cannot be removed. Otherwise the state can be removed unless a case holding it
     * has a node with no null state to put in its place.
     */
    static public boolean canRemoveState(Vector cases, BNState state) {
    	if (state.isNull()) return false;
    	int offset = state.getBNNode().offset;
    	Enumeration e = cases.elements();
    	while (e.hasMoreElements()) {
    		BNCase bncase = (BNCase)e.nextElement();
    		if (state.equals(bncase.states.elementAt(offset))) {  // we have to repair it by adding null state
    			BNState nullstate = state.getBNNode().findNullState();
    			if (nullstate == null) return false;
    		}
    	}
    	return true;
    }
    
    /**
     * In each case holding the state, the state is replaced by its node's null state and the case
     * is marked invalid. The derived lists are not rebuilt, so they still show the old state until
     * initializeLists runs.
     */
    public static boolean removeState(Vector cases, BNState state) {
    	if (canRemoveState(cases,state)) {
			int offset = state.getBNNode().offset;
			Enumeration e = cases.elements();
			while (e.hasMoreElements()) {
				BNCase bncase = (BNCase)e.nextElement();
				if (state.equals(bncase.states.elementAt(offset))) {
					bncase.setValid(false);
					BNState nullstate = state.getBNNode().findNullState();
					if (nullstate != null) 
						bncase.states.setElementAt(nullstate,offset);
				}
			}
			return true;
    	}
    	else return false;
    }
    
    /**
     * Pairs whose types are linked by a type path of length 1 are grouped by their sorted term
     * key. Each key keeps the pair with the smallest offset distance, and earlier pairs win ties.
     * A first pair whose offsets differ by 1000 or more is never stored. Returns null for fewer
     * than two cases, and possibly an empty vector when none link.
     */
    static public Vector gatherClosestLinkableCases(Vector cases) {
		Vector rv = null;
		Vector pairs = SetUtils.allPairs(cases);
		Hashtable typehash = new Hashtable();
		if (pairs != null) {
			Enumeration e = pairs.elements();
			while (e.hasMoreElements()) {
				Vector pair = (Vector)e.nextElement();
				BNCase case1 = (BNCase)pair.elementAt(0);
				BNCase case2 = (BNCase)pair.elementAt(1);
				Vector paths = TypePath.getTypePaths(case1.getType(),case2.getType(),1);
				if (paths != null) {  // there is some way to link the two instances
					Vector key = RelSent.getTermKey(case1,case2);
					Collections.sort(key);
					int dist1 = Math.abs(case1.offset - case2.offset);
					int dist2 = 1000;
					Vector opair = (Vector)typehash.get(key);
					if (opair != null) {
						BNCase ocase1 = (BNCase)opair.elementAt(0);
						BNCase ocase2 = (BNCase)opair.elementAt(1);
						dist2 = Math.abs(ocase1.offset - ocase2.offset);
					}
					if (dist1 < dist2) 
						typehash.put(key,pair);
				}
			}
			rv = new Vector(typehash.values());
			return rv;
		}
		else return rv;
    }
    
    
    /**
     * Orders cases by network name, so cases on the same network end up next to each other.
     */
    public static class NetworkSorter implements java.util.Comparator {
		public NetworkSorter() {}
		
		public int compare(Object o1, Object o2) {
			BNCase c1 = (BNCase)o1;
			BNCase c2 = (BNCase)o2;
			return c1.net.name.compareTo(c2.net.name);
		}
    }
    
    /**
     * Ascending by offset. Two cases with equal offsets compare as 1, never 0, and non-case
     * arguments give 0.
     */
    public static class OffsetSorter implements java.util.Comparator {
    	public OffsetSorter() {}
    	
    	public int compare(Object o1, Object o2) {
    		if (o1 instanceof BNCase && o2 instanceof BNCase) {
    			BNCase c1 = (BNCase)o1;
    			BNCase c2 = (BNCase)o2;
    			return (c1.offset < c2.offset) ? -1 : 1;
    		}
    		else return 0;
    	}
    }
    
    /**
     * Equal offsets compare as 1 here as well.
     */
    public static class ReverseOffsetSorter implements java.util.Comparator {
    	public ReverseOffsetSorter() {}
    	
    	public int compare(Object o1, Object o2) {
    		BNCase c1 = (BNCase)o1;
    		BNCase c2 = (BNCase)o2;
    		// Gives descending offset order, the reverse of OffsetSorter.
    		return (c1.offset > c2.offset) ? -1 : 1;
    	}
    }
    
    /**
     * Ascending by wordOffset; equal values compare as 1.
     */
    public static class WordOffsetSorter implements java.util.Comparator {
    	public WordOffsetSorter() {}
    	
    	public int compare(Object o1, Object o2) {
    		BNCase c1 = (BNCase)o1;
    		BNCase c2 = (BNCase)o2;
    		return (c1.wordOffset < c2.wordOffset) ? -1 : 1;
    	}
    }
    
    /**
     * Sorts pairs by ascending offset distance between their two cases.
     */
    public static class casePairOffsetDistanceSorter implements java.util.Comparator {
    	public casePairOffsetDistanceSorter() {}
    	
    	public int compare(Object o1, Object o2) {
    		int odist1 = BNCase.casePairDistance((Vector)o1);
    		int odist2 = BNCase.casePairDistance((Vector)o2);
    		return (odist1 < odist2) ? -1 : 1;
    	}
    }
    
    /**
     * Longer text spans come first; a case without a span has -1 for both ends, so its length is
     * 0.
     */
    public static class textLengthSorter implements java.util.Comparator {
    	public textLengthSorter() {}
    	
    	public int compare(Object o1, Object o2) {
    		BNCase c1 = (BNCase)o1;
    		BNCase c2 = (BNCase)o2;
			int length1 = c1.textEnd - c1.textStart;
			int length2 = c2.textEnd - c2.textStart;
			if (length1 > length2) return -1;
			else if (length2 > length1) return 1;
			else return 0;
    	}
	}
    
    /**
     * Shorter text spans come first, the opposite of textLengthSorter.
     */
    public static class inverseTextLengthSorter implements java.util.Comparator {
    	public inverseTextLengthSorter() {}
    	
    	public int compare(Object o1, Object o2) {
    		BNCase c1 = (BNCase)o1;
    		BNCase c2 = (BNCase)o2;
			int length1 = c1.textEnd - c1.textStart;
			int length2 = c2.textEnd - c2.textStart;
			if (length1 < length2) return -1;
			else if (length2 < length1) return 1;
			else return 0;
		}
	}

    /**
     * Compares every two pairs in a snapshot and removes from the original list the farther pair
     * whenever the first members match in type and the second members match in type, and the pairs
     * share their first or their second case. Ties remove the later pair. For example, (A,B) at
     * distance 3 and (A,C) at distance 1 drop (A,B).
     */
    public static void prunePairsByOffsetDistance(Vector pairs) {
    	if (pairs != null) {
    		Vector v = new Vector(pairs);
    		for (int i = 0; i < v.size(); i++) {
    			Vector pair1 = (Vector)v.elementAt(i);
    			BNCase c11 = (BNCase)pair1.elementAt(0);
    			BNCase c12 = (BNCase)pair1.elementAt(1);
    			for (int j = i+1; j < v.size(); j++) {
    				Vector pair2 = (Vector)v.elementAt(j);
        			BNCase c21 = (BNCase)pair2.elementAt(0);
        			BNCase c22 = (BNCase)pair2.elementAt(1);
        			if (c11.sameType(c21) && c12.sameType(c22) && (c11 == c21 || c12 == c22)) {
        				int dist1 = casePairDistance(pair1);
        				int dist2 = casePairDistance(pair2);
        				pairs.remove((dist1 > dist2) ? pair1 : pair2);
        			}
    			}
    		}
    	}
    }
    
    /**
     * Collects every pair i < j with equal offsets, in list order; null when there are none.
     */
    public static Vector<Vector<BNCase>> gatherColumnPairs(Vector<BNCase> cases) {
    	Vector<Vector<BNCase>> pairs = null;
    	if (cases != null)
	    	for (int i = 0; i < cases.size()-1; i++) {
				BNCase case1 = (BNCase)cases.elementAt(i);
				for (int j = i+1; j < cases.size(); j++) {
					BNCase case2 = (BNCase)cases.elementAt(j);
					if (case1.getOffset() == case2.getOffset())
						pairs = VUtils.add(pairs,VUtils.arrayToVector(new Object[] {case1,case2}));
				}
	    	}
    	return pairs;
    }
    
    /**
     * Returns |offset1 − offset2|, or 0 when either element is not a case.
     */
    public static int casePairDistance(Vector pair) {
    	Object o1 = pair.elementAt(0);
    	Object o2 = pair.elementAt(1);
    	if (o1 instanceof BNCase && o2 instanceof BNCase) {
			BNCase case1 = (BNCase)pair.elementAt(0);
			BNCase case2 = (BNCase)pair.elementAt(1);
			return Math.abs(case1.offset - case2.offset);
    	} else return 0;
    }
    
    
    /**
     * Parses the first line of the file as the counter. On any failure the stack trace is printed
     * and the current value is kept.
     */
    public static void readHighestCaseID() {
    	try {
    		BufferedReader in = new BufferedReader(new FileReader(Globals.HIGHESTCASEIDFILE));
    		String str = in.readLine();
    		highestCaseID = Integer.parseInt(str);
    	} catch(Exception e) {e.printStackTrace();}
    }
    
    /**
     * Replaces the file's contents with the current counter.
     */
    public static void storeHighestCaseID() {
    	try {
    		BufferedWriter out = new BufferedWriter(new FileWriter(Globals.HIGHESTCASEIDFILE));
    		out.write(String.valueOf(highestCaseID));
    		out.close();
    	} catch(Exception e) {e.printStackTrace();}
    }

    
    
    /**
     * Must run before findByStates or deleteOrphanedCases, which iterate allBNCases. It also drops
     * every registered id.
     */
    public static void initialize() {
        caseIDHash = new Hashtable();
        DisagreementBNCase.initialize();
        allBNCases = new Vector(0);
    }

	/**
	 * @return net
	 */
	public BNLite getNet() {
		return net;
	}

	/**
	 * @param net the net to set
	 */
	public void setNet(BNLite net) {
		this.net = net;
	}

	/**
	 * @return caseGroup
	 */
	public BNCaseGroup getCaseGroup() {
		return caseGroup;
	}

	/**
	 * @param caseGroup the caseGroup to set
	 */
	public void setCaseGroup(BNCaseGroup caseGroup) {
		this.caseGroup = caseGroup;
	}

	/**
	 * @return the states
	 */
	public Vector<BNState> getStates() {
		return states;
	}

	/**
	 * @param states the states to set
	 */
	public void setStates(Vector<BNState> states) {
		// Derived lists are not rebuilt here; call initializeLists after replacing states.
		this.states = states;
	}

	/**
	 * @return the words
	 */
	public Vector<BNState> getWords() {
		return words;
	}

	/**
	 * @param words the words to set
	 */
	public void setWords(Vector<BNState> words) {
		// The next initializeLists call overwrites this and the other derived-list setters.
		this.words = words;
	}

	/**
	 * @return the nonStubWords
	 */
	public Vector<BNState> getNonStubWords() {
		return nonStubWords;
	}

	/**
	 * @param nonStubWords the nonStubWords to set
	 */
	public void setNonStubWords(Vector<BNState> nonStubWords) {
		this.nonStubWords = nonStubWords;
	}

	/**
	 * @return the concepts
	 */
	public Vector<BNState> getConcepts() {
		return concepts;
	}

	/**
	 * @param concepts the concepts to set
	 */
	public void setConcepts(Vector<BNState> concepts) {
		this.concepts = concepts;
	}

	/**
	 * @return the nullWords
	 */
	public Vector<BNState> getNullWords() {
		return nullWords;
	}

	/**
	 * @param nullWords the nullWords to set
	 */
	public void setNullWords(Vector<BNState> nullWords) {
		this.nullWords = nullWords;
	}

	/**
	 * @return the summaryState
	 */
	public ClassifierState getSummaryState() {
		return summaryState;
	}


	/**
	 * @param summaryState the summaryState to set
	 */
	public void setSummaryState(BNState summaryState) {
		// initializeLists resets this to the state at offset 0.
		this.summaryState = summaryState;
	}


	/**
	 * @return the textStart
	 */
	public int getTextStart() {
		return textStart;
	}


	/**
	 * @param textStart the textStart to set
	 */
	public void setTextStart(int textStart) {
		this.textStart = textStart;
	}


	/**
	 * @return the textEnd
	 */
	public int getTextEnd() {
		return textEnd;
	}


	/**
	 * @param textEnd the textEnd to set
	 */
	public void setTextEnd(int textEnd) {
		this.textEnd = textEnd;
	}


	/**
	 * @param isRule the isRule to set
	 */
	public void setRule(boolean isRule) {
		// Same effect as setIsRule.
		this.isRule = isRule;
	}


	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}


	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}


	/**
	 * @return the headTerm
	 */
	public ClassifierState getHeadTerm() {
		return headTerm;
	}


	/**
	 * @param headTerm the headTerm to set
	 */
	public void setHeadTerm(BNState headTerm) {
		// initializeLists recomputes this from the head-node states.
		this.headTerm = headTerm;
	}

	/**
	 * @return stubWords
	 */
	public Vector<BNState> getStubWords() {
		return stubWords;
	}

}
