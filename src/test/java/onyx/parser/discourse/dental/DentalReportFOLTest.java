/*
 * Checks that DentalReportFOL.toXML turns each of two dental sentences into a condition with its
 * tooth location.
 */
package onyx.parser.discourse.dental;

import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;
import onyx.parser.onyx.Onyx;

/**
 * Needs the dental knowledge base that startup.properties names and the file dental_rules in the
 * working directory (the project root).
 */
public class DentalReportFOLTest {

	@BeforeClass
	public static void loadKnowledgeBase() {
		// The constructor runs only while Onyx.ONYX is still null, so a knowledge base that an
		// earlier test class loaded in the same JVM is reused.
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
	}

	@Test
	public void eachSentenceGivesItsConditionAtItsTooth() {
		Document doc = new Document("two sentences", Domain.findByName("dental"),
			"Caries on the distal surface of tooth number twenty two. "
			+ "Fracture of the crown of tooth number thirty.");
		String xml = DentalReportFOL.toXML(null, doc);

		// The expected text fixes the element order, a newline after the condition and a tab
		// before the location.
		assertTrue(xml,
			xml.contains("<condition name=\"*caries\"/>\n\t<location name=\"*number twenty two\"/>\n"));
		assertTrue(xml, xml.contains("<condition name=\"*fracture\"/>\n\t<location name=\"*number thirty\"/>\n"));
	}
}
