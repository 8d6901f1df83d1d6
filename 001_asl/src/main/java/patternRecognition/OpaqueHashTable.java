/*
 * Hashtable whose toString prints a fixed tag instead of its entries.
 */
package patternRecognition;

import java.util.Hashtable;

public class OpaqueHashTable extends Hashtable {
	
    public OpaqueHashTable() {
    	super();
    }
    
	public String toString(){
		return "<MyHashtable>";
	}
}
