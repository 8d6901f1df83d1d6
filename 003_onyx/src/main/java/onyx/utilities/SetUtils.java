package onyx.utilities;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Set operations on Vectors, compared with equals. Results that would be empty are null.
 */
public class SetUtils {

	/**
	 * The elements of v1 that are also in v2, in v1's order.
	 */
	public static Vector intersection(Vector v1, Vector v2) {
		Vector result = null;
		if (v1 != null && v2 != null) {
			for (Enumeration e = v1.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (v2.contains(o))
					result = VUtils.addIfNot(result, o);
			}
		}
		return result;
	}

	public static boolean intersects(Vector v1, Vector v2) {
		return intersection(v1, v2) != null;
	}

	/**
	 * The elements common to every Vector in the given Vector of Vectors.
	 */
	public static Vector vectorIntersection(Vector vectors) {
		Vector result = null;
		if (vectors != null && !vectors.isEmpty()) {
			// A null or empty first Vector gives null.
			result = VUtils.removeDuplicates((Vector) vectors.firstElement());
			// Stops once the result is null, since nothing can be common after that.
			for (int i = 1; i < vectors.size() && result != null; i++)
				result = intersection(result, (Vector) vectors.elementAt(i));
		}
		return result;
	}

	/**
	 * The elements of v1 that are not in v2.
	 */
	public static Vector difference(Vector v1, Vector v2) {
		Vector result = null;
		if (v1 != null) {
			for (Enumeration e = v1.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				// A null v2 keeps all of v1, without duplicates.
				if (v2 == null || !v2.contains(o))
					result = VUtils.addIfNot(result, o);
			}
		}
		return result;
	}

	public static Vector union(Vector v1, Vector v2) {
		// Keeps v1's order, followed by the elements of v2 not already present. Two null or empty
		// Vectors give null.
		return VUtils.appendIfNot(VUtils.removeDuplicates(v1), v2);
	}

	/**
	 * True when every element of v1 is in v2; a null v1 is the empty set.
	 */
	public static boolean isSubset(Vector v1, Vector v2) {
		if (v1 == null)
			return true;
		for (Enumeration e = v1.elements(); e.hasMoreElements();) {
			// A non-empty v1 is never a subset of a null v2.
			if (v2 == null || !v2.contains(e.nextElement()))
				return false;
		}
		return true;
	}

	/**
	 * True when both hold the same elements, in any order.
	 */
	public static boolean same(Vector v1, Vector v2) {
		// Duplicates are ignored: [a a b] is the same as [b a].
		return isSubset(v1, v2) && isSubset(v2, v1);
	}

	/**
	 * Every pair [a, b] of elements with a before b in v; null when v has fewer than two.
	 */
	public static Vector allPairs(Vector v) {
		Vector pairs = null;
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				for (int j = i + 1; j < v.size(); j++) {
					Vector pair = new Vector(2);
					pair.add(v.elementAt(i));
					pair.add(v.elementAt(j));
					// n elements give n(n-1)/2 pairs, e.g. 4 give 6.
					pairs = VUtils.add(pairs, pair);
				}
			}
		}
		return pairs;
	}

	/**
	 * Every combination taking one element from each Vector in order, e.g. [[a b] [c]] gives
	 * [[a c] [b c]]. Null when there are no Vectors or one of them is null or empty.
	 */
	public static Vector cartesianProduct(Vector vectors) {
		if (vectors == null || vectors.isEmpty())
			return null;
		// Starts with one empty product, so the first Vector's elements become one-element
		// products.
		Vector products = VUtils.listify(new Vector(0));
		for (Enumeration e = vectors.elements(); e.hasMoreElements();) {
			Vector v = (Vector) e.nextElement();
			if (v == null || v.isEmpty())
				return null;
			Vector extended = new Vector(0);
			for (Enumeration pe = products.elements(); pe.hasMoreElements();) {
				Vector product = (Vector) pe.nextElement();
				for (Enumeration ve = v.elements(); ve.hasMoreElements();) {
					// Each product is copied, so extensions never share a Vector. The result size
					// is the product of the sizes, e.g. 2 x 3 gives 6.
					Vector newproduct = new Vector(product);
					newproduct.add(ve.nextElement());
					extended.add(newproduct);
				}
			}
			products = extended;
		}
		return products;
	}

	/**
	 * All 2^n subsets of v, each keeping v's order, the empty set included. Subsets of one size come
	 * in v's order: [a b c] gives [a b c] [a b] [a c] [a] [b c] [b] [c] [].
	 */
	public static Vector orderedPowerset(Vector v) {
		// Null or empty v gives [[]], a list holding one empty set, not null.
		Vector subsets = VUtils.listify(new Vector(0));
		if (v != null) {
			// Walks from last to first and prepends v[i]. Each step puts the subsets with v[i]
			// before those without, which gives the order shown above.
			for (int i = v.size() - 1; i >= 0; i--) {
				Vector withFirst = new Vector(0);
				for (Enumeration e = subsets.elements(); e.hasMoreElements();) {
					Vector subset = new Vector((Vector) e.nextElement());
					subset.insertElementAt(v.elementAt(i), 0);
					withFirst.add(subset);
				}
				subsets = VUtils.append(withFirst, subsets);
			}
		}
		return subsets;
	}
}
