package onyx.jlisp;

/**
 * Thrown when Lisp text cannot be read (e.g. an unbalanced list) or a form cannot be evaluated.
 */
public class JLispException extends Exception {

	/**
	 * Read errors give the character offset into the text, counted from 0.
	 */
	public JLispException(String message) {
		super(message);
	}
}
