/*
 * Handles the defglobal form: create recognizes the keyword, and eval reads the variable name and
 * value from the stored expression and registers the global in the current knowledge base.
 */
package asl.expression.form.definition;

import asl.KB;
import asl.expression.Expression;
import asl.expression.term.Variable;

import java.util.Enumeration;
import java.util.Vector;

import jlisp.JLUtils;
import jlisp.Sexp;
import jlisp.Symbol;

/**
 * Defines a global variable in the current knowledge base.
 */
public class DefGlobal extends Definition
{
  public DefGlobal(Sexp sexp)
  {
    super(sexp);
  }

  /**
   * Expects the layout (defglobal <name> <value>); a list value is turned into a Vector, and any
   * String elements in it are also registered as string terms under this definition before the
   * variable is added.
   */
  public Object eval()
  {
    String name = sexp.getSecond().toString();
    Object third = sexp.getThird();
    Object value = null;
    
    if(third instanceof Sexp) {
        value = JLUtils.toVector((Sexp)third, false);
        // List may contain strings reference and needs to be converted
        // to string constants
        Enumeration e = ((Vector)value).elements();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if( o instanceof String)
                KB.currentKnowledgeBase.storeStringTerm((String)o, this);
        }
      }
      else value = third;
    Variable global = KB.currentKnowledgeBase.addGlobalVariable(
        this, name, value);
    return global;
  }

  public static Expression create(Sexp sexp)
  {
    Expression rv = null;

    if( isDefGlobal(sexp) )
    {
      rv = new DefGlobal(sexp);
    }

    return rv;
  }

  public static boolean isDefGlobal(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "defglobal".equals(sym.getName());
  }
}
