package onyx.document.document;

import java.util.Vector;

/**
 * A section header of a document, such as "Findings", with the sentences of its section. Start and
 * end are the offsets of the header text in the document, end inclusive. Sentences before the
 * first header, or of a document analyzed without headers, belong to a header with empty text.
 */
public class Header {
	
	public Document document = null;
	public String text = null;
	public int start = 0;
	public int end = 0;
	public Vector<Sentence> sentences = null;
	
	public Header(Document document, String text, int start, int end) {
		this.document = document;
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	void addSentence(Sentence sentence) {
		// Stays null until the first sentence is added, so getSentences can return null.
		if (sentences == null) {
			sentences = new Vector<Sentence>(0);
		}
		sentences.add(sentence);
	}
	
	/**
	 * True for history sections, e.g. "Past History" or "History of Present Illness".
	 */
	public boolean isHistorical() {
		// Substring match, so any header text containing "histor" or "past" counts; the empty-text
		// header never does.
		String str = text.toLowerCase();
		return str.indexOf("histor") >= 0 || str.indexOf("past") >= 0;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	public String getText() {
		return text;
	}
	
	public Vector<Sentence> getSentences() {
		return sentences;
	}
}
