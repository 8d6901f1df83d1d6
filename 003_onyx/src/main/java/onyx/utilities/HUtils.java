package onyx.utilities;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Hashtable helpers: counts kept as Integers under their keys, and key => ObjectInfoWrapper lists.
 */
public class HUtils {

	/**
	 * The count stored under key; 0 when there is none.
	 */
	public static int getCount(Hashtable hash, Object key) {
		// Every value stored in hash must be an Integer, or the cast throws.
		Integer count = (Integer) hash.get(key);
		return (count != null) ? count.intValue() : 0;
	}

	public static void setCount(Hashtable hash, Object key, int count) {
		hash.put(key, Integer.valueOf(count));
	}

	public static void incrementCount(Hashtable hash, Object key) {
		setCount(hash, key, getCount(hash, key) + 1);
	}

	public static Vector getKeys(Hashtable hash) {
		// A copy: later changes to the hash do not change it.
		return new Vector(hash.keySet());
	}

	/**
	 * One wrapper (key, count) per counted key, highest count first.
	 */
	public static Vector getCountWrappers(Hashtable hash) {
		Vector wrappers = new Vector(0);
		for (Enumeration e = hash.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			int count = getCount(hash, key);
			// The count is also used as the value, so ValueSorter orders by count.
			wrappers.add(new ObjectInfoWrapper(key, count, count));
		}
		Collections.sort(wrappers, new ObjectInfoWrapper.ValueSorter());
		return wrappers;
	}

	/**
	 * Counts object under key: the key holds one wrapper per distinct object, e.g. a word string
	 * and the states seen with it.
	 */
	public static void incrementHashObjectInfoWrapper(Hashtable hash, Object key, Object object) {
		// The result is stored back because a new key starts from a null Vector.
		hash.put(key, ObjectInfoWrapper.increment((Vector) hash.get(key), object));
	}
}
