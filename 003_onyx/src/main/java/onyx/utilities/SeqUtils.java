package onyx.utilities;

/**
 * Tests on spans given by start and end positions.
 */
public class SeqUtils {

	/**
	 * True if span 1 holds all of span 2.
	 */
	public static boolean contains(int start1, int end1, int start2, int end2) {
		// Holds for inclusive and half-open ends alike. A span contains itself.
		return start1 <= start2 && end2 <= end1;
	}

	/**
	 * True if spans with inclusive ends, such as token indices, share a position: [2,4] and [4,6] do.
	 */
	public static boolean overlaps(int start1, int end1, int start2, int end2) {
		return start1 <= end2 && start2 <= end1;
	}

	/**
	 * True if text spans [start, end) share a character: [2,4) and [4,6) do not.
	 */
	public static boolean simpleOverlap(int start1, int end1, int start2, int end2) {
		return start1 < end2 && start2 < end1;
	}
}
