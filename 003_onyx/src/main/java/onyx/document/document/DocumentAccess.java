package onyx.document.document;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.UserObject;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.parser.io.file.FileIO;
import onyx.parser.onyx.Onyx;
import onyx.utilities.FUtils;

/**
 * The knowledge base's access to its documents: the stored documents, read from the "documents"
 * table (Document.readMySQL) or from the documents folder of the knowledge base files, and the
 * document currently being interpreted.
 */
public class DocumentAccess {
	
	/**
	 * Must be set before getPrecedingCondition is called, which reads it without checking for
	 * null.
	 */
	Document currentDocument = null;
	
	/** Word counts of each document, for getWordTFIDF. */
	Hashtable<Document,Hashtable<String,Integer>> documentWordCountHash = new Hashtable<Document,Hashtable<String,Integer>>();
	
	/** The number of stored documents that contain each word. */
	Hashtable<String,Integer> documentFrequencyHash = null;
	
	/**
	 * Reads every file of the documents folder of the knowledge base. Each subfolder is named after
	 * a domain; its files become documents of that domain named after the file. Folders and files
	 * are taken in name order, so the ids handed out by the knowledge base files stay the same from
	 * one load to the next.
	 */
	public void loadAllDocuments() {
		Onyx onyx = Onyx.ONYX;
		Document.allDocuments = new Vector<Document>(0);
		File folder = new File(onyx.KBDirectory + File.separator + FileIO.documentsFolder);
		Vector<File> subdirs = FUtils.getSubdirectories(folder);
		if (subdirs != null) {
			Collections.sort(subdirs);
			for (File subdir : subdirs) {
				Domain domain = Domain.findByName(subdir.getName());
				File[] files = subdir.listFiles();
				Arrays.sort(files);
				for (File file : files) {
					// Dot-files such as hidden system files are skipped; a file name is never
					// empty, so charAt(0) is safe to call.
					if (file.isFile() && file.getName().charAt(0) != '.') {
						// The text is read from the file when first needed.
						int id = onyx.kb.fileIO.incrementHighestID(Document.class);
						new Document(id, file.getName(), domain, file.getName(), file.getAbsolutePath(), null);
					}
				}
			}
		}
	}
	
	public Vector<Document> getAllDocuments() {
		return Document.getAllDocuments();
	}
	
	public Document findByID(int id) {
		return Document.findByID(id);
	}
	
	/**
	 * The document of the domain stored at the path, or named like the path's file.
	 */
	public Document findByPath(String path, Domain domain) {
		String fname = new File(path).getName();
		for (Document document : Document.allDocuments) {
			// The first match in allDocuments order wins, whether it matches on the full path or
			// only on the file name.
			if (Domain.sameDomain(domain, document.getDomain()) &&
					(path.equals(document.getFilePath()) || fname.equals(document.getName()))) {
				return document;
			}
		}
		return null;
	}
	
	public Document findStorageDocument(Domain domain) {
		return Document.findStorageDocument(domain);
	}
	
	/**
	 * The condition found just before the given one in the current document, or null.
	 */
	public UserObject getPrecedingCondition(BNTemplate condition) {
		Vector conditions = currentDocument.orderedConditions;
		if (conditions != null) {
			// Starting at 1 means the first condition has no predecessor and yields null;
			// conditions are matched by identity.
			for (int i = 1; i < conditions.size(); i++) {
				UserObject uo = (UserObject) conditions.elementAt(i);
				if (uo.getObject() == condition) {
					return (UserObject) conditions.elementAt(i - 1);
				}
			}
		}
		return null;
	}
	
	/**
	 * Term frequency of the word in the document times its inverse document frequency over the
	 * stored documents: (count / words) * log((1 + documents) / (1 + documents with the word)).
	 * Case is ignored; a word not in the document scores 0.
	 */
	public float getWordTFIDF(String word, Document document) {
		word = word.toLowerCase();
		Hashtable<String,Integer> counts = getWordCounts(document);
		Integer count = counts.get(word);
		if (count == null) {
			return 0;
		}
		int total = 0;
		for (Integer c : counts.values()) {
			total += c.intValue();
		}
		// Built once, on first use, from the documents stored at that time; documents added later
		// are not counted in it.
		if (documentFrequencyHash == null) {
			documentFrequencyHash = new Hashtable<String,Integer>();
			for (Document d : Document.allDocuments) {
				for (String w : getWordCounts(d).keySet()) {
					Integer df = documentFrequencyHash.get(w);
					documentFrequencyHash.put(w, new Integer(df == null ? 1 : df.intValue() + 1));
				}
			}
		}
		Integer df = documentFrequencyHash.get(word);
		// The added 1s keep the ratio defined when there are no documents. For example, 9
		// documents with the word in 2 give log(10/3) ≈ 1.20, and a word in every document scores
		// 0.
		float idf = (float) Math.log((1.0 + Document.allDocuments.size()) / (1.0 + (df == null ? 0 : df.intValue())));
		// Total is at least count, so it is never 0 here. For example, 3 of 100 words with idf
		// 1.20 gives 0.036.
		return ((float) count.intValue() / total) * idf;
	}
	
	/**
	 * How often each word, lowercased, occurs in the document's text.
	 */
	Hashtable<String,Integer> getWordCounts(Document document) {
		// Cached per document on first call; later changes to the document's text are not seen.
		Hashtable<String,Integer> counts = documentWordCountHash.get(document);
		if (counts == null) {
			counts = new Hashtable<String,Integer>();
			// A document with no text, or with no tokens, gets an empty table, so every word
			// scores 0 for it.
			Vector<Token> tokens = (document.getText() != null) ? Token.readTokensFromString(document.getText()) : null;
			if (tokens != null) {
				for (Token token : tokens) {
					if (token.isWord()) {
						String w = token.getString().toLowerCase();
						Integer c = counts.get(w);
						counts.put(w, new Integer(c == null ? 1 : c.intValue() + 1));
					}
				}
			}
			documentWordCountHash.put(document, counts);
		}
		return counts;
	}
	
	public Document getCurrentDocument() {
		return currentDocument;
	}
	
	public void setCurrentDocument(Document currentDocument) {
		this.currentDocument = currentDocument;
	}
}
