package asl.expression.term;

import asl.KB;
import asl.expression.Signature;
import asl.expression.term.javafunction.JavaFunctions;

import java.util.Enumeration;
import java.util.Vector;

import jlisp.Sexp;
import jlisp.Symbol;

import utilities.VUtils;

public class JFuncTerm extends FuncTerm {
              
        public JFuncConstant fconst = null;

	public JFuncTerm() { }
	
	public JFuncTerm(Sexp sexp) {
		super(sexp);
		
		terms = new Vector();
		// built out the terms: therefore they can be evaluated individually
		Enumeration e = sexp.elements();
		Symbol fsym = (Symbol) e.nextElement();
		// fconst is null if the function was not registered, and eval then fails and returns null.
		fconst = (JFuncConstant)Signature.get(JFuncConstant.class,fsym.getName());
		
		for (; e.hasMoreElements(); ) {
			
		    // get Term from the KB
                    Object o = e.nextElement();
                    Object term = KB.getTerm(this,o);
                    terms.add(term);
		}
		
		knowledgeBase = KB.currentKnowledgeBase;
		// Every term built is recorded in the current KB's function term list.
		KB.functionTermList = VUtils.add(KB.functionTermList,this);
	}
	
	public Object eval() {
	  Vector terms = Term.unpack(this.terms);
	  if(terms != null)
	    {
	      Object[] args = terms.toArray();
	      return eval(args);
	    }
	  return null;
	}
	
	// where the function args are evaluated
  public Object eval(Object args[]) {
    try{
      // fconst.method is the java class method to execute
      // args is the set of evaluated args
      // returns the evaluated method or an exception is thrown
      Object rv = fconst.method.invoke(JavaFunctions.javaFunctionsObject, args);
      return rv;
    }
    catch(Exception e) {

      System.out.println("JFuncTerm error: " + e);

      // A reflection failure is printed and returned as null, so null results are ambiguous.
      return null;
    }
  }
}
