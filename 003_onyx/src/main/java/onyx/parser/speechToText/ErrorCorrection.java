package onyx.parser.speechToText;

import java.util.Enumeration;
import java.util.Vector;

import onyx.document.lexicon.Word;
import onyx.function.classifier.ClassifierState;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.StrUtils;

/**
 * Checks a word that speech recognition got wrong against the program's own lexicon, grammar and
 * concept models.
 */
public class ErrorCorrection {

	/**
	 * True when goodWord is a word of the lexicon, badWord is a word of the sentence, and the
	 * sentence with goodWord in place of badWord parses into an interpretation whose input words
	 * include a form of goodWord.
	 */
	public static boolean isCorrectSubstitution(String sentence, String badWord, String goodWord) {
		Word word = KnowledgeBase.KB.lexicon.getWord(goodWord);
		if (word == null) {
			return false;
		}
		// Split only at single spaces, so badWord must equal a whole space-separated token,
		// punctuation included.
		Vector<String> words = StrUtils.stringList(sentence, ' ');
		if (words == null || !words.contains(badWord)) {
			return false;
		}
		// Every occurrence of badWord is replaced, not just the first.
		Vector<String> corrected = new Vector<String>(0);
		for (String w : words) {
			corrected.add(badWord.equals(w) ? goodWord : w);
		}
		// The text is tokenized through a Document of its own and parsed as one sentence.
		Parse parse = new Parse(Onyx.ONYX.getDomain(), StrUtils.stringListConcat(corrected, " "));
		parse.doParse();
		if (!parse.hasInterpretation() || parse.getInterpretation().getAllInputs() == null) {
			return false;
		}
		Enumeration e = parse.getInterpretation().getAllInputs().elements();
		while (e.hasMoreElements()) {
			ClassifierState state = (ClassifierState) e.nextElement();
			// An input state may span several words, e.g. "number three".
			for (Object name : StrUtils.stringList(state.getName(), ' ')) {
				Word input = KnowledgeBase.KB.lexicon.getWord((String) name);
				// Checked both ways because isFormOf looks only at the second word's variants.
				if (input != null && (isFormOf(input, word) || isFormOf(word, input))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if w is word itself, one of its variants, or spelled as one of its spelling variants.
	 */
	static boolean isFormOf(Word w, Word word) {
		return w.equals(word) ||
			(word.getVariants() != null && word.getVariants().contains(w)) ||
			(word.getSpellingVariants() != null && word.getSpellingVariants().contains(w.getString()));
	}
}
