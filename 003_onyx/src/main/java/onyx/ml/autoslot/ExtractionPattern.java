/*
 * Learns extraction patterns from parsed documents, then scores both the patterns and the words
 * they extract. gatherExtractionPatterns parses every sentence of an Autoslot's documents and
 * keeps phrases whose rule has an allowed type and at least two np/ap children. For each such
 * child it builds a pattern keyed by a signature in which that child is the '*' slot; the pattern
 * counts the child's text, and the Autoslot maps the text back to the pattern. The Autoslot's
 * patternHash and wordPatternHash are the shared state: they are filled once and read by the
 * scoring methods. Patterns are ranked by RlogF against seed words, and a candidate word is scored
 * by how many lexicon words its patterns also extract. createExtractionPatternGrammar turns the
 * collected patterns into rules of a new Grammar.
 */
package onyx.ml.autoslot;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import onyx.asl.expression.term.Variable;
import onyx.document.document.Document;
import onyx.document.document.Sentence;
import onyx.document.tokenizer.Token;
import onyx.parser.grammar.Grammar;
import onyx.parser.grammar.GrammarRule;
import onyx.parser.grammar.GrammarRuleComponent;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * A GrammarRule whose identity is its signature string: equals and hashCode compare only ptoken,
 * so patterns built from different phrases with the same signature count as one pattern.
 */
public class ExtractionPattern extends GrammarRule {
 
  float probability = 0.0f;
  /**
   * Rule of the phrase the pattern was built from; gatherRelevantPatterns compares it against the
   * Autoslot's relevantGrammarRules.
   */
  public GrammarRule rule = null;
  /**
   * Counts of each string extracted at the '*' slot, bumped once per match by extractPatterns; a
   * pattern stored by extractPatterns is always incremented right after creation, so this is set
   * for every stored pattern.
   */
  public Vector<ObjectInfoWrapper> wordCountWrappers = null;
  /**
   * Sum of those counts, set only at the end of gatherExtractionPatterns; calculateRLogF divides
   * by it, so scoring must come after gathering.
   */
  double totalWordCount = 0;
  
  public static Hashtable validRuleTypeHash = null;
   
  /**
   * Rule types a phrase must have to yield patterns; the same list chooses which base-grammar
   * rules are imported into the pattern grammar.
   */
  static String validRuleTypes[] = {
    "ap-np", "pp-np", "pred-s", "pp-s", "vp-s", "np-np",
  };
  
  /**
   * Tokens that stop a phrase from yielding patterns, matched against each covered token in lower
   * case.
   */
  static Vector<String> conjuncts = VUtils.arrayToVector(new String[] {
    "and", "or", ",", "as well as", "but"});
  
  static Vector<String> validRuleTypeNames = VUtils.arrayToVector(validRuleTypes);
  
  public ExtractionPattern() {
    super();
  }
    
  /**
   * Copies the phrase's grammar, type and rule, and uses the signature as both ptoken and
   * sourcePtoken.
   */
  public ExtractionPattern(Phrase phrase, Phrase anchor) {
    grammar = phrase.rule.grammar;
    ptype = phrase.ptype;
    rule = phrase.rule;
    components = new Vector(0);
    ptoken = sourcePtoken = createSignature(phrase, anchor);
    GrammarRuleComponent comp, newcomp;
    Phrase cphrase;
    String phraseString;
    for (Iterator iterator = phrase.getRule().getComponents().iterator();
         iterator.hasNext(); ) {
      comp = (GrammarRuleComponent) iterator.next();
      cphrase = (Phrase) Variable.findValue(phrase.vars, comp.name);
      // Each cloned component is pointed at this pattern rather than the source rule.
      newcomp = (GrammarRuleComponent) comp.clone();
      newcomp.rule = this;
      components.add(newcomp);
      // Every component except the anchor and any 'infl' child gets the child's text added to its
      // strings, so the rule is tied to that context while the anchor slot stays open.
      if (!cphrase.equals(anchor) && !"infl".equals(cphrase.ptype)) {
        phraseString = getPhraseString(cphrase);
        newcomp.strings = VUtils.add(comp.strings, phraseString);
      } 
    }
  }
  
  /**
   * Builds e.g. "[pp-np:prep=in&np=*]" for rule "pp-np" with anchor np; "infl" children other
   * than the anchor are written as <unspec>.
   */
  public static String createSignature(Phrase phrase, Phrase anchor) {
    // Components are written in the rule's own order, so the same rule, anchor position and
    // context texts give the same key.
    StringBuffer sb = new StringBuffer("[");
    sb.append(phrase.rule.sourcePtoken);
    sb.append(":");
    Phrase cphrase;
    String phraseString = null;
    GrammarRuleComponent comp;
    for (Enumeration e = phrase.rule.components.elements(); e.hasMoreElements(); ) {
      comp = (GrammarRuleComponent) e.nextElement();
      cphrase = (Phrase) Variable.findValue(phrase.vars, comp.name);
      sb.append(comp.name);
      sb.append('=');
      if (cphrase.equals(anchor)) {
        sb.append('*');
      } else if ("infl".equals(cphrase.getPtype())) {
        sb.append("<unspec>");   
      } else {
        phraseString = getPhraseString(cphrase);
        sb.append(phraseString);
      }
      // The separator goes only between components, never after the last.
      if (e.hasMoreElements()) {
        sb.append('&');
      }
    }
    sb.append("]");
    return sb.toString();
  }
  
  /**
   * Returns the phrase's full text; word counts and the word-to-pattern map are keyed by this
   * string.
   */
  public static String getPhraseString(Phrase phrase) {
    String result = null;
    Vector<String> words = StrUtils.stringList(phrase.string, ' ');
    result = words.lastElement();

    result = phrase.string;

    return result;
  }
   
  public String toString() {
    return ptoken;
  }
  
  /**
   * Keeps only patterns that have extracted at least one word outside entireLexicon, in the ranked
   * order from gatherRelevantPatterns, with duplicate signatures dropped. Returns null when there
   * are no candidates, when entireLexicon is null, or when nothing qualifies.
   */
  public static Vector<ExtractionPattern> selectNBestPatterns(Autoslot autoslot, Vector objects) {
    Vector<ExtractionPattern> selected = null;
    Vector<ExtractionPattern> candidates = gatherRelevantPatterns(autoslot, objects);
    if (candidates != null && autoslot.entireLexicon != null) {
      boolean keep = false;
      for (ExtractionPattern ep : candidates) {
        keep = false;
        for (ObjectInfoWrapper wrapper : ep.wordCountWrappers) {
          if (!autoslot.entireLexicon.contains(wrapper.object)) {
            keep = true; break;
          }
        }
        if (keep) {
          selected = VUtils.addIfNot(selected, ep);
        }
      }
    }
    return selected;
  }
 
  /**
   * Collects each pattern that extracted any seed object, restricted to relevantGrammarRules when
   * that list is set. It then scores each pattern by RlogF against the seeds and sorts the
   * patterns with ValueSorter.
   */
  static Vector<ExtractionPattern> gatherRelevantPatterns(Autoslot autoslot, Vector objects) { 
    Vector<ExtractionPattern> patterns = null;
    Vector<ExtractionPattern> v;
    for (Object o : objects) {
      v = autoslot.wordPatternHash.get(o);
      if (v != null) {
        for (ExtractionPattern ep : v) {
          if (autoslot.relevantGrammarRules == null ||
              autoslot.relevantGrammarRules.contains(ep.rule)){
            patterns = VUtils.addIfNot(patterns, ep);
          }
        }
      }
    }
    if (patterns != null) {
      Vector wrappers = new Vector(0);
      for (ExtractionPattern ep : patterns) {
        float score = ep.calculateRLogF(objects);
        wrappers.add(new ObjectInfoWrapper(ep, 1, score));
   }
   Collections.sort(wrappers, new ObjectInfoWrapper.ValueSorter());
   patterns = ObjectInfoWrapper.getObjects(wrappers);
    }
    return patterns;
  }
   
  /**
   * Union of the words extracted by the given patterns, without repeats; null for a null or empty
   * list.
   */
  public static Vector gatherExtractedObjects(Vector<ExtractionPattern> patterns) {
    Vector extractedObjects = null;
    Vector objects;
    if (patterns != null) {
      for (ExtractionPattern ep : patterns) {
        objects = ObjectInfoWrapper.getObjects(ep.wordCountWrappers);
        extractedObjects = VUtils.appendIfNot(extractedObjects, objects);
      }
    }
    return extractedObjects;
  }
   
  /**
   * RlogF: the share of this pattern's extractions that are seed words, times the natural log of
   * the seed count. Example: 4 seed hits out of 8 extractions gives 4/8 × ln 4 ≈ 0.693, 2 of 2
   * gives ln 2 ≈ 0.693 as well, and 1 of 1 gives 0.
   */
  public float calculateRLogF(Vector objects) {
    double targetExtractedCount = 0.0f;
    for (Object o : objects) {
      targetExtractedCount += ObjectInfoWrapper.getCount(wordCountWrappers, o);
    }
    double score = targetExtractedCount  / totalWordCount *
        Math.log(targetExtractedCount);
    score = new Float(score);
    return (float) score;
  }

  /**
   * Relevance of o to lexicon minus its highest relevance to any other lexicon, so a word that
   * fits a competing lexicon as well drops to zero or below; e.g. 0.8 own and 0.5 best other gives
   * 0.3.
   */
  public static float calculateAdjustedObjectRelevance(Autoslot autoslot,
      Vector lexicon, Vector<Vector> lexicons, Object o) {
    float relevance = calculateObjectRelevance(autoslot, lexicon, o);
    float bestOtherRelevance = 0.0f;
    float otherRelevance;
    // Other lexicons lower the result only when their score is above zero, and a lexicon equal in
    // content to this one is skipped.
    if (lexicons != null && lexicons.size() > 1) {
      for (Vector otherLexicon : lexicons) {
        if (!otherLexicon.equals(lexicon)) {
          otherRelevance = calculateObjectRelevance(autoslot, otherLexicon, o);
          if (otherRelevance > bestOtherRelevance) {
            bestOtherRelevance = otherRelevance;
          }
        }
      }
    }
    relevance -= bestOtherRelevance;
    return relevance;
  }
 
  /**
   * For each pattern that extracted o, counts the distinct lexicon words that pattern also
   * extracted, and averages ln(1 + count) over those patterns; the result is capped at 0.99 and is
   * 0 when no pattern extracted o. Example: counts 1 and 3 give (ln 2 + ln 4)/2 ≈ 1.04, which is
   * capped to 0.99.
   */
  public static float calculateObjectRelevance(Autoslot autoslot, Vector lexicon,
      Object o) {
    double logsum = 0.0f, avgLog = 0.0f;
    double wordScore = 0.0f;
    int count, distinctCount;
    double numberOfPatternsThatExtractWord;
    Vector<ExtractionPattern> patternsThatExtractWord = autoslot.wordPatternHash.get(o);
    if (patternsThatExtractWord != null) {
      numberOfPatternsThatExtractWord = 0.0f;
      for (ExtractionPattern ep : patternsThatExtractWord) {
        numberOfPatternsThatExtractWord += 1.0f;
        distinctCount = 0;
        for (Object lword : lexicon) {
          count = ObjectInfoWrapper.getCount(ep.wordCountWrappers, lword);
          if (count > 0) {
            distinctCount++;
          }
        }
        logsum += Math.log(1.0f + distinctCount);
      }
      avgLog = logsum / numberOfPatternsThatExtractWord;
      wordScore = new Float(avgLog).floatValue();
      if (wordScore > 0.99f) {
        wordScore = 0.99f;
      }
    }
    wordScore = new Float(wordScore);
    return (float) wordScore;  
  }
  
  /**
   * Min-max scaling that takes the first wrapper's value as the ceiling and the last one's as the
   * floor, so it relies on ValueSorter order (sorted here when doSort is true). An empty list
   * makes firstElement throw. With ceiling 0.8 and floor 0.2, relevance 0.35 becomes 0.25; values
   * outside that range map below 0 or above 1.
   */
  public static float normalizeRelevance(Vector wrappers, float relevance, boolean doSort) {
    float normalizedRelevance = relevance;
    if (doSort) {
      Collections.sort(wrappers, new ObjectInfoWrapper.ValueSorter()); 
    }
    float ceiling = ((ObjectInfoWrapper) wrappers.firstElement()).value;
    float floor = ((ObjectInfoWrapper) wrappers.lastElement()).value;
    if (ceiling > floor) {
      normalizedRelevance = (relevance - floor) / (ceiling - floor);
    }
    return normalizedRelevance;
  }
  
  /**
   * Same scaling with explicit bounds; an equal ceiling and floor return relevance unchanged.
   */
  public static float normalizeRelevance(float relevance, float ceiling, float floor) {
    float normalizedRelevance = relevance;
    if (ceiling > floor) {
      normalizedRelevance = (relevance - floor) / (ceiling - floor);
    }
    return normalizedRelevance;
  }
 
  /**
   * Patterns are equal when their signatures are, matching hashCode below.
   */
  public boolean equals(Object o) {
    if (o instanceof ExtractionPattern) {
      ExtractionPattern ep = (ExtractionPattern) o;
      return this.ptoken.equals(ep.ptoken);
    }
    return false;
  }
  
  /**
   * Gathers patterns if needed, then builds a Grammar with one rule per pattern, indexed under
   * both ptoken and sourcePtoken, with hash links stored for each rule and component. It adds
   * base-grammar rules of the valid types and returns null when no pattern exists. Each pattern's
   * grammar field is repointed at the new grammar.
   */
  public static Grammar createExtractionPatternGrammar(Autoslot autoslot) {
    Grammar grammar = null;
    gatherExtractionPatterns(autoslot);
    if (autoslot.patternHash.size() > 0) {
      grammar = new Grammar();
      Enumeration e = autoslot.patternHash.elements();
      ExtractionPattern newrule;
      GrammarRuleComponent newcomp;
      while (e.hasMoreElements()) {
        newrule = (ExtractionPattern) e.nextElement();
        newrule.grammar = grammar;
        grammar.rules.add(newrule);
        grammar.tokenRuleHash.put(newrule.ptoken, newrule);
        grammar.tokenRuleHash.put(newrule.sourcePtoken, newrule);
        newrule.storeHashLinks();
        for (Iterator iterator = newrule.getComponents().iterator();
            iterator.hasNext(); ) {
          newcomp = (GrammarRuleComponent) iterator.next();
          newcomp.storeHashLinks();
        }
      }
      grammar.importRulesFrom(KnowledgeBase.KB.grammar,
          ExtractionPattern.validRuleTypes);
    } 
    return grammar;
  }
  
  /* Support methods */
  
  public static void gatherExtractionPatterns(Autoslot autoslot) {
    // Runs once per Autoslot: a filled wordPatternHash means patterns were already gathered.
    if (!autoslot.wordPatternHash.isEmpty()) {
      return;
    }
    Vector<Phrase> candidatePhrases;
    for (Document document : autoslot.getDocuments()) {
      document.analyzeSentences();
      if (document.getAllSentences() != null) {
        for (Sentence sent : document.getAllSentences()) {
          candidatePhrases = gatherCandidatePhrases(sent);
          if (candidatePhrases != null) {
            for (Phrase phrase : candidatePhrases) {
              extractPatterns(autoslot, phrase);  
            }
          }
        }
      }
      // Drops this document's analysis before the next document is processed.
      document.reset();
    }
    // Totals are computed once all documents have been processed.
    ExtractionPattern ep;
    Enumeration e = autoslot.patternHash.elements();
    while (e.hasMoreElements()) {
      ep = (ExtractionPattern) e.nextElement();
      ep.totalWordCount = ObjectInfoWrapper.total(ep.wordCountWrappers);
    }
  }
   
  static Vector<Phrase> gatherCandidatePhrases(Sentence sent) {
    Vector<Phrase> phrases = null;
    sent.parse(false);
    if (sent.parse.getSentencePhrase() != null) {
      phrases = gatherCandidatePhrases(sent.parse.getSentencePhrase());
    }
    // The parse is released once its phrases are collected.
    sent.parse = null;
    return phrases;
  }
   
  /**
   * Walks the parse tree depth first and returns qualifying phrases, each parent before its
   * children. A qualifying phrase marks its rule visited while its subtree is walked, so a
   * descendant built by the same rule object fails canExtractPattern; the flag is cleared on the
   * way back.
   */
  static Vector<Phrase> gatherCandidatePhrases(Phrase phrase) {
    Vector<Phrase> phrases = null;
    if (phrase.isPieced() || phrase.getRule() != null) {
      if (canExtractPattern(phrase)) {
        phrase.getRule().setVisited(true);
        phrases = VUtils.listify(phrase);
      }
      for (Phrase cphrase : phrase.getChildren()) {
        phrases = VUtils.append(phrases, gatherCandidatePhrases(cphrase));
      }
      if (phrase.getRule() != null && phrase.getRule().isVisited()) {
        phrase.getRule().setVisited(false);
      }
    } 
    return phrases;
  }
 
  /**
   * For each np or ap child of an eligible phrase, finds or creates the pattern with that child as
   * the anchor, counts the child's text as one extraction and links the text to the pattern in
   * wordPatternHash. This gives one pattern per anchor child, each using the other children as
   * context.
   */
  public static void extractPatterns(Autoslot autoslot, Phrase phrase) {
    ExtractionPattern ep;
    if (canExtractPattern(phrase)) {
      for (Phrase cphrase : phrase.getChildren()) {
        if (canUseAsAnchor(cphrase)) {
          Phrase anchor = cphrase;
          String ptoken = createSignature(phrase, anchor);
          ep = autoslot.patternHash.get(ptoken);
          if (ep == null) {
           ep = new ExtractionPattern(phrase, anchor);
           autoslot.patternHash.put(ptoken, ep);
          }
          String phraseString = getPhraseString(cphrase);
          ep.wordCountWrappers = ObjectInfoWrapper.increment
              (ep.wordCountWrappers, phraseString);
          VUtils.pushIfNotHashVector(autoslot.wordPatternHash,
              phraseString, ep);
        }
      }
    }
  }
   
  /**
   * Accepts a phrase only if its rule is unvisited, has a token and an allowed type, it has at
   * least two children and no conjunct token, no child is longer than 4, and it has at least two
   * np/ap children: one as anchor and one as context. Children np, pp, np pass; children np, pp
   * fail.
   */
  public static boolean canExtractPattern(Phrase phrase) {
    if (phrase.getRule() != null && !phrase.getRule().isVisited()
        && phrase.getRule().getPtoken() != null) {
      if (!validRuleTypeNames.contains(phrase.getRule().getSourcePtoken())) {
        return false;
      }
      if (phrase.getChildren().size() >= 2 &&
          !phraseContainsConjunct(phrase)) {
        boolean foundanchor = false;
        boolean foundcontext = false;
        for (Phrase cphrase : phrase.getChildren()) {
         // One over-long child rejects the phrase at once, even after anchors were found.
         if (cphrase.getLength() > 4) {
            return false;
          }
          if (canUseAsAnchor(cphrase)) {
            if (!foundanchor) {
              foundanchor = true;
            } else {
              foundcontext = true;
            }
          }
        }
        if (foundanchor && foundcontext) {
          return true;
        }
      }
    }
    return false;
  }
  
  static boolean phraseContainsConjunct(Phrase phrase) {
    Token token;
    for (Iterator titerator = phrase.getCoveredTokens().iterator();
         titerator.hasNext(); ) {
      token = (Token) titerator.next();
      if (conjuncts.contains(token.getString().toLowerCase())) {
        return true;
      }
    }
    return false;
  }
 
  /**
   * Only children of ptype np or ap may fill the anchor slot.
   */
  static boolean canUseAsAnchor(Phrase cphrase) {
    if (!"np".equals(cphrase.getPtype()) && !"ap".equals(cphrase.getPtype())) {
      return false;
    }
    return true;
  }
 
  public int hashCode() {
    return ptoken.hashCode();
  }
 
}
