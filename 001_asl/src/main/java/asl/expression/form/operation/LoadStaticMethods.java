package asl.expression.form.operation;

import asl.expression.Expression;
import asl.expression.form.sentence.Sentence;
import asl.expression.term.JFuncConstant;
import asl.expression.term.JRelConstant;

import jlisp.Sexp;
import jlisp.Symbol;

/**
 * Loads the static methods of a class either as relation constants
 * (JRelConstant) or as function constants (JFuncConstant).
 * <pre>
 * (load-static-methods "&lt;class name&gt;" "relation")
 * (load-static-methods "&lt;class name&gt;" "function")
 * </pre>
 */
public class LoadStaticMethods extends Sentence
{

  public LoadStaticMethods(Sexp sexp)
  {
    super(sexp);
  }

  public static Expression create(Sexp sexp)
  {
    Expression sent = null;

    if (isLoadStaticMethods(sexp)) 
    {
      sent = new LoadStaticMethods(sexp);
    }

    return sent;
  }

  public Object eval() 
  {
    // Both arguments must be strings; other types throw ClassCastException.
    String className = (String) sexp.getSecond();
    String type = (String) sexp.getThird();

    // Any type other than relation or function is ignored without error.
    if ("relation".equals(type)) {
      JRelConstant.create(className);
    }
    else if ("function".equals(type)) {
      JFuncConstant.create(className);
    }

    // Always returns null, whatever was loaded.
    return null;
  }

  public static boolean isLoadStaticMethods(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "load-static-methods".equals(sym.getName());
  }
}
