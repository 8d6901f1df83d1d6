/*
 * Builds a nested annotation tree from the CAS text: one document annotation holding the whole
 * text, then, for each Onyx header, a header annotation, sentence annotations under it, and token
 * annotations under each sentence. Each child points to its parent through a reference feature,
 * and each annotation is added to the indexes as soon as it is filled.
 */
package uima.topaz.document;

import onyx.document.document.Document;
import onyx.document.document.Header;
import onyx.document.document.Sentence;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_component.JCasAnnotator_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;

import onyx.document.tokenizer.Token;

public class UTopazDocumentAE extends JCasAnnotator_ImplBase {

	@Override
	public void initialize(UimaContext aContext) throws ResourceInitializationException {
		super.initialize(aContext);
	}
	
	@Override
	public void process(JCas jcas) {
	    String text = jcas.getDocumentText();
	    Document document = new Document(text);
	    document.analyzeSentencesNoHeader();
        
	    // No begin, end or filename is set here, so this annotation keeps the CAS defaults for
	    // those features.
	    UTopazDocument udoc = new UTopazDocument(jcas);
	    udoc.setString(text);
	    udoc.addToIndexes(jcas);

        UTopazHeader uheader; 
        UTopazSentence usentence;
        UTopazToken utoken;
	    for (Header header : document.getHeaders()) {
	    		uheader = new UTopazHeader(jcas);
	    		uheader.setUTopazDocument(udoc);
	    		uheader.setBegin(header.getStart());
	    		// Onyx ends are inclusive and UIMA ends exclusive: header, sentence and token ends
	    		// get one added, so an end of 9 becomes 10 and the span covers the last character.
	    		uheader.setEnd(header.getEnd() + 1);
	    		uheader.setString(header.getText());
	    		uheader.addToIndexes(jcas);
	    		
	    		// A header without a sentence list still keeps its header annotation; only the
	    		// sentence and token levels are skipped.
	    		if (header.getSentences() == null)
	    			continue;
	    		for (Sentence sentence : header.getSentences()) {
	    			usentence = new UTopazSentence(jcas);
	    			usentence.setUTopazHeader(uheader);
	    			usentence.setBegin(sentence.getStart());
	    			usentence.setEnd(sentence.getEnd() + 1);
	    			usentence.setString(sentence.getText());
	    			usentence.addToIndexes(jcas);

	    			for (Token token : sentence.getTokens()) {
	    				utoken = new UTopazToken(jcas);
	    				utoken.setUTopazSentence(usentence);
	    				utoken.setBegin(token.getStart());
	    				utoken.setEnd(token.getEnd() + 1);
	    				// Token types are stored uppercased, so anything reading tokenType must
	    				// compare against uppercase names.
	    				utoken.setTokenType(token.getTypeString().toUpperCase());
	    				utoken.setTokenIndex(token.getIndex());
	    				utoken.setString(token.getString());
	    				utoken.addToIndexes(jcas);
	    			}
	    		}
	    }
    }  // end of process method
}
