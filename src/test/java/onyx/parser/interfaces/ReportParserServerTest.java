package onyx.parser.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.parser.onyx.Onyx;

/**
 * What the server does with a request, without the socket. Needs the dental knowledge base that
 * ./startup.properties names.
 */
public class ReportParserServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Each report of the file (ended by a form feed) is written to ONYX<name> beside it; an output name that leaves that folder is refused. */
	@Test
	public void reportsOfTheFileAreWrittenBesideItAndNowhereElse() throws Exception {
		new Onyx((Properties) null);
		File dir = folder.newFolder("reports");
		File in = new File(dir, "reports.txt");
		Files.write(in.toPath(), "Caries on tooth number three.\fFracture on tooth number fourteen.\f".getBytes());
		new File(dir, "ONYXd").mkdir();

		ReportParserServer.parseDentalReportFile(in, "out.txt", true);
		ReportParserServer.parseDentalReportFile(in, "d/../../escape.txt", true);

		assertEquals("\"Caries on tooth number three.\" CONDITION_AT_LOCATION(*caries,*number three)\n\n\n"
			+ "\"Fracture on tooth number fourteen.\" CONDITION_AT_LOCATION(*fracture,*number fourteen)\n\n\n",
			new String(Files.readAllBytes(new File(dir, "ONYXout.txt").toPath())));
		assertFalse(new File(folder.getRoot(), "escape.txt").exists());
	}
}
