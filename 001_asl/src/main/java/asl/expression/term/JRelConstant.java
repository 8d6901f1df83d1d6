/*
 * Ties a relation constant to a Java Method for reflective calls, in the same way as the function
 * constants. It is built from a Method directly, from every declared method of a named class, or
 * from an Sexp naming the relation, a JavaRelations method and its parameter class names. The
 * create methods reuse a constant already held in Signature under that name and build one only
 * when none exists.
 */
package asl.expression.term;

import asl.expression.Expression;
import asl.expression.Signature;
import asl.expression.form.sentence.javarelation.JavaRelations;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import jlisp.JLUtils;
import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

     public class JRelConstant extends RelConstant {

     public Method method = null;
     public Class paramTypes[] = null;

 
     public JRelConstant(Method method) {
          evalArgs = false;
          name = method.getName();
          this.method = method;
          paramTypes = method.getParameterTypes();
          wrapup();
     }

    public static Expression create(Sexp sexp) {
	Symbol sym  = (Symbol) sexp.getFirst();
	JRelConstant jrc = (JRelConstant) Signature.get(JRelConstant.class,sym.getName());
	if(jrc == null)
	    jrc = new JRelConstant(sexp);
	return jrc;
    }

    /**
     * If loading the class or building any constant throws, the collected constants are dropped
     * and null is returned.
     */
    public static Vector<JRelConstant> create(String className) {

      Vector<JRelConstant> constants = null;

      try {
	Class c = Class.forName(className);
	    // Add the JRels to the signature...
	Method allMethods[] = c.getDeclaredMethods();
	for(int i = 0; i < allMethods.length; i++) {
	  Method method = allMethods[i];
	  JRelConstant jrc = (JRelConstant) Signature.get(JRelConstant.class, 
							  method.getName());
	  if(jrc == null) {
	    jrc = new JRelConstant(method);
	    constants = VUtils.add(constants, jrc);
	  }
	}
      }
      catch(Exception e) {
	System.out.println("Unable to extract JRelConstants from " + className);
	constants = null;
      }
      return(constants);
    }

    static Hashtable hash = new Hashtable();
    /**
     * Sexp layout: first is the relation name, second the JavaRelations method name, third a list
     * of class names. wrapup runs only after the method resolves; any exception is printed and
     * wrapup is skipped.
     */
    public JRelConstant(Sexp sexp) {
	try {
	  name = ((Symbol) sexp.getFirst()).getName();

		String methodname     = ((Symbol) sexp.getSecond()).getName();
		Vector ptypenames     = JLUtils.convertSexpToJVector((Sexp) sexp.getThird());

		evalArgs                = false;
		paramTypes        = new Class[ptypenames.size()];
		for (int i = 0; i < ptypenames.size(); i++) {
			paramTypes[i] = Class.forName((String)ptypenames.elementAt(i));
		}
		method = JavaRelations.class.getMethod(methodname, paramTypes);
		  // set the type... tell the world that this function can be used
		  wrapup();
	} catch(Exception e) { e.printStackTrace(); }
    }

    }
