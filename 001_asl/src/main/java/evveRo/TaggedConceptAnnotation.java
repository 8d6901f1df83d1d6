/*
 * Annotation that a rule builds either from a whole sentence or from a tag and one other
 * annotation.
 */
package evveRo;

public class TaggedConceptAnnotation extends Annotation {
    
    public TaggedConceptAnnotation(Rule sourceRule, SentenceAnnotation sourceSentence) {
	super(sourceRule, sourceSentence);
   }
    
    public TaggedConceptAnnotation(Rule sourceRule, TagAnnotation anno0, Annotation anno1) {
	super(sourceRule, anno0, anno1);
	if (
		anno0.getString().indexOf("hydrati") >= 0 &&
		anno1.getString().indexOf("ondition") >= 0
	) {
	    int x = 1;
	}
   }

}
