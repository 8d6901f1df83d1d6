package norvavel.netica;

import java.io.IOException;

/**
 * Wraps one native caseset handle. Every native call is followed by parentEnv.testForError(), so a
 * Netica error surfaces as a NeticaException from the method that caused it.
 */
public class Caseset
{
	/******************************************************************************
	 *                                                                            *
	 *  Definition of Caseset datatype.                                           *
	 *                                                                            *
	 *  A caseset is a set of cases that can be given to a Netica learning        *
	 *  program as learning data.  See Learner.learnCPTs().                       *
	 *                                                                            *
	 ******************************************************************************/

	Environ   parentEnv;
	/**
	 * Zero means there is no native caseset, either because none was created or because finalize()
	 * has deleted it.
	 */
	long      casesetPtr=0;

	/**
	 * Only the most recent Streamer passed to addCases(Streamer, ...) is held here. Each call
	 * replaces the previous reference, and finalize() releases it.
	 */
	Streamer myInStream;

	/**
	*  Create a new (empty) caseset in the default netica Environ with no comment.
	**/
	public Caseset() throws NeticaException
		{ this(null, Environ.getDefaultEnviron()); }

	/**
	*  Create a new (empty) caseset in the given Environ with the given comment.
	**/
	public Caseset(String comment, Environ env) throws NeticaException
	{	
		parentEnv=env;
		casesetPtr = NETICA.NewCaseset_cs( comment, parentEnv.envPtr );
		parentEnv.testForError();		
	}

	
	/**
	 * Wraps an existing native handle without any native call or error check. The caller must pass
	 * a live pointer from the same Environ.
	 */
	Caseset(long cptr, Environ env)
	{ casesetPtr = cptr;  parentEnv=env; }

	
	/**
	*  Incorporate the cases described by the Streamer into the Caseset.
	*  The argument, weight, specifies the weight of these cases when they are
	*  used to learn a Net.  (See Learner.learnCPTs() for the role of weight.)
	*  The options string is passed on to Netica unchanged.
	*  <p>
	*  The method addCases() can be called several times to add several files to the Caseset.
	*  The Streamer is kept referenced until Caseset.finalize() is called.
	**/
	public void addCases(Streamer stream2, double weight, String options)
		throws NeticaException
	{
		// The stream is stored before the error check, so it stays referenced even when Netica
		// reports an error for this file.
		NETICA.AddFileToCaseset_cs (stream2.streamPtr, casesetPtr, weight, options);

		//Keep a copy of this stream around until the caseset is finalized.
		myInStream = stream2;
		parentEnv.testForError();
	}

	/**
	*  In this caseset create a case for each row of data in the DatabaseManager
	*  <p>
	*  The method addCases() can be called several times to add several cursors to the Caseset.
	**/
	public void addCases(DatabaseManager dbMgr, double weight, 
		             NodeList nodes, String nodeCaseOptions, 
			     String table, String keyCol, String caseLinesCol
			)
		throws NeticaException
	{
		// The node list's native pointer, the weight and all strings are passed to Netica as
		// given. Only the error check afterwards is done in Java.
		NETICA.AddDBCasesToCaseset_cs(
		 casesetPtr, dbMgr.dbmgrPtr, weight, 
		 nodes.getNodeListPtr(), nodeCaseOptions,
		 table, keyCol, caseLinesCol);

		parentEnv.testForError();
	}

	/**
	*  Deletes the Caseset from Netica memory.  The pointer to the Caseset is nulled.
	**/
	public void finalize() throws NeticaException
	{
		// A second finalize() throws error 6005 rather than deleting the same native caseset
		// twice.
		if     ( casesetPtr == 0 )
		{
			throw new NeticaException(NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION, 
							"Caseset.finalize(): Object has already been deleted.");
		}

		NETICA.DeleteCaseset_cs( casesetPtr );
		parentEnv.testForError();

		// The pointer is cleared only after the error check passes. If testForError() throws,
		// casesetPtr stays nonzero and finalize() can be called again.
		casesetPtr  = 0;
		myInStream = null;
	}

	/**
	*  Return the Environ that was used to create this Caseset.
	**/
	public Environ getEnviron()
		{ return parentEnv; }

	
	/**
	*  Write the cases in the Caseset to the Streamer specified.
	*  <p>
	*  The options string specifies the format of the stream and is passed on
	*  to Netica unchanged.
	*  <p>
	*  If the Streamer wraps an OutputStream, the stream contents are copied
	*  into that OutputStream after writing.
	**/
	public void writeCases(Streamer strmr, String options) 
			throws NeticaException
	{ 
		NETICA.WriteCaseset_cs (casesetPtr, strmr.streamPtr, options);
		parentEnv.testForError();
		// Only a Streamer that wraps an OutputStream gets its contents copied out. For any other
		// Streamer the written cases stay in the native stream.
		if( strmr.outputStream != null )  {
			byte[] streamContents = NETICA.GetStreamContents_ns(strmr.streamPtr);
			parentEnv.testForError();
			try {
				// An IOException is rethrown as a NeticaException, and the original exception is
				// not attached.
				strmr.outputStream.write( streamContents );
			} catch( IOException e ) {
                throw new NeticaException("Streamer(OutputStream, Environ): IOException writing OutputStream");
			}


		}
	}

	long getCasesetPtr() 
	{ return casesetPtr; }

}
