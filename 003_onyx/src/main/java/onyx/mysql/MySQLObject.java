package onyx.mysql;

import java.util.Vector;

/**
 * Entries waiting to be written to the MySQL database, split by operation.
 */
public abstract class MySQLObject
  {
    /** Entries to update on the mysql database. */
    Vector toUpdate = new Vector(0);
    /** Entries to delete on the mysql database. */
    Vector toDelete = new Vector(0);
    /** Entries to insert on the mysql database. */
    Vector toInsert = new Vector(0);
  }
