/*
 * Copies the kb folder into a temporary directory and adds a one-sentence dental chart plus gold
 * training data from three added annotators. It then starts Onyx on that copy and checks the
 * agreement line that FenneNo prints for one of them. Each annotator gets a case group over the
 * chart, two cases and a relation between them; only the third annotator's first case differs, in
 * its last state id. System.out is captured because the scores are read from printed output.
 */
package onyx.parser.fenneNo;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.document.document.Annotator;
import onyx.parser.onyx.Onyx;

/**
 * A copy of the knowledge base files of kb/ with a dental chart of its own, which the three gold
 * annotators have annotated; the third one saw recurrent caries where the others saw caries.
 */
public class FenneNoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fileDocumentIsEvaluatedAgainstItsGoldGroups() throws Exception {
		Path shipped = new File("kb").toPath();
		Path kb = folder.getRoot().toPath();
		// Every regular file under kb is copied to the same relative path, so the shipped files
		// are never written.
		for (Path path : (Iterable<Path>) Files.walk(shipped)::iterator) {
			if (Files.isRegularFile(path))
				write(kb.resolve(shipped.relativize(path)), new String(Files.readAllBytes(path)));
		}
		write(kb.resolve("annotators"), "'(\n(1 \"M+\")\n(2 \"demo_user\")\n(3 \"all\")\n(4 \"ada\")\n(5 \"bram\")\n(6 \"cora\")\n)");
		write(kb.resolve("documentsFolder/dental/chart"), "Caries on tooth number three.");
		String groups = "'(\n", cases = "'(\n", relations = "'(\n";
		for (int a = 4; a <= 6; a++) {
			groups += "(" + a + " " + a + " \"dental/chart\" 0 28)\n";
			// Case ids are 2a and 2a+1, so annotator 4 gets cases 8 and 9 and annotator 6 gets 12
			// and 13; the relation line names the same two ids.
			cases += "(" + (2 * a) + " 4 " + a + " \"" + (a < 6 ? "40001,40101,40200" : "40001,40101,40201") + "\" 0 0 28 \"false\")\n";
			cases += "(" + (2 * a + 1) + " 5 " + a + " \"50003,50103,50201\" 1 0 28 \"false\")\n";
			relations += "(" + a + " " + (2 * a) + " " + (2 * a + 1) + " " + a + " \"condition_at_location:dentcond:toothloc\")\n";
		}
		write(kb.resolve("training/all/dental/casegroups"), groups + ")");
		write(kb.resolve("training/all/dental/cases"), cases + ")");
		write(kb.resolve("training/all/dental/caserelations"), relations + ")");
		Properties properties = new Properties();
		properties.load(new FileInputStream("kb/startup.properties"));
		properties.setProperty("kbdirectory", kb.toString());
		properties.setProperty("annotator", "all");
		properties.setProperty("domain", "dental");
		Onyx onyx = new Onyx(properties);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			FenneNo.evaluateOnyxAgainstFiledocuments(kb.resolve("documentsFolder/dental").toFile(), Annotator.findByName("cora"), onyx.domain);
		} finally {
			// System.out is restored in finally so that later tests print normally even if the
			// evaluation throws.
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().contains("Annotator=cora,WordIAA=0.85714287,ConceptIAA= 1.0,RelationIAA= 1.0"));
	}

	static void write(Path path, String text) throws Exception {
		Files.createDirectories(path.getParent());
		Files.write(path, text.getBytes());
	}
}
