/*
 * An empty checked exception type that adds no fields, constructors or methods of its own.
 */
package onyx.parser.general;

public class Cancelling extends Exception {
}
