package onyx.function.classifier.umls;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.ontology.Ontology;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.ClassifierState;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

/**
 * The known UMLS phrases (CUIStructures), indexed by their sorted word vector, and the lookups of
 * phrases over words, states and tokens.
 */
public class UMLSStructures {

	/**
	 * The UMLS ontology of the knowledge base at the time these structures were built.
	 */
	public Ontology ontology = null;

	// sorted Vector<Word> -> Vector<CUIStructure>
	public Hashtable cuiPhraseHash = new Hashtable();

	/**
	 * Each structure once, in the order added; null until the first add.
	 */
	Vector<CUIStructure> allCUIStructures = null;

	/**
	 * Built on first use; initialize drops it so the next call rebuilds it from the current
	 * knowledge base.
	 */
	static UMLSStructures umlsStructures = null;

	UMLSStructures() {
		ontology = KnowledgeBase.KB.getUMLSOntology();
	}

	public static UMLSStructures getUMLSStructures() {
		if (umlsStructures == null)
			umlsStructures = new UMLSStructures();
		return umlsStructures;
	}

	public static void initialize() {
		umlsStructures = null;
	}

	public void addCUIStructure(CUIStructure cs, Vector words) {
		// The words are stored as the key just as given; lookups sort with Word.WordSorter first,
		// so callers must pass them already sorted that way or the phrase is never found.
		VUtils.pushIfNotHashVector(cuiPhraseHash, words, cs);
		allCUIStructures = VUtils.addIfNot(allCUIStructures, cs);
	}

	public Vector<CUIStructure> getAllCUIStructures() {
		return allCUIStructures;
	}

	/**
	 * The structure whose words are exactly the given words (or the words of the given states),
	 * a complete one first; null if none.
	 */
	public CUIStructure getCoveringCUIStructure(Vector items) {
		Vector words = gatherWords(items);
		if (words == null)
			return null;
		// Sorting matches the order of the keys, so the same words in any order find the phrase.
		Collections.sort(words, new Word.WordSorter());
		Vector v = (Vector) cuiPhraseHash.get(words);
		return (v != null) ? mostComplete(v) : null;
	}

	/**
	 * Among the structures holding all the words of the given states (or words), a complete one
	 * with the fewest words; null if none.
	 */
	public CUIStructure getMostCompleteCommonCUIStructure(Vector items) {
		Vector words = gatherWords(items);
		if (words == null)
			return null;
		Vector common = null;
		boolean atStart = true;
		Enumeration e = words.elements();
		while (e.hasMoreElements()) {
			Word word = (Word) e.nextElement();
			// The first word seeds the set and each later word narrows it; the search stops as
			// soon as the intersection comes back null.
			common = atStart ? word.getCUIPhrases() : SetUtils.intersection(common, word.getCUIPhrases());
			atStart = false;
			if (common == null)
				return null;
		}
		return mostComplete(common);
	}

	/**
	 * Every run of the tokens whose words form a known phrase, by start and then longest first.
	 */
	public Vector<CUIStructureWrapper> getCUIStructureWrappers(Vector<Token> tokens) {
		Vector<CUIStructureWrapper> wrappers = null;
		if (tokens == null)
			return null;
		for (int i = 0; i < tokens.size(); i++) {
			// For each start i the end j runs down, so tokens a b c give abc, ab, a, bc, b, c.
			for (int j = tokens.size() - 1; j >= i; j--) {
				Vector<Token> subtokens = VUtils.subVector(tokens, i, j + 1);
				Vector words = VUtils.gatherFields(subtokens, "word");
				// A token without a word cannot be part of a phrase, so any run holding one is
				// skipped.
				if (words == null || VUtils.containsNull(words))
					continue;
				Collections.sort(words, new Word.WordSorter());
				Vector v = (Vector) cuiPhraseHash.get(words);
				if (v != null) {
					Enumeration e = v.elements();
					while (e.hasMoreElements())
						wrappers = VUtils.add(wrappers, new CUIStructureWrapper((CUIStructure) e.nextElement(), subtokens));
				}
			}
		}
		return wrappers;
	}

	/**
	 * As getCUIStructureWrappers, leaving out the runs that lie inside a longer one.
	 */
	public Vector getCUIStructuresFromTokens(Vector tokens) {
		Vector<CUIStructureWrapper> all = getCUIStructureWrappers(tokens);
		Vector maximal = null;
		if (all != null) {
			Enumeration e = all.elements();
			while (e.hasMoreElements()) {
				CUIStructureWrapper cw = (CUIStructureWrapper) e.nextElement();
				boolean covered = false;
				Enumeration oe = all.elements();
				while (!covered && oe.hasMoreElements()) {
					CUIStructureWrapper other = (CUIStructureWrapper) oe.nextElement();
					// Only a strictly longer run counts, so a wrapper never covers itself and two
					// runs of equal length both stay.
					covered = other.tokens.size() > cw.tokens.size() && other.covers(cw);
				}
				if (!covered)
					maximal = VUtils.add(maximal, cw);
			}
		}
		return maximal;
	}

	// Words themselves, the word of a state, or the lexicon word of a state's name
	Vector gatherWords(Vector items) {
		Vector words = null;
		if (items == null)
			return null;
		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			Word word = null;
			if (o instanceof Word)
				word = (Word) o;
			else if (o instanceof ClassifierState) {
				ClassifierState state = (ClassifierState) o;
				// A state with no word falls back to the lexicon entry of its name.
				word = (state.getWord() != null) ? state.getWord() : Lexicon.currentLexicon.getWord(state.name);
			}
			// One item without a word fails the whole lookup instead of matching on fewer words.
			if (word == null)
				return null;
			// A repeated word counts once, so words a a look up as a.
			words = VUtils.addIfNot(words, word);
		}
		return words;
	}

	static CUIStructure mostComplete(Vector structures) {
		CUIStructure best = null;
		Enumeration e = structures.elements();
		while (e.hasMoreElements()) {
			CUIStructure cs = (CUIStructure) e.nextElement();
			// Complete beats incomplete, then fewer words win; on a full tie the earlier structure
			// stays.
			if (best == null || (cs.isComplete() && !best.isComplete())
					|| (cs.isComplete() == best.isComplete() && cs.words.size() < best.words.size()))
				best = cs;
		}
		return best;
	}
}
