package asl.expression.term;

import asl.expression.Expression;
import asl.expression.Signature;

import jlisp.Sexp;
import jlisp.Symbol;

import knowledge.ontology.TypeConstant;

/**
 * Common base for object, function and relation constants; each subclass is looked up in the
 * Signature under its own class.
 */
public class Constant extends Term {

    public Constant() { }
	
    public Constant(TypeConstant type) {
	super(type);
    }

    public Constant(Symbol sym) {
	// Names from symbols are lower-cased, so lookups by name must use lower case too.
	name = sym.getName().toLowerCase();
    }

    public Constant(Sexp sexp) {
	super(sexp);
    }
	
    // ObjConstant, FuncConstant, RelConstant correspond to the 3 expected forms
    // for a constant.  this will simply check to see which the item is.
    public static Expression create(Object o) {
	Constant c = null;
	// this will return either an actual reference to the item in
	// the KB OR null.
	if(
	   (c=(Constant)Signature.get(FuncConstant.class,o)) == null &&
	   (c=(Constant)Signature.get(ObjConstant.class,o)) == null &&
	   (c=(Constant)Signature.get(RelConstant.class, o)) == null)
	    return null;
	return c;
    }

	
    // true if o is a Symbol known to the Signature under termClass
    public static boolean isConstantSymbol(Object o, Class termClass) {
	if(o instanceof Symbol && Signature.get(termClass, o) != null)
	    return true;
	return false;
    }
}
