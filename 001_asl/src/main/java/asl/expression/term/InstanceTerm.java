package asl.expression.term;

import asl.KB;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import jlisp.Sexp;

public class InstanceTerm extends FuncTerm {

        public JFuncConstant jfc = null;

    public InstanceTerm(Sexp sexp) {
	super(sexp);
	terms = new Vector();
	Sexp rest = (Sexp) sexp.getCdr();
	for (Enumeration e=rest.elements(); e.hasMoreElements(); ) {
	    Object o = e.nextElement();
	    Object term = KB.getTerm(this,o);
	    terms.add(term);
	}
    }


    /**
     * args[0] must be the instance: the method is looked up on its class, using the runtime
     * classes of all args.
     */
    public Object eval(Object args[]) {
     // caller MUST put the instance on top
	if(!failedMethodInvocation && (jfc == null || !jfc.failedMethodInvocation))
	    {
		try {
		    if(jfc == null)
			{
			    Class paramTypes[] = new Class[args.length];
			    for(int i = 0; i < paramTypes.length; i++)
				{
				    // A null argument throws here and ends up on the failover path.
				    paramTypes[i] = args[i].getClass();
				}
			    Method method = paramTypes[0].getMethod(name,paramTypes);
			    jfc=new JFuncConstant(method);
			}
		    // Invokes on args[0], the given instance.
		    Object rv = jfc.method.invoke(args[0],args);
		    return rv;
		}
		catch (Exception e) {
		    // Once a call fails, both flags stay set, so later calls go straight to the property
		    // lookup.
		    failedMethodInvocation = true;
		    if(jfc != null)
			jfc.failedMethodInvocation = true;
		}
	    }
	// failover: read the property from an ObjConstant instance
	if(args[0] instanceof ObjConstant)
	    { 
		ObjConstant oc = (ObjConstant) args[0];
		return oc.getProperty(name);
	    }
	return null;  // no failover for non-ObjConstants
    }

    public Object eval() {
	// A null result from evalObjects means an argument failed, and then null is returned.
	Vector argv = evalObjects(terms); // vector of evaluated args
	if(argv != null)//when it is not an error condition (Vector would have been nullified)
	    {
		Object[] args = argv.toArray();
		return eval(args);
	    }
	return null;// fail silently...
    }

}
