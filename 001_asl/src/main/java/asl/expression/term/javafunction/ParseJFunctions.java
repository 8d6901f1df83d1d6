/*
 * Empty holder class that exposes one shared static instance.
 */
package asl.expression.term.javafunction;

public class ParseJFunctions
{
    public static ParseJFunctions staticObject = new ParseJFunctions();
    
    public ParseJFunctions(){}

}
