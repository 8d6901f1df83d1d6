/*
 * Checks how Document cuts report text into headers, sentences and tokens, and the character
 * offsets it records for each. Offsets are positions in the given text with inclusive ends, which
 * the token loop checks as text.substring(start, end + 1). A header hash given to the constructor
 * decides which labels are headers, and analyzeSentencesNoHeader puts every sentence under one
 * header with empty text.
 */
package onyx.document.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import onyx.document.tokenizer.Token;

public class DocumentTest {

	@Test
	public void reportSplitsIntoHeadersSentencesAndTokens() {
		String text = "Findings: The heart is enlarged. No effusion.\nImpression: Cardiomegaly.";
		Document document = new Document("report", null, text);
		document.analyzeSentences();

		Vector<Header> headers = document.getHeaders();
		assertEquals(2, headers.size());
		Header findings = headers.elementAt(0);
		assertEquals("Findings", findings.getText());
		assertEquals(0, findings.getStart());
		// End 7 is the last letter of "Findings" (eight characters from 0), not the colon.
		assertEquals(7, findings.getEnd());
		assertEquals("Impression", headers.elementAt(1).getText());
		// "Findings: " takes 10 characters, the first sentence 22 (10 to 31), then a space, "No
		// effusion." at 33 to 44 and the newline at 45, so the second header starts at 46.
		assertEquals(46, headers.elementAt(1).getStart());

		assertEquals(3, document.getAllSentences().size());
		Sentence first = findings.getSentences().elementAt(0);
		assertEquals("The heart is enlarged.", first.getText());
		assertEquals(10, first.getStart());
		assertEquals(31, first.getEnd());
		assertSame(document, first.getDocument());
		assertEquals("No effusion.", findings.getSentences().elementAt(1).getText());
		Sentence last = headers.elementAt(1).getSentences().firstElement();
		assertEquals("Cardiomegaly.", last.getText());
		// "Impression: " runs from 46 to 57, so the 13-character sentence spans 58 to 70.
		assertEquals(58, last.getStart());
		assertEquals(70, last.getEnd());

		// enlarged is the fourth token of its sentence, at 10 + 13 = 23, but its index is 5: the
		// index counts from the document start, where "Findings" and ":" come before "The heart
		// is".
		Token enlarged = first.getTokens().elementAt(3);
		assertEquals("enlarged", enlarged.getString());
		assertEquals(23, enlarged.getStart());
		assertEquals(30, enlarged.getEnd());
		assertEquals(5, enlarged.getIndex());
		for (Token token : document.getTokens()) {
			assertEquals(token.getString(), text.substring(token.getStart(), token.getEnd() + 1));
		}
	}

	@Test
	public void headerHashDecidesWhatIsAHeader() {
		Hashtable<String,Vector<String>> headerHash = new Hashtable<String,Vector<String>>();
		Vector<String> past = new Vector<String>();
		past.add("Past History");
		headerHash.put("Past", past);
		// The hash key "Past" lists the variant "Past History", yet the upper-case "PAST HISTORY"
		// is found, so the match ignores case.
		Document document = new Document("report", null, "PAST HISTORY: asthma. Plan: rest.", headerHash);
		document.analyzeSentences();

		assertEquals(1, document.getHeaders().size());
		Header header = document.getHeaders().firstElement();
		assertEquals("PAST HISTORY", header.getText());
		assertEquals(true, header.isHistorical());
		assertEquals(2, header.getSentences().size());
		// "Plan" is not in the hash, so "Plan: rest." stays a sentence under the one header.
		assertEquals("Plan: rest.", header.getSentences().elementAt(1).getText());
	}

	@Test
	public void listNumbersAndBlankLinesWithoutHeaders() {
		Document document = new Document("report", null, "1. Cardiomegaly\n\nNo effusion");
		// The "1." list number does not end a sentence, while the blank line does.
		document.analyzeSentencesNoHeader();

		assertEquals(1, document.getHeaders().size());
		assertEquals("", document.getHeaders().firstElement().getText());
		Vector<Sentence> sentences = document.getAllSentences();
		assertEquals(2, sentences.size());
		assertEquals("1. Cardiomegaly", sentences.elementAt(0).getText());
		assertEquals("No effusion", sentences.elementAt(1).getText());
	}
}
