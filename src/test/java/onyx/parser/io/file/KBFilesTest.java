package onyx.parser.io.file;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import onyx.parser.onyx.Onyx;

/**
 * The knowledge base files shipped in kb/, started as kb/startup.properties says.
 */
public class KBFilesTest {

	@Test
	public void shippedFilesLoadAndInterpretASentence() throws Exception {
		Properties properties = new Properties();
		properties.load(new FileInputStream("kb/startup.properties"));
		Onyx onyx = new Onyx(properties);
		assertNotNull(onyx.getKB().fileIO);
		String xml = onyx.parseToXML("There is no pneumothorax.");
		assertTrue(xml, xml.contains("<concept name=\"*pneumothorax\">\n            <state name=\"absent\"/>"));
	}
}
