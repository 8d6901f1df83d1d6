/*
 * Builds ConText patterns from a Lisp rule file and indexes them in a static table, keyed by the
 * lowercased keyword lines of each pattern's own source file. readPatterns calls initialize first,
 * which loads the defaults and relevantFeatures files from the same directory. It then loads
 * ConTextRules and constructs one pattern per rule entry. Each constructor reads its properties
 * through Information and then registers itself in the table. getPatternWrappers is the lookup
 * side: it finds every pattern stored under a matched string and pairs each one with the token
 * span of that match.
 */
package onyx.parser.conText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import onyx.asl.expression.Information;
import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;
import onyx.parser.onyx.Onyx;
import onyx.utilities.VUtils;

public class ConTextPattern extends Information
{
  String relation = "negation";
  String value = "*";
  int window = 6;
  boolean precedes = true;
  static String NEGATION = "negation";
  /**
   * Shared by all instances, and nothing in this class removes entries. Keys are trimmed,
   * lowercased keyword lines, and one keyword can map to several patterns.
   */
  static Hashtable<String, Vector<ConTextPattern>> conTextHash = new Hashtable();
  
  public ConTextPattern(Vector pattern)
  {
    super(pattern);
    // The property values replace the field defaults above, so those defaults only matter before
    // construction finishes.
    window = getIntProperty("window");
    precedes = getBooleanProperty("precedes");
    relation = getStringProperty("context_relation");
    value = getStringProperty("context_value");
    // This runs after super(pattern) because the source file name comes from the properties loaded
    // there.
    readFromFile();
  }
  
  // Registers this pattern under every keyword line (starting with a letter) of its source file.
  void readFromFile()
  {
    String filename = getStringProperty("sourcefile");
    String rootdir = Onyx.ONYX.getProperties().getProperty("root_directory");
    if (filename != null)
    {
      try
      {
        File f = new File(filename);
        // A name that does not exist as given is retried relative to the root_directory property,
        // and only when that property is set.
        if ((!f.exists()) && (rootdir != null))
        {
          filename = rootdir + File.separator + filename;
          f = new File(filename);
        }
        if (f.exists())
        {
          BufferedReader in = new BufferedReader(new FileReader(f));
          String line = null;
          while ((line = in.readLine()) != null) {
            // Only lines whose very first character is a letter count as keywords, so indented,
            // blank, numeric or punctuation-led lines are skipped; trimming happens after this
            // check.
            if ((line.length() > 0) && (Character.isLetter(line.charAt(0))))
            {
              String keyword = line.trim().toLowerCase();
              VUtils.pushIfNotHashVector(conTextHash, keyword, this);
            }
          }
        }
      }
      catch (Exception e)
      {
        // Errors are printed and swallowed. Keywords registered before the failure stay in the
        // table.
        e.printStackTrace();
      }
    }
  }
  
  public static void readPatterns(String directory)
    throws Exception
  {
    // Defaults and relevant features are set before any rule is turned into a pattern.
    initialize(directory);
    String ruleFileName = "ConTextRules";
    if (directory != null) {
      ruleFileName = directory + File.separator + ruleFileName;
    }
    JLisp jlisp = JLisp.getJLisp();
    Sexp sexp = (Sexp)jlisp.loadFile(ruleFileName);
    if (sexp != null)
    {
      Vector rules = JLUtils.toVector(sexp, true);
      // The first element of the loaded list is dropped, and every remaining element is cast to a
      // Vector.
      rules = VUtils.rest(rules);
      if (rules != null)
      {
        ListIterator iterator = rules.listIterator();
        while (iterator.hasNext())
        {
          Vector pattern = (Vector)iterator.next();
          new ConTextPattern(pattern);
        }
      }
    }
  }
  
  public static Vector<ConTextPatternWrapper> getPatternWrappers(String matchingString, int tokenStart, int tokenEnd)
  {
    // The lookup is exact, so the caller must pass the string already trimmed and lowercased to
    // match the keys. When no pattern matches, the result is null rather than an empty vector.
    Vector<ConTextPattern> patterns = conTextHash.get(matchingString);
    Vector<ConTextPatternWrapper> wrappers = null;
    if (patterns != null)
    {
      for (ConTextPattern pattern : patterns) {
        wrappers = VUtils.add(wrappers, new ConTextPatternWrapper(pattern, matchingString, tokenStart, tokenEnd));
      }
      return wrappers;
    }
    return wrappers;
  }
  
  public boolean isNegation()
  {
    // Only the pair directionality/context_negated counts as negation. The field default relation
    // "negation" does not.
    if (("directionality".equals(relation)) && ("context_negated".equals(value))) {
      return true;
    }
    return false;
  }
  
  @Override
  public String toString()
  {
    return "[Relation=" + relation + ",Value=" + value + ",Window=" + window + ",Precedes=" + precedes + "]";
  }
  
  public String getRelation()
  {
    return this.relation;
  }
  
  public void setRelation(String relation)
  {
    this.relation = relation;
  }
  
  public String getValue()
  {
    return this.value;
  }
  
  public void setValue(String value)
  {
    this.value = value;
  }
  
  public int getWindow()
  {
    return this.window;
  }
  
  public void setWindow(int window)
  {
    this.window = window;
  }
  
  public boolean isPrecedes()
  {
    return this.precedes;
  }
  
  public void setPrecedes(boolean precedes)
  {
    this.precedes = precedes;
  }
  
  /**
   * The relevantFeatures file is optional and is skipped when loading it yields null. Any
   * exception is printed, so readPatterns still goes on to load the rules.
   */
  public static void initialize(String directory)
  {
    try
    {
      String defaultFile = "defaults";
      if (directory != null) {
        defaultFile = directory + File.separator + defaultFile;
      }
      Sexp sexp = (Sexp)JLisp.jLisp.loadFile(defaultFile);
      Vector defaultValues = JLUtils.convertSexpToJVector(sexp);
      setDefaults(defaultValues);
      
      String relevantFeatureFile = "relevantFeatures";
      if (directory != null) {
        relevantFeatureFile = directory + File.separator + relevantFeatureFile;
      }
      sexp = (Sexp)JLisp.jLisp.loadFile(relevantFeatureFile);
      if (sexp != null)
      {
        Vector relevantFeatures = JLUtils.convertSexpToJVector(sexp);
        setRelevantFeatures(relevantFeatures);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
