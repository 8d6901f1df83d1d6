package onyx.asl.expression.term;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

/**
 * An ASL term: a constant, variable, function term or wrapped user object. A plain term evaluates
 * to itself, so two sentences naming the same constant match.
 */
public class Term extends Expression {

	/** The term this one was made from, if any. */
	public Term source = null;
	/** Key of the term's content without its relations, cached by the subclasses that use it. */
	public Vector partialKey = null;
	/** The domain of a term that has one of its own; others take their type's. */
	public Domain domain = null;

	public Term() {
		super();
	}

	public Term(TypeConstant type) {
		super(type);
	}

	public Term(Sexp sexp) {
		super(sexp);
	}

	/** The name is kept as written, so KB.getTerm finds the constant again by the symbol name. */
	public Term(Symbol sym) {
		super();
		this.name = sym.getName();
	}

	public Term(String name) {
		super();
		this.name = name;
	}

	public Object eval() {
		return this;
	}

	public TypeConstant getType() {
		return type;
	}

	public void setType(TypeConstant type) {
		this.type = type;
	}

	public Domain getDomain() {
		TypeConstant tc = getType();
		// The term's own domain wins; without one the type's domain is used, and null is returned
		// when there is neither.
		return (domain != null) ? domain : (tc != null) ? tc.getDomain() : null;
	}

	/** Named terms are registered in the Signature table under their class and name. */
	public void createSignature() {
		signature = new Signature(this);
	}

	/**
	 * The type whose classifier handles this term: the term's type, or else the nearest type above
	 * it that has a classifier.
	 */
	public TypeConstant getRelevantType() {
		TypeConstant tc = getType();
		if ((tc != null) && !tc.isRelevant()) {
			// A relevant type or a null type is returned unchanged; otherwise the first match in
			// the order getUnifiableTypes gives is taken.
			Enumeration e = tc.getUnifiableTypes().elements();
			while (e.hasMoreElements()) {
				TypeConstant t = (TypeConstant) e.nextElement();
				if (t.isRelevant() && tc.isSubsumedBy(t)) {
					return t;
				}
			}
		}
		return tc;
	}

	public Vector getRelevantTypes() {
		TypeConstant tc = getRelevantType();
		// A one-element list, or null when the term has no type.
		return (tc != null) ? VUtils.listify(tc) : null;
	}

	/** The state summarizing the term; only templates and cases have one. */
	public Term getSummary() {
		return null;
	}

	/** The input the term was built from; only templates and trees have one. */
	public Vector getInput() {
		return null;
	}

	public boolean sameType(Term term) {
		return sameType(this, term);
	}

	/** Of two terms of different types, the one whose type lies below the other's; else null. */
	public static Term mostSpecific(Term t1, Term t2) {
		if (t1.isSubsumedBy(t2)) {
			return t1;
		}
		if (t2.isSubsumedBy(t1)) {
			return t2;
		}
		return null;
	}

	public boolean isVariable() {
		return false;
	}

	public boolean isTypeConstant() {
		return this instanceof TypeConstant;
	}

	public boolean isUnderspecObjConstant() {
		return this instanceof UnderspecObjConstant;
	}

	public boolean typesAreUnifiable(Term term) {
		return typesAreUnifiable(this, term);
	}

	/** True when this term's type lies strictly below the type of the given term. */
	public boolean isSubsumedBy(Term term) {
		TypeConstant tc = getType();
		return (tc != null) && (term != null) && tc.isSubsumedBy(term);
	}

	public boolean isEqualOrSubsumedBy(Term term) {
		TypeConstant tc = getType();
		return (tc != null) && (term != null) && tc.isEqualOrSubsumedBy(term);
	}

	public String toString() {
		return (name != null) ? name : super.toString();
	}

	/** Terms without a type never unify by type. */
	public static boolean typesAreUnifiable(Term t1, Term t2) {
		if ((t1 == null) || (t2 == null)) {
			return false;
		}
		TypeConstant tc1 = t1.getType();
		TypeConstant tc2 = t2.getType();
		if ((tc1 == null) || (tc2 == null)) {
			return false;
		}
		return tc1.canUnify(tc2);
	}

	public static boolean sameType(Term t1, Term t2) {
		// Compares type identity, so two terms without a type count as the same type.
		return t1.getType() == t2.getType();
	}

	/** The first term not marked visited whose type is the type or lies below it. */
	public static Term findByTypeFirst(Vector terms, TypeConstant type) {
		if (terms != null) {
			Enumeration e = terms.elements();
			while (e.hasMoreElements()) {
				Term term = (Term) e.nextElement();
				// Visited terms are skipped, so a caller that marks each result visited gets the
				// next match on the following call.
				if (!term.isVisited() && term.isEqualOrSubsumedBy(type)) {
					return term;
				}
			}
		}
		return null;
	}

	/** The distinct types of the terms, in the order first seen; null when there are none. */
	public static Vector gatherUniqueTypes(Vector terms) {
		Vector types = null;
		if (terms != null) {
			Enumeration e = terms.elements();
			while (e.hasMoreElements()) {
				Term term = (Term) e.nextElement();
				if (term.getType() != null) {
					types = VUtils.addIfNot(types, term.getType());
				}
			}
		}
		return types;
	}

	/** The terms of the given class that belong to the domain. */
	public static Vector getDomainTerms(Domain domain, Vector terms, Class c) {
		Vector v = null;
		if (terms != null) {
			Enumeration e = terms.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				// A null domain accepts every term of the class; elements not of class c are
				// skipped.
				if (c.isInstance(o) && ((domain == null) || domain.sameDomain((Term) o))) {
					v = VUtils.add(v, o);
				}
			}
		}
		return v;
	}

	/**
	 * Matches two terms during a proof. Non-variables match when their values are equal, bound
	 * proof variables are replaced by their values, and an unbound proof variable is bound to the
	 * other side.
	 */
	public static boolean match(Object term1, Vector binds1, Object term2, Vector binds2) {
		// binds1 and binds2 are used only for LFuncTerm matching.
		Object val = null;
		// Two non-variables whose values are equal match; otherwise only two LFuncTerms go on to
		// structural matching.
		if (!(term1 instanceof Variable) && !(term2 instanceof Variable)) {
			Object value1 = (term1 instanceof Term) ? ((Term) term1).eval() : term1;
			Object value2 = (term2 instanceof Term) ? ((Term) term2).eval() : term2;
			// A null value never matches, not even another null.
			if ((value1 != null) && (value2 != null) && value1.equals(value2)) {
				return true;
			}
			if ((term1 instanceof LFuncTerm) && (term2 instanceof LFuncTerm)) {
				return LFuncTerm.match((LFuncTerm) term1, binds1, (LFuncTerm) term2, binds2);
			}
		}
		// Any proof variable whose eval is non-null is replaced by that result, either a value or
		// the unbound proof variable ending its chain, so a later bind lands at the end of the
		// chain.
		if ((term1 instanceof ProofVariable) && ((val = ((ProofVariable) term1).eval()) != null)) {
			return match(val, binds1, term2, binds2);
		}
		if ((term2 instanceof ProofVariable) && ((val = ((ProofVariable) term2).eval()) != null)) {
			return match(term1, binds1, val, binds2);
		}
		// The inequality test keeps a proof variable from being bound to itself; matching an
		// unbound proof variable with itself returns false.
		if ((term1 instanceof ProofVariable) && (term1 != term2)) {
			((ProofVariable) term1).bind(term2);
			return true;
		}
		if ((term2 instanceof ProofVariable) && (term1 != term2)) {
			((ProofVariable) term2).bind(term1);
			return true;
		}
		return false;
	}

	/** The value of a term, or the object itself when it is not a term. */
	public static Object evalObject(Object o) {
		return (o instanceof Term) ? ((Term) o).eval() : o;
	}

	/** The values of the objects; null when the list is null or any value is null. */
	public static Vector evalObjects(Vector objects) {
		if (objects == null) {
			return null;
		}
		// An empty list gives an empty vector, not null.
		Vector values = new Vector(0);
		Enumeration e = objects.elements();
		while (e.hasMoreElements()) {
			Object value = evalObject(e.nextElement());
			if (value == null) {
				return null;
			}
			values.add(value);
		}
		return values;
	}

	/**
	 * The Java arguments for a relation or function call: bound variables give their values, terms
	 * their evaluation (a user object its wrapped object), and an unbound variable is passed as its
	 * proof variable so that a Java relation can bind it.
	 */
	public static Vector unpack(Vector terms) {
		if (terms == null) {
			return null;
		}
		Vector args = new Vector(0);
		Enumeration e = terms.elements();
		while (e.hasMoreElements()) {
			args.add(unpack(e.nextElement()));
		}
		return args;
	}

	static Object unpack(Object o) {
		if (o instanceof Variable) {
			Variable var = (Variable) o;
			ProofVariable pvar = var.getProofVariable();
			if (pvar == null) {
				o = var.getValue();
			} else if (pvar.isBound()) {
				o = pvar.getValue();
			} else {
				// Returned without evaluation, which for an unbound proof variable would give null
				// or a different proof variable.
				return pvar;
			}
		}
		return evalObject(o);
	}
}
