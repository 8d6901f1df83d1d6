/*
 * Pairs a measurement-term tag with a nearby number annotation and places the number in a low or
 * high range read from the rule's properties, converting small values from Celsius when asked.
 * ruleTest records the chosen iflow or ifhigh vector in the Analysis. initializeAnnotation later
 * copies that vector onto the new annotation, so it relies on an earlier successful test of the
 * same pair.
 */
package evveRo;

import java.util.Vector;

public class MeasurementRule extends Rule {

	boolean precedes = false;
	Vector highProperty = null;
	Vector lowProperty = null;
	float lowTop = 0;
	float lowBottom = 0;
	float highTop = 0;
	float highBottom = 0;
	boolean convertToFahrenheit = false;
	
	public MeasurementRule(Analysis analysis, Vector v) {
		super(analysis, v);
		ruleAnnotationType = "measurement_concept";
		preloadAnnotationType = "measurement_term";
		precedes = getBooleanProperty("precedes");
		window = getIntProperty("window");
		highProperty = (Vector) getProperty("ifhigh");
		lowProperty = (Vector) getProperty("iflow");
		convertToFahrenheit = getBooleanProperty("convert_to_fahrenheit");
		Vector<Float> lorange = (Vector) getProperty("lowrange");
		Vector<Float> hirange = (Vector) getProperty("highrange");
		// lowrange and highrange must be present, each with its bottom as first element and its
		// top as last.
		lowBottom = lorange.firstElement();
		lowTop = lorange.lastElement();
		highBottom = hirange.firstElement();
		highTop = hirange.lastElement();
	}
	
	public boolean ruleTest(TagAnnotation mterm, Annotation number) {
		if (!mterm.isMeasurementTerm())
			return false;
		if ((mterm.getTagSourceRule() != null) &&
				!mterm.getTagSourceRule().equals(this))
			return false;
		if (mterm.tokenEnd >= number.tokenStart)
			return false;
		if (ordered && ((precedes && !(mterm.tokenEnd < number.tokenStart)) ||
				(!precedes && !(number.tokenEnd < mterm.tokenStart))))
			return false;
		// Distance runs from the term's first token to the number's last: a term at token 2 and a
		// number at token 4 give 2, inside a window of 3.
		if (Math.abs(number.tokenEnd - mterm.tokenStart) >= window)
			return false;
		float value = (Float) number.value;
		// Values below the low range are taken as Celsius when conversion is on
		if ((value < lowBottom) && convertToFahrenheit)
			value = convertToFahrenheit(value);
		// The low range excludes its top while the high range includes both ends; low is tested
		// first, so a value in both counts as low.
		boolean isLow = ((lowBottom <= value) && (value < lowTop));
		boolean isHigh = ((highBottom <= value) && (value <= highTop));
		if (isLow) {
			analysis.putRuleResultHash(this, mterm, number, lowProperty);
			return true;
		}
		if (isHigh) {
			analysis.putRuleResultHash(this, mterm, number, highProperty);
			return true;
		}
		return false;
	}

	/*
	 * Level I subroutines
	 */
	void initializeAnnotation(Annotation newAnnotation,
			Annotation annotation1, Annotation annotation2) {
		initializeAnnotationAux(newAnnotation, annotation1, annotation2);
		Vector v = (Vector) analysis.getRuleResultHash(this, annotation1,
				annotation2);
		newAnnotation.setProperty(v);
	}
	
	public String toString() {
		String str = "<MeasurementRule: words=" + wordLists + ">";
		return str;
	}
	
	/**
	 * 9/5 gives 1.8, so 37 Celsius becomes 98.6.
	 */
	static float cfraction = new Float(9.0F) / new Float (5.0F);
	static float convertToFahrenheit(float cvalue) {
		float fvalue = (cvalue * cfraction) + 32;
		return fvalue;
	}
}
