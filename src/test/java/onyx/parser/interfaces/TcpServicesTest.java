/*
 * Starts the dental listener on port 4567 and the word-error fixer on port 5678 as daemon threads,
 * then talks to each through short socket exchanges. ReportParserServerTest also uses start and
 * ask.
 */
package onyx.parser.interfaces;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import onyx.parser.discourse.dental.DentalListener;
import onyx.parser.onyx.Onyx;

/**
 * Needs the dental knowledge base that startup.properties names, and ports 4567 and 5678 free.
 */
public class TcpServicesTest {

	@BeforeClass
	public static void loadKnowledgeBase() {
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
	}

	static void start(Runnable server) {
		Thread thread = new Thread(server);
		// A daemon thread does not keep the JVM alive, so a server loop that never returns ends
		// with the test run.
		thread.setDaemon(true);
		thread.start();
	}

	// One connection, one line sent, the first line of the answer (null when there is none).
	static String ask(int port, String line) throws Exception {
		// A refused connection is retried every 100 ms while the server thread starts. On the
		// 101st refusal, after about ten seconds, the ConnectException is rethrown.
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("localhost", port)) {
				// A 20 second read timeout keeps a server that never answers from hanging the
				// test.
				socket.setSoTimeout(20000);
				new PrintWriter(socket.getOutputStream(), true).println(line);
				return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			} catch (ConnectException e) {
				if (tries == 100)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void listenerAnswersEachLineAndASentenceWithItsConditions() throws Exception {
		start(new DentalListener());
		// An unfinished sentence is answered with the text null. The next connection's line
		// completes it and gets the sentence back with its relations, so the listener keeps text
		// between connections.
		assertEquals("null", ask(4567, "caries on the mesial surface"));
		assertEquals("\"caries on the mesial surface of tooth number twenty two\" "
			+ "CONDITION_AT_LOCATION(*caries,*number twenty two) & LOCATION_HAS_SURFACE(*number twenty two,*mesial)",
			ask(4567, "of tooth number twenty two next"));
		assertEquals("null", ask(4567, "next"));
	}

	@Test
	public void fixerKeepsListeningAfterAMalformedLineOrAResetConnection() throws Exception {
		start(new WordErrorFixerServer());
		assertEquals("error", ask(5678, "|||"));
		Socket reset = new Socket("localhost", 5678);
		reset.getOutputStream().write("caries on tooth".getBytes());
		// A zero linger makes close send a reset instead of a normal close; the following ask
		// shows the fixer still answers.
		reset.setSoLinger(true, 0);
		reset.close();
		assertEquals("yes", ask(5678, "caries on tooth number tree|tree|three"));
	}
}
