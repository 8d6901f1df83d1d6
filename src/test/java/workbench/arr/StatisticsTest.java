/*
 * Checks Statistics on one document annotated by two collections. Both give fever as acute, while
 * for cough the primary gives absent and the secondary acute. The expected counts show the
 * matching fever pair as a true positive and the cough disagreement as a false positive, with the
 * report name listed under it.
 */
package workbench.arr;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import annotation.AnnotationCollection;
import annotation.EVAnnotation;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;

import org.junit.Test;

public class StatisticsTest {

	/**
	 * Adds one document-level annotation with the concept as its classification and the given
	 * state as its state attribute.
	 */
	static void classify(AnnotationCollection ac, String concept, String state) {
		EVAnnotation ev = ac.createAnnotation("DocumentAnnotation");
		ev.setClassification(concept);
		ev.setAttribute("state", state);
	}

	@Test
	public void countsATruePositiveAndAFalsePositive() {
		Document document = new Document("note1", Domain.noDomain, "Fever. No cough.");
		AnnotationCollection primary = new AnnotationCollection(document);
		classify(primary, "fever", "acute");
		classify(primary, "cough", "absent");
		AnnotationCollection secondary = new AnnotationCollection(document);
		classify(secondary, "fever", "acute");
		classify(secondary, "cough", "acute");
		AnnotationAnalysis analysis = new AnnotationAnalysis("DocumentAnnotation",
				new Vector<String>(Arrays.asList("fever", "cough")));
		analysis.addAnnotationEvent(new AnnotationEvent(document, primary, secondary));

		Statistics statistics = new Statistics(analysis);

		assertEquals(1, statistics.getTruePositive("fever"));
		assertEquals(0, statistics.getFalsePositive("fever"));
		assertEquals(1, statistics.getFalsePositive("cough"));
		assertEquals(0, statistics.getTrueNegative("cough"));
		// The total counts one positive for each concept: fever's true positive plus cough's false
		// positive.
		assertEquals(2, statistics.getTotalPositive());
		assertEquals("note1", statistics.getFalsePositiveReports("cough").firstElement());
	}
}
