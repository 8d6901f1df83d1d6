package onyx.utilities;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class StrUtils {

	/**
	 * Splits str at each delim, dropping empty parts: "a,,b" gives [a, b]. Null when str is null or
	 * holds no part.
	 */
	public static Vector stringList(String str, char delim) {
		// An empty or all-delimiter string gives null.
		return (str == null) ? null : tokens(new StringTokenizer(str, String.valueOf(delim)));
	}

	/**
	 * Splits str at whitespace.
	 */
	public static Vector stringList(String str) {
		return (str == null) ? null : tokens(new StringTokenizer(str));
	}

	static Vector tokens(StringTokenizer st) {
		Vector strings = null;
		while (st.hasMoreTokens())
			strings = VUtils.add(strings, st.nextToken());
		return strings;
	}

	/**
	 * Joins the elements' strings with delim; a null Vector gives "".
	 */
	public static String stringListConcat(Vector v, String delim) {
		StringBuffer sb = new StringBuffer();
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				// Elements are added by toString. A null element appears as "null".
				sb.append(e.nextElement());
				if (e.hasMoreElements())
					sb.append(delim);
			}
		}
		return sb.toString();
	}

	/**
	 * Adds str to msg on a new line; a null msg gives str.
	 */
	public static String appendWithNewline(String msg, String str) {
		return (msg == null) ? str : msg + "\n" + str;
	}

	/**
	 * Trims the string and turns every run of whitespace inside it (newlines, tabs...) into one
	 * space.
	 */
	public static String trimAllWhiteSpace(String str) {
		// A null str throws.
		return str.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Orders strings longest first.
	 */
	public static class LengthSorterDescending implements Comparator {
		public int compare(Object o1, Object o2) {
			// Lengths are never negative, so the difference cannot overflow. Equal lengths compare
			// as 0.
			return ((String) o2).length() - ((String) o1).length();
		}
	}
}
