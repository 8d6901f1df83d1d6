package asl.expression.form.sentence;

import asl.expression.Expression;
import asl.expression.form.sentence.javarelation.JavaRelations;
import asl.expression.term.JRelConstant;
import asl.expression.term.ProofVariable;
import asl.expression.term.Term;

import java.util.Vector;

import jlisp.Sexp;

/**
 * A relation backed by a Java method; relation must be a JRelConstant.
 */
public class JRelSent extends RelSent {
  public JRelSent(Sexp s) {
    super(s);
  } // end ctor

  public boolean prove(Vector alsoProve) {
    boolean result = false;

    try {
        // Evaluate any parameters
        Vector argv = Term.unpack(terms);
        // When unpacking yields null, the proof fails without invoking the method.
        if (argv != null)
        {
            Object args[] = argv.toArray();
            // Invoke the Java method backing the relation
            JRelConstant jrc = (JRelConstant) relation;
            // The method is invoked on the shared JavaRelations object and must return a Boolean.
            Boolean rv = (Boolean) jrc.method.invoke(JavaRelations.javaRelationsObject,args); 
            result = rv.booleanValue();
            // With pending goals, a true result counts only if those goals also prove; their
            // bindings are restored either way.
            if (result && (alsoProve != null)) { 
                result = false;
                 // Collect the current proof variable bindings
                 Vector apvars = Expression.getProofVariables(alsoProve);
                 
                 // Collect the current proof variable bindings and their clones
                 Vector origbinds = new Vector(apvars);
                 Vector copybinds = ProofVariable.clone(origbinds);
                 
                 // Prove the sentence
                 if (Sentence.proveAP(alsoProve) && postProofValidation()) 
                     result = true;
                 
                 // Restore the old values (should unbind)
                 ProofVariable.copyBinds(copybinds, origbinds);
             }
        }
    }
    catch(Exception e)
    {
      // Any exception, whether from unpacking, casting or the invoked method, becomes a failed
      // proof instead of being thrown.
      result = false;
      System.out.println("Inference engine:  " + this 
	+ " has either an unknown relation name or invalid argument types");
    } // end catch

    // return value indicating success/failure of proof
    return result;
  } // end prove()
 
} // end class JRelSent
