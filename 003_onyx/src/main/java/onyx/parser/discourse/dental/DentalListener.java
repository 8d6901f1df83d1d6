/*
 * Runs a line server on port 4567 that collects words from client lines until a line ends with a
 * delimiter word. The collected words are then parsed as one document in the dental domain, and
 * the conditions of its first sentence are printed back. Each connection reads one line and gets
 * one reply, which is "null" while the sentence is still incomplete. The word buffer lives in the
 * listener, so one sentence can span several connections, and the single accept loop handles them
 * one at a time.
 */
package onyx.parser.discourse.dental;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;
import onyx.document.document.Sentence;
import onyx.parser.onyx.Onyx;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class DentalListener implements Runnable {

	private DentalReport dentalReport = new DentalReport();
    
    /**
     * Words buffered across calls until a delimiter arrives; null means nothing is pending.
     */
    Vector<String> sentenceWords = null;
    Domain dentalDomain = Domain.findByName("dental");
    
    /**
     * A delimiter is recognized only as the last word of a line and is dropped from the sentence.
     */
    static Vector<String> delimiterWords = 
            VUtils.arrayToVector(
                    new String[] {"quit","next","onward"});
    
    public DentalListener() {
        this.dentalReport = new DentalReport();
    }

    public static void main(String[] args) {
        // Onyx is constructed before the listener, so it exists before the listener's field
        // initializer looks up the dental domain.
        new Onyx(null);
        new Thread(new DentalListener()).start();
    }
    
    /**
     * Example: the line "tooth three decay" is buffered and returns null. The next line, "absent
     * next", completes "tooth three decay absent", which is parsed, and its conditions are
     * printed.
     */
    private String processSentence(String text ) {
        String result = null;
        if (text != null) {
            boolean atEnd = false;
            Vector<String> words = StrUtils.stringList(text, ' ');
            if (words == null || words.isEmpty()) {
                return result;
            }
            if (delimiterWords.contains(words.lastElement())) {
                words = VUtils.butLast(words);
                atEnd = true;
            }

            sentenceWords = VUtils.append(sentenceWords, words);
            if (atEnd && sentenceWords != null) {
                String str = StrUtils.stringListConcat(sentenceWords," ");
                sentenceWords = null;
                Document doc = new Document("noname",dentalDomain,str);
                doc.analyzeSentencesNoHeader();
                // Must be set before processSentence, because each DentalObject constructor reads
                // its text from report.document.
                dentalReport.document = doc;
                // Only the first sentence of the combined text is analyzed.
                Sentence sentence = (Sentence)doc.getAllSentences().firstElement();
                DentalSentence dsent = dentalReport.processSentence(sentence);
                if (dsent != null && dsent.getConditions() != null)
                    result = DentalReport.printConditions(dsent.getConditions());
            }
        }
        return result;
    }

    public void run() {
        try {
            // An exception from the socket setup or from accept ends run; an exception while
            // handling one client is only printed, and the loop continues.
            ServerSocket socket = new ServerSocket(4567);
            while (true) {
                Socket connectionSocket = socket.accept();
                try {
                    BufferedReader inFromClient =
                            new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));
                    PrintWriter out = new PrintWriter(connectionSocket.getOutputStream(), true);
                    String input = inFromClient.readLine();
                    String result = processSentence(input);
                    out.println(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each connection is closed after its single reply.
                    connectionSocket.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
}
