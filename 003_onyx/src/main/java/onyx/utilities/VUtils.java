package onyx.utilities;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Vector helpers. A null Vector stands for the empty list: adding to null creates a new Vector,
 * and methods that would return an empty list return null.
 */
public class VUtils {

	/**
	 * Adds o (even null) to v in place; a null v gives a new Vector.
	 */
	public static Vector add(Vector v, Object o) {
		// Callers must keep the returned Vector, since a null v is replaced by a new one.
		if (v == null)
			v = new Vector(0);
		v.add(o);
		return v;
	}

	public static Vector addIfNot(Vector v, Object o) {
		if (v == null)
			v = new Vector(0);
		if (!v.contains(o))
			v.add(o);
		return v;
	}

	/**
	 * Appends the elements of v2 to v1 in place and returns v1; a null v1 gives a copy of v2.
	 * Appending nothing to null gives null.
	 */
	public static Vector append(Vector v1, Vector v2) {
		// v1 is returned unchanged, even when it is null.
		if (v2 == null || v2.isEmpty())
			return v1;
		if (v1 == null)
			return new Vector(v2);
		// v1 is changed in place, and anyone sharing it sees the change.
		v1.addAll(v2);
		return v1;
	}

	/**
	 * Like append, but the elements of v2 already in v1 are skipped.
	 */
	public static Vector appendIfNot(Vector v1, Vector v2) {
		if (v2 != null) {
			for (Enumeration e = v2.elements(); e.hasMoreElements();) {
				v1 = addIfNot(v1, e.nextElement());
			}
		}
		return v1;
	}

	/**
	 * A new Vector holding v1's elements then v2's; neither argument is changed. Null if both are
	 * empty.
	 */
	public static Vector appendNew(Vector v1, Vector v2) {
		// The first append copies v1, so the second one changes only that copy.
		return append(append(null, v1), v2);
	}

	/**
	 * Adds the array, as one Vector element, to v.
	 */
	public static Vector appendArrayToVector(Vector v, Object[] array) {
		return add(v, arrayToVector(array));
	}

	public static Vector arrayToVector(Object[] array) {
		// Copied into a new Vector, so later changes do not reach the array.
		return new Vector(Arrays.asList(array));
	}

	public static Vector listify(Object o) {
		// listify(null) gives [null], not null.
		return add(null, o);
	}

	public static Vector create2DVector(int size) {
		// Each inner Vector is separate, so adding to one leaves the others alone.
		Vector v = new Vector(size);
		for (int i = 0; i < size; i++)
			v.add(new Vector(0));
		return v;
	}

	public static Vector clone(Vector v) {
		// A shallow copy: the elements themselves are shared.
		return (v == null) ? null : new Vector(v);
	}

	/**
	 * The elements from start up to (not including) end, cut short at the end of v.
	 */
	public static Vector subVector(Vector v, int start, int end) {
		if (v == null)
			return null;
		Vector sub = new Vector(0);
		// A negative start throws. An end past the size is cut to the size.
		for (int i = start; i < end && i < v.size(); i++)
			sub.add(v.elementAt(i));
		return sub;
	}

	/**
	 * All but the first element; null if nothing is left.
	 */
	public static Vector rest(Vector v) {
		// One element gives null rather than an empty Vector.
		if (v == null || v.size() < 2)
			return null;
		return subVector(v, 1, v.size());
	}

	/**
	 * All but the last element; null if nothing is left.
	 */
	public static Vector butLast(Vector v) {
		if (v == null || v.size() < 2)
			return null;
		return subVector(v, 0, v.size() - 1);
	}

	/**
	 * Joins the Vector elements of v into one Vector; other non-null elements are kept as they are.
	 */
	public static Vector flatten(Vector v) {
		Vector flat = null;
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (o instanceof Vector)
					flat = append(flat, (Vector) o);
				else if (o != null)
					flat = add(flat, o);
			}
		}
		return flat;
	}

	public static Vector removeDuplicates(Vector v) {
		// Keeps the first occurrence of each element, in order. Null or empty gives null.
		return appendIfNot(null, v);
	}

	/**
	 * The first list element of v (a Vector) whose first element equals key, e.g. assoc("ptype",
	 * [["ptype","np"], ...]) gives ["ptype","np"].
	 */
	public static Vector assoc(Object key, Vector v) {
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				// A null key throws when a non-empty Vector element is reached.
				if (o instanceof Vector && !((Vector) o).isEmpty() && key.equals(((Vector) o).firstElement()))
					return (Vector) o;
			}
		}
		return null;
	}

	public static boolean containsAny(Vector v, Object[] array) {
		if (v != null) {
			for (Object o : array) {
				if (v.contains(o))
					return true;
			}
		}
		return false;
	}

	public static boolean containedIn(Object o, Object[] array) {
		return Arrays.asList(array).contains(o);
	}

	public static boolean containsNull(Vector v) {
		return v != null && v.contains(null);
	}

	/**
	 * The nth element of each Vector in v.
	 */
	public static Vector gatherNthElements(Vector v, int n) {
		Vector nths = null;
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();)
				nths = add(nths, ((Vector) e.nextElement()).elementAt(n));
		}
		return nths;
	}

	/**
	 * The value of the named field of each element, nulls included, in order.
	 */
	public static Vector gatherFields(Vector v, String fieldname) {
		return gatherFields(v, Object.class, fieldname, false);
	}

	public static Vector gatherFieldsUnique(Vector v, String fieldname) {
		return gatherFields(v, Object.class, fieldname, true);
	}

	/**
	 * The field values of the elements that are instances of c; with unique, each value once.
	 */
	public static Vector gatherFields(Vector v, Class c, String fieldname, boolean unique) {
		Vector values = null;
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (c.isInstance(o)) {
					Object value = getFieldValue(o, fieldname);
					// With unique, a null value is kept once.
					values = unique ? addIfNot(values, value) : add(values, value);
				}
			}
		}
		return values;
	}

	/**
	 * The elements whose named field equals value.
	 */
	public static Vector findIfMatchingField(Vector v, String fieldname, Object value) {
		Vector found = null;
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				// Throws when an element lacks the field. A null field value matches a null value.
				if (equal(getFieldValue(o, fieldname), value))
					found = add(found, o);
			}
		}
		return found;
	}

	public static Object findIfMatchingFieldFirst(Vector v, String fieldname, Object value) {
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (equal(getFieldValue(o, fieldname), value))
					return o;
			}
		}
		return null;
	}

	/**
	 * The elements whose named field value is one of values.
	 */
	public static Vector findIfContainingField(Vector v, String fieldname, Vector values) {
		Vector found = null;
		if (v != null && values != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (values.contains(getFieldValue(o, fieldname)))
					found = add(found, o);
			}
		}
		return found;
	}

	/**
	 * Adds value to the Vector stored under key, creating the entry when there is none.
	 */
	public static void pushHashVector(Hashtable hash, Object key, Object value) {
		// A Hashtable rejects null keys and throws.
		hash.put(key, add((Vector) hash.get(key), value));
	}

	public static void pushIfNotHashVector(Hashtable hash, Object key, Object value) {
		hash.put(key, addIfNot((Vector) hash.get(key), value));
	}

	/**
	 * Removes value from the Vector under key; the entry goes when its Vector becomes empty.
	 */
	public static void popHashVector(Hashtable hash, Object key, Object value) {
		Vector v = (Vector) hash.get(key);
		if (v != null) {
			// Only the first occurrence of value is removed.
			v.remove(value);
			if (v.isEmpty())
				hash.remove(key);
		}
	}

	static boolean equal(Object o1, Object o2) {
		return (o1 == null) ? o2 == null : o1.equals(o2);
	}

	// Reads a field of any access level, declared in the object's class or a superclass.
	static Object getFieldValue(Object o, String fieldname) {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				// getDeclaredField also finds private fields, but only those declared in c itself,
				// hence the walk up the superclasses.
				Field field = c.getDeclaredField(fieldname);
				field.setAccessible(true);
				return field.get(o);
			} catch (NoSuchFieldException e) {
				// try the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("No field " + fieldname + " in " + o.getClass().getName());
	}

	/**
	 * Orders Vectors longest first; two of one size by the length of their strings together, the
	 * longer first, then by their string, so the order never rests on the order given ("number
	 * twenty two" comes before "number twenty").
	 */
	public static class LengthSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			Vector v1 = (Vector) o1, v2 = (Vector) o2;
			if (v1.size() != v2.size())
				return v2.size() - v1.size();
			// ["ab","c"] against ["a","b"] is 2 - 3 = -1, so the longer text sorts first.
			int chars = StrUtils.stringListConcat(v2, "").length()
				- StrUtils.stringListConcat(v1, "").length();
			// The string comparison makes two Vectors compare as 0 only when their strings are
			// equal.
			return (chars != 0) ? chars : v1.toString().compareTo(v2.toString());
		}
	}
}
