// Stand-in for the Jess rule engine's jess.JessException (Jess is not on any public registry).
// Written from the evveRo callers; it only carries the message of a failed batch, assert or run.
package jess;

public class JessException extends Exception {

	public JessException(String routine, String message, String data) {
		super(routine + ": " + message + " " + data);
	}
}
