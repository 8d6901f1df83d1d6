/*
 * Loads settings from an Onyx instance's properties, a section-header list, Jess rules and
 * schemas, then analyzes text one sentence at a time. For each sentence it builds a
 * SentenceAnnotation and runs the Jess engine. It appends the non-nested covering concept
 * annotations gathered in the shared annotations field to a document-wide list, then resets the
 * engine to a saved mark. Integration then groups those annotations by concept into CoreConcept
 * objects, uses a fresh first-order-logic KB to derive concepts with no direct annotation, and
 * marks the rest "missing". Batch mode writes two XML files per input file.
 */
package evveRo;

import annotation.AnnotationCollection;
import annotation.SnippetAnnotation;

import onyx.asl.KB;
import onyx.asl.expression.term.Domain;

import onyx.document.document.Document;
import onyx.document.document.Sentence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jess.JessException;
import jess.Rete;
import jess.WorkingMemoryMarker;

import onyx.parser.onyx.Onyx;

import org.apache.uima.jcas.JCas;

import uima.topaz.document.UTopazSentence;
import uima.topaz.indexfinder.UTopazIndexFinderAnnotation;
import uima.topaz.utility.UTopazUtilities;

import onyx.utilities.FUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class Analysis {
	Onyx onyx = null;
	String inputDirectoryName = null;
	String outputDirectoryName = null;
	/**
	 * Rules grouped under a string key; pushRuleHash skips a rule already stored under that key.
	 */
	Hashtable<String,Vector<Rule>> ruleHash = new Hashtable<String, Vector<Rule>>();
	/**
	 * Memo of rule results keyed by a Vector of the rule plus a sentence, or the rule plus two
	 * annotations. Vector compares element by element, so a freshly built key with the same
	 * elements finds the stored entry.
	 */
	Hashtable<Vector,Object> ruleResultHash = new Hashtable<Vector,Object>();
	public Rete rete = new Rete();
	/**
	 * Engine snapshot taken once the rules and schemas are loaded; each sentence resets to it.
	 */
	WorkingMemoryMarker marker = null;
	/**
	 * Collects the current sentence's annotations through addAnnotation and is set back to null
	 * after each sentence.
	 */
	public Vector<Annotation> annotations = null;
	/**
	 * Concept name mapped to its Vector of annotations; rebuilt on each call to
	 * performAnnotationIntegration.
	 */
	Hashtable coreConceptHash = new Hashtable();
	Vector<CoreConcept> coreConcepts = null;
	Vector<Annotation> nonNestedCoveringCoreConceptAnnotations = null;
	String fileName = null;
	String rootDirectory = null;
    String resourceDirectory = null;
    String ruleDirectory = null;
    KB kb = null;  // first order logic theorem prover for domain facts
    Hashtable<String,Vector<String>> headerHash = new Hashtable<String,Vector<String>>(); // section headers
    
    String title = "My title";
    
    boolean outputEvaluationWorkbench = false;
    
    /**
     * Set by every constructor, so it always refers to the most recently built instance.
     */
    static Analysis currentAnalysis = null;
    
    // constructor
    public Analysis(Onyx onyxInstance, boolean readDocuments) {
    	try {
    		// Assigned before any loading, so static lookups made during the rest of construction
    		// already see this instance.
    		currentAnalysis = this;
	    	onyx = (onyxInstance != null)? onyxInstance : new Onyx(null);
	    	inputDirectoryName = onyx.getProperties().getProperty("input_directory");
	    	outputDirectoryName = onyx.getProperties().getProperty("output_directory");
	    	String workbench = onyx.getProperties().getProperty("output_evaluation_workbench");
	    	// Only the exact value "true" turns this on; a missing property leaves it false.
	    	outputEvaluationWorkbench = "true".equals(workbench);
	    	rootDirectory = onyx.getProperties().getProperty("utopaz_root_directory");
			resourceDirectory = onyx.getProperties().getProperty("resource_directory");
			ruleDirectory = onyx.getProperties().getProperty("rule_directory");
	    	Information.initialize();
	    	AnnotationIntegrationMaps.initialize();
	    	loadHeaders();
	    	// read rules from file
	    	rete.batch(getResourceDirectory()+"/rules.clp");
	    	// add java rules
	    	Schema.readSchemas(this, getRuleDirectory() + "/schemas");
	    	readRules();
	    	// Marking after the rules and schemas are loaded lets resetToMark drop per-sentence
	    	// facts while keeping the loaded rules.
	    	marker = rete.mark();
	    	if (readDocuments) {
	    		processFileDocuments();
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Any setup failure becomes an unchecked exception, so the caller never receives a
    		// half-initialized Analysis.
    		throw new RuntimeException(e);
    	}
    }
    
    public void readRules() {
    	try {
    		// Failures are only printed, so construction goes on even with rules partly loaded.
    		Rule.readRules(this);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public static void main(String[] argv) {
    	new Analysis(null, true);
    }

    // entry point for UIMA processing 
    public Vector<Annotation> processUIMADocument(String text) {
    	// The returned list is the one rebuilt by gatherCoreConcepts for this text, so it is
    	// replaced on every call.
    	analyzeText(text);    	
    	return getNonNestedCoveringCoreConceptAnnotations();

    }
    
    public void analyzeText(String text) {
    	// The header hash goes to the Document so it can recognize the section headers loaded by
    	// loadHeaders.
    	Document document = new Document("file", Domain.noDomain, text, headerHash);
    	document.analyzeSentences(); 
    	analyzeDocument(document);
    }
    
    // the main method for analyzing a single text
    public void analyzeDocument(Document document) {
    	// Must run before integration, which reads the annotation list this step fills.
    	gatherCoreConcepts(document);
    	performAnnotationIntegration(document);
    } 
    // ini the annotations for the Core Concepts from JCas sentences
    public void gatherCoreConcepts(JCas jcas, Document document) {
    	// Clears the previous document's results before collecting new ones.
    	setNonNestedCoveringCoreConceptAnnotations(null);
		setCoreConcepts(null);
    	annotations = null;
    	try {
    		// map the JCas sentences to UTopazIndexFinderAnnotations
	    	Hashtable<UTopazSentence, Vector<UTopazIndexFinderAnnotation>> hash = UTopazUtilities.getSentenceHash(jcas);
	    	// iterate over the document sentences
	    	for (Sentence sentence : document.getAllSentences()) {
	    		// retrieve the UTopazIndexFinderAnnotations for the sentence
	    		Vector<UTopazIndexFinderAnnotation> ifas = hash.get(sentence.getUserObject());
	    		// create an sentence annotation for ifas 
		    	new SentenceAnnotation(ifas, this, sentence);
		    	// Fires the Jess rules against this sentence's facts; afterwards annotations holds
		    	// what was added for it.
		    	rete.run();
		    	// get the nonnested annotations for the sentence and add them to the core concepts annotations
				Vector<Annotation> covering = Annotation.getCoveringNonNestedConceptAnnotations(annotations);
				nonNestedCoveringCoreConceptAnnotations = VUtils.append(nonNestedCoveringCoreConceptAnnotations, covering);
		        // Clearing and resetting per sentence keeps one sentence's annotations and facts
		        // out of the next.
		        annotations = null;
		        rete.resetToMark(marker);				
		    }		
    	} catch (JessException e) {
			// A Jess failure ends the loop; annotations from earlier sentences stay in the list.
			e.printStackTrace();
		}    	
    }
    // ini the annotations for the Core Concepts from Sentences
    public void gatherCoreConcepts(Document document) {
    	// Same per-sentence loop as the JCas version, but SentenceAnnotation is built from the
    	// sentence alone.
    	setNonNestedCoveringCoreConceptAnnotations(null);
		setCoreConcepts(null);
    	annotations = null;
    	try {
	    	// iterate over the document sentences
	    	for (Sentence sentence : document.getAllSentences()) {
	    		// create an sentence annotation for sentence 
		    	new SentenceAnnotation(this, sentence);
		    	rete.run();
		    	// get the nonnested annotations for the sentence and add them to the core concepts annotations
				Vector<Annotation> covering = Annotation.getCoveringNonNestedConceptAnnotations(annotations);
				nonNestedCoveringCoreConceptAnnotations = VUtils.append(nonNestedCoveringCoreConceptAnnotations, covering);
		        annotations = null;
		        rete.resetToMark(marker);				
		    }		
    	} catch (JessException e) {
			e.printStackTrace();
		}    	
    }

    // create CoreConcepts representing sections containg the integrated information
    public void performAnnotationIntegration(Document document) {

    	coreConcepts = null;
    	coreConceptHash.clear();
    	// A new KB per document so that facts from a previous document do not answer FOL queries.
    	kb = new KB();
    	CoreConcept.loadDomainFOLRules(this);
    	if (getNonNestedCoveringCoreConceptAnnotations()!= null) {
    	    	// hash nonNestedCoveringCoreConcepts by concept
    			for (Annotation annotation : getNonNestedCoveringCoreConceptAnnotations()) {
    				// Groups by concept: annotations a1, a2, a3 with concepts A, B, A give A to
    				// [a1, a3] and B to [a2].
    				VUtils.pushHashVector(coreConceptHash, annotation.getConcept(), annotation);
    			}
	    		// iterate over concept hash
	    		Enumeration e1 = coreConceptHash.keys();
	    		while (e1.hasMoreElements()) {
	    			String concept = (String) e1.nextElement();
					Vector<Annotation> annotations = (Vector<Annotation>) coreConceptHash.get(concept);
					// The first annotation in a group supplies the CUI and concept name for the
					// whole group.
					Annotation first = annotations.firstElement();
					new CoreConcept(document, this, first.getCUI(), first.getConcept(), annotations);
	    		}
    	}
    	// check to see if all of the concepts in the documents domain are covered by the detected core concepts
    	for (String concept : AnnotationIntegrationMaps.getConcepts()) {
    		// Only domain concepts with no direct annotation reach the FOL fallback.
    		if (coreConceptHash.get(concept) == null) {
    			String cui = AnnotationIntegrationMaps.getCUI(concept);
    			// attempt to resolve using first order logic rules
    			Vector<CoreConcept> ccs = CoreConcept.findViaFOLQuery(kb, concept);
    			// A null result means the KB could not derive the concept.
    			if (ccs != null ) {
    				// sucess
    				Vector<Annotation> sourceAnnotations = new Vector<Annotation>(0);
    				for (CoreConcept source : ccs) {
    					// Merges the annotations of all source concepts without repeats; sources
    					// holding [a1, a2] and [a2, a3] give [a1, a2, a3].
    					sourceAnnotations = VUtils.appendIfNot(sourceAnnotations, source.annotations);
    				}
					new CoreConcept(document, this, cui, concept, sourceAnnotations);
    			} else {
	    			// Placeholder with value "missing", so each domain concept not found or
	    			// derived still gets a CoreConcept.
	    			CoreConcept cc = new CoreConcept(document, this);
	    			cc.concept = concept;
	    			cc.CUI = cui;
	    			cc.setValue("missing");
    			}
    		}
    	}
    	// EV annotations are built only here, and toXML writes only concepts that have one, so
    	// with this flag off the output holds just the outer element.
    	if (isOutputEvaluationWorkbench() && getCoreConcepts() != null) {
    		AnnotationCollection ac = new AnnotationCollection(document);
    		for (CoreConcept cc : getCoreConcepts()) {
    			cc.addEVAnnotation(ac);
    		}
    	} else {
    		return;
    	}
    }
   
    /**
     * Files in the input directory are analyzed in turn. Directories and names starting with '.'
     * are skipped. A missing directory does nothing.
     */
    void processFileDocuments() {
		try {
			File sourcedir = new File(inputDirectoryName);
			if (sourcedir.exists()) {
				File[] files = sourcedir.listFiles();
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isFile() && file.getName().charAt(0) != '.') {
						// open it
						String fname = inputDirectoryName+"/"+file.getName();
						System.out.println("\n\nPROCESSING:" + fname);
						// Set before analysis because storeXML and toXML take the output name from
						// it.
						fileName = file.getName();
						String text = FUtils.readFile(fname);
						analyzeText(text);
				        storeXML();
					}
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    }
    
    /**
     * Builds SentenceAnnotations for each document without running the engine or collecting
     * results.
     */
    void loadDocuments(Vector<Document> documents) {
    	for (Document document : documents) {
    		document.analyzeSentences();
    		for (Sentence sentence : document.getAllSentences()) {
    			new SentenceAnnotation(this, sentence);
    		}
    	}
    	
    }

    void addAnnotation(Annotation annotation) {
    	annotations = VUtils.add(annotations, annotation);
    }

    Object getRuleResultHash(Rule rule, SentenceAnnotation sentence) {
	    // Returns null when no result was stored for this rule and sentence.
	    Vector key = createRuleResultHashKey(rule, sentence);
		return ruleResultHash.get(key);
    }
    
    Object getRuleResultHash(Rule rule, Annotation annotation1, Annotation annotation2) {
	    // Returns null when no result was stored for this rule and annotation pair.
	    Vector key = createRuleResultHashKey(rule, annotation1, annotation2);
		return ruleResultHash.get(key);
    }
    
    void putRuleResultHash(Rule rule, SentenceAnnotation sentence, Object result) {
		Vector key = createRuleResultHashKey(rule, sentence);
		ruleResultHash.put(key, result);
    }

    void putRuleResultHash(Rule rule, Annotation annotation1,Annotation annotation2,  Object result) {
		Vector key = createRuleResultHashKey(rule, annotation1, annotation2);
		ruleResultHash.put(key, result);
    }

    Vector createRuleResultHashKey(Rule rule1, SentenceAnnotation sentence) {
		// Key element order is rule then sentence; a lookup must build the key in the same order
		// to match.
		Vector key = new Vector(0);
		key.add(rule1);
		key.add(sentence);
		return key;
    }

    Vector createRuleResultHashKey(Rule rule1, Annotation annotation1, Annotation annotation2) {
		// Key element order is rule, first annotation, second annotation; swapping the two
		// annotations gives a different key.
		Vector key = new Vector(0);
		key.add(rule1);
		key.add(annotation1);
		key.add(annotation2);
		return key;
    }
 
    void pushRuleHash(String key, Rule rule) {
		VUtils.pushIfNotHashVector(ruleHash, key, rule);   	
    }
    
    // return a copy of the rules
    Vector<Rule> getRuleHash(String key) {
		// Returns a copy, so callers may change the list without altering the stored rules; null
		// when the key is unknown.
		Vector<Rule> rules = ruleHash.get(key);
		if (rules != null) {
			rules = new Vector<Rule>(rules);
		}
		return rules;
    }
    // output the discovered coreConcepts as xml in the format of the uima xml file 
    public String toXML_OLD(String annotator) {
    	// Writes each CoreConcept's own XML inside the system_output element.
    	StringBuffer sb = new StringBuffer();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><!DOCTYPE system_output SYSTEM \"system_output.dtd\">");
    	sb.append("<system_output domain=\"ED\" annotator_name=\""+annotator+"\" source_file=\"" + fileName + "\">\n");
		if (coreConcepts != null ) {
    	    	for (CoreConcept cc : coreConcepts) {
    			sb.append(cc.toXML());
    	    	}
		}
    	sb.append("</system_output>\n");
    	return sb.toString();
    }

    public String toXML(String annotator) {
    	// For each CoreConcept with an EV annotation, writes that annotation and then the snippets
    	// of each of its relations.
    	StringBuffer sb = new StringBuffer();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><!DOCTYPE system_output SYSTEM \"system_output.dtd\">");
    	// Only the annotator_name attribute depends on the argument; the body is the same for both
    	// calls in storeXML.
    	sb.append("<system_output domain=\"ED\" annotator_name=\""+annotator+"\" source_file=\"" + fileName + "\">\n");
		if (coreConcepts != null ) {
    	    	for (CoreConcept cc : coreConcepts) {
    	    		if (cc.getEvAnnotation() != null) {
    	    			sb.append(cc.getEvAnnotation().toXML());
    	    			for (String relation : cc.getEvAnnotation().getRelations()) {
    	    				Vector< SnippetAnnotation> snippets = cc.getEvAnnotation().getRelata(relation);
    	    				for (SnippetAnnotation snippet : snippets) {
    	    		    			sb.append(snippet.toXML());
    	    				}
    	    			}
    	    		}
    	    	}
		}
    	sb.append("</system_output>\n");
    	return sb.toString();
    }

    // store the stuff found in core concepts as xml in the format of all of the uima xml files 
    void storeXML() {
    	String shortName = fileName;
    	// Cuts the name at the first dot: "note.v2.txt" gives "note", written as
    	// "note<primary>.xml" and "note<secondary>.xml" in the output directory.
    	int index = shortName.indexOf(".");
    	// A dot at position 0 is ignored, so such a name is kept whole.
    	if ( index > 0 ) {
    		shortName = shortName.substring(0,index);
    	}
    	String fname = shortName + "<primary>.xml";
    	fname = outputDirectoryName+"/"+fname;
    	FUtils.writeFile(fname, toXML("primary"));
    	fname = shortName + "<secondary>.xml";
    	fname = outputDirectoryName+"/"+fname;
    	FUtils.writeFile(fname, toXML("secondary"));
      }
     
    public static Vector<String> getHeaders(String firstWord) {
    	// Returns headers whose first word is the key, longest first; null with no instance or no
    	// match.
    	Vector<String> headers = null;
    	if (currentAnalysis != null) {
    		headers = currentAnalysis.headerHash.get(firstWord);
    	}
    	return headers;
    }
              
    void loadHeaders() {
    	try {
    		String headerFile = getRootDirectory() + "/gazeteers/Section_Headers.lst";
    		File f = new File(headerFile);
    		// A missing file only prints an error, so headerHash stays empty and no headers are
    		// recognized.
    		if (f.exists()) {
    			BufferedReader in = new BufferedReader(new FileReader(f));
    			String line = null;
    			while ((line = in.readLine()) != null) {
    				// Only lines starting with a letter count; blank lines and other lines are
    				// skipped.
    				if (line.length() > 0 && Character.isLetter(line.charAt(0))) {
    					String header = line.trim();
    					// Drops one trailing colon: "Past Medical History:" is stored as "Past
    					// Medical History" under the key "Past".
    					if (header.charAt(header.length()-1) == ':') {
    						header = header.substring(0,header.length()-1);
    					}
    					Vector<String> v = StrUtils.stringList(header, ' ');
    					VUtils.pushHashVector(headerHash, v.firstElement(), header);
    				}
    			}
    			// sort largest to smallest
    			Enumeration<String> e2 = headerHash.keys();
    			while (e2.hasMoreElements()) {
    				String key = e2.nextElement();
    				Vector<String> headers = headerHash.get(key);
    				// Sorting longest first puts a longer header before a shorter one with the
    				// same first word, e.g. "History of Present Illness" before "History".
    				Collections.sort(headers, new StrUtils.LengthSorterDescending());
    			}
    		} else {
    			System.out.println("ERROR:  Unable to find Gazeteer files");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Vector<Annotation> getNonNestedCoveringCoreConceptAnnotations() {
		return nonNestedCoveringCoreConceptAnnotations;
	}

	public void setNonNestedCoveringCoreConceptAnnotations(
			Vector<Annotation> nonNestedCoveringCoreConceptAnnotations) {
		this.nonNestedCoveringCoreConceptAnnotations = nonNestedCoveringCoreConceptAnnotations;
	}

	public Vector<CoreConcept> getCoreConcepts() {
		return coreConcepts;
	}

	public void setCoreConcepts(Vector<CoreConcept> coreConcepts) {
		this.coreConcepts = coreConcepts;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public static Analysis getCurrentAnalysis() {
		return currentAnalysis;
	}

	public Onyx getOnyx() {
		return onyx;
	}

	public void setOnyx(Onyx onyx) {
		this.onyx = onyx;
	}

	public Vector<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(Vector<Annotation> annotations) {
		this.annotations = annotations;
	}

	public boolean isOutputEvaluationWorkbench() {
		return outputEvaluationWorkbench;
	}

	public void setOutputEvaluationWorkbench(boolean outputEvaluationWorkbench) {
		this.outputEvaluationWorkbench = outputEvaluationWorkbench;
	}

	public String getRootDirectory() {
		return rootDirectory;
	}

	public String getResourceDirectory() {
		return resourceDirectory;
	}

	public String getRuleDirectory() {
		return ruleDirectory;
	}
}
