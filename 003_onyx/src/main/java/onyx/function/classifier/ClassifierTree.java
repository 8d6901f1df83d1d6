/*
 * Builds, caches and combines trees of classifier templates joined by relation edges, on top of
 * GraphNode. create makes each tree reflectively, as an instance of the caller's runtime class. It
 * first reuses any tree found under the sorted full key, either in the signature store or in
 * invalidHash, and it records new invalid trees in invalidHash. unifyTrees folds a list of trees
 * pairwise through the overridable two-argument hook, after first trying partialKeyHash. The
 * pattern methods rebuild trees from RelSent patterns, using visited flags on sentences and edges.
 * initialize must run before the static hashtables are used by create, getCached,
 * storeViaPartialKey or getViaPartialKey.
 */
package onyx.function.classifier;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.GraphNode;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypePath;
import onyx.document.lexicon.Word;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.function.classifier.umls.CUITemplate;
import onyx.parser.parse.sentence.Parse;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.VUtils;

public class ClassifierTree extends GraphNode {
	
	/**
	 * Lazy cache filled by getAllInputStates(); it stays null when no template contributes states,
	 * so that case is recomputed on every call.
	 */
	public Vector allInputStates = null;
	/**
	 * When false, getCached returns null, so create builds a fresh tree every time.
	 */
	static public boolean usingCachedClassifierTrees = true;
	public  static boolean allTreesAreValid = false;
	/**
	 * Incremented once per createSignature call.
	 */
	static public int classifierTreeCount = 0;
	/**
	 * Maps a sorted partial-key vector to a vector of valid trees stored by storeViaPartialKey;
	 * null until initialize().
	 */
	static public Hashtable partialKeyHash = null;
	/**
	 * Maps the full key of each tree that create found invalid to that tree, so getCached can
	 * return it and create can turn it into null without rebuilding.
	 */
	static public Hashtable invalidHash = null;
	
	static public ClassifierTree staticGenericClassifierTree = new ClassifierTree();
	
	public ClassifierTree() {
		super();
	}
	
	public ClassifierTree(ClassifierTemplate term) {
		super(term);
	}
	
	public ClassifierTree(Term r, Vector edges) {
		super(r,edges);
	}
	
	public ClassifierTree(GraphEdge edge) {
		
	}
	
	/**
	 * Returns the cached tree for the key of rootTerm and edges, or null if that cached tree is
	 * invalid. Otherwise it builds a new tree through the public (Term, Vector) constructor of
	 * getClass(), so a subclass receiver yields a subclass instance. A valid new tree is returned;
	 * an invalid one is stored in invalidHash and null is returned.
	 */
	public Expression create(ObjConstant rootTerm, Vector edges, boolean expand) {
		ClassifierTree newtree = null;
		ClassifierTree tree = null;
		Class [] intArgsClass = null;
		Object [] args = null;
		Constructor constructor = null;
		getFullKey(rootTerm, edges);
		// The lookup uses the root term exactly as passed, before any rewriting below.
		tree = (ClassifierTree)getCached(rootTerm,edges);
		if(tree == null) {
			intArgsClass = (Class [])null;
			args = (Object [])null;
			if(rootTerm instanceof ClassifierTemplate) {
				ClassifierTemplate bni = (ClassifierTemplate)rootTerm;
				if(edges != null) {
					// Only when edges exist, expand is set and the root is a BNTemplate is the
					// root replaced, by a reinstantiation carrying stubs for the edges' modifier
					// terms.
					if(!expand || !(bni instanceof BNTemplate)) {
						rootTerm = bni;
					}
					else {
						BNTemplate ioc = (BNTemplate)bni;
						Vector modifiers = GraphEdge.getModifierTerms(edges);
						rootTerm = ioc.reinstantiateWithStubs(modifiers);
					}
				}
			}
			try {
			    intArgsClass = new Class [] {
			    	Term.class,
			    	Vector.class };
			    // getConstructor finds only a public constructor whose parameter types are exactly
			    // Term and Vector; any failure here prints a message and makes create return null.
			    constructor = getClass().getConstructor(intArgsClass);
			    args = new Object [] {
			    	rootTerm,
			    	edges };
				newtree = (ClassifierTree)constructor.newInstance( args );
			} catch (Exception e) {				
				System.out.println("ClassifierTree.create():  TargetInvocation error of unknown origin");
				return null;
			}
			if(newtree.isValid()) {
				tree = newtree;
			}
			else {
				// The invalid tree is kept under its own full key, so a later create with the same
				// key finds it through getCached and returns null at once.
				invalidHash.put(newtree.getFullKey(), newtree);
			}
		}
		else if(!tree.isValid()) {
			tree = null;
		}
		return tree;
	}
	
	/**
	 * Registers this tree as covering the phrase in the phrase's parse, then lets each
	 * ClassifierTemplate among all terms store its own entry for the same phrase.
	 */
	public void storeInterpHash(Phrase phrase) {
		phrase.getParse().storeCoveringPhraseHash(phrase,this);
		Vector terms = getAllTerms();
		Enumeration e = terms.elements();
		while(e.hasMoreElements()) {
			Term term = (Term)e.nextElement();
			if(term instanceof ClassifierTemplate) {
				ClassifierTemplate bnt = (ClassifierTemplate)term;
				bnt.storeInterpHash(phrase);
			}
		}
	}
	
	/**
	 * Builds a tree with a root freshly instantiated from specType and a shallow copy of the
	 * out-edge vector. The edge objects are shared with this tree. Because expand is false the
	 * root is not reinstantiated, and the result is null if the new tree is invalid.
	 */
	public ClassifierTree specialize(TypeConstant specType) {
		Vector newedges = null;
		if(outEdges != null) {
			newedges = (Vector)outEdges.clone();
		}
		ObjConstant oc = specType.instantiate(null,null,false);
		ClassifierTree tree = (ClassifierTree)create(oc,newedges,false);
		return tree;
	}
	
	public  TypeConstant getRelevantType() {
		return term.getRelevantType();
	}
	
	public  Vector getRelevantTypes() {
		return term.getRelevantTypes();
	}
	
	/**
	 * A hit in partialKeyHash for the combined terms is returned directly. Otherwise this is a
	 * left fold: the result starts as the first tree, and each later tree is unified with every
	 * tree in the current result, collecting all outcomes. If any step yields nothing, the whole
	 * call returns null. For example, with A, B and C, the result is {A}, then the outcomes of
	 * (B,A), then C against each of those.
	 */
	public Vector unifyTrees(Vector trees) {
		Vector newtrees = null;
		newtrees = getViaPartialKey(trees);
		if(newtrees == null) {
			Enumeration e = trees.elements();
			while(e.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree)e.nextElement();
				if(newtrees == null) {
					newtrees = VUtils.listify(tree);
					continue;
				}
				Vector collector = null;
				Enumeration te = newtrees.elements();
				while(te.hasMoreElements()) {
					ClassifierTree lasttree = (ClassifierTree)te.nextElement();
					// The call dispatches on the runtime class of the incoming tree, so that
					// subclass's override decides how the pair unifies.
					Vector nexttrees = tree.unifyTrees(tree,lasttree);
					if(nexttrees != null) {
						collector = VUtils.append(collector,nexttrees);
					}
				}
				if(collector == null) {
					return null;
				}
				else {
					newtrees = collector;
				}
			}
		}
		return newtrees;
	}
	
	// Base version unifies nothing; subclasses provide the actual unification.
	public Vector unifyTrees(ClassifierTree tree1, ClassifierTree tree2) {
		return null;
	}
	
	/**
	 * Returns null if either tree is null or the roots do not unify. Each edge of tree1 is paired
	 * with the first unifiable edge of tree2. Unpaired edges are kept, but a pair that fails to
	 * unify aborts the whole merge. The tree is then rebuilt through create with expand false, so
	 * the result may be a cached instance or null.
	 */
	public ClassifierTree unifySameTypes(ClassifierTree tree1, ClassifierTree tree2) {
		GraphEdge edge1,edge2,newedge;
		ObjConstant newterm = null;
		Vector newedges = null;
		if((tree1 == null) || (tree2 == null)) {
			return null;
		}
		newterm = (ObjConstant)tree1.term.unify(tree1.term,tree2.term);
		if(newterm != null) {			
			if(tree1.outEdges != null) {
				Enumeration e = tree1.outEdges.elements();
				while(e.hasMoreElements()) {
					edge1 = (GraphEdge)e.nextElement();
					edge2 = (GraphEdge)GraphEdge.findUnifiable(edge1,tree2.outEdges);
					if(edge2 == null) {
						newedges = VUtils.add(newedges,edge1);
						continue;
					}
					if((newedge = (GraphEdge)edge1.unify(edge1,edge2)) == null) {
						return null;
					}
					else {
						newedges = VUtils.add(newedges,newedge);
					}
				}
			}
			if(tree2.outEdges != null) {
				Enumeration e = tree2.outEdges.elements();
				while(e.hasMoreElements()) {
					edge2 = (GraphEdge)e.nextElement();
					// The search runs over the merged list rather than tree1's edges, so tree2
					// edges already absorbed by a merge are not added a second time.
					edge1 = (GraphEdge)GraphEdge.findUnifiable(edge2,newedges);
					if(edge1 == null) {
						newedges = VUtils.add(newedges,edge2);
					}
				}
			}
			return (ClassifierTree)tree1.create(newterm,newedges,false);
		}
		return null;
	}
		
	/**
	 * Asks each ontology path between the two root types to unify the trees, keeping only valid
	 * results; null when there are no paths or no valid results.
	 */
	public Vector unifyDifferentTypes(ClassifierTree tree1, ClassifierTree tree2) {
		Vector newtrees = null;
		Vector paths = tree1.findOntologyPaths(tree1.term,tree2.term);
		if(paths != null) {
			Enumeration e = paths.elements();
			while(e.hasMoreElements()) {
				TypePath path = (TypePath)e.nextElement();
				ClassifierTree newtree = path.unifyTrees(tree1,tree2);
				if(newtree != null) {
					if(newtree.isValid()) {
						newtrees = VUtils.add(newtrees,newtree);			
					}
				}
			}
		}
		return newtrees;
	}
	
	/**
	 * Each root variable of the pattern is looked up in vars, whose value supplies the tree to
	 * rebuild. All sentence visited flags are cleared afterwards so the same pattern can be
	 * applied again.
	 */
	public Vector createTreesFromPattern(Vector<RelSent> sentences, Vector vars) {
		ClassifierTree tree = null;
		Vector trees = null;
		Vector roots = RelSent.findRootTerms(sentences);
    	Enumeration e = roots.elements();
    	while(e.hasMoreElements()) {
    		Variable root = (Variable)e.nextElement();
    		Variable rvar = (Variable)Variable.find(vars,root);
    		tree = createTreesFromPatternAux(rvar,sentences,vars);
    		if(tree != null) {
    			trees = VUtils.add(trees,tree);
    		}
    	}
    	for(RelSent rs:sentences) {
    		rs.setVisited(false);
    	}
		return trees;
	}
	
	/**
	 * Each unvisited sentence whose subject is svar, or is a type constant or variable
	 * type-unifiable with it, becomes a new edge to a recursively built modifier tree. If svar's
	 * tree already has an edge unifiable with that sentence, the two modifier subtrees are unified
	 * and that edge is marked visited. Any failure resets the visited flags on stree and returns
	 * null.
	 */
	public ClassifierTree createTreesFromPatternAux(Variable svar, Vector<RelSent> sentences, Vector vars) {
		GraphEdge edge;
		ClassifierTree stree = (ClassifierTree)svar.getValue();
		Vector<GraphEdge> newedges = null;
		boolean found = false;
		for(RelSent rs:sentences) {
    		if(!rs.isVisited()) {
    			if((rs.getSubject().equals(svar)) ||
    					((rs.getSubject().isTypeConstant() || rs.getSubject().isVariable()) && 
    						rs.getSubject().typesAreUnifiable(svar))) {
    				found = true;
    				ClassifierTree mtree;
    				Variable mvar = (Variable)Variable.find(vars,rs.getModifier());
    				// Marking the sentence before recursing keeps deeper calls from consuming it
    				// again, which stops the recursion from cycling through the pattern.
    				rs.setVisited();
    				mtree = createTreesFromPatternAux(mvar,sentences,vars);
    				GraphEdge uedge = (GraphEdge)GraphEdge.findUnifiable(rs,stree.outEdges);
					if((mtree != null) && (uedge != null)) {
						uedge.setVisited(true);
						mtree = unifySameTypes(mtree, (ClassifierTree)uedge.getModifier());
					}
					if(mtree == null) {
						stree.resetVisited();
						return null;
					}
					edge = new GraphEdge(rs.getTypeRelSent(),mtree);
		    		newedges = (Vector<GraphEdge>)VUtils.add(newedges,edge);
    			}
    		}
	    }		
		// When no sentence matched, svar's tree is returned unchanged. Otherwise the existing
		// edges not replaced are appended, their flags are cleared and the tree is rebuilt.
		if(found) {
			if(stree.outEdges != null) {
		    	Enumeration e2 = stree.outEdges.elements();
		    	while(e2.hasMoreElements()) {
		    		edge = (GraphEdge)e2.nextElement();
		    		if(!edge.isVisited()) {
		    			newedges = (Vector<GraphEdge>)VUtils.add(newedges,edge);
		    		}
		    		edge.setVisited(false);
		    	}
			}
    		stree = (ClassifierTree)create((ObjConstant)stree.term,newedges,false);
		}
		return stree;
	}
	
	/**
	 * Collects all matching sentences first, then builds an edge for each through
	 * createTreesFromPatternAux, clearing each sentence's visited flag again after its recursive
	 * call.
	 */
	public ClassifierTree createTreesFromPatternAuxOLD(Variable svar, Vector sentences, Vector vars) {
		Vector matching = null;
		ClassifierTree stree = (ClassifierTree)svar.getValue();
		Enumeration e = sentences.elements();
    	while(e.hasMoreElements()) {
    		RelSent rs = (RelSent)e.nextElement();
    		if(!rs.isVisited()) {
    			if((rs.getSubject().equals(svar)) ||
    					((rs.getSubject().isTypeConstant() || rs.getSubject().isVariable()) && 
    						rs.getSubject().typesAreUnifiable(svar))) {
    				matching = VUtils.add(matching,rs);
    				continue;
    			}
    		}
	    }
		if(matching != null) {
			Vector newedges = new Vector(0);
			Enumeration e1 = matching.elements();
			while(e1.hasMoreElements()) {
				RelSent rs = (RelSent)e1.nextElement();
				ClassifierTree mtree;
				Variable mvar = (Variable)Variable.find(vars,rs.getModifier());
				rs.setVisited();
				mtree = createTreesFromPatternAux(mvar,sentences,vars);
				rs.setVisited(false);
				GraphEdge uedge = (GraphEdge)GraphEdge.findUnifiable(rs,stree.outEdges);
				if(uedge != null) {
					uedge.setVisited(true);
					mtree = unifySameTypes(mtree, (ClassifierTree)uedge.getModifier());
				}
				if(mtree == null) {
					return null;
				}
				GraphEdge edge = new GraphEdge(rs.getTypeRelSent(),mtree);
	    		newedges = (Vector)VUtils.add(newedges,edge);
			}
			if(stree.outEdges != null) {
				Enumeration e2 = stree.outEdges.elements();
				while(e2.hasMoreElements()) {
					GraphEdge edge = (GraphEdge)e2.nextElement();
					if(!edge.isVisited()) {
						newedges = (Vector)VUtils.add(newedges,edge);
					}
					edge.setVisited(false);
				}
			}
			stree = (ClassifierTree)create((ObjConstant)stree.term,newedges,false);
		}
		return stree;
	}
	
	public Vector<RelSent> getSentences() {
		return getSentences(false);
	}
	
	// Builds the sentences from the out-edges when not yet set; initialize forces a rebuild.
	public Vector<RelSent> getSentences(boolean initialize) {
		if(initialize) {
			super.setSentences((Vector<RelSent>)null);
		}
		if((super.getSentences() == null) && (outEdges != null)) {
			Vector sentences = new Vector(0);
			extractSentences(sentences);
			super.setSentences(sentences);
		}
		return super.getSentences();
	}
	
	/**
	 * Pre-order walk: each edge's equivalent sentence is added before the sentences of its
	 * modifier subtree, and every modifier must be a ClassifierTree.
	 */
	private void extractSentences(Vector sentences) {
		if(outEdges != null) {
			Enumeration e = outEdges.elements();
			while(e.hasMoreElements()) {
				GraphEdge edge = (GraphEdge)e.nextElement();
				sentences.add(edge.equivRelSent);
				ClassifierTree ctree = (ClassifierTree)edge.getModifier();
				ctree.extractSentences(sentences);
			}
		}
	}
	
	/**
	 * Flattens each tree and all of its descendants in pre-order; a subtree reached along two
	 * paths appears twice.
	 */
	public static Vector<ClassifierTree> getAllClassifierTrees(Vector<ClassifierTree> trees) {
		Vector<ClassifierTree> v = new Vector(0);
		Enumeration e = trees.elements();
		while(e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			tree.getClassifierTrees(v);
		}
		return v;
	}
	void getClassifierTrees(Vector<ClassifierTree> v) {
		v.add(this);
		if(outEdges != null) {
			Enumeration e = outEdges.elements();
			while(e.hasMoreElements()) {
				GraphEdge edge = (GraphEdge)e.nextElement();
				ClassifierTree tree = (ClassifierTree)edge.getModifier();
				tree.getClassifierTrees(v);
			}
		}
	}
	
	/**
	 * Merges each tree's input states, skipping ones already present, and sorts them by name; null
	 * when trees is null or no state is found.
	 */
	public static Vector getAllInputStates(Vector<ClassifierTree> trees) {
		Vector<ClassifierState> allInputStates = null;
		if(trees != null) {
			Iterator it = trees.iterator();
			while(it.hasNext()) {
				ClassifierTree tree = (ClassifierTree)it.next();
				allInputStates = VUtils.appendIfNot(allInputStates, tree.getAllInputStates());
			}
			if(allInputStates != null) {
				Collections.sort(allInputStates,new ClassifierState.NameSorter());
			}
		}
		return allInputStates;
	}
	
	/**
	 * Gathers the input states of every ClassifierTemplate among all terms once, sorted by name,
	 * and caches them in allInputStates.
	 */
	public Vector getAllInputStates() {
		if(allInputStates == null) {
			Vector states = null;
			Enumeration e = allTerms.elements();
			while(e.hasMoreElements()) {
				Object o = e.nextElement();
				if(o instanceof ClassifierTemplate) {
					ClassifierTemplate template = (ClassifierTemplate)o;
					states = VUtils.appendIfNot(states,template.input);
				}
			}
			if(states != null) {
				allInputStates = states;
				Collections.sort(allInputStates,new ClassifierState.NameSorter());
			}
		}
		return allInputStates;
	}
	
	/**
	 * Only valid trees are indexed. The computed key is also kept in partialKey for getPartialKey,
	 * and the tree is filed under it in partialKeyHash for getViaPartialKey.
	 */
	public void storeViaPartialKey() {
		if(isValid())  {
			partialKey = getPartialKey(allTerms);
			VUtils.pushIfNotHashVector(partialKeyHash, partialKey, this);
		}
	}
	
	/**
	 * The key comes from the terms of all given trees together, so it ignores the order of the
	 * trees in the vector.
	 */
	static public Vector getViaPartialKey(Vector trees) {
		Vector rv = null;
		Vector allterms = GraphNode.getAllTerms(trees);
		Vector key = getPartialKey(allterms);
		rv = (Vector)partialKeyHash.get(key);
		return rv;
	}
	
	static public boolean usingCachedClassifierTrees() {
		return usingCachedClassifierTrees;
	}
	
	static public void setUsingCachedBNTrees(boolean using) {
		usingCachedClassifierTrees = using;
	}
	
	/**
	 * Checks the signature store first and then invalidHash, so a tree that create rejected is
	 * found again under the same key.
	 */
	static public ClassifierTree getCached(ObjConstant term, Vector edges) {
		if(usingCachedClassifierTrees()) {
			Vector key = getFullKey(term,edges);
			ClassifierTree tree = (ClassifierTree)Signature.get(ClassifierTree.class,key);
			if(tree == null) {
				tree = (ClassifierTree)invalidHash.get(key);
			}
			return tree;
		}
		else {
			return null;
		}
	}
	
	/**
	 * For each pair of BNTemplates with the same abstract type, twice their similarity is added
	 * up, and the sum is divided by the total term count of both trees. For example, with two
	 * terms each and one matching pair scoring 0.5, the result is 2 × 0.5 / 4 = 0.25. Terms that
	 * are not BNTemplates still count in the divisor.
	 */
	public float calculateSimilarity(ClassifierTree tree2) {
		float sim = 0.0f;
		float count = allTerms.size() + tree2.allTerms.size();
		float sim2 = 0.0f;
        Enumeration e1 = allTerms.elements();
		while(e1.hasMoreElements()) {
			Term term1 = (Term)e1.nextElement();
			if(term1 instanceof BNTemplate) {
				BNTemplate template1 = (BNTemplate)term1;
				Enumeration e2 = tree2.allTerms.elements();
				while(e2.hasMoreElements()) {
					Term term2 = (Term)e2.nextElement();
					if(term2 instanceof BNTemplate) {
						BNTemplate template2 = (BNTemplate)term2;
						if(TypeConstant.sameAbtractType(template1.getType(), template2.getType())) {
							float f = template1.calculateSimilarity(template2);
							sim2 += (f * 2.0f);
						}
					}
				}
			}
		}
		sim = sim2 / count;
		return sim;
	}
	
	/**
	 * Must run before any method that reads partialKeyHash or invalidHash; calling it again
	 * discards both caches.
	 */
	static public void initialize() {
		partialKeyHash = new Hashtable();
		invalidHash = new Hashtable();
	}
	
	/**
	 * When a signature exists, this returns a copy of its content. Otherwise it merges the keys of
	 * all terms, the relation IDs of all edges and the out-edge count, then sorts them. All
	 * elements must be mutually comparable, or Collections.sort throws ClassCastException.
	 */
	public Vector getFullKey() {
		Vector ids;
		if(signature != null) {
			return new Vector( (Vector)getSignature().getContent());
		}
		ids = VUtils.append(getTermKey(),getRelationKey());
		int arity = (outEdges != null) ? outEdges.size() : 0; 
		ids.add(new Integer(arity));
		Collections.sort(ids);
		return ids;
	}
	
	/**
	 * Starts from the root term's full key and adds the key elements of each edge's modifier
	 * signature that are not yet present. It then adds the relation IDs and the edge count, for
	 * example Integer 2 for two edges, and sorts. Every modifier must already have a signature.
	 */
	static public Vector getFullKey(ObjConstant term, Vector edges) {
		Vector ids;
		ids = term.getFullKey();
		if(edges != null) {
			Enumeration e = edges.elements();
			while(e.hasMoreElements()) {				
				GraphEdge edge = (GraphEdge)e.nextElement();
				if(edge.getModifier().getSignature().getContent() instanceof String) {
					int x = 1;
				}
				Vector ekey = (Vector)edge.getModifier().getSignature().getContent();
				// Index 0 of each modifier key is skipped.
				for(int i=1;i<ekey.size();i++) {
					ids = VUtils.addIfNot(ids,ekey.elementAt(i));
				}
			}
			ids = (Vector)VUtils.appendIfNot(ids,getRelationKey(edges));
		}
		int arity = (edges != null) ? edges.size() : 0; 
		ids.add(new Integer(arity));
		Collections.sort(ids);
		return ids;
	}
	
	public Vector getRelationKey() {
		return getRelationKey(allEdges);
	}
	
	/**
	 * Relation term IDs without duplicates, sorted; an empty vector when edges is null.
	 */
	static public Vector getRelationKey(Vector edges) {
		Vector ids = new Vector(0);
		if(edges != null) {
			Enumeration e = edges.elements();
			while(e.hasMoreElements()) {
				GraphEdge edge = (GraphEdge)e.nextElement();
				ids = VUtils.addIfNot(ids,new Integer(edge.getRelation().termID));
			}
			Collections.sort(ids);
			return ids;
		}
		return ids;			
	}
	
	public Vector getTermKey() {
		return getTermKey(allTerms);
	}
	
	/**
	 * Every element must be an ObjConstant; the merged full keys are sorted.
	 */
	static public Vector getTermKey(Vector terms) {
		Vector ids = null;
		Enumeration e = terms.elements();
		while(e.hasMoreElements()) {
			ObjConstant oc = (ObjConstant)e.nextElement();
			ids = VUtils.appendIfNot(ids,oc.getFullKey());
		}
		Collections.sort(ids);
		return ids;
	}
	
	public Vector getPartialKey() {
		if(partialKey == null) {
			partialKey = getPartialKey(allTerms);
		}
		return partialKey;
	}
	
	/**
	 * Returns null when terms is empty; otherwise the sorted union of the terms' partial keys.
	 */
	static public Vector getPartialKey(Vector terms) {
		Vector ids = null;
		Enumeration e = terms.elements();
		while(e.hasMoreElements()) {
			ObjConstant oc = (ObjConstant)e.nextElement();
			ids = VUtils.appendIfNot(ids,oc.getPartialKey());
		}
		if(ids != null) {
			Collections.sort(ids);
		}
		return ids;
	}
	
	/**
	 * The signature takes the key from getFullKey, so it must be created after the terms and edges
	 * are in place.
	 */
	public void createSignature() {
		Vector key = getFullKey();
		signature = new Signature(ClassifierTree.class,key);
		classifierTreeCount++;
	}
	
	/**
	 * Only the first element is checked. If it is a Word, the vector is returned as is; otherwise
	 * the non-null words of the ClassifierStates are collected. A non-null vector must not be
	 * empty, or firstElement throws.
	 */
	static public Vector getWords(Vector states) {
		Vector words = null;
		if(states != null) {
			if(!(states.firstElement() instanceof Word)) {
				Enumeration e = states.elements();
				while(e.hasMoreElements()) {
					ClassifierState state = (ClassifierState)e.nextElement();
					if(state.word != null) {
						words = VUtils.add(words,state.word);
					}
				}
			}
			else {
				words = states;
			}
		}
		return words;
	}

	/**
	 * Concatenates the input of every CUITemplate in each tree's terms with append rather than
	 * appendIfNot.
	 */
	public static Vector gatherWordStates(Vector trees) {
		Vector allWords = null;
		Enumeration e = trees.elements();
		while(e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			Enumeration te = tree.allTerms.elements();
			while(te.hasMoreElements()) {
				Term term = (Term)te.nextElement();
				if(term instanceof CUITemplate) {
					CUITemplate ct = (CUITemplate)term;
					allWords = (Vector)VUtils.append(allWords,ct.input);
				}
			}
		}
		return allWords;
	}
	
	public String toString() {
		return "<ClassifierTree>";
	}
	
	public String toSummaryString() {
    	return "<ClassifierTree Summary String>";
    }
    
    public String toContentString(Parse parse) {
    	return "<ClassifierTree Content String>";
    }
	
	public Vector findOntologyPaths(Term t1,Term t2) {
		return TypePath.getTypePaths(t1.getType(),t2.getType());
	}
	
	/**
	 * Same pre-order walk as getAllClassifierTrees, but it accepts null and returns null when
	 * nothing was gathered.
	 */
	public static Vector gatherAllTrees(Vector trees) {
		Vector allTrees = new Vector(0);
		if(trees != null) {
			Enumeration e = trees.elements();
			while(e.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree)e.nextElement();
				tree.gatherAllTreesAux(allTrees);
			}
		}
		return allTrees.size() > 0 ? allTrees : null;
	}
	
	void gatherAllTreesAux(Vector allTrees) {
		allTrees.add(this);
		if(outEdges != null) {
			Enumeration e = outEdges.elements();
			while(e.hasMoreElements()) {
				GraphEdge edge = (GraphEdge)e.nextElement();
				((ClassifierTree)edge.getModifier()).gatherAllTreesAux(allTrees);
			}
		}
	}

}
