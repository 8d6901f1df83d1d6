package norvavel.netica;

/**
 * Wraps a native ODBC database manager. dbmgrPtr is zero when the connection failed or after
 * finalize().
 */
public class DatabaseManager {

	Environ   parentEnv;
	long      dbmgrPtr;

	/**
	*  Create a new DatabaseManager that interfaces with 
	*  an  ODBC resource specified by server and owned by userName.
	*  <p>
	*  Raises NeticaException if the connection to the ODBC server fails.
	**/
	public DatabaseManager(String server, String userName, Environ env) 
		throws NeticaException
	{	
		// A null env falls back to the default Environ, which is itself null if no Environ has
		// been constructed yet.
		if ( env == null ) {
			env = Environ.getDefaultEnviron();
		}
		parentEnv=env;
		dbmgrPtr = NETICA.NewDBManager_cs( server, userName, parentEnv.envPtr );
		parentEnv.testForError();

		// Netica may return a zero handle without raising an error, so a zero pointer is treated
		// as a failed connection in its own right.
		if( dbmgrPtr == 0 ) {
			throw new NeticaException(

            "Connection failed to ODBC Server: " + server + ";  " +
            "ODBC service may be unavailable, or username/password may be incorrect.");
		}
	}


	/**
	* perform sql against the ODBC resource.
	**/
	public void executeSql(String sql, String options) throws NeticaException
	{
		NETICA.ExecuteDBSql_cs ( dbmgrPtr,  sql, options);
		parentEnv.testForError();
	}

	
	/**
	*  Deletes the DatabaseManager from Netica memory.  The pointer is nulled.
	**/
	public void finalize() throws NeticaException
	{
		// Unlike Caseset and Learner, calling finalize() again here is a silent no-op.
		if( dbmgrPtr == 0 ) { return; }

		NETICA.DeleteDBManager_cs( dbmgrPtr );
		parentEnv.testForError();

		// This is cleared only after the error check passes, so a failed delete leaves the pointer
		// set.
		dbmgrPtr  = 0;
	}

	/**
	* Returns the Environ used to construct this object.
	**/
	public Environ getEnviron() throws NeticaException
	{
		return parentEnv;
	}

	/**
	*  Writes the findings of the nodes in the node list into the given table,
	*  using the given key column and case-lines column.
	*/
	public void insertFindings(NodeList nl, String table, 
						String keyColumn, String caseLinesColumn)
		throws NeticaException
	{	
		// Only the node list's native pointer is passed to Netica. The NodeList itself is not
		// changed here.
		long nlPtr = nl.getNodeListPtr();
		NETICA.InsertFindingsIntoDB_bn(dbmgrPtr, nlPtr, table,
						keyColumn, caseLinesColumn);
		parentEnv.testForError();
	}
	
	/**
	*  Adds nodes to the net built from the given table and columns,
	*  passing the remaining arguments on to Netica.
	**/
	public void addNodes(Net net, String table,
						     String column, String caseCountColumn,
						     String nodeNamePrefix)
		throws NeticaException 
	{
		NETICA.AddNodesFromDB_bn(dbmgrPtr, net.netPtr, table, 
						column, caseCountColumn, nodeNamePrefix);
		parentEnv.testForError();
	}
}
