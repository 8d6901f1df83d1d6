package onyx.function.classifier.conceptmodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.document.document.Sentence;
import onyx.function.classifier.Classifier;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierTemplate;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.umls.CUIStructure;
import onyx.function.classifier.umls.UMLSStructures;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.VUtils;

/***************************************************************************
 * This class represents a concept tree that is rooted at a BNTemplate. It consists of a root term
 * and outEdges that connect that root to other sub-trees.
 **************************************************************************/
public class BNTree extends ClassifierTree
{
	public Vector sigVector = null;
	public CUIStructure CUIPhrase = null; // a UMLS CUI Phrase that covers the tree's input states

	public Vector<BNState> allNonStubInputStates = null; // sorted non-stub BNStates that serve as input states for this BNTree
	public static int indentation = 0;

	static BNTree staticBNTree = new BNTree();

	public BNTree()
	{
	}
	
	public BNTree(BNTemplate bni)
	{
		super(bni);
		// doInit runs before wrapup, so the input states and CUI phrase are already set when
		// wrapup runs.
		doInit();
		wrapup();
	}

	public BNTree(Term term, Vector sentences)
	{
		super(term,sentences);
		doInit();
		wrapup();
		storeViaPartialKey();
	}

	public BNTree(GraphEdge edge)
	{
		super(edge);
		doInit();
		wrapup();
		storeViaPartialKey();
	}

	/**
	 * Create and return a vector of BNTrees that store the relationships in 
	 * the BNCaseGroup group. Returns null if any root term is not a BNCase.
	 */
	static public Vector<ClassifierTree> create(BNCaseGroup group)
	{
		Vector<ClassifierTree> trees = null;
		if (group.getSentences() != null)
		{
			Vector roots = RelSent.findRootTerms(group.getSentences());
			// Every root is checked before any tree is built, so a non-BNCase root yields null
			// rather than a partly filled vector. If there are no sentences, null is returned as
			// well.
			for (Object o : roots) 
			{
				if (!(o instanceof BNCase))
					return null;
			}
			for (Object o : roots) 
			{
				BNCase root = (BNCase)o;
				BNTree newtree = create(root,group.getSentences());
				trees = VUtils.add(trees,newtree);
			}
		}
		return trees;
	}
	
	/**
	 * Return an BNTree that stores the relationships between root and
	 * sentences. BNTrees created this way are atomic--i.e., they can be either all
	 * instantiated or all rejected.
	 * <p>
	 * The format of a BNTree is (root (e1 tree1) ... (eN treeN)) where eI is
	 * one of the RelSent edges and treeI is one of the spanning trees for the
	 * remaining relations where the root term is the modifier.
	 * <p>
	 * This method constructs this spanning tree and returns it, recursively.
	 */
	static public BNTree create(BNCase root, Vector<RelSent> sentences)
	{
		BNTemplate sterm = (BNTemplate) BNTemplate.create(root);
		Vector<RelSent> v = VUtils.findIfMatchingField(sentences,"subject",root);	// Find all RelSent's whose subject is the root
		Vector<GraphEdge> edges = null;
		if (v != null)
		{
			for (Iterator<RelSent> es = v.iterator(); es.hasNext();)
			{
				RelSent rs = es.next();
				if ((rs.getModifier() instanceof BNCase) && (rs.getSubject() instanceof BNCase))
				{								// The modifier in the RelSent is a BNCase
					BNTree modifier = create((BNCase)rs.getModifier(), sentences);
					// The edge is created without a subject. reinstantiateWithStubs later
					// recreates modifier edges with this tree as their subject.
					GraphEdge edge = (GraphEdge) GraphEdge.create(rs.getTypeRelSent(),null,modifier);							
					edges = VUtils.add(edges,edge);
					continue;
				}
				// A single RelSent whose subject or modifier is not a BNCase rejects the whole
				// tree. This is what keeps trees built this way atomic.
				return null;
			}
		}
		// staticBNTree only serves as a receiver for the instance create call from this static
		// context. It was built with the no-arg constructor, so it has no term or input states of
		// its own.
		BNTree stree = (BNTree)staticBNTree.create(sterm,edges,false);
		return stree;		
	}

	static public ClassifierTree create(Vector states)
	{
		return Classifier.getClassifier(states).createTree(states);
	}
	
	/**
	 * Collects the tree's input states and looks up a covering CUI phrase.
	 */
	public void doInit()
	{
		getAllInputStates();
		getCUIPhrase();
	}

	public Vector unifyTrees(ClassifierTree tree1, ClassifierTree tree2)
	{
		Vector newtrees = null;
		ClassifierTree newtree = null;
		if (tree1.sameType(tree2))	// same root term type
		{
			newtree = tree1.unifySameTypes(tree1,tree2);
			if (newtree != null)
				newtrees = VUtils.listify(newtree);
		}
		else if (tree1.getType().isSubsumedBy(tree2.getType()))	// different root term type
		{
			// tree1 is the narrower type, so tree2 is specialized down to it before the same-type
			// unification.
			ClassifierTree newtn = tree2.specialize(tree1.getType());
			newtree = tree1.unifySameTypes(tree1, newtn);
			if (newtree != null)
				newtrees = VUtils.listify(newtree);
		}
		else 
		{
			if (tree2.getType().isSubsumedBy(tree1.getType()))	// different root term type
			{
				ClassifierTree newtn = tree1.specialize(tree2.getType());
				// tree2 goes first here because it is the narrower type and tree1 has been
				// specialized to match it.
				newtree = tree1.unifySameTypes(tree2, newtn);
				if (newtree != null)
					newtrees = VUtils.listify(newtree);
			}										
			else
				newtrees = tree1.unifyDifferentTypes(tree1,tree2);
		} 
		return newtrees;
	}

	public void getCUIPhrase()
	{
		Vector<BNState> inputStates = getAllNonStubInputStates();
		CUIStructure cp = UMLSStructures.getUMLSStructures().getCoveringCUIStructure(inputStates);
		// An incomplete or missing covering structure leaves CUIPhrase unchanged.
		if (cp != null && cp.isComplete())
		{
			this.CUIPhrase = cp;
		}
	}
	
	public BNTemplate getToothLocation()
	{
		// The first location-typed BNTemplate in allTerms order is returned, and null if there is
		// none.
		for (Enumeration e = allTerms.elements(); e.hasMoreElements();)
		{
			Term term = (Term) e.nextElement();
			if (term instanceof BNTemplate)
			{
				BNTemplate bni = (BNTemplate) term;
				if (bni.getType().isLocation())
					return bni;
			}
		}
		return null;
	}
	
	
	public Vector getAllNonStubInputStates()
	{
		// The result is cached only when at least one non-stub state exists. With none, the terms
		// are scanned again on every call and null is returned.
		if (allNonStubInputStates == null)
		{
			Vector states = null;
			for (Enumeration e = allTerms.elements(); e.hasMoreElements();)
			{
				Object o = e.nextElement();
				if (o instanceof ClassifierTemplate)
				{
					ClassifierTemplate template = (ClassifierTemplate) o;
					if (template.getInput() != null && template instanceof BNTemplate)
					{
						BNTemplate bni = (BNTemplate)template;
						if (bni.getInput() != null)
						{
							for (BNState state : (Vector<BNState>)bni.getInput())
							{
								if (state.isStub() == false)
									states = VUtils.add(states, state);
							}
						}
					}
				}
			}
			if (states != null)
			{
				// Sorting by BNState.NameSorter makes the order independent of the order of the
				// terms.
				Collections.sort(states,new BNState.NameSorter());
				allNonStubInputStates = states;
			}
		}
		return allNonStubInputStates;
	}
	
	/**
	 * Rebuilds this BNTree by recursively reinstantiating its modifier subtrees and
	 * reinstantiating the root term's type with the resulting terms. Returns this tree
	 * if it has no out edges or its term is not a BNTemplate, and null if the new
	 * subject is not valid.
	 */
	public BNTree reinstantiateWithStubs(boolean attop)
	{
		BNTree newtree = null;
		if ((getTerm() instanceof BNTemplate) && outEdges != null)
		{
			Vector newedges = new Vector(0);
			Vector newterms = new Vector(0);
			for (Enumeration e = outEdges.elements(); e.hasMoreElements();)
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				if (edge.getModifier() instanceof BNTree)
				{
					BNTree modifier = (BNTree) edge.getModifier();
					// Subtrees are always rebuilt with attop true. Only this call's own
					// instantiation uses the caller's value.
					BNTree newmodifier = modifier.reinstantiateWithStubs(true);
					if (newmodifier == null)
						return null;
					newterms.add(newmodifier.term);
					GraphEdge newedge = (GraphEdge) GraphEdge.create(edge.getTypeRelSent(), this, newmodifier);
					newedges.add(newedge);
				}
				else
				{
					newedges.add(edge);
				}
			}
			Vector input = null;
			if (term instanceof BNTemplate)
			{
				BNTemplate bni = (BNTemplate) term;
				input = bni.input;
			}
			ObjConstant newsubject = term.getType().instantiate(input,newterms,attop);
			// An invalid instantiated subject makes the method return null instead of this tree.
			if (newsubject.isValid())
				newtree = (BNTree) create(newsubject,newedges,true);
		}
		else
		{
			newtree = this;
		}
		return newtree;
	}

	public Term getSummary()
	{
		return term.getSummary();
	}

	public Vector getInput()
	{
	 	// This returns the root template's wordInputs, not its input states. The cast requires the
	 	// root term to be a BNTemplate.
	 	return ((BNTemplate) term).wordInputs;
	}
	
	public String toString()
	{
		String str = "";
		str += term.toString();
		if (outEdges != null)
		{
			for (Enumeration e = outEdges.elements(); e.hasMoreElements();)
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				// The shared static indentation is raised only while one edge is rendered and then
				// restored, so the net change is zero.
				increaseIndent(4);
				str += "\n" + edge.toSummaryString();
				increaseIndent(-4);
			}
		}
		if (CUIPhrase != null)
			str += "<" + CUIPhrase.CUI +">";
		return str;
	}

	public String toSummaryString()
	{
		String str = term.toSummaryString();
		if (CUIPhrase != null)
			str += "<" + CUIPhrase.CUI +">";
		return str;
	}

	public String toContentString(Parse parse)
	{
		String str = "";
		if (term instanceof BNTemplate)
			str += ((BNTemplate)term).toString(parse);
		else
			str += term.toString();
		if (outEdges != null)
		{
			for (Enumeration e = outEdges.elements(); e.hasMoreElements();)
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				increaseIndent(4);
				str +=  "\n" + edge.toContentString(parse);
				increaseIndent(-4);
			}
		}
		if (CUIPhrase != null)
			str += "<" + CUIPhrase.CUI +">";
		return str;
	}
	
	public String toXML(Sentence sentence, int depth)
	{
		String str = "\n" + getXMLPadding(depth);
		str += "<concept name=";
		BNTemplate template = (BNTemplate)term;
		str += "\"" + ((ClassifierState) template.summaryState.state).name.toString() + "\">";
		str += "\n" + getXMLPadding(depth+1) + "<state name=\"" + getCOEState(sentence) + "\"/>";
		str += "\n" + getXMLPadding(depth) + "</concept>";
		return str;
	}
	
	private String getXMLPadding(int depth)
	{
		String str = "";
		// Each depth level adds four spaces, so depth 2 gives eight.
		for (int i=0; i<depth; i++)
			str += "    ";
		return str;
	}
	
	private String getCOEState(Sentence sentence)
	{
		String statename = null;
		// If several state modifiers are present, the last one in edge order wins.
		if (outEdges != null && getType().isCondition())
		{
			for (Enumeration e = outEdges.elements(); e.hasMoreElements();)
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				if (edge.getModifier().getType().isState())
				{
					BNTemplate template = (BNTemplate)((BNTree)edge.getModifier()).term;
					statename = ((ClassifierState) template.summaryState.state).name.toString();
				}
			}
		}
		// The historical check comes first, so a historical header outranks an absent state. A
		// null statename falls through to acute, because equals is called on the literals.
		if (sentence.header.isHistorical() || "*old".equals(statename) || "*chronic".equals(statename))
			return "historical";
		else if ("*absent".equals(statename))
			return "absent";
		return "acute";
	}
	
	/**
	 * Return true if the BNTree is complete, i.e., all the BNTemplates within it are complete.
	 */
	public boolean isComplete()
	{
		// A tree with no BNTemplate terms counts as complete.
		for (Enumeration e = allTerms.elements(); e.hasMoreElements();)
		{
			Term term = (Term) e.nextElement();
			if (term instanceof BNTemplate)
			{
				BNTemplate template = (BNTemplate)term;
				if (template.isComplete() == false)
					return false;
			}
		}
		return true;
	}

	/**
	 * Checks sentence consistency, edge validity, template completeness and stitch validity,
	 * sets the tree's validity and returns null if valid, otherwise an error message.
	 */
	public Object validate()
	{
		boolean sentencesAreConsistent = true;
		boolean isvalid = true;
		boolean isStitchValid = true;
		boolean edgesAreValid = true;
		boolean termsAreComplete = true;
		
		if (getOutEdges() != null)
		{
			sentencesAreConsistent = RelSent.isConsistent(getSentences());
			for (Enumeration e = getOutEdges().elements(); e.hasMoreElements();)
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				if (edge.isValid() == false)
				{
					edgesAreValid = false;
				}
			}
			for (Enumeration e = getAllTerms().elements(); e.hasMoreElements();) 
			{
				Term term = (Term) e.nextElement();
				if (term instanceof BNTemplate)
				{
					BNTemplate template = (BNTemplate)term;
					if (template.isComplete() == false)
						termsAreComplete = false;
					if (StitchValidations.isStitchComplexTermValid(term) == false)
						isStitchValid = false;
				}
			}
		}
		else
		{
			// A tree without out edges gets only the single-term stitch check. The sentence, edge
			// and completeness flags stay true.
			isStitchValid = StitchValidations.isStitchSingleTermValid(term);
		}
		// When allTreesAreValid is set, it overrides every check above.
		if (allTreesAreValid)
			isvalid = true;
		else
			isvalid = term.isValid() && termsAreComplete && edgesAreValid && isStitchValid && sentencesAreConsistent;
		setValid(isvalid);
		// Null means the tree is valid.
		return isvalid ? null : "Invalid BNTree";
	}

	/**
	 * This method calculates the "goodness" of an BNTree.  
	 * For multi-term trees the score averages the word co-occurrence probability of the
	 * input states with the mean goodness of the BNTemplates in the tree.
	 */
	public void calculateGoodness()
	{
		// When allTreesAreValid is set, the score is always 1.0 and the template scores are
		// ignored.
		if (allTreesAreValid)
		{
			goodness = 1.0f;
			return;
		}
		// This local shadows the field until the final assignment. A single-term tree whose term
		// is not a BNTemplate keeps 1.0.
		float goodness = 1.0f;
		if (allTerms.size() > 1)
		{
			float interTemplateScore = BNCaseGroup.getWordCooccurrenceProbability(allInputStates);
			float templateScore = 0.0f;
			float numTemplates = 0.0f;
			for (Enumeration e = allTerms.elements(); e.hasMoreElements();)
			{
				Object o = e.nextElement();
				if (o instanceof BNTemplate)
				{
					BNTemplate template = (BNTemplate)o;
					numTemplates += 1.0f;
					templateScore += template.goodness;
				}
			}
			templateScore /= numTemplates;
			// For example, interTemplateScore 0.4 and templates scoring 0.8 and 0.6 give a mean of
			// 0.7, so goodness is 0.5*0.4 + 0.5*0.7 = 0.55.
			goodness = 0.50f * interTemplateScore + 0.50f * templateScore;
		}
		else
		{
			if (term instanceof BNTemplate)
			{
				BNTemplate template = (BNTemplate)term;
				goodness = (template.goodness);
			}
		}
		this.goodness = goodness;
	}

	public static Vector findUnifiableSubtrees(Vector trees, TypeConstant type)
	{
		Vector strees = null;
		if (trees != null)
		{
			for (Enumeration e = trees.elements(); e.hasMoreElements();)
			{
				BNTree tree = (BNTree) e.nextElement();
				BNTree stree = tree.findUnifiableSubtree(type);
				if (stree != null)
					strees = VUtils.add(strees, stree);
			}
		}
		return strees;
	}

	public BNTree findUnifiableSubtree(TypeConstant type)
	{
		BNTree stree = null;
		// The search is depth-first and returns this tree before any subtree. After that, the
		// first match in edge order wins.
		if (Term.typesAreUnifiable(this, type))
			return this;
		if (outEdges != null)
		{
			for (Enumeration e = outEdges.elements(); e.hasMoreElements();)
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				// Every modifier is assumed to be a BNTree.
				BNTree modifier = (BNTree) edge.getModifier();
				stree = modifier.findUnifiableSubtree(type);
				if (stree != null)
					return stree;
			}
		}
		return null;
	}


	/**
	 * Set the indent value in BNTree.
	 */
	public static void setIndent(int indent)
	{
		BNTree.indentation = indent;
	}

	/**
	 * Increment the indent value in BNTree.
	 */
	public static void increaseIndent(int indent)
	{
		BNTree.indentation += indent;
	}


}
