package norvavel.netica;

import java.util.Vector;

/**
 *
 * <p>This exception is thrown when a NeticaJ method call generates an error in
 * the NeticaJ API or in the native C code.
 *
 * This is a normal exception, not a runtime exception, so it must
 * be caught when a call to any method that throws this type of exception is
 * made, like is done with an IOException.
 *
 * @see norvavel.netica.Environ
 */
public class NeticaException extends java.lang.Exception
  {
	/**
	 * Codes 6000 to 6499 belong to the NeticaJ layer itself; the two-argument constructor accepts
	 * them as they are and rejects user codes outside 1..999.
	 */
	final static int INTERNAL_ERROR_JAVAEXCEPTION = 6000; 
	final static int NO_SUCH_CLASS_JAVAEXCEPTION  = 6001; 
	final static int INVALID_CLASS_JAVAEXCEPTION  = 6002; 
	final static int NULL_STRING_FOUND_JAVAEXCEPTION = 6003; 
	final static int CONSTRUCTION_FAILED_JAVAEXCEPTION = 6004; 
	final static int OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION = 6005; 
	final static int NULL_REFERENCE_JAVAEXCEPTION = 6006; 
	final static int INVALID_CALLBACK_JAVAEXCEPTION = 6007; 
	final static int UNKNOWN_JAVAEXCEPTION = 6499; 
	final static int  GENERIC_JAVAEXCEPTION = 6498; 

    private Vector errors = new Vector();


    /**
     * Construct a user-defined exception with the message text supplied.
     * The error number used is 6498, which is reserved for such errors.
     *
     * @param msg The exception message.
     */
    public NeticaException(String msg)
      throws NeticaException
    {
        this(GENERIC_JAVAEXCEPTION, msg);
    }


    /**
     *  Construct an exception with the error number and message supplied.
     *  Note that error numbers between 6000 and 6499 are reserved for
     *  errors in the NeticaJ API; user defined error numbers must be
     *  between 1 and 999, inclusive.
     *
     * @param errorNum Error number for this exception.
     * @param msg The exception message.
     */
    public NeticaException(int errorNum, String msg)
      throws NeticaException
    {
        super(msg);
        NeticaError err = null;

        // The API range is checked first, so a code such as 6003 never falls into the user-range
        // test below it.
        if ( errorNum >= INTERNAL_ERROR_JAVAEXCEPTION &&
             errorNum < 6500 )      //If generating NeticaJ Java API error...
          err = new NeticaError(errorNum, 5, 64, msg);
        else if ( (errorNum < 1) || (errorNum > 999) )
        {
            // A bad user code raises a second NeticaException from inside the constructor, so the
            // caller receives the construction error in place of the one it asked for.
            throw new NeticaException(
              this.CONSTRUCTION_FAILED_JAVAEXCEPTION,
              "Invalid User Defined Error. Error Numbers must be "
              + "between 1 and 999, inclusive.");
        }
        else //Else if generating a user defined error...
          err = new NeticaError(errorNum, 5, 192, msg);

        errors.add(err);
    }


    /**
     * Builds the chain from native error records. When eArray is 0 the vector stays empty, and
     * getMessage then prints only the banner lines.
     */
    NeticaException(long errNum, long eArray)
    {
        NeticaError err = null;

        if (eArray != 0)
        {
            err = new NeticaError(errNum, eArray);
            errors.add(err);

            // The native errors are walked in order through nextError() until it returns null, so
            // the vector keeps the native order.
            while ((err = err.nextError()) != null)
                errors.add(err);
        }
    }


    public String getMessage()
    {
        StringBuffer msg = new StringBuffer();
        msg.append("\n**************  E R R O R  ***************\n");
        for (int i = 0; i < errors.size(); i++)
        {
            // Up to 10 errors are printed in full. With more, only the first five and the last
            // five appear. For 14 errors, indexes 0-4 and 9-13 are printed, and index 5 writes a
            // single line reading "Errors #6..#9 skipped".
            if (errors.size() <= 10 || i <= 4 || i >= errors.size() - 5)
            {
                if (i > 0)
                {
                    msg.append("------------------------- Error # ");
                    msg.append(i + 1);
                    msg.append("\n");
                }
                msg.append( ( (NeticaError) errors.get(i)).toString());
                msg.append("\n");
            }
            else if (i == 5)
            {
                msg.append("------------------------- Errors #6..#" +
                           (errors.size() - 5) +
                           " skipped...\n");
            }
        }

        msg.append("******************************************\n");

        return msg.toString();

    }


    /**
     * Return the vector of NeticaError(s) associated with this exception.
     *
     * @return The vector of NeticaError objects for this exception.
     */
    public Vector getNeticaErrors()
    {
        // The live vector is returned, so changes a caller makes to it alter this exception's
        // error list.
        return errors;
    }

}
