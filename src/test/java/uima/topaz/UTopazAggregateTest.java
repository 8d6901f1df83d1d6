package uima.topaz;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.util.Properties;

import onyx.parser.onyx.Onyx;

import org.apache.uima.UIMAFramework;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.jcas.JCas;
import org.apache.uima.util.XMLInputSource;
import org.junit.Test;

import uima.topaz.inference.UTopazInferenceAnnotation;
import uima.topaz.rulesystem.UTopazRuleSystemAnnotation;

/**
 * The aggregate of resources/uima with the evveRo settings, as the README runs it.
 */
public class UTopazAggregateTest {

	@Test
	public void negatedWordRuleConceptComesOutOfTheAggregate() throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream("resources/evvero/startup.properties");
		properties.load(in);
		in.close();
		new Onyx(properties);
		AnalysisEngine ae = UIMAFramework.produceAnalysisEngine(UIMAFramework.getXMLParser()
				.parseAnalysisEngineDescription(new XMLInputSource("resources/uima/UTopazAggregate.xml")));
		JCas jcas = ae.newJCas();
		jcas.setDocumentText("She denies vomiting.");
		ae.process(jcas);

		UTopazRuleSystemAnnotation rsa = (UTopazRuleSystemAnnotation)
				jcas.getAnnotationIndex(UTopazRuleSystemAnnotation.type).iterator().next();
		assertEquals("vomiting", rsa.getConcept());
		assertEquals("absent", rsa.getDirectionality());
		assertEquals(4, rsa.getBegin());
		String inferred = null;
		for (Object o : jcas.getAnnotationIndex(UTopazInferenceAnnotation.type)) {
			UTopazInferenceAnnotation ia = (UTopazInferenceAnnotation) o;
			if ("vomiting".equals(ia.getConcept()))
				inferred = ia.getDirectionality();
		}
		assertEquals("absent", inferred);
		ae.destroy();
	}
}
