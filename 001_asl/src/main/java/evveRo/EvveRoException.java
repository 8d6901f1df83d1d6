/*
 * Checked exception that carries only a message.
 */
package evveRo;

public class EvveRoException extends Exception {

	public EvveRoException(String message) {
		super(message);
	}
}
