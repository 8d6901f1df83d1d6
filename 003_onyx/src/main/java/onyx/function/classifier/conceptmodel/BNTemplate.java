/*
 * Instantiates a BNLite network from a list of word states: each network node gets a
 * BNNodeInstance holding weighted BNStateInstance candidates, and these are kept in event in node
 * order. The input-taking constructor runs instantiate, which places the words, applies rules or
 * else support sets and sorts each node's candidates, then updateWithOneToOneMatches,
 * assignSummaryState and wrapup, in that order. The summary is the most probable state of the root
 * instance at index 0. Static create methods build templates from a BNCase or a word list through
 * the network's createTemplate. Other methods score templates, test completeness, unify two
 * templates by merging summary states or inputs, and print or interactively test templates.
 */
package onyx.function.classifier.conceptmodel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.ClassifierTemplate;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

// InstantiatedBNLite
// An instantiated BNLite is a BNLite instantiated with the result of
// a parse. It is used as a reference to explain the parse.
// It wraps a BNCase class.

public class BNTemplate extends ClassifierTemplate
{
	// The instantiated attributes of the template correspond to the information
	// from an instantiated BNCase, in that the words are treated as a kind of
	// evidence and the rest of the data fleshed out by BNLite.

	public Vector<BNNodeInstance>     event          		= null;	// The event whose probability we want to know
	/**
	 * Filled by instantiateWithSupportSets; stays null when no support sets were found or when
	 * rules handled instantiation, and isSingleCase and calculateGoodness read it.
	 */
	public Vector                     supportSets;	   			// Support sets gathered from the input
	public BNLite                 	  bnlite		 		= null; // The parent BNLite

	/**
	 * Filled only at the end of instantiate and only when input is non-null, keyed by each
	 * instance's node.
	 */
	public Hashtable          nodeStateHash	= new Hashtable();	// BNNode to BNNodeInstance hashtable
	/**
	 * Set by calculateCompleteness as the weighted sum of section contributions.
	 */
	public float              completeness	= 0.0f;  // How much of this template is filled in relative to total possible

	public boolean 			  instantiated = false;	
	/**
	 * Set only by create(BNCase).
	 */
	public BNCase             sourceBNCase          = null;

	public BNTemplate()
	{
		supportSets = null;
	}

	public BNTemplate(TypeConstant type)
	{
		super(type);
		supportSets = null;
	}

	/**
	 * Only word states among the input are copied into wordInputs, which getInput returns.
	 * instantiate must run first because it builds event, which the following steps index into.
	 */
	public BNTemplate(BNLite bn, Vector input)
	{
		super(bn.type);
		supportSets = null;
		bnlite = (BNLite) bn;
		classifier = bnlite;
		this.input = input;
		event = null;
		if (input != null)
		{
			Enumeration e = input.elements();
			while (e.hasMoreElements())
			{
				BNState state = (BNState)e.nextElement();
				if (state.isWord())
				{
					wordInputs = VUtils.add(wordInputs,state);
				}
			}

			instantiate();
			updateWithOneToOneMatches();
			assignSummaryState();
			wrapup();
		}
		else
		{
			// With null input only the empty node instances are built, so no summary state is
			// assigned and wrapup is not called.
			instantiate();
		}
	}

	
	/**
	 * Builds a template from the case's non-null word states, then discards whatever the
	 * instantiation chose and loads each node instance with exactly the case's non-null states for
	 * that node at probability 1.0. A case with no such word states yields an empty-input template
	 * from the network of its first state, so the case must hold at least one state or
	 * firstElement throws NoSuchElementException.
	 */
	public static Expression create(BNCase bncase)
	{
		Vector<BNState> input = null;
		
		Enumeration e = bncase.states.elements(); // BNState
		
		while (e.hasMoreElements())
		{
			BNState state = (BNState)e.nextElement();

			if (!state.isNull())
			{
				if (state.isWord())
				{	
					input = VUtils.add(input,state); // input will contain no null states
				}
			}
		}
		
		BNTemplate bnt = null;
		
		if (input != null) {
			bnt = (BNTemplate) BNTemplate.create(input);
		}	
		else{ // bncase is a null case
			bnt = new BNTemplate(((BNState)bncase.getStates().firstElement()).getBNLite(), null);
		}
				
		bnt.sourceBNCase = bncase;
		
		for (BNNodeInstance bni : bnt.event)
		{
			// A node with no matching non-null state in the case is left with null states.
			bni.states = null; // Remove dummy state instances
			for (BNState state : bncase.states)
			{
				// don't include null states
				if (!state.isNull() && bni.getNode().equals(state.getNode()))
				{
					BNStateInstance newsi = new BNStateInstance(state,1.0f);
					bni.addState(newsi);
				}
			}
		}

		// Must be recomputed because the states it was first computed from were just replaced.
		bnt.assignSummaryState();
		return bnt;
	}

	// --------------------------------------------------------------
	// 				static creation of BNTemplates from words
	// --------------------------------------------------------------

	public static Expression create(Vector states)
	{
		// The network is taken from the first state alone, so states must be non-empty.
		BNState state = (BNState) states.firstElement();

		return state.getBNNode().bnlite.createTemplate(states);
	}
	
	public Term getSummary()
	{
		// Null until a summary state has been assigned.
		return (summaryState != null) ? summaryState.state : null;
	}

	/**
	 * Returns wordInputs, the word-only subset gathered by the input constructor, not the full
	 * input; it is null for the other constructors.
	 */
	public Vector getInput()
	{
		return wordInputs;
	}
	
	// Update the bnlite event input set using lexical hints, and previous
	// caches of known examples of words with one roles.

	public void updateWithOneToOneMatches()
	{
		if (input != null)
		{
			Enumeration e = input.elements(); // BNState
			while (e.hasMoreElements())
			{
				BNState word = (BNState)e.nextElement(); // BNState
				if (!word.isStub())
				{
					Vector concepts = word.getOneToOneConcepts();

					concepts = null

					;
					BNState summary = DeterministicStateAssignments.findSummary(this);
					if (summary != null)
					{
						concepts = VUtils.add(concepts,summary);
					}

					if (concepts != null) // These concepts are more specific than the previous instantiation
					{
						Enumeration ce = concepts.elements();
						while (ce.hasMoreElements()) // BNState
						{
							BNState concept = (BNState)ce.nextElement();
							// event is indexed by node offset, so its order must match the offsets
							// set on the network's nodes.
							BNNodeInstance ni = (BNNodeInstance) event.elementAt(concept.getBNNode().offset);

							BNStateInstance si = ni.mostProbableState();
							if (si != null)
							{
								if (si.state == concept)
								{
									continue;
								}
							}
							ni.makeStatesLessProbable();
							BNStateInstance csi = (BNStateInstance)
										  VUtils.findIfMatchingFieldFirst(ni.states,"state",concept);
							if (csi != null)
							{
								csi.probability = 1.0f;
								ni.sort();
							}
							else
							{
								ni.addOrCreate(concept);
								ni.sort();
							}
						}
					}
				}
			}
		}
	}

	public BNTemplate reinstantiateWithStubs(Vector modifiers)
	{
		// Builds a new template through the type rather than changing this one; the true flag goes
		// to the type's instantiate together with the modifiers.
		return  (BNTemplate ) this.getType().instantiate(input,modifiers,true);
	}

	boolean instantiateWithRules()
	{
		// Returns true when the rules instantiated the template; instantiate falls back to support
		// sets only on false.
		return BNLiteTermInstantiationRules.instantiate(this);
	}

	public Vector gatherInstantiableStates() 
	{
		return gatherInstantiableStates(this.getDomain(), this.getInput());
	}
	
	/**
	 * Outside the pulmonary domain the words are narrowed by BNState.gatherInstantiableStates; in
	 * that domain, or when words is null, they are returned unchanged. domain must be non-null.
	 */
	public static Vector<BNState> gatherInstantiableStates(Domain domain, Vector words) {
		if ( (!domain.isPulmonaryDomain()) && (words != null) )
		{
			return BNState.gatherInstantiableStates(words);
		}
		return words;
	}
	
	void instantiateWithSupportSets()
	{
		supportSets = SupportSet.gatherDisjointSupportSets(gatherInstantiableStates(this.getDomain(), input),true,false);

		if (supportSets != null)
		{
			Enumeration e = supportSets.elements(); // SupportSet
			while (e.hasMoreElements())
			{
				SupportSet ss = (SupportSet)e.nextElement(); // SupportSet

				Enumeration se = ss.concepts.elements(); // BNStateInstance
				while (se.hasMoreElements())
				{
					// The test does not depend on the concept, so a single-stub set is skipped as
					// a whole whenever more than one input state exists.
					BNStateInstance si = (BNStateInstance)se.nextElement(); // BNStateInstance
						// Skip single stubs if we have other words
					if (ss.isSingleStub && 
						(input.size() > 1))
					{
						continue;
					}
					// A concept's weight is scaled by its set's weight, e.g. 0.8 in a set of 0.5
					// gives 0.4. A new instance gets 0.4; an existing one at 0.9 is multiplied
					// down to 0.36, so repeated support lowers rather than raises a state.
					float siprob = si.probability * ss.probability;

					BNState state = (BNState) si.state;
					BNNodeInstance bni = (BNNodeInstance) event.elementAt(state.getBNNode().offset);
					BNStateInstance esi = bni.findStateInstance(state);
					if (esi == null)
					{
						BNStateInstance newsi = (BNStateInstance) si.clone();
						newsi.probability = siprob;
						bni.addState(newsi);
					}
					else
					{
						esi.probability = esi.probability * siprob;
					}
				}
			}

			// The summary goes into the root instance at 1.0, overriding any weight it already
			// had.
			if (supportSets.size() == 1) // a single basic proposition may also have a summary proposition
			{
				SupportSet ss = (SupportSet) supportSets.firstElement();

				if (ss.summary != null)
				{
					BNNodeInstance bni = event.firstElement(); // BNNodeInstance
					BNStateInstance esi = bni.findStateInstance(ss.summary);
					if (esi == null)
					{
						BNStateInstance newsi = new BNStateInstance(ss.summary, 1.0f);
						bni.addState(newsi);
					}
					else
					{
						esi.probability = 1.0f;
					}
				}
			}
		}
	}

	
	/**
	 * Creates one node instance per network node in nodes order, which the offset indexing below
	 * relies on; event starts null in every constructor.
	 */
	public void instantiate()
	{
		Enumeration e = bnlite.nodes.elements();
		while (e.hasMoreElements())
		{
			BNNode node = (BNNode)e.nextElement();

			event = VUtils.add(event, new BNNodeInstance(node));
		}

		if (input != null)
		{
			Enumeration e2 = input.elements(); // BNState
			while (e2.hasMoreElements())
			{
				BNState state = (BNState)e2.nextElement();
				if (state.isSimpleWord())
				{
					hasWordInputs=true;
				}

				if (state.isNonStubWord())
				{
					hasNonStubWordInputs=true;
				}

				// Each input state enters its node at full probability before rules or support
				// sets adjust the candidates; states without a node are not placed.
				BNStateInstance si = new BNStateInstance(state,1.0f);
				if (state.getBNNode() == null)
				{
					int i=1;
				}
				else
				{
					BNNodeInstance bni = (BNNodeInstance) event.elementAt(state.getBNNode().offset);
					bni.states = VUtils.add(bni.states,si);
				}
			}

			if (!instantiateWithRules())
			{
				instantiateWithSupportSets();
			}

			// The hash and the sorting happen only with input, so null-input templates keep an
			// empty nodeStateHash and unsorted nodes.
			Enumeration e3 = event.elements(); // BNNodeInstance
			while (e3.hasMoreElements())
			{
				BNNodeInstance bni = (BNNodeInstance) e3.nextElement();
				nodeStateHash.put(bni.node,bni);
				if (bni.states != null)
				{
					Collections.sort(bni.states,new BNStateInstance.ProbabilitySorter());
				}
			}
		}
	}

	/**
	 * The summary comes from the root instance at index 0 and the topic head state from the index
	 * of the network's topic head node. When the root has no state, the first input state is asked
	 * to assign the summary instead.
	 */
	public void assignSummaryState()
	{
		BNNodeInstance root = (BNNodeInstance) event.firstElement(); // 0 is root
		summaryState = root.mostProbableState();
		BNNodeInstance topicHeadNode = (BNNodeInstance) event.elementAt(bnlite.getTopicHeadNode().getIndex());
		topicHeadState = topicHeadNode.mostProbableState();

		if (summaryState == null)
		{
			if (input != null)
			{
				BNState state = (BNState) input.firstElement();
				state.assignTemplateSummaryState(this);
			}
		}
	}

	/**
	 * Fills concept nodes left without states from root states above 0.5, exactly 0.5 excluded,
	 * using the concepts of each root state's support set. Weights accumulate, e.g. root 0.9 with
	 * concept 0.5 adds 0.45, and a second root state 0.6 with concept 0.5 adds 0.3, giving 0.75.
	 */
	void downwardInstantiate()
	{
		// get unfilled
		Vector unfilled = null; // BNNodeInstance
		Enumeration e = event.elements(); // BNNodeInstance
		while (e.hasMoreElements())
		{
			BNNodeInstance bni = (BNNodeInstance) e.nextElement();
			if (bni.states == null)
			{
				if (bni.getNode().isConcept()) // Don't update concepts that should not show up in top-level states
				{
					unfilled = VUtils.add(unfilled,bni);
				}
			}
		}

		if (unfilled != null)
		{
			BNNodeInstance root = (BNNodeInstance) event.firstElement();
			Enumeration e2 = root.states.elements(); // BNStateInstance
			while (e2.hasMoreElements())
			{
				BNStateInstance si = (BNStateInstance)e2.nextElement(); // BNStateInstance
				if (si.probability > 0.5f)
				{
					// Root states without a support set contribute nothing.
					SupportSet ss = SupportSet.getSupportSet(VUtils.listify(si.state));
					if (ss == null) continue;
					Enumeration se = ss.concepts.elements(); // BNStateInstance
					while (se.hasMoreElements())
					{
						BNStateInstance csi = (BNStateInstance)se.nextElement(); // BNStateInstance
						float siprob = si.probability * csi.probability;

						BNState state = (BNState) csi.state;
						// Only nodes on the unfilled list are updated; nodes that already had
						// states keep them unchanged.
						BNNodeInstance bni = BNNodeInstance.findByNode(unfilled,state.getBNNode());
						if (bni != null)
						{
							BNStateInstance esi = bni.findStateInstance(state);
							if (esi == null)
							{
								BNStateInstance newsi = (BNStateInstance)csi.clone();
								newsi.probability = siprob;
								bni.addState(newsi);
							}
							else // take cumulative joint probability
							{
								esi.probability += siprob;
							}
						}
					}
				}
			}
		}
	}

	// The case-dependent terms (*term) need to be instantiated

	public void augmentInstantiation()
	{
		if (input != null)
		{
			Enumeration e = input.elements(); // BNState
			while (e.hasMoreElements()) // Roots
			{
				BNState word = (BNState)e.nextElement();
				if (word.isWord())
				{
					if (word.caseDependentConceptInstances == null)
					{
						String cname = "*" + word.name;
						Enumeration ne = word.getBNNode().ancestors.elements();
						while (ne.hasMoreElements())
						{
							BNNode cnode = (BNNode)ne.nextElement();
							BNNodeInstance bni = (BNNodeInstance) event.elementAt(cnode.offset);
							BNStateInstance csi = bni.mostProbableState();
							BNState state = (csi != null) ? (BNState) csi.state : null;
							if ((csi == null) || state.isNull())
							{
								BNState cstate = BNState.findByName(cnode,cname);
								if (cstate != null)
								{
									bni.addOrCreate(cstate);
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void setValid(boolean isValid)
	{
		this.isValid = isValid;
	}

	public boolean isValid()
	{
		return isValid;
	}

	/**
	 * True for empty input, for the dental domain, for a type named "date", or when a non-null
	 * summary exists and the input holds a head or holds a stub while reinterpretation with stubs
	 * is enabled.
	 */
	public boolean isComplete()
	{
		if (input == null) return true;
		if (this.getDomain().isDentalDomain()) {
			return (true);
		}
		
		if ( hasSummary() &&
			 (hasHead() || 
			 (hasStub() && ParseInterpretation.isReinterpretWithStubs())
			 ))
		{
			return true;
		}
		else if ("date".equals(this.getType().getName())) { // for the date template
			return (true);
		}
		else return false;
	}
	
	/**
	 * hasStub, hasTopic and hasHead all scan input, not wordInputs, and are false when input is
	 * null.
	 */
	public boolean hasStub()
	{
		if (!isEmpty())
		{
			Enumeration e = input.elements(); // BNState
			while (e.hasMoreElements())
			{
				BNState state = (BNState)e.nextElement();
				if (state.isStub())
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasTopic()
	{
		if (!isEmpty())
		{
			Enumeration e = input.elements(); // BNState
			while (e.hasMoreElements())
			{
				BNState state = (BNState)e.nextElement();
				if (state.node.isTopic())
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasHead()
	{
		if (!isEmpty())
		{
			Enumeration e = input.elements(); // BNState
			while (e.hasMoreElements())
			{
				BNState state = (BNState)e.nextElement();
				if (state.node.isHead())
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasSummary()
	{
		if (summaryState == null)
		{
			return false;
		}

		// A summary whose state is the null state counts as missing.
		if (((BNState)((BNStateInstance)summaryState).state).isNull())
		{
			return false;
		}

		return true;
	}

	public boolean isEmpty()
	{
		if (input == null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * For example a support set factor of 0.6 and summary probability of 0.8 give 0.5·0.6 +
	 * 0.5·0.8 = 0.7. Templates that are invalid or have no summary score 0, and the completeness
	 * field is updated as a side effect.
	 */
	public void calculateGoodness()
	{
		// Goodness averages the support set factor and the summary state probability

		goodness = 0.0f;

		if (isValid() && (summaryState != null))
		{
			calculateCompleteness();
			float summaryStateProbability = ((BNStateInstance)summaryState).probability;

			float supportSetFactor = SupportSet.calculateGoodness(supportSets);


			goodness = 0.5f * supportSetFactor + 0.5f * summaryStateProbability;
		}
	}

	/**
	 * Each section adds its weight times 1.0 when the input holds its head and modifiers, 0.5 for
	 * the head alone, else 0; sections weighted 0.6 and 0.4, the first full and the second
	 * head-only, give 0.6 + 0.2 = 0.8. A network without sections gives 0.
	 */
	private void calculateCompleteness()
	{
		float rv = 0.0f;

		if (bnlite.sections != null)
		{
			Enumeration e = bnlite.sections.elements(); // BNLite.Section
			while (e.hasMoreElements())
			{
				BNLite.Section s = (BNLite.Section)e.nextElement();
				boolean hashead = s.inputContainsHead(input);
				boolean hasmods = s.inputContainsModifiers(input);

				// Contribution factor from this section

				float factor = ((hashead && hasmods) ? 1.0f : ((hashead) ? 0.5f : 0.0f));
				rv = rv + (factor * s.weight);
			}
		}

		completeness = rv;
	}

	/**
	 * Each state of this input whose node name matches any state in the other input adds 2,
	 * counted once per state; the sum is divided by both input sizes. Two of two states matching
	 * against three gives 4 / 5 = 0.8, and identical inputs give 1. Only this side is scanned, so
	 * the result is not symmetric.
	 */
	public float calculateSimilarity(ClassifierTemplate template2)
	{
		// Measure number of common heads x 2
		// Must share the same abstract type

		if ((input != null) && (template2.input != null) &&
			TypeConstant.sameAbtractType(this.getType(),template2.getType()))
		{
			float same = 0.0f;
			Enumeration e1 = input.elements(); // BNState
			outer:
			while (e1.hasMoreElements())
			{
				BNState state1 = (BNState)e1.nextElement();
				Enumeration e2 = template2.input.elements(); // BNState
				while (e2.hasMoreElements())
				{
					BNState state2 = (BNState)e2.nextElement();
					if (state1.getBNNode().getName().equals(state2.getBNNode().getName()))
					{
						same=same+2.0f;
						continue outer;
					}
				}
			}
			
			float similarity = new Float(same) / new Float(input.size() + template2.input.size());
			return similarity;
		}

		return 0.0f;
	}
	
	public boolean hasCompleteInput() {
		return (true);
	}
	
	/**
	 * True only when exactly one support set was gathered.
	 */
	public boolean isSingleCase()
	{
		if ((supportSets != null) && (supportSets.size() == 1))
		{
			return true;
		}
		return false;
	}

	// Give all the properties

	public String toString()
	{
		String str = "[" + bnlite.type + ":" + summaryState;

		str = str + ( "(" + input + ")" );
		str = str + "]";
		return str;
	}

	/**
	 * Shows the first input state that the parse maps to a user object; if none does, falls back
	 * to input=summary.
	 */
	public String toString(Parse parse)
	{
		boolean userObjectFound = false;
		String str = "";
		if (input != null)
		{
			Enumeration e = input.elements(); // BNState
			while (e.hasMoreElements())
			{
				BNState state = (BNState)e.nextElement();
				Object uo = parse.getStateUserObject(state);
				if (uo != null)
				{
					userObjectFound=true;
					str = str + "[" + uo + "]";
					break;
				}
			}
		}

		if (!userObjectFound)
		{
			str = input + "=" + summaryState;

		}

		return str;
	}


	/**
	 * Prefers the summary state's own summary string, otherwise shows the raw input between bars.
	 */
	public String toSummaryString()
	{
		String str;

		if (summaryState != null) {
			BNState bnstate = (BNState)(((BNStateInstance)summaryState).state);
			str = bnstate.toSummaryString();
		} else {
			str = "|" + input + "|";
		}

		return str;
	}

	// Give the concepts etc for this term
	public String toContentString(Parse parse)
	{
		// Lists each node whose most probable state exists and is not null, adding the parse's
		// user object when there is one.
		String str = ("[" + bnlite.type + "=");

		Enumeration e = event.elements(); // BNNodeInstance
		while (e.hasMoreElements())
		{
			BNNodeInstance ni = (BNNodeInstance)e.nextElement();
			BNStateInstance si = ni.mostProbableState();
			BNState state = (si != null) ? (BNState) si.state : null;
			if ((si != null) && (!(state.isNull())))
			{
				str = str + ni.node + "=" +  si;

				Object uo = parse.getStateUserObject(state);
				if (uo != null)
				{
					str = str + "<" + uo + ">";
				}
			}
		}

		str = str + "]";
		return str;
	}

	//  -----------------------------------------------------

	public Expression unify(Expression e1, Expression e2)
	{
		Term t1 = (Term)e1;
		Term t2 = (Term)e2;

		if (e1.equals(e2))
		{
			return e1;
		}

		if (!Term.sameType(t1,t2))
		{
			return mostSpecific(t1,t2);
		}

		if (t1.isEmpty())
		{
			return t2;
		}

		if (t2.isEmpty())
		{
			return t1;
		}

		if (t1 instanceof BNTemplate && t2 instanceof BNTemplate) // for the production rules where unify is used
		{
			BNTemplate b1 = (BNTemplate) t1;
			BNTemplate b2 = (BNTemplate) t2;
			BNTemplate template = unifyStatesByType(b1,b2);
			if (template != null) return template;
			
			Vector input = combineInputs(b1,b2); // summary states still not set!
			if (input != null)
			{
				return b1.bnlite.createTemplate(input);
			}
		}

		return null;
	}

	// For state-type templates, combine the two summary states:
	// equal states are kept, otherwise *absent wins over *possible,
	// which wins over *present.
	
	public BNTemplate unifyStatesByType(BNTemplate t1, BNTemplate t2)
	{
		BNTemplate result = null;

		if (t1.getType().isState())
		{
			BNState summary1 = (BNState) t1.getSummary();
			BNState summary2 = (BNState) t2.getSummary();
			BNState newState = null;
			if (summary1.equals(summary2)){
				newState = summary1;
			}
			else if ("*absent".equals(summary1.getName()) || "*absent".equals(summary2.getName()))
			{
				newState = BNState.findFirstStateByName("*absent");
			} else if ("*possible".equals(summary1.getName()) || "*possible".equals(summary2.getName()))
			{
				newState = BNState.findFirstStateByName("*possible");
			} else { 
				newState = BNState.findFirstStateByName("*present");
			}
			
			if (newState != null)
			{
				Vector input = SetUtils.union(t1.input,t2.input);
				if (input != null)
				{
					result = (BNTemplate) t1.bnlite.createTemplate(input);
					// Set after createTemplate so it replaces the summary the rebuilt template
					// computed for itself.
					result.summaryState = new BNStateInstance(newState, 1.0f); // assign an instantiation state, without do rules/supportsets
				}
				
			}
		}
		return result;
	}
	
	public Term getSource()
	{
		// Falls back to the template itself when no source was recorded.
		if (source != null)
		{
			return source;
		}
		return this;
	}

	public Vector combineInputs(BNTemplate bni1, BNTemplate bni2)
	{
		return bni1.combineInputs(bni1.input,bni2.input);
	}

	// Collect all words and remove states with the same node address
	public Vector combineInputs(Vector v1, Vector v2)
	{
		if (v1 == null) return v2;
		if (v2 == null) return v1;

		  	// The inputs are the union of the two without redundancy
		v1 = new Vector(v1);
		Vector v = VUtils.appendIfNot(v1,v2);

		Vector combinedInputs = new Vector(v);

			// Prune out non-slottable cases (TODO: put in parse descr graph filter)

		for (int i=0; i<v.size(); i++) // BNState
		{
			BNState state1 = (BNState) v.elementAt(i);
			for (int j=i+1; j < v.size(); j++)
			{
				BNState state2 = (BNState) v.elementAt(j);

				if (!canSlotStatesTogether(state1,state2))
				{
					if (state1.canIgnoreInParse())
					{
						combinedInputs.remove(state1);
					}
					else if (state2.canIgnoreInParse())
					{
						combinedInputs.remove(state2);
					}
					else
					{
						return null;
					}
				}
			}
		}

		if (combinedInputs.isEmpty())
		{
			combinedInputs=null;
		}

		return combinedInputs;
	}

	/**
	 * Any null state, node or type gives false. Otherwise the only conflict is two distinct states
	 * on the same node, outside the network named "surface", of a non-state type, on a node not
	 * permitting multiple instantiation, that are not interchangeable.
	 */
	static boolean canSlotStatesTogether(BNState state1, BNState state2)
	{
		if ((state1 != null) && (state2 != null))
		{
			if ((state1.getBNNode() != null) && (state2.getBNNode() != null))
			{
				if ((state1.getType() != null) && (state2.getType() != null))
				{
					if (!state1.equals(state2))
					{
						if (state1.getBNNode().equals(state2.getBNNode())) // same basic proposition
						{
							if (!(((BNLite) state1.getBNNode().bnlite).name.equals("surface")))
							{
								if (!state1.getType().isState())
								{
									if (!state1.getBNNode().permitMultipleInstantiation)
									{
										if (!state1.isInterchangeable(state2)) // A pool list
										{
											return false;
										}
									}
								}
							}
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	  
	/**
	 * For each template among the sources that has a summary, looks at the stub nodes of the
	 * summary's node that belong to the given network and collects the state there with the same
	 * name as the summary. Non-template sources are skipped; null arguments give null.
	 */
	public static Vector gatherStubInputs(BNLite bnlite, Vector sources)
	{
		Vector inputs = null; // BNState

		if ((bnlite == null) || (sources == null)) return inputs;

		Enumeration e = sources.elements(); // parseTerm
		while (e.hasMoreElements())
		{
			Term term = (Term)e.nextElement();
			if (!(term instanceof BNTemplate)) continue;
			BNTemplate bni = (BNTemplate)term;
			BNStateInstance summaryState = (BNStateInstance)bni.summaryState;
			if (summaryState != null)
			{
				BNState state = (BNState)summaryState.state;
				if (state != null)
				{
					if (state.getBNNode().stubNodes != null)
					{
						Enumeration se = state.getBNNode().stubNodes.elements(); // BNNode
						while (se.hasMoreElements())
						{
							BNNode targetnode = (BNNode)se.nextElement();
							if (bnlite.equals(targetnode.bnlite))
							{
								BNState targetstate = BNState.findByName(targetnode,
									((BNState)bni.summaryState.getBNState()).name);
								if (targetstate != null)
								{
									inputs = VUtils.add(inputs,targetstate);
								}
							}
						}
					}
				}
			}
		}
		return inputs;
	}

	/**
	 * Requires the exact class, so subclasses never match, and then the same network.
	 */
	public boolean sameType(Term t)
	{
		if (BNTemplate.class.equals(t.getClass()))
		{
			BNTemplate bnt = (BNTemplate)t;
			return bnlite.equals(bnt.bnlite);
		}
		return false;
	}

	// -------------------------------------------------------------

	public static void processSentenceList(BNLite net)
	{
		String[] sentence = new String[23];

		sentence[0] = "Fine interstitial edema";
		sentence[1] = "cardiac size upper normal";
		sentence[2] = "Trachea is at the midline";
		sentence[3] = "No change in pulmonary findings";
		sentence[4] = "THORACIC AORTA PARTIALLY CALCIFIED";
		sentence[5] = "HEALED RIB FRACTURE LOWER LIMITS OF THE RIGHT HEMITHORAX";
		sentence[6] = "right hemidiaphragm is elevated";
		sentence[7] = "Cardiac size slightly enlarged";
		sentence[8] = "no pulmonary changes";
		sentence[9] = "NO ACUTE PULMONARY ABNORMALITY";
		sentence[10] = "Heart size slightly enlarged";
		sentence[11] = "Left ventricle prominent";
		sentence[12] = "Thoracic aorta tortuous";
		sentence[13] = "Left lung clear";
		sentence[14] = "suprahilar mass density";
		sentence[15] = "ABNORMAL OPACIFICATION OF THE RIGHT PERIHILAR REGION";
		sentence[16] = "ENLARGEMENT OF THE SUPERIOR VENA CAVA";
		sentence[17] = "NO CHANGE IN APPEARANCE OF CARDIAC SILHOUETTE";
		sentence[18] = "Heart size is mildly enlarged";
		sentence[19] = "Lung volumes are low";
		sentence[20] = "lungs are clear";
		sentence[21] = "The heart remains enlarged";
		sentence[22] = "Improved lung volumes";

		for (int i=0; i<sentence.length; i++)
		{
			String str = sentence[i];
			str = str.toLowerCase();
			if (str == null) continue;

			Vector words = StrUtils.stringList(str,' ');
			if (words == null) continue;

			Vector states = BNState.findByNames(net,words);
			if (states == null) continue;

			Collections.sort(states,new BNState.NameSorter());

			BNTemplate bni = (BNTemplate) net.createTemplate(states);
			System.out.println("\nSentence=" + str);
			System.out.println(bni);
		}
	}

	// -------------------------------------------------------------

	public static void useKeyboardInterface(BNLite net)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String str = "";
			boolean quit = false;
			while (!quit)
			{
				System.out.print("Words> ");

				str = in.readLine();
				if ("quit".equals(str)) break;


				if (str == null) continue;
				if (str.length() > 1)
				{
					str = str.toLowerCase();

					if (str == null) continue;

					Vector words = StrUtils.stringList(str,' ');
					if (words == null) continue;

					Vector states = BNState.findByNames(net,words);
					if (states == null) continue;

					Collections.sort(states,new BNState.NameSorter());

					BNTemplate bni = (BNTemplate) net.createTemplate(states);
					System.out.println("Support sets: " + bni.supportSets);
					System.out.println(bni);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	public BNLite getBNlite() {
		return bnlite;
	}

	public void setBNlite(BNLite bnlite) {
		this.bnlite = bnlite;
	}

	public BNCase getSourceBNCase() {
		return sourceBNCase;
	}
	
	
}
