package onyx.utilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An object with a count and a float value (e.g. a relevance or a weight).
 */
public class ObjectInfoWrapper {

	public Object object = null;
	public int count = 0;
	public float value = 0.0f;

	public ObjectInfoWrapper(Object object, int count, float value) {
		this.object = object;
		this.count = count;
		this.value = value;
	}

	static ObjectInfoWrapper find(Vector wrappers, Object object) {
		if (wrappers != null) {
			for (Enumeration e = wrappers.elements(); e.hasMoreElements();) {
				ObjectInfoWrapper wrapper = (ObjectInfoWrapper) e.nextElement();
				// The first wrapper whose object equals the given one. A wrapper with a null
				// object throws.
				if (wrapper.object.equals(object))
					return wrapper;
			}
		}
		return null;
	}

	/**
	 * Adds 1 to the count of object's wrapper, adding a wrapper with count 1 if it has none.
	 */
	public static Vector increment(Vector wrappers, Object object) {
		ObjectInfoWrapper wrapper = find(wrappers, object);
		// Callers must keep the returned Vector, since a null wrappers is replaced by a new one.
		if (wrapper == null)
			return VUtils.add(wrappers, new ObjectInfoWrapper(object, 1, 0.0f));
		wrapper.count++;
		return wrappers;
	}

	/**
	 * Adds weight to the value of object's wrapper, leaving its count; a new wrapper has count 0.
	 */
	public static Vector increment(Vector wrappers, Object object, float weight) {
		// Counts and weights are kept apart: this never touches count, and the one-argument
		// increment never touches value.
		ObjectInfoWrapper wrapper = find(wrappers, object);
		if (wrapper == null)
			return VUtils.add(wrappers, new ObjectInfoWrapper(object, 0, weight));
		wrapper.value += weight;
		return wrappers;
	}

	public static int getCount(Vector wrappers, Object object) {
		ObjectInfoWrapper wrapper = find(wrappers, object);
		return (wrapper != null) ? wrapper.count : 0;
	}

	public static int total(Vector wrappers) {
		int total = 0;
		if (wrappers != null) {
			for (Enumeration e = wrappers.elements(); e.hasMoreElements();)
				total += ((ObjectInfoWrapper) e.nextElement()).count;
		}
		return total;
	}

	public static Vector getObjects(Vector wrappers) {
		// Reads the field by its name "object", so renaming the field breaks this.
		return VUtils.gatherFields(wrappers, "object");
	}

	/**
	 * Sorts the wrappers by value, then returns those at or above the midpoint between the highest
	 * and lowest values.
	 */
	public static Vector getUpperHalf(Vector wrappers) {
		// Sorts the caller's Vector in place. Values 0.9, 0.5 and 0.1 give a midpoint of 0.5,
		// which keeps 0.9 and 0.5. Null or empty input gives null. When all values are equal, all
		// are kept.
		Vector best = null;
		if (wrappers != null && !wrappers.isEmpty()) {
			Collections.sort(wrappers, new ValueSorter());
			float midvalue = (((ObjectInfoWrapper) wrappers.firstElement()).value
					+ ((ObjectInfoWrapper) wrappers.lastElement()).value) / 2.0f;
			for (Enumeration e = wrappers.elements(); e.hasMoreElements();) {
				ObjectInfoWrapper wrapper = (ObjectInfoWrapper) e.nextElement();
				// Breaking is right only because the Vector is sorted highest first.
				if (wrapper.value < midvalue)
					break;
				best = VUtils.add(best, wrapper);
			}
		}
		return best;
	}

	/**
	 * Sorts every wrapper Vector stored in the hash by value.
	 */
	public static void sortPerValue(Hashtable hash) {
		// Every value in hash must be a Vector of wrappers.
		for (Enumeration e = hash.elements(); e.hasMoreElements();)
			Collections.sort((Vector) e.nextElement(), new ValueSorter());
	}

	/**
	 * For each key => wrapper(object) of hash, stores key => wrapper(key) under object in
	 * inverseHash with the same count and value, e.g. word => (node, 0.8) gives node => (word,
	 * 0.8); then sorts inverseHash's Vectors by value.
	 */
	public static void populateInverseHashAndSortPerValue(Hashtable hash, Hashtable inverseHash) {
		for (Enumeration e = hash.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			for (Enumeration we = ((Vector) hash.get(key)).elements(); we.hasMoreElements();) {
				ObjectInfoWrapper wrapper = (ObjectInfoWrapper) we.nextElement();
				// New wrappers are made, so hash's wrappers are unchanged. Entries already in
				// inverseHash are added to, not cleared.
				VUtils.pushHashVector(inverseHash, wrapper.object, new ObjectInfoWrapper(key, wrapper.count, wrapper.value));
			}
		}
		sortPerValue(inverseHash);
	}

	/**
	 * Orders wrappers highest value first.
	 */
	public static class ValueSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			// Arguments are swapped for descending order, e.g. 0.8 before 0.3.
			return Float.compare(((ObjectInfoWrapper) o2).value, ((ObjectInfoWrapper) o1).value);
		}
	}
}
