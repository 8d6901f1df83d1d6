/*
 * Function constant declared in Lisp with a result type and parameter types, each resolved by name
 * through TypeConstant. create reuses a Signature entry with the same name before parsing a new
 * one.
 */
package onyx.asl.expression.term;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;

import java.util.Enumeration;
import java.util.Vector;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

import onyx.asl.ontology.TypeConstant;

public class LFuncConstant extends FuncConstant {

public LFuncConstant() { }

Vector<TypeConstant> paramTypes = new Vector<TypeConstant>();

public LFuncConstant(TypeConstant type) {
super(type);
}

/**
 * Expects (name resultType (paramType ...)); each findByName result is stored without a check, in
 * list order.
 */
public LFuncConstant(Sexp sexp) {
super(sexp);
TypeConstant type = TypeConstant.findByName(sexp.getSecond().toString());
setType(type);

for (Enumeration e= ((Sexp) sexp.getThird()).elements(); e.hasMoreElements(); ) {
TypeConstant tc = TypeConstant.findByName(e.nextElement().toString());
paramTypes.add(tc);
}
}

public static Expression create(Sexp sexp) {
Symbol fsym = (Symbol) sexp.getFirst();
LFuncConstant lc  = (LFuncConstant) Signature.get(LFuncConstant.class,fsym.getName());
if(lc == null)
lc = new LFuncConstant(sexp);
return lc;
}

public static boolean isLFuncConstantDefinition(Sexp sexp) {
return "deflfunction".equals(((Symbol) sexp.getFirst()).getName());
}

}
