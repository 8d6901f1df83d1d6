package uima.topaz.rulesystem;

import onyx.document.document.Document;

import evveRo.Analysis;
import evveRo.Annotation;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_component.JCasAnnotator_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;

import uima.topaz.utility.UTopazUtilities;

/**
 * 
 * Prepares the rule system annotations.
 *
 */
public class UTopazRuleSystemAE extends JCasAnnotator_ImplBase {

	Analysis analysis = null;

	/**
	 * Initializes the analysis to use for the process.
	 * 
	 */
	public void initialize(UimaContext aContext)
			throws ResourceInitializationException {
		super.initialize(aContext);
		// One Analysis is built per annotator instance and reused across every process call.
		this.analysis = new Analysis(UTopazUtilities.getOnyx(), false);
	}
	
	/**
	 * The overridden process to be run on data.
	 * 
	 */
	public void process(JCas jcas) {
		
		Document document = UTopazUtilities.getDocument(jcas);
		this.analysis.gatherCoreConcepts(jcas, document);
		if (this.analysis.getNonNestedCoveringCoreConceptAnnotations() != null) {
			// The getter is called twice, once for the null check and once to iterate; when it
			// returns null no annotations are added for this document.
			for (Annotation ann : this.analysis.getNonNestedCoveringCoreConceptAnnotations()) {
				UTopazRuleSystemAnnotation rsa = new UTopazRuleSystemAnnotation(jcas);
				rsa.setConcept(ann.getConcept());
				rsa.setCui(ann.getCui());
				rsa.setDirectionality(ann.getDirectionality());
				rsa.setTemporality(ann.getTemporality());
				rsa.setExperiencer(ann.getExperiencer());
				// Offsets come from the text positions of the rule-system annotation, so they
				// index the same document text the CAS holds; its inclusive end gets one added.
				rsa.setBegin(ann.getTextStart());
				rsa.setEnd(ann.getTextEnd() + 1);
				rsa.addToIndexes(jcas);
			}
		}
		
	}

}
