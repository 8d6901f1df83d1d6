package onyx.jlisp;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Conversions between Lisp lists and Java Vectors.
 */
public class JLUtils {

	public static boolean isSymbol(Object o) {
		return o instanceof Symbol;
	}

	/**
	 * Converts the list and every nested list into Vectors, and every Symbol into its name, so
	 * (ptype np) gives ["ptype", "np"]. Null gives null.
	 */
	public static Vector convertSexpToJVector(Sexp sexp) {
		return toVector(sexp, true);
	}

	/**
	 * Converts only the top level: the elements stay as read (Symbols, nested Sexps...).
	 */
	public static Vector convertSexpToLVector(Sexp sexp) {
		if (sexp == null)
			return null;
		// A new Vector over the same elements: adding to or removing from it leaves the list
		// unchanged.
		return new Vector(sexp.elements);
	}

	/**
	 * Converts the list and every nested list into Vectors. With symbolsToStrings, Symbols become
	 * their names; otherwise they stay Symbols, so only quoted strings are Strings.
	 */
	public static Vector toVector(Sexp sexp, boolean symbolsToStrings) {
		if (sexp == null)
			return null;
		Vector v = new Vector(0);
		for (Enumeration e = sexp.elements(); e.hasMoreElements();) {
			v.add(toJava(e.nextElement(), symbolsToStrings));
		}
		return v;
	}

	static Object toJava(Object o, boolean symbolsToStrings) {
		if (o instanceof Sexp)
			return toVector((Sexp) o, symbolsToStrings);
		// Strings, Floats and any other element pass through unchanged.
		if (symbolsToStrings && o instanceof Symbol)
			return ((Symbol) o).getName();
		return o;
	}

	/**
	 * Converts a Vector, and every nested Vector or Object array, into a list.
	 */
	public static Sexp toSexp(Vector v) {
		Sexp sexp = new Sexp();
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof Vector)
				o = toSexp((Vector) o);
			else if (o instanceof Object[])
				o = toSexp(new Vector(Arrays.asList((Object[]) o)));
			sexp.add(o);
		}
		return sexp;
	}

	/**
	 * Looks up an entry (property value) in a list such as ("node" (ID 1001) (ROLE "x")) and
	 * returns the value converted as by convertSexpToJVector: a Float, a String, or a Vector for a
	 * list value. Returns null when no entry names the property.
	 */
	public static Object getProperty(Sexp sexp, String property) {
		for (Enumeration e = sexp.elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof Sexp) {
				Sexp entry = (Sexp) o;
				Object key = entry.getFirst();
				// Keys match by their printed name and case counts, so "ID" finds (ID 1001) but
				// "id" does not. An entry with no value, such as (ID), gives null, the same as no
				// entry.
				if (key != null && property.equals(key.toString()))
					return toJava(entry.getSecond(), true);
			}
		}
		return null;
	}
}
