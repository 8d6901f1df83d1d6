/*
 * Represents a span of sentence text with a concept, a code and feature properties, and links it
 * into a tree of source annotations. Annotations are built directly from field values, from a rule
 * over a sentence, or from a rule joining two annotations. The rule-based paths take their span
 * from sorted source annotations in finishUp and then register with the sentence annotation.
 * Concept and code are resolved lazily from properties, the rule, AnnotationIntegrationMaps or the
 * sources, and createEVAnnotation copies the result into a SnippetAnnotation. Static helpers pick
 * the non-nested concept annotations out of a list.
 */
package evveRo;

import annotation.AnnotationCollection;
import annotation.SnippetAnnotation;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import onyx.utilities.VUtils;

public class Annotation extends Information {

	/**
	 * Feature names copied into exported snippets and taken from a matching source;
	 * getRelevantFeatures hands out this shared array itself, so changing its contents affects
	 * every annotation.
	 */
	static String[] relevantFeatures = {"concept","directionality","temporality","experiencer","macro","cui"};

	SentenceAnnotation sentenceAnnotation = null;
	Rule rule = null;
	
	String string = null; // the text string corresponding to the annotation
	String cui = null;
	String concept = null;
	/**
	 * When macro is set, getCUI and getConcept skip all fallbacks and return whatever cui and
	 * concept already hold.
	 */
	String macro = null;
	
	/**
	 * Offsets stay -1 until set; finishUp takes them from the first and last source, and textEnd
	 * is inclusive there, since the text is cut up to textEnd+1.
	 */
	int tokenStart = -1;
	int tokenEnd = -1;
	int textStart = -1;
	int textEnd = -1;
	
	/**
	 * Exported by createEVAnnotation as the "state" attribute.
	 */
	Object value = null;
	
	/**
	 * Child annotations; when stored through getSourceAnnotations(Vector) they are a copy sorted
	 * by tokenStart, which finishUp relies on to read the span ends.
	 */
	Vector<Annotation> sourceAnnotations = null;
	

	// is this used as part of a "non-leaf" annotation
	boolean  usedInHigherAnnotation = false;

	boolean isDuplicate = false;
	
	public Annotation(){
		super();
	}
	
	/**
	 * Sets only propertyType: no sentence, span or registration with a sentence annotation.
	 */
	public Annotation(String type){
		propertyType = type;
	}
	
	/**
	 * Stores the given values as they are and registers the annotation with its sentence
	 * annotation, which must not be null because its analysis is read first.
	 */
	public Annotation(SentenceAnnotation sentenceAnnotation, String propertyType, String cui, String concept, String string, int tokenStart, int tokenEnd, int textStart, int textEnd, Object value){
		this.sentenceAnnotation = sentenceAnnotation;
		this.analysis = sentenceAnnotation.analysis;
		this.propertyType = propertyType;
		this.cui = cui;
		this.concept = concept;
		this.string = string;
		this.tokenStart = tokenStart;
		this.tokenEnd = tokenEnd;
		this.textStart = textStart;
		this.textEnd = textEnd;
		this.value = value;
		this.sentenceAnnotation.addAnnotation(this);
	}
	/**
	 * The sentence annotation is set before finishUp because finishUp reads the document text and
	 * analysis through it.
	 */
	public Annotation(Rule rule, SentenceAnnotation sentenceAnnotation){
		this.sentenceAnnotation = sentenceAnnotation;
		rule.initializeAnnotation(this, sentenceAnnotation);	
		finishUp();
	}
	
	/**
	 * The sentence annotation comes from the first input; finishUp, and so registration with the
	 * sentence, only happens when the rule accepts the source annotations, otherwise the offsets
	 * stay -1 and string stays null.
	 */
	public Annotation(Rule rule, Annotation annotation1, Annotation annotation2){
		rule.initializeAnnotation(this, annotation1, annotation2);	
		this.sentenceAnnotation = annotation1.getSentenceAnnotation();
		if (rule.tagAnnotationsConsistentWithRule(getSourceAnnotations())){
			finishUp();
		}
	}
	
	/**
	 * Requires a non-empty sourceAnnotations: firstElement and lastElement throw on an empty
	 * vector, and a null one fails at once. Example: sources spanning text 10..14 and 20..25 give
	 * textStart 10, textEnd 25 and a 16-character string.
	 */
	void finishUp(){
		this.analysis = sentenceAnnotation.analysis;
		this.tokenStart = sourceAnnotations.firstElement().tokenStart;
		this.tokenEnd = sourceAnnotations.lastElement().tokenEnd;
		this.textStart = sourceAnnotations.firstElement().textStart;
		this.textEnd = sourceAnnotations.lastElement().textEnd;
		this.string = sentenceAnnotation.getDocument().getText().substring(textStart,textEnd+1);

		// Called for their side effect: resolve and cache cui and concept before the annotation is
		// added to the sentence.
		getCUI();
		getConcept();
		if (string.length() > 20  && getSentenceAnnotation().getSentence().getText().indexOf("ehydra") > 0){
			int x = 1;
		}
		sentenceAnnotation.addAnnotation(this);
	}
	
	/**
	 * True only for an annotation with no sources that some higher annotation uses; an unused
	 * source-less annotation is neither leaf nor root.
	 */
	boolean isLeaf(){
		if (getSourceAnnotations()  == null  &&  isUsedInHigherAnnotation()){
			return true;
		}
		return false;
	}
	
	boolean isRoot(){
		if (getSourceAnnotations()  != null  &&  !isUsedInHigherAnnotation()){
			return true;
		}
		return false;
	}
	
	/**
	 * Despite its name this stores the sources: a copy of the input sorted by tokenStart; a null
	 * input leaves the current sources untouched.
	 */
	void getSourceAnnotations(Vector<Annotation> annotations){
		if (annotations != null){
			Vector<Annotation> sources = new Vector<Annotation>(annotations);
			Collections.sort(sources, new TokenIndexSorter());
			sourceAnnotations = sources;
		}
	}
	
	/**
	 * Walks down the source tree, keeping leaf sources and descending into the others; returns
	 * null when there are no sources.
	 */
	Vector<Annotation> getLeafSourceAnnotations(){
		Vector<Annotation> leafs = null;
		if (getSourceAnnotations() != null){
			for (Annotation source : getSourceAnnotations()){
				if (source.isLeaf()){
					leafs = VUtils.add(leafs, source);
				}
				else{
					leafs = VUtils.append(leafs, source.getLeafSourceAnnotations());
				}
			}
		}
		return leafs;
	}
	
	
	
	/**
	 * Attributes from the feature loop are set after cui and state, so a "cui" property replaces
	 * the cui attribute; feature values that are Annotations are not copied.
	 */
	public SnippetAnnotation createEVAnnotation(AnnotationCollection ac){
		SnippetAnnotation ev = (SnippetAnnotation) ac.createAnnotation("SnippetAnnotation");
		ev.setId(null);
		ev.setText(getString());
		ev.addSpan(getTextStart(), getTextEnd());
		ev.setClassification(getConcept());
		ev.setAttribute("cui", getCUI());
		ev.setAttribute("state", getValue());
		
		for (int i= 0; i < relevantFeatures.length; i++){
			String attribute = relevantFeatures[i];
			Object value = getProperty(attribute);
			if (value != null){
				if (!(value instanceof Annotation)){
					ev.setAttribute(attribute, value);
				}
			}
		}
		return ev;
	}
	
	public static String testCallFunction(){
		return "HELLO WORLD";
	}
	
	@Override
	public String[] getRelevantFeatures(){
		return relevantFeatures;
	}
	
	
	/**
	 * True when the annotation is not part of a higher annotation and its concept, in any case,
	 * has an entry in AnnotationIntegrationMaps.
	 */
	boolean isNonNestedConcept(){
		if (getConcept() != null  &&  !isUsedInHigherAnnotation()){
			String concept = getConcept();
			if (AnnotationIntegrationMaps.getCUI(concept)!= null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A "cui" property type counts as a concept too.
	 */
	boolean isConcept(){
		if ("concept".equals(propertyType)  ||  "cui".equals(propertyType)){
			return true;
		}
		return false;
	}
	
	boolean isTag(){
		return "tag".equals(propertyType);
	}
	
	boolean isNumber(){
		return "number".equals(propertyType);
	}
	
	boolean isMeasurementTerm(){
		return "measurement_term".equals(propertyType);
	}
	
	
	public SentenceAnnotation getSentenceAnnotation() {
		return sentenceAnnotation;
	}

	public void setSentenceAnnotation(SentenceAnnotation sentenceAnnotation) {
		this.sentenceAnnotation = sentenceAnnotation;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public int getTokenStart() {
		return tokenStart;
	}

	public void setTokenStart(int tokenStart) {
		this.tokenStart = tokenStart;
	}

	public int getTokenEnd() {
		return tokenEnd;
	}

	public void setTokenEnd(int tokenEnd) {
		this.tokenEnd = tokenEnd;
	}

	public int getTextStart() {
		return textStart;
	}

	public void setTextStart(int textStart) {
		this.textStart = textStart;
	}

	public int getTextEnd() {
		return textEnd;
	}

	public void setTextEnd(int textEnd) {
		this.textEnd = textEnd;
	}
	
	/**
	 * Inclusive containment by character offsets, never true for itself; two different annotations
	 * with equal spans cover each other unless equals counts them as equal.
	 */
	public boolean covers(Annotation other){
		if (equals(other)){
			return false;
		}
		if (textStart <= other.textStart  &&  textEnd >= other.textEnd){
			return true;
		}
		return false;
	}
	
	/**
	 * Difference of the offsets, so with the inclusive end used by finishUp a five-character span
	 * 4..8 gives 4.
	 */
	public int getLength(){
		return textEnd-textStart;
	}
	
	/**
	 * Lazily copies the rule's resultMacro, once, when no macro is set yet.
	 */
	public String getMacro() {
		if (macro == null){
			if (rule != null){
				if (rule.resultMacro != null){
					setMacro(rule.resultMacro);
				}
			}
		}
		return macro;
	}

	public void setMacro(String macro) {
		this.macro = macro;
	}

	/**
	 * Fallback order: cached cui, the "cui" string property, the rule's resultCUI, the code mapped
	 * from the rule's resultConcept, then the first source whose cui field is set. Only the first
	 * two steps run without a rule, and none run when the macro field is already non-null.
	 * Example: a rule with only resultConcept "fever" gives the code mapped to "fever". The source
	 * loop reads raw fields, so a source's own fallbacks are not triggered.
	 */
	public String getCUI() {
		if (cui == null){
			if (macro == null){
				cui = getStringProperty("cui");
				if (cui == null){
					if (rule != null){
						if (rule.resultCUI != null){
							setCUI(rule.resultCUI);
						}
						else if (rule.resultConcept != null){
							cui = AnnotationIntegrationMaps.getCUI(rule.resultConcept);
						}
						else if (sourceAnnotations != null){
							ListIterator<Annotation> it = sourceAnnotations.listIterator();
							while ( cui == null &&  it.hasNext()){
								Annotation source = it.next();
								if (source.cui != null){
									cui = source.cui;
								}
							}
						}
					}
				}
			}
		}
		return cui;
	}
	
	

	public void setCUI(String cui) {
		this.cui = cui;
	}

	/**
	 * Mirror of getCUI for the concept: property, rule resultConcept, name mapped from the rule's
	 * resultCUI, then the first source with a concept field.
	 */
	public String getConcept() {
		if (concept == null){
			if (macro == null){
				concept = getStringProperty("concept");
				if (concept == null){
					if (rule != null){
						if (rule.resultConcept != null){
							setConcept(rule.resultConcept);
						}
						else if (rule.resultCUI != null){
							concept = AnnotationIntegrationMaps.getName(rule.resultCUI);
						}
						else if (sourceAnnotations != null){
							ListIterator<Annotation> it = sourceAnnotations.listIterator();
							while ( concept == null &&  it.hasNext()){
								Annotation source = it.next();
								if (source.concept != null){
									concept = source.concept;
								}
							}
						}
					}
				}
			}
		}
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}
	
	//no need to be case sensitive
	public boolean isAffirmed(){
		// A null directionality is kept null so it fails both comparisons and yields false.
		String directionality = getDirectionality() == null ? null : getDirectionality().toLowerCase();
		if (!"affirmed".equals(directionality)  && !"present".equals(directionality) ){
			return false;
		}
		return true;
	}
	
	//no need to be case sensitive

	public boolean isRecent(){
		// Only "recent" or "acute" count, in any case; a missing temporality gives false.
		String recency = getTemporality() == null ? null : getTemporality().toLowerCase();
		if (!"recent".equals(recency)  &&  !"acute".equals(recency)){
			return false;
		}
		return true;
	}
	
	public boolean isHistorical(){
		String recency = getTemporality() == null ? null : getTemporality().toLowerCase();
		return "historical".equals(recency);
	}

	
	public boolean isPatient(){
		String experiencer = getExperiencer() == null ? null : getExperiencer().toLowerCase();
		return "patient".equals(experiencer);
	}

	/**
	 * These accessors read string properties under the same names as relevantFeatures.
	 */
	public String getDirectionality() {
		return getStringProperty("directionality");
	}


	public String getTemporality() {
		return getStringProperty("temporality");
	}


	public String getExperiencer() {
		return getStringProperty("experiencer");
	}



	public Vector<Annotation> getSourceAnnotations() {
		return sourceAnnotations;
	}

	public void setSourceAnnotations(Vector<Annotation> sourceAnnotations) {
		this.sourceAnnotations = sourceAnnotations;
	}
	
	/**
	 * Copies features from the first source with the same concept, filling only features this
	 * annotation lacks; existing values are never overwritten. Nothing happens without sources or
	 * a concept.
	 */
	public void setRelevantPropertiesFromSources(){
		if (getSourceAnnotations() != null  &&  getConcept() != null){
			Annotation child = null;
			for (Annotation source : getSourceAnnotations()){
				if (getConcept().equals(source.getConcept())){
					child = source;
					break;
				}
			}
			if (child != null){				
				String[] features = getRelevantFeatures();
				if (features != null){
					for (int i= 0; i < features.length; i++){
						String feature = features[i];
						if (getProperties().get(feature) == null){
							Object value = child.getProperties().get(feature);
							if (value != null){
								setProperty(feature,value);
							}
						}
					}
				}
			}
		}
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public boolean isUsedInHigherAnnotation() {
		return usedInHigherAnnotation;
	}

	public void setUsedInHigherAnnotation(boolean usedInHigherAnnotation) {
		if ("fever".equals(getConcept())){
			int x = 1;
		}
		this.usedInHigherAnnotation = usedInHigherAnnotation;
	}

	public boolean isDuplicate() {
		return isDuplicate;
	}

	public void setDuplicate(boolean isDuplicate) {
		this.isDuplicate = isDuplicate;
	}
	
	/**
	 * Builds e.g. <"high fever"[R],Concept=fever,Rule=r1>; the [R] and Rule parts appear only with
	 * a rule, and calling getConcept and getMacro here can cache values as a side effect.
	 */
	@Override
	public String toString(){
		String str = "<";
		str += "\""+ string + "\"";
		if (getRule() != null){
			str += "[R]";
		}
		if (getConcept() != null){
			str += ",Concept="+getConcept();
		}
		if (getMacro() != null){
			str += ",Macro="+getMacro();
		}
		if (getRule() != null){
			str += ",Rule="+getRule().getId();
		}
		str +=">";
		return str;
	}
	
	/**
	 * Keeps each non-nested concept annotation unless another, not yet dropped, non-nested
	 * annotation with the same concept covers it; returns null when none remain. With two
	 * annotations of equal span and concept, the first in the list is dropped, being covered by
	 * the second, and the second is kept because its only coverer is already dropped. Cost grows
	 * with the square of the list size.
	 */
	public static Vector<Annotation> getCoveringNonNestedConceptAnnotations(Vector<Annotation> annotations){
		Vector<Annotation> coveringAnnotations = null;
		Hashtable<Annotation,Annotation> deletionHash = new Hashtable<Annotation,Annotation>();
		if (annotations != null){
			Iterator<Annotation> it =  annotations.iterator();
			while (it.hasNext()){
				Annotation annotation = it.next();
				if (annotation.isNonNestedConcept() && deletionHash.get(annotation) == null){
					// is this annotation covered by another one with the same concept?
					Iterator<Annotation> it2 =  annotations.iterator();
					while (it2.hasNext()){
						Annotation other = it2.next();
						if (annotation != other  &&  deletionHash.get(other) == null){
							if (other.isNonNestedConcept() && other.covers(annotation)){
								if (other.getConcept().equals(annotation.getConcept())){
									deletionHash.put(annotation, annotation);
									break;
								}
							}
						}
					}
					if (deletionHash.get(annotation) == null){
						coveringAnnotations = VUtils.add(coveringAnnotations, annotation);
					}
				}
			}
		}
		return coveringAnnotations;
	}
	
	/**
	 * Returns null, not an empty vector, when no annotation qualifies.
	 */
	public static Vector<Annotation> getNonNestedConceptAnnotations(Vector<Annotation> annotations){
		Vector<Annotation> nonNestedConceptAnnotations = null;
		if (annotations != null){
			Iterator<Annotation> it =  annotations.iterator();
			while (it.hasNext()){
				Annotation annotation = it.next();
				if (annotation.isNonNestedConcept()){
					nonNestedConceptAnnotations = VUtils.add(nonNestedConceptAnnotations,annotation);
				}
			}
		}
		return nonNestedConceptAnnotations;
	}
	
	/**
	 * Orders by tokenStart alone; ties compare equal, and Collections.sort being stable keeps
	 * their input order.
	 */
	public static class TokenIndexSorter implements Comparator {

		public TokenIndexSorter() {
		}

		public int compare(Object object1, Object object2) {
			Annotation a1 = (Annotation) object1;
			Annotation a2 = (Annotation) object2;
			if (a1.tokenStart < a2.tokenStart)
				return -1;
			else if (a1.tokenStart > a2.tokenStart)
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Reads the field directly, without the fallbacks that getCUI applies.
	 */
	public String getCui() {
		return cui;
	}

	public void setCui(String cui) {
		this.cui = cui;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	
}
