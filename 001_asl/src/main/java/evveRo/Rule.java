package evveRo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ListIterator;
import java.util.Vector;

import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;

import onyx.asl.ontology.skos.SKOSOntology;
import onyx.asl.ontology.skos.SKOSTypeConstant;

import onyx.utilities.VUtils;

/**
 * Contains information corresponding to a rule, as well as methods relating to how the rule is processed
 */
public abstract class Rule extends Information {
    /**
     * Default shown by toString when a rule is built with the no-argument constructor.
     */
    String ruleName = "*";
    String id = "ruleid";

    /** lists of lists of words */
    Vector<Vector<String>> wordLists = null;
    /**
     * list of WS CUIs 
     */
    Vector<String> CUIList = null;
    
    /** CUI of resultant concept */
    String resultCUI = null;
    /** name of the resultant concept */
    String resultConcept = null;
    /** result macro symbol */
    String resultMacro = null;
    
    /**
     * Informational variable pointing to the {@link Schema} associated with this rule
     */
    Schema schema = null;
    
    /** 
     * indicates whether order is important -- if true, then the words in the wordlist must occur in the same order 
     */
    boolean ordered = false;
    /** 
     * indicates whether the matched words must be juxtaposed
     */
    boolean juxtaposed = false;
    /** 
     * number of words on either side of matching word */
    int window = -1;
    
    /** 
     * the annotation type of the rule result 
     */
    String ruleAnnotationType = null;
    /** 
     * the annotation type of the preloaded annotation 
     */
    String preloadAnnotationType = null;
    
    /** 
     * the matched sentence annotation -- a transitory pointer
     */
    SentenceAnnotation matchedSentence = null;
    
    /**
     * List of matched annotations
     */
    Vector<Annotation> matchedAnnotations = null;
    
    /**
     * Properties from current match
     */
    Vector<Vector> resultProperties = null;
    
    Rule() {
    }

    /**
     * Reads the rule's properties from the parsed pattern and registers the rule in the analysis
     * rule hash under every word and CUI it names.
     */
    Rule(Analysis analysis, Vector pattern) {
	super(analysis, pattern);
	
	// deal with other key properties
	id = getStringProperty("ruleid");

	String schemaName = getStringProperty("schema");
	// A null or unknown schema name leaves schema null; schemas must already be read for the
	// lookup to find one.
	schema = Schema.getSchema(schemaName);
	
	ordered = getBooleanProperty("ordered");
	juxtaposed = getBooleanProperty("juxtaposed");
	window = getIntProperty("window");
	
	resultCUI = getStringProperty("cui");
	resultMacro = getStringProperty("macro");
	resultConcept = getStringProperty("concept");
	// Each inner vector is one slot of alternative words; matchWordLists needs one hit per slot,
	// in order.
	wordLists = (Vector<Vector<String>>) getProperty("words");
	CUIList = (Vector<String>) getProperty("cuis");

	// may have a source file instead of entries
	String sourceFile = getStringProperty("sourcefile");
	// Runs before hashing so that words read from the file are what gets registered; it replaces
	// any "words" entry when the file yields lines.
	if (sourceFile != null) {
	    readFromFile();
	}

	// fill annotation hash table;
	if (wordLists != null) {
	    // The same word in two rules, or twice in one rule, is pushed once per occurrence; lookups
	    // by word return every rule registered under it.
	    for (Vector<String> words : wordLists) {
		for (String word : words) {
		    analysis.pushRuleHash(word, this);
		}
	    }
	}
	
	if (CUIList != null) {
	    for (String cui : CUIList) {
		analysis.pushRuleHash(cui, this);
	    }
	}
    }
    
    /**
     * Creates an annotation for a unique token or token pattern, based on pre-parsed conditions.  
     *
     */
    public void createPreloadAnnotation() {}
    
    public boolean ruleTest(SentenceAnnotation s) { return false; };
    
    public boolean ruleTest(SentenceAnnotation s, Annotation anno) { return false; };
    
    public boolean ruleTest(Annotation anno0, Annotation anno1) { return false; };
    
    void initializeAnnotation(Annotation sourceAnnotation, SentenceAnnotation sentenceAnnotation) {
	initializeAnnotationAux(sourceAnnotation, sentenceAnnotation);
    }

    void initializeAnnotation(Annotation newAnnotation, Annotation anno0, Annotation anno1) {
	initializeAnnotationAux(newAnnotation, anno0, anno1);
    }

    
    /**
     * Order matters: properties from the rule come first, then those of the current match, then
     * those inherited from the source annotations.
     */
    void initializeAnnotationAux(Annotation sourceAnnotation, SentenceAnnotation sentenceAnnotation) {
	sourceAnnotation.setRule(this);
	sourceAnnotation.propertyType = ruleAnnotationType;
	sourceAnnotation.getSourceAnnotations((Vector) analysis.getRuleResultHash(this, sentenceAnnotation));
	sourceAnnotation.setRelevantProperties(properties);
	sourceAnnotation.setRelevantProperties(resultProperties);
	sourceAnnotation.setRelevantPropertiesFromSources();
	sourceAnnotation.setMacro(resultMacro);
	// Return values are discarded, so these calls run only for whatever effect the getters have on
	// the annotation.
	sourceAnnotation.getCUI();
	sourceAnnotation.getConcept();
    }
    
    /**
     * Same as the sentence form, except the sources are exactly the two given annotations and no
     * properties are taken from sources.
     */
    void initializeAnnotationAux(Annotation newAnnotation, Annotation anno0, Annotation anno1) {
	newAnnotation.setRule(this);
	newAnnotation.propertyType = ruleAnnotationType;
	Vector sources = new Vector();
	sources.add(anno0);
	sources.add(anno1);
	newAnnotation.getSourceAnnotations(sources);
	newAnnotation.setRelevantProperties(properties);
	newAnnotation.setRelevantProperties(resultProperties);
	newAnnotation.setMacro(resultMacro);
	newAnnotation.getCUI();
	newAnnotation.getConcept();
    }
    
    /**
     * The first element of the file names the rule kind for every entry in it; an unknown kind
     * creates nothing, and any failure is printed and swallowed.
     */
    public static void createRules(Analysis analysis, String filename) {
	
	try {
	    JLisp lisp = JLisp.getJLisp();
	    Sexp sexp = (Sexp) lisp.loadFile(filename);
	    
	    Vector items = JLUtils.toVector(sexp, true);
	    
	    String type = (String) items.firstElement();
	    items = VUtils.rest(items);
	    
	    if (items != null) {
		for (ListIterator it = items.listIterator(); it.hasNext();) {
		    Vector rulev = (Vector) it.next();
		    if ("wordrule".equals(type)) {
			// Constructors register themselves in the rule hash, so the new objects need not be
			// kept.
			new CompoundWordRule(analysis, rulev);
		    } else if ("tagrule".equals(type)) {
			new TagRule(analysis, rulev);
		    } else if ("measurementrule".equals(type)) {
			new MeasurementRule(analysis, rulev);
		    }
		}
	    }
	    
	} catch (Exception e) { e.printStackTrace(); }
	
    }

    /**
     * Fill wordlist from a file
     */
    void readFromFile() {
	String filename = getStringProperty("sourcefile");
	if (filename != null) {
	    try {
	    Vector<String> strings = null;
	    // The file path is taken relative to the analysis root directory; a missing file leaves
	    // wordLists unchanged.
	    String fullname = analysis.getRootDirectory() + "/" + filename;
	    File f = new File(fullname);

	    if (f.exists()) {
		BufferedReader in = new BufferedReader(new FileReader(f));
		String line = null;

		while ((line = in.readLine()) != null) {
		    // Only lines starting with a letter are kept, so blank lines and lines starting with a
		    // digit or a symbol are skipped.
		    if (line.length() > 0 && Character.isLetter(line.charAt(0))) {
			String s = line.trim().toLowerCase();
			strings = VUtils.add(strings, s);
		    }
		}
	    }
	    
	    if (strings != null) {
		// Each word becomes a one-word slot, so every word in the file must be found in the
		// sentence in order for the rule to match.
		wordLists = VUtils.listify(strings);
	    }
	    
	    } catch (Exception e) { e.printStackTrace(); }
	} // end test for sourcefile
    }
    
    /**
     * Create and return a list of word annotations consistent with wordlists, if possible.
     */
    Vector<Annotation> matchWordLists(SentenceAnnotation sentenceAnnotation) {
	// Local variable shadowing the field of the same name; the field is not touched here.
	Vector<Annotation> matchedAnnotations = null;
	
	// examine each wordlist
	if (wordLists != null) {
	    boolean foundWordList = true;
	    // Stops at the first slot with no match; with an empty wordLists the result is null.
	    for (ListIterator wit = wordLists.listIterator(); foundWordList && wit.hasNext();) {
		Vector<String> wordList = (Vector<String>) wit.next();
		boolean foundString = false;
		for (ListIterator sit = wordList.listIterator(); !foundString && sit.hasNext();) {
		    String str = (String) sit.next();
		    Vector<Annotation> annotations = sentenceAnnotation.getAnnotations(str);
		    if (annotations != null) {
			// use first annotation
			Annotation annotation = annotations.firstElement();
			
			// make sure annotation is past the current last annotation
			if (matchedAnnotations == null || matchedAnnotations.lastElement().tokenEnd <= annotation.tokenStart) {
			    foundString = true;
			    matchedAnnotations = VUtils.add(matchedAnnotations, annotation);
			}
		    }
		}
		
		if (!foundString) {
		    // if no match, fall out
		    foundWordList = false;
		    // Any failed slot discards the partial match, so the result is either all slots or
		    // null.
		    matchedAnnotations = null;
		}
	    }
	}
	
	return matchedAnnotations;
    }
    
    /**
     * Determine if there are any tags in the tagset whose source rule does not match this rule
     * If so, return false
     */
    public boolean tagAnnotationsConsistentWithRule(Vector<Annotation> tagset) {
	if (tagset != null) {
	    for (Annotation anno : tagset) {
		if (anno instanceof TagAnnotation) {
		    TagAnnotation tag = (TagAnnotation) anno;
		    // Tags with no source rule are treated as consistent; non-tag annotations are ignored.
		    if (tag.tagSourceRule == null || equals(tag.tagSourceRule)) {
			// do nothing
		    } else {
			return false;
		    }
		}
	    }
	}
	
	return true;
    }

    /**
     * Read in all rules
     * @param analysis
     * @throws Exception
     */
    static void readRules(Analysis analysis) throws Exception {
	// Clears rules left from any earlier load before reading again.
	analysis.ruleHash.clear();
	
	File file;
	File sourcedir = new File(analysis.getRuleDirectory());
	
	if (sourcedir.exists()) {
	    File files[] = sourcedir.listFiles();
	    
	    for (int i = 0; i < files.length; i++) {

		file = files[i];
		// Only plain files whose name contains no dot are read as rule files.
		if (file.isFile() && !file.getName().contains(".")) {
		    
		    String filename = analysis.getRuleDirectory() + "/" + file.getName();
		    Rule.createRules(analysis, filename);

		} // end test for file in a file/dir recursion
	    }// end iteration over files
	    
	} else {
	    // can't find file directory
	    throw new EvveRoException("Unable to find rules directory");
	}
    }
    
    static void readSKOSRules(Analysis analysis) throws Exception {
	analysis.ruleHash.clear();
	
	// configure SKOS
	if (!SKOSOntology.SKOSOntologyIsInitialized()) {
	    new SKOSOntology();
	}
	
	
	
	// Each SKOS type constant becomes a compound word rule with one slot of alternatives, its
	// preferred and alternate labels, giving the constant's preferred label and CUI; its window
	// comes from the defaults file.
	for (ListIterator it = SKOSTypeConstant.getSkosTypeConstants().listIterator(); it.hasNext();) {
	    SKOSTypeConstant stc = (SKOSTypeConstant) it.next();
	    
	    Vector<String> labels = null;
	    labels = VUtils.add(labels, stc.getPrefLabel());
	    labels = VUtils.appendIfNot(labels, stc.getAltLabels());
	    
	    if (labels != null) {
		Vector<Vector<String>> wordLists = VUtils.listify(labels);
		CompoundWordRule rule = new CompoundWordRule(analysis, wordLists, true);
		rule.resultConcept = stc.getPrefLabel();
		rule.resultCUI = stc.getPrefCUI();
	    }
	    
	}
    }
    
    /**
     * Re-initialize matched
     */
    public void clearRuleMatch() {
        matchedSentence = null;
	matchedAnnotations = null;
	resultProperties = null;
    }
    
    public String toString() {
	String str = 
	    "<" + 
	    getClass().getSimpleName() +
	    ":ID=" + id +
	    ",Words=" + wordLists + 
	    ">";
	return str;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }
}
