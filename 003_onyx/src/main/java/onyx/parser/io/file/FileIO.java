/*
 * Loads the knowledge base from Lisp-style list files into the program's registries, and writes
 * those registries back in the same layouts. Each loader parses a file with JLisp into a Sexp
 * whose elements are records read by position, with numbers arriving as Float. Case groups, cases
 * and case relations live in a training directory chosen by the current annotator and domain;
 * every other file sits directly in the KB directory. loadAllKBFiles runs the loaders in a fixed
 * order, because later records find earlier objects by ID or name. A static map keeps the highest
 * ID seen per class: loaders raise it, and writers draw fresh IDs from it for objects whose ID is
 * negative.
 */
package onyx.parser.io.file;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.Domain;
import onyx.asl.ontology.Ontology;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypeRelSent;
import onyx.asl.ontology.umls.UMLSOntology;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.umls.CUIStructure;
import onyx.function.classifier.umls.UMLSStructures;
import onyx.function.classifier.umls.UMLSTypeInfo;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;
import onyx.parser.conText.ConTextPattern;
import onyx.parser.grammar.Grammar;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.utilities.FUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * Class which consolidates ONYX's knowledge base disk I/O operations:
 * loads and writes the global knowledge base files.
 */

public class FileIO {

	/**
	 * Supplies the KB directory, properties, current annotator and domain, and the kb that
	 * receives the grammar and lexicon.
	 */
	Onyx onyx = null;
	
	/**
	 * Base file names. Case groups, cases and case relations are joined to the training directory;
	 * the rest are joined to the KB directory.
	 */
	static String annotatorFile = "annotators";
	static String caseGroupFile = "casegroups";
	static String cuiPhraseFile = "cuiphrases";
	static String tuiInfoFile = "tuiInfo";
	static String umlsSemanticRelationFile = "umlsSemanticRelations";
	static String dictionaryFile = "dictionary";
	static String documentsFile = "documents";
	/**
	 * Folder under the KB directory that holds one subfolder per domain; writeDocuments saves
	 * document text there.
	 */
	public static String documentsFolder = "documentsFolder";
	static String domainFile = "domains";
	static String grammarFile = "grammar";
	static String ontologyFile = "ontology";
	/**
	 * Each subdirectory of this folder is one ontology and holds a file named by ontologyFile.
	 */
	static String ontologyDirectory = "ontologies";
	static String umlsOntologyFile = "umls_ontology";
	static String caseFile = "cases";
	static String networkFile = "networks";
	static String nodeFile = "nodes";
	static String stateFile = "states";
	static String caseRelationFile = "caserelations";

	/**
	 * Static, so every FileIO instance shares one counter per class. Keys are first mapped through
	 * getHighestIDClass.
	 */
	static Hashtable<Class, Integer> highestIDHash = new Hashtable<Class, Integer> ();

	public FileIO (Onyx onyx) {
		this.onyx = onyx;
	}

	/**
	 * Builds KBDirectory/training/<annotator>/<domain>, creating each missing level. mkdir makes
	 * only the last level of its path, so the training folder itself must already exist. The
	 * current annotator and domain must be set, since their names are read.
	 */
	String getTrainingDirectoryName () {
		String dname = FUtils.getFileName(onyx.KBDirectory, "training", onyx.getAnnotator().getName());
		
		File f = new File(dname);
		if (!f.exists())
			f.mkdir();
		
		dname = dname + File.separator + onyx.getDomain().getName();
		f = new File(dname);
		if (!f.exists())
			f.mkdir();
		return dname;
	}
	
	/**
	 * Folds every BNState subclass into BNState.class, so all state kinds draw from one ID
	 * sequence; any other class keeps its own counter.
	 */
	static Class getHighestIDClass(Class c) {
		
		if (BNState.class.isAssignableFrom(c))
			return BNState.class;
		
		return c;
	}
	
	/**
	 * Returns 0 when nothing is stored for the class, so the first incrementHighestID gives 1.
	 */
	int getHighestID (Class c) {
		
		c = getHighestIDClass(c);
		
		int highestID = 0;
		Integer stored = highestIDHash.get(c);
		if (stored != null)
			highestID = stored.intValue();
		return highestID;
	}
	
	/**
	 * Only ever raises the stored value, and negative IDs are ignored. With 7 stored, id 5 leaves
	 * 7 and id 9 stores 9.
	 */
	void setHighestID (Class c, int id) {
		c = getHighestIDClass(c);
		
		Integer highestID = getHighestID(c);
		if (id >= 0 && highestID.intValue() < id)
			highestIDHash.put(c, id);
	}
	
	/**
	 * Stores and returns the stored value plus one. After loading IDs up to 12, the next call
	 * returns 13. Writers call this for objects whose ID is still negative.
	 */
	public int incrementHighestID (Class c) {
		
		c = getHighestIDClass(c);
		int highestID = getHighestID(c) + 1;
		
		highestIDHash.put(c, new Integer(highestID));
		return highestID;
	}

	/**
	 * Loads all global knowledge base files
     * @throws Exception 
	 */
	public void loadAllKBFiles () throws Exception {
		// Names are read now but resolved only after the domain and annotator files have filled
		// the registries that findByName searches.
		String annotatorName = onyx.getProperties().getProperty("annotator");
		String domainName = onyx.getProperties().getProperty("domain");



		// The "onyx" ontology is made current before preInitialize and before any file loads.
		Ontology onyxOntology = KnowledgeBase.findOrCreateOntology("onyx");
		KnowledgeBase.setCurrentOntology(onyxOntology);

		KnowledgeBase.preInitialize();
		
		loadDomainFile();
		loadAnnotatorFile();
		// These assignments set the annotator and domain that getTrainingDirectoryName and the
		// case-group filter depend on, so they must precede every training-file load.
		onyx.annotator = Annotator.findByName(annotatorName);
		onyx.domain = Domain.findByName(domainName);

		// Documents must exist before case groups, which resolve their document by ID or by path.
		KnowledgeBase.getDocumentAccess().loadAllDocuments();

		loadCaseGroupFile();
		
		UMLSStructures.getUMLSStructures();
        loadOntologyFiles();
		loadTUIFile();
		loadDictionaryFile();
		loadGrammarFile();
		// Networks, nodes and states must be in place before cases, which look up networks and
		// states by ID. Cases must be in place before relations, which look up their subject and
		// modifier cases.
		loadNetworkFile();
		loadCaseFile();
		loadCaseRelationFile();

		loadCUIFile();
		// Runs after case groups, cases and relations are all loaded.
		BNCaseGroup.storeAllGroupIndexes();
		TypeRelSent.calculateGoodnessAll();
		// Reads patterns from the resource_directory property through the static Onyx.ONYX rather
		// than the onyx field.
		ConTextPattern.readPatterns(Onyx.ONYX.getProperties().getProperty("resource_directory"));
		KnowledgeBase.postInitialize();
	}
	
	/**
	 * Loads file containing information about BNCase's
	 *
	 */
	public void loadCaseFile() {
		
		// When training cases are off, nothing is read and no network is trained.
		if (!onyx.doLoadTrainingCases())
			return;

		String fname = getTrainingDirectoryName() + File.separator + caseFile;
		// Each record is (id networkID groupID stateIDs offset textStart textEnd isRule). Numeric
		// fields come back as Float and are truncated by intValue.
		Object loaded = JLisp.getJLisp().loadFile (fname);

		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				int id = ((Float) subsexp.getFirst()).intValue();
				int netid = ((Float) subsexp.getSecond()).intValue();
				BNLite bnlite = BNLite.findByID(netid);
				
				int groupid = ((Float) subsexp.getThird()).intValue();
				BNCaseGroup group = BNCaseGroup.findByID(groupid);
				
				String statestr = subsexp.getFourth().toString();
				// The state string is resolved against the network just found, so the network's
				// states must already be loaded.
				Vector states = BNState.gatherStatesFromIDString(bnlite, statestr);
				
				int offset = ((Float) subsexp.getFifth()).intValue();
				int textStart = ((Float) subsexp.getSixth()).intValue();
				int textEnd = ((Float) subsexp.getSeventh()).intValue();
				
				String ruleStr = subsexp.getEighth().toString();
				
				// Boolean.valueOf yields true only for "true" in any letter case; any other text
				// gives false.
				boolean isRule = Boolean.valueOf(ruleStr).booleanValue();
                // A record whose network, group or states cannot be resolved is skipped without
                // notice and does not raise the highest ID.
                if (group != null && bnlite != null && states != null) {

                    // class constructor sets all of the proper registrations
                    new BNCase(bnlite, id, group, states, offset, textStart, textEnd, isRule);
                    setHighestID(BNCase.class, id);
                }

			}
		}
		// Training runs once, after every case is registered, and covers every network even if the
		// case file did not load.
		for (BNLite bnlite : BNLite.allBNLites) {
            if (onyx.doLoadTrainingCases())
			    bnlite.train();
		}

	}

	/**
	 * Loads all networks, nodes, and states
	 *
	 */
	public void loadNetworkFile() throws Exception {
		
		KnowledgeBase.getCurrentOntology();
		
		String fname = onyx.KBDirectory + File.separator + networkFile;
		// Three files load in order: networks, then nodes that name their network ID, then states
		// that name their node ID. Each findByID depends on the previous file.
		Sexp sexp = (Sexp) JLisp.getJLisp().loadFile(fname);
		if (sexp instanceof Sexp) {
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Network record: (id name typeName). The type constant is looked up by name.
				int id = ((Float) subsexp.getFirst()).intValue();
				String name = (String) subsexp.getSecond();
				String typename = (String) subsexp.getThird();
				TypeConstant type = TypeConstant.findByName(typename);
				BNLite bnlite = new BNLite (type);
				bnlite.initializeBNLite(Onyx.ONYX, id, name, onyx.annotator);
				setHighestID(BNLite.class, id);
			}
		}
		fname = onyx.KBDirectory + File.separator + nodeFile;
		Object loaded = JLisp.getJLisp().loadFile (fname);
		if (loaded instanceof Sexp) {
			Sexp sexp2 = (Sexp) loaded;
			Enumeration e = sexp2.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Node record: (id name networkID parentID offset stubSourceID).
				int id = ((Float) subsexp.getFirst()).intValue();
				String name = (String) subsexp.getSecond();
				int netID = ((Float) subsexp.getThird()).intValue();
				int parentID = ((Float) subsexp.getFourth()).intValue();
				int offset = ((Float) subsexp.getFifth()).intValue();
				int stubSourceID = ((Float) subsexp.getSixth()).intValue();
				BNLite bnlite = BNLite.findByID(netID);
				BNNode node = new BNNode ();
				node.initializeBNNode (Onyx.ONYX, id, name, parentID, offset, stubSourceID);
				node.addToBNLite(bnlite);
				setHighestID(BNNode.class, id);
			}
		}
		fname = onyx.KBDirectory + File.separator + stateFile;
		loaded = JLisp.getJLisp().loadFile (fname);
		if (loaded instanceof Sexp) {
			Sexp sexp2 = (Sexp) loaded;
			Enumeration e = sexp2.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// State record: (id name nodeID offset synonyms), with synonyms given as one
				// comma-separated string.
				int id = ((Float) subsexp.getFirst()).intValue();
				String name = (String) subsexp.getSecond();
				int nodeID = ((Float) subsexp.getThird()).intValue();
				int offset = ((Float) subsexp.getFourth()).intValue();
				String synstr = (String) subsexp.getFifth();
				// A synonym field starting with '*' means no synonyms, so null is passed on to
				// stringList.
				if (synstr != null && synstr.charAt(0) == '*')
					synstr = null;
				Vector<String> synonyms = StrUtils.stringList(synstr, ',');
				BNNode node = BNNode.findByID(nodeID);
				new BNState (node, id, name, offset, synonyms);
				setHighestID(BNState.class, id);
			}
		}
		// initialize node states and nodes before the stubs are linked
        	for (BNLite bnlite : BNLite.allBNLites) {
        		for (BNNode node : bnlite.getNodes()) {
        			node.initializeStates();
        		}
            bnlite.initializeNodes();
        	}
        	BNNode.linkStubs(BNNode.allNodes);
		// One-to-one correspondences are computed last, once every state and stub link exists.
		BNState.determineOneToOneCorrespondences();	
	}

	/**
	 * Loads the file that holds the BNCaseRelationship information
     * @throws Exception 
	 */
	public void loadCaseRelationFile() throws Exception {
		
		// As with cases, nothing is read when training cases are off.
		if (!onyx.doLoadTrainingCases())
			return;

		String fname = getTrainingDirectoryName() + File.separator + caseRelationFile;
		Object loaded = JLisp.getJLisp().loadFile (fname);

		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Record: (id subjectCaseID modifierCaseID caseGroupID typeRelationString).
				int id = ((Float) subsexp.getFirst()).intValue();
				
				int subjectID = ((Float) subsexp.getSecond()).intValue();
				int modifierID = ((Float) subsexp.getThird()).intValue();
				
				int caseGroupID = ((Float) subsexp.getFourth()).intValue();
				String typerelstr = (String) subsexp.getFifth();
				
				Vector parts = BNCaseRelation.unpackTypeRelationString (typerelstr);
				
				// The unpacked string must yield at least three parts, which name the TypeRelSent
				// to look up.
				TypeRelSent typerelsent = TypeRelSent.getSentence((String)parts.elementAt(0), (String) parts.elementAt(1), (String) parts.elementAt(2));
				
				BNCase subjectcase = BNCase.findCase(subjectID);
				BNCase modifiercase = BNCase.findCase(modifierID);
				
				BNCaseGroup group = BNCaseGroup.findByID(caseGroupID);
                // Only the group and the sentence must resolve. A subject or modifier case that is
                // not found is still passed on, as whatever findCase returned.
                if (group != null && typerelsent != null) {

                    // class constructor or superclass appropriately registers the caserelation
                    // do not create relations without a casegroup or with a bad relationship
                    new BNCaseRelation(id, group, typerelsent, subjectcase, modifiercase);
                    setHighestID(BNCaseRelation.class, id);
                }
			}
		}
	}

	/**
	 * Loads the file containing the annotators
	 *
	 */
	public void loadAnnotatorFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + annotatorFile;
		Object loaded = JLisp.getJLisp().loadFile(fname);
		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Record: (id name). The name is taken with toString, so a symbol works as well as
				// a string.
				int id = ((Float) subsexp.getFirst()).intValue();
				String name = subsexp.getSecond().toString();
				new Annotator (id, name);
				setHighestID(Annotator.class, id);
			}
		}
		// Runs after every annotator is registered; mplusAnnotator receives whatever findByName
		// returns for "M+".
		Annotator.mplusAnnotator = Annotator.findByName("M+");
	}

	/**
	 * Loads the file containing BNCaseGroup information
     * @throws Exception 
	 */
	public void loadCaseGroupFile() throws Exception {

		if (!onyx.doLoadTrainingCases())
			return;

		// A specific annotator limits loading to its own groups. An "all" annotator, or none at
		// all, leaves the filter null, so every group loads.
		Annotator annotator = onyx.annotator;
        // a null annotator loads the case groups of every annotator
		if (onyx.annotator != null && onyx.annotator.isAll())
			annotator = null;
		
		String fname = getTrainingDirectoryName() + File.separator + caseGroupFile;
		Object loaded = JLisp.getJLisp().loadFile(fname);
		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				int id = ((Float) subsexp.getFirst()).intValue();
				// Record: (id annotatorID document textStart textEnd comment). The document field
				// is either a numeric ID or a path string.
				int annotatorID = ((Float) subsexp.getSecond()).intValue();

				Object documentObject = subsexp.getThird();

				int textStart = ((Float) subsexp.getFourth()).intValue();
				int textEnd = ((Float) subsexp.getFifth()).intValue();
				String comment = null;
				// The variable is reused for the comment; the outer list is already held in sexp.
				// A comment counts only when it is a String.
				loaded = subsexp.getSixth();
				if (loaded instanceof String)
					comment = loaded.toString();
				
				// Records for other annotators are skipped before any lookup, so they neither
				// create groups nor raise the highest ID.
				if (annotator != null && annotator.getId() != annotatorID)
					continue;
				
				Annotator ann = Annotator.findByID(annotatorID);
				
				Document document = null;
				// A numeric field finds the document by ID. A path takes its domain from the
				// second-to-last component: with '/' as separator, a/docs/radiology/note1 gives
				// domain "radiology".
				if (documentObject instanceof Float) {
					int docID = ((Float) subsexp.getThird()).intValue();
					document = KnowledgeBase.getDocumentAccess().findByID(docID);
				} else if (documentObject instanceof String) {
					String path = (String) subsexp.getThird();
					Vector<String> parts = StrUtils.stringList(path, File.separatorChar);
					String domainName = parts.elementAt(parts.size() - 2);
					Domain domain = Domain.findByName(domainName);
					document = KnowledgeBase.getDocumentAccess().findByPath(path, domain);
				}
                // A group whose document or annotator cannot be found is reported on the console
                // and skipped.
                if (ann != null && document != null) {
                    new BNCaseGroup(id, ann, document, textStart, textEnd, comment);
                    setHighestID(BNCaseGroup.class, id);

                } else {
                    System.out.println("Unable to find document or annotator for CaseGroup: " +id);
                }
			}
			// Sorting runs once, after all groups are created, and only when the file parsed.
			Collections.sort(BNCaseGroup.allCaseGroups, new BNCaseGroup.BNCaseGroupSorter ());
		}
	}

	/**
	 * Loads the file which contains domain information
     * @throws Exception 
	 */
	public void loadDomainFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + domainFile;
		Object loaded = JLisp.getJLisp().loadFile (fname);
		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Record: (id name). Domains must load before annotators are resolved and before
				// any lookup by domain name or ID.
				int id = ((Float) subsexp.getFirst()).intValue();
				String name = subsexp.getSecond().toString();
				Domain.create (id, name);
				setHighestID(Domain.class, id);
			}
		}
	}

	/**
	 * Loads ontology file
     * @throws Exception 
	 */

	public void loadOntologyFiles() throws Exception {
	    String sourcedirname = onyx.KBDirectory + File.separator + ontologyDirectory;
	    File sourcedir = new File(sourcedirname);
	    // A subdirectory named "umls" is parsed by the UMLS ontology reader and every other one by
	    // the general reader. A null subdirectory list loads nothing.
	    Vector<File> subdirs = FUtils.getSubdirectories(sourcedir);
		if (subdirs != null) {
            for (File subdir : subdirs) {
                String ofilename = subdir.getAbsolutePath() + File.separator + ontologyFile;
                String ostr = FUtils.readFile(ofilename);
                if ("umls".equals(subdir.getName())) {
                    UMLSOntology.createFromLisp_2(ostr);
                }
                else {
                    Ontology.createFromLisp(ostr);
                }
            }
        }
    }
	/**
	 * Loads file which contains semantic type information about
	 * UMLS concepts
     * @throws Exception 
	 */
	public void loadTUIFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + tuiInfoFile;
		Object loaded = JLisp.getJLisp().loadFile(fname);
		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Record: (tui name). Each entry is registered with the fixed values "STY" and
				// "NODESC".
				String tui = subsexp.getFirst().toString();
				String name = subsexp.getSecond().toString();
				new UMLSTypeInfo ("STY",tui, name, "NODESC");
			}
		}
	}

	/**
	 * Loads CUI phrase structures. It runs after the dictionary and domain files because it
	 * resolves words through Lexicon.currentLexicon and domains by ID.
	 */
	public void loadCUIFile () throws Exception {
		
		String fname = onyx.KBDirectory + File.separator + cuiPhraseFile;
		Object loaded = JLisp.getJLisp().loadFile(fname);
		if (loaded instanceof Sexp) {
			Sexp sexp = (Sexp) loaded;
			System.out.println("Loading CUIs...");
			int count = 0;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				count++;

				Sexp subsexp = (Sexp) e.nextElement();
				String wstr = subsexp.getFirst().toString();
				// The first field is a comma-separated list of word strings, resolved to Word
				// objects through the lexicon.
				Vector<String> wstrings = StrUtils.stringList(wstr, ',');
				Vector<Word> words = Lexicon.currentLexicon.getWords(wstrings);
				// The domain ID is parsed from its text form and truncated, so "3.0" gives 3.
				int domainID = (int) Float.parseFloat(subsexp.getSecond().toString());
				Domain domain = Domain.findByID(domainID);
				String cui = subsexp.getThird().toString();
				String tui = subsexp.getFourth().toString();
				Object ostr = subsexp.getFifth();
				Ontology ontology = null;
				// The fifth field names an ontology only when it is a String; it is found or
				// created by that name, and otherwise left null.
				if (ostr instanceof String)
					ontology = KnowledgeBase.findOrCreateOntology(ostr.toString());
				
				CUIStructure cs = new CUIStructure (UMLSStructures.getUMLSStructures(), words, domain, cui, tui, ontology);
				cs.storedInDB = true;
			}
			System.out.println("\t...Finished loading CUIs, count=" + count);
		}
	}

	public void loadGrammarFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + grammarFile;
		// Reads the whole grammar file as text and replaces kb.grammar with a new Grammar built
		// from it.
		String text = FUtils.readFile(fname);
		
		onyx.kb.grammar = new Grammar(text);
	}

	/**
	 * Loads the dictionary file
     * @throws Exception 
	 */
	public void loadDictionaryFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + dictionaryFile;
		Object loaded = JLisp.getJLisp().loadFile(fname);
		if (loaded instanceof Sexp) {
			// A fresh lexicon replaces the old one only when the file parses; otherwise kb.lexicon
			// is left unchanged.
			onyx.kb.lexicon = new Lexicon ();
			Sexp sexp = (Sexp) loaded;
			Enumeration e = sexp.elements();
			while (e.hasMoreElements()) {
				Sexp subsexp = (Sexp) e.nextElement();
				// Record: (word base partsOfSpeech variants), all lowercased. Parts of speech and
				// variants are comma-separated.
				String str = subsexp.getFirst().toString().toLowerCase();
				String base = subsexp.getSecond().toString().toLowerCase();
				String pstr = subsexp.getThird().toString().toLowerCase();
				String vstr = subsexp.getFourth().toString().toLowerCase();
				Vector<String> partsOfSpeech = StrUtils.stringList(pstr, ',');
				Vector<String> variants = StrUtils.stringList(vstr, ',');
				new Word (onyx.kb.lexicon, str, base, partsOfSpeech, null, null, null, variants);
			}
			
			// Runs as a second pass because a base form may appear later in the file than its
			// variants. A base that is not found leaves word.base null and is not linked.
			Enumeration wordEnum = onyx.kb.lexicon.wordHash.elements();
			while (wordEnum.hasMoreElements()) {
				Word word = (Word) wordEnum.nextElement();
				if (word.baseString != null) {
					word.base = onyx.kb.lexicon.getWord(word.baseString);
					if (word.base != null)
						word.base.wordVariants = VUtils.add(word.base.wordVariants, word);
				}
			}

		}
	}

	/**
	 * Writes all appropriate knowledge base global files
     * @throws Exception 
	 */
	public void writeAllKBFiles ()  throws Exception {
		
		// If the KB directory is missing, a dialog is shown and nothing is written.
		File f = new File(onyx.KBDirectory);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(new JFrame(), onyx.KBDirectory + ": No such directory");
			return;
		}
		writeAnnotatorFile();
		writeCUIFile();
		writeDictionaryFile();
		writeDocuments();
		writeDomainFile();
		writeOntologyFiles();
		// Networks and case groups are written before cases and relations, so new objects get IDs
		// before records that name those IDs are produced.
		writeNetworkFile();
		writeCaseGroupFile();
		writeCaseFile();
		writeCaseRelationFile();
		writeTUIFile();
		writeGrammarFile();
	}
	
	/**
	 * Writes only the training files: case groups, cases and case relations, in that order, after
	 * the same directory check.
	 */
	public void writeConceptModelFiles ()  throws Exception {
		
		File f = new File(onyx.KBDirectory);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(new JFrame(), onyx.KBDirectory + ": No such directory");
			return;
		}
		writeCaseGroupFile();
		writeCaseFile();
		writeCaseRelationFile();
	}

	/**
	 * Writes BNLite, BNNodes, and BNStates to disk
     * @throws Exception 
	 */
	public void writeNetworkFile () throws Exception {
		StringBuffer netsb = new StringBuffer ();
		StringBuffer nodesb = new StringBuffer ();
		StringBuffer statesb = new StringBuffer ();
		String netfilename = onyx.KBDirectory + File.separator + networkFile;
		String nodefilename = onyx.KBDirectory + File.separator + nodeFile;
		String statefilename = onyx.KBDirectory + File.separator + stateFile;
		// Each file is written as a quoted list: "'(", one toLispString per line, then ")".
		netsb.append ("'(\n");
		nodesb.append ("'(\n");
		statesb.append ("'(\n");
		for (BNLite bnlite : BNLite.allBNLites) {

            // assign ids to objects that don't have one yet
			if (bnlite.getId() < 0) {
				bnlite.setId(incrementHighestID(bnlite.getClass()));
            }
			netsb.append (bnlite.toLispString() + "\n");			
			for (BNNode node : bnlite.getNodes()) {
				if (node.getId() < 0) {
					node.setId(incrementHighestID(node.getClass()));
				}
				nodesb.append (node.toLispString() + "\n");
				for (BNState state : node.getStates()) {
					if (state.getId() < 0) {
						state.setId(incrementHighestID(state.getClass()));
					}
					statesb.append (state.toLispString() + "\n");
				}
			}
		}
		netsb.append (")\n");
		nodesb.append (")\n");
		statesb.append (")\n");
		
		// All three buffers are complete before any file is written.
		FUtils.writeFile(netfilename, netsb.toString());
		FUtils.writeFile(nodefilename, nodesb.toString());
		FUtils.writeFile(statefilename, statesb.toString());
	}

	/**
	 * Writes BNCases to disk
     * @throws Exception 
	 */
	public void writeCaseFile () throws Exception {
		StringBuffer casesb = new StringBuffer ();
		String casefilename = getTrainingDirectoryName() + File.separator + caseFile;
		casesb.append ("'(\n");
		for (BNLite bnlite : BNLite.allBNLites) {
			for (BNCase bncase : bnlite.getCases()) {
				
				// Invalid cases and cases marked for deletion are dropped from the file and get no
				// ID.
				if (!bncase.isValid() || bncase.isMarkedForDeletion())
					continue;
				if (bncase.getId() < 0) {
					bncase.setId(incrementHighestID(bncase.getClass()));
				}
				casesb.append (bncase.toLispString() + "\n");
			}
		}
		casesb.append (")\n");
		FUtils.writeFile(casefilename, casesb.toString());
	}


	/**
	 * Writes all ontologies to disk
     * @throws Exception 
	 */

	public void writeOntologyFiles() throws Exception {
	    for (Ontology ontology : KnowledgeBase.getOntologies()) {
	        // Writes KBDirectory/ontologies/<name>/ontology, the layout that loadOntologyFiles
	        // reads.
	        String fname = FUtils.getFileName(onyx.KBDirectory, ontologyDirectory, ontology.getName(), ontologyFile);
            String str = ontology.toLispString();
            FUtils.writeFile(fname, str);
        }
    }

	/**
	 * Writes the grammar to disk
     * @throws Exception 
	 */
	public void writeGrammarFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + grammarFile;
		// Uses the static Onyx.ONYX kb rather than the onyx field.
		String str = Onyx.ONYX.kb.getGrammar().toLispString();
		FUtils.writeFile(fname, str);
	}

	/**
	 * Writes Documents to disk
	 *
	 */
	public void writeDocuments () throws Exception {
		// Documents without text are skipped entirely.
		for (Document document : KnowledgeBase.getDocumentAccess().getAllDocuments()) {
			// A document is written under the documents folder of its domain, where loading finds
			// it, else to its own path when it has one. A document with neither is not written.
			if (document.getText() != null) {
				String filepath = null;
				if (document.getDomain() != null) {
					filepath = FUtils.getFileName(onyx.KBDirectory, documentsFolder, document.getDomain().getName(), document.getName());
				}
				else if (document.getFilePath() != null)
					filepath = document.getFilePath();
				if (filepath != null) {
					FUtils.writeFile(filepath, document.getText());
				}
			}
		}
	}

	/**
	 * Writes the dictionary to disk
     * @throws Exception 
	 */
	public void writeDictionaryFile () throws Exception {
		String fname = onyx.KBDirectory + File.separator + dictionaryFile;
		// Writes Lexicon.currentLexicon, not onyx.kb.lexicon.
		String str = Lexicon.currentLexicon.toLispString();
		FUtils.writeFile(fname, str);
	}

	/**
	 * Writes the domain file to disk
     * @throws Exception 
	 */
	public void writeDomainFile () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("'(\n");
		String fname = onyx.KBDirectory + File.separator + domainFile;
		// Every registered domain is written, with none filtered out.
		for (Domain domain : Domain.allDomains) {
			sb.append (domain.toLispString() + "\n");
		}
		sb.append (")\n");
		FUtils.writeFile(fname, sb.toString());
	}


	/**
	 * writes a file that contains known UMLS phrases organized by CUI
     * @throws Exception 
	 */
	public void writeCUIFile () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("'(\n");
		String fname = onyx.KBDirectory + File.separator + cuiPhraseFile;
		UMLSStructures us = UMLSStructures.getUMLSStructures();
		Vector<CUIStructure> cps = us.getAllCUIStructures ();
		if (cps != null) {
			for (CUIStructure cs : cps) {
				// Structures belonging to the onyx ontology are left out of the file. A null list
				// produces an empty quoted list.
				if (cs.isOnyxOntology())
					continue;
				String lstr = cs.toLispString();
				sb.append (lstr + "\n");
			}
		}
		sb.append (")\n");
		FUtils.writeFile(fname, sb.toString());
	}

	/**
	 * Writes the TUI files to disk
     * @throws Exception 
	 */
	public void writeTUIFile ()  throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("'(\n");
		String fname = onyx.KBDirectory + File.separator + tuiInfoFile;
		// Each type info is written by its own toLispString, one per line.
		for (UMLSTypeInfo ti : UMLSTypeInfo.getAllTypeInfos()) {
			sb.append (ti.toLispString() + "\n");
		}
		sb.append (")\n");
		FUtils.writeFile(fname, sb.toString());
	}

	/**
	 * Writes the annotator file to disk
     * @throws Exception 
	 */
	public void writeAnnotatorFile () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("'(\n");
		String fname = onyx.KBDirectory + File.separator + annotatorFile;
		// Every registered annotator is written, in registry order.
		for (Annotator annotator : Annotator.allAnnotators) {
			sb.append (annotator.toLispString() + "\n");
		}
		sb.append (")\n");
		FUtils.writeFile(fname, sb.toString());
	}

	/**
	 * Writes the case group file to disk
     * @throws Exception 
	 */
	public void writeCaseGroupFile () throws Exception {
        String fname = getTrainingDirectoryName() + File.separator + caseGroupFile;

        StringBuffer sb = new StringBuffer ();
        sb.append ("'(\n");
        // Groups are reached only through documents, so a group attached to no document is not
        // written.
        for (Document document : KnowledgeBase.getDocumentAccess().getAllDocuments()) {
            for (BNCaseGroup cg : document.getCaseGroups()) {

                if (!cg.isValid() || cg.isMarkedForDeletion())
                    continue;
				if (cg.getId() < 0) {
					cg.setId(incrementHighestID(cg.getClass()));
				}
                sb.append (cg.toLispString() + "\n");
            }
        }
        // The list closes with "\n)" rather than ")\n"; the reader accepts either.
        sb.append ("\n)");
        FUtils.writeFile(fname, sb.toString());
	}

	/**
	 * Writes the BNCaseRelation information to disk
     * @throws Exception 
	 */
	public void writeCaseRelationFile () throws Exception {
		
		String fname = getTrainingDirectoryName() + File.separator + caseRelationFile;
		
		StringBuffer sb = new StringBuffer ();
		sb.append ("'(\n");
		
		for (Document document : KnowledgeBase.getDocumentAccess().getAllDocuments()) {
			
			for (BNCaseGroup cg : document.getCaseGroups()) {
				
				// Groups that are invalid, marked for deletion or have no sentences contribute no
				// relations.
				if (!cg.isValid() || cg.isMarkedForDeletion() || cg.getSentences() == null)
					continue;
				
				for (RelSent rs : cg.getSentences()) {
					// Every sentence of a case group is expected to be a BNCaseRelation. Relations
					// that are invalid or marked for deletion are skipped before IDs are assigned.
					BNCaseRelation cr = (BNCaseRelation) rs;
					if (!cr.isValid() || cr.isMarkedForDeletion())
						continue;
					if (cr.getId() < 0) {
						cr.setId(incrementHighestID(cr.getClass()));
					}
					sb.append (cr.toLispString() + "\n");
				}
			}
		}
		
		sb.append ("\n)");
		
		FUtils.writeFile(fname, sb.toString());
	}
}
