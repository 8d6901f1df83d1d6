/*
 * Holds a relation name and its phrase pairs, each pair a vector of strings.
 */
package onyx.ml.autoslot;

import java.util.Vector;

public class RelationLexicon {
	
	String relationName = null; 
	
	Vector<Vector<String>> phrasePairs = null;

}
