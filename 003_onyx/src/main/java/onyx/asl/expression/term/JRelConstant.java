/*
 * Wraps a public method of JavaRelations as a relation constant found through reflection, built
 * either from a Sexp or straight from a Method. Both create methods first look in Signature for a
 * constant of the same name and build one only when none is there.
 */
package onyx.asl.expression.term;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.javarelation.JavaRelations;
import onyx.jlisp.JLUtils;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

/**
 * Retrieves <i> relations </i> as methods in the JavaRelations.java file
 * using the Java reflection methods.  The signature is set up using
 * lisp-like notation.
 */
public class JRelConstant extends RelConstant {
	
	//
	//  Fields
	//
    public Method method = null;
    public Class[] paramTypes = null;
    static Hashtable hash = new Hashtable();

    //
    // Constructors
    //
    
    public JRelConstant(Sexp sexp) {
        super();
        try {
        	// The relation name comes from the first element and the Java method name from the
        	// second, so the two may differ; the third element lists parameter class names.
        	name = ((Symbol)(sexp.getFirst())).getName();
            String methodname = ((Symbol)(sexp.getSecond())).getName();
            Vector ptypenames = JLUtils.convertSexpToJVector((Sexp)(sexp.getThird()));
  
            evalArgs = false;
            paramTypes = new Class[ptypenames.size()];
            for (int i=0; i < ptypenames.size(); i++) {
                paramTypes[i] = Class.forName((String)(ptypenames.elementAt(i)));
            }
            // getMethod finds only public methods; for example, two "java.lang.Object" entries
            // resolve to equals or notequals depending on the method name. On any failure the
            // trace is printed and wrapup is skipped, leaving method null.
            method = JavaRelations.class.getMethod(methodname, paramTypes);
            wrapup();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    

    public JRelConstant(Method m) {
        super();
        evalArgs = false;
        name = m.getName();
        method = m;
        paramTypes = method.getParameterTypes();
        wrapup();
    }
    
    static public Expression create(Sexp sexp) {
    	Symbol relsym = (Symbol)(sexp.getFirst());
    	JRelConstant jrc = (JRelConstant)(Signature.get(JRelConstant.class, relsym.getName()));
	    if (jrc == null) {
	        jrc = new JRelConstant(sexp);
	    }
        return jrc;
    }
    
    static public Vector<JRelConstant> create(String className) { 
        Vector <JRelConstant> constants = null;
        try {
            Class c = Class.forName(className);

    	    Method[] allMethods = c.getDeclaredMethods();
    	    // Each declared method becomes a constant under its own name unless Signature already
    	    // holds one. Only new constants are returned, and a class that cannot be loaded yields
    	    // null.
    	    for (int i=0; i < allMethods.length; i++) {
    	        Method method = allMethods[i];
    	        JRelConstant jrc = (JRelConstant)(Signature.get(JRelConstant.class, method.getName()));
    	        if (jrc == null) {
    	        	jrc = new JRelConstant(method);
    	        	constants=VUtils.add(constants, jrc);
    	        } else {
    	        	// already exists
    	        }
    	    }
    	} catch (Exception e) {
    		System.out.println("Unable to extract JRelConstants from "+className);
        	constants = null;
    	}

    	return constants;
    }

}
