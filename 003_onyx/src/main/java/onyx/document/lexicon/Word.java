package onyx.document.lexicon;

import java.util.Comparator;
import java.util.Vector;

import onyx.function.classifier.ClassifierState;
import onyx.utilities.StrUtils;

/**
 * A lexicon entry: the word string, its base form, parts of speech, inflection form types and
 * values, variants and spelling variants, plus the classifier states and UMLS phrases (CUI
 * structures) the word takes part in.
 */
public class Word {
	
	public Lexicon lexicon = null;
	public String string = null;
	/** Name of the base form; base is linked from it once every word of the lexicon exists. */
	public String baseString = null;
	public Word base = null;
	public Vector<String> partsOfSpeech = null;
	public Vector<String> formTypes = null;
	public Vector<String> formValues = null;
	public Vector<String> variants = null;
	public Vector<String> spellingVariants = null;
	/** The words whose base is this word. */
	public Vector wordVariants = null;
	public Vector<ClassifierState> states = null;
	public Vector CUIPhrases = null;
	
	/**
	 * The word registers itself in the lexicon under its lowercased string, replacing an earlier
	 * entry with that string.
	 */
	public Word(Lexicon lexicon, String string, String base, Vector partsOfSpeech, Vector formTypes,
			Vector formValues, Vector variants, Vector spellingVariants) {
		this.lexicon = lexicon;
		this.string = string;
		this.baseString = base;
		this.partsOfSpeech = partsOfSpeech;
		this.formTypes = formTypes;
		this.formValues = formValues;
		this.variants = variants;
		this.spellingVariants = spellingVariants;
		// The key is lowercased but string keeps the case given, so "CT" and "ct" share one entry
		// and the later one wins.
		lexicon.wordHash.put(string.toLowerCase(), this);
	}
	
	/**
	 * The word's family: its base (or itself when it has none), the words whose base that is, the
	 * word itself, and the lexicon words named by its variants.
	 */
	public Vector<Word> getVariants() {
		// Only one level is followed: a base that has its own base is treated as the root.
		Word root = (base != null) ? base : this;
		Vector<Word> words = new Vector<Word>(0);
		words.add(root);
		if (root.wordVariants != null) {
			for (Object o : root.wordVariants) {
				Word word = (Word) o;
				// Word does not override equals, so duplicates are found by identity.
				if (!words.contains(word)) {
					words.add(word);
				}
			}
		}
		if (!words.contains(this)) {
			words.add(this);
		}
		if (variants != null) {
			for (String str : variants) {
				// Variant names that are not in the lexicon are skipped.
				Word word = lexicon.getWord(str);
				if (word != null && !words.contains(word)) {
					words.add(word);
				}
			}
		}
		return words;
	}
	
	public void addState(ClassifierState state) {
		if (states == null) {
			states = new Vector<ClassifierState>(0);
		}
		// A state already present is not added twice.
		if (!states.contains(state)) {
			states.add(state);
		}
	}
	
	public boolean isNoun() {
		return hasPartOfSpeech("noun");
	}
	
	public boolean isAdjective() {
		return hasPartOfSpeech("adj");
	}
	
	public boolean isDet() {
		return hasPartOfSpeech("det");
	}
	
	public boolean isModal() {
		return hasPartOfSpeech("modal");
	}
	
	public boolean isConjunct() {
		return hasPartOfSpeech("conj");
	}
	
	boolean hasPartOfSpeech(String pos) {
		// Exact string match against the stored tags, e.g. "adj" and not "adjective".
		return partsOfSpeech != null && partsOfSpeech.contains(pos);
	}
	
	/**
	 * The strings of the words joined by single spaces, e.g. "lung mass".
	 */
	public static String stringListConcat(Vector<Word> words) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(words.elementAt(i).string);
		}
		return sb.toString();
	}
	
	/**
	 * The dictionary file entry: ("word" "base" "parts,of,speech" "spelling,variants"), the form
	 * that FileIO.loadDictionaryFile reads back.
	 */
	public String toLispString() {
		// Only string, base, parts of speech and spelling variants are written. Form types, form
		// values, variants and wordVariants are not written to the file. A null base is written as
		// "".
		return "(\"" + string + "\" \"" + (baseString != null ? baseString : "") + "\" \"" +
			concat(partsOfSpeech) + "\" \"" + concat(spellingVariants) + "\")";
	}
	
	static String concat(Vector<String> strings) {
		// A null vector and an empty one are written the same way, as "".
		return (strings != null) ? StrUtils.stringListConcat(strings, ",") : "";
	}
	
	public String getString() {
		return string;
	}
	
	public Word getBase() {
		return base;
	}
	
	public Vector<String> getPartsOfSpeech() {
		return partsOfSpeech;
	}
	
	public Vector<String> getFormTypes() {
		return formTypes;
	}
	
	public Vector<String> getFormValues() {
		return formValues;
	}
	
	public Vector<String> getSpellingVariants() {
		return spellingVariants;
	}
	
	public Vector<ClassifierState> getStates() {
		return states;
	}
	
	public Vector getCUIPhrases() {
		return CUIPhrases;
	}
	
	public String toString() {
		return string;
	}
	
	/**
	 * Alphabetical by word string.
	 */
	public static class WordSorter implements Comparator<Word> {
		public int compare(Word w1, Word w2) {
			// Case-sensitive, so "Zinc" sorts before "aorta".
			return w1.string.compareTo(w2.string);
		}
	}
}
