/*
 * Reads the file named by the form's second element and feeds its text to the current knowledge
 * base for parsing, reporting the outcome as a returned string instead of throwing.
 */
package asl.expression.form.operation;

import asl.KB;
import asl.expression.Expression;
import asl.expression.form.sentence.Sentence;

import java.io.InputStream;

import jlisp.JLispException;
import jlisp.Sexp;
import jlisp.Symbol;

import utilities.FUtils;

/**
 * Loads a file into the current knowledge base. The file is looked up as a
 * classpath resource first and otherwise read from the file system.
 * <pre>
 * (loadfile "&lt;path&gt;")
 * </pre>
 */
public class LoadFile extends Sentence
{

  public LoadFile(Sexp sexp)
  {
    super(sexp);
  }

  public static Expression create(Sexp sexp)
  {
    Expression sent = null;

    if (isLoadFile(sexp))
    {
      sent = new LoadFile(sexp);
    }

    return sent;
  }

  public Object eval()
  {
    String url = "Not loaded";
    try
    {
      url = (String) sexp.getSecond();
      String aurl = url;
      // Class.getResourceAsStream treats names without a leading slash as relative to this class's
      // package, so the slash makes lookup start at the classpath root, e.g. kb/a.asl becomes
      // /kb/a.asl; an empty path throws here and ends in the generic failure message.
      if (aurl.charAt(0) != '/')
      {
        aurl = '/' + url;
      }

      InputStream is = getClass().getResourceAsStream(aurl);

      String content = null;
      if (is != null)
      {
        content = FUtils.convertStreamToString(is);
      }
      else
      {
        // Falls back to the path as written, without the added slash.
        content = FUtils.readFile(url);
      }

      if (content == null)
      {
        return "Unable to load file";
      }

      KB.currentKnowledgeBase.addSexp(content);
    }
    catch (JLispException e)
    {
      return "Unable to load lisp file (e.g. parenthesis mismatch)";
    }
    catch (Exception e)
    {
      return "Unable to load file";
    }
    return url + ": Loaded";
  }

  public static boolean isLoadFile(Sexp sexp)
  {
    Symbol sym = (Symbol) sexp.getFirst();
    return "loadfile".equals(sym.getName());
  }
}
