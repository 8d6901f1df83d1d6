/*
 * Builds classifier trees whose nodes hold BNTemplate terms joined by GraphEdge relations, either
 * from a BNCaseGroup's RelSents or through the inherited constructors. The static create methods
 * start at each root case and recurse through subject-to-modifier sentences to build subtrees. A
 * built tree can be validated, scored for goodness, rebuilt bottom-up with stubs, searched for a
 * subtree of a unifiable type, and rendered as text or XML. The constructors that take a term or
 * an edge run doInit, then wrapup, then storeViaPartialKey; the template constructor skips the
 * last step.
 */
package function.classifier.conceptmodel;

import asl.expression.form.sentence.GraphEdge;
import asl.expression.form.sentence.RelSent;
import asl.expression.term.ObjConstant;
import asl.expression.term.Term;

import document.Sentence;

import function.classifier.ClassifierState;
import function.classifier.ClassifierTree;
import function.classifier.umls.CUIStructure;
import function.classifier.umls.UMLSStructures;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import parse.sentence.Parse;
import parse.sentence.Phrase;

import utilities.VUtils;

public class BNTree extends ClassifierTree
{
	public Vector sigVector = null;
	/**
	 * Filled by getCUIPhrase; when it is non-null, every string form appends its CUI in angle
	 * brackets.
	 */
	public CUIStructure CUIPhrase = null;
	
	/**
	 * Shared by all trees: the string methods raise it by four while each edge is rendered and
	 * lower it afterwards, so deeper edges see a larger value.
	 */
	public static int indentation = 0;
	
	/**
	 * Receiver for the inherited instance create call inside the static create(BNCase, Vector),
	 * which has no tree of its own.
	 */
	static BNTree staticBNTree = new BNTree();

	public BNTree()  { }

	/**
	 * Unlike the term and edge constructors, this one does not call storeViaPartialKey.
	 */
	public BNTree(BNTemplate bni)
	{
		super(bni);
		doInit();
		wrapup();
	}
	
	public BNTree(Term term, Vector sentences)
    {
        super(term, sentences);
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

	/* create BNTree as a graph of BNTemplates
	 * based on BNCases linked by RelSents
	 */
	public static Vector<BNTree> create(BNCaseGroup group)
    {
		// Stays null when the group has no sentences, and also when no roots are found.
		Vector<BNTree> trees = null;
		
		if (group.getSentences() != null)
        {
            Vector roots = RelSent.findRootTerms(group.getSentences());
            // Every root is checked before any tree is built, so a single non-BNCase root makes
            // the whole group return null, not a partial list.
            for (Enumeration e = roots.elements(); e.hasMoreElements(); )
            {   Object e1 = e.nextElement();
               if (!(e1 instanceof BNCase))  return null;
            }

            // One tree per root case, so two roots yield a two-element vector.
            for (Enumeration e2 = roots.elements(); e2.hasMoreElements(); )
            {
                BNCase root = (BNCase)e2.nextElement();
                BNTree newtree = create(root, group.getSentences());
                trees = VUtils.add(trees, newtree);
            }
        }
		
		return trees;
    }
	
	/* create BNTree as a graph of BNTemplates given root of BNCases that are
	 * linked by RelSents
	 */
	public static BNTree create(BNCase root, Vector<RelSent> sentences)
    {
        BNTemplate sterm = (BNTemplate) BNTemplate.create(root);
        BNTree stree = null;

        // Picks the sentences whose subject is this root; each modifier becomes a subtree by
        // recursion, and a root with no such sentences becomes a leaf.
        Vector<RelSent> v = VUtils.findIfMatchingField(sentences, "subject", root);
        
        Vector<GraphEdge> edges = null;
        if (v != null)
        {
	        for (RelSent rs : v) {
	            // If either end of a sentence is not a BNCase, this whole subtree is abandoned
	            // with null.
	            if (!(rs.getModifier() instanceof BNCase && rs.getSubject() instanceof BNCase)) return null;
	            BNTree modifier = BNTree.create((BNCase) rs.getModifier(), sentences);
	            // The edge is created with a null subject and points to the already-built modifier
	            // subtree.
	            GraphEdge edge = (GraphEdge) GraphEdge.create(rs.getTypeRelSent(), null, modifier);
	            edges = VUtils.add(edges, edge);
	        }
        }

        // With edges still null this yields a single-node tree.
        stree = (BNTree) staticBNTree.create(sterm, edges, false);

        return stree;
    }
	
	/**
	 * Called only for its effect of gathering input states; the returned vector is dropped.
	 */
	public void doInit()   { getAllInputStates(); }
    
    /**
     * Same types unify directly. If one type is subsumed by the other, the broader tree is first
     * specialized to the narrower type. For example, if tree1's type is subsumed by tree2's, tree2
     * is specialized to tree1's type. Unrelated types go to unifyDifferentTypes, which may give
     * several trees; the other cases give a one-element vector, or null on failure.
     */
    public Vector unifyTrees(ClassifierTree tree1, ClassifierTree tree2)
    {
    	Vector newtrees = null;

    	ClassifierTree newtree = null;

    	if (tree1.sameType(tree2))
    		newtree = tree1.unifySameTypes(tree1, tree2);
    	else
    	{
	    	if (tree1.getType().isSubsumedBy(tree2.getType()))
	    	{
                ClassifierTree newtn = tree2.specialize(tree1.getType());
	    		newtree = tree1.unifySameTypes(tree1, newtn);
	    	}
	    	else if (tree2.getType().isSubsumedBy(tree1.getType()))
	    	{
                ClassifierTree newtn = tree1.specialize(tree2.getType());
	    		newtree = tree1.unifySameTypes(tree2, newtn);
	    	}
	    	else
	    	{
	    		newtrees = tree1.unifyDifferentTypes(tree1, tree2);
	    	}
    	}

    	if (newtree != null)
            newtrees = VUtils.listify(newtree);

    	return newtrees;
    }
    
    public void getCUIPhrase()
    {
        // Takes the words of all input states and keeps the largest CUI structure that
        // UMLSStructures finds for them.
        CUIPhrase = UMLSStructures.getUMLSStructures().getLargestCUIStructure(ClassifierTree.getWords(getAllInputStates()));
    }
    
    /**
     * Returns the first BNTemplate in allTerms whose type is a location, or null if there is none.
     */
    public BNTemplate getToothLocation()
    {
    	for (Enumeration e = allTerms.elements(); e.hasMoreElements(); )
        {
            Term term = (Term) e.nextElement();
            if (term instanceof BNTemplate)
    		{
            	BNTemplate bni = (BNTemplate) term;
            	if (bni.getType().isLocation())  return bni;
    		}
        }
    	
    	return null;
    }
    
	/* return all word inputs for tree
	 */
    public Vector gatherAllInputStates()
    {
        // Starts empty, not null, so a tree with no templates returns an empty vector.
        Vector allstates = new Vector(0);

        for (Enumeration e = allTerms.elements(); e.hasMoreElements(); )
        {
            Term t = (Term) e.nextElement();
            if (t instanceof BNTemplate)
            {
                BNTemplate bni = (BNTemplate) t;
                allstates = VUtils.append(allstates, bni.input);
            }
        }

        return allstates;
    }
    
    /**
     * A leaf returns itself unchanged. Otherwise each child is rebuilt first, always with attop
     * true, and their terms are fed into this node's type instantiation. A null child, or an
     * invalid instantiated subject, makes the result null.
     */
    public BNTree reinstantiateWithStubs(boolean attop)
    {
    	BNTree newtree = null;
    	
    	if (outEdges != null)
    	{
    		Vector newedges = new Vector(0);
    		Vector newterms = new Vector(0);
    		
	    	for (Enumeration e = outEdges.elements(); e.hasMoreElements(); )
	    	{
	    		GraphEdge edge = (GraphEdge) e.nextElement();
	    		BNTree modifier = (BNTree) edge.getModifier();
	    		BNTree newmodifier = modifier.reinstantiateWithStubs(true);
	    		
	    		if (newmodifier == null) return null;
	    		
	    		newterms.add(newmodifier.term);
	    		GraphEdge newedge = (GraphEdge) GraphEdge.create(edge.getTypeRelSent(), this, newmodifier);
	    		newedges.add(newedge);
	    	}
	    		
	    	// Remains null when the node's term is not a BNTemplate.
	    	Vector input = null;
	    	if (term instanceof BNTemplate)
	    	{
	    		BNTemplate bni = (BNTemplate) term;
	    		input = bni.input;
	    	}
	    	
			ObjConstant newsubject = term.getType().instantiate(input, newterms, attop);
			
	    	if (newsubject.isValid())
	    		newtree = (BNTree) create(newsubject, newedges, true);
    	}
    	else
    		newtree = this;

    	return newtree;
    }
    
    public void storeInterpHash(Phrase phrase)
    {
        // The phrase records this whole tree as its cover before each template records its own
        // interpretation.
        phrase.getParse().storeCoveringPhraseHash(phrase, this);

        Vector<Term> terms = getAllTerms();
        for (Term term : terms)
        {
            if (term instanceof BNTemplate)
            {
                BNTemplate template = (BNTemplate) term;
                template.storeInterpHash(phrase);
            }
        }
    }
    
	public Term getSummary() { return term.getSummary(); }
	
    public Vector getInput()
    {
        // Requires the root term to be a BNTemplate, otherwise the cast throws ClassCastException.
        return ((BNTemplate)term).wordInputs;
    }
	
	public String toString()
	{
        String result = "";
		result = result + term.toString();
		
		if (outEdges != null)
        {
            for (Enumeration e = outEdges.elements(); e.hasMoreElements(); )
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				// The raise and the matching drop keep indentation balanced across calls, as long
				// as the edge's rendering does not throw.
				BNTree.increaseIndent(4);
				result = result + "\n" + edge.toSummaryString();
				BNTree.increaseIndent(-4);
			}
		}
		
		if (CUIPhrase != null)   result = result + "<" + CUIPhrase.CUI + ">";
		
		return result;
	}
	
	public String toSummaryString()
	{
		String result = term.toSummaryString();
		if (CUIPhrase != null)   result = result + "<" + CUIPhrase.CUI + ">";
		return result;
	}
	
	public String toContentString(Parse parse)
	{
        String result = "";
		
		if (term instanceof BNTemplate)
        {
            result = result + ((BNTemplate)term).toString(parse);
        }
		else
			result = result + term.toString();
			
		if (outEdges != null)
		{
            for (Enumeration e = outEdges.elements(); e.hasMoreElements(); )
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				BNTree.increaseIndent(4);
				result = result + "\n" + edge.toContentString(parse);
				BNTree.increaseIndent(-4);
			}
		}
		
		if (CUIPhrase != null)   result = result + "<" + CUIPhrase.CUI + ">";
		
		return result;	
	}
	
	public String toXML(Sentence sentence, int depth)
	{
		// Emits a concept element named after the root template's summary state, containing one
		// state element. At depth 1 the concept lines get four spaces and the state line eight.
		String result = "\n" + getXMLPadding(depth);
		
		// concept
		
		result = result + "<concept name=";
		
		
		// Requires the root term to be a BNTemplate, and its summaryState to hold a
		// ClassifierState.
		BNTemplate template = (BNTemplate)term;
		
		result = result + "\"" + ((ClassifierState)template.summaryState.state).name.toString() + "\">";
		
		// state
		
		result = result + "\n" + getXMLPadding(depth+1);
		
		result = result + "<state name=\"" + getCOEState(sentence) + "\"/>";
		
		// close
		
		result = result + "\n" + getXMLPadding(depth);

		result = result + "</concept>";
		
		return result;
	}
	
	private String getXMLPadding(int depth)
	{
		String result = "";
		
		// Four spaces per level; depth 0 gives an empty string.
		for (int i=0; i < depth; i++)
			result = result + "    ";
		
		return result;
	}
	
	private String getCOEState(Sentence sentence)
	{
		String statename = null;
		
		// Only condition-type trees that have edges look for a state modifier; if several edges
		// lead to states, the last one wins.
		if (outEdges != null && getType().isCondition())
		{
			for (Enumeration e = outEdges.elements(); e.hasMoreElements(); )
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				if (edge.getModifier().getType().isState())
				{
					BNTemplate template = (BNTemplate) ((BNTree) edge.getModifier()).term;
					statename = ((ClassifierState)template.summaryState.state).name.toString();
				}
			}			
		}
		
		// A historical sentence header, or a state named *old or *chronic, gives historical;
		// *absent gives absent; anything else, including no state at all, gives acute.
		if (sentence.header.isHistorical() || "*old".equals(statename) || "*chronic".equals(statename))   return "historical";
		else if ("*absent".equals(statename))   return "absent";
		else    return "acute";
	}
	
	public boolean isComplete()
	{
		// Non-template terms are ignored, and a tree with no templates counts as complete.
		for (Enumeration e = allTerms.elements(); e.hasMoreElements(); )
		{
			Term term = (Term) e.nextElement();
			
			if (term instanceof BNTemplate)
            {
                BNTemplate template = (BNTemplate) term;
                if (!template.isComplete())   return false;
            }
        }

		return true;
	}
	
	/**
	 * Multi-node trees check sentence consistency, edge validity, template completeness and
	 * complex-term stitch rules. Single-node trees check only the single-term stitch rule. Returns
	 * null when the tree is valid, or a message string otherwise.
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
			
			for (Enumeration e = getOutEdges().elements(); e.hasMoreElements(); )
			{
				GraphEdge edge = (GraphEdge) e.nextElement();
				if (!edge.isValid())   edgesAreValid = false;
			}
			
			for (Enumeration e = getAllTerms().elements(); e.hasMoreElements(); )
			{
				Term term = (Term) e.nextElement();
				if (term instanceof BNTemplate)
				{
					BNTemplate template = (BNTemplate) term;
					if (!template.isComplete())   termsAreComplete = false;
					
					if (!StitchValidations.isStitchComplexTermValid(term))
						isStitchValid = false;
				}
			}
		}
		else
		{
			isStitchValid = StitchValidations.isStitchSingleTermValid(term);
		}
		
		// The allTreesAreValid flag overrides every computed check.
		if (allTreesAreValid)   isvalid = true;
		else  isvalid = term.isValid() && termsAreComplete && edgesAreValid && isStitchValid && sentencesAreConsistent;
		
		setValid(isvalid);

		return isvalid ? null : "Invalid BNTree";
	}
	
	/* goodness of a multi-term tree is the mean of the word co-occurrence
	 * probability and the average goodness of its templates
	 */
	public void calculateGoodness()
	{
		// The allTreesAreValid flag forces a perfect score without computing anything.
		if (allTreesAreValid)
		{
			goodness = 1.0f; return;
		}

		float goodness = 1.0f;
		
		if (allTerms.size() > 1)
        {
			float interTemplateScore = BNCaseGroup.getWordCooccurrenceProbability(allInputStates);
            float templateScore = 0;
            float numTemplates = 0;
            for (Enumeration e = allTerms.elements(); e.hasMoreElements(); )
            {
                Object o = e.nextElement();
                if (o instanceof BNTemplate)
                {
                    BNTemplate template = (BNTemplate) o;
                    numTemplates++;
                    templateScore += template.goodness;
                }
            }
            // Example: co-occurrence 0.6 and templates scored 0.8 and 0.4 give templateScore 0.6,
            // so goodness = 0.5*0.6 + 0.5*0.6 = 0.6.
            templateScore /= numTemplates;

			goodness = 0.5f * interTemplateScore + 0.5f * templateScore;
        }
		else if (term instanceof BNTemplate)
		{
			BNTemplate template = (BNTemplate) term;
			goodness = template.goodness;
		}

		this.goodness = goodness;
	}
    
    /**
     * Collects the first unifiable subtree found in each tree; trees with no match add nothing, so
     * the result is null if no tree matches.
     */
    public static Vector findUnifiableSubtrees(Vector trees, TypeConstant type)
    {
    	Vector strees = null;
    	
    	if (trees != null)
        {
            for (Enumeration e = trees.elements(); e.hasMoreElements(); )
            {
                BNTree tree = (BNTree) e.nextElement();
                BNTree stree = tree.findUnifiableSubtree(type);
                if (stree != null)
                {
                	strees = VUtils.add(strees, stree);
                }
            }

            return strees;
        }
    	
    	return strees;
    }
    
    /**
     * Depth-first search: this node is tested before its children, and children follow edge order,
     * so the first match is returned.
     */
    public BNTree findUnifiableSubtree(TypeConstant type)
    {
    	BNTree stree = null;
    	
    	if (Term.typesAreUnifiable(this, type))
    	{
    		return this;
    	}
    	else if (outEdges != null)
    	{
    		for (Enumeration e = outEdges.elements(); e.hasMoreElements(); )
        	{
        		GraphEdge edge = (GraphEdge) e.nextElement();
        		BNTree modifier = (BNTree) edge.getModifier(); 
        		stree = modifier.findUnifiableSubtree(type);
        		if (stree != null)
        			return stree;
        	}
    	}
    	
    	return null;
    }
	
    public static void setIndent(int indent) { indentation = indent; }
    public static void increaseIndent(int indent) { indentation = indentation + indent; }
	
}
