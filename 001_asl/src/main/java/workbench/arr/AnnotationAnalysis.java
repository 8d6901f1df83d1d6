/*
 * Holds the documents under evaluation, each keyed to its annotation event, along with the
 * classifications being compared and the selected annotation level. addAnnotationEvent is the only
 * path that fills both the document list and the event table, so getAllDocuments returns documents
 * in the order their events were added, and getAnnotationEvent finds each one.
 */
package workbench.arr;

import java.util.Hashtable;
import java.util.Vector;

import onyx.document.document.Document;

/**
 * The documents under evaluation, each with its annotation event, the classifications compared
 * and the selected annotation level (such as "DocumentAnnotation").
 */
public class AnnotationAnalysis {
	Vector<Document> documents = new Vector<Document>(0);
	Hashtable<Document, AnnotationEvent> annotationEventHash = new Hashtable<Document, AnnotationEvent>();
	Vector<String> classifications = null;
	String selectedLevel = null;

	public AnnotationAnalysis(String selectedLevel, Vector<String> classifications) {
		this.selectedLevel = selectedLevel;
		this.classifications = classifications;
	}

	/**
	 * Adding a second event for the same document appends that document to the list again, while
	 * the table keeps only the later event.
	 */
	public void addAnnotationEvent(AnnotationEvent event) {
		documents.add(event.document);
		annotationEventHash.put(event.document, event);
	}

	public Vector<Document> getAllDocuments() {
		return documents;
	}

	public AnnotationEvent getAnnotationEvent(Document document) {
		return annotationEventHash.get(document);
	}

	public Vector<String> getClassifications() {
		return classifications;
	}

	public String getSelectedLevel() {
		return selectedLevel;
	}
}
