/*
 * Gives a tree node a one-line label for an annotation, built from its concept, string,
 * directionality and rule, with "*" standing in for a null concept or rule.
 */
package evveRo;

public class AnnotationWrapper {
	Annotation annotation = null;
	public AnnotationWrapper(Annotation annotation) {
		this.annotation = annotation;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Concept=\"");
		sb.append((annotation.getConcept() != null)?
				annotation.getConcept():"*");
		sb.append("\",String=\"");
		sb.append(annotation.getString());
		sb.append("\",Directionality=\"");
		sb.append(annotation.getDirectionality());
		sb.append("\",Rule=\"");
		sb.append((annotation.getRule() != null)?
				annotation.getRule():"*");
		sb.append("\"");
		return sb.toString();
	}
}
