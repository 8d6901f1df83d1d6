package annotation;

/**
 * An exported annotation of a text snippet; it carries the snippet's text.
 */
public class SnippetAnnotation extends EVAnnotation {
	String text = null;

	SnippetAnnotation(AnnotationCollection annotationCollection, String level) {
		super(annotationCollection, level);
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Written before the spans; a null text comes out as <text>null</text>.
	 */
	void toXMLContent(StringBuffer sb) {
		sb.append("   <text>" + xml(text) + "</text>\n");
	}
}
