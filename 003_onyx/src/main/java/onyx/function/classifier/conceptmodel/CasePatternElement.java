/*
 * A pattern variable identified by a name string built from its syntactic type, its semantic type
 * in angle brackets and, for inflections, verbs and prepositions, the word in square brackets;
 * fullname also appends "-offset". It can be built from a type alone, from a phrase at a position,
 * or parsed back from a Symbol's text. equals and hashCode use name alone, so elements at
 * different offsets compare equal, which is what CasePattern relies on when it uses vectors of
 * elements as hash keys.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Variable;
import onyx.asl.ontology.TypeConstant;
import onyx.document.tokenizer.Token;
import onyx.jlisp.Symbol;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.StrUtils;

public class CasePatternElement extends Variable
{
  public String fullname = null;
  public String syntacticType = null;
  public TypeConstant semanticType = null;
  public String word = null;
  public int offset = -1;

  public CasePatternElement (TypeConstant stype)
  {
    String str;
    this.semanticType = stype;
    str = new StringBuilder("<").append(((TypeConstant)this.semanticType).name).append(">").toString();
    this.name = str;
    this.fullname = str;
  }

  /**
   * For example, a "pp" phrase with no semantic type and the word "of" at offset 2 gives the name
   * "pp[of]" and the fullname "pp[of]-2".
   */
  public CasePatternElement (Phrase phrase, int offset)
  {
    String str;
    this.syntacticType = phrase.ptype;
    this.semanticType = phrase.stype;
    this.value = phrase;
    if (isValidWordPattern(phrase)) this.word = phrase.string;
    str = this.syntacticType;
    if (this.semanticType != null) str = new StringBuilder(String.valueOf(str)).append("<").append(((TypeConstant)this.semanticType).name).append(">").toString();
    if (this.word != null) str = new StringBuilder(String.valueOf(str)).append("[").append(this.word).append("]").toString();
    this.name = str;
    this.offset = offset;
    this.fullname = new StringBuilder(String.valueOf(this.name)).append("-").append(offset).toString();
  }

  /**
   * Reverses the naming scheme. Text starting with punctuation, such as "<T>", is a type-only
   * element, and its type is read from the second token. Otherwise "np<T>-1" is split at '-' into
   * the name "np<T>" and offset 1, and the type and word are read from the tokens after "<" and
   * "[".
   */
  public CasePatternElement (Symbol sym)
  {
    String str = sym.toString();
    Vector tokens = Token.readTokensFromString(str);
    Token t = (Token)tokens.firstElement();
    if (t.isPunctuation())
    {
      this.name = str;
      this.fullname = str;
      t = (Token)tokens.elementAt(1);
      str = (String)t.value;
      this.semanticType = TypeConstant.findByName(str);
    }
    else
    {
      this.fullname = str;
      Vector strings = StrUtils.stringList(this.fullname,'-');
      this.name = (String)strings.firstElement();
      this.offset = Integer.parseInt((String)strings.elementAt(1));
      this.syntacticType = (String)t.value;
      t = Token.findTokenAfter(tokens,"<");
      if (t != null)
        this.semanticType = TypeConstant.findByName((String)t.value);
      t = Token.findTokenAfter(tokens,"[");
      if (t != null) this.word = (String)t.value;
    }
  }

  public TypeConstant getType ()
  {
    return this.semanticType;
  }

  public String toString ()
  {
    return this.name;
  }

  public Object toLisp ()
  {
    return this.name;
  }

  public boolean equals (Object o)
  {
    if (o instanceof CasePatternElement)
    {
      CasePatternElement cpe = (CasePatternElement)o;
      return this.name.equals(cpe.name);
    }
    return false;
  }

  public int hashCode ()
  {
    return this.name.hashCode();
  }

  public static boolean isValidWordPattern (Phrase phrase)
  {
    if (phrase.isInflection() || phrase.isVerb() || phrase.isPreposition())
      return true;
    return false;
  }

  /**
   * Unlike equals, this lookup matches on fullname, so it tells apart elements at different
   * offsets; it returns null when none matches.
   */
  public static CasePatternElement findByFullName (Vector cpes, String fullname)
  {
    Enumeration e = cpes.elements();
    while (e.hasMoreElements())
    {
      CasePatternElement cpe = (CasePatternElement)e.nextElement();
      if (cpe.fullname.equals(fullname)) return cpe;
    }
    return null;
  }


}
