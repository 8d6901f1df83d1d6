package onyx.parser.parse.sentence;

import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;

import onyx.parser.grammar.Grammar;
import onyx.parser.grammar.GrammarRuleComponent;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.utilities.VUtils;

/**
 * A class that provides linear representation of interpretations -- a high
 * level package that talks about chunked syntactic types (noun phrase, verb
 * phrase), string elements associated with the sentence, etc.
 */
public class StringDef {
	/**
	 * Pointer back to the parent object.
	 */
	Parse parse = null;
	
	public String string = null;
	public int start = 0;
	public int end = 0;
	public int textStart = 0;
	public int textEnd = 0;
	
	public Vector types = null;
	
	/**
	 * Stores states associated with string span. For example, tokens like
	 * "short" or "throbbing" might be interpreted as having the associated BN
	 * state (e.g., "@state:bleeding-type:+"), while whole phrases might be
	 * associated with multiple states.
	 * 
	 */
	public Vector states = null;
	
	public boolean guessed = false;
	
	public boolean locked = false;
	public boolean processed = false;
	
	/**
	 * Constructor to create a string that is associated with a BN state for an
	 * interpretation.
	 * 
	 * @param text
	 * @param start
	 * @param end
	 * @param states
	 */
	StringDef(Parse parse, String text, int start, int end, Vector states) {
		this.parse=parse;
		this.string = text;
		this.start = start;
		this.end = end;
		this.states = states;
	}

	StringDef(Parse parse, String text, int start, int end, int textStart, int textEnd, Vector states) {
		this(parse, text, start, end, states);
		this.textStart = textStart;
		this.textEnd = textEnd;
	}

	public String toString() {
		return "[" + string + ":" + start + "-" + end + ":" + types + "]";
	}

	/**
	 * Get inflection-related component type.
	 * 
	 * @return
	 */
	public String getInflectionComponentType() {
		Vector v = parse.grammar.getStringRuleComponents(string);
		if (v != null) {
			// Only the first rule component for the string is checked; an inflection type among
			// later components is ignored.
			GrammarRuleComponent gc = (GrammarRuleComponent) v.firstElement();
			if (Grammar.INFLECTION_TYPES.contains(gc.rule.ptype))
				return (gc.rule.ptype);
		}
		return (null);
	}

	/**
	 * These type tests throw if types was never set.
	 */
	public boolean isNoun() {
		return (types.contains("noun"));
	}

	public boolean isAdjective() {
		return (types.contains("adj"));
	}

	public boolean isAdverb() {
		return (types.contains("adv"));
	}

	public boolean isAuxilliary() {
		return (types.contains("aux"));
	}

	public boolean isConjunct() {
		return (types.contains("conj"));
	}

	public boolean isPreposition() {
		return (types.contains("prep"));
	}

	public boolean isDeterminant() {
		return (types.contains("det"));
	}

	/**
	 * Concatenate them to a string.
	 */
	public static String stringConcat(Vector strdefs) {
		StringBuffer sb = new StringBuffer();
		Enumeration e = strdefs.elements();
		while (e.hasMoreElements()) {
			StringDef sd = (StringDef) e.nextElement();
			// Words are joined with single spaces and no leading space; an empty vector gives "".
			if (sb.length() > 0)
				sb.append(" ");
			sb.append(sd.string);
		}
		return (sb.toString());
	}

	public static String determineType(Vector stringdefs) {
		String type = null;

		// Checked in order np, ap, advp, so a sequence meeting more than one pattern gets the
		// first.
		if (isNP(stringdefs))
			type = "np";
		else if (isAP(stringdefs))
			type = "ap";
		else if (isADVP(stringdefs))
			type = "advp";

		return (type);
	}

	/**
	 * The last word must be a noun and every word must carry a noun-phrase type; an empty vector
	 * throws from lastElement.
	 */
	static boolean isNP(Vector stringdefs) {
		StringDef lastsd = (StringDef) stringdefs.lastElement();
		if (lastsd.types.contains("noun")) {
			Enumeration e = stringdefs.elements();
			while (e.hasMoreElements()) {
				StringDef sd = (StringDef) e.nextElement();
				if (!VUtils.containsAny(sd.types,
						Grammar.LINEAR_NOUN_PHRASE_TYPES))
					return (false);
			}
			return (true);
		}
		return (false);
	}

	static boolean isAP(Vector stringdefs) {
		StringDef lastsd = (StringDef) stringdefs.lastElement();
		if (lastsd.types.contains("adj")) {
			Enumeration e = stringdefs.elements();
			while (e.hasMoreElements()) {
				StringDef sd = (StringDef) e.nextElement();
				if (!VUtils.containsAny(sd.types,
						Grammar.LINEAR_ADJECTIVE_PHRASE_TYPES))
					return (false);
			}
			return (true);
		}
		return (false);
	}

	static boolean isADVP(Vector stringdefs) {
		StringDef lastsd = (StringDef) stringdefs.lastElement();
		if (lastsd.types.contains("adv")) {
			Enumeration e = stringdefs.elements();
			while (e.hasMoreElements()) {
				StringDef sd = (StringDef) e.nextElement();
				// An adverb phrase must consist only of adverbs, with no looser type list as for
				// np and ap.
				if (sd.types.contains("adv"))
					continue;
				return (false);
			}
			return (true);
		}
		return (false);
	}

	public static void doLock(Vector strdefs) {
		Enumeration e = strdefs.elements();
		while (e.hasMoreElements()) {
			StringDef sd = (StringDef) e.nextElement();
			sd.doLock();
		}
	}

	public void doLock() {
		locked = true;
	}

	public static void setLocked(Parse parse, int start, int end, boolean locked) {
		for (int i = start; i <= end; i++) {
			Enumeration e = ((Vector) parse.indexedStringDefs.elementAt(i)).elements();
			while (e.hasMoreElements()) {
				StringDef sd = (StringDef) e.nextElement();
				if (sd.end <= end)
					sd.locked = locked;
			}
		}
	}
	
	public ClassifierStateWrapper findNodeStateWrapper(BNNode node) {
		if (states != null) {
			Enumeration swe = states.elements();
			while (swe.hasMoreElements()) {
				ClassifierStateWrapper wrapper = (ClassifierStateWrapper) swe
						.nextElement();
				Enumeration se = wrapper.states.elements();
				while (se.hasMoreElements()) {
					Object state = se.nextElement();
					// Returns the first wrapper holding any state of the node; null states are
					// skipped.
					if (state instanceof BNState && node.equals(((BNState) state).node))
						return (wrapper);
				}
			}
		}
		return (null);
	}

	// -------------------------- INNER CLASS : Sorter -----------------------

	public static class Sorter implements Comparator {
		/**
		 * Orders by start position, then by end position.
		 */
		public int compare(Object o1, Object o2) {
			StringDef s1 = (StringDef) o1;
			StringDef s2 = (StringDef) o2;
			int rv = 0;

			// Shorter spans sort first when starts are equal; e.g. 2-3 precedes 2-5, and equal
			// spans compare as 0.
			if (s1.start < s2.start || (s1.start == s2.start && s1.end < s2.end))
				rv = -1;
			else if (s2.start < s1.start
					|| (s2.start == s1.start && s2.end < s1.end))
				rv = 1;

			return (rv);
		}
	}

	/**
	 * Orders by start position, longer spans first.
	 */
	public static class IndexLengthSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			StringDef s1 = (StringDef) o1;
			StringDef s2 = (StringDef) o2;
			if (s1.start != s2.start)
				return s1.start - s2.start;
			return s2.end - s1.end;
		}
	}
}
