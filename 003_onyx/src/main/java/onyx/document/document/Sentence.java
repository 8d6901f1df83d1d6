package onyx.document.document;

import java.util.Vector;

import onyx.asl.expression.term.ObjConstant;
import onyx.document.tokenizer.Token;
import onyx.parser.parse.sentence.Parse;

/**
 * A sentence of a document, with its tokens and, once parsed, its Parse. Start and end are document
 * offsets, end inclusive. As a constant it can stand in knowledge base relations, e.g.
 * (sentence_of ?condition ?sentence).
 */
public class Sentence extends ObjConstant {
	
	public String text = null;
	public int start = 0;
	public int end = 0;
	public Vector<Token> tokens = null;
	public Header header = null;
	public Parse parse = null;
	
	/**
	 * A sentence that belongs to no document.
	 */
	public Sentence(String text) {
		this.text = text;
	}
	
	/**
	 * The sentence spans its tokens, from the first token's start to the last token's end, and
	 * joins the header's sentences.
	 */
	public Sentence(Header header, Vector<Token> tokens) {
		this.header = header;
		this.tokens = tokens;
		// Tokens must hold at least one element; firstElement throws on an empty vector.
		this.start = tokens.firstElement().getStart();
		this.end = tokens.lastElement().getEnd();
		// The end is inclusive, so one is added to take in the last character.
		this.text = header.document.getText(start, end + 1);
		// Each construction adds to the header, so building two sentences from the same tokens
		// lists both.
		header.addSentence(this);
	}
	
	/**
	 * Creates the sentence's Parse, without running it.
	 */
	public Parse parse() {
		parse = new Parse(this);
		return parse;
	}
	
	/**
	 * Creates the sentence's Parse and runs it, interpreting or not.
	 */
	public void parse(boolean doInterpret) {
		// Each call replaces the sentence's earlier Parse.
		parse();
		parse.doParse(doInterpret);
	}
	
	/**
	 * Null when the sentence belongs to no document.
	 */
	public Document getDocument() {
		if (header != null) {
			return header.document;
		}
		return null;
	}
	
	public String getText() {
		return text;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	public Vector<Token> getTokens() {
		return tokens;
	}
	
	public void setTokens(Vector<Token> tokens) {
		this.tokens = tokens;
	}
	
	public Header getHeader() {
		return header;
	}
	
	public Parse getParse() {
		return parse;
	}
	
	public String toString() {
		return text;
	}
}
