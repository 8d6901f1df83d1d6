package onyx.asl.expression.term;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.utilities.VUtils;

/**
 * The binding of a Variable within one proof frame. A proof variable may be bound to another
 * proof variable (when a query variable meets a rule variable); its value is then read through
 * that one.
 *
 * The bindings found for the query are collected here: a successful proof stores the query's
 * current bindings as provisional, and at the outer proof depth they become validated. A row that
 * repeats a stored row, or agrees with one wherever it is bound, is not stored again.
 */
public class ProofVariable extends Variable {

	/**
	 * The variable this binding belongs to; clone copies keep it.
	 */
	public Variable variable = null;

	/**
	 * Static, so these lists are shared by every proof until initialize clears them.
	 */
	static Vector<Vector> provisionalBindings = null;
	static Vector<Vector> validatedBindings = null;

	public ProofVariable(Variable variable) {
		this.variable = variable;
		this.name = variable.name;
		this.type = variable.type;
	}

	public ProofVariable getProofVariable() {
		return this;
	}

	public ProofVariable getProofVariable(Vector pvars) {
		return this;
	}

	/** Binding a proof variable that stands for another binds that one. */
	public void bind(Object value) {
		// The call recurses along the chain, so the last proof variable in it receives the value.
		if (this.value instanceof ProofVariable) {
			((ProofVariable) this.value).bind(value);
		} else {
			this.value = value;
		}
	}

	/**
	 * The value, following bound proof variables; an unbound proof variable at the end of the
	 * chain is returned itself, null when this one is unbound.
	 */
	public Object eval() {
		Object v = value;
		while ((v instanceof ProofVariable) && (((ProofVariable) v).value != null)) {
			v = ((ProofVariable) v).value;
		}
		return v;
	}

	/** The value, or null while it is not bound to a value. */
	public Object getValue() {
		Object v = eval();
		// A chain ending in an unbound proof variable counts as unbound.
		return (v instanceof ProofVariable) ? null : v;
	}

	public Object getProofVariableValue() {
		return getValue();
	}

	public boolean isBound() {
		return getValue() != null;
	}

	/** Proof variables are distinct per frame, whatever their names. */
	public boolean equals(Object o) {
		return this == o;
	}

	public int hashCode() {
		// Identity-based, to stay consistent with equals.
		return System.identityHashCode(this);
	}

	/** A new, unbound proof variable for each variable; null for no variables. */
	public static Vector wrapVariables(Vector variables) {
		Vector pvars = null;
		if (variables != null) {
			Enumeration e = variables.elements();
			while (e.hasMoreElements()) {
				pvars = VUtils.add(pvars, new ProofVariable((Variable) e.nextElement()));
			}
		}
		return pvars;
	}

	/** Copies of the proof variables holding their current bindings. */
	public static Vector clone(Vector pvars) {
		Vector copies = null;
		if (pvars != null) {
			copies = new Vector(pvars.size());
			Enumeration e = pvars.elements();
			while (e.hasMoreElements()) {
				ProofVariable pvar = (ProofVariable) e.nextElement();
				ProofVariable copy = new ProofVariable(pvar.variable);
				// Copies the raw value, so a copy bound to another proof variable still follows
				// that original.
				copy.value = pvar.value;
				copies.add(copy);
			}
		}
		return copies;
	}

	/** Gives each proof variable of to the binding held at the same position in from. */
	public static void copyBinds(Vector from, Vector to) {
		if ((from != null) && (to != null)) {
			// Only as many entries as the shorter list has are copied; extra entries of to keep
			// their bindings.
			for (int i = 0; (i < from.size()) && (i < to.size()); i++) {
				((ProofVariable) to.elementAt(i)).value = ((ProofVariable) from.elementAt(i)).value;
			}
		}
	}

	/** The value of a variable in the current proof, or the object itself. */
	public static Object getValue(Object o) {
		if (o instanceof Variable) {
			return ((Variable) o).getValue();
		}
		return o;
	}

	public static void initialize() {
		provisionalBindings = null;
		validatedBindings = null;
	}

	/** Stores the current bindings of the query's variables as a provisional answer. */
	public static void storeProvisionalBindings() {
		Expression query = KB.currentKnowledgeBase.getQueryExpression();
		if ((query == null) || (query.containingKBExpression == null)) {
			return;
		}
		Vector pvars = query.getProofVariables();
		Vector variables = query.containingKBExpression.variables;
		if ((pvars == null) || (variables == null)) {
			return;
		}
		Vector row = new Vector(variables.size());
		// Positions follow the KB expression's variables; an unbound variable is stored as null,
		// which isCovered treats as matching anything.
		for (int i = 0; (i < variables.size()) && (i < pvars.size()); i++) {
			row.add(((ProofVariable) pvars.elementAt(i)).getValue());
		}
		if (!isCovered(row, validatedBindings) && !isCovered(row, provisionalBindings)) {
			provisionalBindings = VUtils.add(provisionalBindings, row);
		}
	}

	public static void storeValidatedBindings() {
		if (provisionalBindings != null) {
			Enumeration e = provisionalBindings.elements();
			while (e.hasMoreElements()) {
				Vector row = (Vector) e.nextElement();
				if (!isCovered(row, validatedBindings)) {
					validatedBindings = VUtils.add(validatedBindings, row);
				}
			}
		}
		// Provisional answers are always cleared here, whether or not they were promoted.
		provisionalBindings = null;
	}

	public static void clearProvisionalBindings() {
		provisionalBindings = null;
	}

	/** Copies of the answers stored so far, for restoreBindings. */
	public static Vector[] saveBindings() {
		return new Vector[] {VUtils.clone(provisionalBindings), VUtils.clone(validatedBindings)};
	}

	/** Puts back the answers saved before a proof whose own answers must not count. */
	public static void restoreBindings(Vector[] saved) {
		// saved must come from saveBindings: index 0 is provisional, index 1 validated.
		provisionalBindings = saved[0];
		validatedBindings = saved[1];
	}

	/** One row of bound values per answer, in the order of the query's variables; null if none. */
	public static Vector getValidatedBindings() {
		// Returns the stored list itself, not a copy.
		return validatedBindings;
	}

	/** The validated rows with each value evaluated, a user object giving its wrapped object. */
	public static Vector unpackValidatedBindings() {
		Vector rows = null;
		if (validatedBindings != null) {
			Enumeration e = validatedBindings.elements();
			while (e.hasMoreElements()) {
				Vector row = (Vector) e.nextElement();
				Vector values = new Vector(row.size());
				Enumeration ve = row.elements();
				while (ve.hasMoreElements()) {
					values.add(Term.evalObject(ve.nextElement()));
				}
				rows = VUtils.add(rows, values);
			}
		}
		return rows;
	}

	/** True when some row agrees with this one at every position where this one is bound. */
	static boolean isCovered(Vector row, Vector rows) {
		if (rows != null) {
			Enumeration e = rows.elements();
			while (e.hasMoreElements()) {
				Vector other = (Vector) e.nextElement();
				// Rows of different lengths never cover each other.
				boolean covered = (other.size() == row.size());
				for (int i = 0; covered && (i < row.size()); i++) {
					Object value = row.elementAt(i);
					// A null in the new row matches anything; a null in a stored row matches only
					// a null. For example [a, null] is covered by [a, b], but [a, b] is not
					// covered by [a, null].
					if ((value != null) && !value.equals(other.elementAt(i))) {
						covered = false;
					}
				}
				if (covered) {
					return true;
				}
			}
		}
		return false;
	}
}
