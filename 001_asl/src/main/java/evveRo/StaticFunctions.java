/*
 * Holds a single static instance of itself and declares nothing else.
 */
package evveRo;

public class StaticFunctions {

    static StaticFunctions staticRule = new StaticFunctions();
}
