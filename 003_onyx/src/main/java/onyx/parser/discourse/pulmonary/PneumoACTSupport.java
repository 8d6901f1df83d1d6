package onyx.parser.discourse.pulmonary;

import java.util.Hashtable;
import java.util.Vector;

import onyx.utilities.VUtils;

/**
 * The pulmonary concepts that bear on pneumonia. Names are state names of the pulmonary concept
 * models: conditions map to a pneumonia-related concept, which identifies, supports or discounts
 * pneumonia.
 */
public class PneumoACTSupport {

	/**
	 * These identify pneumonia outright.
	 */
	public static Vector<String> pneumoniaConcepts =
		VUtils.arrayToVector(new String[] {"*pneumonia", "*bronchopneumonia"});

	public static Vector<String> pneumoniaSupportingConcepts =
		VUtils.arrayToVector(new String[] {"*consolidation", "*infiltrate"});

	/**
	 * These discount pneumonia, *normal included.
	 */
	public static Vector<String> pneumoniaDiscountingConcepts =
		VUtils.arrayToVector(new String[] {"*atelectasis", "*normal"});

	/**
	 * Condition state name and the concept it maps to; a condition not listed maps to none.
	 */
	static String[][] conditionConcepts = {
		{"*pneumonia", "*pneumonia"},
		{"*bronchopneumonia", "*pneumonia"},
		{"*consolidation", "*consolidation"},
		{"*airspace disease", "*consolidation"},
		{"*infiltrate", "*infiltrate"},
		{"*opacity", "*infiltrate"},
		{"*atelectasis", "*atelectasis"},
		{"*normal", "*normal"}
	};

	/**
	 * Filled once from conditionConcepts when the class loads.
	 */
	static Hashtable<String,String> conceptHash = new Hashtable<String,String>();

	static {
		for (int i = 0; i < conditionConcepts.length; i++) {
			// A repeated condition name would keep its last mapping.
			conceptHash.put(conditionConcepts[i][0], conditionConcepts[i][1]);
		}
	}

	/**
	 * Returns the pneumonia-related concept of a condition state name, or null if it has none.
	 */
	public static String getPAConcept(String condition) {
		// The match is exact, case and leading * included, and condition must not be null, since
		// Hashtable.get throws on null.
		return conceptHash.get(condition);
	}
}
