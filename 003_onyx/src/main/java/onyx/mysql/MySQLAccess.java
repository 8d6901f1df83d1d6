package onyx.mysql;

import onyx.parser.onyx.Onyx;

/**
 * Database operations for Onyx objects. Each may throw when the database call fails.
 */
public interface MySQLAccess
  {
    /**
     * Execute a MySQL insert, update or delete, as appropriate.
     * 
     * @param onyxobj
     * @throws Exception
     */
    public void writeMySQL (Onyx onyxobj)
        throws Exception;
    
    /**
     * Execute a MySQL insert.
     * 
     * @param onyxobj
     * @throws Exception
     */
    public void insertMySQL (Onyx onyxobj)
        throws Exception;
    
    /**
     * Execute a MySQL update.
     * 
     * @param onyxobj
     * @throws Exception
     */
    public void updateMySQL (Onyx onyxobj)
        throws Exception;
    
    /**
     * Execute a MySQL delete.
     * 
     * @param onyxobj
     * @throws Exception
     */
    public void deleteMySQL (Onyx onyxobj)
        throws Exception;
    
    /**
     * Find whether an entry in the database exists for this object.
     * 
     * @param onyxobj
     * @return
     * @throws Exception
     */
    public boolean entryExistsInDB (Onyx onyxobj)
        throws Exception;
    
    /**
     * Find whether a duplicate entry (with different mysql id) in the database
     * exists for this object.
     * 
     * @param onyxobj
     * @return
     * @throws Exception
     */
    public boolean duplicateEntryExists (Onyx onyxobj)
        throws Exception;
    
    /**
     * Find  the mysqlid for the object by querying the database with the 
     * object's content (that is, from all fields, sans mysql id).
     * 
     * @return the mysql id
     * @throws Exception 
     */
    public int findIDByContent(Onyx onyxobj) throws Exception;
  }
