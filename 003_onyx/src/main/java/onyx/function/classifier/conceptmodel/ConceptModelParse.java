/*
 * A Parse subclass that adds no state or behaviour of its own.
 */
package onyx.function.classifier.conceptmodel;

import onyx.parser.parse.sentence.Parse;

public class ConceptModelParse extends Parse
{


  public ConceptModelParse ()
  {
  }
}
