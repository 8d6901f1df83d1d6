/*
 * Declares a Parse subtype with an empty constructor and no added members.
 */
package function.classifier.conceptmodel;

import parse.sentence.Parse;

public class ConceptModelParse extends Parse
{
    public ConceptModelParse()
    {
    }
}
