/*
 * Wraps a reflected Java method as a function constant, built from a Method or from a Sexp naming
 * a public JavaFunctions method and its parameter classes. Both create methods reuse a constant
 * already in Signature under that name.
 */
package onyx.asl.expression.term;

import java.lang.reflect.Method;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.term.javafunction.JavaFunctions;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.JLUtils;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class JFuncConstant extends FuncConstant {
    public Method method = null;
    public Class[] paramTypes = null;
    public boolean failedMethodInvocation = false;

    public JFuncConstant() {
    }

    public JFuncConstant(TypeConstant t) {
        super(t);
    }

    public JFuncConstant(Method method) {
        evalArgs = false;
        name = method.getName();
        this.method = method;
        paramTypes = method.getParameterTypes();
        wrapup();
    }

    public JFuncConstant(Sexp sexp) {
        super(sexp);
        try {
    	    String methodname = name;
            // The third element lists fully qualified class names, each loaded with Class.forName,
            // so two "java.lang.Object" entries select a method taking (Object, Object). Any
            // failure is printed and leaves method null.
            Vector ptypenames = JLUtils.convertSexpToJVector((Sexp)(sexp.getThird()));
  
            evalArgs = false;
            paramTypes = new Class[ptypenames.size()];
            for (int i=0; i < ptypenames.size(); i++) {
                paramTypes[i] = Class.forName((String)(ptypenames.elementAt(i)));
            }
    	    method = JavaFunctions.class.getMethod(methodname, paramTypes);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    static public Expression create(Sexp sexp) {
    	Symbol fsym = (Symbol)(sexp.getFirst());
    	JFuncConstant jfc = (JFuncConstant)(Signature.get(JFuncConstant.class, fsym.getName()));
	    if (jfc == null) {
	        jfc = new JFuncConstant(sexp);
	    }
        return jfc;
    }
    
    static public Vector<JFuncConstant> create(String className) { 
        Vector <JFuncConstant> constants = null;
        try {
            Class c = Class.forName(className);

    	    Method[] allMethods = c.getDeclaredMethods();
    	    // Every declared method is offered, including non-public ones, and names already in
    	    // Signature are skipped. Only newly built constants are returned, so the result is
    	    // null when nothing new was made or the class failed to load.
    	    for (int i=0; i < allMethods.length; i++) {
    	        Method method = allMethods[i];
    	        JFuncConstant jfc = (JFuncConstant)(Signature.get(JFuncConstant.class, method.getName()));
    	        if (jfc == null) {
        	        jfc = new JFuncConstant(method);
        	        constants=VUtils.add(constants, jfc);
    	        } else {
    	        	// already exists
    	        }
    	    }
    	} catch (Exception e) {
    		System.out.println("Unable to extract JFuncConstants from "+className);
        	constants = null;
    	}

    	return constants;
    }
}
