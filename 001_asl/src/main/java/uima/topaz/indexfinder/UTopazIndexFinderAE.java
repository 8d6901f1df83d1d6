/*
 * UIMA annotator that, for each sentence of the document taken from the JCas, matches UMLS concept
 * structures over its word tokens and, for each match flagged as a condition, indexes one
 * annotation holding the concept name, upper-cased cui, lower-cased text, token index range,
 * character span and owning sentence. initialize must run before process so the name maps and
 * shared helper are loaded.
 */
package uima.topaz.indexfinder;

import onyx.document.document.Document;
import onyx.document.document.Sentence;

import onyx.function.classifier.umls.CUIStructureWrapper;
import onyx.function.classifier.umls.UMLSStructures;

import java.util.ListIterator;
import java.util.Vector;

import evveRo.AnnotationIntegrationMaps;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_component.JCasAnnotator_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;

import onyx.document.tokenizer.Token;

import uima.topaz.document.UTopazSentence;
import uima.topaz.utility.UTopazUtilities;

public class UTopazIndexFinderAE extends JCasAnnotator_ImplBase {

   public void initialize(UimaContext aContext)
		      throws ResourceInitializationException
		  {
		    super.initialize(aContext);
		    // Loads the maps that getName later uses to turn a cui into a concept name.
		    AnnotationIntegrationMaps.initialize();
		    UTopazUtilities.getOnyx();
		   
		  }
   
  @Override
  public void process(JCas jcas) {
    Document document = UTopazUtilities.getDocument(jcas);        
    runIndexFinder(document, jcas);
  }  


  static void runIndexFinder( Document document, JCas jcas){
    
    // A document without a sentence list yields no annotations.
    if (document.getAllSentences() == null) return;
    for (Sentence sentence : document.getAllSentences()){ // all sentences of the document
  
      Vector<Token> wtokens = Token.gatherWordTokens(sentence.getTokens()); // list of Tokens
      // A null result means no matches in this sentence, so the next sentence is tried.
      Vector cws = UMLSStructures.getUMLSStructures().getCUIStructuresFromTokens(wtokens); // list of CUIStructureWrapper
  
      if (cws == null) continue;
      ListIterator li = cws.listIterator();
  
      while (li.hasNext()) {
        CUIStructureWrapper cw = (CUIStructureWrapper)li.next();
  
        // Only matches flagged as a condition become annotations; the rest are skipped.
        if (cw.cuiStructure.isCondition()) {
          String cui = cw.cuiStructure.CUI.toUpperCase() ; //get cui
          String concept = AnnotationIntegrationMaps.getName(cui); //get concept
          
      
          int tokenStart = cw.tokens.firstElement().index;
          int tokenEnd = cw.tokens.lastElement().index;
          int textStart = cw.tokens.firstElement().start ;
          int textEnd = cw.tokens.lastElement().end ;
          // The text slice uses the wrapper's textStart and textEnd, with textEnd inclusive, hence
          // the +1.
          String substr = sentence.getDocument().getText().substring(cw.textStart, cw.textEnd+1).toLowerCase();
  
          UTopazIndexFinderAnnotation annotation = new UTopazIndexFinderAnnotation(jcas);
  
          annotation.setConcept(concept);
          annotation.setCui(cui);
          annotation.setString(substr);
          annotation.setTokenStart(tokenStart);
          annotation.setTokenEnd(tokenEnd);
          
          annotation.setBegin(textStart);
          // Token end offsets are inclusive, so +1 makes the span end-exclusive: a last token
          // ending at 14 gives end 15.
          annotation.setEnd(textEnd + 1);
							// The user object on each sentence must be its UTopazSentence, or this
							// cast fails.
							UTopazSentence usentence=(UTopazSentence) sentence.getUserObject();
					   annotation.setUTopazSentence(usentence);
         
          annotation.addToIndexes(jcas);
        }
  
      }    
        
    }
  }
}
