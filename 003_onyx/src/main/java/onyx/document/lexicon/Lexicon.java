package onyx.document.lexicon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.mysql.AccessDB;

/**
 * The dictionary: words by their lowercased string. It is read from the "dictionary" table or the
 * "dictionary" file of the knowledge base.
 */
public class Lexicon {
	
	/** The most recently created lexicon. */
	public static Lexicon currentLexicon = null;
	
	public Hashtable<String,Word> wordHash = new Hashtable<String,Word>();
	
	public Lexicon() {
		// Token.setProperties looks words up in currentLexicon, so creating a lexicon changes
		// lookups for every token made afterwards.
		currentLexicon = this;
	}
	
	/**
	 * Reads the dictionary table, then links each word to its base, as the dictionary file loader
	 * does: a base may be read after the words that name it.
	 */
	public static Lexicon createFromMySQL() {
		Lexicon lexicon = new Lexicon();
		AccessDB.lexiconReadMySQL(lexicon);
		// A second pass over the whole table is needed because a word can be read before its base
		// exists. A base name missing from the lexicon leaves base null.
		Enumeration<Word> e = lexicon.wordHash.elements();
		while (e.hasMoreElements()) {
			Word word = e.nextElement();
			if (word.baseString != null) {
				word.base = lexicon.getWord(word.baseString);
				if (word.base != null) {
					if (word.base.wordVariants == null) {
						word.base.wordVariants = new Vector(0);
					}
					word.base.wordVariants.add(word);
				}
			}
		}
		return lexicon;
	}
	
	/**
	 * Case is ignored.
	 */
	public Word getWord(String str) {
		// The string must not be null.
		return wordHash.get(str.toLowerCase());
	}
	
	/**
	 * With create set, a word not in the lexicon is added with no other information.
	 */
	public Word getWord(String str, boolean create) {
		Word word = getWord(str);
		if (word == null && create) {
			// The Word constructor enters itself into wordHash, so nothing more is needed to add
			// it.
			word = new Word(this, str, null, null, null, null, null, null);
		}
		return word;
	}
	
	/**
	 * The words for the strings, in order; strings not in the lexicon are added as new words.
	 */
	public Vector<Word> getWords(Vector<String> strings) {
		Vector<Word> words = new Vector<Word>(0);
		for (String str : strings) {
			words.add(getWord(str, true));
		}
		return words;
	}
	
	public Vector getAllWords() {
		return new Vector(wordHash.values());
	}
	
	/**
	 * The dictionary file: a quoted list with one word entry per line.
	 */
	public String toLispString() {
		StringBuffer sb = new StringBuffer();
		sb.append("'(\n");
		// Hashtable enumeration order is unspecified, so the file's line order can differ between
		// runs.
		Enumeration<Word> e = wordHash.elements();
		while (e.hasMoreElements()) {
			sb.append(e.nextElement().toLispString() + "\n");
		}
		sb.append(")\n");
		return sb.toString();
	}
}
