package onyx.document.document;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.UserObject;
import onyx.document.lexicon.Lexicon;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.function.classifier.umls.CUITree;
import onyx.mysql.AccessDB;
import onyx.parser.grammar.Grammar;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.parser.parse.sentence.Parse;
import onyx.parser.remoteAccess.WriteXML;
import onyx.utilities.FUtils;
import onyx.utilities.VUtils;

/**
 * A report: its text, the tokens, section headers and sentences found in it, and the case groups
 * annotated on it. Documents read from the "documents" table or the knowledge base files are kept
 * in allDocuments; documents made for a single analysis are not.
 */
public class Document extends ObjConstant {
	
	public static Vector<Document> allDocuments = new Vector<Document>(0);
	
	/** Name of the document of a domain that holds the case groups of unstored documents. */
	static String storageDocumentName = "storage";
	
	/** The most words a header found by its colon may have, as in "History of Present Illness:". */
	static int maxHeaderWords = 5;
	
	public Domain domain = null;
	public String filePath = null;
	public String text = null;
	public Vector<Token> tokens = null;
	public Vector<Header> headers = null;
	public Vector<Sentence> allSentences = null;
	/** Section headers by their first word, longest first; null means headers end with a colon. */
	public Hashtable<String,Vector<String>> headerHash = null;
	/** The RegExToken matches of the text, by start offset. */
	public Hashtable<Integer,Token> regexTokenHash = null;
	public Vector<BNCaseGroup> caseGroups = new Vector<BNCaseGroup>(0);
	/** User objects of the conditions found by populateSymbolicKB, in text order. */
	public Vector orderedConditions = null;
	
	public Document(String text) {
		this.text = text;
	}
	
	public Document(String name, Domain domain, String text) {
		this.name = name;
		this.domain = domain;
		this.text = text;
	}
	
	public Document(String name, Domain domain, String text, Hashtable<String,Vector<String>> headerHash) {
		this(name, domain, text);
		this.headerHash = headerHash;
	}
	
	/**
	 * A stored document; it joins allDocuments. A document with a file path may leave its text to
	 * be read from the file.
	 */
	public Document(int id, String name, Domain domain, String description, String filePath, String text) {
		this(name, domain, text);
		this.id = id;
		this.description = description;
		this.filePath = filePath;
		allDocuments.add(this);
	}
	
	public static void readMySQL(Onyx onyx) {
		allDocuments = new Vector<Document>(0);
		AccessDB.documentReadMySQL(onyx);
	}
	
	public void insertMySQL(Onyx onyx) throws Exception {
		AccessDB.documentInsertMySQL(onyx, this);
	}
	
	public void updateMySQL(Onyx onyx) throws Exception {
		AccessDB.documentUpdateMySQL(onyx, this);
	}
	
	public static Vector<Document> getAllDocuments() {
		return allDocuments;
	}
	
	public static Vector<Document> getDomainDocuments(Domain domain) {
		Vector<Document> documents = new Vector<Document>(0);
		for (Document document : allDocuments) {
			if (document.domain == domain) {
				documents.add(document);
			}
		}
		return documents;
	}
	
	public static Document findByID(int id) {
		return (Document) Expression.findByID(allDocuments, id);
	}
	
	/**
	 * The domain's document named "storage", or null.
	 */
	public static Document findStorageDocument(Domain domain) {
		for (Document document : allDocuments) {
			if (document.domain == domain && storageDocumentName.equals(document.name)) {
				return document;
			}
		}
		return null;
	}
	
	public static Vector<Document> gatherGoldStandardDocuments() {
		Vector<Document> documents = new Vector<Document>(0);
		for (Document document : allDocuments) {
			if (document.isGoldStandard()) {
				documents.add(document);
			}
		}
		return documents;
	}
	
	public static void clearCaseGroups() {
		for (Document document : allDocuments) {
			document.caseGroups = new Vector<BNCaseGroup>(0);
		}
	}
	
	/**
	 * A gold standard document is one that the gold standard annotator has annotated.
	 */
	public boolean isGoldStandard() {
		for (BNCaseGroup group : caseGroups) {
			if (group.annotator != null && group.annotator.isGoldStandard()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Splits the document into sections and sentences. A section starts at a header: with a header
	 * hash, a listed header at the start of a sentence or line; without one, up to five words
	 * starting with a capital letter and followed by a colon there, as in "Findings:".
	 */
	public void analyzeSentences() {
		analyze(true);
	}
	
	/**
	 * Splits the document into sentences that all belong to one header with empty text.
	 */
	public void analyzeSentencesNoHeader() {
		analyze(false);
	}
	
	/**
	 * Sentences end after a delimiter (. ? !) other than the point of a list number, at a blank
	 * line, at an end of document delimiter and before a header. Header tokens, with the colon
	 * that follows them, belong to no sentence.
	 */
	void analyze(boolean useHeaders) {
		headers = new Vector<Header>(0);
		allSentences = new Vector<Sentence>(0);
		Header header = null;
		if (!useHeaders) {
			header = new Header(this, "", 0, -1);
			headers.add(header);
		}
		Vector<Token> all = getTokens();
		Vector<Token> current = null;
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				Token token = all.elementAt(i);
				if (useHeaders && (current == null || (i > 0 && getGap(all, i - 1).indexOf('\n') >= 0))) {
					int last = findHeaderEnd(all, i);
					if (last >= 0) {
						header = addSentence(header, current);
						current = null;
						Token first = all.elementAt(i);
						Token lastToken = all.elementAt(last);
						header = new Header(this, getText(first.start, lastToken.end + 1), first.start, lastToken.end);
						headers.add(header);
						// the colon after the header
						if (last + 1 < all.size() && ":".equals(all.elementAt(last + 1).getString())) {
							last++;
						}
						i = last;
						continue;
					}
				}
				if (token.isEndDocumentDelim()) {
					header = addSentence(header, current);
					current = null;
					continue;
				}
				// A delimiter does not start a sentence, so "..." ends one sentence only.
				if (current == null && token.isDelimiter()) {
					continue;
				}
				if (current == null) {
					current = new Vector<Token>(0);
				}
				current.add(token);
				// The point of a list number, as in "1. Cardiomegaly.", does not end the sentence.
				boolean listNumber = token.isDelimiter() && current.size() == 2 && current.firstElement().isNumber();
				if ((token.isDelimiter() && !listNumber) || (i + 1 < all.size() && isBlankLine(getGap(all, i)))) {
					header = addSentence(header, current);
					current = null;
				}
			}
		}
		addSentence(header, current);
	}
	
	/**
	 * Adds the sentence made of the tokens, if any, under the header, first creating a header with
	 * empty text when there is none yet. Returns the header.
	 */
	Header addSentence(Header header, Vector<Token> sentenceTokens) {
		if (sentenceTokens != null) {
			if (header == null) {
				header = new Header(this, "", 0, -1);
				headers.add(header);
			}
			allSentences.add(new Sentence(header, sentenceTokens));
		}
		return header;
	}
	
	/**
	 * The index of the last token of a header starting at token i, or -1.
	 */
	int findHeaderEnd(Vector<Token> all, int i) {
		Token token = all.elementAt(i);
		if (!token.isWord()) {
			return -1;
		}
		if (headerHash != null) {
			Enumeration<String> e = headerHash.keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				if (key.equalsIgnoreCase(token.getString())) {
					for (String str : headerHash.get(key)) {
						int end = token.start + str.length();
						if (getText().regionMatches(true, token.start, str, 0, str.length()) &&
								(end >= getText().length() || !Character.isLetterOrDigit(getText().charAt(end)))) {
							int last = i;
							while (last + 1 < all.size() && all.elementAt(last + 1).start < end) {
								last++;
							}
							return last;
						}
					}
				}
			}
			return -1;
		}
		if (!Character.isUpperCase(token.getString().charAt(0))) {
			return -1;
		}
		int j = i;
		while (j < all.size() && j - i < maxHeaderWords && all.elementAt(j).isWord()) {
			j++;
		}
		if (j < all.size() && ":".equals(all.elementAt(j).getString())) {
			return j - 1;
		}
		return -1;
	}
	
	/**
	 * The text between token i and the next one.
	 */
	String getGap(Vector<Token> all, int i) {
		return getText(all.elementAt(i).end + 1, all.elementAt(i + 1).start);
	}
	
	static boolean isBlankLine(String gap) {
		return gap.indexOf('\n') != gap.lastIndexOf('\n');
	}
	
	/**
	 * Analyzes the document if that has not been done, then parses and interprets every sentence.
	 */
	public void parse() {
		if (allSentences == null) {
			analyzeSentences();
		}
		for (Sentence sentence : allSentences) {
			sentence.parse(true);
		}
	}
	
	/**
	 * As parse(), with the given lexicon and grammar; a null one means the knowledge base's.
	 */
	public void parse(Lexicon lexicon, Grammar grammar) {
		if (allSentences == null) {
			analyzeSentences();
		}
		for (Sentence sentence : allSentences) {
			sentence.parse = new Parse(sentence, lexicon, grammar);
			sentence.parse.doParse();
		}
	}
	
	/**
	 * Adds the interpretation of every sentence to the knowledge base, parsing the sentences not
	 * parsed yet; with analyze set, the document is analyzed first. The conditions found are kept
	 * in orderedConditions.
	 */
	public void populateSymbolicKB(KB kb, boolean analyze) {
		if (analyze || allSentences == null) {
			analyzeSentences();
		}
		orderedConditions = null;
		for (Sentence sentence : allSentences) {
			if (sentence.getParse() == null) {
				sentence.parse(true);
			}
			sentence.getParse().addInterpretation(kb, null);
		}
	}
	
	public void addOrderedCondition(UserObject condition) {
		orderedConditions = VUtils.add(orderedConditions, condition);
	}
	
	public void removeSentenceParses() {
		if (allSentences != null) {
			for (Sentence sentence : allSentences) {
				sentence.parse = null;
			}
		}
	}
	
	/**
	 * Drops the tokens, headers and sentences, which a later analysis builds again.
	 */
	public void reset() {
		tokens = null;
		headers = null;
		allSentences = null;
		regexTokenHash = null;
	}
	
	/**
	 * The document and, for each sentence with an interpretation, an interpretation element with
	 * the concepts of its trees.
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<document name=\"" + WriteXML.escapeXml(getName()) + "\">");
		if (allSentences != null) {
			for (Sentence sentence : allSentences) {
				Parse parse = sentence.getParse();
				if (parse != null && parse.hasInterpretation()) {
					sb.append("\n    <interpretation sentence=\"" + WriteXML.escapeXml(sentence.getText()) + "\">");
					for (ClassifierTree tree : parse.getInterpretation().trees) {
						// a tree whose root is no template (a state or location with no finding) names no concept
						if (tree instanceof BNTree && tree.term instanceof BNTemplate) {
							sb.append(((BNTree) tree).toXML(sentence, 2));
						}
						if (tree instanceof CUITree) {
							sb.append(((CUITree) tree).toXML());
						}
					}
					sb.append("\n    </interpretation>");
				}
			}
		}
		sb.append("\n</document>\n");
		return sb.toString();
	}
	
	public void addRegexToken(Token token) {
		Integer start = new Integer(token.getStart());
		if (regexTokenHash.get(start) == null) {
			regexTokenHash.put(start, token);
		}
	}
	
	public DocumentAccess getDocumentAccess() {
		return KnowledgeBase.getDocumentAccess();
	}
	
	/**
	 * The text of a document stored with a file path is read from the file when first needed.
	 */
	public String getText() {
		if (text == null && filePath != null) {
			text = FUtils.readFile(filePath);
		}
		return text;
	}
	
	public String getText(int start, int end) {
		return getText().substring(start, end);
	}
	
	public Vector<Token> getTokens() {
		if (tokens == null) {
			tokens = Token.readTokensFromDocument(this);
		}
		return tokens;
	}
	
	public Vector<Header> getHeaders() {
		return headers;
	}
	
	public Vector<Sentence> getAllSentences() {
		return allSentences;
	}
	
	public Vector<BNCaseGroup> getCaseGroups() {
		return caseGroups;
	}
	
	public Domain getDomain() {
		return domain;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String toString() {
		return name;
	}
}
