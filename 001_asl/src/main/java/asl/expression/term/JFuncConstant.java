/*
 * Ties a function constant to a Java Method so it can be invoked by reflection. It is built by
 * wrapping a Method, by scanning every declared method of a named class, or by reading an Sexp
 * that lists parameter class names and resolving the method on JavaFunctions. The create methods
 * reuse whatever Signature holds under the name and build only when it holds nothing. Each route
 * sets evalArgs false, leaving argument handling to the Java method.
 */
package asl.expression.term;

import asl.expression.Expression;
import asl.expression.Signature;
import asl.expression.term.javafunction.JavaFunctions;

import java.lang.reflect.Method;
import java.util.Vector;

import jlisp.JLUtils;
import jlisp.Sexp;
import jlisp.Symbol;

import knowledge.ontology.TypeConstant;

import utilities.VUtils;

public class JFuncConstant extends FuncConstant {
	// constructors
	public JFuncConstant() { }
	public JFuncConstant(TypeConstant type) {
		super(type);
	}
	
	public Method method = null;
	public Class paramTypes[] = null;
        public boolean failedMethodInvocation = false;

	public JFuncConstant(Method method) {
	  evalArgs = false;
	  name = method.getName();
	  this.method = method;
	  paramTypes = method.getParameterTypes();

	  // set the type: and tell ASL that this function can be used
	  wrapup();
	}

	public static Expression create(Sexp sexp) {
	        Symbol fsym = (Symbol) sexp.getFirst();
		JFuncConstant jfc = (JFuncConstant) Signature.get(JFuncConstant.class,fsym.getName());
		if(jfc == null)
			jfc = new JFuncConstant(sexp);
		return jfc;
	}


	/**
	 * Only newly built constants are returned; a method whose name Signature already knows is
	 * skipped. Any exception, such as an unknown class name, discards the whole list and returns
	 * null.
	 */
	public static Vector<JFuncConstant> create(String className) {

	  Vector<JFuncConstant> constants = null;

	  try {
	    Class c = Class.forName(className);
	    // Add the JFuncs to the signature...
	    Method allMethods[] = c.getDeclaredMethods();
	    // Grab a reference to invoke the method later (with reflection)
	    for(int i = 0; i < allMethods.length; i++) {
	      Method method = allMethods[i];
	      JFuncConstant jfc = (JFuncConstant) Signature.get(JFuncConstant.class, 
								method.getName());
	      if(jfc == null) {
		String methodName = method.getName();
		jfc = new JFuncConstant(method);
		constants = VUtils.add(constants, jfc);
	      }
	    }
	  }
	  catch(Exception e) {
	    System.out.println("Unable to extract JFuncConstants from " + className);
	    constants = null;
	  }
	  return(constants);
	}

	/**
	 * The third Sexp element must list fully qualified class names; two names give a two-entry
	 * paramTypes array matched on JavaFunctions. Failures are printed and leave method null.
	 */
	public JFuncConstant(Sexp sexp) {
		super(sexp);
		try {
		  String methodname     = name;
		  Vector ptypenames     = JLUtils.convertSexpToJVector((Sexp) sexp.getThird());
		  
		  // set up the arguments: and defer computation of the terms to the
		  // java method. 
		  
		  evalArgs                = false;
		  paramTypes        = new Class[ptypenames.size()];
		  for (int i = 0; i < ptypenames.size(); i++)
		    paramTypes[i] = Class.forName((String)ptypenames.elementAt(i));
		  
		  method = JavaFunctions.class.getMethod(methodname, paramTypes);
		}
		catch(Exception e) { e.printStackTrace(); }
	}

}
