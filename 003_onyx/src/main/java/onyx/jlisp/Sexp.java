package onyx.jlisp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Lisp list. Elements are Symbols, Strings, Floats (every number read is a Float) and nested
 * Sexps. Element positions count from 0; asking for a position past the end gives null.
 */
public class Sexp {

	/**
	 * Never null; an empty list just has no elements.
	 */
	Vector elements = new Vector(0);

	/**
	 * Package-private, so lists are built only by the reader and the helpers of this package.
	 */
	Sexp() {
	}

	void add(Object o) {
		elements.add(o);
	}

	/**
	 * The list whose first element is car and whose rest is cdr; a null cdr gives a one-element list.
	 */
	public static Sexp doCons(Object car, Sexp cdr) {
		Sexp sexp = new Sexp();
		sexp.add(car);
		// The elements of cdr are copied in, so later changes to cdr leave the new list alone.
		if (cdr != null)
			sexp.elements.addAll(cdr.elements);
		return sexp;
	}

	public static Sexp doList(Object o) {
		Sexp sexp = new Sexp();
		sexp.add(o);
		return sexp;
	}

	public Object getCar() {
		return getFirst();
	}

	/**
	 * The list without its first element: an empty list for a one-element list, null for an empty one.
	 */
	public Object getCdr() {
		if (elements.isEmpty())
			return null;
		Sexp cdr = new Sexp();
		// A copy: changing the returned list leaves this one unchanged.
		cdr.elements.addAll(elements.subList(1, elements.size()));
		return cdr;
	}

	public Object getNth(int n) {
		// n must not be negative; only positions past the end give null.
		return (n < elements.size()) ? elements.elementAt(n) : null;
	}

	public Object getFirst() { return getNth(0); }

	public Object getSecond() { return getNth(1); }

	public Object getThird() { return getNth(2); }

	public Object getFourth() { return getNth(3); }

	public Object getFifth() { return getNth(4); }

	public Object getSixth() { return getNth(5); }

	public Object getSeventh() { return getNth(6); }

	public Object getEighth() { return getNth(7); }

	public int getLength() {
		return elements.size();
	}

	public Enumeration elements() {
		return elements.elements();
	}

	/**
	 * Lists are equal when their elements are, so the same form read twice matches.
	 */
	public boolean equals(Object o) {
		// Nested lists compare by content as well; a Float 1.0 never equals the String "1.0".
		return (o instanceof Sexp) && elements.equals(((Sexp) o).elements);
	}

	public int hashCode() {
		// Agrees with equals, so equal lists work as the same Hashtable key.
		return elements.hashCode();
	}

	/**
	 * Prints the list so that it reads back: strings are quoted, e.g. (rel "a b" ?x 1.0).
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("(");
		for (Enumeration e = elements.elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof String)
				sb.append("\"" + ((String) o).replace("\"", "\\\"") + "\"");
			else
				sb.append(o);
			if (e.hasMoreElements())
				sb.append(" ");
		}
		sb.append(")");
		return sb.toString();
	}
}
