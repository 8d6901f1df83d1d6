/*
 * Parses one sentence into phrases and interpretations and holds every table the parse needs. A
 * constructor fixes the word tokens and calls initializeSentence. That step lower-cases the text
 * of every token span and attaches its classifier states. It then builds StringDefs for spans the
 * grammar names and for every single token, indexed by start token. doParse seeds phrases from
 * multi-word states, optional index-finder concepts, inflection runs, tooth-number runs and the
 * remaining StringDefs. It then expands phraseProcessList best-first and picks the best
 * whole-sentence phrase, or pieces one together from non-overlapping interpreted phrases.
 * addInterpretation afterwards writes the chosen interpretation into a KB; the static currentParse
 * exposes the running parse.
 */
package onyx.parser.parse.sentence;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.UserObject;
import onyx.asl.expression.term.Variable;
import onyx.asl.ontology.TypeConstant;
import onyx.document.document.Document;
import onyx.document.document.Header;
import onyx.document.document.Sentence;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.Classifier;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.ClassifierTemplate;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.function.classifier.conceptmodel.ParseInterpretation;
import onyx.function.classifier.umls.CUIClassifier;
import onyx.function.classifier.umls.CUIStructureWrapper;
import onyx.function.classifier.umls.CUITemplate;
import onyx.function.classifier.umls.CUITree;
import onyx.function.classifier.umls.UMLSStructures;
import onyx.parser.conText.ConTextPattern;
import onyx.parser.conText.ConTextPatternWrapper;
import onyx.parser.grammar.Grammar;
import onyx.parser.grammar.GrammarLinkInstance;
import onyx.parser.grammar.GrammarRule;
import onyx.parser.grammar.GrammarRuleComponent;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * this class encapsulates the interface of the parser to external modules
 * for a particular parse. It stores information about the text being parsed, and
 * the parse itself.
 * */

public class Parse {

	/**
	 * Only word tokens are kept; every start, end and index int in this class is a position in
	 * this vector, not a character offset.
	 */
	public Vector<Token> wordTokens = null;
	public Sentence sentenceObject = null;
	public String sentence = null;
	public Phrase sentencePhrase = null;
	/**
	 * Phrases that cover the whole sentence range. selectBestSentence sorts it in place, and
	 * doPiecedParse appends to it.
	 */
	public Vector sentencePhrases = null;
	public boolean doInterpret = true;
	/**
	 * Reloaded from the prohibitNonCotrainedConcepts property at the start of each doParse, so
	 * setting it beforehand has no lasting effect.
	 */
	boolean prohibitNonCotrainedConcepts = false;
	
	public boolean doParseDebug = false;
	public boolean isGrammatical = false;
	/**
	 * Number of word tokens, set in gatherWrappedStates; it bounds every index loop and the slot
	 * vectors.
	 */
	public int length = 0;
	/**
	 * parseRangeStart and parseRangeEnd are inclusive token indexes, set to 0 and length-1 in
	 * initializeSentence; a three-token sentence gives 0 to 2.
	 */
	public int parseRangeStart = 0;
	public int parseRangeEnd = 0;
	
	/**
	 * Maps a "start:end" key of inclusive token indexes to the lower-cased text of that span;
	 * gatherStringDefs splits these keys on ':' to recover the ints.
	 */
	public Hashtable stringHash = new Hashtable();

	/**
	 * Keys are interpretations or terms, and values are the phrases that cover them. Some readers
	 * skip keys that are not ParseInterpretation, so both kinds share this table.
	 */
	public Hashtable<Object,Vector<Phrase>> interpCoveringPhraseHash = new Hashtable<Object,Vector<Phrase>>();
	
	/**
	 * All StringDefs of the sentence, sorted by StringDef.Sorter once gatherStringDefs has created
	 * them.
	 */
	public Vector<StringDef> stringDefs = new Vector<StringDef>(0);

	/**
	 * Same key form as stringHash; the value is the vector of ClassifierStateWrappers found for
	 * that span.
	 */
	public Hashtable wrappedStateHash = null;
	public Vector wrappedStates = null;
	/**
	 * One slot per start token holding only StringDefs that have classifier states; the linear
	 * search extends interpretations through these slots.
	 */
	public Vector definedStringDefs = new Vector(0);
	/**
	 * One slot per start token holding every StringDef that starts there, each slot sorted by
	 * IndexLengthSorter. Several gatherers only look at the first element of a slot.
	 */
	public Vector<Vector> indexedStringDefs = new Vector<Vector>(0);
	int[] nextLegalDefinedIndex = null;
	int[] previousLegalDefinedIndex = null;
	boolean[] isClosedSet = null;
	Vector caseGroupStringDefs = null;

	/** a vector of all multi-word ClassifierStates in the parse, so that the parser can try them first. */
	Vector multiWordStates = null;
	/**
	 * The agenda that expandPhrases drains, best phrase first.
	 */
	Vector phraseProcessList = new Vector(0);
	
	/**
	 * Every phrase of the parse; the position-based covering lookups and
	 * gatherGrammarRulesCoveringWord scan it.
	 */
	public Vector<Phrase> allPhrases = new Vector(0);
	/**
	 * Created in initializeSentence, after the StringDefs exist.
	 */
	public Chart chart = null;
	
	/**
	 * Set at the start of doParse; printStats reports elapsed time from it.
	 */
	long startTime = 0;
	
	boolean doDebug = false;	
	Vector binaryStringDefLinks = null;
	boolean containsCoveringPhrases = false;
	/**
	 * Phrases built for StringDefs of type "string", collected by processStringDef.
	 */
	Vector stringPhrases = null;
	
	public Vector nonBreakingPositions = null;
	
	public Vector rejectedPhrases = null;
	
	int interpIteration = 0;
	
	 Domain domain = null;

	 /**
	  * Grammar and lexicon default to the shared KnowledgeBase ones; constructors replace them
	  * only when given a non-null argument.
	  */
	 public Grammar grammar = KnowledgeBase.KB.grammar;
	 public Lexicon lexicon = KnowledgeBase.KB.lexicon;
	
	
	public int[] commaPositions = new int[]{-1,-1,-1,-1,-1,-1,-1,-1};
	
	int commaPositionIndex = 0;
	
	/** this classifier is used for "free-floating" concept interpretation. It is
	 * BNLite.staticBNLite by default, and a CUIClassifier when UMLS interpretation is enabled.*/ 
	public Classifier classifier = BNLite.staticBNLite; 
	
	/**
	 * Filled span by span in gatherWrappedStates; while it stays null, no ConText features or
	 * negation checks apply.
	 */
	Vector<ConTextPatternWrapper> conTextPatternWrappers = null;
	
	/** set to true to have the parser expand phrases without sorting them and without
	 *	a cap on the number of expansions.*/
	public static boolean doExhaustiveParse = false;
	
	/** the parse currently running doParse(), or null when no parse is running.*/
	public static Parse currentParse = null;
	
	/**
	 * Switched off when the index finder does interpretation; gatherWrappedStates then asks the
	 * classifier for no span states.
	 */
	boolean useClassifierStates = true;
	

	/**
	 * Performs no initialization: wordTokens, chart and the string tables stay unset until set by
	 * hand.
	 */
	public Parse() {
	}
	
	/**
	 * The sentence text is rebuilt from the word tokens, and sentenceObject stays null until
	 * doParse creates one.
	 */
	public Parse(Domain domain, Vector<Token> tokens, Lexicon lexicon, Grammar grammar) {
		this.domain = domain;
		if (lexicon != null) {
			this.lexicon = lexicon;
		}
		if (grammar != null) {
			this.grammar = grammar;
		}
		this.wordTokens = Token.gatherWordTokens(tokens);
		this.sentence = Token.stringListConcat(wordTokens);
		initializeSentence();
	}
	
	public Parse(Domain domain, Vector<Token> tokens) {
		this.domain = domain;
		this.wordTokens = Token.gatherWordTokens(tokens);
		this.sentence = Token.stringListConcat(wordTokens);
		initializeSentence();
	}
	
	/**
	 * sentenceObject is the given Sentence, so its header and document are kept.
	 */
	public Parse(Sentence sentence, Lexicon lexicon, Grammar grammar) {
		// The Sentence must have a header with a document, because the domain is read from it.
		setSentenceObject(sentence);
		this.sentence = sentence.text;
		this.domain = sentence.header.document.getDomain();
		if (lexicon != null) {
			this.lexicon = lexicon;
		}
		if (grammar != null) {
			this.grammar = grammar;
		}
		this.wordTokens = Token.gatherWordTokens(sentence.tokens);
		initializeSentence();
	}
	
	public Parse(Sentence sentence) {
		setSentenceObject(sentence);
		this.sentence = sentence.text;
		this.domain = sentence.header.document.getDomain();
		this.wordTokens = Token.gatherWordTokens(sentence.getTokens());
		initializeSentence();
	}
	
	/**
	 * A null domain falls back to Onyx's domain. A throwaway Document is built around the text
	 * only to tokenize it.
	 */
	public Parse(Domain domain, String sentence, Lexicon lexicon, Grammar grammar) {
		this.sentence = sentence;
		if (domain == null) {
			domain = Onyx.ONYX.getDomain();
		}
		this.domain = domain;
		if (lexicon != null) {
			this.lexicon = lexicon;
		}
		if (grammar != null) {
			this.grammar = grammar;
		}
		Document doc = new Document(null,domain,this.sentence);
		this.wordTokens = Token.gatherWordTokens(doc.getTokens());
		initializeSentence();
	}
	
	public Parse(Domain domain, String sentence) {
		this(domain,sentence,null,null);
	}
	

	/**
	 * Sets doInterpret for this one parse, then resets it to true so later calls interpret by
	 * default.
	 */
	public void doParse(boolean doInterpret) {
		this.doInterpret = doInterpret;
		doParse();
		this.doInterpret = true;
	}

	public void doParse() {
		// Published so other code can reach the running parse; cleared again at the end of the
		// method.
		Parse.currentParse = this;
		GrammarLinkInstance.grammarLinkInstanceCount = 0;
		String pnctc = Onyx.ONYX.getProperties().getProperty("prohibitNonCotrainedConcepts");
		setProhibitNonCotrainedConcepts("true".equals(pnctc));
		// Parses built from text or tokens get a Sentence here, so addInterpretation and the
		// section features have one to refer to.
		if (sentenceObject == null) {
			sentenceObject = new Sentence(sentence);
			sentenceObject.setTokens(getWordTokens());
		}
		if (wordTokens == null) {
			return;
		}
		
		// Tree counters and class signatures are reset before any phrase is built, so numbering
		// and signatures start fresh for this sentence.
		removeParseRelatedSignatures();
		
		ClassifierTree.classifierTreeCount = 0;
		ClassifierTree.initialize();
		
		startTime = System.currentTimeMillis();
		// Order matters here. Multi-word, index-finder and tooth-location phrases lock the
		// StringDefs they cover. processStringDef skips locked StringDefs, so these spans are not
		// parsed again word by word.
		gatherMultiWordStatePhrases();
		if (Onyx.useIndexfinderForInterpretation()) {
			gatherIndexFinderPhrases();
		}
		
		gatherProgrammaticPhrases();
		
		
		gatherRemainingPhrases();
		
		expandPhrases();
		selectBestSentence();
		
		// With no phrase covering the whole sentence, the parse is marked ungrammatical and the
		// best non-overlapping interpreted phrases are joined instead.
		if (sentencePhrase == null) {
			this.isGrammatical = false;
			doPiecedParse();
		}
		else {
			isGrammatical = true;			
				
		}
		// Only the chosen sentence phrase's interpretation is reinstantiated, whether it came from
		// the grammar or from the pieced fallback.
		if (sentencePhrase != null && sentencePhrase.hasInterpretation()) {
			sentencePhrase.getInterpretation().reinstantiateWithStubs();
		}
		currentParse = null;
	}
	
	/**
	 * Skips grammar expansion entirely: it builds phrases by linking adjacent StringDefs that have
	 * states. BNTree.allTreesAreValid is held true only while those phrases are built.
	 */
	public void doParseWithoutGrammar() {
		removeParseRelatedSignatures();
		
		BNTree.initialize();
		BNTree.allTreesAreValid = true;
		gatherLinearInterpretedPhrases();
		selectBestSentence();
		if (sentencePhrase == null) {
			doPiecedParse();			
		}
		BNTree.allTreesAreValid = false;
	}
	
	/**
	 * Resets the tree counter and drops the Signature entries kept for the four classes whose
	 * instances a parse creates. doParse and doParseWithoutGrammar both call it first.
	 */
	public static void removeParseRelatedSignatures() {
		int x = 1;
		int y = 1;
		if (x != y) {
			return;
		}	
		ClassifierTree.classifierTreeCount = 0;	
		Signature.removeClassSignatures(ClassifierTree.class);	
		Signature.removeClassSignatures(ClassifierTemplate.class);
		Signature.removeClassSignatures(RelSent.class);
		Signature.removeClassSignatures(GraphEdge.class);	
	}
	
	/**
	 * Does nothing without an interpretation. Each tree's terms get fresh UserObjects in a
	 * per-tree map, and condition and report templates are tied to the sentence and document.
	 * Conditions also get ConText, section and is_condition facts. Relations between two object
	 * constants are then copied onto their UserObjects. The current document must be set first,
	 * because addOrderedCondition reads it back.
	 */
	public void addInterpretation(KB kb, Vector conditions) {
		if (hasInterpretation()) {
			ParseInterpretation interp = getInterpretation();
			RelSent rs = null;
			KnowledgeBase.getDocumentAccess().setCurrentDocument(this.sentenceObject.header.document);
			Enumeration te = interp.trees.elements();
			while (te.hasMoreElements()) {
				ClassifierTree tree = (ClassifierTree) te.nextElement();
				// The map is rebuilt for each tree, so a relation can only be copied between
				// UserObjects created for the same tree.
				Hashtable hash = new Hashtable();
				Enumeration bne = tree.allTerms.elements();
				while (bne.hasMoreElements()) {
					Term term = (Term) bne.nextElement();
					UserObject uo = new UserObject(term);
					hash.put(term, uo);
					if (term instanceof BNTemplate) {
						BNTemplate template = (BNTemplate) term;
						if (template.getType().isCondition() || template.getType().isReport()) {
							rs = new RelSent("sentence_of",uo,sentenceObject);
							kb.initializeAndAddForm(rs);
							rs = new RelSent("document_contains",sentenceObject.header.document,uo);
							kb.initializeAndAddForm(rs);
						}
						if (template.getType().isCondition()) {
							addConTextFeatures(kb, uo);
							addSectionFeatures(kb, uo);
							KnowledgeBase.getDocumentAccess().getCurrentDocument().addOrderedCondition(uo);
							rs = new RelSent("is_condition",uo);
							kb.initializeAndAddForm(rs);
							conditions = VUtils.addIfNot(conditions, uo);
						}
					}
				}
				if (tree.getSentences() != null) {
					Enumeration se = tree.getSentences().elements();
					while (se.hasMoreElements()) {
						rs = (RelSent) se.nextElement();
						// Relation names are lower-cased before the copy is asserted.
						String rname = rs.getRelation().getName();
						if (rname != null) {
							rname = rname.toLowerCase();
						}
						if ((rs.getSubject() instanceof ObjConstant) && (rs.getModifier() instanceof ObjConstant)) {
							// add a copy of the relation between the corresponding user objects
							UserObject suo = (UserObject) hash.get(rs.getSubject());
							UserObject muo = (UserObject) hash.get(rs.getModifier());
							rs = new RelSent(rname,suo,muo);
							kb.initializeAndAddForm(rs);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looks up covering phrases by the term the UserObject wraps and asserts one unary relation
	 * per ConText pattern, named by the pattern's value.
	 */
	void addConTextFeatures(KB kb, UserObject uo) {
		if (conTextPatternWrappers != null) {
			Vector<Phrase> phrases = interpCoveringPhraseHash.get(uo.getObject());
			if (phrases != null) {
				// only the first covering phrase is used
				Phrase phrase = phrases.firstElement(); 
				Vector<ConTextPattern> patterns = phrase.getConTextRelations();
				if (patterns != null) {
					for (ConTextPattern pattern : patterns) {
						RelSent rs = new RelSent(pattern.getValue(),uo);
						kb.initializeAndAddForm(rs);
					}	
				}
			}
		}
	}
	
	/**
	 * Adds a section_character relation to a new "historical" UserObject when the sentence's
	 * header is historical; otherwise it adds nothing.
	 */
	void addSectionFeatures(KB kb, UserObject uo){
		if(this.getSentenceObject() != null && this.getSentenceObject().getHeader()!= null){
			Header header = this.getSentenceObject().getHeader(); 
			if(header.isHistorical()){
				RelSent rs = new RelSent("section_character", uo, new UserObject("historical"));	
					kb.initializeAndAddForm(rs);	  		  
			}
		}
	}
	
	/**
	 * True only for a condition template whose first covering phrase matches a negation pattern in
	 * any ConText wrapper. It is false with no wrappers, a non-condition type or no covering
	 * phrase.
	 */
	public boolean isConTextNegated(ClassifierTemplate template) {
		if (conTextPatternWrappers != null)  {
			if (template.getType().isCondition()) {
				Vector<Phrase> phrases = interpCoveringPhraseHash.get(template);
				if (phrases != null) {
					Phrase phrase = phrases.firstElement();
					for (ConTextPatternWrapper wrapper : conTextPatternWrappers) {
						ConTextPattern pattern = wrapper.getConTextPattern(phrase);
						if (pattern != null && pattern.isNegation()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public boolean hasInterpretation() {
		if (sentencePhrase != null && sentencePhrase.hasInterpretation()) {
			return true;
		}
		return false;
	}
	
	public ParseInterpretation getInterpretation() {
		if (hasInterpretation()) {
			return sentencePhrase.interpretation;
		}
		return null;
	}
	
	public Vector getAllClassifierTrees() {
		if (sentencePhrase != null && sentencePhrase.hasInterpretation()) {
			return sentencePhrase.interpretation.getAllClassifierTrees();
		}
		return null;
	}
	
	/**
	 * Linear scan of all wrapped states; returns the userData of the first wrapper that holds this
	 * state and has userData set, or null.
	 */
	public Object getStateUserObject(ClassifierState state) {
		if (wrappedStates != null) {
			Enumeration e = wrappedStates.elements();
			while (e.hasMoreElements()) {
				ClassifierStateWrapper wrapper = (ClassifierStateWrapper) e.nextElement();
				if (wrapper.states.contains(state) && wrapper.userData != null) {
					return wrapper.userData;
				}
			}
		}
		return null;
	}

	/**
	 * Runs at most once per StringDef and never for a locked one. Each type gets one phrase per
	 * unlocked state wrapper, or one plain phrase when there are no states; types n and adj with
	 * two wrappers give four phrases.
	 */
	private void processStringDef(StringDef sd) {
		Phrase phrase = null;
		if (!sd.locked && !sd.processed) {
			sd.processed = true;
			Enumeration pe = sd.types.elements();
			while (pe.hasMoreElements()) {
				String ptype = (String) pe.nextElement();
				if (sd.states != null) {
					Enumeration se = sd.states.elements();
					while (se.hasMoreElements()) {
						ClassifierStateWrapper wrapper = (ClassifierStateWrapper) se.nextElement();
						if (!wrapper.locked) {
							phrase = new Phrase(this,sd,sd.string,ptype,sd.start,sd.end,VUtils.listify(wrapper),null,null);	
						}
					}
				}
				else {
					phrase = new Phrase(this,sd,ptype,null);
				}
				// For the "string" type, the phrase recorded is the last one created in this pass.
				if ("string".equals(ptype)) {
					stringPhrases = VUtils.add(stringPhrases,phrase);
				}
			}
		}
	}

	void printStats() {
		long nummilliseconds = System.currentTimeMillis() - startTime;
		int pcount = chart.getPhraseCount();
		System.out.println("Milliseconds=" + nummilliseconds +
				",Words=" + length + ",Phrases=" + pcount + ",BNTreeCount=" + 
				ClassifierTree.classifierTreeCount);
	}
	
	/**
	 * Format is <" then the sentence, then the phrase if any, then >. For example, "no fever"
	 * without a phrase prints <"no fever>.
	 */
	public String toString() {
		String str = "<\"" + sentence;
		if (sentencePhrase != null) {
			str += sentencePhrase;
		}
		str += ">";
		return str;
	}

	/**
	 * Leaves sentencePhrase untouched when no sentence phrase exists; otherwise it takes whatever
	 * GoodnessSorter places first.
	 */
	void selectBestSentence() {
		if (sentencePhrases != null) {
			Collections.sort(sentencePhrases,new Expression.GoodnessSorter());
			sentencePhrase = (Phrase) sentencePhrases.firstElement();
		}
	}
	
	/**
	 * Collects the interpretations of all sentence phrases, skipping equal duplicates, and sorts
	 * them by interpretation goodness; returns null when there are none.
	 */
	public Vector gatherDistinctSentenceInterpretations() {
		Phrase sphrase = null;
		Vector interps = null;
		if (sentencePhrases != null) {
			Enumeration e = sentencePhrases.elements();
			while (e.hasMoreElements()) {
				sphrase = (Phrase) e.nextElement();
				if (sphrase.interpretation != null) {
					interps = VUtils.addIfNot(interps,sphrase.interpretation);
				}
			}
		}
		if (interps != null) {
			Collections.sort(interps,new ParseInterpretation.GoodnessSorter());
		}
		return interps;
	}
	
	/**
	 * Best-first agenda loop. Sentence-covering phrases are collected, not expanded, and
	 * collecting more than ten ends the loop. Outside exhaustive mode it stops after 201 pops,
	 * because numsorts counts every pop and is checked before incrementing.
	 */
	void expandPhrases() {
		Phrase phrase = null;
		boolean end = false;
		int lastsize = 0;
		int numsorts = 0;
		
		while (!end && !phraseProcessList.isEmpty()) {
		  if (numsorts > 200 && !doExhaustiveParse)
			  break;
			
			// Re-sorts only when the list grew since the last pop. Removing the head of a sorted
			// list leaves it sorted, so new phrases are the only reason to sort again.
			if (!doExhaustiveParse && phraseProcessList.size() > lastsize) {
				Collections.sort(phraseProcessList,new Expression.GoodnessSorter());
			}
			numsorts++;
			phrase = (Phrase) phraseProcessList.firstElement();
			phraseProcessList.remove(0);
			lastsize = phraseProcessList.size();
			if (phrase.coversParseRange) {
				containsCoveringPhrases = true;
			}
			
			if (phrase.coversSentenceRange) {
				sentencePhrases = VUtils.add(sentencePhrases,phrase);
				if (sentencePhrases.size() > 10) {
					end = true;
								}
			}
			else {
				phrase.expand();
			}
		}
	}
	
	void gatherSimplePhrases() {
	}
	
	/**
	 * Walks the sorted StringDefs; processStringDef skips those already locked by earlier
	 * gathering steps or already processed.
	 */
	void gatherRemainingPhrases() {
		Enumeration e = stringDefs.elements();
		while (e.hasMoreElements()) {
			StringDef sd = (StringDef) e.nextElement();
			processStringDef(sd);
		}
	}
	
	/**
	 * Builds the key by hand, so it only finds entries while getStartEndKey uses the same
	 * start:end form. It returns null for a span never stored.
	 */
	String getString(int start, int end) {
		String key = "" + String.valueOf(start) + ":" + String.valueOf(end);
		String str = (String) stringHash.get(key);
		return str;
	}
	
	public boolean doParseDebug() {
		return doParseDebug;
	}
	
	/**
	 * Order is required: gatherStringDefs reads the tables that gatherWrappedStates fills, and the
	 * chart is made once both exist. The UMLS and index-finder switches must be set before any
	 * span is classified.
	 */
	public void initializeSentence() {
		String dpd = Onyx.ONYX.properties.getProperty("doParseDebug");
		doParseDebug = "true".equals(dpd);
		  
		
		if (Onyx.useUMLSForInterpretation()) {
			classifier = new CUIClassifier();
		}
		
		if (Onyx.useIndexfinderForInterpretation()) {
			useClassifierStates = false;
		} 
	
		gatherWrappedStates();
		gatherStringDefs();
		
		chart = new Chart(this);
		parseRangeStart = 0;
		parseRangeEnd = length - 1;
	}
	
	/**
	 * Rebuilds the span tables from scratch. Token-attached wrappers are stored as single-token
	 * spans. Then every span i..j is lower-cased, scanned for ConText patterns and classified.
	 */
	void gatherWrappedStates() {
		stringHash = null;
		wrappedStateHash = null;
		wrappedStates = null;
		length = 0;
		if (wordTokens != null) {
			length = wordTokens.size();
			stringHash = new Hashtable();
			wrappedStateHash = new Hashtable();
			
			// states attached to the tokens themselves
			Vector<ClassifierStateWrapper> wrappers = Token.getClassifierStateWrappers(wordTokens);
			if (wrappers != null) {
				Iterator li = wrappers.iterator();
				while (li.hasNext()) {
					ClassifierStateWrapper wrapper = (ClassifierStateWrapper) li.next();
					int index = wordTokens.indexOf(wrapper.getFirstToken());
					String key = ClassifierStateWrapper.getStartEndKey(index, index);
					Vector v = VUtils.listify(wrapper);
					wrappedStateHash.put(key,v);
					wrappedStates = VUtils.add(wrappedStates,wrapper);
				}
			}
			
			
			
			// Spans are visited by start, longest first. Three tokens give 0:2, 0:1, 0:0, 1:2,
			// 1:1, 2:2: n(n+1)/2 spans, each classified once.
			for (int i=0;i<wordTokens.size();i++) {
				for (int j=wordTokens.size()-1;j>=i;j--) {
					
					Vector<Token> subTokens = VUtils.subVector(wordTokens,i,j+1);
					Token firstToken = subTokens.firstElement();
					Token lastToken = subTokens.lastElement();
					
					
					String substr = Token.stringListConcat(subTokens);
					
					// substrings are always case-folded
					if (substr != null) {
						substr = substr.toLowerCase();
						String key = ClassifierStateWrapper.getStartEndKey(i, j);
						stringHash.put(key,substr);
						conTextPatternWrappers = VUtils.append(conTextPatternWrappers, ConTextPattern.getPatternWrappers(substr, i, j));
						
						Vector states = null;
						if (useClassifierStates()) {
							states = classifier.getPhraseWrappedStates(domain,substr,i,j,
								firstToken.getStart(), lastToken.getEnd());
						}
						if (states != null) {
							// Classifier states for a span replace any token-attached entry stored
							// under the same key, though both stay in wrappedStates.
							wrappedStateHash.put(key,states);						
							wrappedStates = VUtils.append(wrappedStates,states);						
						}
					}
				}
			}
		}
	}
	
	String getClassifierWrapperStringKey(int start, int end) {
		return "" + String.valueOf(start) + ":" + String.valueOf(end);
	}

	/**
	 * A span gets a StringDef only if the grammar has string components for its text or it is a
	 * single token. Hashtable keys come out in no fixed order, hence the sort at the end.
	 */
	public void gatherStringDefs() {
		if (stringHash == null) {
			return;
		}
		Enumeration e = stringHash.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Vector v = StrUtils.stringList(key,':');
			int start = Integer.parseInt((String) v.elementAt(0));
			int end = Integer.parseInt((String) v.elementAt(1));			
			String substr = (String) stringHash.get(key);
			Vector states = (Vector) wrappedStateHash.get(key);
			Vector gcomps = grammar.getStringRuleComponents(substr);
			if ((gcomps != null) || (start == end)) {
				Vector<Token> subTokens = VUtils.subVector(wordTokens,start,end+1);
				int textStart = subTokens.firstElement().getStart();
				int textEnd = subTokens.lastElement().getEnd();
				
				StringDef sd = new StringDef(this,substr,start,end,textStart,textEnd,states);
				stringDefs.add(sd);
				// Grammar-named strings get the "string" type, and each matching rule is pointed
				// at this parse.
				if (gcomps != null) {
					sd.types = VUtils.add(sd.types, "string");
					Enumeration ge = gcomps.elements();
					while (ge.hasMoreElements()) {
						GrammarRuleComponent gcomp = (GrammarRuleComponent) ge.nextElement();
						gcomp.rule.currentParse = this;
					}
				}
				// Single tokens take the word's parts of speech, with adj added for "do". A comma
				// becomes conj, other non-words take their token type, and anything left untyped
				// falls back to the guessed types.
				if (start == end) {
					Token token = wordTokens.elementAt(start);
					if (token.word != null) {
						sd.types = VUtils.append(sd.types,token.word.partsOfSpeech);
						if ("do".equals(substr)) {
							sd.types.add("adj");
						}
					}else if (token.isComma()) {
						sd.types=VUtils.add(sd.types, "conj");
					}
					else if (!token.isWord()) {
						sd.types = VUtils.add(sd.types,token.getTypeString());
					}
				}	
		
				if (sd.types == null) {
					sd.guessed = true;
					sd.types = Grammar.GUESSED_TYPES;
				}
			}
			// multiword state stuff:
			if ((states != null) && (start < end)) {
				Enumeration se = states.elements();
				while (se.hasMoreElements()) {
					ClassifierStateWrapper wrapper = (ClassifierStateWrapper) se.nextElement();
					multiWordStates = VUtils.add(multiWordStates,wrapper);
				}
			}
		}
		Collections.sort(stringDefs,new StringDef.Sorter());
		arrangeStringDefs();
	}

	/**
	 * Creates one empty slot per token before filling, so every index from 0 to length-1 exists
	 * even when nothing starts there. Slots get StringDefs in the sorted order of stringDefs.
	 */
	void arrangeStringDefs() {
		Vector slot = null;
		
		for (int i=0;i<wordTokens.size();i++) {
			definedStringDefs.add(new Vector(0));
			indexedStringDefs.add(new Vector(0));
		}
		
	
		
		Enumeration e = stringDefs.elements();
		while (e.hasMoreElements()) {
			StringDef sd = (StringDef) e.nextElement();
			slot = (Vector) indexedStringDefs.elementAt(sd.start);
			slot.add(sd);
			if (sd.states != null) {
				slot = (Vector) definedStringDefs.elementAt(sd.start);
				slot.add(sd);
			}
		}	
		for (int i=0;i<wordTokens.size();i++) {
			Collections.sort((Vector) indexedStringDefs.elementAt(i), new StringDef.IndexLengthSorter());			
		}
	}
	
	void gatherProgrammaticPhrases() {
		gatherInflections();
		gatherToothLocations();
	}
	
	/**
	 * A run starts at a token whose first StringDef has an inflection type. Following tokens join
	 * while their first StringDef has one or is an adverb (typed "adv"); each becomes a child
	 * phrase with a Variable. The run then becomes one "infl" phrase. i moves with j so the outer
	 * loop resumes after the run.
	 */
	private void gatherInflections() {
		StringDef sd = null;
		Vector slot = null;
		Phrase p = null;
		String ptype = null;
		Vector wrappers = null;

		for (int i=0;i<length;i++) {
			slot = (Vector) indexedStringDefs.elementAt(i);
			if (slot.size() > 0) {
				sd = (StringDef) slot.firstElement();
				if (sd.getInflectionComponentType() != null) {
					Vector children = null;
					Vector vars = null;
					int j = sd.start;
					while (j < length) {
						slot = (Vector) indexedStringDefs.elementAt(j);
						if (slot.size() > 0) {
							sd = (StringDef) slot.firstElement();
							ptype = sd.getInflectionComponentType();
							if ((ptype == null) && (sd.isAdverb())) {
								ptype = "adv";
							}
							if (ptype != null) {
								p = null;
								wrappers = classifier.getPhraseWrappedStates(domain, sd.string,sd.start, sd.end,sd.textStart,sd.textEnd);
								
								if (wrappers != null) {
									ClassifierStateWrapper wrapper = (ClassifierStateWrapper) wrappers.firstElement();
									ParseInterpretation interp = ParseInterpretation.create(wrapper.states.firstElement());
									p = new Phrase(this,sd,sd.string,ptype,sd.start,sd.end,wrappers,interp,null);
								}
								else {
									p = new Phrase(this,sd,sd.string,ptype,sd.start,sd.end,null,null,null);
								}
								children = VUtils.add(children,p);
								vars = VUtils.add(vars,new Variable(ptype,p));
							}
							else {
								break;
							}
						}
						j++;
						i++;
					}
					new Phrase(this,"infl","generated-inflection",children,vars);
				}
			}
		}
	}
	
	/**
	 * Needs a "tooth location" network with a "tooth number" node. A run opens at "tooth number",
	 * "number" or a tooth-number state. It continues over further states, conjuncts and
	 * "number(s)", and closes at the first other token or the last token. Only runs with two or
	 * more states become phrases.
	 */
	private void gatherToothLocations() {
		BNTree tree = null;

		BNLite toothnet = BNLite.findByName("tooth location");
		if (toothnet == null) {
			return;
		}
		BNNode toothnode = BNNode.findByName(toothnet,"tooth number");
		Vector tswrappers = null;
		ClassifierStateWrapper tswrapper = null;
		int start = -1;
		StringDef sd = null;
		Vector slot = null;
		ParseInterpretation pinterp = null;
		for (int i=0;i<length;i++) {
			slot = (Vector) indexedStringDefs.elementAt(i);
			if (slot.size() > 0) {
				sd = (StringDef) slot.firstElement();
				tswrapper = sd.findNodeStateWrapper(toothnode);
				boolean matched = false;
				if (start == -1) {
					if ("tooth number".equals(sd.string) || "number".equals(sd.string)) {
						start = i;
						matched = true;
					}
					else if (tswrapper != null) {
						start = i;
						tswrappers = VUtils.add(tswrappers,tswrapper);
						matched = true;
					}
				}
				else {
					if (tswrapper != null) {
						tswrappers = VUtils.add(tswrappers,tswrapper);
						matched = true;
					}
					else if (sd.isConjunct() || "number".equals(sd.string) || "numbers".equals(sd.string)) {
						matched = true;	
					}
				}
				if (start != -1) {
					if (!matched || (i == length-1)) {
						// The run ends on this token if it matched and on the previous one if not.
						// "number 3 and 4" over tokens 0..3 closes at i=3 with end 3 and two tooth
						// states.
						int end = matched ? i : i-1;
							if ((tswrappers != null) && (tswrappers.size() > 1)) {
								// a sequence of several tooth numbers becomes one conjoined phrase
								Vector trees = new Vector(0);
								Enumeration e = tswrappers.elements();
								while (e.hasMoreElements()) {
									tswrapper = (ClassifierStateWrapper) e.nextElement();
									tree = (BNTree) classifier.createTree(tswrapper.states);
									if (tree != null) {
										trees.add(tree);
									}
								}
								pinterp = ParseInterpretation.create(trees);
								new Phrase(this,null,getString(start,end),"np",start,end,tswrappers,pinterp,
									VUtils.listify("conj"));
								//lock the stringdefs in this collection:
								for (int j=start;j<=end;j++) {
									slot =  (Vector) indexedStringDefs.elementAt(j);
									if (slot.size() > 0) {
										for (int k=0;k<slot.size();k++) {
											sd = (StringDef) slot.elementAt(k);
											// Every StringDef starting inside the run and ending
											// by its end is locked, so the individual numbers are
											// not parsed again.
											if (sd.end <= end) {
												sd.doLock();
											}
										}
									}
								}
							}
						
						tswrappers = null;
						start = -1;
					}
				}
			}
		}
	}
	
	/**
	 * For each multi-word state, takes the StringDefs over its token range. When they yield a
	 * phrase type and the states yield a tree and interpretation, it makes a phrase flagged
	 * hasMultiWordStates and locks those StringDefs.
	 */
	private void gatherMultiWordStatePhrases() {
		if (multiWordStates != null) {
			ClassifierStateWrapper wrapper = null;
			Vector path = null;
			BNTree tree = null;
			StringDef startsd = null;
			StringDef endsd = null;
			ParseInterpretation pinterp = null;
			Enumeration e = multiWordStates.elements();
			while (e.hasMoreElements()) {
				wrapper = (ClassifierStateWrapper) e.nextElement();
				Vector paths = gatherStringDefPaths(wrapper.start, wrapper.end);
				if (paths != null) {
					Enumeration pe = paths.elements();
					while (pe.hasMoreElements()) {
						path = (Vector) pe.nextElement();
						String ptype = StringDef.determineType(path);
						if (ptype != null) {
							String str = StringDef.stringConcat(path);
							startsd = (StringDef) path.firstElement();
							endsd = (StringDef) path.lastElement();
							tree = (BNTree) classifier.createTree(wrapper.states);
							if (tree != null) {
								pinterp = ParseInterpretation.create(tree);
								if (pinterp != null) {
									Vector wrappedstates = VUtils.listify(wrapper);
									Phrase p = new Phrase(this,null,str,ptype,startsd.start,endsd.end,wrappedstates,pinterp,null);
									p.hasMultiWordStates = true;
									StringDef.doLock(path);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The first StringDef found creates the only path, and each later one is appended to it. The
	 * result is one path holding every StringDef that starts between start and end, in slot order;
	 * it is null if none do.
	 */
	private Vector gatherStringDefPaths(int start, int end) {
		StringDef sd = null;
		Vector path = null;
		Vector paths = null;
		for (int i=start;i<=end;i++) {
			Vector v = (Vector) indexedStringDefs.elementAt(i);
			Enumeration e = v.elements();
			while (e.hasMoreElements())  {
				sd = (StringDef) e.nextElement();
				if (paths == null) {
					paths = VUtils.listify(VUtils.listify(sd));
				}
				else {
					Enumeration pe = paths.elements();
					while (pe.hasMoreElements()) {
						path = (Vector) pe.nextElement();
						path.add(sd);
					}
				}
			}
		}
		return paths;
	}

	/**
	 * Onyx-relevant UMLS structures are retyped to the pulmfinding or pulmloc types before any
	 * other check. Phrase type comes from the last word: noun gives np, adjective ap, determiner
	 * det, otherwise the structure is skipped. Each phrase keeps the original-case document text.
	 */
	void gatherIndexFinderPhrases() {
		Vector<CUIStructureWrapper> cws = UMLSStructures.getUMLSStructures().getCUIStructureWrappers(this.getWordTokens());
		TypeConstant conditionType = TypeConstant.findByName("pulmfinding");
		TypeConstant locationType = TypeConstant.findByName("pulmloc");
		
		
		if (cws != null) {
			ListIterator li = cws.listIterator();
			
			while (li.hasNext()) {
				CUIStructureWrapper cw = (CUIStructureWrapper) li.next();
				if (cw.getCuiStructure().isOnyxRelevant()) {
					if (cw.getCuiStructure().getType().isCondition()) {
						cw.getCuiStructure().setType(conditionType);
					}
					else if (cw.getCuiStructure().getType().isLocation()) {
						cw.getCuiStructure().setType(locationType);
					}
					Token firstToken = (Token) cw.tokens.firstElement();
					Token lastToken = (Token) cw.tokens.lastElement();	
					int firstIndex = this.getWordTokens().indexOf(firstToken);
					int lastIndex = this.getWordTokens().indexOf(lastToken);
					Word lastWord = lastToken.getWord();	
					String str = this.getTokenSubstring(firstToken, lastToken);
					String ptype = null;
					if (lastWord != null) {
						if (lastWord.isNoun()){
							ptype = "np";
						}else if (lastWord.isAdjective())	{						
							ptype = "ap";
						}else if(lastWord.isDet()){						
							ptype = "det";
						}
					}
					if (firstIndex >= 0 && lastIndex >= 0 && lastWord != null && ptype != null) {
						// Smaller covered equivalents join the structure in one interpretation
						// with fixed goodness 1.0. More than one makes the phrase a conjunct, and
						// the covered StringDefs are locked.
						Vector<CUIStructureWrapper> covered = CUIStructureWrapper.getSmallerCoveredEquivalentWrappers(cw, cws);
						covered = VUtils.add(covered, cw);
						Vector<CUITemplate> templates = CUITemplate.create(covered);
						Vector<CUITree> trees = CUITree.create(templates);
						ParseInterpretation interp = new ParseInterpretation(trees);
						interp.setGoodness(1.0f);
						Phrase phrase = new Phrase(this,null, str, ptype, firstIndex,
							lastIndex,null,interp,null);
						if (covered.size() > 1) {
							phrase.setIsConjunct();
						}
						StringDef.setLocked(this,firstIndex,lastIndex,true);					
					}
				}
			}

			}
	}
	
	/**
	 * Seeds one linear interpretation per state wrapper of each unlocked defined StringDef with a
	 * word-level type, and collects every extension found. Extensions that get a phrase type
	 * become phrases and lock their wrappers. Their StringDefs are locked only when the
	 * interpretation is a single case.
	 */
	void gatherLinearInterpretedPhrases() {
		StringDef sd = null;
		ClassifierStateWrapper sw = null;

		BNTree tree = null;
		Vector allinterps = new Vector(0);

		for (int i=0;i<definedStringDefs.size();i++) {
			Vector slot = (Vector) definedStringDefs.elementAt(i);
			Enumeration e = slot.elements();
			while (e.hasMoreElements()) {
				sd = (StringDef) e.nextElement();
				if (!sd.locked && VUtils.containsAny(sd.types,Grammar.WORD_LEVEL_PHRASE_TYPES)) {
					Enumeration se = sd.states.elements();
					while (se.hasMoreElements()) {
						sw = (ClassifierStateWrapper) se.nextElement();
						tree = (BNTree) BNTree.create(sw.states);
						if (tree != null) {
							linearInterpretedPhraseSearch(new LinearPhraseInterp(tree,sd),allinterps);
						}
					}
				}
			}
		}
		
		Enumeration e = allinterps.elements();
		LinearPhraseInterp interp = null;
		while (e.hasMoreElements()) {
			interp = (LinearPhraseInterp) e.nextElement();
			interp.determineType();
			if (interp.ptype != null) {
				ClassifierStateWrapper.doLock(interp.wrappedStates);
				String str = StringDef.stringConcat(interp.stringdefs);
				int start = ((StringDef) interp.stringdefs.firstElement()).start;
				int end = ((StringDef) interp.stringdefs.lastElement()).end;
				ParseInterpretation pinterp = new ParseInterpretation(interp.bntree);
				new Phrase(this,null,str,interp.ptype,start,end,interp.wrappedStates,pinterp,null);
				if (pinterp.isSingleCase()) {
					StringDef.doLock(interp.stringdefs);
				}
			}
		}
	}
	
	/**
	 * Gathers the relation sentences of the best interpreted phrases, skipping equal duplicates;
	 * returns null when there are none.
	 */
	public Vector gatherInterpretationSentences() {
		Vector sentences = null;
		Vector phrases = gatherBestInterpretedPhrases(null,null);
		if (phrases != null) {
			Enumeration e = phrases.elements();
			while (e.hasMoreElements()) {
				Phrase phrase = (Phrase) e.nextElement(); 
				if (phrase.interpretation.allSentences != null) {
					Enumeration se = phrase.interpretation.allSentences.elements();
					while (se.hasMoreElements()) {
						RelSent rs = (RelSent) se.nextElement();
						sentences = VUtils.addIfNot(sentences, rs);
					}
				}
			}
		}
		return sentences;
	}
	
    /**
     * Finds the first token whose text equals the state's name, ignoring case. It returns the
     * distinct rules of all phrases spanning that token, or null. A multi-word name matches no
     * single token and gives null.
     */
    public Vector<GrammarRule> gatherGrammarRulesCoveringWord(BNState state) {
        String word = state.getName().toLowerCase();
        Hashtable<GrammarRule,GrammarRule> hash = new Hashtable();
        
        if (getWordTokens() != null) {
            int index = -1;
            for (int i = 0; index < 0 && i < getWordTokens().size(); i++) {
                if (word.equals(((Token) getWordTokens().elementAt(i)).getString().toLowerCase())) {
                    index = i;
                }
            }
            
            if (index >= 0) {
                for (Phrase phrase : getAllPhrases()) {
                    if (phrase.getRule() != null) {
                        if ((phrase.getStart() <= index) && (index <= phrase.getEnd())) {
                            hash.put(phrase.getRule(),phrase.getRule());
                        }
                    }
                }
            }
        }
        
        if (!hash.isEmpty()) {
            return new Vector(hash.keySet());
        }
        return null;
    }    
    
	/**
	 * For each interpretation, keeps covering phrases of the nonterminal types, falling back to
	 * the terminal types. The best of these is taken, then any phrase covered by a strictly better
	 * one is dropped and the rest are ordered by start.
	 */
	public Vector gatherBestInterpretedPhrases(Vector allowableNonTerminalTypes, Vector allowableTerminalTypes) {
		Vector phrases = null;
		Vector v = null;
		Vector allowed = null;
		Phrase best = null;
		Enumeration e = interpCoveringPhraseHash.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			if (!(key instanceof ParseInterpretation)) {
				continue;
			}
			ParseInterpretation interp = (ParseInterpretation) key;
			v = (Vector) interpCoveringPhraseHash.get(interp);
			allowed = VUtils.findIfContainingField(v,"ptype",allowableNonTerminalTypes);
			if (allowed == null) {
				allowed = VUtils.findIfContainingField(v,"ptype",allowableTerminalTypes);
			}
			best = (Phrase) Expression.findBest(allowed);
			phrases = VUtils.add(phrases,best);
		}
		if (phrases != null) {
			phrases = getCoveringPhrases(phrases,true);
			Collections.sort(phrases,new Phrase.StartPositionSorter());
		}
		return phrases;
	}
	
	/**
	 * Depth-first. Every partial interpretation is recorded before extension is tried at the token
	 * just after its last StringDef. Unlocked defined StringDefs of a valid linear type, or a
	 * first preposition, extend it when their tree unifies with the current one. The search stops
	 * at the sentence end.
	 */
	public void linearInterpretedPhraseSearch(LinearPhraseInterp interp, Vector allinterps) {
		allinterps.add(interp);
		StringDef nextsd = null;
		ClassifierStateWrapper sw = null;
		StringDef lastsd = (StringDef) interp.stringdefs.lastElement();
		if (lastsd.end+1 < length) {
			Vector slot = (Vector) definedStringDefs.elementAt(lastsd.end+1);
			if (slot.size() > 0) {
				Enumeration e = slot.elements();
				while (e.hasMoreElements()) {
					nextsd = (StringDef) e.nextElement();
					if (!nextsd.locked && (VUtils.containsAny(nextsd.types,Grammar.VALID_LINEAR_PHRASE_TYPES) ||
							(!interp.containsPreposition && (nextsd.isPreposition())))) {
						Enumeration se = nextsd.states.elements();
						while (se.hasMoreElements()) {
							sw = (ClassifierStateWrapper) se.nextElement();
							BNTree tree = (BNTree) BNTree.create(sw.states);
							if (tree == null) continue;
							BNTree newtree = (BNTree) tree.unify(interp.bntree,tree);
							if (newtree != null) {
								LinearPhraseInterp newinterp = new LinearPhraseInterp(newtree,interp,nextsd);
								linearInterpretedPhraseSearch(newinterp,allinterps);
							}
						}
					}
				}
			}
			else {
				// With no states at the next token, its first StringDef can still be absorbed if
				// it is a determiner, or a preposition when none was taken yet. The current tree
				// is kept unchanged.
				slot = (Vector) indexedStringDefs.elementAt(lastsd.end+1);
				nextsd = (StringDef) slot.firstElement();
				if ((nextsd.isPreposition() && !interp.containsPreposition) ||
						nextsd.isDeterminant()) {
					
					LinearPhraseInterp newinterp = new LinearPhraseInterp(interp.bntree,interp,nextsd);
					linearInterpretedPhraseSearch(newinterp,allinterps); 
				}
			}
		}
	}
	
	/**
	 * Joins the maximal interpreted phrases into one "pieced" phrase, which becomes sentencePhrase
	 * and is added to sentencePhrases.
	 */
	private void doPiecedParse() {
		Vector phrases = gatherMaximalInterpretedPhrases();
		if (phrases != null) {
			sentencePhrase = new Phrase(this,"pieced",phrases);
			sentencePhrases = VUtils.add(sentencePhrases,sentencePhrase);
		}
	}
	
	/**
	 * Groups interpretations by their sorted input names and keeps the best of each group. Input
	 * sets are taken greedily in LengthSorter order and dropped if they share a name with one
	 * already taken. Each kept set's best phrase is then placed by start, skipping any that begin
	 * at or before the last kept end.
	 */
	public Vector gatherMaximalInterpretedPhrases() {
		Vector phrases = null;
		Vector sortedPhrases = null;
		Hashtable interpHash = new Hashtable();
		Vector states = null;
		Vector names  = null;
		Vector allInputs = null;
		ParseInterpretation interp = null;
		Object key = null;
		Phrase phrase = null;
		
		Enumeration e = interpCoveringPhraseHash.keys();
		while (e.hasMoreElements()) {
			key = e.nextElement();
			if (key instanceof ParseInterpretation) {
				interp = (ParseInterpretation) key;
				states = interp.getAllInputs();
				names = VUtils.gatherFields(states,"name");
				Collections.sort(names);
				// The sorted name vector is the key, so two interpretations over the same inputs
				// in any order land on one entry; the higher goodness wins.
				ParseInterpretation oldinterp = (ParseInterpretation) interpHash.get(names);
				if (oldinterp == null || (interp.getGoodness() > oldinterp.getGoodness())) {
					interpHash.put(names,interp);
				}
				allInputs = VUtils.addIfNot(allInputs,names);
			}
		}
		
		if (allInputs != null) {
			Collections.sort(allInputs,new VUtils.LengthSorter());
			Vector phraseInputs = new Vector(0);
			
			Enumeration e1 = allInputs.elements();
			while (e1.hasMoreElements()) {
				Vector input = (Vector) e1.nextElement();
				boolean isCovered = false;
				Enumeration pe = phraseInputs.elements();
				while (!isCovered && pe.hasMoreElements()) {
					Vector phraseInput = (Vector) pe.nextElement();
					if (SetUtils.intersects(phraseInput,input)) {
						isCovered = true;
					}
				}
				if (!isCovered) {
					phraseInputs.add(input);
				}
			}
			
			Enumeration e2 = phraseInputs.elements();
			while (e2.hasMoreElements()) {
				Vector input = (Vector) e2.nextElement();
				interp = (ParseInterpretation) interpHash.get(input);
				phrase = findBestInterpretedPhrase(interp);
				phrases = VUtils.add(phrases,phrase);
			}
			
			if (phrases != null) {
				Collections.sort(phrases,new Phrase.StartPositionSorter());
				int lastend = -1;
				Enumeration e3 = phrases.elements();
				while (e3.hasMoreElements()) {
					phrase = (Phrase) e3.nextElement();
					// Phrases 0-2, 2-4 and 5-6 keep 0-2 and 5-6; 2-4 is dropped because it starts
					// at 2, not after 2.
					if (phrase.start > lastend) {
						sortedPhrases = VUtils.add(sortedPhrases,phrase);
						lastend = phrase.end;
					}
				}
				phrases = sortedPhrases;
			}
		}
		return phrases;
	}
	
	public Phrase findBestInterpretedPhrase(ParseInterpretation interp) {
		if (interp != null) {
			Vector phrases = (Vector) interpCoveringPhraseHash.get(interp);
			return (Phrase) Expression.findBest(phrases);
		}
		return null;
	}
	
	public int getWordTokenIndex(Token token) {
		return getWordTokens().indexOf(token);
	}
	
	public Vector<Phrase> getPhrases(int start, int end) {
		return this.getChart().getPhrases(start, end);
	}
	
 	/**
 	 * Adds the phrase under the key only if that key's vector does not already hold it.
 	 */
 	public void storeCoveringPhraseHash(Phrase phrase, Object key) {
		VUtils.pushIfNotHashVector(interpCoveringPhraseHash,key,phrase);
	}	
 	
 	public Vector<Phrase> getCoveringPhrases(Term term) {
 		return interpCoveringPhraseHash.get(term);
 	}
	
	/**
	 * Collects phrases spanning the token, leaving out those with conjuncts unless asked. Any
	 * phrase covered by another is then removed with no goodness test; returns null when nothing
	 * covers the position.
	 */
	public Vector<Phrase> getCoveringPhrases(int position, boolean includeConjuncts) {
		Vector<Phrase> covering = null;
		
		if (this.getAllPhrases() != null) {
			for (Phrase phrase : this.getAllPhrases() ) {
				if (includeConjuncts || !phrase.containsConjunct()) {
					if ((phrase.getStart() <= position) && (position <= phrase.getEnd())) {
						covering = VUtils.add(covering,phrase);
					}
				}
			}
		}
		covering = getCoveringPhrases(covering,false);
		return covering;
	}

	/**
	 * Prefers the shortest covering phrase, but any phrase with a user object replaces the current
	 * choice whatever its length, so the last such phrase wins. With lengths 3 and 1 and a user
	 * object on the first, the length-1 phrase wins only if it comes after.
	 */
	public Phrase getSmallestCoveringPhrase(Term term) {
		Phrase smallest = null;
		
		 Vector<Phrase> phrases = interpCoveringPhraseHash.get(term);
		if (phrases != null) {
			for (Phrase phrase : phrases) {
				if (smallest == null || (phrase.getLength() < smallest.getLength()) ||
					phrase.getUserObject() != null) {
					smallest = phrase;
				}
			}
			
		}
		return smallest;
	}
	

	
	/**
	 * Compares every pair and removes the covered one from a copy, so removal never disturbs the
	 * loops. With compareGoodness the covering phrase must have strictly higher goodness. Two
	 * phrases covering each other drop the later one unless goodness decides otherwise; an empty
	 * result is returned as null.
	 */
	public static Vector getCoveringPhrases(Vector phrases, boolean compareGoodness) {
		Phrase phrase1 = null; 
		Phrase phrase2 = null;
		Phrase covered = null;
		if (phrases == null) {
			return null;
		} 
		
		Vector allPhrases = new Vector(phrases);		
		for (int i=0;i<phrases.size();i++) {
			phrase1 = (Phrase) phrases.elementAt(i);
			for (int j=i+1;j<phrases.size();j++) {
				phrase2 = (Phrase) phrases.elementAt(j);
				covered = null;
				if (phrase1.covers(phrase2) && (!compareGoodness || (phrase1.goodness > phrase2.goodness))) {
					covered = phrase2;
				}
				else if (phrase2.covers(phrase1) && (!compareGoodness || (phrase2.goodness > phrase1.goodness))) {
					covered = phrase1;
				}
				if (covered != null) {
					allPhrases.remove(covered);
				}
			}
		}
		Collections.sort(allPhrases,new Phrase.StartPositionSorter());
		return !allPhrases.isEmpty() ? allPhrases : null;
	}
	
	/**
	 * Holds an inclusive token range; toString gives forms such as <NPB:2-4>.
	 */
	public class NonBreakingPosition {
		
		int start = 0;
		int end = 0;
		
		public NonBreakingPosition(int start, int end) {
			this.start = start;
			this.end = end;
		}
		
		public String toString() {
			return "<NPB:" + start + "-" + end + ">";
		}
	}
	
	/**<b>Returns: </b> the substring of the text corresponding to the
	 * start & end indexes of the two tokens. The original text is returned,
	 * retaining original spacing (etc). */
	
	 
	
	public String getTokenSubstring(Token startToken, Token endToken) {
		if((sentenceObject != null)&&(sentenceObject.getDocument() != null)){
			return sentenceObject.getDocument().getText(startToken.getStart(),endToken.getEnd()+1);
		}
		return sentence.substring(startToken.start,endToken.end+1);
	}
	
	public Vector getMultiWordStates() {
		return multiWordStates;
	}

	public void setMultiWordStates(Vector multiWordStates) {
		this.multiWordStates = multiWordStates;
	}

	public Vector<Token> getWordTokens() {
		return wordTokens;
	}

	/**
	 * Only replaces the vector. The span tables, StringDefs and chart were built from the earlier
	 * tokens and are not rebuilt.
	 */
	public void setWordTokens(Vector wordTokens) {
		this.wordTokens = wordTokens;
	}

	public Sentence getSentenceObject() {
		return sentenceObject;
	}

	public void setSentenceObject(Sentence sentenceObject) {
		this.sentenceObject = sentenceObject;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public Phrase getSentencePhrase() {
		return sentencePhrase;
	}

	public void setSentencePhrase(Phrase sentencePhrase) {
		this.sentencePhrase = sentencePhrase;
	}

	public Vector getSentencePhrases() {
		return sentencePhrases;
	}

	public void setSentencePhrases(Vector sentencePhrases) {
		this.sentencePhrases = sentencePhrases;
	}

	public boolean isDoParseDebug() {
		return doParseDebug;
	}

	public void setDoParseDebug(boolean doParseDebug) {
		this.doParseDebug = doParseDebug;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Hashtable getStringHash() {
		return stringHash;
	}

	public void setStringHash(Hashtable stringHash) {
		this.stringHash = stringHash;
	}

	public Hashtable<Object, Vector<Phrase>> getInterpCoveringPhraseHash() {
		return interpCoveringPhraseHash;
	}

	public void setInterpCoveringPhraseHash(
			Hashtable<Object, Vector<Phrase>> interpCoveringPhraseHash) {
		this.interpCoveringPhraseHash = interpCoveringPhraseHash;
	}

	public Vector<StringDef> getStringDefs() {
		return stringDefs;
	}

	public void setStringDefs(Vector<StringDef> stringDefs) {
		this.stringDefs = stringDefs;
	}

	public Hashtable getWrappedStateHash() {
		return wrappedStateHash;
	}

	public void setWrappedStateHash(Hashtable wrappedStateHash) {
		this.wrappedStateHash = wrappedStateHash;
	}

	public Vector< ClassifierStateWrapper > getWrappedStates() {
		return wrappedStates;
	}

	public void setWrappedStates(Vector<ClassifierStateWrapper> wrappedStates) {
		this.wrappedStates = wrappedStates;
	}

	public Vector<StringDef> getDefinedStringDefs() {
		return definedStringDefs;
	}

	public void setDefinedStringDefs(Vector definedStringDefs) {
		this.definedStringDefs = definedStringDefs;
	}

	public Vector getIndexedStringDefs() {
		return indexedStringDefs;
	}

	public void setIndexedStringDefs(Vector indexedStringDefs) {
		this.indexedStringDefs = indexedStringDefs;
	}

	public Vector getPhraseProcessList() {
		return phraseProcessList;
	}

	public void setPhraseProcessList(Vector phraseProcessList) {
		this.phraseProcessList = phraseProcessList;
	}

	public Vector<Phrase> getAllPhrases() {
		return allPhrases;
	}

	public void setAllPhrases(Vector allPhrases) {
		this.allPhrases = allPhrases;
	}

	public Chart getChart() {
		return chart;
	}

	public void setChart(Chart chart) {
		this.chart = chart;
	}

	public Vector getStringPhrases() {
		return stringPhrases;
	}

	public void setStringPhrases(Vector stringPhrases) {
		this.stringPhrases = stringPhrases;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;		
	}

	public Grammar getGrammar() {
		return grammar;
	}

	/**
	 * The StringDefs were built from the grammar present at construction. A grammar set later only
	 * affects steps that read this field afterwards.
	 */
	public void setGrammar(Grammar grammar) {
		this.grammar = grammar;
	}

	public Lexicon getLexicon() {
		return lexicon;
	}

	public void setLexicon(Lexicon lexicon) {
		this.lexicon = lexicon;
	}

	public Classifier getClassifier() {
		return classifier;
	}

	/**
	 * Span states are fetched during construction, so a classifier set afterwards is used only by
	 * later steps such as inflection and tooth-location gathering.
	 */
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	public boolean isProhibitNonCotrainedConcepts() {
		return prohibitNonCotrainedConcepts;
	}

	public void setProhibitNonCotrainedConcepts(boolean prohibitNonCotrainedConcepts) {
		this.prohibitNonCotrainedConcepts = prohibitNonCotrainedConcepts;
	}

	public Vector<ConTextPatternWrapper> getConTextPatternWrappers() {
		return conTextPatternWrappers;
	}

	/**
	 * False when the index finder is enabled. gatherWrappedStates then leaves span states to
	 * token-attached wrappers alone.
	 */
	public boolean useClassifierStates() {
		return useClassifierStates;
	}
	

}
