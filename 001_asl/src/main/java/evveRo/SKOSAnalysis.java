/*
 * Analysis whose rules come from the SKOS ontology instead of a rule directory. After each text
 * analysis it builds a knowledge base holding a type_of fact for every core concept that is not
 * missing.
 */
package evveRo;

import onyx.asl.KB;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.UserObject;

public class SKOSAnalysis extends Analysis {
    public SKOSAnalysis(boolean readDocuments) {
	// set null rule directory
	super(null, readDocuments);
    }
    
    public void readRules() {
	// read the rules
	try {
	    // read the rules from SKOS
	    Rule.readSKOSRules(this);
	} catch (Exception e) { e.printStackTrace(); }

    }
    
    public void analyzeText(String text) {
	super.analyzeText(text);
    
	// Each call replaces any knowledge base left from an earlier text.
	kb = new KB();
	
	if (coreConcepts != null) {
	    for (CoreConcept cc : coreConcepts) {
		if (!cc.isMissing()) {
		    RelSent rs = new RelSent("type_of", cc, new UserObject(cc.getConcept()));
		    kb.initializeAndAddForm(rs);
		}
	    }
	}
    }
    
    public static void main(String args[]) {
	new SKOSAnalysis(true);
    }
}
