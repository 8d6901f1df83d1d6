package onyx.jlisp;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * Reads and evaluates the Lisp text of the knowledge base, rule and grammar files. The reader knows
 * lists, symbols (a leading '?' makes a variable), double-quoted strings, numbers (all read as
 * Float), a leading quote 'x for (quote x), and ';' comments to the end of the line. Evaluation
 * returns quoted data as written, atoms as themselves, and a symbol its value when it has one.
 */
public class JLisp {

	/**
	 * The one shared instance; symbols are interned globally in any case.
	 */
	public static JLisp jLisp = new JLisp();

	/**
	 * Interned, so == matches the car of every (quote ...) form read.
	 */
	static Symbol QUOTE = Symbol.intern("quote");

	/**
	 * Matches 12, -3.5, .5, 2. and 1e3; 1.2.3, + and - fail it and read as symbols.
	 */
	static Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

	public static JLisp getJLisp() {
		return jLisp;
	}

	/**
	 * Evaluates every form of the string in turn and returns the value of the last one, or null
	 * when the string holds no form.
	 */
	public Object evalString(String str) throws JLispException {
		Object value = null;
		LispReader reader = new LispReader(str);
		// hasMoreForms skips blanks and comments first, so trailing comments end the loop instead
		// of failing in readForm.
		while (reader.hasMoreForms()) {
			value = eval(reader.readForm());
		}
		return value;
	}

	/**
	 * Evaluates the forms of a file, as evalString does. A missing file gives null; a file that
	 * cannot be read or evaluated is reported and also gives null.
	 */
	public Object loadFile(String filename) {
		File f = new File(filename);
		if (!f.exists())
			return null;
		try {
			// Decoded with the platform default charset.
			String str = new String(Files.readAllBytes(f.toPath()));
			return evalString(str);
		} catch (Exception e) {
			System.out.println("Unable to load " + filename + ": " + e.getMessage());
		}
		return null;
	}

	static Object eval(Object o) throws JLispException {
		if (o instanceof Symbol) {
			Symbol sym = (Symbol) o;
			// An unbound symbol evaluates to itself, so bare names read as data.
			return (sym.getValue() != null) ? sym.getValue() : sym;
		}
		if (o instanceof Sexp) {
			Sexp sexp = (Sexp) o;
			// () evaluates to itself.
			if (sexp.getLength() == 0)
				return sexp;
			if (sexp.getCar() == QUOTE)
				return sexp.getSecond();
			// quote is the only form handled, so any other non-empty list evaluated as a form
			// throws.
			throw new JLispException("Undefined function: " + sexp.getCar());
		}
		return o;
	}

	/**
	 * Returns a new list holding the value of each element of the list.
	 */
	public static Object evList(Sexp sexp) throws JLispException {
		Sexp values = new Sexp();
		for (Enumeration e = sexp.elements(); e.hasMoreElements();) {
			values.add(eval(e.nextElement()));
		}
		return values;
	}

	static class LispReader {
		String text;
		int pos = 0;

		LispReader(String text) {
			this.text = text;
		}

		boolean hasMoreForms() {
			skipBlanks();
			return pos < text.length();
		}

		void skipBlanks() {
			while (pos < text.length()) {
				char c = text.charAt(pos);
				if (c == ';') {
					// Stops at the newline, which the whitespace branch then skips.
					while (pos < text.length() && text.charAt(pos) != '\n')
						pos++;
				} else if (Character.isWhitespace(c)) {
					pos++;
				} else {
					return;
				}
			}
		}

		Object readForm() throws JLispException {
			skipBlanks();
			if (pos >= text.length())
				throw new JLispException("Unexpected end of text");
			char c = text.charAt(pos);
			if (c == '(') {
				// start is kept only for the error message.
				int start = pos++;
				Sexp sexp = new Sexp();
				while (true) {
					skipBlanks();
					if (pos >= text.length())
						throw new JLispException("Unbalanced list: no ')' for the '(' at " + start);
					if (text.charAt(pos) == ')') {
						pos++;
						return sexp;
					}
					sexp.add(readForm());
				}
			}
			if (c == ')')
				throw new JLispException("Unbalanced list: unexpected ')' at " + pos);
			if (c == '\'') {
				pos++;
				// 'x reads as (quote x): doList wraps x and doCons puts quote in front.
				return Sexp.doCons(QUOTE, Sexp.doList(readForm()));
			}
			if (c == '"')
				return readString();
			return readAtom();
		}

		// Only \" is an escape, so backslashes in paths are kept as written.
		String readString() throws JLispException {
			int start = pos++;
			StringBuffer sb = new StringBuffer();
			while (pos < text.length()) {
				char c = text.charAt(pos++);
				if (c == '"')
					return sb.toString();
				// A backslash before any other character is kept, so "C:\dir" keeps its backslash;
				// only \" becomes ".
				if (c == '\\' && pos < text.length() && text.charAt(pos) == '"')
					c = text.charAt(pos++);
				sb.append(c);
			}
			throw new JLispException("Unterminated string at " + start);
		}

		Object readAtom() {
			int start = pos;
			while (pos < text.length()) {
				char c = text.charAt(pos);
				// A quote character inside an atom stays part of it; only whitespace, parentheses,
				// " and ; end an atom.
				if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '"' || c == ';')
					break;
				pos++;
			}
			String token = text.substring(start, pos);
			// The number test comes before interning, so 3 reads as the Float 3.0, never as a
			// symbol named 3.
			if (NUMBER.matcher(token).matches())
				return Float.valueOf(token);
			return Symbol.intern(token);
		}
	}
}
