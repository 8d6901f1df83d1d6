package norvavel.netica;

/**
 * Receives the events of the native library; the only kind sent is 4, the object is being deleted.
 */
public interface NeticaListener
{
	/**
	 * For kind 4 the object is being deleted, so a listener should drop its references to it.
	 */
	void eventOccurred(NeticaEvent event);
}
