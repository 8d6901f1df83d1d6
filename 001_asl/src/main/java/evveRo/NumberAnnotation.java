/*
 * Annotation subtype for a number, passing its sentence, type, cui, concept, string, token and
 * text spans and value to Annotation.
 */
package evveRo;

public class NumberAnnotation
	extends Annotation {

	public NumberAnnotation(SentenceAnnotation sentence, String type,
			String cui, String concept, String string,
			int tokenStart, int tokenEnd, int textStart, int textEnd,
			Object value) {
		super(sentence, type, cui, concept, string, tokenStart, tokenEnd,
				textStart, textEnd, value);
	}
}
