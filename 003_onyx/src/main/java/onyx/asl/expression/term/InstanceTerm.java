/*
 * Evaluates a function term by calling a Java method named after the term on the class of its
 * first argument. If that fails, it falls back to reading a property of that name from an
 * ObjConstant. The constructor turns each element after the head of the Sexp into a term.
 */
package onyx.asl.expression.term;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.KB;
import onyx.jlisp.Sexp;

public class InstanceTerm extends FuncTerm {
    public JFuncConstant jfc = null;

    public InstanceTerm(Sexp sexp) {
        super(sexp);

        // Generate terms
        terms = new Vector();
        for (Enumeration e = ((Sexp)(((Sexp)(sexp.getCdr())))).elements(); e.hasMoreElements(); ) {
        	Object sx = e.nextElement();
            Object term = KB.getTerm(this, sx);
            terms.add(term);
        }
    }

    public Object eval(Object[] argv) {
        if ((failedMethodInvocation == true) || 
        	((jfc != null) && (jfc.failedMethodInvocation == true))) { 
            // an earlier invocation failed; fall back to the property lookup
        } else {
            try {
                if (jfc == null) {
            	    // On the first call only, parameter types come from the arguments' runtime
            	    // classes, and the method is looked up on the first argument's class and
            	    // cached in jfc. With no arguments, types_[0] throws and failure is recorded.
            	    Class[] types_ = new Class[argv.length];
            	    for (int i=0; i < types_.length; i++) {
            	        types_[i] = argv[i].getClass();
            	    }

            	    Method method = types_[0].getMethod(name, types_);
            	    jfc = new JFuncConstant(method);
            	}

                Object rv = jfc.method.invoke(jfc.paramTypes[0].newInstance(), argv);
                return rv;
            }
            catch (Exception e) {
                // Once set, later calls skip reflection and go straight to the property lookup.
                failedMethodInvocation = true;
                if (jfc != null) {
                    jfc.failedMethodInvocation = true;
                }
            }
        }
        
        // Call on object.
        if (argv.length > 0 && argv[0] instanceof ObjConstant) {
        	ObjConstant oc = (ObjConstant)(argv[0]);
        	Object o = oc.getProperty(name);
        	return o;
        } else {
        	return null;
        }
    }

    public Object eval() {
    	// Eval terms
    	Vector argv = Term.evalObjects(terms);
        if (argv != null) {
        	Object[] args = argv.toArray();
        	return eval(args);
        } else {
        	return null;
        }
    }
}
