/*
 * Wraps a Java method, found by reflection, so that rules and Lisp symbols can call it. One
 * constructor looks up a method on LispJFunctions for a Lisp symbol. The other looks up a named
 * method on any class and keeps the parameter names listed in a spec vector. At call time,
 * gatherArgs turns those names into values from a binding list, and the method gets that argument
 * vector as its argument. Errors from lookup or invocation are printed and give null.
 */
package onyx.asl.expression.term.javafunction;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Variable;
import onyx.function.Function;
import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class JavaFunction extends Function
{

  /**
   * Receiver for method.invoke; null is enough when the method is static.
   */
  Object staticobj = null;

  /**
   * Holds SEXPPARAM or OBJECTPARAM, and stays -1 when the spec is not a Vector.
   */
  int paramType = -1;

  public Vector params = null;

  Class[] paramTypes = null;

  public Method method = null;

  public JavaFunction()
    {
    }

  public JavaFunction(Symbol sym, String methodname, int ptype, boolean doeval)
    {
      super(sym, doeval);
      try
	{
	  paramType = ptype;
	  // The param type decides which parameter-type array the lookup must match.
	  paramTypes =
	    (ptype == SEXPPARAM) ? sexpParamTypes : objectParamTypes;
	  method = LispJFunctions.class.getMethod(methodname, paramTypes);
	}
      catch (SecurityException e)
	{
	  e.printStackTrace();
	}
      catch (NoSuchMethodException e)
	{
	  e.printStackTrace();
	}
    }

  public JavaFunction(Class jfclass, Object staticobj, Object spec)
    {
      try
	{
	  this.staticobj = staticobj;
	  if (spec.getClass().equals(Vector.class))
	    {
	      Vector testv = (Vector) spec;
	      String methodname = (String) testv.firstElement();
	      // The remaining spec elements are parameter names that gatherArgs resolves later.
	      params = VUtils.rest(testv);
	      paramType = OBJECTPARAM;
	      paramTypes = objectParamTypes;
	      method = jfclass.getMethod(methodname, paramTypes);
	    }
	  else
	    // spec is not a vector: use the no-args function
	    {
	      // The lookup is on jfclass, so the class passed in must declare evalTrue itself.
	      method = jfclass.getMethod("evalTrue", objectParamTypes);
	    }
	}
      catch (SecurityException e)
	{
	  e.printStackTrace();
	}
      catch (NoSuchMethodException e)
	{
	  e.printStackTrace();
	}
    }

  public Object invoke(Object arg)
    {
      Object rv = null;
      try
	{
	  rv = method.invoke(staticobj, arg);
	}
      catch (Exception e)
	{
	  e.printStackTrace();
	}
      return rv;
    }

  public Object invoke(Vector binds)
    {
      Object rv = null;
      try
	{
	  Vector args = gatherArgs(binds);
	  // The cast to Object sends the call to invoke(Object) instead of recursing into this
	  // overload.
	  rv = invoke((Object) args);
	}
      catch (Exception e)
	{
	  e.printStackTrace();
	}
      return rv;
    }


  public boolean booleanTest(Vector binds)
    {
      Boolean rv = (Boolean) invoke(binds);
      return rv.booleanValue();
    }

  public static boolean booleanTest(JavaFunction func, Vector binds)
    {
      // A missing function counts as a passed test.
      return (func == null) ? true : func.booleanTest(binds);
    }

  public Object invoke()
    {
      Object rv = null;
      try
	{
	  // A fresh one-slot array is used as the argument array itself, so the method receives a
	  // single null argument.
	  rv = method.invoke(staticobj, new Object[1]);
	}
      catch (Exception e)
	{
	  e.printStackTrace();
	}
      return rv;
    }

  // assumes that method really takes a vector!!!
  public Vector gatherArgs(Vector binds)
    {
      Vector args = new Vector(0);
      // Needs params, which only the Vector-spec constructor sets. For example, params
      // ["?x","done"] with ?x bound to 3 gives [3, "done"], because a name with no matching
      // variable is passed on as the literal string.
      for (Enumeration e = params.elements(); e.hasMoreElements();)
	{
	  String p = (String) e.nextElement();
	  Variable var = Variable.find(binds, p);
	  if (var != null)
	    {
	      args.add(var.evalWithBindings(binds));
	    }
	  else
	    {
	      args.add(p);
	    }
	}
      return args;
    }

  public static boolean isJFunction(Object o)
    {
      // Uses an exact class match, so subclasses of JavaFunction give false.
      return o.getClass().equals(JavaFunction.class);
    }

  public static Object applyJFunctionSymbol(Sexp exp)
    {
      Object rv = null;
      try
	{
	  Symbol s = (Symbol) exp.getFirst();
	  JavaFunction jf = (JavaFunction) s.getValue();
	  Sexp args = (Sexp) exp.getCdr();
	  // The arguments are evaluated first only when the symbol is flagged doEval.
	  if (s.isDoEval())
	    {
	      args = (Sexp) JLisp.evList(args);
	    }
	  Object farg =
	    (jf.paramType == SEXPPARAM) ? args : JLUtils
	      .convertSexpToLVector(args);
	  // Always invokes against LispJFunctions.staticObject, not this instance's staticobj.
	  rv = jf.method.invoke(LispJFunctions.staticObject, farg);
	}
      catch (Exception e)
	{
	  e.printStackTrace();
	}
      return rv;
    }

  // no-args java function that always returns true
  public static Boolean evalTrue(Object nullarg)
    {
      return new Boolean(true);
    }

}
