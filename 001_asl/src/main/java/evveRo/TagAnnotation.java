/*
 * Annotation for a tag match that keeps the rule that produced it.
 * tagAnnotationsConsistentWithRule and TagRule.ruleTest use that rule to check that a tag came
 * from the rule doing the matching.
 */
package evveRo;

public class TagAnnotation extends Annotation {
    
    Rule tagSourceRule = null;
    
    public TagAnnotation(SentenceAnnotation sa, String propertyType, String cui, String concept,
	    String string, int tokenStart, int tokenEnd,
	    int textStart, int textEnd, Object value, Rule tagSourceRule) {
	super(sa, propertyType, cui, concept, string, tokenStart, tokenEnd, textStart, textEnd, value);
	this.tagSourceRule = tagSourceRule;
    }

    public Rule getTagSourceRule() {
        return tagSourceRule;
    }

    public void setTagSourceRule(Rule tagSourceRule) {
        this.tagSourceRule = tagSourceRule;
    }
}
