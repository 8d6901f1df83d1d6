/*
 * A relational sentence whose relation is backed by a Java method: proving it unpacks the terms
 * into Java values and invokes the method on the shared JavaRelations object, which must return a
 * Boolean. When that holds and further goals exist, they are proved with their proof-variable
 * bindings snapshotted and copied back afterward. Any exception makes the proof fail and prints a
 * message naming the sentence.
 */
package onyx.asl.expression.form.sentence;

import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.javarelation.JavaRelations;
import onyx.asl.expression.term.JRelConstant;
import onyx.asl.expression.term.ProofVariable;
import onyx.asl.expression.term.Term;
import onyx.jlisp.Sexp;

public class JRelSent extends RelSent {  // JRelSent is a Relsent using a Java Method

	public JRelSent(Sexp sexp) {
	    super(sexp);	    
	}
	
	public boolean prove(Vector alsoProve)
	{
	    boolean result = false;
	    
	    try {
		
		Vector argv = Term.unpack(terms);
		// A null argument list leaves the result false without calling the method.
		if (argv != null) {
		    Object[] args = argv.toArray();
		    JRelConstant jrc = (JRelConstant)relation;
		    // A null return or non-Boolean result throws, which the catch below turns into
		    // failure.
		    Boolean rv = (Boolean) (jrc.method.invoke(JavaRelations.javaRelationsObject, args));
		    result = rv.booleanValue();
		    
		    // Proof variables bound while proving alsoProve are restored afterwards.
		    
		    if (result && alsoProve != null) {
			result = false;
			Vector apvars = Expression.getProofVariables(alsoProve);
			Vector origbinds = new Vector(apvars);
			Vector copybinds = ProofVariable.clone(origbinds);
			
			if (Sentence.proveAP(alsoProve) && postProofValidation()) {
			    result = true;
			}
			// Bindings are copied back whether or not the remaining goals were proved.
			ProofVariable.copyBinds(copybinds, origbinds);
		    }
		}
	    }
	    catch (Exception e) {
		result = false;
		System.out.println("Inference engine:  " + this + " has either an unknown relation name or invalid argument types");
	    }
	    return result;
	}
}
