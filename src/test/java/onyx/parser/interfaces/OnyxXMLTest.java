/*
 * Checks the XML that OnyxXML writes in four cases: the report its main prints, a state and
 * location that come before a finding, a sentence with characters XML must escape, and a report
 * with no known word. The output of main is captured by swapping System.out and restoring it in a
 * finally block.
 */
package onyx.parser.interfaces;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh).
 */
public class OnyxXMLTest {

	@Test
	public void startPrintsTheConceptsOfItsReport() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			OnyxXML.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("<concept name=\"*pneumonia\">"));
	}

	@Test
	public void stateAndLocationBeforeTheFindingJoinIt() {
		String xml = new OnyxXML().parseDocument("Findings: Mild cardiomegaly. Impression: Probable right lower lobe pneumonia. No change in the right lower lobe.");
		assertTrue(xml.contains("<interpretation sentence=\"Probable right lower lobe pneumonia.\">\n        <concept name=\"*pneumonia\">"));
		// with no finding to join, the location names no concept
		assertTrue(xml, xml.contains("<interpretation sentence=\"No change in the right lower lobe.\">\n    </interpretation>"));
	}

	@Test
	public void sentenceWithAnAmpersandOrQuoteGivesWellFormedXML() {
		String xml = new OnyxXML().parseDocument("Impression: Pneumonia & effusion \"suspected\".");
		// The ampersand and double quotes must come out as &amp; and &quot; inside the sentence
		// attribute.
		assertTrue(xml, xml.contains("<interpretation sentence=\"Pneumonia &amp; effusion &quot;suspected&quot;.\">"));
	}

	@Test
	public void reportWithNoKnownWordHasNoInterpretation() {
		String xml = new OnyxXML().parseDocument("Xyzzy plugh frobnicate.");
		// A report with nothing recognised still yields a document element, only with no
		// interpretation children.
		assertTrue(xml.startsWith("<document"));
		assertFalse(xml.contains("<interpretation"));
	}
}
