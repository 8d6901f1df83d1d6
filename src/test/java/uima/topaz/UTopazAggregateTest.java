/*
 * Loads Onyx with the evveRo startup properties, then runs the UIMA aggregate described in
 * resources/uima/UTopazAggregate.xml over a two-sentence text and reads back the annotations it
 * added. It checks sentence splitting, the concepts of the index finder, the rule system concepts
 * with the absent state of vomiting, and inference annotations, including a concept derived from
 * another. The engine is destroyed at the end.
 */
package uima.topaz;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import onyx.parser.onyx.Onyx;

import org.apache.uima.UIMAFramework;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.util.XMLInputSource;
import org.junit.Test;

import uima.topaz.document.UTopazSentence;
import uima.topaz.indexfinder.UTopazIndexFinderAnnotation;
import uima.topaz.inference.UTopazInferenceAnnotation;
import uima.topaz.rulesystem.UTopazRuleSystemAnnotation;

/**
 * The aggregate of resources/uima with the evveRo settings, as the README runs it.
 */
public class UTopazAggregateTest {

	@Test
	public void aggregateGivesWholeWordConceptsAndDerivedOnes() throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream("resources/evvero/startup.properties");
		properties.load(in);
		in.close();
		new Onyx(properties);
		AnalysisEngine ae = UIMAFramework.produceAnalysisEngine(UIMAFramework.getXMLParser()
				.parseAnalysisEngineDescription(new XMLInputSource("resources/uima/UTopazAggregate.xml")));
		JCas jcas = ae.newJCas();
		jcas.setDocumentText("She denies vomiting. Film shows pneumonia and bloody diarrhea.");
		ae.process(jcas);

		UTopazRuleSystemAnnotation rsa = (UTopazRuleSystemAnnotation)
				jcas.getAnnotationIndex(UTopazRuleSystemAnnotation.type).iterator().next();
		assertEquals("vomiting", rsa.getConcept());
		assertEquals("absent", rsa.getDirectionality());
		assertEquals("[She denies vomiting., Film shows pneumonia and bloody diarrhea.]",
				coveredTexts(jcas, UTopazSentence.type).toString());
		// The index finder yields no vomiting; the rule system adds it together with its trigger,
		// covering denies vomiting.
		assertEquals("[pneumonia, bloody diarrhea]", coveredTexts(jcas, UTopazIndexFinderAnnotation.type).toString());
		assertEquals("[denies vomiting, pneumonia, bloody diarrhea]",
				coveredTexts(jcas, UTopazRuleSystemAnnotation.type).toString());
		String inferred = null;
		String derived = null;
		// For each concept the loop keeps the last matching annotation; derived stores covered
		// text, not directionality.
		for (Object o : jcas.getAnnotationIndex(UTopazInferenceAnnotation.type)) {
			UTopazInferenceAnnotation ia = (UTopazInferenceAnnotation) o;
			if ("vomiting".equals(ia.getConcept()))
				inferred = ia.getDirectionality();
			if ("suspected shigellosis".equals(ia.getConcept()))
				derived = ia.getCoveredText();
		}
		assertEquals("absent", inferred);
		// derived by resources/evvero/shiga_fol_rules
		assertEquals("bloody diarrhea", derived);
		ae.destroy();
	}

	/**
	 * Collects the covered text of each annotation of the given type, in index order.
	 */
	static Vector<String> coveredTexts(JCas jcas, int type) {
		Vector<String> texts = new Vector<String>();
		for (Object o : jcas.getAnnotationIndex(type)) {
			texts.add(((Annotation) o).getCoveredText());
		}
		return texts;
	}
}
