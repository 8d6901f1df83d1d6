package evveRo;

import onyx.document.document.Document;
import onyx.document.document.Sentence;

import onyx.function.classifier.umls.CUIStructureWrapper;
import onyx.function.classifier.umls.UMLSStructures;

import java.util.Collections;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import onyx.document.tokenizer.Token;

import uima.topaz.indexfinder.UTopazIndexFinderAnnotation;

import onyx.utilities.VUtils;

public class SentenceAnnotation extends Annotation {

    Sentence sentence = null;
    
    /**
     * Maps word, CUI or macro to the annotations carrying it; Rule.matchWordLists looks matches up
     * here.
     */
    Hashtable<String, Vector<Annotation>> annotationHash = new Hashtable<String, Vector<Annotation>>();
    
    Vector<Annotation> annotations = null;
    
    /**
     * Hashtable of all the rules relevant to this sentence
     */
    Hashtable<Rule, Rule> relevantRuleHash = new Hashtable<Rule, Rule>();
    
    /**
     * Key is type, text span, concept, macro and rule; a second annotation with the same key is
     * marked duplicate.
     */
    Hashtable<Vector, Annotation> duplicateAnnotationHash = new Hashtable<Vector, Annotation>();
    
    public SentenceAnnotation(Analysis analysis) {
	this.analysis = analysis;
	propertyType = "sentence";
    }
    
    /**
     * 
     * @param uifas A list of index finder annotations
     * @param analysis The analysis corresponding to this sentence
     * @param sentence
     */
    public SentenceAnnotation(Vector<UTopazIndexFinderAnnotation> uifas, Analysis analysis, Sentence sentence) {
	this(analysis);
	
	this.sentence = sentence;
	
	string = sentence.text.toLowerCase();
	
	// look for matching rules
	for (int i = 0; i < sentence.tokens.size(); i++) {
	    // Tries every token span, longest first for each start; n tokens give n(n+1)/2 spans, so 4
	    // tokens give 10 lookups.
	    for (int j = sentence.tokens.size() - 1; j >= i; j--) {
		Vector<Token> subTokens = VUtils.subVector(sentence.tokens, i, j + 1);
		String substr = Token.stringListConcat(subTokens).toLowerCase();
		
		int textStart = subTokens.firstElement().start;
		int textEnd = subTokens.lastElement().end;
		int tokenStart = subTokens.firstElement().index;
		int tokenEnd = subTokens.lastElement().index;
		
		// if only one token and it is a number, create a number
		// annotation
		if (i == j) {
		    Token token = subTokens.firstElement();
		    if (token.isNumber()) {
			Annotation numberAnnotation = new NumberAnnotation(this, "number", null, null, substr,
				tokenStart, tokenEnd, textStart, textEnd, token.value);
			numberAnnotation.addJessFact();
		    }
		}
		
		Vector<Rule> rules = analysis.getRuleHash(substr);
		if (rules != null) {
		    for (Rule rule : rules) {
			if (rule.preloadAnnotationType != null) {
			    
			    TagAnnotation annotation = new TagAnnotation(this, rule.preloadAnnotationType, null, null,
				    substr, tokenStart, tokenEnd, textStart, textEnd, null, rule);
			    
			    if (!annotation.isDuplicate()) {
				annotation.addJessFact();
			    }
			} // end test for preload annotation type
		    }
		}
	    } // end loop over end index
	} // end loop over start index
	
    	if (uifas != null) {
    	    for (UTopazIndexFinderAnnotation uifa : uifas) {
		String cui = uifa.getCui().toUpperCase();
		String concept = AnnotationIntegrationMaps.getName(cui);
		
		int tokenStart = uifa.getTokenStart();
		int tokenEnd = uifa.getTokenEnd();
		int textStart = uifa.getBegin();
		int textEnd = uifa.getEnd() - 1;
		
		// The UIMA end is exclusive; the text end is inclusive here, hence the +1 in substring.
		String substr = sentence.getDocument().getText().substring(textStart, textEnd + 1).toLowerCase();
		
		Annotation annotation = new ConceptAnnotation(this, "concept", cui, concept, substr, tokenStart,
			tokenEnd, textStart, textEnd, null);
		
		annotation.addJessFact();
		
		Vector<Rule> rules = analysis.getRuleHash(cui);
		if (rules != null) {
		    for (Rule rule : rules) {
			if (rule.preloadAnnotationType != null) {
			    annotation = new TagAnnotation(this, rule.preloadAnnotationType, cui, concept,
				    substr, tokenStart, tokenEnd, textStart, textEnd, null, rule);
			    if (!annotation.isDuplicate()) {
				annotation.addJessFact();
			    }
			}
		    }
		}
	    }
	}
	
	// The sentence fact is asserted only after all its number, tag and concept facts.
	addJessFact();
    }
    
    public SentenceAnnotation(Analysis analysis, Sentence sentence) {
	this(analysis);
	
	this.sentence = sentence;
	
	string = sentence.text.toLowerCase();
	
	// look for matching rules
	for (int i = 0; i < sentence.tokens.size(); i++) {
	    for (int j = sentence.tokens.size() - 1; j >= i; j--) {
		Vector<Token> subTokens = VUtils.subVector(sentence.tokens, i, j + 1);
		String substr = Token.stringListConcat(subTokens).toLowerCase();
		
		int textStart = subTokens.firstElement().start;
		int textEnd = subTokens.lastElement().end;
		int tokenStart = subTokens.firstElement().index;
		int tokenEnd = subTokens.lastElement().index;
		
		// if only one token and it is a number, create a number
		// annotation
		if (i == j) {
		    Token token = subTokens.firstElement();
		    if (token.isNumber()) {
			Annotation numberAnnotation = new NumberAnnotation(this, "number", null, null, substr,
				tokenStart, tokenEnd, textStart, textEnd, token.value);
			numberAnnotation.addJessFact();
		    }
		}
		
		Vector<Rule> rules = analysis.getRuleHash(substr);
		if (rules != null) {
		    for (Rule rule : rules) {
			if (rule.preloadAnnotationType != null) {
			    
			    TagAnnotation annotation = new TagAnnotation(this, rule.preloadAnnotationType, null, null,
				    substr, tokenStart, tokenEnd, textStart, textEnd, null, rule);
			    
			    if (!annotation.isDuplicate()) {
				annotation.addJessFact();
			    }
			} // end test for preload annotation type
		    }
		}
	    } // end loop over end index
	} // end loop over start index
	
	// now create WS concepts, if possible
	Vector<Token> wtokens = Token.gatherWordTokens(sentence.tokens);
	Vector cws = UMLSStructures.getUMLSStructures().getCUIStructuresFromTokens(wtokens);
	
	if (cws != null) {
	    for (ListIterator li = cws.listIterator(); li.hasNext();) {
		CUIStructureWrapper cw = (CUIStructureWrapper) li.next();
		if (cw.cuiStructure.isCondition()) {
		   
		    cw.cuiStructure.getType();
		    String cui = cw.cuiStructure.CUI.toUpperCase();
		    String concept = AnnotationIntegrationMaps.getName(cui);
		    
		    // Token and text bounds come from the structure's own tokens, but the substring and
		    // concept span use cw.textStart and cw.textEnd.
		    int tokenStart = (int) cw.tokens.firstElement().index;
		    int tokenEnd = (int) cw.tokens.lastElement().index;
		    int textStart = (int) cw.tokens.firstElement().start;
		    int textEnd = (int) cw.tokens.lastElement().end;
		    
		    String substr = sentence.getDocument().getText().substring(cw.textStart, cw.textEnd + 1)
			    .toLowerCase();
		    
		    Annotation annotation = new ConceptAnnotation(this, "concept", cui, concept, substr, tokenStart,
			    tokenEnd, cw.textStart, cw.textEnd, null);
		    
		    annotation.addJessFact();
		    
		    Vector<Rule> rules = analysis.getRuleHash(cui);
		    if (rules != null) {
			for (Rule rule : rules) {
			    if (rule.preloadAnnotationType != null) {
				annotation = new TagAnnotation(this, rule.preloadAnnotationType, cui, concept,
					substr, tokenStart, tokenEnd, textStart, textEnd, null, rule);
				if (!annotation.isDuplicate()) {
				    annotation.addJessFact();
				}
			    }
			}
		    }
		}
	    }
	} // end test for ws cuis being found

	addJessFact();
    }
	
	
    /**
     * Add the annotation unless it duplicates an existing one, and assert the rules relevant to it
     * @param annotation
     */
    void addAnnotation(Annotation annotation) {
 	
        // Must run before isDuplicate so that the key check can mark the annotation.
        checkAnnotationKeyExists(annotation);
        
        if (!annotation.isDuplicate()) {
        annotations = VUtils.add(annotations, annotation);
	
	    analysis.addAnnotation(annotation);
	
	    annotation.addJessFact();
	
	    // Kept sorted by token index after every add so that later lookups see annotations in
	    // order.
	    Collections.sort(annotations, new TokenIndexSorter());
	    
	    // find all rules that may be relevant, then assert the rules
	    // wordhash; create a hash vector of annotations that are also relevant
	    Vector<Rule> rules = analysis.getRuleHash(annotation.string);
	    VUtils.pushIfNotHashVector(annotationHash, annotation.string, annotation);
	
	    // CUIs
	    if (annotation.getCUI() != null) {
	      VUtils.pushIfNotHashVector(annotationHash, annotation.getCUI(), annotation);
	      rules = VUtils.append(rules, analysis.getRuleHash(annotation.getCUI()));
	    }

	    // Macros
	    if (annotation.getMacro() != null) {
	      VUtils.pushIfNotHashVector(annotationHash, annotation.getMacro(), annotation);
	      rules = VUtils.append(rules, analysis.getRuleHash(annotation.getMacro()));
	    }
		
	    if (annotation.getSourceAnnotations() != null) {
		for (Annotation source : annotation.getSourceAnnotations()) {
		    source.setUsedInHigherAnnotation(true);
		}
	    }

	    if (rules != null) {
		for (Rule r : rules) {
		    // Each rule is asserted at most once per sentence, however many annotations reach it.
		    if (relevantRuleHash.get(r) == null) {
			relevantRuleHash.put(r, r);
			r.addJessFact();
		    }
		}
	    }
        } 
    }
    
    /**
     * Determine if the sub-annotation of annotation already exists in hashtable.  
     * If so, set the duplicate-Boolean to true
     * @param annotation
     */
    void checkAnnotationKeyExists(Annotation annotation) {
	Vector key = getDuplicateAnnotationKey(annotation);
	if (duplicateAnnotationHash.get(key) == null) {
	    duplicateAnnotationHash.put(key, annotation);
	} else {
	    annotation.setDuplicate(true);
	}
    }
    
    /**
     * Create a key to the duplicate annotation hash
     * @param annotation
     * @return
     */
    Vector getDuplicateAnnotationKey(Annotation annotation) {
	// "*" fills absent fields so that keys always have six elements and null never goes into them.
	Vector key = new Vector(0);
	key.add(annotation.getPropertyType());
	key.add(new Integer(annotation.getTextStart()));
	key.add(new Integer(annotation.getTextEnd()));
	if (annotation.getConcept() != null) {
	    key.add(annotation.getConcept());
	} else key.add("*");
	if (annotation.getMacro() != null) {
	    key.add(annotation.getMacro());
	} else key.add("*");
	if (annotation.getRule() != null) {
	    key.add(annotation.getRule());
	} else key.add("*");
	return key;
    }
    
    Vector<Annotation> getAnnotations(String str) {
	return annotationHash.get(str);
    }
    
    Document getDocument() {
	return sentence.getDocument();
    }
    
    public String toString() {
	String str = 
	    "<" +
	    "SentenceAnnotation: " +
	    string +
	    ">";
	return str;
    }

    public Sentence getSentence() {
	return sentence;
    }

    public void setSentence(Sentence sentence) {
	this.sentence = sentence;
    }

    public Vector<Annotation> getAnnotations() {
	return annotations;
    }

    public void setAnnotations(Vector<Annotation> annotation) {
	this.annotations = annotation;
    }
}
