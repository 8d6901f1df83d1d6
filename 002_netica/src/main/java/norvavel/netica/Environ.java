package norvavel.netica;

import java.util.Enumeration;
import java.util.Vector;

/**
* The root object for everything in Netica.
*
* <p>An Environ is created with a license string and then the Netica C API is initialized.
* Only one Environ can be active at once; it must be closed with finalize()
* before another one is constructed.
*
* <p>The Environ has read-write methods controlling the global features of
* the library, such as argument checking, memory usage and case file characters.
*/


public class Environ {

	/**
	 * The constructor sets this to the newest Environ. Other classes fall back to it when they are
	 * given no Environ, and it is null until one is constructed.
	 */
	private static Environ defaultEnviron = null;
  
	Vector streamersOwned = new Vector();

	/**
	*
	* Netica will check only a minimal number of things. This will allow faster 
	* performance, but in the case of an error there might be odd behaviours, even 
	* crashes. This put into effect by calling <tt>setArgumentChecking(Environ.NO_CHECK)</tt>.
	*
	**/
	public static final int NO_CHECK = 1;

	/**
	*
	* Netica will do a basic set of error checking, and will detect many (but not all) 
	* of the common errors. This put into effect by calling 
	* <tt>setArgumentChecking(Environ.QUICK_CHECK)</tt>.
	*
	**/
	public static final int QUICK_CHECK = 2;

	/**
	*
	* Netica will do a very complete set of error checking, and detect most of the potential 
	* errors. This put into effect by calling
	* <tt>setArgumentChecking(Environ.REGULAR_CHECK)</tt>.
	*
	**/
	public static final int REGULAR_CHECK = 3;

	/**
	*
	* Netica will do the most complete error checking possible. This is put into effect by 
	* calling <tt>setArgumentChecking(Environ.COMPLETE_CHECK)</tt>.
	* <p>
	**/
	public static final int COMPLETE_CHECK = 4;

	/**
	*
	* Queries the current level without changing it.  This is used by the getArgumentChecking() method.
	*
	**/
	static final int QUERY_CHECK = -1;

	/**
	*
	* The value that denotes infinity used by Netica; set when Netica is initialized.
	*
	**/
	public static double INFINITY =  0.0;

	/**
	*
	* The value that denotes an undefined number used by Netica; set when Netica is initialized.
	*
	**/
	public static double UNDEF_DBL = 0.0;

	/**
	 * The char form of QUERY_ns. Passing it to a Set...Char_ns call reads the current character
	 * without changing it.
	 */
	static final char QUERY_CHAR_ns = 65535;
	static final int QUERY_ns = -1;



	long envPtr;

	private static final String NORMAL_MESSAGE = "A-Okay";

	// result of the last Netica initialization call
	private int result = 0;    // 0 is NETICA's ok
	private String mesg = NORMAL_MESSAGE;


	/**
	*  Constructor.  The license string is passed to Netica and Netica is initialized.
	*  Possible errors are logged to the current Util output.
	**/
	public Environ(String licenseKey) throws NeticaException
	{
		// Only one live Environ is allowed. A previous one blocks construction until its
		// finalize() sets its envPtr to zero.
		if( defaultEnviron != null && defaultEnviron.envPtr != 0 ) {
			throw new NeticaException("An environment already exists that has not been closed with Environ.finalize().  With the current version of Netica, only one Environment can be active at once.  Close the existing Environ before constructing another.");
		}

		this.envPtr =  NETICA.NewNeticaEnviron_bn( licenseKey );

		// This is assigned before init(), so if init() or the version check throws, this
		// half-built Environ is still the default and still blocks new ones until it is finalized.
		defaultEnviron = this;

		this.init();

		// This check runs after init(), because getVersion() needs a working native environment.
		if (this.getVersion() != 325)
			throw new NeticaException(
		 "Incorrect Netica library version.  "
		+"Your Netica.dll or Netica.so file is incorrect for this version of Netica-J.");

		Util.log("NETICA: created Environ.");
	}


	Environ()
	{  }

	String init()
		throws NeticaException
	{
		testForValidEnvironment();

		String[] bnRes = new String[1];
		// A negative result means initialization failed. Zero or a positive result is accepted,
		// and the message is kept in mesg.
		result = NETICA.InitNetica_bn(envPtr, bnRes);
		mesg = new String(bnRes[0]);

		if( result < 0 )
		{
			Util.log("Environ.init(): " + mesg);
			System.err.println("Environ.init(): " + mesg);
			throw new NeticaException(mesg);
		}

		// These are public statics, so each successful init() overwrites them for every user of
		// the class.
		INFINITY = NETICA.GetInfinityDbl_ns();
		UNDEF_DBL = NETICA.GetUndefDbl_ns();

		NETICA.SetLanguage_ns("Java", envPtr);
		testForError();

		// This must run after INFINITY and UNDEF_DBL are set, because those values are passed to
		// the comparison.
		assertEnumeratedTypesMatch();

		return mesg;
	}

	void testForError()
		throws NeticaException
	{
		testForValidEnvironment();
		long err;


		// Try to get an error by calling Netica GetError_ns
		err = NETICA.GetError_ns( envPtr, 5, 0) & 0xffffffffl ;


		if(err != 0)
		{
			long error;
			// found an error. Convert to a NeticaException

			NeticaException exception = new NeticaException(envPtr, err);
			// The exception is built before the error is cleared, so it still captures the error's
			// details.
			NETICA.ClearError_ns(err);
                        NETICA.ClearErrors_ns( envPtr, 6);

                        // remove all the messages to avoid overflowing memory space.
			while( (error = NETICA.GetError_ns(envPtr, 6, 0)) != 0 ) {
                                NETICA.ClearError_ns( error);
                        }
			throw exception;
		}

	}                            

	/**
	 * Exceptions are printed and swallowed, so this method never throws.
	 */
	void clearErrors( int mask ) {
		try {
			if( envPtr != 0 ) {
				NETICA.ClearErrors_ns( envPtr, mask);
			}
		}
		catch( Exception e ) {
                        e.printStackTrace();
		}		
	}
     

/**
* Closes Netica and releases the memory it uses.
* After the close, no Netica objects of this environment may be used.
* <p>
* Applications should call finalize() themselves once they are done using Netica.
**/
	public synchronized void finalize()
		throws NeticaException
	{
		// Finalizing an already closed Environ throws error 6005 from this check.
		testForValidEnvironment();

		if( envPtr == 0 ) { return; }

                for( Enumeration streams = streamersOwned.elements();
                        streams.hasMoreElements(); ) {
                        streamersOwned.remove( streams.nextElement() );  // release that object
                }

		String msg[] = new String[1];

		result = NETICA.CloseNetica_bn(envPtr, msg);

		// The pointer is zeroed whatever CloseNetica_bn returned. The result is kept only in the
		// result field.
		envPtr = 0;
	}

	/**
	* Returns the current state of automatic argument-checking.
	*
	* @see  #setArgumentChecking(int)
	* @return  the integer for the state of argument checking.
	**/
	public int getArgumentChecking() 
		throws NeticaException
	{
		testForValidEnvironment();

		// QUERY_ns reads the current level without changing it.
		int check = NETICA.ArgumentChecking_ns( QUERY_ns, envPtr );
		testForError();
		return check;
	}

	/**
	* Returns the caseFileDelim char.
	*
	* @see  #setCaseFileDelimChar(char)
	* @return  the caseFileDelim char.
	**/
	public char getCaseFileDelimChar() 
		throws NeticaException
	{
		testForValidEnvironment();

		char delim = NETICA.SetCaseFileDelimChar_ns(QUERY_CHAR_ns, envPtr );
		testForError();
		return delim;
	}

	/**
	* Gets the default Environ.  This is used to constructs other objects, such as
	* Net, Node, etc. in the absence of an explicit Environ.
	*
	* @return the default Environ.
	**/
	public static Environ getDefaultEnviron() {
		return defaultEnviron;
	}

	/**
	* Returns the upper restriction on the amount of available memory that Netica
	* will allot. See setMemoryUsageLimit(double).
	*
	* @see  #setMemoryUsageLimit(double)
	* @return  the memory usage allotment.
	**/
	public double getMemoryUsageLimit()
		throws NeticaException
	{
		testForValidEnvironment();

		double max = NETICA.LimitMemoryUsage_ns( QUERY_ns, envPtr );
		testForError();
		return max;
	}
  
	/**
	* Returns the current character to denote missing data.  This is used in connection with
	* cases and casefiles.
	*
	* @see  #setMissingDataChar(char)
	* @return  the current missing data char.
	**/
	public char getMissingDataChar() 
		throws NeticaException
	{
		testForValidEnvironment();

		char miss = NETICA.SetMissingDataChar_ns( QUERY_CHAR_ns, envPtr);
		testForError();
		return miss;
	}

	/**
	* Return the version number of the linked Netica C API.
	*
	* @return the version number.
	**/
	public int getVersion()
		throws NeticaException
	{
		testForValidEnvironment();

		String versionStr[] = new String[1];
		int version = NETICA.GetNeticaVersion_bn( envPtr, versionStr );
		testForError();
		return version;
	}

	/**
	* Return the version of the Netica API in use as a string, with
	* "Netica" replaced by "Netica-J".
	*
	* @return The complete version string.
	**/

	public String getVersionString() throws NeticaException {
		testForValidEnvironment();

		String[] versionStr = new String[1];
		NETICA.GetNeticaVersion_bn( envPtr, versionStr );
		testForError();
		StringBuffer sb = new StringBuffer();

		String vStr = versionStr[0];
		// The output is assembled from: the text before "3.25", then "3.25", then the text between
		// it and "Netica", then "Netica-J", then the rest. The +4 skips the length of "3.25", and
		// the +6 skips the length of "Netica".
		String v = "3.25";
		int indexOfV = vStr.indexOf( v );
		if( indexOfV > 0 ) {
			sb.append(vStr.substring(0, indexOfV));
		}
		sb.append( v );

		int indexOfN = vStr.indexOf( "Netica" );
		sb.append(vStr.substring(indexOfV + 4, indexOfN));
		sb.append( "Netica-J" );
		sb.append(vStr.substring(indexOfN + 6));

		return sb.toString();
	}

	/**
	* Sets the state of automatic argument-checking.  These are the integers defined
	* by Environ constants.
	*
	* @see  #getArgumentChecking()
	**/
	public void setArgumentChecking(int checkLevel) 
		throws NeticaException
	{
		testForValidEnvironment();

		NETICA.ArgumentChecking_ns( checkLevel, envPtr );
		testForError();
	}

	/**
	* Sets the caseFileDelim char.
	*
	* @see  #getCaseFileDelimChar()
	**/
	public void setCaseFileDelimChar(char delim) 
		throws NeticaException
	{
		testForValidEnvironment();

		NETICA.SetCaseFileDelimChar_ns( delim, envPtr );
		testForError();
	}

	/**
	* Allow Netica to use max bytes of memory.
	*
	* @param max  number of bytes of memory that Netica is allowed to use.
	*
	* @see  #getMemoryUsageLimit()
	**/
	public void setMemoryUsageLimit(double max) 
		throws NeticaException
	{
		testForValidEnvironment();
                NETICA.LimitMemoryUsage_ns( max, envPtr );
		testForError();
	}
  
	/**
	* Sets the character to denote missing data.  This is used in connection with cases and casefiles.
	*
	* @see  #getMissingDataChar()
	**/
	public void setMissingDataChar(char missing) 
		throws NeticaException
	{
		testForValidEnvironment();

		NETICA.SetMissingDataChar_ns( missing, envPtr );
		testForError();
	}


	public double getMaxMemoryUsage() throws NeticaException
		{ return getMemoryUsageLimit(); }

	public void setMaxMemoryUsage(double value) throws NeticaException
		{ setMemoryUsageLimit(value); }


 
	/**
	 * Every public accessor calls this first, so any use after finalize() fails with error 6005.
	 */
	private synchronized void testForValidEnvironment()
		throws NeticaException
	{
		if( envPtr == 0 )
		{
			throw new NeticaException(NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION, 
									  "This environment has been closed down and can no longer be used.");
		}
	}

       // check that the enumerated type values of the Java and C APIs agree
	private void assertEnumeratedTypesMatch()
		throws NeticaException
	{
		// Each argument must equal the value the native library expects. A nonzero result names
		// the block that differs. With the current Learner constants the last argument is 2*1 +
		// 3*3 + 5*4 = 31.
		int mismatchedBlock = NETICA.enumeratedTypesMatch_javaApi(
					40,
					INFINITY,
					UNDEF_DBL,
					-1,
					'\uffff',
					184,
					28,
					3458,
					-180,
					-37,
					-461,
					1655L,
					1296,
					2*Learner.COUNTING_LEARNING +
						3*Learner.EM_LEARNING + 
						5*Learner.GRADIENT_DESCENT_LEARNING);

		if( mismatchedBlock != 0 ) {
			throw new NeticaException("JAVA-to-C Enumerated type mismatch ("
                                  +"Code Block "+mismatchedBlock+").  "
                                  +"Your Netica.dll or Netica.so file is incorrect for this version of Netica-J.");
		}

 
	}


}
