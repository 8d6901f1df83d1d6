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
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
	}

	@Test
	public void eachSentenceGivesItsConditionAndTooth() {
		Document doc = new Document("two sentences", Domain.findByName("dental"),
			"Caries on tooth number three. Fracture on tooth number fourteen.");
		doc.analyzeSentencesNoHeader();
		DentalReport report = new DentalReport(doc, true);

		Vector < Condition > conditions = report.getConditions();
		assertEquals(2, conditions.size());
		assertEquals("*caries", conditions.elementAt(0).summaryConcept.getName());
		assertSame(report.getTooth(3), conditions.elementAt(0).toothLocation.tooth);
		assertEquals("*fracture", conditions.elementAt(1).summaryConcept.getName());
		assertSame(report.getTooth(14), conditions.elementAt(1).toothLocation.tooth);
		assertEquals("present", report.getState("*caries"));
	}
}
