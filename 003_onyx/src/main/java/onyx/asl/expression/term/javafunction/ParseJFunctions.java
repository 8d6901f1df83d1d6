/*
 * Declares no functions and holds only a shared static instance of itself.
 */
package onyx.asl.expression.term.javafunction;

public class ParseJFunctions
{

  public static ParseJFunctions staticObject = new ParseJFunctions();

}
