package mysql;

import onyx.Onyx;

/**
 * Implemented by objects that persist themselves through an Onyx instance.
 */
public interface MySQLAccess {
	// writeMySQL, insertMySQL, updateMySQL, and deleteMySQL write an object out to mysql:
	// write, insert, update or delete it respectively.
	void writeMySQL( Onyx onyx ) throws Exception;
	void insertMySQL( Onyx onyx ) throws Exception;
	void updateMySQL( Onyx onyx ) throws Exception;
	void deleteMySQL( Onyx onyx ) throws Exception;
	// entryExistsInDB and duplicateEntryExists check the database for the relevant instance.
	boolean entryExistsInDB( Onyx onyx ) throws Exception;
	boolean duplicateEntryExists( Onyx onyx ) throws Exception;
	// findIDByContent returns the unique ID of the matching instance.
	int findIDByContent( Onyx onyx ) throws Exception;
}
