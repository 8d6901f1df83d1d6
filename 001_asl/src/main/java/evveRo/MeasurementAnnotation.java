/*
 * Annotation subtype that hands a rule and a sentence, or rule and sentence annotations, to
 * Annotation.
 */
package evveRo;

public class MeasurementAnnotation extends Annotation {

	public MeasurementAnnotation(Rule rule, SentenceAnnotation annotation) {
		super(rule, annotation);
	}

	public MeasurementAnnotation(Rule rule, Annotation ruleAnnotation,
			Annotation sentenceAnnotation) {
		super(rule, ruleAnnotation, sentenceAnnotation);
	}

}
