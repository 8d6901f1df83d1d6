package onyx.function;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

/**
 * Base of the Java function holders callable from rules and grammars. A function takes either the
 * argument list itself (SEXPPARAM) or its elements as a Vector (OBJECTPARAM), both passed as one
 * argument, and boolean functions answer TRUTH or FALSITY.
 */
public class Function {

	public static final int SEXPPARAM = 0;
	public static final int OBJECTPARAM = 1;

	public static Class[] sexpParamTypes = { Sexp.class };
	public static Class[] objectParamTypes = { Object.class };

	public static final Boolean TRUTH = Boolean.TRUE;
	public static final Boolean FALSITY = Boolean.FALSE;

	public Function() {
	}

	/**
	 * Both arguments are ignored, so this builds the same object as the no-argument constructor.
	 */
	public Function(Symbol sym, boolean doeval) {
	}
}
