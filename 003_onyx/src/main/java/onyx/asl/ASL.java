/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package onyx.asl;

public class ASL {

}
