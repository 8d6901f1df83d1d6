package onyx.jlisp;

import java.util.Hashtable;

/**
 * A Lisp symbol. Symbols are interned by name, so a name read twice gives the same object.
 * A name starting with '?' is a variable, e.g. ?x.
 */
public class Symbol {

	/**
	 * One entry per name, never removed.
	 */
	static Hashtable<String, Symbol> symbolTable = new Hashtable<String, Symbol>();

	String name = null;
	/**
	 * Null means unbound; eval then returns the symbol itself.
	 */
	Object value = null;
	boolean doEval = false;

	Symbol(String name) {
		this.name = name;
	}

	/**
	 * Names are case-sensitive: Quote and quote are two symbols.
	 */
	static Symbol intern(String name) {
		Symbol sym = symbolTable.get(name);
		if (sym == null) {
			sym = new Symbol(name);
			symbolTable.put(name, sym);
		}
		return sym;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * True if the arguments of a function bound to this symbol are evaluated before the call.
	 */
	public boolean isDoEval() {
		return doEval;
	}

	public boolean isVariable() {
		// e.g. ?x is a variable; x? is not.
		return name.startsWith("?");
	}

	public String toString() {
		return name;
	}
}
