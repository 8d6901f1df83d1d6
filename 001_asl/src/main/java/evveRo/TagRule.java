/*
 * Rule whose words are preloaded as tag annotations and whose matches yield tagged_concept
 * annotations.
 */
package evveRo;

import java.util.Vector;

public class TagRule extends Rule {
    
    boolean precedes = false;

    public TagRule(Analysis analysis, Vector v) {
	super(analysis, v);
	ruleAnnotationType = "tagged_concept";
	
	preloadAnnotationType = "tag";
	
	precedes = getBooleanProperty("precedes");
    }
    
    /**
     * Matches when the tag came from this rule and its start lies within window tokens of the
     * annotation end. With precedes set, the tag must also start before the annotation, and
     * otherwise after it. For example, with window 3, a tag at 5 and an annotation spanning 8 to 9
     * give distance 4, so there is no match.
     */
    public boolean ruleTest(TagAnnotation tag, Annotation annotation) {
	int distance = Math.abs((int) tag.tokenStart - (int) annotation.tokenEnd);
	
	if (equals(tag.getTagSourceRule()) && 
		distance <= window &&   // window test 
		((precedes && (int) tag.tokenStart < (int) annotation.tokenStart) || // tag starts earlier than the annotation
		
		(!precedes && (int) tag.tokenStart > (int) annotation.tokenStart))
		) {
	    return true;
	} else return false;
    }
    
    public String toString() {
	String str = 
	    "<" + 
	    "Tagrule: " +
	    "tags=" + wordLists + 
	    ">";
	return str;
    }
}
