/*
 * Builds named schemas from Lisp-style files and keeps them in one static table keyed by name,
 * where rules find theirs through getSchema. readSchemas walks one directory, createSchema parses
 * each file into a list of pattern vectors, and each new Schema registers itself.
 */
package evveRo;

import java.io.File;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;

public class Schema extends Information { 

    String name = null;
    static Hashtable<String, Schema> schemaHash = new Hashtable<String, Schema>();
    
    Schema(Analysis analysis, Vector pattern) {
	super(analysis, pattern);
	name = getStringProperty("name");
	// A later schema with the same name replaces the earlier table entry.
	schemaHash.put(name, this);
    }
    
    static Schema getSchema(String name) {
	// The null check matters because Hashtable.get throws on a null key.
	if (name != null)
	    return schemaHash.get(name);
	else
	    return null;
    }
    
    /**
     * Read in all schemas
     * @param analysis
     * @throws Exception
     */
    static void readSchemas(Analysis analysis, String dirname) throws Exception {
	
	File file;
	File sourcedir = new File(dirname);
	
	if (sourcedir.exists()) {
	    File files[] = sourcedir.listFiles();
	    
	    for (int i = 0; i < files.length; i++) {

		file = files[i];
		// Unlike rule loading, any plain file is read here, including names that contain a dot.
		if (file.isFile()) {
		    String filename = dirname + "/" + file.getName();
		    Schema.createSchema(analysis, filename);
		} // end test for file in a file/dir recursion
	    }// end iteration over files
	    
	} else {
	    // can't find file directory
	    throw new EvveRoException("Unable to find rules directory");
	}
    }
    
    public static void createSchema(Analysis analysis, String filename) {
	try {
	    JLisp lisp = JLisp.getJLisp();
	    Sexp sexp = (Sexp) lisp.loadFile(filename);
	    
	    Vector items = JLUtils.toVector(sexp, true);
	    
	    // Each top-level element of the file is one schema definition.
	    for (ListIterator it = items.listIterator(); it.hasNext();) {
		Vector schemaVector = (Vector) it.next();
		new Schema(analysis, schemaVector);
	    }
	    
	} catch (Exception e) { e.printStackTrace(); }
	
    }

}
