package onyx.asl.expression.term;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.javafunction.GrammarJFunctions;
import onyx.asl.expression.term.javafunction.JavaFunction;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

/**
 * A named variable. Inside a sentence it is the slot containingKBExpressionIndex of the proof
 * variables of its containing expression, and its value is read from there during a proof;
 * otherwise (parse variables, globals) it holds its own value. Variables are equal by name.
 */
public class Variable extends Term {

	public Object value = null;
	/**
	 * -1 marks a variable with no slot among the proof variables, such as a global or a parse
	 * variable.
	 */
	public int containingKBExpressionIndex = -1;

	public Variable() {
	}

	public Variable(String name) {
		this.name = name;
		// A name without a bracketed type leaves the type null.
		this.type = extractType(name);
	}

	public Variable(Symbol sym) {
		this(sym.getName());
	}

	public Variable(Object name, Object value) {
		this(name.toString());
		this.value = value;
	}

	public boolean isVariable() {
		return true;
	}

	/**
	 * The proof variable of the current proof, or null outside a proof. A variable with no slot
	 * (a global) gets a proof variable holding its own value.
	 */
	public ProofVariable getProofVariable() {
		if (containingKBExpression == null) {
			return null;
		}
		return getProofVariable(getProofVariables());
	}

	public ProofVariable getProofVariable(Vector pvars) {
		// Each call makes a fresh proof variable, so binding it does not change this variable's
		// own value.
		if (containingKBExpressionIndex < 0) {
			ProofVariable pvar = new ProofVariable(this);
			pvar.bind(value);
			return pvar;
		}
		// An index beyond the frame's list gives null rather than an exception.
		if ((pvars != null) && (containingKBExpressionIndex < pvars.size())) {
			return (ProofVariable) pvars.elementAt(containingKBExpressionIndex);
		}
		return null;
	}

	/** The value bound in the current proof, or null. */
	public Object getProofVariableValue() {
		ProofVariable pvar = getProofVariable();
		return (pvar != null) ? pvar.getValue() : null;
	}

	public Object getValue() {
		ProofVariable pvar = getProofVariable();
		return (pvar != null) ? pvar.getValue() : value;
	}

	public Object eval() {
		return getValue();
	}

	/** Binds the proof variable during a proof, otherwise the variable itself. */
	public void bind(Object value) {
		ProofVariable pvar = getProofVariable();
		// A slotless variable would get a throwaway proof variable, so it is bound directly
		// instead.
		if ((pvar != null) && (containingKBExpressionIndex >= 0)) {
			pvar.bind(value);
		} else {
			this.value = value;
		}
	}

	public void unbind() {
		// Clears only the variable's own value; a binding held in a proof variable stays.
		value = null;
	}

	/** A local variable holds a function that is computed from the other bindings. */
	public Object evalWithBindings(Vector binds) {
		if (value instanceof JavaFunction) {
			// The function is invoked on every call, so its result follows the current binds.
			return ((JavaFunction) value).invoke(binds);
		}
		return value;
	}

	public boolean equals(Object o) {
		if (o instanceof Variable) {
			Variable var = (Variable) o;
			// Two unnamed variables are never equal, even to themselves.
			return (name != null) && name.equals(var.name);
		}
		return false;
	}

	public int hashCode() {
		return (name != null) ? name.hashCode() : 0;
	}

	public static boolean isVariable(String name) {
		return (name != null) && name.startsWith("?");
	}

	public static Variable extractVariable(String name) {
		return isVariable(name) ? new Variable(name) : null;
	}

	/** The type written between angle brackets, e.g. condition in ?np<condition>. */
	public static TypeConstant extractType(String name) {
		if (name != null) {
			int start = name.indexOf('<');
			// The search for '>' starts after '<', so a name with '<' but no later '>' has no
			// type.
			int end = name.indexOf('>', start + 1);
			if ((start >= 0) && (end > start)) {
				return TypeConstant.findByName(name.substring(start + 1, end));
			}
		}
		return null;
	}

	/** Adds a local variable whose value is the grammar function given by testv. */
	public static Vector add(Vector vars, String name, Vector testv) {
		JavaFunction function = new JavaFunction(GrammarJFunctions.class, GrammarJFunctions.staticObject, testv);
		return VUtils.add(vars, new Variable(name, function));
	}

	/** The first variable with the name, given as a string or as a variable. */
	public static Variable find(Vector vars, Object o) {
		if ((vars != null) && (o != null)) {
			String vname = (o instanceof Variable) ? ((Variable) o).name : o.toString();
			Enumeration e = vars.elements();
			while (e.hasMoreElements()) {
				Variable var = (Variable) e.nextElement();
				if (vname.equals(var.name)) {
					return var;
				}
			}
		}
		return null;
	}

	public static Object findValue(Vector vars, String name) {
		Variable var = find(vars, name);
		// Returns the variable's own value, not a binding from a proof.
		return (var != null) ? var.value : null;
	}

	public static Variable findByValue(Vector vars, Object value) {
		if (vars != null) {
			Enumeration e = vars.elements();
			while (e.hasMoreElements()) {
				Variable var = (Variable) e.nextElement();
				// Compares by identity, not by equals.
				if (var.value == value) {
					return var;
				}
			}
		}
		return null;
	}

	/** Puts a new variable in place of the one with the name, leaving that one unchanged. */
	public static void replace(Vector vars, String name, Object value) {
		if (vars != null) {
			for (int i = 0; i < vars.size(); i++) {
				Variable var = (Variable) vars.elementAt(i);
				if (name.equals(var.name)) {
					// Every variable with the name is replaced, each by a new variable holding the
					// given value.
					vars.setElementAt(new Variable(name, value), i);
				}
			}
		}
	}
}
