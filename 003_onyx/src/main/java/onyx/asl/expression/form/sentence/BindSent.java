/*
 * A bind sentence such as (bind ?x term): proving it evaluates the last term, binds the result to
 * the proof variable of the first term, then proves the caller's remaining goals under that
 * binding. The proof variables of those goals are snapshotted before and copied back after, and
 * the bound variable is unbound again, whether or not the proof succeeds.
 */
package onyx.asl.expression.form.sentence;

import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.ProofVariable;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

public class BindSent extends RelSent {
    public BindSent(Sexp sexp) {
	super(sexp);
    }

    public boolean prove(Vector alsoProve) {
	boolean result = false;

	Vector apvars = Expression.getProofVariables(alsoProve);

	Variable var = (Variable)terms.firstElement();
	ProofVariable pvar = var.getProofVariable();
	Object value = Term.evalObject(terms.lastElement());
	// A null value fails the proof at once, without binding or touching any proof variable.
	if (value != null) {
	    pvar.bind(value);
	    
	    Vector origbinds = null;
	    Vector copybinds = null;
	    if (apvars != null) {
		origbinds = new Vector(apvars);
		copybinds = ProofVariable.clone(origbinds);
	    }
	    
	    // On success ProofVariable.storeProvisionalBindings runs before the snapshot is copied
	    // back and the variable is unbound.
	    if (Sentence.proveAP(alsoProve) && postProofValidation()) {
		result = true;
		ProofVariable.storeProvisionalBindings();
	    }
	    if (copybinds != null) {
		ProofVariable.copyBinds(copybinds, origbinds);
	    }
	    pvar.unbind();
	}
	
	return result;
    }
    
    public static Expression create(Sexp sexp) {
	Sentence sent = null;
	if (isBindSent(sexp)) {
	    sent = new BindSent(sexp);
	}
	return sent;
    }

    public static boolean isBindSent(Sexp sexp) {
	Symbol sym = (Symbol)sexp.getFirst();
	return "bind".equals(sym.getName());
    }
}
