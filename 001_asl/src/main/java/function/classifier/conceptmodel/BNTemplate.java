package function.classifier.conceptmodel;

import asl.expression.Expression;
import asl.expression.term.Domain;
import asl.expression.term.Term;

import function.classifier.ClassifierTemplate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import parse.sentence.Parse;
import parse.sentence.Phrase;

import utilities.SetUtils;
import utilities.StrUtils;
import utilities.VUtils;

/**
 * A BNTemplate instantiates a BNlite with a set of inputs, and with a piece of evidence derived from the inputs.
 */
public class BNTemplate extends ClassifierTemplate {
	/**
	 * A vector of BNNodeInstances that are instantiations of the BNLite nodes. They are in the order of the
	 * nodes in the BNLite.nodes.
	 */
	public Vector<BNNodeInstance> event = null;
	public BNLite bnlite = null;
	
	/**
	 * Index of node instances by node.
	 */
	public Hashtable nodeStateHash = new Hashtable();
	
	/**
	 * The support sets gathered while instantiating the template.
	 */
	public Vector supportSets = null;
	public boolean instantiated = false;
	
	/**
	 * Weighted share of the BNLite sections whose heads and modifiers appear in the input.
	 */
	public		float		completeness = 0;
	
	public BNTemplate() {}
	public BNTemplate(TypeConstant type) {
		super(type);
	}
	/**
	 * Constructor that takes a BNLite and list of BNState objects. The BNLite will be instantiated
	 * with the inputs, which will be represented in the resulting instantiation.
	 */
	public BNTemplate(BNLite bnlite, Vector input) {
		// Requires a non-null bnlite; its type becomes the template type and the BNLite also
		// serves as the classifier.
		super(bnlite.type);
		this.bnlite = bnlite;
		classifier = bnlite;
		this.input = input;
		event = null;
		if (input != null) {
			// Only word states are copied to wordInputs, which getInput returns; the full input,
			// including non-word states, stays in input.
			for (Enumeration e=input.elements(); e.hasMoreElements();) {
				BNState state = (BNState) e.nextElement();
				if (state.isWord()) wordInputs = VUtils.add(wordInputs,state);
			}
			// Order matters: node instances must exist before one-to-one matches can edit them,
			// the summary is read only after that evidence is final, and wrapup runs last.
			this.instantiate();
			this.updateWithOneToOneMatches();
			this.assignSummaryState();
			this.wrapup();
		} else this.instantiate();
	}
	/**
	 * Instantiates a BNCase.
	 * It extracts a set of word inputs and invokes create(). It then replaces the states
	 * of each BNNodeInstance with the case states belonging to its node.
	 * @param bncase the BNCase to be instantiated.
	 * @return an instance of the BNLite
	 */
	public static Expression create(BNCase bncase) {
		Vector input = null;
		for (Enumeration e = bncase.states.elements(); e.hasMoreElements();) {
			BNState state = (BNState) e.nextElement();
			// Null states are skipped, so a case with only null or non-word states falls to the
			// no-token branch below.
			if (!state.isNull() && state.isWord()) input = VUtils.add(input,state);
		}
		BNTemplate template = null;
		if (input != null)
			template = (BNTemplate) create(input);
		else { //no tokens:
			// With no word tokens, the BNLite is reached through the first case state, so the case
			// must hold at least one state.
			template = new BNTemplate(((BNState)bncase.getStates().firstElement()).getBNLite(),null);
		}
		// Node instances that the case does not mention end with null states, not the states
		// inferred from the words.
		for (Iterator i = template.event.iterator(); i.hasNext(); ) {
			BNNodeInstance bni = (BNNodeInstance) i.next();
			bni.states = null; //just erase over them for a case.
			for (Iterator bncaseit=bncase.states.iterator(); bncaseit.hasNext(); ) {
				BNState state = (BNState) bncaseit.next();
				if (!state.isNull() && bni.getNode().equals(state.getNode())) {
			 		// Case states are asserted with probability 1, overriding any probabilities
			 		// instantiation assigned.
			 		BNStateInstance newsi = new BNStateInstance(state,1);
			 		bni.addState(newsi);
				}
			}	
		}
		// Recomputed because the root's states were just replaced by the case states.
		template.assignSummaryState();
		return template;
	}
	/**
	 * This is meant as a static method that instantiates a BNLite with the specified input.
	 * It signals the BNLite of the first BNState contained in the specified input to do this.
	 * @param states a Vector of BNState objects
	 * @return an instance of the BNLite
	 */
	public static Expression create(Vector states) {
		// All states are assumed to share one BNLite; only the first is consulted, and an empty
		// vector throws.
		BNState state = (BNState) states.firstElement();
		return state.getBNNode().bnlite.createTemplate(states);
	}
	/**
	 * @return the state or case representing this summary (after evidence propagation in the BNLite).
	 */
	public Term getSummary() {
		return (summaryState != null) ? summaryState.state : null;
	}
	public Vector getInput() {
		return wordInputs;
	}
	
	/**
	 * Matches one-to-one can update the evidence assigned by the BNLite.
	 */
	public void updateWithOneToOneMatches() {
		if (input == null) return;
		for (Enumeration e=input.elements(); e.hasMoreElements(); ) {
			BNState word = (BNState) e.nextElement();
			if (word.isStub()) continue;
			Vector concepts = word.getOneToOneConcepts();
			// The one-to-one concepts fetched above are discarded here; only the deterministic
			// summary below can update the evidence.
			concepts = null;
			BNState summary = DeterministicStateAssignments.findSummary(this);
			if (summary != null) concepts = VUtils.add(concepts,summary);
			if (concepts == null) continue;
			for (Enumeration ce=concepts.elements(); ce.hasMoreElements(); ) {
				BNState concept = (BNState) ce.nextElement();
				// Node offsets index event directly, which relies on event following the order of
				// bnlite.nodes.
				BNNodeInstance ni = (BNNodeInstance) event.elementAt(concept.getBNNode().offset);
				BNStateInstance si = ni.mostProbableState();
				// A node whose most probable state is already the concept is left unchanged.
				if (si == null || si.state != concept) {
					// The other states are demoted before the concept is raised to 1, so after
					// sorting the concept comes first.
					ni.makeStatesLessProbable();
					BNStateInstance csi = (BNStateInstance) VUtils.findIfMatchingFieldFirst(ni.states,"state",concept);
					if (csi != null) {
						csi.probability = 1;
						ni.sort();
					} else {
						ni.addOrCreate(concept);
						ni.sort();
					}
				}
			}
		}
	}
	public BNTemplate reinstantiateWithStubs(Vector modifiers) {
		return (BNTemplate) getType().instantiate(input,modifiers,true);
	}
	/**
	 * Stores the interpretation in a hash associating it with the specified Phrase
	 */
	public void storeInterpHash(Phrase phrase) {
		phrase.getParse().storeCoveringPhraseHash(phrase,this);
	}
	//INSTANTIATION CODE:
	/**
	 * One of the primary ways to instantiate a template is by applying rules that translate
	 * terms into states. This is performed in the BNLiteTermInstantiationRules class.
	 * @return true if a rule was applied.
	 */
	boolean instantiateWithRules() {
		return BNLiteTermInstantiationRules.instantiate(this);
	}
	
	/**
	 * 
	 * @return the Vector of inputs that determine possible instantiable states.
	 */
	public Vector gatherInstantiableStates() {
		return gatherInstantiableStates(getDomain(),getInput());
	}
	/**
	 * Gathers all the terms that determine what cases or equivalent symbols can already be instantiated
	 * in the BNTemplate. In the pulmonary domain the words are returned unchanged.
	 * @param domain the domain of the template.
	 * @param words the input words.
	 * @return the Vector of inputs that determine possible instantiable states.
	 */
	static public Vector<BNState> gatherInstantiableStates(Domain domain, Vector words) {
		// Outside the pulmonary domain the words are mapped through
		// BNState.gatherInstantiableStates; a null word list is returned unchanged.
		if (!domain.isPulmonaryDomain() && words != null) return BNState.gatherInstantiableStates(words);
		return words;
	}
	/**
	 * Gathers the disjoint support sets for the input and adds their state instances, weighted by the
	 * support set probability, to the corresponding node instances. If there is a single support set with
	 * a summary, that summary is asserted on the root node.
	 */
	void instantiateWithSupportSets() {
		// Uses the full input, not only word inputs, so non-word states can also contribute
		// support sets.
		supportSets =  SupportSet.gatherDisjointSupportSets(gatherInstantiableStates(getDomain(),this.input),true,false);
		if (supportSets != null) {
			for (Enumeration e=supportSets.elements(); e.hasMoreElements(); ) {
				SupportSet ss = (SupportSet) e.nextElement();
				for (Enumeration se=ss.concepts.elements(); se.hasMoreElements(); ) {
					BNStateInstance si = (BNStateInstance) se.nextElement(); //state instances in the support set
					// A lone stub support set is ignored when other inputs are present, so a stub
					// cannot supply a probabilistic summary beside real input.
					if (ss.isSingleStub && input.size() > 1) continue; //since there's input, we don't want a probabilistic stub summary state
					// Example: a state at 0.8 in a support set at 0.5 contributes 0.4.
					float siprob = si.probability * ss.probability;		//combine case and support set probabilities
					BNState state = (BNState) si.state;
					BNNodeInstance bni = (BNNodeInstance) event.elementAt(state.getBNNode().offset);
					BNStateInstance esi = bni.findStateInstance(state);
					if (esi == null) {
						// The support set's instance is cloned so that setting the probability
						// does not alter the shared support set.
						BNStateInstance newsi = (BNStateInstance) si.clone();
						newsi.probability = siprob;
						bni.addState(newsi);
					} else esi.probability *= siprob;	//combine case and support set probabilities
				}
			}
			// Only one unambiguous support set may force its summary onto the root, event[0], at
			// probability 1.
			if (supportSets.size() == 1) {
				SupportSet ss = (SupportSet) supportSets.firstElement();
				if (ss.summary != null) {
					BNNodeInstance bni = (BNNodeInstance) event.firstElement();
					BNStateInstance esi = bni.findStateInstance(ss.summary);
					if (esi == null) {
						BNStateInstance newsi = new BNStateInstance(ss.summary,1);
						bni.addState(newsi);
					} else esi.probability = 1;
				}
			}
		}
	}
	
	/**
	 * Establishes an instance of each node in the BNLite by attaching the appropriate inputs to
	 * the corresponding BNNodeInstance, then instantiates by rules or, failing that, by support sets.
	 */
	public void instantiate() {
		// One node instance is appended per BNLite node in order, so position i in event matches
		// node offset i. Calling this twice would append a second set.
		for (Enumeration e=bnlite.nodes.elements(); e.hasMoreElements();) {
			BNNode node = (BNNode) e.nextElement();
			event = VUtils.add(event,new BNNodeInstance(node));
		}
		if (input != null) {
			for (Enumeration inputEnum=input.elements(); inputEnum.hasMoreElements();) {
				BNState state = (BNState) inputEnum.nextElement();
			 	if (state.isSimpleWord()) hasWordInputs = true;
			 	if (state.isNonStubWord()) hasNonStubWordInputs = true;
			 	BNStateInstance si = new BNStateInstance(state,1);
			 	BNNodeInstance bni = (BNNodeInstance) event.elementAt(state.getBNNode().offset);
				// Each input state is attached at probability 1 to the node instance at its node's
				// offset.
				bni.states = VUtils.add(bni.states,si);
			}
			// Support sets are tried only when no term instantiation rule applied.
			if (!instantiateWithRules()) instantiateWithSupportSets();
			for (Enumeration e2=event.elements(); e2.hasMoreElements();) {
				BNNodeInstance bni = (BNNodeInstance) e2.nextElement();
				// nodeStateHash and the probability sort are filled only when there is input; with
				// null input both stay empty.
				nodeStateHash.put(bni.node,bni);
				if (bni.states != null) Collections.sort(bni.states, new BNStateInstance.ProbabilitySorter());
			}
		}
	}
	/**
	 * Assigns the summary state from the most probable state of event[0], and the topic head state.
	 */
	public void assignSummaryState() {
		BNNodeInstance root = (BNNodeInstance) event.firstElement();
		summaryState = root.mostProbableState();
		// The topic head node's index is used as a position in event, so it must match the node
		// order.
		BNNodeInstance topicHeadNode = (BNNodeInstance) event.elementAt((((BNLite)bnlite).getTopicHeadNode().getIndex()));
		topicHeadState = topicHeadNode.mostProbableState();
		// When the root has no state, the first input state gets to assign the summary itself.
		if (summaryState == null) {
			if (input != null) {
				BNState state = (BNState) input.firstElement();
				state.assignTemplateSummaryState(this);
			}
		}
	}
	void downwardInstantiate() {
		//first gather the concept node instances that have no states:
		Vector unfilled = null;
		for (Enumeration e=event.elements(); e.hasMoreElements();) {
			BNNodeInstance bni = (BNNodeInstance) e.nextElement();
			if (bni.states == null && bni.getNode().isConcept()) unfilled = VUtils.add(unfilled,bni);
		}
		// Nothing to fill, so the root's support set is never consulted.
		if (unfilled == null) return;

		//walk through root support set (if one) and add instantiations for unfilled nodes:
		BNNodeInstance root = (BNNodeInstance) event.firstElement();
		// Assumes the root has states once other nodes are unfilled; a null root.states would
		// throw here.
		for (Enumeration e=root.states.elements(); e.hasMoreElements(); ) {
			BNStateInstance si = (BNStateInstance) e.nextElement();
			// Only root states above 0.5 are expanded, so at most one can pass if the
			// probabilities sum to 1 or less.
			if (si.probability > .5) {
				SupportSet ss = SupportSet.getSupportSet(VUtils.listify(si.state));
				if (ss == null) continue;
				for (Enumeration se=ss.concepts.elements(); se.hasMoreElements(); ) {
					BNStateInstance csi = (BNStateInstance) se.nextElement(); //state instances in the support set
					// Example: a root state at 0.9 and a member at 0.6 give 0.54, added to any
					// existing value, so totals may pass 1.
					float siprob = si.probability * csi.probability;		//combine case and support set probabilities
					BNState state = (BNState) csi.state;
					// Only nodes that were empty at the start are filled; nodes that already had
					// states are never changed.
					BNNodeInstance bni = (BNNodeInstance) BNNodeInstance.findByNode(unfilled,state.getBNNode());
					if (bni != null) {
						BNStateInstance esi = bni.findStateInstance(state);
						if (esi == null) {
							BNStateInstance newsi = (BNStateInstance) csi.clone();
							newsi.probability = siprob;
							bni.addState(newsi);
						} else esi.probability += siprob;	//combine case and support set probabilities
					}
				}
			}
		}
	}
	/**
	 * Adds instantiations for ancestor nodes of input words that have no case-dependent concept instances,
	 * where the ancestor node has no state or only a null state.
	 */
	public void augmentInstantiation() {
		if (input == null) return;
		for (Enumeration e=input.elements(); e.hasMoreElements(); ) {
			BNState word = (BNState) e.nextElement();
			// Only words without case-dependent concept instances are used, so words already tied
			// to concepts add nothing here.
			if (!word.isWord() || word.caseDependentConceptInstances != null) continue;
			// Ancestor states are looked up by the word's name with a "*" prefix.
			String cname = "*" + word.name;
			for (Enumeration ne=word.getBNNode().ancestors.elements(); ne.hasMoreElements(); ) {
				BNNode cnode = (BNNode) ne.nextElement();
				BNNodeInstance bni = (BNNodeInstance) event.elementAt(cnode.offset);
				BNStateInstance csi = bni.mostProbableState();
				// An ancestor is filled only when it has no state or its best state is null, so
				// existing evidence is never overridden.
				if (csi == null || ((BNState) csi.state).isNull()) {
					BNState cstate = BNState.findByName(cnode,cname);
					if (cstate != null) bni.addOrCreate(cstate);
				}
			}
		}
	}
	//*******************************************
	
	public void setValid(boolean isValid) {this.isValid = isValid;}

	public boolean isValid() { return isValid; }

	//tests:
	public boolean isComplete() {
		// A template without input, or one in the dental domain or of type "date", always counts
		// as complete.
		if (input == null) return true;
		if (getDomain().isDentalDomain()) return true;
		// A stub counts in place of a head only while stub reinterpretation is enabled.
		if (hasSummary() && (hasHead() || (hasStub() && ParseInterpretation.isReinterpretWithStubs())))
			return true;
		if ("date".equals(getType().getName())) return true;
		return false;
	}

	public boolean hasStub() {
		if (!isEmpty()) {
			for (Enumeration e=input.elements(); e.hasMoreElements(); ) {
				BNState state = (BNState) e.nextElement();
				if (state.isStub()) return true;
			}
		}
		return false;
	}
  public boolean hasTopic() {
	  if (!isEmpty()) {
	    for (Enumeration e=input.elements(); e.hasMoreElements(); ) {
		    BNState state = (BNState) e.nextElement();
		    if (state.node.isTopic()) return true;
	    }
    }
    return false;
  }
	public boolean hasHead() {
		if (!isEmpty()) {
			for (Enumeration e=input.elements(); e.hasMoreElements(); ) {
				BNState state = (BNState) e.nextElement();
				if (state.node.isHead()) return true;
			}
		}
		return false;
	}
	public boolean hasSummary() {
		// A null summary state counts as no summary.
		if (summaryState == null || ((BNState)summaryState.state).isNull()) return false;
		return true;
	}
	public boolean isEmpty() {
		if (input == null) return true;
		return false;
	}
	//GOODNESS METHODS:
	public void calculateGoodness() {
		goodness = 0;
		// Invalid templates and those without a summary keep goodness 0.
		if (!isValid() || summaryState == null) return;
		// Completeness is updated as a side effect but does not enter the goodness value.
		calculateCompleteness();
		float summaryStateProbability = summaryState.probability;
		float supportSetFactor = SupportSet.calculateGoodness(supportSets);
		// Equal weights: a support set factor of 0.6 and a summary at 0.8 give 0.7.
		goodness = .5F*supportSetFactor + .5F*summaryStateProbability;
	}
	
	private void calculateCompleteness() {
		float rv = 0;
		if ( bnlite.sections!=null) {
			for (Enumeration e = bnlite.sections.elements(); e.hasMoreElements(); ) {
				BNLite.Section s = (BNLite.Section) e.nextElement();
				boolean hashead = s.inputContainsHead(input);
				boolean hasmods = s.inputContainsModifiers(input);
				// Head with modifiers counts fully, head alone half, and modifiers without a head
				// nothing; with section weights summing to 1, the result lies in 0 to 1.
				float factor = hashead && hasmods ? 1 : hashead ? .5F : 0;
				rv += factor*s.weight;
			}
		}
		completeness = rv;
	}

	/**
	 * Gives a % similarity of this child template to the specified one.
	 * This is based on input states of the same node names.
	 * <p>Both ClassifierTemplates must have the same abstract TypeConstants.</p>
	 * @param t the other ClassifierTemplate
	 * @return the % similarity
	 */
	public float calculateSimilarity(ClassifierTemplate t) {
		if ( (input == null) || (t.input == null) || !TypeConstant.sameAbtractType(getType(), t.getType()) )
			return 0;
		float same = 0;
		for (Enumeration e1 = input.elements(); e1.hasMoreElements(); ) {
			BNState state1 = (BNState) e1.nextElement();
			for (Enumeration e2 = t.input.elements(); e2.hasMoreElements(); ) {
				BNState state2 = (BNState) e2.nextElement();
				if (state1.getBNNode().getName().equals(state2.getBNNode().getName())) {
					// Each input state that has a namesake node in the other input adds 2,
					// counting both sides of the pair.
					same = same + 2;
					break;
				}
			}
		}
		// Example: inputs of 2 and 3 states with 2 shared node names give 4/5 = 0.8. The value is
		// not symmetric and can exceed 1 when several states map to one node.
		float similarity = new Float(same).floatValue()/new Float(input.size() + t.input.size()).floatValue();
		return similarity;
	}

	/**
	 * @return always true.
	 */
	public boolean hasCompleteInput() {
		return true;
	}

	public boolean isSingleCase() {
		if (supportSets != null && supportSets.size() == 1) {
			return true;
		} else return false;
	}
	
	//*******************************************
	//OUTPUT: for ASL terms
	public String toString() {
		String str = "[" + ((BNLite) this.bnlite).type + ":" + summaryState;
		str = str + "(" + input + ")";
		return str + "]";
	}
	
	//OUTPUT: the first user object found for the input, or the input and summary state
	public String toString(Parse parse) {
		boolean userObjectFound = false;
		String str = "";
		if (input != null) {
			for (Enumeration e = input.elements(); e.hasMoreElements(); ) {
				BNState state = (BNState) e.nextElement();
				Object uo = parse.getStateUserObject(state);
				if (uo != null) {
					str = str + "[" + uo + "]";
					userObjectFound = true;
					break;
				}
			}
		}
		if (!userObjectFound) str = input + "=" + summaryState;
		return str;
	}

	public String toSummaryString() {
		if (summaryState != null) {
			BNState bnstate = (BNState) summaryState.state;
			return bnstate.toSummaryString();
		} else return "|" + input + "|";
	}
	
	public String toContentString(Parse parse) {
		String str = "[" + ((BNLite) this.bnlite).type + "=";
		for (Enumeration e=event.elements(); e.hasMoreElements(); ) {
			BNNodeInstance ni = (BNNodeInstance) e.nextElement();
			BNStateInstance si = ni.mostProbableState();
			if (si != null && !((BNState) si.state).isNull()) {
				BNState state = (BNState) si.state;
				str = str + ni.node + "=" + si;
				Object uo = parse.getStateUserObject(state);
				if (uo != null) {
					str = str + "<" + uo + ">";
				}
			}
		}
		str = str + "]";
		return str;
	}
	
	/**
	 * Unifies two terms: equal terms, terms of different types and empty terms are resolved directly;
	 * two BNTemplates are unified by summary state type or by combining their inputs.
	 */
	public Expression unify(Expression e1, Expression e2) {
		Term t1 = (Term) e1; Term t2 = (Term) e2;
		// Rules are applied in order: equality, type mismatch, then emptiness; only two non-empty
		// templates of the same type reach merging.
		if (e1.equals(e2)) return e1;
		if (!Term.sameType(t1,t2))
			return mostSpecific(t1,t2);
		if (t1.isEmpty()) return t2;
		if (t2.isEmpty()) return t1;
		if ((t1 instanceof BNTemplate) && (t2 instanceof BNTemplate)) {
			BNTemplate b1 = (BNTemplate) t1;
			BNTemplate b2 = (BNTemplate) t2;
			// A state-typed merge takes priority; input merging runs only when that yields
			// nothing.
			BNTemplate template = unifyStatesByType(b1,b2);
			if (template != null) return template;
			Vector input = combineInputs(b1,b2);
			if (input != null) {
				return b1.bnlite.createTemplate(input);
			}
		}
		// Null means the two templates could not be unified.
		return null ;
	}
	
	/**
	 * 
	 * @param t1
	 * @param t2
	 * @return a template over the union of both inputs with a combined summary state, if the first template's
	 * type is a state type.
	 */
	public BNTemplate unifyStatesByType(BNTemplate t1, BNTemplate t2) {
		BNTemplate result = null;
		if (t1.getType().isState()) {
			BNState summary1 = (BNState) t1.getSummary();
			BNState summary2 = (BNState) t2.getSummary();
			BNState newState = null;
			// Assumes both summaries are non-null. Absent wins over possible, which wins over
			// present, whatever the order of the arguments.
			if (summary1.equals(summary2)) {
				newState = summary1;
			} else if ("*absent".equals(summary1.getName()) || "*absent".equals(summary2.getName())) {
				newState = BNState.findFirstStateByName("*absent");
			} else if ("*possible".equals(summary1.getName()) || "*possible".equals(summary2.getName())) {
				newState = BNState.findFirstStateByName("*possible");
			} else {
				newState = BNState.findFirstStateByName("*present");
			}
			
			if (newState != null) {
				Vector input = SetUtils.union(t1.input,t2.input);
				if (input != null) {
					result  =  (BNTemplate) t1.bnlite.createTemplate(input);
					// Overwrites the summary that createTemplate computed, so the merged polarity
					// wins over fresh evidence.
					result.summaryState = new BNStateInstance(newState,1);
					return result;
				}
			}
		}
		return null;
	}
	
	public Term getSource() {
		return source != null ? source : this;
	}
	//TEMP templates and mergers
	
	/**
	 * 
	 * @param bni1
	 * @param bni2
	 * @return the combined inputs of both templates.
	 */
	public Vector combineInputs(BNTemplate bni1, BNTemplate bni2) {
		return bni1.combineInputs(bni1.input,bni2.input);
	}
	
	/**
	 * If the inputs contain two states that cannot be slotted together, the one that can be ignored in the parse
	 * is dropped; if neither can be ignored, null is returned.
	 * @param v1 can be null
	 * @param v2 can be null
	 * @return a union of the inputs. If one is null, the other is returned. If the result is empty, null is returned.
	 */
	public Vector combineInputs(Vector v1, Vector v2) {
		if (v1 == null) return v2;
		if (v2 == null) return v1;
		// v1 is copied so that appending v2 does not change the caller's vector.
		v1 = new Vector(v1);
		Vector v = VUtils.appendIfNot(v1,v2);
		Vector combinedInputs = new Vector(v);
		for (int i=0; i < v.size(); i++) {
			BNState state1 = (BNState) v.elementAt(i);
			for (int j=i+1; j < v.size(); j++) {
				BNState state2 = (BNState) v.elementAt(j);
				// Every pair is checked. When two states clash, the ignorable one is dropped; if
				// neither can be dropped, the whole combination fails.
				if (!canSlotStatesTogether(state1,state2)) {
					// Removal affects only combinedInputs, so a dropped state still takes part in
					// later pair checks through v.
					if (state1.canIgnoreInParse()) combinedInputs.remove(state1);
					else if (state2.canIgnoreInParse()) combinedInputs.remove(state2);
					else return null;
				}
			}
		}
		if (combinedInputs.isEmpty()) combinedInputs = null;
		return combinedInputs;
	}
	
	static boolean canSlotStatesTogether(BNState state1, BNState state2) {
		// Two states clash only when they differ, share a node outside the "surface" BNLite, are
		// not of a state type, sit on a node that does not allow multiple instances, and are not
		// interchangeable.
		return ( ( state1.equals(state2)
						|| !state1.getBNNode().equals(state2.getBNNode())
						||  ((BNLite) state1.getBNNode().bnlite).name.equals("surface")
						|| state1.getType().isState()
						||  state1.getBNNode().permitMultipleInstantiation 
						|| state1.isInterchangeable(state2)));
	}
	
	//STUBS
	public static Vector gatherStubInputs(BNLite bnlite, Vector sources) {
		Vector inputs = null;
		for (Enumeration e=sources.elements(); e.hasMoreElements(); ){
			Term term = (Term) e.nextElement();
			if (!(term instanceof BNTemplate)) continue;
			BNTemplate bni = (BNTemplate) term;
			BNStateInstance summaryState = (BNStateInstance)bni.summaryState;
			if (summaryState == null) continue;
			BNState state = (BNState) summaryState.state;
			// A summary is carried over only through stub nodes that belong to the target BNLite
			// and have a state of the same name.
			if (state != null && state.getBNNode().stubNodes != null) {
				//add from BNTemplate-specific nodes to stub state:
				for (Enumeration se=state.getBNNode().stubNodes.elements(); se.hasMoreElements(); ) {
					BNNode targetnode = (BNNode) se.nextElement();
					if (!bnlite.equals(targetnode.bnlite)) continue;
					BNState targetstate = BNState.findByName(targetnode,((BNState) bni.summaryState.getBNState()).name);
					if (targetstate != null) inputs = VUtils.add(inputs,targetstate);
				}
			}
		}
		return inputs;
	}
	public boolean sameType(Term t) {
		// Requires an exact class match, so subclasses of BNTemplate never count as the same type.
		if (BNTemplate.class.equals(t.getClass())) {
			BNTemplate bnt = (BNTemplate) t;
			return bnlite.equals(bnt.bnlite);
		}
		return false;
	}
	//MAIN method for testing
	public static void processSentenceList(BNLite net) {
		String[] sentences = {
			"Fine interstitial edema",
			"cardiac size upper normal",
			"Trachea is at the midline",
			"No change in pulmonary findings",
			"THORACIC AORTA PARTIALLY CALCIFIED",
			"HEALED RIB FRACTURE LOWER LIMITS OF THE RIGHT HEMITHORAX",
			"right hemidiaphragm is elevated",
			"Cardiac size slightly enlarged",
			"no pulmonary changes",
			"NO ACUTE PULMONARY ABNORMALITY",
			"Heart size slightly enlarged",
			"Left ventricle prominent",
			"Thoracic aorta tortuous",
			"Left lung clear",
			"suprahilar mass density",
			"ABNORMAL OPACIFICATION OF THE RIGHT PERIHILAR REGION",
			"ENLARGEMENT OF THE SUPERIOR VENA CAVA",
			"NO CHANGE IN APPEARANCE OF CARDIAC SILHOUETTE",
			"Heart size is mildly enlarged",
			"Lung volumes are low",
			"lungs are clear",
			"The heart remains enlarged",
			"Improved lung volumes"
		};
		
		for (int i = 0; i < sentences.length; i++) {
			String str = sentences[i];
			Vector words,states;
			// Sentences whose words match no states in the net are skipped silently.
			if ((str = str.toLowerCase()) != null
					&& (words = StrUtils.stringList(str,' ')) != null
					&& (states = BNState.findByNames(net,words)) != null) {
				BNTemplate bni;
				// States are sorted by name before instantiation, so the order of words in the
				// sentence does not affect the result.
				Collections.sort(states,new BNState.NameSorter());
				bni = (BNTemplate) net.createTemplate(states);
				System.out.println("\nSentence=" + str);
				System.out.println(bni);
			}
		}
	}

	public static void useKeyboardInterface(BNLite net) {
	  //keyboard interface:
	  try {
	  BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	  String str = "";
	  BNTemplate bni;
	  boolean quit = false;
	  while (!quit) {
	      System.out.print("Words> ");
	      str = in.readLine();
	      if ("quit".equals(str)) break;
	      Vector words,states;
	      // Input of one character or less is ignored; end of input gives null, which is skipped,
	      // so the loop keeps prompting.
	      if (str != null && str.length() > 1 && ((str = str.toLowerCase()) != null)
	    		  && (words = StrUtils.stringList(str,' ')) != null
	    		  && (states = BNState.findByNames(net,words)) != null) {
			Collections.sort(states,new BNState.NameSorter());
			bni = (BNTemplate) net.createTemplate(states);
			System.out.println("Support sets: " + bni.supportSets);
			System.out.println(bni);
	      }
	    }
	  }
	  catch (IOException exception) {
	    exception.printStackTrace();
	  }
	}
	
	public BNLite getBNlite(){
		return bnlite;
	}
	
	public void setBNlite(BNLite bnlite){
		this.bnlite = bnlite;
	}
}
