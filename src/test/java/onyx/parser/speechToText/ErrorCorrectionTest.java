/*
 * Checks ErrorCorrection.isCorrectSubstitution on a dental sentence, asking whether tree may be
 * replaced by a candidate. The candidate three is accepted, and threeb, which the test treats as
 * outside the lexicon, is rejected.
 */
package onyx.parser.speechToText;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import onyx.parser.onyx.Onyx;

/**
 * Needs the dental knowledge base that startup.properties names.
 */
public class ErrorCorrectionTest {

	@BeforeClass
	public static void loadKnowledgeBase() {
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
	}

	@Test
	public void lexiconWordThatParsesIsAccepted() {
		assertTrue(ErrorCorrection.isCorrectSubstitution("caries on tooth number tree", "tree", "three"));
	}

	@Test
	public void wordOutsideTheLexiconIsRejected() {
		assertFalse(ErrorCorrection.isCorrectSubstitution("caries on tooth number tree", "tree", "threeb"));
	}
}
