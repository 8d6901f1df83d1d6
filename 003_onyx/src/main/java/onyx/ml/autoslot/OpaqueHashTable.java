/*
 * Hashtable whose toString prints a fixed tag rather than its entries.
 */
package onyx.ml.autoslot;

import java.util.Hashtable;

public class OpaqueHashTable extends Hashtable {
  
  public String toString() {
    return "<MyHashtable>";
  }
 
}
