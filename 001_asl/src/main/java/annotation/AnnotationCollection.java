package annotation;

import java.util.Vector;

import onyx.document.document.Document;

/**
 * The exported annotations of one document: document level annotations ("DocumentAnnotation")
 * and the snippet annotations ("SnippetAnnotation") that are their components.
 */
public class AnnotationCollection {
	Document document = null;
	Vector<EVAnnotation> annotations = new Vector<EVAnnotation>(0);
	/**
	 * Ids run "EV1", "EV2", ... in the order nextID is called; only annotations given a null id
	 * take one.
	 */
	int lastID = 0;

	public AnnotationCollection(Document document) {
		this.document = document;
	}

	/**
	 * Creates an annotation of the given level and adds it to this collection; "SnippetAnnotation"
	 * gives a SnippetAnnotation, any other level a plain EVAnnotation.
	 */
	public EVAnnotation createAnnotation(String level) {
		EVAnnotation annotation = null;
		if ("SnippetAnnotation".equals(level)) {
			annotation = new SnippetAnnotation(this, level);
		} else {
			annotation = new EVAnnotation(this, level);
		}
		// Every created annotation is kept in creation order, so getAnnotation returns the
		// earliest match.
		annotations.add(annotation);
		return annotation;
	}

	/**
	 * The first annotation of the level whose classification is cname, or null.
	 */
	public EVAnnotation getAnnotation(String level, String cname) {
		for (EVAnnotation annotation : annotations) {
			// cname must not be null; an annotation with a null classification never matches.
			if (annotation.level.equals(level) && cname.equals(annotation.classification)) {
				return annotation;
			}
		}
		return null;
	}

	String nextID() {
		// Pre-increment, so the first id is "EV1".
		return "EV" + (++lastID);
	}
}
