/*
 * Parses one sentence of word tokens into phrases and picks the best-scoring phrase that spans the
 * whole sentence, falling back to a set of non-overlapping interpreted pieces. Construction runs
 * initializeSentence, which collects every word span with its classifier states and ConText
 * patterns, builds StringDefs, files them by start position and creates the Chart. doParse then
 * seeds phrases in a fixed order (multi-word states, inflections and tooth locations, then the
 * remaining StringDefs), with earlier steps locking StringDefs that later ones skip; it then
 * expands the phraseProcessList agenda and selects among sentencePhrases. interpCoveringPhraseHash
 * links interpretations and other objects to their phrases, and addInterpretation and the gather
 * methods read it afterwards to add facts to a KB or to pick best phrases. The static currentParse
 * and the classifier tree counters are shared by all instances while a parse runs.
 */
package parse.sentence;

import asl.KB;
import asl.expression.Expression;
import asl.expression.Signature;
import asl.expression.form.sentence.GraphEdge;
import asl.expression.form.sentence.RelSent;
import asl.expression.term.Domain;
import asl.expression.term.ObjConstant;
import asl.expression.term.Term;
import asl.expression.term.UserObject;
import asl.expression.term.Variable;

import conText.ConTextPattern;
import conText.ConTextPatternWrapper;

import document.Document;
import document.Header;
import document.Sentence;

import function.classifier.Classifier;
import function.classifier.ClassifierState;
import function.classifier.ClassifierStateWrapper;
import function.classifier.ClassifierTemplate;
import function.classifier.ClassifierTree;
import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.BNTemplate;
import function.classifier.conceptmodel.BNTree;
import function.classifier.conceptmodel.ParseInterpretation;
import function.classifier.umls.CUIClassifier;
import function.classifier.umls.CUIState;
import function.classifier.umls.CUIStructureWrapper;
import function.classifier.umls.CUITemplate;
import function.classifier.umls.CUITree;
import function.classifier.umls.UMLSStructures;

import grammar.Grammar;
import grammar.GrammarLinkInstance;
import grammar.GrammarRule;
import grammar.GrammarRuleComponent;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import knowledge.KnowledgeBase;
import knowledge.ontology.TypeConstant;
import knowledge.ontology.umls.UMLSTypeConstant;

import lexicon.Lexicon;
import lexicon.Word;

import onyx.Onyx;

import tokenizer.Token;

import utilities.SetUtils;
import utilities.StrUtils;
import utilities.VUtils;

public class Parse
{
    /**
     * Word tokens only, as chosen by Token.gatherWordTokens; positions in this vector are the word
     * indexes behind every start/end pair in this class, and doParse returns at once when it is
     * null.
     */
    public Vector<Token> wordTokens = null;
    public Sentence sentenceObject = null;
    public String sentence = null;
    public Phrase sentencePhrase = null;
    /**
     * Candidate phrases spanning the whole sentence, filled by expandPhrases or doPiecedParse;
     * selectBestSentence sorts this vector in place and takes its first element.
     */
    public Vector sentencePhrases = null;
    /**
     * doParse(boolean) sets this for one call and then resets it to true, not to its earlier
     * value.
     */
    public boolean doInterpret = true;
    boolean prohibitNonCotrainedConcepts = false;
    public boolean doParseDebug = false;
    public boolean isGrammatical = false;
    /**
     * Number of word tokens; gatherWrappedStates leaves it at 0 when wordTokens is null.
     */
    public int length = 0;
    public int parseRangeStart = 0, parseRangeEnd = 0;
    /**
     * Maps a start:end word-index key to the lowercased text of that span; gatherWrappedStates
     * fills it for every span.
     */
    public Hashtable stringHash = new Hashtable();
    /**
     * Keyed by Object: lookups in this class use ParseInterpretations, BNTemplates and other
     * terms, so gatherBestInterpretedPhrases and gatherMaximalInterpretedPhrases skip keys that
     * are not ParseInterpretations.
     */
    public Hashtable<Object,Vector<Phrase>> interpCoveringPhraseHash = 
    	new Hashtable<Object,Vector<Phrase>>();
    /**
     * Every StringDef built by gatherStringDefs, kept in StringDef.Sorter order once that method
     * ends.
     */
    public Vector stringDefs = new Vector(0);
    /**
     * Same start:end key as stringHash, mapped to the Vector of ClassifierStateWrappers found for
     * that span.
     */
    public Hashtable wrappedStateHash = null;
    /**
     * Flat list of every wrapper put into wrappedStateHash, including token-level wrappers whose
     * hash entry a span lookup later replaced.
     */
    public Vector wrappedStates = null;
    /**
     * Only StringDefs that carry classifier states are filed here, slot i holding those that start
     * at word i.
     */
    public Vector definedStringDefs = new Vector(0);   //StringDefs grouped by first word
    /**
     * Every StringDef, slot i holding those that start at word i, in StringDef.Sorter order.
     */
    public Vector indexedStringDefs = new Vector(0);   //StringDefs grouped by first word
    int[] nextLegalDefinedIndex = null;
    int[] previousLegalDefinedIndex = null;
    boolean[] isClosedSet = null;
    Vector caseGroupStringDefs = null;
    /**
     * Wrappers for spans longer than one word, collected by gatherStringDefs and turned into
     * phrases first by gatherMultiWordStatePhrases.
     */
    Vector multiWordStates = null;
    /**
     * Agenda of phrases waiting to be expanded; expandPhrases sorts it by goodness and always
     * removes the head.
     */
    Vector phraseProcessList = new Vector(0);
    public Vector<Phrase> allPhrases = new Vector<Phrase>(0);
    public Chart chart = null;
    long startTime = 0;
    boolean doDebug = false;
    Vector binaryStringDefLinks = null;
    boolean containsCoveringPhrases = false;
    Vector stringPhrases = null;
    public Vector nonBreakingPositions = null;
    public Vector rejectedPhrases = null;
    int interpIteration = 0;
    Domain domain = null;
    /**
     * Grammar and lexicon default to the knowledge base's shared instances; constructors that take
     * them replace these only when the argument is non-null.
     */
    public Grammar grammar = KnowledgeBase.KB.grammar;
    public Lexicon lexicon = KnowledgeBase.KB.lexicon;
    
    public int[] commaPositions = {-1, -1, -1, -1, -1, -1, -1, -1};
    int commaPositionIndex = 0;
    
    /**
     * Defaults to the shared BNLite classifier; initializeSentence swaps in a new CUIClassifier
     * when UMLS interpretation is enabled, before any states are gathered.
     */
    public Classifier classifier = BNLite.staticBNLite;
    /**
     * ConText pattern wrappers found over every word span by gatherWrappedStates; while null,
     * addConTextFeatures and isConTextNegated return at once.
     */
    Vector<ConTextPatternWrapper> conTextPatternWrappers = null;

    /**
     * When true, expandPhrases neither caps its round count nor sorts the agenda.
     */
    public static boolean doExhaustiveParse = false;
    /**
     * Points at the parse running inside doParse and is set back to null at its end.
     */
    public static Parse currentParse = null;

    /******************************** CONSTRUCTORS **************************************/

    public Parse()
    {
        super();
    }

    /**
     * Keeps only word tokens and rebuilds the sentence text from them, then runs
     * initializeSentence, so the parse is ready for doParse once this returns.
     */
    public Parse(Domain domain, Vector<Token> tokens, Lexicon lexicon, Grammar grammar)
    {
    	this.domain = domain;
    	if (lexicon != null) this.lexicon = lexicon;
        if (grammar != null) this.grammar = grammar;
        this.wordTokens = Token.gatherWordTokens(tokens);
        this.sentence = Token.stringListConcat(wordTokens);
        initializeSentence();
    }

    /**
     * Same as the four-argument token constructor but keeps the default lexicon and grammar.
     */
    public Parse(Domain domain, Vector tokens)
    {
    	this.domain = domain;
        this.wordTokens = Token.gatherWordTokens(tokens);
        this.sentence = Token.stringListConcat(wordTokens);
        initializeSentence();
    }

    /**
     * Takes the text as is from the Sentence and the domain from its header's document;
     * sentenceObject is not assigned here, so addInterpretation needs setSentenceObject first.
     */
    public Parse(Sentence sentence, Lexicon lexicon, Grammar grammar)
    {
    	this.sentence = sentence.text;
    	this.domain = sentence.header.document.getDomain();
    	if (lexicon != null) this.lexicon = lexicon;
        if (grammar != null) this.grammar = grammar;
        this.wordTokens = Token.gatherWordTokens(sentence.tokens);
        initializeSentence();
    }
    

    public Parse(Sentence sentence)
    {
    	this.sentence = sentence.text;
    	this.domain = sentence.header.document.getDomain();
        this.wordTokens = Token.gatherWordTokens(sentence.tokens);
        initializeSentence();
    }

    /**
     * Falls back to the application domain when none is given, then obtains tokens by wrapping the
     * text in a new Document and asking it for its tokens.
     */
    public Parse(Domain domain, String sentence, Lexicon lexicon, Grammar grammar)
    {
        this.sentence = sentence;
        if (domain == null) domain = Onyx.ONYX.getDomain();
        this.domain = domain;
        if (lexicon != null) this.lexicon = lexicon;
        if (grammar != null) this.grammar = grammar;
        Document doc = new Document(null, domain, this.sentence);
        this.wordTokens = Token.gatherWordTokens(doc.getTokens());
        initializeSentence();
    }

    public Parse(Domain domain, String sentence)
    {
    	this(domain, sentence, null, null);
    }


    /******************************* METHODS ***********************************/

    public void doParse(boolean doInterpret)
    {
        this.doInterpret = doInterpret;
        doParse();
        // Restores true rather than the prior value, so a caller that had set false must set it
        // again.
        this.doInterpret = true;
    }

    public void doParse()
    {
    	// Resets shared state first: currentParse and the static link and tree counters belong to
    	// all instances, so each parse starts them from zero.
    	currentParse = this;
    	GrammarLinkInstance.grammarLinkInstanceCount = 0;
    	// The property is read on every call, so changing it affects the next parse without
    	// rebuilding this object.
    	String pnctc = Onyx.ONYX.getProperties().getProperty("prohibitNonCotrainedConcepts");
    	setProhibitNonCotrainedConcepts("true".equals(pnctc));
        if (this.wordTokens == null) return;
        removeParseRelatedSignatures();
        ClassifierTree.classifierTreeCount = 0;
        ClassifierTree.initialize();
        startTime = System.currentTimeMillis();
        // Order matters: multi-word and tooth-location phrases lock their StringDefs, and
        // processStringDef skips locked ones, so running these after gatherRemainingPhrases would
        // let the same words also be parsed word by word.
        gatherMultiWordStatePhrases();
        gatherProgrammaticPhrases();
        gatherRemainingPhrases();
        // Expands the agenda until enough whole-sentence phrases exist, the agenda empties or the
        // round cap is reached.
        expandPhrases();
        selectBestSentence();
        // No phrase spanned the sentence: mark it ungrammatical and build a pieced sentence from
        // non-overlapping interpreted phrases.
        if (this.sentencePhrase == null)
        {
        	this.isGrammatical = false;
        	doPiecedParse();
        }
        else this.isGrammatical = true;
        // Only the chosen phrase's interpretation is reinstantiated with stubs.
        if (sentencePhrase != null && sentencePhrase.hasInterpretation())
        	sentencePhrase.getInterpretation().reinstantiateWithStubs();
        currentParse = null;
    }


    /**
     * Skips the grammar: builds phrases by chaining adjacent StringDefs whose classifier trees
     * unify, with BNTree.allTreesAreValid switched on for the rest of this method, pieced fallback
     * included.
     */
    public void doParseWithoutGrammar()
    {
        removeParseRelatedSignatures();
        BNTree.initialize();
        BNTree.allTreesAreValid = true;
        gatherLinearInterpretedPhrases();
        selectBestSentence();
        if (this.sentencePhrase == null)
        {
        	doPiecedParse();
        }
        BNTree.allTreesAreValid = false;
    }
    
    /**
     * Resets the tree counter and drops the signatures registered for ClassifierTree,
     * ClassifierTemplate, RelSent and GraphEdge, the expression classes that parsing and
     * addInterpretation create.
     */
    public static void removeParseRelatedSignatures()
    {
    	int x = 1;
    	int y = 1;
    	if (x != y) return;
     	ClassifierTree.classifierTreeCount = 0;
      	Signature.removeClassSignatures(ClassifierTree.class);
      	Signature.removeClassSignatures(ClassifierTemplate.class);
      	Signature.removeClassSignatures(RelSent.class);
      	Signature.removeClassSignatures(GraphEdge.class);
    }

    /**
     * Turns the chosen interpretation into KB facts. Each term of each tree is wrapped in a fresh
     * UserObject; condition and report templates are tied to the sentence and its document,
     * conditions also get ConText, section and is_condition facts, and tree relation sentences
     * between two ObjConstants are restated between their UserObjects. Needs sentenceObject with a
     * header and document; does nothing without an interpretation.
     */
    public void addInterpretation(KB kb, Vector conditions)
    {
        if (this.hasInterpretation())
        {
            ParseInterpretation interp = this.getInterpretation();
            RelSent rs = null;
            Document.setCurrentDocument(this.sentenceObject.header.document);
            Enumeration te = interp.trees.elements();
            while (te.hasMoreElements())
            {
                BNTree tree = (BNTree)te.nextElement();
                // Per-tree map from term to its UserObject, so relation sentences below can find
                // the wrappers made for their subject and modifier.
                Hashtable hash = new Hashtable();
                Enumeration bne = tree.allTerms.elements();
                while (bne.hasMoreElements())
                {
                    Term term = (Term)bne.nextElement();
                    UserObject uo = new UserObject(term);
                    hash.put(term, uo);
                    if (term instanceof BNTemplate)
                    {
                        BNTemplate template = (BNTemplate)term;
                        if (template.getType().isCondition() || template.getType().isReport())
                        {
                            rs = new RelSent("sentence_of", uo, this.sentenceObject);
                            kb.initializeAndAddForm(rs);
                            rs = new RelSent("document_contains", this.sentenceObject.header.document, uo);
                            kb.initializeAndAddForm(rs);
                        }
                        if (template.getType().isCondition())
                        {
                            addConTextFeatures(kb, uo);
                            addSectionFeatures(kb, uo);
                            Document.addOrderedCondition(uo);
                            rs = new RelSent("is_condition", uo);
                            kb.initializeAndAddForm(rs);
                            // addIfNot keeps each condition only once in the vector.
                            conditions = VUtils.addIfNot(conditions, uo);
                        }
                    }
                }
                if (tree.getSentences() != null)
                {
                	Enumeration se = tree.getSentences().elements();
                	while (se.hasMoreElements())
                	{
                		rs = (RelSent)se.nextElement();
                		String rname = rs.getRelation().getName();
                		// Relation names are lowercased before the new sentence is built, e.g. a
                		// relation named Located_In becomes located_in.
                		if (rname != null) rname = rname.toLowerCase();
                		// Only relations whose two ends are ObjConstants are copied; both ends are
                		// looked up in this tree's map, so both must be terms of the same tree.
                		if (rs.getSubject() instanceof ObjConstant && rs.getModifier() instanceof ObjConstant)
                		{
                			UserObject suo = (UserObject)hash.get(rs.getSubject());
                			UserObject muo = (UserObject)hash.get(rs.getModifier());
                			rs = new RelSent(rname, suo, muo);
                			kb.initializeAndAddForm(rs);
                		}
                	}
                }
            }
        }
    }
    
    /**
     * Looks up the phrases stored under the wrapped term and asks every ConText wrapper about the
     * first of them; each distinct relation name is added once as a one-place fact on the
     * UserObject.
     */
    void addConTextFeatures(KB kb, UserObject uo)
    {
    	if (this.conTextPatternWrappers == null) return;
    	Vector<Phrase> phrases = this.interpCoveringPhraseHash.get(uo.getObject());
    	if (phrases == null) return;
    	Phrase phrase = phrases.firstElement();
    	Vector<String> relations = new Vector<String>();
    	for (ConTextPatternWrapper wrapper : this.conTextPatternWrappers)
    	{
    		String conTextRelation = wrapper.getRelation(phrase);
    		if (conTextRelation != null && 
    			!relations.contains(conTextRelation))
    		{
    			relations.add(conTextRelation);
    	        RelSent rs = new RelSent(conTextRelation, uo);
    	        kb.initializeAndAddForm(rs);
    		}
    	}
    }
    
    /**
     * Adds section_character with a historical UserObject when the sentence's header is
     * historical; nothing when the sentence or header is missing.
     */
    void addSectionFeatures(KB kb, UserObject uo)
    {
    	if (this.getSentenceObject() == null ||
    		this.getSentenceObject().getHeader() == null) return;
    	Header header = this.getSentenceObject().getHeader();
    	if (header.isHistorical())
    	{
    	    RelSent rs = new RelSent("section_character", uo, new UserObject("historical"));
    	    kb.initializeAndAddForm(rs);
    	}
    }
    
    /**
     * Same lookup as addConTextFeatures but only for condition templates, returning true as soon
     * as any wrapper reports context_negation for the template's first covering phrase.
     */
    public boolean isConTextNegated(BNTemplate template)
    {
    	if (this.conTextPatternWrappers == null) return false;
    	if (!template.getType().isCondition()) return false;
    	Vector<Phrase> phrases = this.interpCoveringPhraseHash.get(template);
    	if (phrases == null) return false;
    	Phrase phrase = phrases.firstElement();
    	for (ConTextPatternWrapper wrapper : this.conTextPatternWrappers)
    	{
    		String conTextRelation = wrapper.getRelation(phrase);
    		if (conTextRelation != null && "context_negation".equals(conTextRelation))
    			return true;
    	}
    	return false;
    }
    				
    public boolean hasInterpretation()
    {
    	if ((this.sentencePhrase != null) && (this.sentencePhrase.hasInterpretation()))
    		return true;
    	else return false;
    }
    
    /**
     * Null when there is no sentence phrase or it carries no interpretation.
     */
    public ParseInterpretation getInterpretation()
    {
    	if (this.hasInterpretation())
    		return this.sentencePhrase.interpretation;
    	else return null;
    }
    
    public Vector getAllClassifierTrees()
    {
    	if ((this.sentencePhrase != null) && (this.sentencePhrase.hasInterpretation()))
    		return this.sentencePhrase.interpretation.getAllClassifierTrees();
    	else return null;
    }

    /**
     * Returns the userData of the first wrapper, in wrappedStates order, that holds the state and
     * has userData; null otherwise.
     */
    public Object getStateUserObject(ClassifierState state)
    {
    	if (this.wrappedStates == null) return null;
         Enumeration e = this.wrappedStates.elements();
         while (e.hasMoreElements())
         {
        	 ClassifierStateWrapper wrapper = (ClassifierStateWrapper)e.nextElement();
        	 if ((wrapper.states.contains(state)) && (wrapper.userData != null))
        		 return wrapper.userData;
         }
         return null;
     }
     
    
    /**
     * Builds phrases for one StringDef, once: locked or already processed StringDefs are skipped,
     * and the processed flag is set before any phrase is made. For every type in sd.types it makes
     * one phrase per unlocked state wrapper when the StringDef has states, or a single structural
     * phrase when it has none.
     */
    private void processStringDef(StringDef sd)
    {
        Phrase phrase = null;
        if (sd.locked || sd.processed) return;
        sd.processed = true;
        Enumeration pe = sd.types.elements();
        while (pe.hasMoreElements())
        {
            String ptype = (String)pe.nextElement();
            if (sd.states != null)  //phrase is a singular state object
            {
                Enumeration se = sd.states.elements();
                while (se.hasMoreElements())
                {
                    ClassifierStateWrapper state = (ClassifierStateWrapper)se.nextElement();
                    if (!state.locked)
                    {
                    	phrase = new Phrase(this, sd, sd.string, ptype, sd.start, sd.end, VUtils.listify(state), null, null);
                    }
                }
            }
            else  //phrase must be a built structure
            {
                phrase = new Phrase(this, sd, ptype, null);
            }
            // String-typed phrases are also recorded in stringPhrases.
            if ("string".equals(ptype))
            	stringPhrases = VUtils.add(stringPhrases, phrase);
        }
    }

    /**
     * Prints time since doParse started, word count, chart phrase count and the classifier tree
     * count to standard output.
     */
    void printStats()
    {
        long nummilliseconds = System.currentTimeMillis() - startTime;
        int pcount = chart.getPhraseCount();
        System.out.println("Milliseconds=" + nummilliseconds + ",Words=" + length +
                ",Phrases=" + pcount + ",BNTreeCount=" + ClassifierTree.classifierTreeCount);
    }

    /**
     * For sentence no fever with no chosen phrase this gives <"no fever>; a chosen phrase's own
     * string is inserted before the closing >.
     */
    public String toString()
    {
        String str = "<\"" + sentence ;
        if (this.sentencePhrase != null)
            str = str + this.sentencePhrase;
        str = str + ">";
        return str;
    }

    /**
     * Sorts sentencePhrases in place with the goodness sorter and takes the head; leaves
     * sentencePhrase unchanged when there are none.
     */
    void selectBestSentence()
    {
        if (sentencePhrases != null)
        {
            Collections.sort(sentencePhrases, new Expression.GoodnessSorter());
            sentencePhrase = (Phrase)sentencePhrases.firstElement();
        }
    }

    /**
     * Collects each sentence phrase's interpretation once, skipping phrases without one, and
     * orders them with ParseInterpretation's goodness sorter; null when nothing is found.
     */
    public Vector gatherDistinctSentenceInterpretations()
    {
        Vector interps = null;
        if (sentencePhrases != null)
        {
            Enumeration e = sentencePhrases.elements();
            while (e.hasMoreElements())
            {
                Phrase sphrase = (Phrase) e.nextElement();
                if (sphrase.interpretation != null)
                	interps = VUtils.addIfNot(interps, sphrase.interpretation);
            }
        }
        if (interps != null)
        	Collections.sort(interps, new ParseInterpretation.GoodnessSorter());
        return interps;
    }

    /**
     * Best-first agenda loop. Each round removes the head of phraseProcessList: phrases spanning
     * the whole sentence go to sentencePhrases, others are expanded. The loop stops when the
     * agenda empties, when sentencePhrases grows past ten (the eleventh stops it), or after 201
     * rounds since numsorts is tested before it is incremented, unless doExhaustiveParse is set.
     */
    void expandPhrases()
    {
        boolean end = false;
        int lastsize = 0;
        int numsorts = 0;
        while ((!end) && (!phraseProcessList.isEmpty()) &&
        		((numsorts <= 200) || doExhaustiveParse))
        {
        	// Re-sort only when the agenda grew since the last removal, e.g. size 5 after removing
        	// and 7 now means expansion added phrases; an unchanged or smaller agenda is still in
        	// order. Exhaustive mode never sorts and takes phrases in insertion order.
        	if ((!doExhaustiveParse) && (phraseProcessList.size() > lastsize))
        	{
        		Collections.sort(this.phraseProcessList, new Expression.GoodnessSorter());
        	}
        	numsorts++;
        Phrase phrase = (Phrase)phraseProcessList.firstElement();
        phraseProcessList.remove(0);
        lastsize = phraseProcessList.size();
        // coversParseRange only records that some phrase covered the parse range; it does not end
        // the loop.
        if (phrase.coversParseRange)
        {
        	containsCoveringPhrases = true;
        }
        if (phrase.coversSentenceRange)
        {
            sentencePhrases = VUtils.add(sentencePhrases, phrase);
            if (sentencePhrases.size() > 10) end = true;
        }
        else phrase.expand();
        }
    }


    void gatherSimplePhrases()
    {
    }

    /**
     * Runs processStringDef on every StringDef in sorted order; those locked by the earlier steps
     * produce nothing.
     */
    void gatherRemainingPhrases()
    {
        Enumeration e = stringDefs.elements();
        while (e.hasMoreElements())
        {
            StringDef sd = (StringDef)e.nextElement();
            processStringDef(sd);
        }
    }

    /**
     * Key format start:end, e.g. 2:4 for words 2 through 4, matching the keys gatherStringDefs
     * splits on ':'; returns null for spans never stored.
     */
    String getString(int start, int end)
    {
        String key = String.valueOf(start) + ":" + String.valueOf(end);
        String str = (String)stringHash.get(key);
        return str;
    }

    public boolean doParseDebug()
    {
        return this.doParseDebug;
    }
    
    
    /**
     * Order is required: states are gathered with the classifier chosen here, StringDefs read the
     * hashes those states fill, and the Chart is built last. The parse range covers all words, so
     * with no tokens it runs from 0 to -1.
     */
    public void initializeSentence()
    {
    	if (Onyx.useUMLSForInterpretation())
    	{
    		this.classifier = new CUIClassifier();
    	}
    	String dpd = Onyx.ONYX.properties.getProperty("doParseDebug");
    	this.doParseDebug = "true".equals(dpd);
        gatherWrappedStates();
        gatherStringDefs();
     chart = new Chart(this);
        parseRangeStart = 0;
        parseRangeEnd = this.length - 1;
    }

    void gatherWrappedStates()  //Gathers each substring of words contained within the utterance
    {
        // Resets everything first, so a null token list leaves length 0 and the hashes null, which
        // makes gatherStringDefs return early.
        stringHash = null;
        wrappedStateHash = null;
        wrappedStates = null;
        length = 0;
        if (wordTokens == null) return;
        length = wordTokens.size();

        stringHash = new Hashtable();
        wrappedStateHash = new Hashtable();
        // Token-level wrappers are filed under the key i:i of their token's position; when the
        // span lookup below finds states for the same one-word key it replaces that hash entry,
        // while wrappedStates keeps both.
        Vector<ClassifierStateWrapper> wrappers = Token.getClassifierStateWrappers(wordTokens);
        if (wrappers != null)
        {
        	ClassifierStateWrapper wrapper = null;
	        Iterator li = wrappers.iterator();
        	int index;
        	while (li.hasNext())
	        {
	            wrapper = (ClassifierStateWrapper)li.next();
        		index = wordTokens.indexOf(wrapper.token);
	            String key = ClassifierStateWrapper.getStartEndKey(index, index);
	            Vector v = VUtils.listify(wrapper);
	            wrappedStateHash.put(key, v);
                wrappedStates = VUtils.add(wrappedStates, wrapper);
	        }
        }
        // Visits every span i..j, longest first for each start: three words give 0:2, 0:1, 0:0,
        // 1:2, 1:1, 2:2, that is n(n+1)/2 spans.
        for(int i=0; i < wordTokens.size(); i++)
        {
            for (int j=wordTokens.size()-1; j >= i; j--)
            {
                Vector subTokens = VUtils.subVector(wordTokens, i, j+1);
                String substr = Token.stringListConcat(subTokens);
                if (substr != null)
                {
	                // Text is lowercased before it is stored, matched against ConText patterns and
	                // sent to the classifier.
	                substr = substr.toLowerCase();
	                String key = ClassifierStateWrapper.getStartEndKey(i, j);
	                stringHash.put(key, substr);
	                conTextPatternWrappers = VUtils.append(conTextPatternWrappers, 
	                		ConTextPattern.getPatternWrappers(substr, i, j));
	                Vector states = this.classifier.getPhraseWrappedStates(this.domain, substr, i, j);
		            if (states != null)
		            {
		                wrappedStateHash.put(key, states);
		                wrappedStates = VUtils.append(wrappedStates, states);
                    }
                }
            }
        }
    }

    String getClassifierWrapperStringKey(int start, int end)
    {
        return String.valueOf(start) + ":" + String.valueOf(end);
    }

    /**
     * Turns a stored span into a StringDef when the grammar has string rule components for its
     * text or the span is a single word. Types come from the grammar (string), the word's parts of
     * speech, or the token kind; a StringDef left with no type is marked guessed and given the
     * shared guessed types.
     */
    public void gatherStringDefs()
    {
        Vector states,gcomps;
        String key,substr;
        StringDef sd;
        Vector v;
        Token token;
        int start,end;
        if (stringHash == null) return;
        Enumeration e = stringHash.keys();
        while (e.hasMoreElements())
        {
            key = (String)e.nextElement();
            v = StrUtils.stringList(key, ':');
            // The key is split back into its two integers, e.g. 3:5 gives start 3 and end 5.
            start = Integer.parseInt((String)v.elementAt(0));
            end = Integer.parseInt((String)v.elementAt(1));
            substr = (String)stringHash.get(key);
            states = (Vector)wrappedStateHash.get(key);
            gcomps = grammar.getStringRuleComponents(substr);
            if ((gcomps != null) || (start == end))
            {
                sd = new StringDef(this, substr, start, end, states);
                stringDefs.add(sd);
                if (gcomps != null)
                {
                    sd.types = VUtils.add(sd.types, "string");
                    Enumeration ge = gcomps.elements();
                    while (ge.hasMoreElements())
                    {
                        GrammarRuleComponent gcomp = (GrammarRuleComponent)ge.nextElement();
                        // Each matched grammar rule is given a reference to this parse.
                        gcomp.rule.currentParse = this;
                    }
                }
                if (start == end) //length one string
                {
                    token = (Token)(wordTokens.elementAt(start));
                    if (token.word != null)
                    {
                        sd.types = VUtils.append(sd.types, token.word.partsOfSpeech);
                        // The word do gets an extra adj type on top of its lexicon parts of
                        // speech.
                        if ("do".equals(substr))
                        	sd.types.add("adj");
                    }
                    else if (token.isComma())
                        sd.types = VUtils.add(sd.types, "conj");
                    else if (!token.isWord())
                            sd.types = VUtils.add(sd.types, token.getTypeString());
                }
                if (sd.types == null)
                {
                    sd.guessed = true;
                    sd.types = Grammar.GUESSED_TYPES;
                }
            }
            // Multi-word states are collected whether or not a StringDef was made for the span.
            if ((states != null) && (start < end))
            {
                Enumeration se = states.elements();
                while (se.hasMoreElements())
                {
                    ClassifierStateWrapper wrapper = (ClassifierStateWrapper)se.nextElement();
                    multiWordStates = VUtils.add(multiWordStates, wrapper);
                }
            }
        }
        // Hashtable key order is arbitrary, so this sort fixes the order the slots and the phrase
        // gatherers see.
        Collections.sort(this.stringDefs, new StringDef.Sorter());
        arrangeStringDefs();
    }

    /**
     * Adds one slot per word position to both lists and files each StringDef by its start, keeping
     * the sorted order within each slot.
     */
    void arrangeStringDefs()
    {
        Vector slot = null;
        
        for(int i=0; i < wordTokens.size(); i++)  //must put in 'groups' with growable vectors
        {
        	definedStringDefs.add(new Vector(0));
        	indexedStringDefs.add(new Vector(0));
        }
        
        Enumeration e = this.stringDefs.elements();
        while (e.hasMoreElements())
        {
            StringDef sd = (StringDef)e.nextElement();
            slot = (Vector)this.indexedStringDefs.elementAt(sd.start);
            slot.add(sd);
            if (sd.states != null)
            {
            	slot = (Vector)this.definedStringDefs.elementAt(sd.start);
            	slot.add(sd);
            }
        }
    }

    //creates phrases that are not grammatical but for functional convenience
    
    void gatherProgrammaticPhrases()
    {
        // Inflections are gathered before tooth locations.
        gatherInflections();
        gatherToothLocations();
    }
    
    /**
     * Finds runs of consecutive words, judged by the first StringDef in each slot, whose
     * inflection component type is set, builds a child phrase and a Variable per member, and wraps
     * them in one generated-inflection phrase.
     */
    private void gatherInflections()
    {
            for(int i=0; i < length; i++)
            {
            	Vector slot = (Vector)indexedStringDefs.elementAt(i);
            	if (slot.size() <= 0) continue;
            	StringDef sd = (StringDef)slot.firstElement();
                String ptype = sd.getInflectionComponentType();
                if (ptype != null)  //found inflection started
                {
                    Vector children = null;
                    Vector vars = null;
                    int j = sd.start;
                    while (j < length)
                    {
                    	slot = (Vector)indexedStringDefs.elementAt(j);
                    	if (slot.size() > 0)
                    	{
                    	sd = (StringDef)slot.firstElement();
                        ptype = sd.getInflectionComponentType();
            			// Adverbs can continue a run but not start it, because the start test
            			// above uses the inflection type only.
            			if ((ptype == null) && (sd.isAdverb()))
            				ptype = "adv";
                        if (ptype == null) break;
                        Phrase p = null;
                        Vector wrappers = this.classifier.getPhraseWrappedStates(this.domain, sd.string, sd.start, sd.end);
                        if (wrappers != null)
                        {
                            ClassifierStateWrapper wrapper = (ClassifierStateWrapper)wrappers.firstElement();
                            ParseInterpretation interp = ParseInterpretation.create(wrapper.states.firstElement());
                            p = new Phrase(this, sd, sd.string, ptype, sd.start, sd.end, wrappers, interp, null);
                        }
                        else p = new Phrase(this, sd, sd.string, ptype, sd.start, sd.end, null, null, null);
                        children = VUtils.add(children, p);
                        vars = VUtils.add(vars, new Variable(ptype, p));
                    	}
                        j++;
                        // i moves with j so the outer loop resumes after the run; e.g. a run over
                        // words 2 and 3 that breaks at word 4 leaves i at 4, and the for step
                        // moves to 5, word 4 having failed both tests.
                        i++;
                    }
                    Phrase p = new Phrase(this, "infl", "generated-inflection", children, vars);
                }
            }
    }

    /**
     * Groups tooth numbers into one conjoined noun phrase. A run starts at the word number or at a
     * word whose first StringDef has a state of the tooth number node, continues over tooth
     * numbers, conjuncts and the words number or numbers, and closes at the first other word or
     * the last word. Runs with two or more tooth numbers become an np phrase with a conj type and
     * lock their StringDefs. Nothing happens when no tooth location network exists.
     */
    private void gatherToothLocations()
    {
    	BNLite toothnet = BNLite.findByName("tooth location");
    	if (toothnet == null) return;
    	BNNode toothnode = BNNode.findByName(toothnet, "tooth number");
    	Vector tswrappers = null;
    	ClassifierStateWrapper tswrapper = null;
    	int end;
    	int start = -1;
        for(int i=0; i < length; i++)
        {
        	Vector slot = (Vector)indexedStringDefs.elementAt(i);
        	if (slot.size() <= 0) continue;
        	StringDef sd = (StringDef)slot.firstElement();
        	tswrapper = sd.findNodeStateWrapper(toothnode);
        	boolean matched = false;
        	if (start == -1)
        	{
        		if ("number".equals(sd.string))
        		{
        			start = i;
        			matched = true;
        		}
        		else if (tswrapper != null)
        		{
        			start = i;
        			tswrappers = VUtils.add(tswrappers, tswrapper);
        			matched = true;
        		}
        	}
        	else if (tswrapper != null)
        	{
        		tswrappers = VUtils.add(tswrappers, tswrapper);
        		matched = true;
        	}
        	else if ((sd.isConjunct()) || ("number".equals(sd.string)) || ("numbers".equals(sd.string)))
        	{
        		matched = true;
        	}
        	// Closing a run: with tooth numbers at words 1 and 3, a conjunct at 2 and an unmatched
        	// word at 4, start is 1, end is 4 - 1 = 3, and two wrappers were collected.
        	if ((start != -1) && ((!matched) || (i == length - 1)))
        	{
        		end = (matched) ? i : i - 1;
            	if ((tswrappers != null) && (tswrappers.size() > 1))
            	{
            	    Vector trees = new Vector(0);
                    Enumeration e = tswrappers.elements();
                    while (e.hasMoreElements())
                    {
                    	tswrapper = (ClassifierStateWrapper)e.nextElement();
                    	BNTree tree = (BNTree)this.classifier.createTree(tswrapper.states);
                    	if (tree != null)
                    		trees.add(tree);
                    }
                    ParseInterpretation pinterp = ParseInterpretation.create(trees);
                    Phrase p = new Phrase(this, null, getString(start, end), 
                            "np", start, end, tswrappers, pinterp, VUtils.listify("conj"));
            	    for(int j = start; j <= end; j++)
            	    {
                    	slot = (Vector)indexedStringDefs.elementAt(j);
                    	if (slot.size() <= 0) continue;
                    	for(int k=0; k < slot.size(); k++)
                    	{
	                    	sd = (StringDef)slot.elementAt(k);
                    		// Only StringDefs ending inside the run are locked, so longer spans
                    		// reaching past it stay available.
                    		if (sd.end <= end)
                    			sd.doLock();
                    	}
                    }
            	}
            	// A run with a single tooth number leaves its StringDefs unlocked for the later
            	// phrase steps.
            	tswrappers = null;
            	start = -1;
        	}
        }
    }
   
    /**
     * For each multi-word state it takes the StringDef path over its span, asks
     * StringDef.determineType for a phrase type, builds a tree and interpretation from the
     * wrapper's states, and on success makes a phrase flagged hasMultiWordStates and locks the
     * path so later steps skip those StringDefs.
     */
    private void gatherMultiWordStatePhrases()
    {
        if (multiWordStates == null) return;  //no multi-word states;
        Enumeration e = multiWordStates.elements();
        while (e.hasMoreElements())
        {
            ClassifierStateWrapper wrapper = (ClassifierStateWrapper)e.nextElement();
            Vector paths = gatherStringDefPaths(wrapper.start, wrapper.end);
            if (paths == null) continue;
            Enumeration pe = paths.elements();
            while (pe.hasMoreElements())
            {
                Vector path = (Vector)pe.nextElement();
                String ptype = StringDef.determineType(path);
                if (ptype != null)
                {
                    String str = StringDef.stringConcat(path);
                    StringDef startsd = (StringDef)path.firstElement();
                    StringDef endsd = (StringDef)path.lastElement();
                    BNTree tree = (BNTree)this.classifier.createTree(wrapper.states);
                    if (tree != null)
                    {
	                    ParseInterpretation pinterp = ParseInterpretation.create(tree);
	                    if (pinterp != null)
	                    {
	                        Vector wrappedstates = VUtils.listify(wrapper);
	                        Phrase p = new Phrase(this, null, str, ptype, startsd.start, endsd.end,
	                                wrappedstates, pinterp, null);
	                        p.hasMultiWordStates = true;
	                        StringDef.doLock(path);
	                    }
                    }
                }
            }
        }
    }
    
    /**
     * The first StringDef found seeds a single path and each later one, taken position by position
     * from start to end, is appended to every existing path, so the result holds one path listing
     * all StringDefs that start inside the span; null when none do.
     */
    private Vector gatherStringDefPaths(int start, int end)
    {
        Vector paths = null;
        for(int i=start; i <= end; i++)
        {
        	Vector v = (Vector)indexedStringDefs.elementAt(i);
        	Enumeration e = v.elements();
        	while (e.hasMoreElements())
        	{
        		StringDef sd = (StringDef)e.nextElement();
        		if (paths == null)
        			paths = VUtils.listify(VUtils.listify(sd));
        		else
        		{
        			Enumeration pe = paths.elements();
                    while (pe.hasMoreElements())
        			{
                        Vector path1 = (Vector)pe.nextElement();
                        path1.add(sd);
        			}
        		}
        	}
        }
        return paths;
    }
    
    /**
     * Builds phrases from covering UMLS structures over the word tokens. A structure of a relevant
     * condition type becomes an np or ap phrase by the last word's part of speech, unless any of
     * its words carries a BNState; its CUI template takes the first CUIState of each word, the
     * pulmfinding type, and probability and goodness of 1.
     */
    private void gatherIndexFinderPhrases()
    {
    	TypeConstant conditionType = TypeConstant.findByName("pulmfinding");
    	Vector<CUIStructureWrapper> cws = 
    		UMLSStructures.getUMLSStructures().getCUIStructuresFromTokens(this.getWordTokens());
    	cws = UMLSStructures.getUMLSStructures().getCoveringCuiStructures(cws);
        if (cws == null) return;
    	ListIterator li = cws.listIterator();
    	while (li.hasNext())
    	{
    		CUIStructureWrapper cw = (CUIStructureWrapper)li.next();
    		UMLSTypeConstant utype = (UMLSTypeConstant)cw.getCuiStructure().getType();
    	    if (utype.isRelevantUMLSCondition())
    	    {
    	    	Token firstToken = cw.tokens.firstElement();
    	    	Token lastToken = cw.tokens.lastElement();
    	    	int firstIndex = this.getWordTokens().indexOf(firstToken);
    	    	int lastIndex = this.getWordTokens().indexOf(lastToken);
    	        Word lastWord = lastToken.getWord();
    	        String ptype = null;
    	        if (lastWord != null)
    	        {
    	        	if (lastWord.isNoun())
    	        		ptype = "np";
    	        	else if (lastWord.isAdjective())
    	        		ptype = "ap";
    	        }
     	        if ((firstIndex >= 0) && (lastIndex >= 0) &&(lastWord != null) && ptype != null)
    	        {
    	        	Vector<Word> words = VUtils.gatherFields(cw.tokens, "word");
    	        	Vector<CUIState> cuiStates = null;
    	        	boolean coversBNStates = false;
    	        	for (Word word : words)
    	        	{
    	        		if (word.getStates() != null)
    	        		{
    	        			boolean added = false;
    	        			for (ClassifierState state : word.getStates())
    	        			{
    	        				if (state instanceof CUIState)
    	        				{
    	        					if (!added)
    	        					{
    	        					    cuiStates = VUtils.add(cuiStates, state);
    	        					    added = true;
    	        					}
    	        				}
    	        				else if (state instanceof BNState)
    	        					coversBNStates = true;
    	        			}
    	        		}
    	        	}
        	        // Token end is treated as an inclusive character offset, hence the +1 for
        	        // substring.
        	        String str = this.sentence.substring(firstToken.start, lastToken.end + 1);
        	        if (!coversBNStates)
        	        {
	        	        CUITemplate template = new CUITemplate(cw.getCuiStructure(), cuiStates);
	        	        template.setType(conditionType);
	        	        template.getSummaryState().setProbability(1);
	        	        CUITree tree = new CUITree(template);
	        	        ParseInterpretation interp = new ParseInterpretation(tree);
	        	        interp.setGoodness(1);
	        	        Phrase p = new Phrase(this, null, str, ptype, firstIndex, lastIndex, null, interp, null);
        	        }
    	        }
    	    }    		
    	}
    }

    /**
     * Seeds a linear search from each unlocked StringDef with states and a word-level phrase type,
     * one tree per state wrapper, collecting every chain the search reaches. Each chain that
     * yields a phrase type locks its wrappers and becomes a phrase; its StringDefs are locked only
     * when the interpretation is a single case.
     */
    void gatherLinearInterpretedPhrases()  
    {
    	ClassifierStateWrapper sw = null;
    	StringDef sd = null;
    	Vector slot = null;
        Vector allinterps = new Vector(0);
        for(int i=0; i < this.definedStringDefs.size(); i++)
        {
        	slot = (Vector)this.definedStringDefs.elementAt(i);
        	Enumeration e = slot.elements();
        	while (e.hasMoreElements())
        	{
        		sd = (StringDef)e.nextElement();
        		if ((!sd.locked) &&
        			(VUtils.containsAny(sd.types, Grammar.WORD_LEVEL_PHRASE_TYPES)))
        		{
        			Enumeration se = sd.states.elements();
        			while (se.hasMoreElements())
        			{
        				sw = (ClassifierStateWrapper)se.nextElement();
        				BNTree tree = (BNTree)BNTree.create(sw.states);
        				if (tree != null)
        				    linearInterpretedPhraseSearch(new LinearPhraseInterp(tree, sd), allinterps);
        			}
        		}
        	}
        }
        LinearPhraseInterp interp = null;
        Enumeration e = allinterps.elements();
        while (e.hasMoreElements())
        {
            interp = (LinearPhraseInterp)e.nextElement();
            interp.determineType();
            if (interp.ptype != null)
            {
                ClassifierStateWrapper.doLock(interp.wrappedStates);
                String str = StringDef.stringConcat(interp.stringdefs);
                int start = ((StringDef)interp.stringdefs.firstElement()).start;
                int end = ((StringDef)interp.stringdefs.lastElement()).end;
                BNTree tree = interp.bntree;
                ParseInterpretation pinterp = new ParseInterpretation(tree);
                Phrase p = new Phrase(this, null, str, interp.ptype, start, end, interp.wrappedStates, pinterp, null);
                if (pinterp.isSingleCase())
                	StringDef.doLock(interp.stringdefs);
            }
        }
    }
    
    
    /**
     * Unions the relation sentences of the best interpreted phrases, each RelSent once.
     */
    public Vector gatherInterpretationSentences()
    {
    	Vector sentences = null;
    	Phrase phrase = null;
    	Vector phrases = gatherBestInterpretedPhrases(null, null);
        if (phrases != null)
        {
        	Enumeration e = phrases.elements();
        	while (e.hasMoreElements())
        	{
        		phrase = (Phrase)e.nextElement();
        		if (phrase.interpretation.allSentences != null)
        		{
        			Enumeration se = phrase.interpretation.allSentences.elements();
        			while (se.hasMoreElements())
        			{
        				RelSent rs = (RelSent)se.nextElement();
        				sentences = VUtils.addIfNot(sentences, rs);
        			}
        		}
        	}
        }
        return sentences;
    }
    
    /**
     * Finds the first word token whose text equals the state's name ignoring case and returns the
     * distinct grammar rules of all phrases spanning that position; null when the word is absent
     * or no phrase there has a rule.
     */
    public Vector<GrammarRule> gatherGrammarRulesCoveringWord(BNState state)
    {
    	String word = state.getName().toLowerCase();
    	Hashtable<GrammarRule, GrammarRule> hash = new Hashtable<GrammarRule, GrammarRule>();
    	if (this.getWordTokens() != null)
    	{
	    	int index = -1;
	    	for (int i = 0; (index < 0) && (i < this.getWordTokens().size()); i++)
	    	{
	    		Token token = this.getWordTokens().elementAt(i);
	    		if (word.equals(token.getString().toLowerCase()))
	    			index = i;
	    	}
	    	if (index >= 0)
	    	{
	    		for (Phrase phrase : this.getAllPhrases())
	    		{
	    			if ((phrase.getRule() != null) &&
	    				(phrase.getStart() <= index) &&
	    				(index <= phrase.getEnd()))
	    				hash.put(phrase.getRule(), phrase.getRule());
	    		}
	    	}
    	}
    	if (!hash.isEmpty())
    		return new Vector<GrammarRule>(hash.keySet());
    	else return null;
    }
    
    /**
     * For each interpretation key, picks the best phrase among those whose ptype is in the
     * non-terminal list, falling back to the terminal list when none match, then drops phrases
     * beaten by a better covering one and orders the rest by start.
     */
    public Vector gatherBestInterpretedPhrases(Vector allowableNonTerminalTypes,
    	Vector allowableTerminalTypes)
	{
  	    Vector phrases = null;  //holds the final COVERING list
		ParseInterpretation interp = null;
		Enumeration e = this.interpCoveringPhraseHash.keys();
		Vector v = null;
		Phrase best;
		while (e.hasMoreElements())
		{
        	// Only keys that are ParseInterpretations are considered.
        	Object key = e.nextElement();
        	if (!(key instanceof ParseInterpretation)) continue;
        	interp = (ParseInterpretation)key;
            v = (Vector)this.interpCoveringPhraseHash.get(interp);
            Vector allowed = VUtils.findIfContainingField(v, "ptype", allowableNonTerminalTypes);
            if (allowed == null)
               	allowed = VUtils.findIfContainingField(v, "ptype", allowableTerminalTypes);
            best = (Phrase)Expression.findBest(allowed);
            phrases = VUtils.add(phrases, best);
		}
	    if (phrases != null)
	    {
	    	phrases = thinPhrases(phrases);
	    	Collections.sort(phrases, new Phrase.StartPositionSorter());
	    }
	    return phrases;
	}

    /**
     * Depth-first extension of a chain. The chain is recorded first, so every prefix ends up in
     * allinterps. If the next word has StringDefs with states, each unlocked one with a valid
     * linear type, or a preposition when the chain has none yet, extends the chain for every state
     * wrapper whose tree unifies with the chain's tree; otherwise a preposition (again only the
     * first) or a determiner joins the chain with the tree unchanged.
     */
    public void linearInterpretedPhraseSearch(LinearPhraseInterp interp, Vector allinterps)
    {
    	allinterps.add(interp);
        StringDef lastsd = (StringDef)interp.stringdefs.lastElement();
        // lastsd.end + 1 is the word right after the chain; past the last word recursion stops.
        if (lastsd.end + 1 < this.length)
        {
            Vector slot = (Vector)this.definedStringDefs.elementAt(lastsd.end + 1);
        	if (slot.size() > 0)
        	{
        		Enumeration e = slot.elements();
        		while (e.hasMoreElements())
        		{
                    StringDef nextsd = (StringDef)e.nextElement();
                    if ((!nextsd.locked) &&
                    	((VUtils.containsAny(nextsd.types, Grammar.VALID_LINEAR_PHRASE_TYPES)) ||
                          ((!interp.containsPreposition) && (nextsd.isPreposition()))))
                    {
            			Enumeration se = nextsd.states.elements();
            			while (se.hasMoreElements())
            			{
            				ClassifierStateWrapper sw = (ClassifierStateWrapper)se.nextElement();
            				BNTree tree = (BNTree)BNTree.create(sw.states);
            				if (tree == null) continue;
    		                BNTree newtree = (BNTree)tree.unify(interp.bntree, tree);
    		                if (newtree != null)
                            {
                                LinearPhraseInterp newinterp = new LinearPhraseInterp(newtree, interp, nextsd);
                                linearInterpretedPhraseSearch(newinterp, allinterps);
                            }
            			}
                    }
                }
        	}
        	else
        	{
        	    slot = (Vector)this.indexedStringDefs.elementAt(lastsd.end + 1);
        	    StringDef nextsd = (StringDef)slot.firstElement();
            	if (((nextsd.isPreposition()) && (!interp.containsPreposition)) ||
            			(nextsd.isDeterminant()))
            	{
            		LinearPhraseInterp newinterp = new LinearPhraseInterp(interp.bntree, interp, nextsd);
            		linearInterpretedPhraseSearch(newinterp, allinterps);
            	}
        	}
        }
    }


    /**
     * Wraps the maximal non-overlapping interpreted phrases into a pieced phrase that becomes the
     * chosen phrase and an entry in sentencePhrases; with none, sentencePhrase stays null.
     */
    private void doPiecedParse()
    {
        Vector phrases = gatherMaximalInterpretedPhrases();
        if (phrases != null)
        {
            sentencePhrase = new Phrase(this, "pieced", phrases);
            sentencePhrases = VUtils.add(sentencePhrases, sentencePhrase);
        }
    }
    
    /**
     * Keeps, for each set of input names, the interpretation with the highest goodness, then walks
     * the name sets in LengthSorter order, taking each one that shares no name with a set already
     * taken. The best phrase of each kept interpretation is sorted by start and filtered left to
     * right so no two overlap: phrases over 0-2, 1-3 and 4-5 keep 0-2 and 4-5.
     */
    public Vector gatherMaximalInterpretedPhrases()
    {
    	Vector phrases = null;  //holds the final COVERING list
    	Vector sortedPhrases = null;
		ParseInterpretation interp = null, oldinterp = null;
    	Hashtable interpHash = new Hashtable();
    	Enumeration e = this.interpCoveringPhraseHash.keys();
    	Object key = null;
    	Vector states,names;
    	Vector allInputs = null;
		while (e.hasMoreElements())
		{
			key = e.nextElement();
			if (key instanceof ParseInterpretation)
			{
				interp = (ParseInterpretation)key;
                states = interp.getAllInputs();
                // Sorting the names makes the same inputs give an equal Vector in any order, so it
                // can serve as the hash key.
                names = VUtils.gatherFields(states, "name");
                Collections.sort(names);
                oldinterp = (ParseInterpretation)interpHash.get(names);
                // On equal goodness the interpretation seen first is kept.
                if ((oldinterp == null) || (interp.getGoodness() > oldinterp.getGoodness()))
                    interpHash.put(names, interp);
                // allInputs lists each distinct name set once.
                allInputs = VUtils.addIfNot(allInputs, names);
			}
		}
		if (allInputs != null)
		{
			// The LengthSorter order decides which of two sets sharing a name is taken.
			Collections.sort(allInputs, new VUtils.LengthSorter());
			Vector phraseInputs = new Vector(0);
			Vector input;
			boolean isCovered;
			Enumeration e1 = allInputs.elements();
			while (e1.hasMoreElements())
			{
				input = (Vector)e1.nextElement();
				isCovered = false;
				Enumeration pe = phraseInputs.elements();
				while (!isCovered && pe.hasMoreElements())
				{
					Vector phraseInput = (Vector)pe.nextElement();
					if (SetUtils.intersects(phraseInput, input))
						isCovered = true;
				}
				if (!isCovered)
					phraseInputs.add(input);
			}
			Enumeration e2 = phraseInputs.elements();
			while (e2.hasMoreElements())
			{
				input = (Vector)e2.nextElement();
				interp = (ParseInterpretation)interpHash.get(input);
				Phrase phrase = findBestInterpretedPhrase(interp);
				phrases = VUtils.add(phrases, phrase);
			}
		    if (phrases != null)
		    {
		        Collections.sort(phrases, new Phrase.StartPositionSorter());
		        int lastend = -1;
	            Phrase phrase = null;
	            Enumeration e3 = phrases.elements();
	            while (e3.hasMoreElements())
	            {
	                phrase = (Phrase)e3.nextElement();
	            	if (phrase.start > lastend)
	            	{
	                    sortedPhrases = VUtils.add(sortedPhrases, phrase);
	                    lastend = phrase.end;
	                }
	            }
		    }

		}
        return sortedPhrases;
    }
    
    /**
     * Best phrase stored for the interpretation, chosen by Expression.findBest; null for a null
     * interpretation.
     */
    public Phrase findBestInterpretedPhrase(ParseInterpretation interp)
    {
    	if (interp != null)
        {
           	Vector phrases = this.interpCoveringPhraseHash.get(interp);
           	return (Phrase)Expression.findBest(phrases);
        }
    	else return null;
    }

    /**
     * Records the phrase under the key in interpCoveringPhraseHash, whose values are phrase
     * vectors.
     */
    public void storeCoveringPhraseHash(Phrase phrase, Object key)
    {
        VUtils.pushHashVector(this.interpCoveringPhraseHash, key, phrase);
    }
    
    public Vector<Phrase> getCoveringPhraseHash(Term term)
    {
    	return interpCoveringPhraseHash.get(term);
    }
    
    /**
     * Compares every pair once and drops a phrase when the other covers it with strictly higher
     * goodness; equal goodness keeps both. Works on a copy, logs each drop to standard output, and
     * returns the survivors sorted by start, or null when none remain.
     */
    public static Vector thinPhrases(Vector phrases)
	{
		if (phrases == null) return null;
	    Vector allPhrases = new Vector(phrases);
	    Phrase phrase1 = null,phrase2,covered,covering;
	    for(int i=0; i < phrases.size(); i++)
	    {
	        phrase1 = (Phrase)phrases.elementAt(i);
	        for(int j=i+1; j < phrases.size(); j++)
	        {
	            phrase2 = (Phrase)phrases.elementAt(j);
	            covered = null;
	            covering = null;
	            if ((phrase1.covers(phrase2)) && (phrase1.goodness > phrase2.goodness))
	            {
	                covering = phrase1;
	                covered = phrase2;
	            }
	            else if ((phrase2.covers(phrase1)) && (phrase2.goodness > phrase1.goodness))
	            {
	                covering = phrase2;
	                covered = phrase1;
	            }
	            if (covered != null)
	            {
	                System.out.println("COVERS(\"" + covering.string + "\", \"" + covered.string + "\")");
	                allPhrases.remove(covered);
	            }
	        }
	    }

	    Collections.sort(allPhrases, new Phrase.StartPositionSorter());
	    if (allPhrases.isEmpty()) return null;
	    else return allPhrases;
	}



    ////////////////////////////////SUBCLASS////////////////////////////////////

    public class NonBreakingPosition
    {
        /**
         * toString prints these bounds as <NPB:start-end>, e.g. <NPB:2-4>.
         */
        int start = 0;
        int end = 0;

        public NonBreakingPosition(int start, int end)
        {
            this.start = start;
            this.end = end;
        }

        public String toString()
        {
            return "<NPB:" + start + "-" + end + ">";
        }
    }

	public Vector getMultiWordStates() 
	{
		return multiWordStates;
	}

	public void setMultiWordStates(Vector multiWordStates) 
	{
		this.multiWordStates = multiWordStates;
	}

	public Vector<Token> getWordTokens() 
	{
		return wordTokens;
	}

	/**
	 * Replaces the tokens only; length, the hashes and StringDefs built from the old tokens are
	 * not recomputed.
	 */
	public void setWordTokens(Vector wordTokens) 
	{
		this.wordTokens = wordTokens;
	}

	public Sentence getSentenceObject() 
	{
		return sentenceObject;
	}

	/**
	 * Must be set before addInterpretation, which reads the header and document from it.
	 */
	public void setSentenceObject(Sentence sentenceObject) 
	{
		this.sentenceObject = sentenceObject;
	}

	public String getSentence() 
	{
		return sentence;
	}

	public void setSentence(String sentence) 
	{
		this.sentence = sentence;
	}

	public Phrase getSentencePhrase() 
	{
		return sentencePhrase;
	}

	public void setSentencePhrase(Phrase sentencePhrase) 
	{
		this.sentencePhrase = sentencePhrase;
	}

	public Vector getSentencePhrases() 
	{
		return sentencePhrases;
	}

	public void setSentencePhrases(Vector sentencePhrases) 
	{
		this.sentencePhrases = sentencePhrases;
	}

	public boolean isDoParseDebug() 
	{
		return doParseDebug;
	}

	public void setDoParseDebug(boolean doParseDebug) 
	{
		this.doParseDebug = doParseDebug;
	}

	public int getLength() 
	{
		return length;
	}

	/**
	 * Changing length alone does not resize the StringDef slot lists, which hold one entry per
	 * word token.
	 */
	public void setLength(int length) 
	{
		this.length = length;
	}

	public Hashtable getStringHash() 
	{
		return stringHash;
	}

	public void setStringHash(Hashtable stringHash) 
	{
		this.stringHash = stringHash;
	}

	public Hashtable<Object,Vector<Phrase>> getInterpCoveringPhraseHash() 
	{
		return interpCoveringPhraseHash;
	}

	/**
	 * Replacing the map discards every phrase recorded so far through storeCoveringPhraseHash.
	 */
	public void setInterpCoveringPhraseHash(Hashtable<Object,Vector<Phrase>> interpCoveringPhraseHash) 
	{
		this.interpCoveringPhraseHash = interpCoveringPhraseHash;
	}

	public Vector getStringDefs() 
	{
		return stringDefs;
	}

	public void setStringDefs(Vector stringDefs) 
	{
		this.stringDefs = stringDefs;
	}

	public Hashtable getWrappedStateHash() 
	{
		return wrappedStateHash;
	}

	public void setWrappedStateHash(Hashtable wrappedStateHash) 
	{
		this.wrappedStateHash = wrappedStateHash;
	}

	public Vector getWrappedStates() 
	{
		return wrappedStates;
	}

	public void setWrappedStates(Vector wrappedStates) 
	{
		this.wrappedStates = wrappedStates;
	}

	public Vector getDefinedStringDefs() 
	{
		return definedStringDefs;
	}

	public void setDefinedStringDefs(Vector definedStringDefs) 
	{
		this.definedStringDefs = definedStringDefs;
	}

	public Vector getIndexedStringDefs() 
	{
		return indexedStringDefs;
	}

	public void setIndexedStringDefs(Vector indexedStringDefs) 
	{
		this.indexedStringDefs = indexedStringDefs;
	}

	public Vector getPhraseProcessList() 
	{
		return phraseProcessList;
	}

	public void setPhraseProcessList(Vector phraseProcessList) 
	{
		this.phraseProcessList = phraseProcessList;
	}

	public Vector<Phrase> getAllPhrases() 
	{
		return allPhrases;
	}

	public void setAllPhrases(Vector allPhrases) 
	{
		this.allPhrases = allPhrases;
	}

	public Chart getChart() 
	{
		return chart;
	}

	public void setChart(Chart chart) 
	{
		this.chart = chart;
	}

	public Vector getStringPhrases() 
	{
		return stringPhrases;
	}

	public void setStringPhrases(Vector stringPhrases) 
	{
		this.stringPhrases = stringPhrases;
	}
	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public Grammar getGrammar() 
	{
		return grammar;
	}

	/**
	 * gatherStringDefs already ran with the constructor's grammar; changing it here does not
	 * rebuild StringDefs.
	 */
	public void setGrammar(Grammar grammar) 
	{
		this.grammar = grammar;
	}

	public Lexicon getLexicon() 
	{
		return lexicon;
	}

	public void setLexicon(Lexicon lexicon) 
	{
		this.lexicon = lexicon;
	}

	public Classifier getClassifier() 
	{
		return classifier;
	}

	/**
	 * The constructors already gathered states with the previous classifier; a new one is used
	 * only by later calls such as gatherInflections, gatherToothLocations and
	 * gatherMultiWordStatePhrases.
	 */
	public void setClassifier(Classifier classifier) 
	{
		this.classifier = classifier;
	}

	public boolean isProhibitNonCotrainedConcepts() 
	{
		return prohibitNonCotrainedConcepts;
	}

	/**
	 * doParse overwrites this from the prohibitNonCotrainedConcepts property at its start.
	 */
	public void setProhibitNonCotrainedConcepts(
			boolean prohibitNonCotrainedConcepts) 
	{
		this.prohibitNonCotrainedConcepts = prohibitNonCotrainedConcepts;
	}
}
