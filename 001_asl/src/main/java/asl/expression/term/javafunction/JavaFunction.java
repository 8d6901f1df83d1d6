package asl.expression.term.javafunction;

import asl.expression.term.Variable;

import function.Function;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import jlisp.JLUtils;
import jlisp.JLisp;
import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

/**
 *  This class encapsulates Java functions that can be integrated into a the JLisp
 *  environment.The functions can then be called using the
 *  JLisp eval function on the symbol's value.
 */
public class JavaFunction extends Function
{
	Object staticobj = null;
	int paramType = -1;
	public Vector params = null;
	Class [] paramTypes = null;
	public Method method = null;
	
	public JavaFunction()
	{
	}
	
	public JavaFunction(Symbol sym,String methodname,int ptype,boolean doeval)
	{
		super(sym,doeval);
		try
		{
			paramType = ptype;
			// The method is always looked up on LispJFunctions, whatever the symbol; a missing
			// name leaves method null and only prints the trace.
			paramTypes = ptype == SEXPPARAM ? sexpParamTypes : objectParamTypes;
			method = LispJFunctions.class.getMethod(methodname,paramTypes);
		}
		catch (java.lang.SecurityException e)
		{
			e.printStackTrace();	
		}
		catch (java.lang.NoSuchMethodException e)
		{
			e.printStackTrace();	
		}
	}
	
	/**
	 *  This constructor uses the method signnature found as the value of 
	 * 	part of of a clause in a transition to invoke a corresponding method
	 *  from the invoking function class that is dynamically passed as a parameter. 
	 * 	This way a JFunction that calls an external function can do so independent of 
	 *  having the code of the target function.
	 */
	public JavaFunction(Class jfclass,Object staticobj,Object spec)
	{
		try
		{
			this.staticobj = staticobj;
			// A Vector spec is the method name followed by parameter names; any other spec binds
			// to evalTrue, so the test always passes.
			if (spec.getClass().equals(Vector.class))
			{
				Vector testv = (Vector)spec;
				String methodname = (String) testv.firstElement();
				params = VUtils.rest(testv);
				paramType = OBJECTPARAM;
				paramTypes = objectParamTypes;
				method = jfclass.getMethod(methodname,paramTypes);
			}
			else
			{
				method = jfclass.getMethod("evalTrue",objectParamTypes);
			}
		}
		catch (java.lang.SecurityException e)
		{
			e.printStackTrace();	
		}
		catch (java.lang.NoSuchMethodException e)
		{
			e.printStackTrace();	
		}
	}
		

	public Object invoke(Object arg)
	{
		
		Object rv = null;
		try
		{
			 // staticobj is null for static methods; reflection ignores the receiver then.
			 rv = method.invoke(staticobj,new Object[]{ arg});	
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
			rv = invoke ((Object) args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rv;
	}
	
	public boolean booleanTest(Vector binds)
	{
		// Returns false-safe only if the call succeeds: a failed invoke yields null and this
		// unboxing throws NullPointerException.
		Boolean rv = (Boolean) invoke(binds);
		return rv.booleanValue();
	}
	
	public static boolean booleanTest(JavaFunction func,Vector binds)
	{
		// A missing function counts as a passing test.
		return (func == null ? true : func.booleanTest(binds));
	}
	
	public Object invoke()
	{	
		Object rv = null;
		try
		{
			// Passes a single null argument, matching the one-parameter signature.
			rv = method.invoke(staticobj,new Object[1]);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rv;
	}
	
	/**
	 * Each parameter name bound to a variable is replaced by its value; unbound names pass through
	 * as literal strings, keeping order.
	 */
	public Vector gatherArgs(Vector binds)
	{
		Vector args = new Vector(0);
		if (params == null)
			return args;
		Enumeration e = params.elements();
		while (e.hasMoreElements())
		{
			String p = (String)e.nextElement();
			Variable var = Variable.find(binds,p);
			if (var != null)
				args.add(var.evalWithBindings(binds));
			else
				args.add(p);
		}
		return args;
	}
	
	public static boolean isJFunction(Object o)
	{
		// Exact class match, so subclasses of JavaFunction are not recognized.
		return (o.getClass().equals(JavaFunction.class));
	}
	
	public static Object applyJFunctionSymbol(Sexp exp)
	{
		Object rv = null;
		try
		{
			Symbol s = (Symbol)exp.getFirst();
			JavaFunction jf = (JavaFunction)s.getValue();
			Sexp args = (Sexp)exp.getCdr();
			// Arguments are evaluated only for symbols flagged doEval; otherwise the raw sexp list
			// is passed.
			if (s.isDoEval())
				args = (Sexp)JLisp.evList(args);
			// SEXP-typed functions receive the sexp itself; all others receive it converted to a
			// Vector.
			Object farg = jf.paramType == SEXPPARAM ? args : JLUtils.convertSexpToLVector(args);
			rv = jf.method.invoke(LispJFunctions.staticObject,new Object[]{ farg});	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rv;
	}
	
	public static Boolean evalTrue(Object nullarg) 
	{
		return new Boolean(true) ;
	}
}
