package asl.expression.form.sentence;

import asl.expression.Expression;
import asl.expression.term.ProofVariable;
import asl.expression.term.Term;
import asl.expression.term.Variable;

import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * Proves "(bind ?x term)" by binding ?x to the evaluated last term while the pending goals are
 * proven, then unbinding it.
 */
public class BindSent extends RelSent {
// [bind ?x alweapon]

  public BindSent(Sexp s) {
    super(s);
  }

  public boolean prove(Vector alsoProve) {
    boolean result = false;

    // Collect the current proof variable bindings
    Vector apvars = Expression.getProofVariables(alsoProve);
    
    Variable var = (Variable) terms.firstElement();
    ProofVariable pvar = (ProofVariable) var.getProofVariable();
    Object value = Term.evalObject(terms.lastElement());
    // A term that evaluates to null fails the sentence without trying the pending goals.
    if (value != null) {
        // Bind the argument of the bind sentence to the proof variable
        pvar.bind(value);
        
        // Collect the current proof variable bindings and their clones
        Vector origbinds = null;
        Vector copybinds = null;
        if (apvars != null) {
            // Clones are taken after ?x is bound, so restoring brings the pending variables back
            // to this state.
            origbinds = new Vector(apvars);
            copybinds = ProofVariable.clone(origbinds);
        }
        
        // Prove the sentence
        if (Sentence.proveAP(alsoProve) && postProofValidation()) {
            result = true;
            // Provisional bindings are stored only on success, before the restore and unbind that
            // follow.
            ProofVariable.storeProvisionalBindings();
        }
        
        // Restore the old values (should unbind)
        if (copybinds != null)
            ProofVariable.copyBinds(copybinds, origbinds);
        
        // Unbind the bind sentence proof variable
        pvar.unbind();
       }
    // return value indicating success/failure of proof
    return result;
  }

  public static Expression create(Sexp s) {
    Sentence sent = null;
    if (isBindSent(s)) {
      sent = new BindSent(s);
    }
    return sent;
  }

  public static boolean isBindSent(Sexp s) {
    Symbol sym = (Symbol) s.getFirst();
    return ("bind".equals(sym.getName()));
  }

} // end class BindSent
