/*
 * Context patterns read from a Lisp rule file. Each rule becomes one pattern, whose window,
 * direction and relation come from its properties. Its trigger phrases are read from an optional
 * source file into a static index keyed by lowercased phrase. readPatterns loads defaults through
 * initialize and then builds every pattern, and each pattern registers itself while it is
 * constructed. getPatternWrappers then looks up a phrase and wraps each pattern registered for it
 * together with the matched token span.
 */
package conText;

import asl.expression.Information;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import jlisp.JLUtils;
import jlisp.JLisp;
import jlisp.Sexp;

import utilities.VUtils;

/**
 * <p>Title: ConTextPattern</p>
 */

public class ConTextPattern extends Information
{
	
	String relation = NEGATION;
	int window = 6;
	boolean precedes = true;
	
	static String NEGATION = "negation";
	
	/**
	 * Maps each trimmed, lowercased trigger line to every pattern that lists it; the map is static
	 * and is not cleared in this class.
	 */
	static Hashtable<String,Vector<ConTextPattern>> conTextHash =  new Hashtable<String,Vector<ConTextPattern>>();

	public ConTextPattern	(Vector pattern)
	{
		super(pattern);
		// These property values replace the field initializers above.
		window = getIntProperty("window");
		precedes = getBooleanProperty("precedes");
		this.relation = getStringProperty("context_relation");
		readFromFile();
	}
	
	void readFromFile  ()
	{
		String filename = getStringProperty("sourcefile");
		if (filename != null)
		{
			try
			{
				File f = new File(filename);
				if (f.exists())
				{
					BufferedReader in = new BufferedReader(new FileReader(f));
					String line = null;
					while ((line = in.readLine()) != null)
					{
						// Only lines whose first character is a letter are taken, so blank lines
						// and lines starting with spaces or punctuation are skipped.
						if (line.length() > 0 && Character.isLetter(line.charAt(0)))
						{
							String str = line.trim().toLowerCase();
							VUtils.pushIfNotHashVector(conTextHash,str,this);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void readPatterns (String directory) throws Exception
	{
		initialize(directory);
		 
		String ruleFileName = directory != null ? directory + "/ConTextRules" : "ConTextRules";
		JLisp jlisp1 = JLisp.getJLisp();
		
		Sexp sexp = (Sexp)jlisp1.loadFile(ruleFileName);
		if (sexp != null)
		{
			Vector v = JLUtils.toVector(sexp,true);
			// The first element of the loaded rule list is dropped; each remaining element is one
			// pattern vector.
			v = VUtils.rest(v);
			if (v != null)
			{
				ListIterator it = v.listIterator();
				while (it.hasNext())
				{
					Vector pattern =   (Vector) it.next();
					// The object is not kept here: construction itself registers it in conTextHash
					// through readFromFile.
					new ConTextPattern(pattern);
				}
			}
		}
	}
	
	/**
	 * Returns a vector of ConTextPatternWrappers.
	 * @param str  The string whose ConTextPatterns are obtained.
	 * @return Returns a vector of ConTextPatternWrappers.
	 */
	public static Vector<ConTextPatternWrapper> getPatternWrappers (String str,int tokenStart ,int tokenEnd )
	{
		
		Vector<ConTextPattern> patterns = conTextHash.get(str);
		Vector<ConTextPatternWrapper> wrappers = null; 
		if (patterns != null)
		{
			for (ConTextPattern pattern : patterns)
				wrappers= VUtils.add(wrappers,new ConTextPatternWrapper(pattern,str,tokenStart,tokenEnd));	
		}
		// Returns null when no pattern is registered for str.
		return wrappers;
	}
	
	public String toString()
	{
		return "[Relation=" + relation + ",Window=" + window + ",Precedes=" + precedes + "]";
	}
	
	
	public static void initialize (String directory)
	{
		try
		{
			String defaultFile = directory != null ? directory + "/defaults" : "defaults";
			Sexp sexp = (Sexp)JLisp.jLisp.loadFile(defaultFile);
			Vector v = JLUtils.convertSexpToJVector(sexp);
			setDefaults(v);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
