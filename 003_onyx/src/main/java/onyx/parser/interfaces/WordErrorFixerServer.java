/*
 * Answers word-correction checks over TCP on port 5678: each client sends one line
 * "phrase|bogusword|correction", which is lowercased, split on '|', trimmed and passed to
 * ErrorCorrection.isCorrectSubstitution. The reply is "yes", "no" or "error", and each connection
 * closes after one reply.
 */
package onyx.parser.interfaces;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import onyx.parser.onyx.Onyx;
import onyx.parser.speechToText.ErrorCorrection;
import onyx.utilities.StrUtils;

public class WordErrorFixerServer implements Runnable {

	public static void main(String[] args) {
		// The Onyx instance is built before the server thread starts and is not kept in a field.
		new Onyx(null);
		new Thread(new WordErrorFixerServer()).start();
	}

	public void run() {
		try {

			ServerSocket socket = new ServerSocket(5678);

			// Clients are served one at a time; an exception in one connection is printed, its
			// socket closed, and the next client accepted.
			while (true) {
				
				Socket clientSocket = socket.accept();
				try {
				
				// create streams for reading from the socket
				BufferedReader in = new BufferedReader (new InputStreamReader(clientSocket.getInputStream()));
				PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);

				// read command from the socket
				String input = in.readLine();

				// input must have the form:  phrase|bogusword|correction
				if (input == null || input.length() < 3) {
					// A client that closes before sending a line gives null.
					out.println("error");
					out.flush();
					clientSocket.close();				
					continue;
				}
				
				// lower case input 
				input = input.toLowerCase();
	
				// "a|b|c" gives three parts; "a|b" or "a|b|c|d" fails the size check and gets
				// "error".
				Vector strings = StrUtils.stringList(input,'|');
				if (strings == null || strings.size() != 3) {
					out.println("error");
					out.flush();
					clientSocket.close();
					continue;
				}
				
				String sent = (String)strings.elementAt(0);
				String bad = (String)strings.elementAt(1);
				String good = (String)strings.elementAt(2);
				
				// trim input strings
				sent = sent.trim();  bad = bad.trim();  good = good.trim();

				// check the substitution
				boolean isgood = ErrorCorrection.isCorrectSubstitution(sent, bad, good);
				
				String result = isgood ? "yes" : "no";
				out.println(result); out.flush();
			    
			    clientSocket.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					try { clientSocket.close(); } catch (Exception ignored) {}
				}
			}
			
		} catch (Exception e) {
			// An exception outside the per-client block, such as the port failing to bind, ends
			// run() and the server stops.
			e.printStackTrace();
		}
	}
}
