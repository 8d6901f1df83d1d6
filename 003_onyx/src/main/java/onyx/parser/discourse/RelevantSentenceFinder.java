/*
 * Splits a document into spans between comma or delimiter tokens and keeps the text and character
 * range of each span whose classifier states can form a known case group. The constructor drives
 * this: getNextDelimiter advances currentDelimIndex, gatherStates parses the tokens from
 * lastDelimIndex up to it, and matchesCase tests the result. lastDelimIndex moves forward only
 * when a span is accepted or abandoned, so a rejected span can grow across commas. The static test
 * methods compare the kept spans with each document's case groups and print recall and precision.
 */
package onyx.parser.discourse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Term;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class RelevantSentenceFinder
{
  int currentDelimIndex = 0;
  int lastDelimIndex = 0;
  Document document = null;
  /**
   * These are parallel vectors: sentences[i] holds the trimmed text and positions[i] holds its
   * start and end character offsets.
   */
  Vector sentences = new Vector(0);
  Vector positions = new Vector(0);
  
  public RelevantSentenceFinder(Document document)
  {
    this.document = document;
    document.analyzeSentences();
    int commaCount = 0;
    while (getNextDelimiter())
    {
      Token lastdelim = null;
      if (this.lastDelimIndex > 0) {
        lastdelim = (Token)document.getTokens().elementAt(this.lastDelimIndex);
      }
      Token currentdelim = (Token)document.getTokens().elementAt(this.currentDelimIndex);
      // A lastDelimIndex of 0 is treated as having no previous delimiter, so the text starts at
      // offset 0. Otherwise it starts one character after the previous delimiter.
      int textstart = lastdelim != null ? lastdelim.end + 1 : 0;
      String sentence = document.getText(textstart, currentdelim.start);
      sentence = StrUtils.trimAllWhiteSpace(sentence);
      
      // The token range starts at lastDelimIndex inclusive, so it includes the previous delimiter
      // token itself.
      Vector states = gatherStates(this.lastDelimIndex);
      if (states != null)
      {
        if (matchesCase(states))
        {
          this.sentences.add(sentence);
          Vector position = new Vector(0);
          position.add(new Integer(textstart));
          position.add(new Integer(currentdelim.start));
          this.positions.add(position);
          this.lastDelimIndex = this.currentDelimIndex;
          commaCount = 0;
        }
        // Extend the span across up to three commas before giving up on it
        else if ((!currentdelim.isComma()) || (commaCount == 3))
        {
          this.lastDelimIndex = this.currentDelimIndex;
          commaCount = 0;
        }
        else
        {
          commaCount++;
        }
      }
      else
      {
        // A span with no usable states always resets, even at a comma. This covers spans with no
        // words, no parse states, or too wide a gap.
        this.lastDelimIndex = this.currentDelimIndex;
        commaCount = 0;
      }
    }
  }
  
  public Vector getSentences()
  {
    return this.sentences;
  }
  
  public Vector getPositions()
  {
    return this.positions;
  }
  
  /**
   * Returns false only when the scan already sits on the last token. If no further comma or
   * delimiter exists, the scan jumps to the last token and returns true once, so trailing text is
   * still tried as a final span.
   */
  boolean getNextDelimiter()
  {
    if (this.currentDelimIndex == this.document.getTokens().size() - 1) {
      return false;
    }
    for (int i = this.currentDelimIndex + 1; i < this.document.getTokens().size(); i++)
    {
      Token token = (Token)this.document.getTokens().elementAt(i);
      if ((token.isComma()) || (token.isDelimiter()))
      {
        this.currentDelimIndex = i;
        return true;
      }
    }
    this.currentDelimIndex = (this.document.getTokens().size() - 1);
    return true;
  }
  
  /**
   * Wrapped states with identical start and end are merged into one list of alternatives. The
   * result is a list of these alternative lists, in parse order.
   */
  Vector gatherStates(int start)
  {
    Vector lists = null;
    Vector tokens = new Vector(this.document.getTokens().subList(start, this.currentDelimIndex));
    if (Token.gatherWordTokens(tokens) == null) {
      return lists;
    }
    Parse parse = new Parse(this.document.getDomain(), tokens);
    if (parse.wrappedStates == null) {
      return lists;
    }
    ClassifierStateWrapper last = null;
    ClassifierStateWrapper.removeCoveredWrappedStates(parse.wrappedStates);
    
    Vector currentList = null;
    Enumeration wrappers = parse.wrappedStates.elements();
    while (wrappers.hasMoreElements())
    {
      ClassifierStateWrapper wrapper = (ClassifierStateWrapper)wrappers.nextElement();
      if (last != null)
      {
        // A gap of more than 6 between consecutive wrappers discards the whole span.
        if (wrapper.start - last.end > 6) {
          return null;
        }
        if ((last.start == wrapper.start) && (last.end == wrapper.end))
        {
          currentList = VUtils.append(currentList, wrapper.states);
        }
        else if (currentList != null)
        {
          lists = VUtils.add(lists, currentList);
          currentList = new Vector(wrapper.states);
        }
      }
      else
      {
        currentList = new Vector(wrapper.states);
      }
      last = wrapper;
    }
    if (currentList != null) {
      lists = VUtils.add(lists, currentList);
    }
    return lists;
  }
  
  boolean matchesCase(Vector states)
  {
    // More than 6 groups are rejected, which keeps the cartesian product bounded. For example,
    // groups of 2 and 3 states give 6 combinations.
    if ((states == null) || (states.size() > 6)) {
      return false;
    }
    Vector combinations = SetUtils.cartesianProduct(states);
    if (combinations == null) {
      return false;
    }
    Enumeration combinationEnum = combinations.elements();
    while (combinationEnum.hasMoreElements())
    {
      Vector v = (Vector)combinationEnum.nextElement();
      Vector types = Term.gatherUniqueTypes(v);
      // The first combination whose unique term types match any case group is enough.
      if (BNCaseGroup.findGroupsByType(types) != null) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Each name filters documents by substring of the document name.
   */
  static String[] dentists = { "alder", "brook", "cedar" };
  
  public static void testRelevantSentenceFinder(Vector documents, Annotator annotator)
  {
    for (int i = 0; i < dentists.length; i++) {
      testRelevantSentenceFinder(documents, annotator, dentists[i]);
    }
    testRelevantSentenceFinder(documents, annotator, "all");
  }
  
  /**
   * grouphash is shared across all documents in one call. A kept span that locates a case group
   * counts as a true positive; otherwise it is a false positive. Each case group never located
   * counts as a false negative.
   */
  public static void testRelevantSentenceFinder(Vector documents, Annotator annotator, String dentist)
  {
    float truepos = 0.0F;
    float falsepos = 0.0F;
    float trueneg = 0.0F;
    float falseneg = 0.0F;
    float numincorrect = 0.0F;
    
    Hashtable grouphash = new Hashtable();
    Enumeration documentEnum = documents.elements();
    while (documentEnum.hasMoreElements())
    {
      Document document = (Document)documentEnum.nextElement();
      // Gold-standard documents are skipped.
      if ((!document.isGoldStandard()) && (("all".equals(dentist)) || (document.name.indexOf(dentist) >= 0)))
      {
        RelevantSentenceFinder rsf = new RelevantSentenceFinder(document);
        for (int i = 0; i < rsf.sentences.size(); i++)
        {
          String sentence = (String)rsf.sentences.elementAt(i);
          Vector position = (Vector)rsf.positions.elementAt(i);
          int start = ((Integer)position.elementAt(0)).intValue();
          int end = ((Integer)position.elementAt(1)).intValue();
          BNCaseGroup foundGroup = BNCaseGroup.findByTextPosition(document.getCaseGroups(), start, end, annotator, null);
          if (foundGroup != null)
          {
            grouphash.put(foundGroup, foundGroup);
            truepos += 1.0F;
          }
          else
          {
            falsepos += 1.0F;
          }
        }
        Enumeration groupEnum = document.getCaseGroups().elements();
        while (groupEnum.hasMoreElements())
        {
          BNCaseGroup group = (BNCaseGroup)groupEnum.nextElement();
          if (grouphash.get(group) == null) {
            falseneg += 1.0F;
          }
        }
      }
    }
    // With no kept spans, this is float 0/0, so NaN is printed.
    float precision = truepos / (truepos + falsepos);
    float recall = truepos / (truepos + falseneg);
    System.out.println("Dentist= " + dentist + ",Recall=" + recall + ", Precision=" + precision);
  }
}
