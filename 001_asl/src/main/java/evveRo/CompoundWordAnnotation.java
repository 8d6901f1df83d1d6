/*
 * Annotation subtype that hands a rule and a sentence, or a rule and sentence annotation, to
 * Annotation.
 */
package evveRo;

public class CompoundWordAnnotation
	extends Annotation {

	public CompoundWordAnnotation(Rule rule, SentenceAnnotation annotation) {
		super(rule, annotation);
	}

	public CompoundWordAnnotation(Rule rule, Annotation ruleAnnotation,
			Annotation sentenceAnnotation) {
		super(rule, ruleAnnotation, sentenceAnnotation);
	}

}
