package onyx.asl.ontology;

import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.UnderspecObjConstant;
import onyx.function.classifier.ClassifierTree;
import onyx.utilities.VUtils;

/**
 * A chain of type relation sentences linking one type to another. Sentence i links types i and
 * i+1, in either direction, and no type appears twice.
 */
public class TypePath {

	public Vector<TypeRelSent> sentences = null;
	Vector<TypeConstant> types = null;

	// Paths found so far, by (type1 type2 maxlength); an empty Vector records that there is none.
	static Hashtable pathHash = new Hashtable();

	static int defaultMaxLength = 2;

	TypePath(Vector<TypeConstant> types, Vector<TypeRelSent> sentences) {
		this.types = types;
		this.sentences = sentences;
	}

	/**
	 * Forgets the paths found so far; a new type relation also does.
	 */
	public static void initialize() {
		pathHash = new Hashtable();
	}

	public static Vector getTypePaths(TypeConstant t1, TypeConstant t2) {
		return getTypePaths(t1, t2, defaultMaxLength);
	}

	/**
	 * Every path of at most maxlength sentences from t1 to t2, shortest first, or null.
	 */
	public static Vector getTypePaths(TypeConstant t1, TypeConstant t2, int maxlength) {
		Vector key = new Vector(0);
		key.add(t1);
		key.add(t2);
		key.add(new Integer(maxlength));
		Vector paths = (Vector) pathHash.get(key);
		if (paths == null) {
			paths = new Vector(0);
			for (int length = 1; length <= maxlength; length++) {
				findPaths(t2, length, VUtils.listify(t1), new Vector(0), paths);
			}
			pathHash.put(key, paths);
		}
		return (paths.isEmpty() ? null : paths);
	}

	public static boolean oneLinkTypePathExists(TypeConstant t1, TypeConstant t2) {
		return getTypePaths(t1, t2, 1) != null;
	}

	static void findPaths(TypeConstant target, int length, Vector<TypeConstant> types,
			Vector<TypeRelSent> sentences, Vector paths) {
		TypeConstant current = types.lastElement();
		if (current == target) {
			if (sentences.size() == length) {
				paths.add(new TypePath(new Vector<TypeConstant>(types), new Vector<TypeRelSent>(sentences)));
			}
			return;
		}
		if ((sentences.size() == length) || (current.relations == null)) {
			return;
		}
		for (TypeRelSent trs : current.relations) {
			TypeConstant next = (TypeConstant) (trs.subject == current ? trs.modifier : trs.subject);
			// A type between the ends is an empty node: it takes the type that the relation was
			// declared with, not each of its subtypes (whatever their domain).
			Object declared = (trs.subject == current ? trs.type.modifier : trs.type.subject);
			if (!types.contains(next) && (next == target || next == declared)) {
				types.add(next);
				sentences.add(trs);
				findPaths(target, length, types, sentences, paths);
				types.remove(types.size() - 1);
				sentences.remove(sentences.size() - 1);
			}
		}
	}

	/**
	 * Joins tree1 (of the first type) and tree2 (of the last) by the path, with an underspecified
	 * tree for each type between them. The root is the type that all the path's sentences lead
	 * away from; a path with no such type gives null, as does any tree that cannot be built.
	 */
	public ClassifierTree unifyTrees(ClassifierTree tree1, ClassifierTree tree2) {
		int n = sentences.size();
		int root = 0;
		while ((root < n) && !isForward(root)) {
			root++;
		}
		for (int i = root; i < n; i++) {
			if (!isForward(i)) {
				return null;
			}
		}
		Vector edges = null;
		if (root > 0) {
			ClassifierTree left = chainBackward(root - 1, tree1, tree2);
			if (left == null) {
				return null;
			}
			edges = VUtils.add(edges, new GraphEdge(sentences.elementAt(root - 1), left));
		}
		if (root < n) {
			ClassifierTree right = chainForward(root + 1, tree1, tree2);
			if (right == null) {
				return null;
			}
			edges = VUtils.add(edges, new GraphEdge(sentences.elementAt(root), right));
		}
		return attach(node(root, tree1, tree2), edges);
	}

	// True when sentence i leads from type i to type i+1.
	boolean isForward(int i) {
		return sentences.elementAt(i).subject == types.elementAt(i);
	}

	// The tree of types j..n, rooted at type j.
	ClassifierTree chainForward(int j, ClassifierTree tree1, ClassifierTree tree2) {
		if (j == sentences.size()) {
			return tree2;
		}
		ClassifierTree child = chainForward(j + 1, tree1, tree2);
		if (child == null) {
			return null;
		}
		return attach(node(j, tree1, tree2), VUtils.listify(new GraphEdge(sentences.elementAt(j), child)));
	}

	// The tree of types 0..j, rooted at type j.
	ClassifierTree chainBackward(int j, ClassifierTree tree1, ClassifierTree tree2) {
		if (j == 0) {
			return tree1;
		}
		ClassifierTree child = chainBackward(j - 1, tree1, tree2);
		if (child == null) {
			return null;
		}
		return attach(node(j, tree1, tree2), VUtils.listify(new GraphEdge(sentences.elementAt(j - 1), child)));
	}

	ClassifierTree node(int j, ClassifierTree tree1, ClassifierTree tree2) {
		if (j == 0) {
			return tree1;
		}
		if (j == sentences.size()) {
			return tree2;
		}
		ObjConstant oc = (ObjConstant) UnderspecObjConstant.create(types.elementAt(j));
		return (ClassifierTree) tree1.create(oc, null, false);
	}

	ClassifierTree attach(ClassifierTree tree, Vector edges) {
		if (tree == null) {
			return null;
		}
		return (ClassifierTree) tree.create((ObjConstant) tree.term, VUtils.appendNew(tree.outEdges, edges), false);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("<TypePath:");
		sb.append(types.firstElement().getName());
		for (int i = 0; i < sentences.size(); i++) {
			String rname = sentences.elementAt(i).getRelation().getName();
			sb.append(isForward(i) ? " -" + rname + "-> " : " <-" + rname + "- ");
			sb.append(types.elementAt(i + 1).getName());
		}
		sb.append(">");
		return sb.toString();
	}
}
