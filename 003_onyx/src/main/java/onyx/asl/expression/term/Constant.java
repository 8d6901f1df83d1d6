package onyx.asl.expression.term;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

/**
 * Class Constant
 *
 */
public class Constant extends Term {

	/**
	 * Default constructor.
	 */
	public Constant () {
		super();
	}

	/**
	 * Constructor based on an instance of a TypeConstant.
	 */
	public Constant(TypeConstant tc) {
		super(tc);
	}
	
	public Constant(Symbol symbol) {
		// Symbol names are stored lowercase, so Foo and foo give the same constant name.
		this.name = symbol.getName().toLowerCase();
	}
	
	/**
	 * Constructor based on an Sexp object.
	 */
	public Constant(Sexp sexp) {
		super(sexp);
	}

	/**
	 * Returns the function, object or relation constant registered
	 * for the object, or null if there is none.
	 */
	static public Expression create(Object object) {
		
		Constant expression = null;
		// The order sets precedence: a function constant beats an object constant, which beats a
		// relation constant under the same key. The empty branches only stop the chain once an
		// assignment succeeds.
		if ((expression = (Constant)(Signature.get(FuncConstant.class, object))) != null) {
			//FuncConstant extends Constant
		} else if ((expression = (Constant)(Signature.get(ObjConstant.class, object))) != null) {
		} else if ((expression = (Constant)(Signature.get(RelConstant.class, object))) != null) {
		} else {
			return null;
		}
		return expression;
	}
	
	/**
	 * True only for a Symbol that has a constant registered under the given class.
	 */
	static public boolean isConstantSymbol(Object object, Class cls) {
		if ((object instanceof Symbol) &&
			(Signature.get(cls, object) != null)) {
			return true;
		} else {
			return false;
		}
	}

}
