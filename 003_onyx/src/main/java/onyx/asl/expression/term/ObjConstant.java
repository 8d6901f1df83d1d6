/*
 * Object constant that evaluates to itself and is keyed by the sorted term IDs of its type and
 * word inputs. unify keeps the more specific of two constants and prefers a specified one over an
 * underspecified one.
 */
package onyx.asl.expression.term;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

import onyx.asl.ontology.TypeConstant;

import onyx.utilities.VUtils;

public class ObjConstant extends Constant {

	public Vector wordInputs = null;

	public ObjConstant () {
	}
	
	public ObjConstant(TypeConstant type) {
		super(type);
	}
	
	public Object eval() {
		return this;
	}
	
	public Expression unify(Expression e1, Expression e2) {
		ObjConstant oc1 = (ObjConstant)e1;
		ObjConstant oc2 = (ObjConstant)e2;
		// Between two underspecified constants the one whose type is subsumed by the other's is
		// kept; otherwise oc2 is kept.
		if((oc1 instanceof UnderspecObjConstant) && (oc2 instanceof UnderspecObjConstant)) {
			// underspecified vs underspecified
			return oc1.getType().isSubsumedBy(oc2.getType()) ? oc1 : oc2;
		} else if(Term.typesAreUnifiable(oc1.getType(), oc2.getType())) {
			// specified (non-underspecified) vs underspecified
			if(oc1 instanceof UnderspecObjConstant) {
				return oc2;
			} else if(oc2 instanceof UnderspecObjConstant) {
				return oc1;
			} else {
				// neither is underspecified: they unify only when they are the same constant
				return oc1.equals(oc2) ? oc1 : null;
			}
		} else {
			return null;
		}
	}
	
	public void createSignature() {
		signature = new Signature(getClass(), getFullKey());
	}

	// full key defined by underspec type together with all wordinputs:
	
	public Vector getFullKey() {
		// Once a signature exists, the key is a new vector of its content, so callers can change
		// it freely.
		if(signature != null) {
			return new Vector((Vector)getSignature().getContent());
		}
		Vector ids = VUtils.listify(new Integer(getType().termID));
		if(wordInputs != null) {
			Enumeration e = wordInputs.elements();
			while(e.hasMoreElements()) {
				Term word = (Term)e.nextElement();
				ids = VUtils.add(ids, new Integer(word.termID));
			}
		}
		// Sorting makes the key independent of word order: type ID 7 with words 12 and 3 gives [3,
		// 7, 12].
		Collections.sort(ids);
		return ids;
	}
	
	public Vector getPartialKey() {
		// The partial key is the same as the full key.
		return getFullKey();
	}

	public static boolean isObjConstantDefinition(Sexp sexp) {
		return "defobject".equals(((Symbol)sexp.getFirst()).getName());
	}
}
