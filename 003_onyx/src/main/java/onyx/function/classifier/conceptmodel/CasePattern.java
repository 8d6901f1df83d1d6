/*
 * Learns and applies mappings from a sequence of parse phrases (the syntactic pattern) to sets of
 * relation sentences over those phrases (the semantic patterns). create either registers a new
 * pattern in the static syntacticHash or adds another semantic pattern to the entry that already
 * has the same syntactic key. interpret extracts phrases from a parse, looks up that exact key,
 * binds the phrases to the pattern's elements, instantiates each stored semantic pattern and
 * returns the sentence set with the highest goodness. initialize must run before create, storeHash
 * or findExactMatch, because syntacticHash is null until then.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.jlisp.Symbol;
import onyx.parser.parse.sentence.Parse;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class CasePattern extends Term
{
  public int id = -1;

  /**
   * Holds one CasePatternElement per extracted phrase, in phrase order; element i is bound to
   * phrase i during binding.
   */
  public Vector syntacticPattern = null;
  /**
   * Each entry is a whole Vector of RelSent whose arguments are CasePatternElements rather than
   * concrete terms.
   */
  public Vector semanticPatterns = null;

  public static Vector allCasePatterns = null;
  public static Hashtable syntacticSemanticHash = null;
  /**
   * Keys are Vectors of elements, so lookup compares element by element; elements compare by name
   * alone, and two parses whose phrases have the same names in the same order share one entry.
   */
  public static Hashtable syntacticHash = null;

  /**
   * Builds only the syntactic side: semanticPatterns stays null and the pattern is not stored in
   * syntacticHash.
   */
  public CasePattern (Parse parse)
  {
    Vector phrases = extractPattern(parse);
    this.syntacticPattern = generateSyntacticPattern(phrases);
  }

  public CasePattern (Vector phrases, Vector sentences)
  {
    this.syntacticPattern = generateSyntacticPattern(phrases);
    Vector sempat = generateSemanticPattern(phrases,sentences);
    // VUtils.add stores the sentence set as a single element, so semanticPatterns becomes a list
    // of sentence sets.
    this.semanticPatterns = VUtils.add(this.semanticPatterns,sempat);
    storeHash();
  }

  /**
   * For example, two training parses that both reduce to the same element names reuse one
   * CasePattern, and the second call adds its sentence set only if an equal set is not already
   * present.
   */
  public static CasePattern create (Vector phrases, Vector sentences)
  {
    Vector synpat = generateSyntacticPattern(phrases);
    CasePattern cp = (CasePattern)CasePattern.syntacticHash.get(synpat);
    if (cp == null)
    {
      cp = new CasePattern(phrases,sentences);
    }
    else
    {
      Vector sempat = cp.generateSemanticPattern(phrases,sentences);
      cp.semanticPatterns = VUtils.addIfNot(cp.semanticPatterns,sempat);
    }
    return cp;
  }

   /**
    * Precondition: phrases is at least as long as syntacticPattern and in the same order, since
    * element i is bound to phrase i.
    */
   void bindPhrases (Vector phrases)
  {
    for (int i = 0; i < this.syntacticPattern.size (); i++)
    {
      Phrase phrase = (Phrase)phrases.elementAt(i);
      CasePatternElement cpe = (CasePatternElement)this.syntacticPattern.elementAt(i);
      cpe.bind(phrase);
    }
  }

   void unbindPhrases ()
  {
    for (int i = 0; i < this.syntacticPattern.size (); i++)
    {
      CasePatternElement cpe = (CasePatternElement)this.syntacticPattern.elementAt(i);
      cpe.unbind();
    }
  }

  /**
   * Returns null when the parse's pattern has no exact entry or when no instantiated set scores
   * above 0. Because the comparison is strict, the first set to reach the top score wins a tie.
   */
  public static Vector interpret (Parse parse)
  {
    Vector phrases = extractPattern(parse);
    Vector synpat = generateSyntacticPattern(phrases);
    CasePattern cp = findExactMatch(synpat);
    Vector bestsents = null;
    float highest = 0;
    if (cp != null)
    {
      cp.bindPhrases(phrases);
      Enumeration e = cp.semanticPatterns.elements();
      while (e.hasMoreElements())
      {
        Vector psents = (Vector)e.nextElement();
        Vector isents = instantiate(cp.syntacticPattern,psents);
        if (isents != null)
        {
          float goodness = RelSent.calculateGoodness(isents);
          if (goodness > highest)
          {
            highest = goodness;
            bestsents = isents;
          }
        }
      }
      return bestsents;
    }
    return bestsents;
  }

  /**
   * vars is a bound syntactic pattern and pattern is one semantic pattern; each pattern sentence
   * is turned into concrete sentences by looking up its subject and modifier variables by name
   * among vars.
   */
  public static Vector instantiate (Vector vars, Vector pattern)
  {
    RelSent rs;
    Vector newsents;
    Vector sentences = null;
    for (int i = 0; i < pattern.size (); i++)
    {
      rs = (RelSent)pattern.elementAt(i);
      Variable svar = (Variable)rs.getSubject();
      Variable mvar = (Variable)rs.getModifier();
      Phrase sphrase = (Phrase)Variable.findValue(vars,svar.name);
      Phrase mphrase = (Phrase)Variable.findValue(vars,mvar.name);
      newsents = null;
      if ((sphrase != null) && (mphrase != null))
      {
        // With both arguments bound, every pairing of trees is tried: 2 subject trees and 3
        // modifier trees give up to 6 sentences, minus duplicates.
        for (int j = 0; j < sphrase.interpretation.trees.size (); j++)
        {
          BNTree stree = (BNTree)sphrase.interpretation.trees.elementAt(j);
          for (int k = 0; k < mphrase.interpretation.trees.size (); k++)
          {
            BNTree mtree = (BNTree)mphrase.interpretation.trees.elementAt(k);
            RelSent sent = (RelSent)RelSent.create(rs.getTypeRelSent(),stree.term,mtree.term);
            newsents = VUtils.addIfNot(newsents,sent);
          }
        }
      }
      else
      {
        // An argument built from a semantic type alone has no bound phrase, so the relation is
        // sought by unifying the bound side with the other phrases. If neither side is bound,
        // anchor is null and nothing is added for this sentence.
        Phrase anchor = (sphrase != null) ? sphrase : mphrase;
        newsents = constructRelations(vars,rs,anchor);
      }
      sentences = VUtils.append(sentences,newsents);
    }
    filterSentences(sentences,pattern);
    return sentences;
  }

  /**
   * Precondition: every variable in vars holds a Phrase. Returns null when anchor is null or no
   * other phrase has an interpretation.
   */
  static Vector constructRelations (Vector vars, RelSent rs, Phrase anchor)
  {
    Vector phrases = null;
    Vector sentences = null;
    if (anchor != null)
    {
      for (int i = 0; i < vars.size (); i++)
      {
        Variable var = (Variable)vars.elementAt(i);
        Phrase phrase = (Phrase)var.value;
        if (phrase.hasInterpretation() && !phrase.equals(anchor)) phrases = VUtils.add(phrases,phrase);
      }
      Vector anchortrees = BNTree.getAllClassifierTrees(anchor.interpretation.trees);
      if (phrases != null)
      {
        Vector othertrees = null;
        Enumeration e = phrases.elements();
        while (e.hasMoreElements())
        {
          Phrase phrase = (Phrase)e.nextElement();
          if (phrase.hasInterpretation())
            othertrees = VUtils.append(othertrees,BNTree.getAllClassifierTrees(phrase.interpretation.trees));
        }
        Vector v = new Vector(0);
        v.add(anchortrees);
        v.add(othertrees);
        // Pairs each classifier tree of the anchor with each classifier tree of the other phrases.
        // Only sentences of exactly the same type as rs are kept from the unified trees.
        Vector cp = SetUtils.cartesianProduct(v);
        Enumeration e1 = cp.elements();
        while (e1.hasMoreElements())
        {
          Vector pair = (Vector)e1.nextElement();
          BNTree tree1 = (BNTree)pair.elementAt(0);
          BNTree tree2 = (BNTree)pair.elementAt(1);
          Vector newtrees = tree1.unifyTrees(tree1,tree2);
          if (newtrees != null)
          {
            Enumeration te = newtrees.elements();
            while (te.hasMoreElements())
            {
              BNTree newtree = (BNTree)te.nextElement();
              if (newtree.getSentences() != null)
              {
                Enumeration se = newtree.getSentences().elements();
                while (se.hasMoreElements())
                {
                  RelSent newrs = (RelSent)se.nextElement();
                  if (newrs.sameType(rs)) sentences = VUtils.addIfNot(sentences,newrs);
                }
              }
            }
          }
        }
        return sentences;
      }
    }
    return sentences;
  }

  /**
   * Differs from constructRelations by returning the sentences of the first other phrase that
   * yields any, and by accepting any sentence whose types unify with rs.
   */
  static Vector findRelation (Vector vars, RelSent rs, Phrase anchor)
  {
    Vector phrases = null;
    Vector sentences = null;
    if (anchor != null)
    {
      for (int i = 0; i < vars.size (); i++)
      {
        Variable var = (Variable)vars.elementAt(i);
        Phrase phrase = (Phrase)var.value;
        if (phrase.hasInterpretation() && !phrase.equals(anchor)) phrases = VUtils.add(phrases,phrase);
      }
      if (phrases != null)
      {
        Enumeration e = phrases.elements();
        while (e.hasMoreElements())
        {
          Phrase phrase = (Phrase)e.nextElement();
          sentences = getConnectingSentences(rs,anchor,phrase);
          if (sentences != null) return sentences;
        }
      }
    }
    return null;
  }

  static Vector getConnectingSentences (RelSent rs, Phrase p1, Phrase p2)
  {
    Vector sentences = null;
    Vector v = new Vector(0);
    v.add(p1.interpretation.trees);
    v.add(p2.interpretation.trees);
    // Every pairing of one tree from each phrase is unified as a whole. Sentences are added
    // without a duplicate check.
    Vector cp = SetUtils.cartesianProduct(v);
    Enumeration e = cp.elements();
    while (e.hasMoreElements())
    {
      Vector ctv = (Vector)e.nextElement();
      BNTree tree1 = (BNTree)ctv.firstElement();
      Vector newtrees = tree1.unifyTrees(ctv);
      if (newtrees != null)
      {
        Enumeration nte = newtrees.elements();
        while (nte.hasMoreElements())
        {
          BNTree tree = (BNTree)nte.nextElement();
          if (tree.getSentences() != null)
          {
            Enumeration se = tree.getSentences().elements();
            while (se.hasMoreElements())
            {
              RelSent sent = (RelSent)se.nextElement();
              if (rs.typesAreUnifiable(sent)) sentences = VUtils.add(sentences,sent);
            }
          }
        }
      }
    }
    return sentences;
  }

  /**
   * Removes from sentences in place while iterating over the copy v, so removal cannot disturb the
   * enumeration. A removed sentence still takes part in later comparisons. Of two conflicting
   * sentences the lower-goodness one goes, and the later one in the list goes on a tie.
   */
  static void filterSentences (Vector sentences, Vector pattern)
  {
    if ((sentences != null) && (pattern != null))
    {
      // Relations named in the pattern are protected from the same-arguments-different-relation
      // rule below.
      Vector relations = VUtils.gatherFields(pattern,"relation");
      Vector v = new Vector(sentences);
      Enumeration e1 = v.elements();
      while (e1.hasMoreElements())
      {
        RelSent rs1 = (RelSent)e1.nextElement();
        Enumeration e2 = v.elements();
        while (e2.hasMoreElements())
        {
          RelSent rs2 = (RelSent)e2.nextElement();
          if (rs1 != rs2)
          {
            if (rs1.isConflicting(rs2))
            {
              rs1.calculateGoodness();
              rs2.calculateGoodness();
              sentences.remove(((rs1.goodness < rs2.goodness) ||
                                ((rs1.goodness == rs2.goodness) && (v.indexOf(rs1) > v.indexOf(rs2)))) ? rs1 : rs2);
            }
            else if (rs2.isSubsumedBy(rs1) ||
                     (rs1.sameArgumentsDifferentRelation(rs2) && !relations.contains(rs1.getRelation())))
            {
              // In the subsumption case rs1 is the more general sentence, so it goes and the more
              // specific rs2 stays.
              sentences.remove(rs1);
            }
          }
        }
      }
    }
  }

  /**
   * Matching is by element names, so phrase offsets play no part in finding a pattern.
   */
  public static CasePattern findExactMatch (Vector pattern)
  {
    return (CasePattern)CasePattern.syntacticHash.get(pattern);
  }

  /**
   * Phrases get consecutive offsets 0, 1, 2 and so on, while a Symbol does not use up an offset.
   * For example, [Phrase, Symbol, Phrase] gives offsets 0 and 1 to the two phrases. Any other
   * element type fails the cast.
   */
  static Vector generateSyntacticPattern (Vector phrases)
  {
    CasePatternElement element;
    Object o;
    Vector synpat = new Vector(0);
    int i = 0;
    Enumeration e = phrases.elements();
    while (e.hasMoreElements())
    {
      o = e.nextElement();
      element = (o instanceof Phrase) ? new CasePatternElement((Phrase)o,i++) : new CasePatternElement((Symbol)o);
      synpat = VUtils.add(synpat,element);
    }
    return synpat;
  }

  /**
   * Binding first is what lets findByValue locate the element holding a given phrase. If a
   * sentence argument matches no phrase, it becomes a type-only element named "<type>". The
   * phrases are unbound before returning.
   */
  Vector generateSemanticPattern (Vector phrases, Vector sentences)
  {
    CasePatternElement sele;
    CasePatternElement mele;
    RelSent prs;
    Vector sempat = null;
    bindPhrases(phrases);
    Enumeration e = sentences.elements();
    while (e.hasMoreElements())
    {
      RelSent rs = (RelSent)e.nextElement();      
      Phrase sphrase = findSameContentPhrase(phrases,rs.getSubject());
      Phrase mphrase = findSameContentPhrase(phrases,rs.getModifier());
      sele = (CasePatternElement)Variable.findByValue(syntacticPattern,sphrase);
      mele = (CasePatternElement)Variable.findByValue(syntacticPattern,mphrase);
      if (sele == null) sele = new CasePatternElement(rs.getSubjectType());
      if (mele == null) mele = new CasePatternElement(rs.getModifierType());
      prs = (RelSent)RelSent.create(rs.getTypeRelSent(),sele,mele);
      sempat = VUtils.addIfNot(sempat,prs);
    }
    unbindPhrases();
    return sempat;
  }


  /**
   * Compares the summary only against each phrase's first tree and returns the first phrase that
   * matches.
   */
  Phrase findPhraseWithSummary (Vector phrases, BNState summary)
  {
    if (summary != null)
    {
      Enumeration e = phrases.elements();
      while (e.hasMoreElements())
      {
        Phrase phrase = (Phrase)e.nextElement();
        if (phrase.interpretation != null)
        {
          BNTree tree = (BNTree)phrase.interpretation.trees.firstElement();
          if (summary.equals(tree.getSummary()))
            return phrase;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Returns the first phrase, in list order, that has any tree whose input overlaps the term's
   * input; a non-null intersection counts as overlap.
   */
  Phrase findSameContentPhrase (Vector phrases, Term term)
  {
    if (term != null)
    {
      Enumeration e = phrases.elements();
      while (e.hasMoreElements())
      {
        Phrase phrase = (Phrase)e.nextElement();
        if (phrase.interpretation != null)
        {
          Enumeration te = phrase.interpretation.trees.elements();
          while (te.hasMoreElements())
          {
            BNTree tree = (BNTree)te.nextElement();
            if (SetUtils.intersection(tree.getInput(),term.getInput()) != null) return phrase;
          }
        }
      }
      return null;
    }
    return null;
  }

   void storeHash ()
  {
    // Replaces any earlier pattern that has an equal key.
    CasePattern.syntacticHash.put(this.syntacticPattern,this);
  }

  /**
   * Produces the element names separated by spaces, followed by " [Patterns = n]", where n is 0
   * when semanticPatterns is null.
   */
  public String toString ()
  {
    StringBuffer sb = new StringBuffer();
    Enumeration e = this.syntacticPattern.elements();
    while (e.hasMoreElements())
    {
      CasePatternElement cpe = (CasePatternElement)e.nextElement();
      sb.append(cpe.toString());
      if (e.hasMoreElements()) sb.append(" ");
    }
    sb.append(new StringBuilder(" [Patterns = ").append((this.semanticPatterns == null) ? 0 : this.semanticPatterns.size()).append("]").toString());
    return sb.toString();
  }

  /**
   * Replaces all three static tables, which drops every pattern learned so far.
   */
  public static void initialize ()
  {
    CasePattern.allCasePatterns = new Vector(0);
    CasePattern.syntacticSemanticHash = new Hashtable();
    CasePattern.syntacticHash = new Hashtable();
  }

  public static Vector extractPattern (Parse parse)
  {
    Vector v,phrases;
    Phrase phrase;
    boolean found;
    // Sorting each start position by goodness makes the first acceptable phrase found at a
    // position the best one there.
    parse.chart.doGoodnessSort();
    phrases = new Vector(0);
    for (int i = 0; i < parse.length; i++)
    {
      found = false;
      if (!found)
      {
        v = (Vector)parse.chart.getStartChart().elementAt(i);
        for (int j = 0; !found && (j < v.size()); j++)
        {
          phrase = (Phrase)v.elementAt(j);
          if (phrase.hasInterpretation() && !phrase.isVP() && !phrase.isS() && !phrase.isPieced())
          {
            phrases.add(phrase);
            // Jumps past the chosen phrase: after the loop's i++, a phrase spanning positions 2 to
            // 4 makes the next search start at position 5. A position with no acceptable phrase is
            // passed over by one.
            i = phrase.end;
            found = true;
          }
        }
      }
    }
    CasePattern.addMultiWordStatePhrases(parse,phrases);
    CasePattern.addWordPhrases(parse,phrases);
    Collections.sort(phrases,new Phrase.StartPositionSorter());
    return phrases;
  }

  public static Vector extractPatternNEW (Parse parse)
  {
    // Returns null when the parse yields no phrase of the allowed types; otherwise fills and sorts
    // the list in the same way as extractPattern.
    Vector allowableNonTerminalTypes = VUtils.arrayToVector(new Object[]{"np", "ap", "pp", "advp"});
    Vector allowableTerminalTypes = VUtils.arrayToVector(new Object[]{"noun","adj","infl","number"});
    Vector pattern = parse.gatherBestInterpretedPhrases(allowableNonTerminalTypes,allowableTerminalTypes);
    if (pattern != null)
    {
      CasePattern.addMultiWordStatePhrases(parse,pattern);
      CasePattern.addWordPhrases(parse,pattern);
      Collections.sort(pattern,new Phrase.StartPositionSorter());
    }
    return pattern;
  }

  static void addWordPhrases (Parse parse, Vector phrases)
  {
    Phrase p1,p2,phrase;
    Vector v,wordphrases;
    wordphrases = null;
    if (phrases != null)
    {
      // This sort reorders the caller's vector in place.
      Collections.sort(phrases,new Phrase.StartPositionSorter());
      for (int i = 0; i < phrases.size () - 1; i++)
      {
        p1 = (Phrase)phrases.elementAt(i);
        p2 = (Phrase)phrases.elementAt(i + 1);
        // Looks only at gaps of at least two words: with p1.end 3 and p2.start 6, positions 4 and
        // 5 are scanned, but with p2.start 5 the single word at 4 is not. At each position only
        // the first qualifying uninterpreted phrase is taken.
        if (p1.end < (p2.start - 2))
        {
          for (int j = p1.end + 1; j < p2.start; j++)
          {
            v = (Vector)parse.chart.getStartChart().elementAt(j);
            Enumeration e = v.elements();
            while (e.hasMoreElements())
            {
              phrase = (Phrase)e.nextElement();
              if (!phrase.hasInterpretation() && (phrase.end < p2.start) && CasePatternElement.isValidWordPattern(phrase))
              {
                wordphrases = VUtils.add(wordphrases,phrase);
                break;
              }
            }
          }
        }
      }
      phrases = VUtils.append(phrases,wordphrases);
    }
  }

  static void addMultiWordStatePhrases (Parse parse, Vector phrases)
  {
    ClassifierStateWrapper wrapper;
    Phrase phrase;
    Vector mwphrases,covered;
    BNState state;
    boolean found;
    mwphrases = null;
    if (parse.getMultiWordStates() != null)
    {
      Enumeration e = parse.getMultiWordStates().elements();
      while (e.hasMoreElements())
      {
        wrapper = (ClassifierStateWrapper)e.nextElement();
        found = false;
        // Scanning stops once a phrase already carries this wrapper. When none does, covered holds
        // every phrase lying wholly inside the wrapper's span, and these are replaced by the new
        // "mw" phrase.
        covered = new Vector(0);
        if (phrases != null)
        {
          Enumeration pe = phrases.elements();
          while (!found && pe.hasMoreElements())
          {
            phrase = (Phrase)pe.nextElement();
            if (phrase.hasMultiWordStates && phrase.wrappedStates.contains(wrapper))
              found = true;
            else if (wrapper.start <= phrase.start && wrapper.end >= phrase.end)
              covered.add(phrase);
          }
        }
        if (!found)
        {
          state = (BNState)wrapper.states.firstElement();
          Phrase mwphrase = new Phrase();
          mwphrase.ptype = "mw";
          mwphrase.ptoken = "lex";
          mwphrase.stype = wrapper.getType();
          mwphrase.string = state.name;
          mwphrase.interpretation = ParseInterpretation.create((BNState)wrapper.states.firstElement());
          mwphrase.start = wrapper.start;
          mwphrase.end = wrapper.end;
          mwphrases = VUtils.add(mwphrases,mwphrase);
          phrases.removeAll(covered);
        }
      }
    }
    phrases = VUtils.append(phrases,mwphrases);
  }

}
