/*
 * Holds one candidate reading of a parse as a list of classifier trees, and derives validity, a
 * term signature, a goodness score and a flat sentence list from those trees. postProcess computes
 * all four in a fixed order. The constructors that take trees, reinstantiateWithStubs and
 * expandWithNewTerms rerun it after the tree list changes; setTrees and the copy constructor do
 * not. Static factories build interpretations from classifier states or semantic patterns, or
 * combine and expand existing ones, and findBest ranks a list by goodness. The object is also its
 * own Enumeration over the trees, through one shared cursor that elements() resets.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.form.sentence.PatternRelSent;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.GraphNode;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.Classifier;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierTree;
import onyx.parser.parse.sentence.Parse;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class ParseInterpretation implements Enumeration {

	public Vector<ClassifierTree> trees = null;
	public Vector<RelSent> allSentences = null;
	/**
	 * Starts true and is overwritten by validate, so only the no-argument constructor leaves it at
	 * its default.
	 */
	boolean isValid = true;
	/**
	 * Score set by calculateGoodness; findBest and GoodnessSorter rank interpretations on it,
	 * highest first.
	 */
	float goodness = 1.0f;
	/**
	 * Sorted list of the termIDs of every term in every tree, built by createSignature; it is kept
	 * as a separate field from the trees.
	 */
	public Vector signature = null;

	/**
	 * Cursor shared by hasMoreElements, nextElement and createSignature; any call to elements(),
	 * including the one inside postProcess, restarts it.
	 */
	Enumeration enumerator = null;	// for enumerating over the trees
	
	/**
	 * Static, so it is visible to all interpretations; reinstantiateWithStubs sets it to true only
	 * while it rebuilds trees.
	 */
	static boolean reinterpretWithStubs = false;
	
	public ParseInterpretation() {}

	public ParseInterpretation(ClassifierTree bntree) {
		super();
		this.trees = VUtils.listify(bntree);
		postProcess();
	}

	public ParseInterpretation(Vector trees) {
		super();
		this.trees = trees;
		postProcess();
	}

	/**
	 * Copies the tree and sentence lists into new Vectors but shares the signature Vector, and
	 * skips postProcess, so the stored values stay those of the source until postProcess is
	 * called.
	 */
	public ParseInterpretation(ParseInterpretation interp) {
		super();
		this.trees = new Vector(interp.trees);	// same trees, new list
		if (interp.allSentences != null)
			this.allSentences = new Vector(interp.allSentences); 
		this.isValid = interp.isValid;
		this.goodness = interp.goodness;
		this.signature = interp.signature;
	}

	// recompute validity, signature, goodness and sentences from the trees
	void postProcess() {
		validate();
		createSignature();
		calculateGoodness();
		extractEquivalentSentences();
	}

	public void reinstantiateWithStubs () {
		// replace each BNTree with a version reinstantiated with stubs
		reinterpretWithStubs = true;
		Vector newtrees = new Vector(0);
		Enumeration e = trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			if (tree instanceof BNTree) {
				BNTree oldtree = (BNTree) tree;
				ClassifierTree newtree = ((BNTree) tree).reinstantiateWithStubs(true);
				if (newtree != null) {
					newtrees.add(newtree);
					// save the interpretation's trees in all the phrases covered by the tree
					Vector<Phrase> phrases = Parse.currentParse.getCoveringPhrases (oldtree);	// first get the covering phrases with the old trees
					if (phrases != null) {
						// Loops over a copy of the returned list, so the loop does not depend on
						// changes that storeInterpHash may make to that list.
						for (Phrase phrase : new Vector<Phrase>(phrases)) 
								((BNTree)newtree).storeInterpHash (phrase);					// now reference the new ones as covering
					}
				}
			}
		}
		// The trees are replaced and postProcess is rerun, so goodness, signature and
		// sentences describe the new trees.
		if (! newtrees.isEmpty()) {
			// Trees that are not BNTrees, and trees whose reinstantiation returned null, are
			// dropped; if no new tree was made, the old trees and their derived values stay as
			// they were.
			trees = newtrees; 				// even if a single new tree, use it!
			postProcess();
		}
		reinterpretWithStubs = false;
	}

	public static ParseInterpretation create (ClassifierTree graphNode) {
		return new ParseInterpretation(graphNode);
	}

	public static ParseInterpretation create (Vector trees) {
		return new ParseInterpretation(trees);
	}

	/**
	 * Returns null when the state's classifier builds no tree; unlike createFromStates, it does
	 * not check the tree's validity.
	 */
	public static ParseInterpretation create (ClassifierState state) {
		ParseInterpretation interp = null;

		Classifier c = (Classifier) state.getType().getFunction ();
		ClassifierTree bntree = c.createTree(state);
		if (bntree != null) {
			interp = new ParseInterpretation (bntree);
		}

		return interp;
	}

	/**
	 * Returns a Vector of interpretations, or null when no valid tree results. One Classifier,
	 * taken from the first state's relevant type, builds the trees for every state. An empty
	 * states vector makes firstElement throw NoSuchElementException.
	 */
	public static Vector createFromStates (Vector states) {
		// first collects all the trees, then unifies them into new trees

		Vector interpretations = null;
		ParseInterpretation interp = null;

		ClassifierState state = (ClassifierState) states.firstElement();
		Classifier c = (Classifier) state.getRelevantType().getFunction ();		// to get the Classifier that creates the trees

		if (states.size() > 1) {
			Vector trees = null;
			Enumeration e = states.elements();
			while (e.hasMoreElements()) {
				state = (ClassifierState) e.nextElement();
				ClassifierTree tree = c.createTree(state);
				if ((tree != null) && tree.isValid())
					trees = VUtils.add (trees, tree);
			}

			if (trees != null) {
				// If only one of several states yields a valid tree, it is used alone and no
				// unification is done.
				if (trees.size() == 1) {
					interp = create ((ClassifierTree) trees.firstElement());
					interpretations = VUtils.listify(interp);
					return interpretations;
				}
				
				// otherwise unify the trees
				ClassifierTree tree = (ClassifierTree) trees.firstElement();
				// Each unified tree becomes its own single-tree interpretation; if unifyTrees
				// returns null, control falls through and the method returns null.
				Vector newtrees = tree.unifyTrees(trees);
				if (newtrees != null) {
					// one interpretation per unified tree
					Enumeration e1 = newtrees.elements();
					while (e1.hasMoreElements()) {
						tree = (ClassifierTree) e1.nextElement();
						interp = new ParseInterpretation (tree);
						interpretations = VUtils.add (interpretations, interp);
					}
					return interpretations;
				}
			}
		}
		else {
			// With a single state, the whole vector is passed to createTree instead of the one
			// state.
			ClassifierTree bntree = c.createTree(states);
			if ((bntree != null) && (bntree.isValid())) {
				interp = create (bntree);
				if (interp != null)
					interpretations = VUtils.listify(interp);
			}
		}

		return interpretations;
	}
	
	public static ParseInterpretation instantiateSemanticPattern (Vector pvars, Vector sentences) {
		ParseInterpretation interp = null;

		// Yields null when no trees are instantiated; otherwise all of them go into one
		// interpretation.
		Vector alltrees = PatternRelSent.instantiateTrees (pvars, sentences);
		if (alltrees != null)
			interp = create (alltrees);

		return interp;
	}

	/**
	 * Sets isValid to false when trees is null or when any tree reports itself invalid; the return
	 * value is always null.
	 */
	public Object validate() {
		boolean isvalid = true;
		if (trees != null) {
			Enumeration e = trees.elements();
			while (e.hasMoreElements()) {
				ClassifierTree bntree = (ClassifierTree) e.nextElement();
				if (! bntree.isValid())
					isvalid = false;
			}
		}
		else
			isvalid = false;
		isValid = isvalid;

		return null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		Enumeration e = trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			sb.append(tree.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	public String toSummaryString() {
		StringBuffer sb = new StringBuffer();
		
		Enumeration e = trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			if (tree.getSentences() != null) {
				Enumeration se = tree.getSentences().elements();
				while (se.hasMoreElements()) {
					RelSent rs = (RelSent) se.nextElement();
					sb.append(rs.toSummaryString());
					if (se.hasMoreElements())
						sb.append(" ");					
				}				
			}
			else 
				sb.append("[" + tree.term.toSummaryString() + "]");
		}
		return sb.toString();
	}

	public String toContentString(Parse parse) {
		StringBuffer sb = new StringBuffer();
		
		if (allSentences != null) {
			Enumeration e = allSentences.elements();
			while (e.hasMoreElements()) {
				RelSent rs = (RelSent) e.nextElement();
				sb.append(rs.toContentString(parse));
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public boolean equals(Object o) {
		if (o instanceof ParseInterpretation) {
			ParseInterpretation interp = (ParseInterpretation) o;
			// Equality depends only on the tree lists, and hashCode matches it; goodness,
			// signature and sentences are ignored.
			return this.trees.equals(interp.trees);
		}
		else
			return false;
	}

	public int hashCode() {
		return trees.hashCode();
	}

	public boolean contains (Object o) {
		// if this interp contains all the input states of o, then in effect it contains o
		if (o instanceof ParseInterpretation) {
			Vector states = getAllInputs();
			ParseInterpretation other = (ParseInterpretation) o;
			Vector otherStates = other.getAllInputs();
			// True when every input state of o is among this one's, so an interpretation over
			// states {a,b,c} contains one over {a,c}, whatever their trees.
			return SetUtils.isSubset(otherStates, states);
		}
		else
			return false;
	}

	public TypeConstant getType() {
		// type of the first tree only; see getTypes for all of them
		TypeConstant type = null;
		if (trees != null) {
			// An empty tree list makes firstElement throw, although a null list returns null.
			ClassifierTree tree = (ClassifierTree) trees.firstElement();
			type = tree.getType();
		}
		return type;
	}

	public Vector getTypes() {
		// a conjunction has multiple types
		Vector types = null;
		Enumeration e = trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			// Types are gathered from every term in each tree's allTerms, not only from its root
			// term.
			Enumeration te = tree.allTerms.elements();
			while (te.hasMoreElements()) {
				Term term = (Term) te.nextElement();
				types = VUtils.addIfNot(types, term.getType());
			}
		}
		return types;
	}

	public boolean isConjunct() {
		if ((trees != null) && (trees.size() > 1))
			return true;
		else
			return false;
	}

	public ClassifierTree lastGraphNode () {
		if (trees != null) 
			return (ClassifierTree) trees.lastElement();
		else
			return null;
	}

	public GraphNode firstClassifierTree () {
		if (trees != null) 
			return (ClassifierTree) trees.firstElement();
		else
			return null;
	}

	public ClassifierTree nthClassifierTree (int index) {
		if ((trees != null) && (trees.size() > index))
			return (ClassifierTree) trees.elementAt(index);
		else
			return null;
	}

	public Vector <ClassifierTree> getAllClassifierTrees () {
		return ClassifierTree.getAllClassifierTrees (trees);
	}

	public Vector getAllInputs () {
		Vector inputs = null;
		Enumeration e = trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			inputs = VUtils.appendIfNot (inputs, tree.getAllInputStates());
		}

		return inputs;
	}

	public Vector <RelSent> getRelations() {
		Vector <RelSent> sentences = null;

		if (trees != null) {
			Enumeration te = trees.elements();
			while (te.hasMoreElements()) {
				// Every tree is cast to BNTree, so any other ClassifierTree here causes a
				// ClassCastException.
				BNTree tree = (BNTree) te.nextElement();
				if (tree.getSentences() != null) {
					Enumeration rse = tree.getSentences().elements();
					while (rse.hasMoreElements()) {
						RelSent rs = (RelSent) rse.nextElement();
						sentences = VUtils.add(sentences, rs);
					}
				}
			}
		}

		return sentences;
	}

	public int size() {
		if (trees != null) 
			return trees.size();
		else
			return 0;
	}

	public void extractEquivalentSentences() {
		// Collects the sentences field of every tree through VUtils.gatherFields and flattens the
		// result into one list for toContentString and getAllSentences.
		Vector v = VUtils.gatherFields(trees, "sentences");
		allSentences = VUtils.flatten(v);
	}

	public boolean isComplete() {
		// every tree must have out edges or be complete itself
		if (isValid && (trees != null)) {
			Enumeration e = trees.elements();
			while (e.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree) e.nextElement();
				// A tree that has out edges counts as satisfied even when it is not complete
				// itself.
				if ((tree.outEdges == null) && (! tree.isComplete()))
					return false;
			}
			return true;
		}
		else
			return false;
	}

	public boolean isComplex() {
		// does the interp have any tree that is complex?
		if (isValid && (trees != null)) {
			Enumeration e = trees.elements();
			while (e.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree) e.nextElement();
				if (tree.isComplex()) 
					return true;
			}
			return false;
		}
		else
			return false;
	}

	public boolean isSingleCase() {
		if (trees.size() == 1) {
			ClassifierTree tree = (ClassifierTree) trees.firstElement();
			if (tree instanceof BNTree) {
				// The tree's term is cast to BNTemplate, so a single BNTree must carry a
				// BNTemplate term.
				BNTemplate bni = (BNTemplate) tree.term;
				return bni.isSingleCase();
			}
			else
				return false;
		}
		else
			return false;
	}

	public Vector<ClassifierTree> getTrees() {
		return trees;
	}

	public void setTrees(Vector trees) {
		this.trees = trees;
	}

	public float getGoodness() {
		return goodness;
	}

	public void setGoodness(float goodness) {
		this.goodness = goodness;
	}

	public Vector getSignature() {
		return signature;
	}

	public void setSignature(Vector signature) {
		this.signature = signature;
	}

	public void storeInterpHash (Phrase phrase) {
		phrase.getParse().storeCoveringPhraseHash(phrase, this);
		Enumeration e = getTrees().elements();	
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			tree.storeInterpHash(phrase);
		}
	}

	/**
	 * With trees of goodness 0.8 and 0.6, the average is 0.7 and the fragmentation factor is
	 * 1-(5-2)/5 = 0.4, so overall = 0.63+0.04 = 0.67. A single tree of 0.8 gives 0.72+0.2*0.1 =
	 * 0.74. A null tree list leaves goodness at 0.
	 */
	public void calculateGoodness () {
		/* average the tree goodness, with a slight factor for the number of trees; conjunctions also weigh in their similarity */
		float overallfactor = 0.0f;
		if (trees != null) {
			float treeGoodnessFactor = 0.0f;
			float fragmentationFactor = 0.0f;
			float treeSizeFloat = new Float(trees.size()).floatValue();
			Enumeration e = trees.elements();
			while (e.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree) e.nextElement();
				treeGoodnessFactor = treeGoodnessFactor + tree.goodness;
			}
			treeGoodnessFactor = treeGoodnessFactor / treeSizeFloat;
			// Simplifies to treeCount/5, so this term grows with the number of trees.
			fragmentationFactor = 1.0f - (5.0f-treeSizeFloat)/5.0f;

			overallfactor = 0.9f * treeGoodnessFactor + 0.1f * fragmentationFactor;	// mostly the contained trees count, connection factor just slight
		}

		if (isConjunct()) {			
			float similarity = calculateSimilarity();

			// Conjunctions split their score evenly between tree quality and pairwise similarity;
			// for example, overall 0.67 and similarity 0.52 give 0.595.
			goodness = 0.5f * overallfactor + 0.5f * similarity;
		}

		else
			goodness = overallfactor;
	}

	/**
	 * Compares only neighbouring pairs (0,1), (1,2) and so on, and averages them. With two trees
	 * and a pair similarity of 0.5: numfactor = 1-2/5 = 0.6, so similarity = 0.12+0.4 = 0.52. It
	 * falls to 0.26 if their abstract types differ, and it is 1.0 for a non-conjunct.
	 */
	private float calculateSimilarity() {
		/* show better goodness for separate pieces of info that have similar trees */
		float similarity = 1.0f;
		if (isConjunct()) {
			float similaritytotal = 0.0f;
			float count = 0.0f;
			boolean foundIncompatibleTypes = false;
			for (int i=0; i<trees.size()-1; i++) {
				count++;
				ClassifierTree tree1 = nthClassifierTree(i);
				ClassifierTree tree2 = nthClassifierTree(i+1);
				similaritytotal += tree1.calculateSimilarity(tree2);
				// check if are using different types -- if so, don't have enough simlarity info
				if (! TypeConstant.sameAbtractType(tree1.getType(), tree2.getType()))
					foundIncompatibleTypes = true; 
			}
			float similarityfactor = similaritytotal/count;
			float treecount = new Float(trees.size()).floatValue();
			float numfactor = 1.0f - treecount/5.0f;
			similarity = 0.2f * numfactor + 0.8f * similarityfactor;	// mostly the similarity count, num factor just slight

			if (foundIncompatibleTypes) 
				similarity = similarity / 2.0f; 
		}

		return similarity;
	}

	/**
	 * Term IDs are kept with duplicates and sorted ascending; IDs 7, 3 and 7 give [3, 7, 7].
	 * Because elements() is used, this resets the shared cursor.
	 */
	public void createSignature() {
		Vector v = new Vector(0);
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			Enumeration te = tree.allTerms.elements();
			while (te.hasMoreElements()) {
				Term term = (Term) te.nextElement();
				v.add(new Integer(term.termID));
			}
		}
		java.util.Collections.sort(v);
		signature = v;
	}

	/**
	 * elements() must be called first; before that the cursor is null and these calls throw
	 * NullPointerException.
	 */
	public boolean hasMoreElements() {
		return enumerator.hasMoreElements();
	}

	public Object nextElement() {
		return enumerator.nextElement();
	}

	public Enumeration elements() {
		enumerator = trees.elements();
		return enumerator;
	}

	public static ParseInterpretation combine (ParseInterpretation interp1, ParseInterpretation interp2) {
		// The combined tree list goes through create, so postProcess recomputes every derived
		// value for the pair.
		Vector newlist = VUtils.appendNew(interp1.trees, interp2.trees);
		return create(newlist);
	}
	
	/**
	 * With null interps, each tree becomes its own interpretation. Otherwise the result is the
	 * cross product: 2 interpretations and 3 trees give 6 new ones, grouped by tree in the outer
	 * loop, and the input interpretations are left unchanged.
	 */
	public static Vector expandWithNewTerms (Vector interps, Vector trees) {
		Vector newinterps = null;
		if (interps == null) {
			Enumeration e = trees.elements();
			while (e.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree) e.nextElement();
				ParseInterpretation newinterp = new ParseInterpretation(tree);
				newinterps = VUtils.add(newinterps, newinterp);
			}
			return newinterps;
		}
		// otherwise, for each tree and each interp, create a copy of the interp with the tree added
		Enumeration e = trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree) e.nextElement();
			Enumeration ie = interps.elements();
			while (ie.hasMoreElements()) {
				ParseInterpretation interp = (ParseInterpretation) ie.nextElement();
				ParseInterpretation newinterp = new ParseInterpretation(interp);
				// The tree is appended to the copy's own list, and postProcess then recomputes
				// that copy's values.
				newinterp.trees.add(tree);
				newinterp.postProcess();
				newinterps = VUtils.add(newinterps, newinterp);
			}
		}
		
		return newinterps;
	}

	/**
	 * Sorts the caller's vector in place, highest goodness first, and returns its head. Equal
	 * scores keep their input order because Collections.sort is stable, and an empty vector throws
	 * NoSuchElementException.
	 */
	public static ParseInterpretation findBest (Vector v) {
		Collections.sort(v, new GoodnessSorter());
		return (ParseInterpretation) v.firstElement();
	}

	public static class GoodnessSorter implements Comparator {

		/**
		 * The comparison is reversed so that higher goodness sorts earlier; equal floats return 0.
		 */
		public int compare (Object o1, Object o2) {
			ParseInterpretation i1 = (ParseInterpretation) o1;
			ParseInterpretation i2 = (ParseInterpretation) o2;

			if (i1.goodness > i2.goodness) 
				return -1;
			else if (i1.goodness < i2.goodness) 
				return 1;
			else
				return 0;
		}

	}

	public static void initialize() {
		ClassifierTree.initialize();
	}

	public Vector getAllSentences() {
		return allSentences;
	}

	public void setAllSentences(Vector allSentences) {
		this.allSentences = allSentences;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public static boolean isReinterpretWithStubs() {
		return reinterpretWithStubs;
	}

	public static void setReinterpretWithStubs(boolean reinterpretWithStubs) {
		ParseInterpretation.reinterpretWithStubs = reinterpretWithStubs;
	}
}
