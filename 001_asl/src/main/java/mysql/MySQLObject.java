package mysql;

import java.util.Vector;

public abstract class MySQLObject {
	// Objects pending update, deletion and insertion.
	Vector toUpdate = new Vector(0);
	Vector toDelete = new Vector(0);
	Vector toInsert = new Vector(0);
}
