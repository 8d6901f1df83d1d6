package onyx.function.classifier.conceptmodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Summary states fixed by rule cases: a template whose input words are exactly the words of a
 * rule case of its network gets that case's summary state, whatever the probabilities say.
 */
public class DeterministicStateAssignments {

	// BNLite -> (name-sorted word vector -> summary state), built from a network's rule cases on
	// first use
	static Hashtable ruleSummaryHash = new Hashtable();

	public static BNState findSummary(BNTemplate template) {
		if (template.bnlite == null || template.input == null)
			return null;
		// The table for a network is built only once, so rule cases added later are not seen until
		// initialize.
		Hashtable hash = (Hashtable) ruleSummaryHash.get(template.bnlite);
		if (hash == null) {
			hash = new Hashtable();
			Enumeration e = template.bnlite.cases.elements();
			while (e.hasMoreElements()) {
				BNCase bncase = (BNCase) e.nextElement();
				// A later rule case with the same words replaces the summary of an earlier one.
				if (bncase.isRule() && bncase.words != null && bncase.summaryState instanceof BNState
						&& !bncase.summaryState.isNull())
					hash.put(bncase.words, bncase.summaryState);
			}
			ruleSummaryHash.put(template.bnlite, hash);
		}
		// Sorting a copy leaves template.input in its order. The lookup matches only when the
		// case's words are stored in this same name order.
		Vector words = new Vector(template.input);
		Collections.sort(words, new BNState.NameSorter());
		return (BNState) hash.get(words);
	}

	public static void initialize() {
		ruleSummaryHash = new Hashtable();
	}
}
