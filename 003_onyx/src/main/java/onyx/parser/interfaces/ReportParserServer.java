/*
 * Runs a socket server on port 4567 that, for each connection, reads one line of the form
 * "input|output" and parses the named input file as one or more dental reports. run accepts
 * clients one at a time in an endless loop and checks that the input file lies inside the working
 * directory. parseDentalReportFile splits the text at end-of-document tokens, parses each part as
 * a DentalReport and writes the printed conditions to a file beside the input. isInsideFolder
 * guards both paths, and main constructs an Onyx before starting the server thread.
 */
package onyx.parser.interfaces;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;
import onyx.document.tokenizer.Token;
import onyx.parser.discourse.dental.DentalReport;
import onyx.parser.onyx.Onyx;
import onyx.utilities.FUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class ReportParserServer implements Runnable {

	public static void main(String[] args) {
		new Onyx(null);
		new Thread(new ReportParserServer()).start();
	}

	public void run() {
		try {

			ServerSocket socket = new ServerSocket(4567);

			while (true) {
				
				// accept blocks, and each client is fully handled before the next is accepted, so
				// a slow parse delays every later connection.
				Socket clientSocket = socket.accept();
				try {
				
				// create streams for reading from the socket
				BufferedReader in = new BufferedReader (new InputStreamReader(clientSocket.getInputStream()));
				PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);

				// read messages from the socket
				String input = in.readLine();
				System.out.println("Report Parser Server:  Input=" + input);
				
				// input must be of the form: inputfilename|outputfilename
				Vector strings = StrUtils.stringList(input,'|');
				// Exactly two fields are required, so "a.txt|out.txt" passes while "a.txt" or
				// "a|b|c" gets the reply "error".
				if (strings == null || strings.size() != 2) {
					System.out.println("Report Parser Server Error:  Incorrectly formatted input");
					out.println("error"); out.flush();
					clientSocket.close();
					continue;
				}
				File file = new File((String)strings.elementAt(0));
				// Comparing canonical paths resolves ".." and links, so an input such as
				// "../x.txt" is rejected.
				if (!isInsideFolder(new File("."), file)) {
					System.out.println("Report Parser Server Error:  Input file must be in the server's folder");
					out.println("error"); out.flush();
					clientSocket.close();
					continue;
				}
				
				// Only failures write a reply line, and a successful parse closes the socket
				// without sending anything.
				parseDentalReportFile(file, (String)strings.elementAt(1), true);

			    clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Closing here after any failure lets the outer loop go on serving later
					// clients.
					try { clientSocket.close(); } catch (IOException ce) { ce.printStackTrace(); }
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public static void parseDentalReportFile(File file, String outfilename, boolean resolveReferences) {
		
		try {
			if (file == null) {
				System.out.println("Unable to find file to parse");
				return;
			}
			
			Domain domain = Domain.findByName("dental");

			String alltext = FUtils.readFile(file.getAbsolutePath());
			
			Vector tokens = Token.readTokensFromString(alltext);
			int starttext = 0;
			Vector reports = null;
			
			if (tokens != null) {
				
				for (int i = 0; i < tokens.size(); i++) {
					Token token = (Token)tokens.elementAt(i);

					// end of report?
					if (i == tokens.size()-1 || token.isEndDocumentDelim()) {
						// A delimiter's own text is left out, so with a delimiter at start 50 and
						// end 55 the report is chars 0 to 49 and the next starts at 56; the final
						// token is kept in full.
						String text = alltext.substring(starttext,token.isEndDocumentDelim() ? token.start : token.end + 1);
						starttext = token.end + 1;

						// create document for report and parse
						Document doc = new Document("Noname",domain, text);
						doc.analyzeSentencesNoHeader();
						VUtils.gatherFields(doc.getAllSentences(), "text");

						// now parse as dental report
						reports = VUtils.add(reports, new DentalReport(doc,resolveReferences));
					}
				}
				
				if (reports != null) {
					// generate output from reports
					String results = "";
					for (Enumeration e = reports.elements();e.hasMoreElements();) {
						DentalReport report = (DentalReport)e.nextElement();
						if (resolveReferences) {
							// resolveReferences picks the printer, the same flag that was passed
							// to each DentalReport.
							results += DentalReport.printConditions(report.getConditions()) + "\n\n";
						} else {
							results += DentalReport.printConditionBNTrees(report.getConditions()) + "\n\n";
						}
					}

					// The output name is always prefixed with "ONYX", so "out.txt" beside
					// "reports/a.txt" becomes "reports/ONYXout.txt".
					String outfile = file.getParent() + File.separatorChar + "ONYX" + outfilename;
					// This rejects output names whose ".." segments would climb out of the input
					// file's folder.
					if (!isInsideFolder(new File(String.valueOf(file.getParent())), new File(outfile))) {
						System.out.println("Report Parser Server Error:  Output file must be in the input file's folder");
						return;
					}
					FUtils.writeFile(outfile, results);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideFolder(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops "/data" from matching a sibling such as "/database/x".
		if (!base.endsWith(File.separator)) {base += File.separator;}
		return target.getCanonicalPath().startsWith(base);
	}

}
