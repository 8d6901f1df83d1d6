package onyx.function.classifier.umls;

import java.util.Enumeration;
import java.util.Vector;

import onyx.document.tokenizer.Token;
import onyx.utilities.VUtils;

/**
 * A CUIStructure found over a run of word tokens. textStart and textEnd are the document offsets
 * of its first and last characters (textEnd inclusive).
 */
public class CUIStructureWrapper {

	public CUIStructure cuiStructure = null;

	public Vector<Token> tokens = null;

	public int textStart = -1;

	public int textEnd = -1;

	/**
	 * The tokens must be non-empty and in text order, since the span is read from the first and
	 * last token.
	 */
	public CUIStructureWrapper(CUIStructure cuiStructure, Vector<Token> tokens) {
		this.cuiStructure = cuiStructure;
		this.tokens = tokens;
		this.textStart = tokens.firstElement().start;
		this.textEnd = tokens.lastElement().end;
	}

	public CUIStructure getCuiStructure() {
		return cuiStructure;
	}

	public Vector<Token> getTokens() {
		return tokens;
	}

	public int getTokenStart() {
		return tokens.firstElement().index;
	}

	public int getTokenEnd() {
		return tokens.lastElement().index;
	}

	public String getText() {
		return Token.stringListConcat(tokens);
	}

	/**
	 * The token index bounds are inclusive, so a wrapper covers itself and any wrapper over the
	 * same span.
	 */
	boolean covers(CUIStructureWrapper cw) {
		return getTokenStart() <= cw.getTokenStart() && getTokenEnd() >= cw.getTokenEnd();
	}

	/**
	 * The wrappers over fewer tokens inside cw's span whose structure has cw's type; null if none.
	 */
	public static Vector<CUIStructureWrapper> getSmallerCoveredEquivalentWrappers(CUIStructureWrapper cw,
			Vector<CUIStructureWrapper> wrappers) {
		Vector covered = null;
		Enumeration e = wrappers.elements();
		while (e.hasMoreElements()) {
			CUIStructureWrapper other = (CUIStructureWrapper) e.nextElement();
			// Having fewer tokens is required, so a wrapper over exactly cw's span is left out.
			// With cw over tokens 3–5, a wrapper of the same type over 4–5 counts, but one over
			// 3–5 does not.
			if (other != cw && other.tokens.size() < cw.tokens.size() && cw.covers(other)
					&& other.cuiStructure.getType() == cw.cuiStructure.getType())
				covered = VUtils.add(covered, other);
		}
		return covered;
	}
}
