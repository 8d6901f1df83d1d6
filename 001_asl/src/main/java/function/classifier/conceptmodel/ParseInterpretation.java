/*
 * Holds one candidate reading of a parse as a list of classifier trees. From those trees it
 * derives a validity flag, a sorted signature of term IDs, a goodness score and the flattened list
 * of the trees' relation sentences. The single-tree and tree-list constructors, expandWithNewTerms
 * and reinstantiateWithStubs run postProcess to compute those derived fields, so changing trees
 * directly leaves them stale until postProcess runs again. Static factories build interpretations
 * from classifier states or from pattern instantiation, and findBest ranks a set of them by
 * goodness. The class also serves as an Enumeration over its own trees, whose cursor is set only
 * by elements().
 */
package function.classifier.conceptmodel;

import asl.expression.form.sentence.PatternRelSent;
import asl.expression.form.sentence.RelSent;
import asl.expression.term.GraphNode;
import asl.expression.term.Term;

import function.classifier.Classifier;
import function.classifier.ClassifierState;
import function.classifier.ClassifierTree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import parse.sentence.Parse;
import parse.sentence.Phrase;

import utilities.SetUtils;
import utilities.VUtils;

public class ParseInterpretation implements Enumeration {

	/**
	 * Ordered trees that make up this reading; equals, hashCode and every derived field are
	 * computed from this list.
	 */
	public Vector<ClassifierTree> trees;
	/**
	 * Concatenation of the sentences of all trees, filled by extractEquivalentSentences;
	 * toContentString reads from here rather than from the trees.
	 */
	public Vector<RelSent> allSentences;
	boolean isValid;
	/**
	 * Higher is better; findBest puts the largest value first.
	 */
	float goodness;
	/**
	 * Sorted term IDs from all trees, so two interpretations over the same terms get equal
	 * signatures whatever the order of their trees.
	 */
	public Vector signature;
	/**
	 * Cursor shared by hasMoreElements and nextElement; each elements() call replaces it,
	 * including the call made inside createSignature.
	 */
	Enumeration enumerator;
	/**
	 * Static, so one value is seen by all instances; it is raised only for the duration of
	 * reinstantiateWithStubs.
	 */
	static boolean reinterpretWithStubs;

	/**
	 * Starts with no trees, marked valid with goodness 1.0, and runs no postProcess.
	 */
	public ParseInterpretation() {
		this.trees = null;
		this.allSentences = null;
		this.isValid = true;
		this.goodness = (float)1.0;
		this.signature = null;
		this.enumerator = null;
	}
	
	public ParseInterpretation(ClassifierTree bntree) {
		this.trees = VUtils.listify(bntree);
		this.postProcess();
	}
	
	public ParseInterpretation(Vector trees) {
		this.trees = trees;
		this.postProcess();
	}
	
	/**
	 * Copies the tree and sentence vectors so adding trees to the copy leaves the source
	 * unchanged, which expandWithNewTerms relies on. The signature vector is shared, and no
	 * derived field is recomputed here.
	 */
	public ParseInterpretation(ParseInterpretation interp) {
		this.trees = new Vector<ClassifierTree>(interp.trees);
		if (interp.allSentences != null) {
			this.allSentences = new Vector<RelSent>(interp.allSentences);
		}
		this.isValid = interp.isValid;
		this.goodness = interp.goodness;
		this.signature = interp.signature;
	}
	
	/**
	 * Recomputes every derived field from trees; it must rerun whenever trees changes.
	 */
	void postProcess() {
		this.validate();
		this.createSignature();
		this.calculateGoodness();
		this.extractEquivalentSentences();
	}
	
	/**
	 * Rebuilds each BNTree with stubs and carries the covering phrases that the current parse
	 * recorded for the old tree over to the new one. If anything is rebuilt, trees that aren't
	 * BNTree, or whose rebuild returned null, drop out of the new list.
	 */
	public void reinstantiateWithStubs() {
		// Raised for the whole rebuild and lowered at the end, so other code can check
		// isReinterpretWithStubs while it runs.
		ParseInterpretation.reinterpretWithStubs = true;
		Vector newtrees = new Vector(0);
		for (Enumeration e = this.trees.elements();e.hasMoreElements();) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			if (tree instanceof BNTree) {
				BNTree oldtree = (BNTree)tree;
				ClassifierTree newtree = ((BNTree)tree).reinstantiateWithStubs(true);
				if (newtree != null) {
					newtrees.add(newtree);
					Vector<Phrase> phrases = Parse.currentParse.getCoveringPhraseHash(oldtree);
					if (phrases != null) {
						// A copy is walked so that storing hashes for the new tree cannot alter
						// the list being iterated.
						Vector<Phrase> pclone = new Vector<Phrase>(phrases);
						for (Phrase phrase : pclone) {
							((BNTree)newtree).storeInterpHash(phrase);
						}
					}
				}
			}
		}
		// If no tree could be rebuilt, the old trees are kept. Otherwise derived fields such as
		// the signature and goodness are recomputed for the new trees.
		if (!newtrees.isEmpty()) {
			this.trees = newtrees;
			this.postProcess();
		}
		ParseInterpretation.reinterpretWithStubs = false;
	}
	
	public static ParseInterpretation create(ClassifierTree graphNode) {
		return new ParseInterpretation(graphNode);
	}

	public static ParseInterpretation create(Vector trees) {
		return new ParseInterpretation(trees);
	}

	/**
	 * Builds the tree through the classifier of the state's type; returns null when no tree is
	 * built.
	 */
	public static ParseInterpretation create(ClassifierState state) {
		ParseInterpretation interp = null;
		Classifier c = (Classifier)state.getType().getFunction();
		ClassifierTree bntree = c.createTree(state);
		if (bntree != null) {
			interp = new ParseInterpretation(bntree);
		}
		return interp;
	}
	
	/**
	 * Uses the classifier of the first state's relevant type for every state. With several states,
	 * null or invalid trees are dropped. One surviving tree gives one interpretation; otherwise
	 * unifyTrees merges them and each resulting tree becomes its own interpretation. For example,
	 * three states giving two valid trees that unify into one tree return a single interpretation.
	 * Returns null when nothing survives, so callers must check.
	 */
	public static Vector createFromStates(Vector states) {
		Vector interpretations = null;
		ParseInterpretation interp = null;
		ClassifierState state = (ClassifierState)states.firstElement();
		Classifier c = (Classifier)state.getRelevantType().getFunction();
		if (states.size() > 1) {
			Vector trees = null;
			for (Enumeration e = states.elements();e.hasMoreElements();) {
				state = (ClassifierState)e.nextElement();
				ClassifierTree tree = c.createTree(state);
				if (tree != null) {
					if (tree.isValid()) {
						trees = VUtils.add(trees, tree);
					}
				}
			}
			if (trees != null) { // only any point in creating an interp if we were able to create some above
				if (trees.size() == 1) {
					interp = create((ClassifierTree)trees.firstElement());
					interpretations = VUtils.listify(interp);
				} else {
					ClassifierTree tree = (ClassifierTree)trees.firstElement();
					Vector newtrees = tree.unifyTrees(trees);
					if (newtrees != null) {
						for (Enumeration e = newtrees.elements();e.hasMoreElements();) {
							tree = (ClassifierTree)e.nextElement();
							interp = new ParseInterpretation(tree);
							interpretations = VUtils.add(interpretations, interp);
						}
					}
				}
			} 
		} else { // a single state builds a single tree directly
			ClassifierTree bntree = c.createTree(states);
			if ((bntree != null) && (bntree.isValid())) {
				interp = create(bntree);
				if (interp != null) {
					interpretations = VUtils.listify(interp);
				}
			}
		}
		return interpretations;
	}

	/**
	 * Returns null when instantiateTrees produces no trees.
	 */
	public static ParseInterpretation instantiateSemanticPattern(Vector pvars, Vector sentences) {
		ParseInterpretation interp = null;
		Vector alltrees = PatternRelSent.instantiateTrees(pvars, sentences);
		if (alltrees != null) { 
			interp = ParseInterpretation.create(alltrees);
		}
		return interp;
	}
	
	/**
	 * Valid only when trees is non-null and every tree reports valid; an empty list counts as
	 * valid. The return value is always null; the result lives in isValid.
	 */
	public Object validate() {
		boolean isvalid = true;
		if (this.trees != null) {
			Enumeration e = this.trees.elements();
			while (e.hasMoreElements()) {
				ClassifierTree bntree = (ClassifierTree)e.nextElement();
				if (! bntree.isValid()) {
					isvalid = false;
				}
			}
		} else {
			isvalid = false;
		}
		this.isValid = isvalid;
		return null;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Enumeration e = this.trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			sb.append(tree.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * A tree without sentences is shown as its bracketed term summary. Sentences within one tree
	 * are space-separated, with no separator between trees.
	 */
	public String toSummaryString() {
		StringBuffer sb = new StringBuffer();
		Enumeration e = this.trees.elements();
		while (e.hasMoreElements()) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			if (tree.getSentences() == null) {
				sb.append("[" + tree.term.toSummaryString() + "]");
			} else {
				for (Enumeration se = tree.getSentences().elements();se.hasMoreElements();) {
					RelSent rs = (RelSent)se.nextElement();
					sb.append(rs.toSummaryString());
					if (se.hasMoreElements()) {
						sb.append(" ");
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * One sentence per line from allSentences; returns an empty string when that field is null.
	 */
	public String toContentString(Parse parse) {
		StringBuffer sb = new StringBuffer();
		if (this.allSentences != null) {
			for (Enumeration e = this.allSentences.elements();e.hasMoreElements();) {
				RelSent rs = (RelSent)e.nextElement();
				sb.append(rs.toContentString(parse));
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Only trees are compared, so two interpretations with the same trees in the same order are
	 * equal even if their goodness differs.
	 */
	public boolean equals(Object o) {
		if (o instanceof ParseInterpretation) {
			ParseInterpretation interp = (ParseInterpretation)o;
			return this.trees.equals(interp.trees);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		return this.trees.hashCode();
	}

	/**
	 * True when every input state of the other interpretation is among this one's, as tested by
	 * SetUtils.isSubset.
	 */
	public boolean contains(Object o) {
		if (o instanceof ParseInterpretation) {
			Vector states = this.getAllInputs();
			ParseInterpretation other = (ParseInterpretation)o;
			Vector otherStates = other.getAllInputs();
			return SetUtils.isSubset(otherStates, states);
		} else {
			return false;
		}
	}

	/**
	 * Takes the type of the first tree only.
	 */
	public TypeConstant getType() {
		if (this.trees != null) {
			ClassifierTree tree = (ClassifierTree)this.trees.firstElement();
			return tree.getType();
		} else {
			return null;
		}
	}


	/**
	 * Collects each distinct term type over the allTerms of every tree; stays null if there are no
	 * terms.
	 */
	public Vector getTypes() {
		Vector types = null;
		for (Enumeration e = this.trees.elements();e.hasMoreElements();) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			for (Enumeration te = tree.allTerms.elements();te.hasMoreElements();) {
				Term term = (Term)te.nextElement();
				types = VUtils.addIfNot(types, term.getType());
			}
		}
		return types;
	}

	/**
	 * More than one tree counts as a conjunction, which switches calculateGoodness to blend in
	 * similarity.
	 */
	public boolean isConjunct() {
		if ((this.trees != null) && (this.trees.size() > 1)) {
			return true;
		}
		return false;
	}

	public ClassifierTree lastGraphNode() {
		if (this.trees != null) {
			return (ClassifierTree)this.trees.lastElement();
		} else {
			return null;
		}
	}
	
	public GraphNode firstClassifierTree() {
		if (this.trees != null) {
			return (ClassifierTree)this.trees.firstElement();
		} else {
			return null;
		}
	}

	public ClassifierTree nthClassifierTree(int index) {
		if ((this.trees != null) && (this.trees.size() > index)) {
			return (ClassifierTree)this.trees.elementAt(index);
		} else {
			return null;
		}
	}

	public Vector getAllClassifierTrees() {
		  return ClassifierTree.getAllClassifierTrees(this.trees);
	}
	
	/**
	 * Unions the input states of all trees through appendIfNot.
	 */
	public Vector getAllInputs() {
		Vector inputs = null;
		for (Enumeration e = this.trees.elements();e.hasMoreElements();) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			inputs = VUtils.appendIfNot(inputs, tree.getAllInputStates());
		}
		return inputs;
	}

	
	/**
	 * Casts every tree to BNTree, so all trees must be BNTree here; returns null when no tree has
	 * sentences.
	 */
	public Vector<RelSent> getRelations() {
		Vector<RelSent> sentences = null;
		if (this.trees != null) {
			for (Enumeration te = this.trees.elements();te.hasMoreElements();) {
				BNTree tree = (BNTree)te.nextElement();
				if (tree.getSentences() != null) {
					for (Enumeration rse = tree.getSentences().elements();rse.hasMoreElements();) {
						RelSent rs = (RelSent)rse.nextElement();
						sentences = (Vector<RelSent>)VUtils.add(sentences, rs);
					}
				}
			}
		}
		return sentences;
	}

	public int size() {
		if (this.trees != null) {
			return this.trees.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Gathers each tree's field named "sentences" and flattens the results into one list.
	 */
	public void extractEquivalentSentences() {
		Vector v = (Vector)VUtils.gatherFields(this.trees, "sentences");
		this.allSentences = (Vector<RelSent>)VUtils.flatten(v);
	}
	
	/**
	 * Only trees without out edges are checked; a tree with out edges never makes the result
	 * false. Invalid or null trees give false.
	 */
	public boolean isComplete() {
		if (this.isValid && (this.trees != null)) {
			ClassifierTree tree;
			for (Enumeration e = this.trees.elements();e.hasMoreElements();) {
				tree = (ClassifierTree)e.nextElement();
				if ((tree.outEdges == null) && (! tree.isComplete())) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isComplex() {
		if (this.isValid && (this.trees != null)) {
			for (Enumeration e = this.trees.elements();e.hasMoreElements();) {
				ClassifierTree tree = (ClassifierTree)e.nextElement();
				if (tree.isComplex()) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * True only for exactly one tree that is a BNTree, whose term is cast to BNTemplate and asked.
	 */
	public boolean isSingleCase() {
		if (this.trees.size() == 1) {
			ClassifierTree tree = (ClassifierTree)this.trees.firstElement();
			if (tree instanceof BNTree) {
				BNTemplate bni = (BNTemplate)((BNTree)tree).term;
				return bni.isSingleCase();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}


	/**
	 * The average tree goodness is weighted 0.9 and a factor equal to tree count / 5 is weighted
	 * 0.1. Example: two trees of goodness 0.8 and 0.6 give an average of 0.7 and a factor of
	 * 1-(5-2)/5 = 0.4, so the overall factor is 0.63+0.04 = 0.67. Being a conjunction, goodness is
	 * then 0.5*0.67 + 0.5*similarity.
	 */
	public void calculateGoodness() {
		float overallfactor = (float)0.0;
		if (this.trees != null) {
			float treeGoodnessFactor = (float)0.0;
			float fragmentationFactor = (float)0.0;
			float treeSizeFloat = (new Float(this.trees.size()).floatValue());
			
			for (Enumeration e = this.trees.elements();e.hasMoreElements();) {
				ClassifierTree tree = (ClassifierTree)e.nextElement();
				treeGoodnessFactor += tree.goodness;
			}
			treeGoodnessFactor = (treeGoodnessFactor / treeSizeFloat);
			fragmentationFactor = (float)1.0 - (((float)5.0 - treeSizeFloat) / (float)5.0);
			overallfactor = (float)((float)0.9 * treeGoodnessFactor) + ((float)0.1 * fragmentationFactor);
		}
		if (this.isConjunct()) {
			float similarity = this.calculateSimilarity();
			this.goodness = (float)((float)0.50 * overallfactor) + ((float)0.50 * similarity);
		} else {
			this.goodness = overallfactor;
		}
	}

	/**
	 * Averages the similarity of adjacent pairs only (0-1, 1-2, ...), then blends it with a count
	 * factor. Example: two trees with pair similarity 0.5 give a count factor of 1-2/5 = 0.6 and a
	 * result of 0.2*0.6 + 0.8*0.5 = 0.52. That result is halved to 0.26 if any adjacent pair lacks
	 * the same abstract type. A single tree yields 1.0.
	 */
	private float calculateSimilarity() {
		float similarity = (float)1.0;
		if (this.isConjunct()) {
			float similaritytotal = 0;
			float count = 0;
			boolean foundIncompatibleTypes = false;
			for (int i = 0; i < this.trees.size() - 1; i++) {
				count += 1.0;
				ClassifierTree tree1 = this.nthClassifierTree(i);
				ClassifierTree tree2 = this.nthClassifierTree(i + 1);
				similaritytotal += tree1.calculateSimilarity(tree2);
				if (! TypeConstant.sameAbtractType(tree1.getType(), tree2.getType())) {
					foundIncompatibleTypes = true;
				}
			}
			float similarityfactor = similaritytotal / count;
			float treecount = new Float(this.trees.size());
			float numfactor = (float)1.0 - (treecount / (float) 5.0);
			similarity = (float)((float)0.2 * numfactor) + ((float)0.8 * similarityfactor);
			if (foundIncompatibleTypes) {
				similarity /= (float)2.0;
			}
			return similarity;
		}
		return similarity;
	}

	/**
	 * Walks the trees through elements(), which resets the shared cursor; duplicate term IDs are
	 * kept, and the sort is numeric.
	 */
	public void createSignature() {
		Vector v = new Vector(0);
		for (Enumeration e = this.elements();e.hasMoreElements();) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			for (Enumeration te = tree.allTerms.elements();te.hasMoreElements();) {
				Term term = (Term)te.nextElement();
				v.add(new Integer(term.termID));
			}
		}
		Collections.sort(v);
		this.signature = v;
	}


	/**
	 * elements() must have been called first to set the cursor.
	 */
	public boolean hasMoreElements() {
		return this.enumerator.hasMoreElements();
	}
	
	public Object nextElement() {
		return this.enumerator.nextElement();
	}
	
	public Enumeration elements() {
		this.enumerator = this.trees.elements();
		return this.enumerator;
	}


	/**
	 * The merged list goes through create, so postProcess runs on it.
	 */
	public static ParseInterpretation combine(ParseInterpretation interp1, ParseInterpretation interp2) {
		Vector newlist = (Vector)VUtils.appendNew(interp1.trees, interp2.trees);
		return ParseInterpretation.create(newlist);
	}

	
	/**
	 * Builds a cross product: each tree is appended to a copy of each interpretation, giving, for
	 * example, 2 interpretations and 3 trees produce 6 results, ordered tree by tree. With no
	 * interpretations, each tree starts its own.
	 */
	public static Vector expandWithNewTerms(Vector interps, Vector trees) {
		Vector newinterps = null;
		if (interps == null) {
			for (Enumeration e = trees.elements();e.hasMoreElements();) {
				ClassifierTree tree = (ClassifierTree)e.nextElement();
				ParseInterpretation newinterp = new ParseInterpretation(tree);
				newinterps = VUtils.add(newinterps, newinterp);
			}
		} else {
			for (Enumeration e = trees.elements();e.hasMoreElements();) {
				ClassifierTree tree = (ClassifierTree)e.nextElement();
				for (Enumeration ie = interps.elements();ie.hasMoreElements();) {
					ParseInterpretation interp = (ParseInterpretation)ie.nextElement();
					ParseInterpretation newinterp = new ParseInterpretation(interp); 
					newinterp.trees.add(tree);
					newinterp.postProcess();
					newinterps = VUtils.add(newinterps, newinterp);
				}
			}
		}
		return newinterps;
	}
	
	/**
	 * Sorts the caller's vector in place, best first; the vector must be non-empty.
	 */
	public static ParseInterpretation findBest(Vector v) {
		Collections.sort(v, new GoodnessSorter());
		return ((ParseInterpretation)v.firstElement());
	}
	
	/**
	 * Orders by descending goodness; ties return 0, and Collections.sort is stable, so tied items
	 * keep their order.
	 */
	public static class GoodnessSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			ParseInterpretation i1 = (ParseInterpretation)o1;
			ParseInterpretation i2 = (ParseInterpretation)o2;
			if (i1.goodness > i2.goodness) {
				return -1;
			} else if (i1.goodness < i2.goodness) {
				return 1;
			} else {
				return 0;
			}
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

	/**
	 * Registers this interpretation under the phrase in the phrase's parse, then lets each BNTree
	 * register itself.
	 */
	public void storeInterpHash(Phrase phrase) {
		phrase.getParse().storeCoveringPhraseHash(phrase, this);
		for (Enumeration e = this.getTrees().elements();e.hasMoreElements();) {
			ClassifierTree tree = (ClassifierTree)e.nextElement();
			if (tree instanceof BNTree) {
				BNTree bntree = (BNTree)tree;
				bntree.storeInterpHash(phrase);
			}
		}
	}

	public static boolean isReinterpretWithStubs() {
		return reinterpretWithStubs;
	}

	public static void setReinterpretWithStubs(boolean reinterpretWithStubs) {
		ParseInterpretation.reinterpretWithStubs = reinterpretWithStubs;
	}

}
