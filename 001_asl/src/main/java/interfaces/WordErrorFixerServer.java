/*
 * Runs a blocking socket server on port 5678 that judges, one connection at a time, whether
 * replacing a word in a sentence with another word is a correct substitution. It hands that
 * judgment to ErrorCorrection.isCorrectSubstitution. Each connection carries one request line and
 * gets one reply of "yes", "no" or "error" before it is closed.
 */
package interfaces;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import speechToText.ErrorCorrection;

import utilities.StrUtils;

/** evaluates whether replacing a word in a sentence with another word
    is a correct substitution; input is "sentence|bad|good". */

public class WordErrorFixerServer implements Runnable {

    public void run() {
        try {
            ServerSocket socket = new ServerSocket(5678);
            while (true) {
                Socket clientSocket = socket.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        clientSocket.getInputStream()));
                PrintWriter out = new PrintWriter(clientSocket
                        .getOutputStream(), true);
                String input = in.readLine();
                // A null line means the client closed without sending anything. A line under three
                // characters, such as "||", is rejected here, and longer malformed lines are
                // caught by the field count below.
                if ((input == null) || (input.length() < 3)) {
                    out.println("error");
                    out.flush();
                    clientSocket.close();
                    continue; 
                }
                // Lowercasing before the split means all three fields reach the check in lower
                // case.
                input = input.toLowerCase();
                Vector strings = StrUtils.stringList(input, '|');
                // Only a split into exactly three fields goes on to the check, and any other count
                // is answered with "error".
                if (strings.size() != 3) {
                    out.println("error");
                    out.flush();
                    clientSocket.close();
                    continue;
                }
                String sent = (String)strings.elementAt(0);
                String bad = (String)strings.elementAt(1);
                String good = (String)strings.elementAt(2);
                sent = sent.trim(); bad = bad.trim(); good = good.trim();
                boolean isgood = ErrorCorrection.isCorrectSubstitution(sent,bad,good); 
                String result = (isgood) ? "yes" : "no";
                out.println(result);
                out.flush();
                clientSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
