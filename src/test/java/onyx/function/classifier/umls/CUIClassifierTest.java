/*
 * Checks that setting the classifier property to UMLS, on top of the shipped startup.properties,
 * makes the XML for a one-sentence report carry the UMLS concept with its cui and tui attributes.
 */
package onyx.function.classifier.umls;

import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import onyx.parser.onyx.Onyx;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh).
 */
public class CUIClassifierTest {

	@Test
	public void umlsClassifierFindsTheCUIOfASentence() throws Exception {
		Properties properties = new Properties();
		properties.load(new FileInputStream("startup.properties"));
		properties.setProperty("classifier", "UMLS");
		String xml = new Onyx(properties).parseToXML("Atelectasis at the left lung base.");
		assertTrue(xml, xml.contains("<concept name=\"atelectasis\" cui=\"C0004144\" tui=\"T047\"/>"));
	}
}
