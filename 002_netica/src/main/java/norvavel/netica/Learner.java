package norvavel.netica;

public  class Learner
{
	/*************************************************************
	*                                                            *
	*  Definition of Learner class                               * 
	*                                                            *
	*  These are the different methods of learning Conditional   *
	*  Probability Tables in Netica.                             *
	*                                                            *
	**************************************************************/

	Environ parentEnv;

	/**
	 * Zero after finalize(). Other methods pass it to Netica without checking it.
	 */
	long     learnerPtr;
	int method;

	/**
	 * These are public and not final. Environ checks their values against the native library
	 * during initialization.
	 */
	public static int COUNTING_LEARNING=1;
	public static int EM_LEARNING=3;
	public static int GRADIENT_DESCENT_LEARNING=4;
	static int SEQUENTIAL_UPDATING_LEARNING=2;
	
	/**
	*  Create a new Learner using the specified method and no options in the default Environ.
	**/
	public Learner(int methodID) throws NeticaException
		{ this(methodID, null, Environ.getDefaultEnviron()); }


	/**
	*  Create a new Learner using the specified method & options in the specified Environ.
	**/
	public Learner( int methodID, String neticaOptions, Environ env) 
		throws NeticaException 
	{
		parentEnv=env;
		method=methodID;
	
		// An unrecognized methodID is left to Netica to reject, and the rejection surfaces through
		// testForError().
		learnerPtr = NETICA.NewLearner_bn( methodID, neticaOptions, parentEnv.envPtr);
		parentEnv.testForError();

	}

	/**
	*  Deletes the Learner from Netica memory.  The pointer is nulled.
	**/
	public void finalize() throws NeticaException
	{
		// A second finalize() throws error 6005 instead of deleting the native learner twice.
		if     ( learnerPtr == 0 )
		{
			throw new NeticaException(NeticaException.OPERATION_REQUESTED_ON_DELETED_PEER_JAVAEXCEPTION, 
							"Learner.finalize(): Object has already been deleted.");
		}

		NETICA.DeleteLearner_bn( learnerPtr );
		parentEnv.testForError();

		learnerPtr  = 0;
	}

	/**
	* Returns the Environ used to construct this object.
	**/
	public Environ getEnviron()
		{ return parentEnv; }
	
	/**
	*  For iterative learners (EM, Gradient Descent), get the maximum number
	*  of iterations allowed.
	**/
	public int getMaxIterations() throws NeticaException
	{
		// Netica returns the previous value when setting, so set and restore it.
		int currentMaxIters = NETICA.SetLearnerMaxIters_bn( learnerPtr, 1 );
		parentEnv.testForError();
		// The restore runs only if the first call raised no error. Otherwise the limit is left at
		// 1.
		NETICA.SetLearnerMaxIters_bn( learnerPtr, currentMaxIters );
		parentEnv.testForError();
		return currentMaxIters;
	}
	
	/**
	*  For iterative learners (EM, Gradient Descent), get the tolerance
	*  used as a convergence criterion.
	**/
	public double getMaxTolerance() throws NeticaException
	{
		// Netica returns the previous value when setting, so set and restore it.
		double currentMaxTol = NETICA.SetLearnerMaxTol_bn( learnerPtr, 1.0 );
		parentEnv.testForError();
		// The restore runs only if the first call raised no error. Otherwise the tolerance is left
		// at 1.0.
		NETICA.SetLearnerMaxTol_bn( learnerPtr, currentMaxTol );
		parentEnv.testForError();
		return currentMaxTol; 
	}

	/**
	* The method used when this object was created.
	**/
	public int getMethod() 
		{ return method; }
	
	/**
	* Use this Learner to learn the conditional probability tables of the Nodes
	* from the cases in the Caseset, with the given weight.
	**/
	public void learnCPTs(NodeList nodes, Caseset cases, double sampleSize)
		throws NeticaException
	{
		long nodesPtr = nodes.getNodeListPtr();

		NETICA.LearnCPTs_bn( learnerPtr, nodesPtr, cases.getCasesetPtr(), sampleSize);
		parentEnv.testForError();

		// The native node list is deleted after a successful learn. The NodeList's pointer must
		// not be used afterwards, and on error it is not deleted.
		NETICA.DeleteNodeList_bn( nodesPtr );
	}

	/**
	*  For iterative learners (EM, Gradient Descent), set the maximum number
	*  of iterations allowed.
	**/
	public void setMaxIterations(int max) throws NeticaException
	{
		NETICA.SetLearnerMaxIters_bn( learnerPtr, max );
		parentEnv.testForError();
	}

	/**
	*  For iterative learners (EM, Gradient Descent), set the tolerance
	*  used as a convergence criterion.
	**/

	public void setMaxTolerance(double maxTol) throws NeticaException
	{
		NETICA.SetLearnerMaxTol_bn( learnerPtr, maxTol );
		parentEnv.testForError();
	}

}
