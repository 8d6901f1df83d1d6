package onyx.function.classifier.conceptmodel;

import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import onyx.parser.onyx.Onyx;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh).
 */
public class BNTreeStateTest {

	/** A history section makes its conditions historical, even a negated one; another section does not. */
	@Test
	public void historySectionOutranksNegationInTheXMLState() {
		String xml = new Onyx((Properties) null).parseToXML("History: No pneumonia.\nImpression: Pneumonia.");
		// The expected XML is matched literally, newlines and indentation included, so any change
		// to the output layout fails this test.
		assertTrue(xml, xml.contains("<interpretation sentence=\"No pneumonia.\">\n        <concept name=\"*pneumonia\">\n            <state name=\"historical\"/>"));
		// "Pneumonia." under Impression stays acute.
		assertTrue(xml, xml.contains("<interpretation sentence=\"Pneumonia.\">\n        <concept name=\"*pneumonia\">\n            <state name=\"acute\"/>"));
	}
}
