/*
 * A socket server on port 4567 reads one line per connection holding three '|'-separated fields:
 * an input file path, an output name suffix, and "yes" to resolve references. It checks that the
 * input file lies under the working folder. parseDentalReportFile then splits the file's text into
 * reports at end-document delimiter tokens and analyzes each report as a dental-domain Document.
 * All printed results are written to one file beside the input, named "ONYX" plus the suffix.
 */
package interfaces;

import asl.expression.term.Domain;

import discourse.dental.DentalReport;

import document.Document;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import tokenizer.Token;

import utilities.FUtils;
import utilities.StrUtils;
import utilities.VUtils;

public class ReportParserServer implements Runnable {

    public void run() {
        try {
            ServerSocket socket = new ServerSocket(4567);
            while (true) {
                Socket clientSocket = socket.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        clientSocket.getInputStream()));
                PrintWriter out = new PrintWriter(clientSocket
                        .getOutputStream(), true);
                String input = in.readLine();
                System.out.println("Report Parser Server:  Input=" + input);
                // For example, "r.txt|out.txt|yes" gives three fields; any other count gets the
                // reply "error" and the connection is closed.
                Vector strings = StrUtils.stringList(input, '|');
                if (strings.size() != 3) {
                    System.out
                            .println("Report Parser Server Error:  Incorrectly formatted input");
                    out.println("error");
                    out.flush();
                    clientSocket.close();
                    continue;
                }
                File file = new File((String)strings.elementAt(0));
                if (!isInsideFolder(new File("."), file)) {
                    System.out
                            .println("Report Parser Server Error:  Input file must be in the server's folder");
                    out.println("error");
                    out.flush();
                    clientSocket.close();
                    continue;
                }
                // Any third field other than exactly "yes" gives false.
                boolean resolveReferences = "yes".equals(strings.elementAt(2));
                parseDentalReportFile(file,(String)strings.elementAt(1),resolveReferences);
                // On success nothing is written back, so the client sees only the connection
                // close.
                clientSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseDentalReportFile(File file,String outfilename,boolean resolveReferences) {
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
                for (int i=0;i<tokens.size();i++) {
                    Token token = (Token)tokens.elementAt(i);
                    // A report ends at each delimiter token and at the last token, so text after
                    // the final delimiter still forms a report.
                    if ((i == (tokens.size()-1)) ||   // the last token also ends a report
                     (token.isEndDocumentDelim())) {
                        // The slice runs from one past the previous delimiter's end up to this
                        // token's start.
                        String text = alltext.substring(starttext,token.start);
                        starttext = token.end+1;
                        Document doc = new Document("Noname",domain,text);
                        doc.analyzeSentencesNoHeader();
                        VUtils.gatherFields(doc.getAllSentences(),"text");
                        reports = VUtils.add(reports,new DentalReport(doc,resolveReferences));
                    }
                }
                // This stays null when the file yields no tokens, and then no output file is
                // written.
                if (reports != null) {
                    String results = "";
                    Enumeration e = reports.elements();
                    while (e.hasMoreElements()) {
                        DentalReport report = (DentalReport)e.nextElement();
                        // The flag selects both how references are handled and which printout is
                        // used; each report is followed by a blank line.
                        if (resolveReferences) {
                            results += (report.printConditions()+"\n\n");
                        } else {
                            results += (report.printConditionBNTrees()+"\n\n"); 
                        }
                    }
                    // For example, input /srv/data/r.txt with suffix "x.txt" gives
                    // /srv/data/ONYXx.txt.
                    String outfile = file.getParent()+File.separatorChar+"ONYX"+outfilename;
                    // The suffix comes from the client and may contain separators or "..", so the
                    // resolved path must stay inside the input's folder.
                    if (!isInsideFolder(file.getAbsoluteFile().getParentFile(), new File(outfile))) {
                        System.out.println("Report Parser Server Error:  Invalid output file name");
                        return;
                    }
                    FUtils.writeFile(outfile,results);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A separator is appended so that folder /a/b does not match /a/bc. Canonical paths resolve
     * ".." and symbolic links before the prefix test.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
         
}
