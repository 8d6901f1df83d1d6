/*
 * Handles (loadfile path): it reads the text from the classpath or, failing that, the file system,
 * parses it into the current knowledge base and returns a status string instead of throwing.
 */
package onyx.asl.expression.form.operation;

import java.io.InputStream;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.FUtils;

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
		try {
			url = (String) sexp.getSecond();
			String aurl = url;
			// Classpath lookup needs an absolute name, so "kb/x.lisp" becomes "/kb/x.lisp"; an
			// empty path makes charAt throw, which ends in "Unable to load file".
			if(aurl.charAt(0) != '/')
				aurl = '/'+url;
			InputStream is = getClass().getResourceAsStream(aurl);
			String str = null;
			if(is != null)
				str = FUtils.convertStreamToString(is);
			else
				str = FUtils.readFile(url);
			
			if(str == null)
				return "Unable to load file";
			
			// Parse errors surface as JLispException and get their own message; any other failure,
			// such as a non-String path, gives the generic one.
			KB.currentKnowledgeBase.addSexp(str);	
			return url + ": Loaded";	
		} catch(JLispException e) {
			return "Unable to load lisp file (e.g. parenthesis mismatch)";
		} catch(Exception e) {
			return "Unable to load file";
		}
	}

	public static boolean isLoadFile(Sexp sexp)
	{
		Symbol sym = (Symbol) sexp.getFirst();
		return "loadfile".equals(sym.getName());
	}
}
