/*
 * Number helpers, here a single descending Integer comparator.
 */
package onyx.utilities;

import java.util.Comparator;

public class NumUtils {

	/**
	 * Orders Integers highest first.
	 */
	public static class InverseIntegerSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			// Swapped operands reverse the order, so 5 sorts before 2.
			return ((Integer) o2).compareTo((Integer) o1);
		}
	}
}
