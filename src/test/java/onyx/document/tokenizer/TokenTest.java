/*
 * Tokenizes one string, then checks token types, a numeric value, and which tokens
 * gatherWordTokens keeps.
 */
package onyx.document.tokenizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class TokenTest {

	@Test
	public void tokenTypesValuesAndWordTokens() {
		Vector<Token> tokens = Token.readTokensFromString("It isn't 3.5 cm, see 2.\fNext");
		// The ten tokens: It, isn't, 3.5, cm, comma, see, 2, period, form feed, Next.
		assertEquals(10, tokens.size());
		assertEquals("isn't", tokens.elementAt(1).getString());
		assertEquals(new Float(3.5f), tokens.elementAt(2).value);
		assertTrue(tokens.elementAt(4).isComma());
		assertTrue(tokens.elementAt(7).isDelimiter());
		assertTrue(tokens.elementAt(8).isEndDocumentDelim());

		Vector<Token> words = Token.gatherWordTokens(tokens);
		// gatherWordTokens drops the period and the form feed but keeps the comma, leaving eight.
		assertEquals(8, words.size());
		assertEquals("It isn't 3.5 cm , see 2 Next", Token.stringListConcat(words));
	}
}
