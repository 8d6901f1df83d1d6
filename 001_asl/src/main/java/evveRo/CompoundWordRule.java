/*
 * Matches a sentence against groups of words. It accepts the sentence when the matched words lie
 * within a token window, any header_contains text appears in the header, and no tag came from
 * another rule. A rule is built from a pattern, where a pattern ending in a string is a simplified
 * words-plus-cui form, or from explicit word lists. On success ruleTest stores the matches in the
 * Analysis under this rule and sentence.
 */
package evveRo;

import java.util.Vector;

import onyx.utilities.VUtils;

public class CompoundWordRule
	extends Rule {

	boolean isSimplified = false;
	
	public CompoundWordRule() {
	};
	
	public CompoundWordRule(String string) {
		if (isSimplified())
			System.out.println("[Simplified] String=" + string);
		else System.out.println("String=" + string);
		
	}
	
	public CompoundWordRule(Analysis analysis, Vector pattern) {
		super(analysis, pattern);
		ruleAnnotationType = "compound_word_concept";
		preloadAnnotationType = "compound_word_term";
	}
	
	public CompoundWordRule(Analysis analysis,
			Vector<Vector<String>> wordLists,
			boolean ruleFromQueryString) {
		this.analysis = analysis;
		ruleAnnotationType = "compound_word_concept";
		preloadAnnotationType = "compound_word_term";
		
		// The property getters fill ordered, juxtaposed and window before the word lists are
		// stored; each word is then hashed to this rule in the Analysis.
		ordered = getBooleanProperty("ordered");
		juxtaposed = getBooleanProperty("juxtaposed");
		window = getIntProperty("window");
		this.wordLists = wordLists;
		for (Vector<String> words : this.wordLists) {
			for (String word : words)
				analysis.pushRuleHash(word, this);
		}
	}

	public void setPropertiesFromPattern(Vector pattern) {
		// A simplified pattern has a string last, taken as the cui; words comes from the first
		// element, listified twice when it is a lone string and once when it is a vector, and
		// stays null otherwise.
		if (!isSimplifiedPattern(pattern))
			super.setPropertiesFromPattern(pattern);
		else {
			isSimplified = true;
			Vector words = null;
			String cui = null;
			// pattern.firstElement should be one of the following
			if (pattern.firstElement() instanceof String)
				words = VUtils.listify(VUtils.listify(pattern.firstElement()));
			else if (pattern.firstElement() instanceof Vector)
				words = VUtils.listify(pattern.firstElement());
			if (pattern.lastElement() instanceof String)
				cui = (String) pattern.lastElement();
			setProperty("words", words);
			setProperty("cui", cui);	
		}
	}

	public boolean isSimplified() {
		return isSimplified;
	}
	
	public static boolean isSimplifiedPattern(Vector pattern) {
		// The pattern must not be empty, since lastElement throws on an empty Vector.
		return pattern.lastElement() instanceof String;
	}
	
	public String getRuleTestString() {
		return "This is a Test String";
	}
	
	public boolean ruleTest(SentenceAnnotation sentence, Annotation ruleAnnotation) {
		return ruleTest(sentence);
	}
	
	/**
	 * Static, so every instance shares it; each successful ruleTest replaces it with a copy of its
	 * matches.
	 */
	public static Vector<Annotation> compoundWordAnnotations = null;

	public boolean ruleTest(SentenceAnnotation sentence) {
		Vector<Annotation> annotations = matchWordLists(sentence);
		if (annotations == null)
			return false;
		if (!testHeader(sentence))
			return false;
		// Reject the match if any tag was produced by a different rule.
		boolean wrongRule = false;
		boolean foundDehydration = false;
		boolean foundCondition = false;
		for (Annotation annotation : annotations) {
			if (annotation.getString().indexOf("hydrati") >= 0)
				foundDehydration = true;
			if (annotation.getString().indexOf("ondition")  >= 0)
				foundCondition = true;
			if (annotation instanceof TagAnnotation) {
				TagAnnotation ta = (TagAnnotation) annotation;
				if (ta.tagSourceRule == null) continue;
				if (ta.tagSourceRule == this) continue;
				wrongRule = true;
			}
		}
		if (foundDehydration && foundCondition) {
			int x = 1;
		}

		Annotation first = annotations.firstElement();
		Annotation last = annotations.lastElement();
		int tokenStart = first.tokenStart;
		int tokenEnd = last.tokenEnd;
		// Measured from the first match's start token to the last one's end token: tokens 3 to 7
		// give 4, which passes a window of 5 and fails a window of 3.
		int tokenDistance = tokenEnd - tokenStart;
		if (wrongRule || (tokenDistance > window))
			return false;

		compoundWordAnnotations = new Vector<Annotation>(annotations);
		analysis.putRuleResultHash(this, sentence, annotations);
		return true;
	}
	
	boolean testHeader(SentenceAnnotation sentence) {
		// With no header_contains property every sentence passes; otherwise the test is a
		// case-insensitive substring match, so "complaint" passes a header of "Chief Complaint".
		String toMatch = getStringProperty("header_contains");
		if (toMatch == null)
			return true;
		toMatch = toMatch.toLowerCase();
		String header = sentence.getSentence().
				getHeader().getText().toLowerCase();
		if (header.indexOf(toMatch) >= 0)
			return true;
		return false;
	}

	/*
	 * Level I subroutines
	 */
	void initializeAnnotation(Annotation newAnnotation,
			SentenceAnnotation sentence) {
		initializeAnnotationAux(newAnnotation, sentence);
	}
	
	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public boolean isJuxtaposed() {
		return juxtaposed;
	}

	public void setJuxtaposed(boolean juxtaposed) {
		this.juxtaposed = juxtaposed;
	}

	public int getWindow() {
		return window;
	}

	public void setWindow(int window) {
		this.window = window;
	}
}
