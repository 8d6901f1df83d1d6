package norvavel.netica;

import java.util.Enumeration;
import java.util.Hashtable;

/**
*  General contains methods and data shared by Nets, Nodes, and States,
*  such as names, titles, comments and listeners.
* <p>
*  General also allows Nets and Nodes to keep a User object, obtained by calling user().
*
**/

public abstract class General implements NeticaListener
{
	/**
	* The maximum length of a Net, Node, or State name.  This is currently set
	* at <code>30</code>.
	**/
	public static final int NAME_MAX=30;


	/** An indication for the type "NoType" */
	static final int NO_TYPE=0;

	/** An indication for the type "Net" */
	static final int NET_TYPE=1;

	/** An indication for the type "Node" */
	static final int NODE_TYPE=2;

	/** An indication for the type "State" */
	static final int STATE_TYPE=3;

	/** Stringification of indication for the type "Nets" "NoType", etc. */
	static final String typeName[]={"noType","Net","Node","State"};

	/**
	 * Set once in the constructor from the runtime class. Every type switch below depends on it.
	 */
	int parentType=NO_TYPE;

	Environ parentEnv;

	/** Registered listeners; this object itself maps to its Netica listener id. */
	private Hashtable listeners = new Hashtable();

	public General() throws NeticaException
	{
		if( this instanceof Net )  { parentType=NET_TYPE; }
		else if( this instanceof Node ) { parentType=NODE_TYPE; }
		else if( this instanceof State ) { parentType=STATE_TYPE; }

		
  		// Field initializers have not yet given parentEnv any other value here, so it always takes
  		// the default Environ at construction time, which may be null.
  		if ( parentEnv == null ) {
    			parentEnv = Environ.getDefaultEnviron();
  		}

	}

	/** Returns the pointer to the C Net or Node object. */
	long getPtr()
		throws NeticaException
	{
		// A State has no native object of its own. It uses its parent node's pointer, together
		// with stateIndex.
		switch( parentType )
		{
			case NET_TYPE:  return ((Net)this).netPtr;
			case NODE_TYPE: return ((Node)this).nodePtr;
			case STATE_TYPE: return ((State)this).parent.nodePtr; 
			default:  return 0;
		}
	}

	 /** Returns the state index of this State object. */
        private int getStateIndex() {
                return ((State)this).stateIndex;
        }

	/**
	* Adds a NeticaListener for Netica events.
	* If the listener is this object itself, it is also registered with Netica;
	* otherwise it is only kept here and notified from eventOccurred().
	*/

	public void addListener(NeticaListener l)
		throws NeticaException
	{
		// Any listener other than this object is kept only in the Java table, keyed by itself. It
		// is notified from eventOccurred() and never registered with Netica.
		if( l != this ) {
			listeners.put(l, l);
			return;
		}

		// register this object as a listener with the C API, too.
		long eventId=0;

		// For a State this throws before anything is registered. For NO_TYPE eventId stays 0.
		switch( parentType )
		{
		case NET_TYPE: 
				eventId = NETICA.AddNetListener_bn( getPtr(),  0, (NeticaListener) l, -1);
				break;
		case NODE_TYPE: 
				eventId = NETICA.AddNodeListener_bn( getPtr(), 0, (NeticaListener) l, -1);
				break;
		case STATE_TYPE:
		    throw new NeticaException("unsupported General feature for States");
		}

		parentEnv.testForError();

		// A Long value marks a native registration. removeListener() relies on this to find the
		// event id.
		listeners.put(l, new Long(eventId));
	}


	/**
		Called when a Netica event occurs.  Passes the event on to all
		registered listeners, then handles delete events for Nets and Nodes.
	*/ 

	public void eventOccurred(NeticaEvent evt) 	{
		try {
		  Enumeration e = listeners.elements();
		  while (e.hasMoreElements()) {
		    Object obj = e.nextElement();
		    // The Long entry for this object is skipped, so only Java-side listeners are forwarded
		    // to, and this object never calls itself.
		    if( obj != this && obj instanceof NeticaListener) {
			    ((NeticaListener) obj).eventOccurred(evt);
		    }
		  }
		  Util.log("*** "+typeName[parentType]+".eventOccurred() was called with"
			   +" event.id = "+evt.getKind());
		  // now take care of the cases specific to the obj
		  switch (evt.getKind()) {
		  // Kind 4 is routed to the delete callback for nets and nodes. States and unknown types
		  // ignore it.
		  case 4: 
		    switch (parentType) {
			    case NET_TYPE: 
				    ((Net)this).onDeleteCallback(evt);
				    return;
			    case NODE_TYPE:
				    ((Node)this).onDeleteCallback(evt);
				    return;
			    case STATE_TYPE:
				    return;
			    default:
				    return;
		    }
		  default:
		    return;
		  }
		}
		catch (Exception ex) {
			System.err.println("********************************************************* ");
			System.err.println("**  Netica-J Internal Error in General.eventOccurred() ** ");
			System.err.println("**  Please inform Exampleco by e-mailing info@exampleco.example  ** ");   
			System.err.println("**  this instanceof "+this.getClass().getName()+" ** " );
			System.err.println("**  typeName[parentType] = "+typeName[parentType]+" ** " );	
			System.err.println("********************************************************* ");
			ex.printStackTrace();
		}
	}

	
	/**
	 * Returns the comment of the network, node, or node state.
	 * This is different from the title.
	 */
	public String getComment()
		throws NeticaException
	{
		String str=null;

		switch( parentType )
		{
			case NET_TYPE:  str=NETICA.GetNetComment_bn( getPtr() ); break;
			case NODE_TYPE: str=NETICA.GetNodeComment_bn( getPtr() ); break;
			// There is no break here, but it falls into an empty default, so the result is
			// unchanged.
			case STATE_TYPE: str=NETICA.GetNodeStateComment_bn( getPtr(), getStateIndex() ); 
			default: ;
		}

		parentEnv.testForError();
		return str;
	}

	/** Returns the Environ that owns this. */
	public Environ getEnviron() throws NeticaException
	{
		parentEnv.testForError();
		return parentEnv;
	}

	/**
	* Returns the icon of the Net or Node; not supported for states.
	*/
	String getIcon()
		throws NeticaException
	{
		String str=null;

		switch( parentType )
		{
			case NET_TYPE: str=NETICA.GetNetIcon_bn( getPtr() ); break;
			case NODE_TYPE: str=NETICA.GetNodeIcon_bn( getPtr() ); break;
			case STATE_TYPE:
				throw new NeticaException( "unsupported General feature for states" );
			default: break;
		}

		parentEnv.testForError();
		return str;
	}

	/**
	 * Return the name of a network, node, or node state.  Unlike the title, a name
	 * may not contain special characters, such as whitespace or parentheses.
	 * A state without a name gets the name "s" followed by its index.
	 */
	public String getName()
		throws NeticaException
	{
		String str=null;

		switch( parentType )
		{
			case NET_TYPE: str=NETICA.GetNetName_bn( getPtr() ); break;
			case NODE_TYPE: str=NETICA.GetNodeName_bn( getPtr() ); break;
			case STATE_TYPE: 
				str=NETICA.GetNodeStateName_bn( getPtr(), getStateIndex() ); 
				// A null or empty state name is replaced by "s" plus the index, for example "s2".
				if( (str==null) || (str.equals("")) ) {
					str="s"+getStateIndex();
				}	
				break; // use junk name if none
			default:  break;
		}

		parentEnv.testForError();
		return str;
	}

	/**
	 * Returns the title of the network, node, or node state.  A title is used
	 * to identify the object in a more user-friendly fashion than just a name.
	 * Titles may contain any characters, including whitespace or parentheses.
	 */
        public String getTitle() throws NeticaException {
		String str=null;

		switch( parentType )
		{
			case NET_TYPE: str=NETICA.GetNetTitle_bn( getPtr() ); break;
			case NODE_TYPE: str=NETICA.GetNodeTitle_bn( getPtr() ); break;
			case STATE_TYPE: 
				str=NETICA.GetNodeStateTitle_bn( getPtr(), getStateIndex() ); 
				break;
			default: break;
		}

		parentEnv.testForError();
		return str;
	}

	/** Removes a NeticaListener.
	 * @exception NeticaException if this object itself is removed
	 * without having been added as a listener.
 	*/
	public void removeListener(NeticaListener l)
		throws NeticaException
	{
		if( parentType == STATE_TYPE )
		{
			throw new NeticaException( "unsupported General feature for States" );
		}

		if( l != this ) {
			// We interpret this as a listener managed by Java only.
			listeners.remove(l);
			return;
		}

		// We interpret this as one to be removed by both Netica and Java:
		Object o = listeners.get(l);
		// Removing this object requires an earlier addListener(this), because that is what stored
		// the native event id.
		if (o == null) {
		        throw new NeticaException("The object supplied is not on record as a "+
						  "current listener; you must call addListener() with a "+
						  "NeticaListener object before calling removeListener() "+
						  "on the same object.");
	    	}

		// A non-Long value here would mean this object was stored as a Java-only listener, which
		// addListener() never does for itself.
		if( !(o instanceof Long )) {
			throw new NeticaException("Internal error in Netica-J. Please inform Exampleco at netica-j@exampleco.example.");
		}
		long netEventId = ((Long) o).longValue();

		switch( parentType )
		{
			case NET_TYPE: 
				// The stored id, with 0 as the last argument, is used here to unregister the
				// native listener.
				NETICA.AddNetListener_bn( getPtr(),  netEventId, (NeticaListener) l, 0);
				break;
			case NODE_TYPE: 
				NETICA.AddNodeListener_bn( getPtr(), netEventId, (NeticaListener) l, 0);
				break;
			case STATE_TYPE: 
		    		throw new NeticaException("unsupported General feature for States");
		}
	}



        /**
	 * Sets the comment of the network, node, or node state.  This is different from the title.
	 */
	public void setComment(String str)
		throws NeticaException
	{
		switch( parentType )
		{
			case NET_TYPE: NETICA.SetNetComment_bn( getPtr(), str ); break;
			case NODE_TYPE: NETICA.SetNodeComment_bn( getPtr(), str ); break;
			case STATE_TYPE: 
				NETICA.SetNodeStateComment_bn( getPtr(), getStateIndex(), str ); 
				break;
			default: break;
		}

		parentEnv.testForError();
		return;
	}


	/**
	* Sets the icon of the Net or Node; not supported for states.
	*/
	void setIcon(String str)
		throws NeticaException
	{
		switch( parentType )
		{
			case NET_TYPE: NETICA.SetNetIcon_bn( getPtr(), str ); break;
			case NODE_TYPE: NETICA.SetNodeIcon_bn( getPtr(), str ); break;
			case STATE_TYPE:
				throw new NeticaException( "unsupported General feature for states" );
			default: break;
		}

		parentEnv.testForError();
		return;
	}


	/**
	* Sets the name of the network, node, or node state.
	*
	* @see #getName()
	**/
	public void setName(String str)
		throws NeticaException
	{
		switch( parentType )
		{
			case NET_TYPE: NETICA.SetNetName_bn( getPtr(), str ); break;
			case NODE_TYPE: NETICA.SetNodeName_bn( getPtr(), str ); break;
			case STATE_TYPE: 
				NETICA.SetNodeStateName_bn( getPtr(), getStateIndex(), str ); 
				break;
			default:  break;
		}

		parentEnv.testForError();
		return;
	}


	/** Sets the title of the network, node, or node state.
	*
	* <p>
	* @see #getTitle()
	**/
	public void setTitle(String str)
		throws NeticaException
	{
		switch( parentType )
		{
			case NET_TYPE: NETICA.SetNetTitle_bn( getPtr(), str ); break;
			case NODE_TYPE: NETICA.SetNodeTitle_bn( getPtr(), str ); break;
			case STATE_TYPE: 
				NETICA.SetNodeStateTitle_bn( getPtr(), getStateIndex(), str ); break; 
			default:  break;
		}

		parentEnv.testForError();
		return;
	}

	/**
	* Returns a string of the name of the object.  This allows the object to be
	* placed directly into containers such as lists and combo-boxes.  If there
	* is a problem in the call to getName(), then <code>null</code> is returned.
	**/
	public String toString()
	{
		// Any failure in getName() yields null, so toString() never throws.
		String str=null;
		try{
			str = getName();
		} catch( Exception e )
		{ }
		return str;
	}


	/**
	* The User object of this Net or Node, created on first use.
	*/

	private User userObj;

	/**
	 * The User object is created lazily on first use and then reused. States always throw.
	 */
	public User user() throws NeticaException {
		if( parentType != STATE_TYPE ) {
			if( userObj == null ) {
				userObj = new User(this);
			}
		}
		else throw new NeticaException("State objects do not currently support User objects.");

		return userObj;
	}
  

}
