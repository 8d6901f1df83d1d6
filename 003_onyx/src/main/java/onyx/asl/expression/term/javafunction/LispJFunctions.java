package onyx.asl.expression.term.javafunction;

import onyx.function.Function;

/**
 * Holder of the functions that Lisp symbols are bound to; JavaFunction looks them up by name.
 */
public class LispJFunctions extends Function
{

  public static LispJFunctions staticObject = new LispJFunctions();

}
