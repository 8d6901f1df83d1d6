package evveRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.FileInputStream;
import java.util.Properties;

import onyx.parser.onyx.Onyx;

import org.junit.Test;

public class AnalysisTest {

	@Test
	public void aSentenceGivesTheCoreConceptOfAWordRule() throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream("resources/evvero/startup.properties");
		properties.load(in);
		in.close();
		Analysis analysis = new Analysis(new Onyx(properties), false);
		analysis.analyzeText("The patient reports vomiting since yesterday.");
		CoreConcept vomiting = null;
		for (CoreConcept cc : analysis.getCoreConcepts()) {
			if ("vomiting".equals(cc.getConcept())) {
				vomiting = cc;
			}
		}
		assertNotNull(vomiting);
		assertEquals("acute", vomiting.getValue());
		assertEquals("vomiting", vomiting.getAnnotations().firstElement().getString());
	}
}
