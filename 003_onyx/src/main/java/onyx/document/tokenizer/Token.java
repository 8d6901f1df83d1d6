package onyx.document.tokenizer;

import java.util.Hashtable;
import java.util.Vector;

import onyx.document.document.Document;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateWrapper;

/**
 * A token of a text: a word, a number, a punctuation mark, a sentence delimiter, an end of
 * document delimiter, or a span found by a RegExToken pattern. Offsets are character positions in
 * the tokenized text; end is inclusive, so the token text is text.substring(start, end+1).
 */
public class Token {
	
	/**
	 * Types are compared with ==, so each constant must keep a distinct value.
	 */
	public static int WORD = 1;
	public static int NUMBER = 2;
	public static int PUNCTUATION = 3;
	public static int DELIMITER = 4;
	public static int END_DOCUMENT_DELIM = 5;
	public static int URL = 6;
	public static int TIME = 7;
	public static int DATE = 8;
	
	/** Subtype of the tokens found by RegExToken patterns. */
	public static int REGEX = 1;
	
	/** Characters that end a sentence. */
	static String delimiterChars = ".?!";
	
	/** The form feed separates the reports of a file that holds several. */
	static char endDocumentChar = '\f';
	
	public int type = 0;
	public int subtype = 0;
	public String string = null;
	/** Float for numbers, the string for other tokens; RegExToken sets the href of a URL. */
	public Object value = null;
	public int start = 0;
	public int end = 0;
	/** Position in the token list of the text. */
	public int index = 0;
	/** The lexicon entry of a word, or null. */
	public Word word = null;
	/** Classifier states attached to the token itself; the tokenizer attaches none. */
	public Vector<ClassifierState> states = null;
	
	public Token() {
	}
	
	public Token(int type, String string, int start, int end, Object value) {
		this.type = type;
		this.string = string;
		this.start = start;
		this.end = end;
		this.value = value;
		setProperties();
	}
	
	/**
	 * Numbers get their Float value, other tokens their string, unless a value was given. Words are
	 * looked up in the current lexicon, when there is one.
	 */
	void setProperties() {
		if (value == null) {
			if (isNumber()) {
				// Numbers from the tokenizer are digits with an optional decimal part, which
				// always parses. A NUMBER token built from another string throws
				// NumberFormatException.
				value = Float.valueOf(string);
			} else {
				value = string;
			}
		}
		if (isWord() && Lexicon.currentLexicon != null) {
			// Null when the word is not in the lexicon.
			word = Lexicon.currentLexicon.getWord(string);
		}
	}
	
	/**
	 * Tokenizes the document's text. The RegExToken patterns run first; a match that begins where
	 * a token would begin becomes that token, a URL match as a URLToken.
	 */
	public static Vector<Token> readTokensFromDocument(Document document) {
		// Reset even when the text is null, so regex tokens from an earlier run are dropped.
		document.regexTokenHash = new Hashtable<Integer,Token>();
		if (document.getText() == null) {
			return null;
		}
		RegExToken.applyRegExPatterns(document);
		return readTokens(document.getText(), document.regexTokenHash);
	}
	
	/**
	 * Tokenizes a string, without the RegExToken patterns. Returns null when the string has no
	 * tokens.
	 */
	public static Vector<Token> readTokensFromString(String str) {
		return readTokens(str, null);
	}
	
	static Vector<Token> readTokens(String text, Hashtable<Integer,Token> regexTokenHash) {
		Vector<Token> tokens = new Vector<Token>(0);
		int length = text.length();
		int i = 0;
		while (i < length) {
			char c = text.charAt(i);
			Token token = null;
			// A regex match at this position takes priority over every other rule, including
			// whitespace.
			Token rtoken = (regexTokenHash != null) ? regexTokenHash.get(new Integer(i)) : null;
			if (rtoken != null) {
				token = rtoken;
				if (rtoken.isURL()) {
					// Rebuilt as a URLToken. Value is already set, so setProperties only does the
					// word lookup.
					token = new URLToken();
					token.type = rtoken.type;
					token.subtype = rtoken.subtype;
					token.string = rtoken.string;
					token.start = rtoken.start;
					token.end = rtoken.end;
					token.value = rtoken.value;
					token.setProperties();
				}
			} else if (c == endDocumentChar) {
				token = new Token(END_DOCUMENT_DELIM, String.valueOf(c), i, i, null);
			} else if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (Character.isLetter(c)) {
				// Letters, digits and underscores; an apostrophe only between two of them, as in
				// "isn't".
				int j = i + 1;
				// For example, "isn't" is one word, while "dogs'" becomes "dogs" and a punctuation
				// token "'".
				while (j < length && (isWordChar(text.charAt(j)) ||
						(text.charAt(j) == '\'' && j + 1 < length && isWordChar(text.charAt(j + 1))))) {
					j++;
				}
				token = new Token(WORD, text.substring(i, j), i, j - 1, null);
			} else if (Character.isDigit(c)) {
				// Digits, with a decimal part when a point is followed by a digit: "3.5" is one
				// number, "3." a number and a delimiter.
				int j = i + 1;
				while (j < length && Character.isDigit(text.charAt(j))) {
					j++;
				}
				// A leading point is not part of a number: ".5" becomes a delimiter "." and the
				// number "5".
				if (j + 1 < length && text.charAt(j) == '.' && Character.isDigit(text.charAt(j + 1))) {
					j++;
					while (j < length && Character.isDigit(text.charAt(j))) {
						j++;
					}
				}
				token = new Token(NUMBER, text.substring(i, j), i, j - 1, null);
			} else if (delimiterChars.indexOf(c) >= 0) {
				token = new Token(DELIMITER, String.valueOf(c), i, i, null);
			} else {
				// Any other character becomes its own one-character token, e.g. "x-ray" gives "x",
				// "-" and "ray".
				token = new Token(PUNCTUATION, String.valueOf(c), i, i, null);
			}
			token.index = tokens.size();
			tokens.add(token);
			// A regex token's end must be at least its start, or the loop does not advance.
			i = token.end + 1;
		}
		// Callers get null rather than an empty vector when there are no tokens.
		if (tokens.isEmpty()) {
			return null;
		}
		return tokens;
	}
	
	static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
	
	/**
	 * The tokens a sentence is parsed from: all but sentence and document delimiters. Returns null
	 * when none remains.
	 */
	public static Vector<Token> gatherWordTokens(Vector<Token> tokens) {
		Vector<Token> wordTokens = null;
		if (tokens != null) {
			for (Object o : tokens) {
				Token token = (Token) o;
				if (!token.isDelimiter() && !token.isEndDocumentDelim()) {
					if (wordTokens == null) {
						wordTokens = new Vector<Token>(0);
					}
					wordTokens.add(token);
				}
			}
		}
		return wordTokens;
	}
	
	/**
	 * The token strings joined by single spaces, or null for no tokens.
	 */
	public static String stringListConcat(Vector<Token> tokens) {
		if (tokens == null || tokens.isEmpty()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tokens.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(tokens.elementAt(i).getString());
		}
		return sb.toString();
	}
	
	/**
	 * The token that follows the first token whose string is str, or null.
	 */
	public static Token findTokenAfter(Vector tokens, String str) {
		// Stops one short of the end, so a match on the last token has no follower and yields
		// null.
		for (int i = 0; i < tokens.size() - 1; i++) {
			Token token = (Token) tokens.elementAt(i);
			if (str.equals(token.getString())) {
				return (Token) tokens.elementAt(i + 1);
			}
		}
		return null;
	}
	
	/**
	 * One wrapper per token that carries states, spanning that token's position in the list, with
	 * the token set. Null when no token carries states.
	 */
	public static Vector<ClassifierStateWrapper> getClassifierStateWrappers(Vector<Token> tokens) {
		Vector<ClassifierStateWrapper> wrappers = null;
		if (tokens != null) {
			for (int i = 0; i < tokens.size(); i++) {
				Token token = tokens.elementAt(i);
				if (token.states != null) {
					ClassifierStateWrapper wrapper = new ClassifierStateWrapper(token.states, i, i);
					wrapper.setToken(token);
					if (wrappers == null) {
						wrappers = new Vector<ClassifierStateWrapper>(0);
					}
					wrappers.add(wrapper);
				}
			}
		}
		return wrappers;
	}
	
	public boolean isWord() {
		return type == WORD;
	}
	
	public boolean isNumber() {
		return type == NUMBER;
	}
	
	public boolean isPunctuation() {
		// Sentence delimiters count as punctuation too.
		return type == PUNCTUATION || type == DELIMITER;
	}
	
	public boolean isComma() {
		return type == PUNCTUATION && ",".equals(string);
	}
	
	public boolean isDelimiter() {
		return type == DELIMITER;
	}
	
	public boolean isEndDocumentDelim() {
		return type == END_DOCUMENT_DELIM;
	}
	
	public boolean isURL() {
		return type == URL;
	}
	
	public String getTypeString() {
		if (type == WORD) {
			return "word";
		} else if (type == NUMBER) {
			return "number";
		} else if (type == PUNCTUATION) {
			return "punctuation";
		} else if (type == DELIMITER) {
			return "delimiter";
		} else if (type == END_DOCUMENT_DELIM) {
			return "enddocument";
		} else if (type == URL) {
			return "url";
		} else if (type == TIME) {
			return "time";
		} else if (type == DATE) {
			return "date";
		}
		return "unknown";
	}
	
	public String getString() {
		return string;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	public int getIndex() {
		return index;
	}
	
	public Word getWord() {
		return word;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
