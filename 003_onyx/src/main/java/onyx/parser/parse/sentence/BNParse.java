/*
 * Subclass of Parse that adds no members, so it behaves as Parse.
 */
package onyx.parser.parse.sentence;

public class BNParse extends Parse {
}
