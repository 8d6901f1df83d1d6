package norvavel.netica;

/**
 * An event on a Net or Node. The native library makes it and hands it to the registered
 * listeners; kind 4 means the object is being deleted.
 */
public class NeticaEvent
{
	private Object object;
	private int kind;

	/**
	 * Package-private, so listeners can read events but not make them.
	 */
	NeticaEvent(Object object, int kind)
	{
		this.object = object;
		this.kind = kind;
	}

	public int getKind()
	{
		return kind;
	}

	/** The Net or Node wrapper the event is about. */
	public Object getObject()
	{
		return object;
	}
}
