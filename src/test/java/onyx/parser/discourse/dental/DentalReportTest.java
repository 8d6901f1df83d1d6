/*
 * Checks that DentalReport, built from a dental document analysed without section headers, finds
 * four conditions in report order. It must link each condition to the right tooth, including the
 * condition in a sentence that names no tooth. The check runs three times on fresh documents, so
 * an order that varies between runs shows up as a failure.
 */
package onyx.parser.discourse.dental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;
import onyx.parser.onyx.Onyx;

/**
 * Needs the dental knowledge base that startup.properties names.
 */
public class DentalReportTest {

	@BeforeClass
	public static void loadKnowledgeBase() {
		// Builds the knowledge base only if no earlier test class in this JVM has already loaded
		// it.
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
	}

	// Parsed three times, as ties among readings once fell to identity hashes.
	@Test
	public void eachSentenceGivesItsConditionAndToothOnEveryRun() {
		for (int run = 0; run < 3; run++) {
			Document doc = new Document("four sentences", Domain.findByName("dental"),
				"Caries on the mesial surface of tooth number twenty two. "
				+ "There is a fracture on tooth number thirty one. There is caries on the distal surface. "
				+ "Tooth number twenty seven has an abscess.");
			doc.analyzeSentencesNoHeader();
			DentalReport report = new DentalReport(doc, true);

			Vector < Condition > conditions = report.getConditions();
			assertEquals(4, conditions.size());
			assertEquals("*caries", conditions.elementAt(0).summaryConcept.getName());
			// assertSame requires the very Tooth object the report keeps for that number, not
			// merely an equal one.
			assertSame(report.getTooth(22), conditions.elementAt(0).toothLocation.tooth);
			assertEquals("*fracture", conditions.elementAt(1).summaryConcept.getName());
			assertSame(report.getTooth(31), conditions.elementAt(1).toothLocation.tooth);
			// The third sentence names only a surface, yet its condition must land on tooth 31,
			// the tooth of the sentence before it.
			assertSame(report.getTooth(31), conditions.elementAt(2).toothLocation.tooth);
			assertSame(report.getTooth(27), conditions.elementAt(3).toothLocation.tooth);
			assertEquals("present", report.getState("*caries"));
		}
	}
}
