package workbench.arr;

import annotation.AnnotationCollection;

import onyx.document.document.Document;

/**
 * The annotations of one document by two annotators: the primary (gold standard) collection and
 * the secondary collection that is compared with it.
 */
public class AnnotationEvent {
	/**
	 * Also the key under which AnnotationAnalysis files this event.
	 */
	Document document = null;
	AnnotationCollection primaryAnnotationCollection = null;
	AnnotationCollection secondaryAnnotationCollection = null;

	/**
	 * Stored as passed; nothing checks that either collection belongs to document.
	 */
	public AnnotationEvent(Document document, AnnotationCollection primary, AnnotationCollection secondary) {
		this.document = document;
		this.primaryAnnotationCollection = primary;
		this.secondaryAnnotationCollection = secondary;
	}

	public AnnotationCollection getPrimaryAnnotationCollection() {
		return primaryAnnotationCollection;
	}

	public AnnotationCollection getSecondaryAnnotationCollection() {
		return secondaryAnnotationCollection;
	}
}
