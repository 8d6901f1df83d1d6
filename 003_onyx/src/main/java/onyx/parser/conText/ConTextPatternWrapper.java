/*
 * Ties a ConText pattern to the token span where its keyword matched and decides, for each phrase,
 * whether the pattern reaches it, using the pattern's direction and window.
 */
package onyx.parser.conText;

import onyx.parser.parse.sentence.Phrase;

public class ConTextPatternWrapper
{
  ConTextPattern pattern = null;
  String matchingString = null;
  int tokenStart = 0;
  int tokenEnd = 0;
  
  public ConTextPatternWrapper(ConTextPattern pattern, String matchingString, int tokenStart, int tokenEnd)
  {
    this.pattern = pattern;
    this.matchingString = matchingString;
    this.tokenStart = tokenStart;
    this.tokenEnd = tokenEnd;
  }
  
  public ConTextPattern getConTextPattern(Phrase phrase)
  {
    // Example for a preceding pattern: keyword tokens 2–3, phrase start 7, window 6 gives 7−3=4<6,
    // so the pattern applies. A phrase start of 9 gives 6, which is not below 6, so the result is
    // null.
    if ((this.pattern.precedes) && (this.tokenStart < phrase.start) && (phrase.start - this.tokenEnd < this.pattern.window)) {
      return this.pattern;
    }
    // A following pattern instead measures from the phrase end to the keyword start.
    if ((!this.pattern.precedes) && (this.tokenStart > phrase.start) && (this.tokenStart - phrase.end < this.pattern.window)) {
      return this.pattern;
    }
    return null;
  }
  
  public boolean isNegation()
  {
    return this.pattern.isNegation();
  }
  
  @Override
  public String toString()
  {
    return "[Pattern=" + this.pattern + ",String=" + this.matchingString + ",Start=" + this.tokenStart + ",End=" + this.tokenEnd + "]";
  }
}
