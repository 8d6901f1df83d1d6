package onyx.parser.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.parser.onyx.Onyx;

/**
 * What the server does with a report file, without the socket. Needs the dental knowledge base that
 * ./startup.properties names.
 */
public class ReportParserServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Reports end at a form feed or at the end of the file, whose last word counts too. */
	@Test
	public void eachReportOfTheFileIsWrittenBesideIt() throws Exception {
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
		File in = folder.newFile("chart.txt");
		Files.write(in.toPath(), "Fracture of tooth number nine.\fCaries on tooth number twenty two".getBytes());

		ReportParserServer.parseDentalReportFile(in, "out.txt", true);

		assertEquals("\"Fracture of tooth number nine.\" CONDITION_AT_LOCATION(*fracture,*number nine)\n\n\n"
			+ "\"Caries on tooth number twenty two\" CONDITION_AT_LOCATION(*caries,*number twenty two)\n\n\n",
			new String(Files.readAllBytes(new File(folder.getRoot(), "ONYXout.txt").toPath())));
	}

	/** A client names a report file in the server's working folder; one elsewhere is refused. */
	@Test
	public void serverParsesOnlyFilesInItsFolder() throws Exception {
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
		File outside = folder.newFile("chart.txt");
		Files.write(outside.toPath(), "Caries on tooth number four".getBytes());
		File inside = new File("target", "chart-" + System.nanoTime() + ".txt");
		Files.copy(outside.toPath(), inside.toPath());
		TcpServicesTest.start(new ReportParserServer());

		assertEquals("error", TcpServicesTest.ask(4567, outside.getPath() + "|out.txt"));
		assertFalse(new File(folder.getRoot(), "ONYXout.txt").exists());
		assertNull(TcpServicesTest.ask(4567, inside.getPath() + "|" + inside.getName()));
		File written = new File("target", "ONYX" + inside.getName());
		assertEquals("\"Caries on tooth number four\" CONDITION_AT_LOCATION(*caries,*number four)\n\n\n",
			new String(Files.readAllBytes(written.toPath())));
		inside.delete();
		written.delete();
	}
}
