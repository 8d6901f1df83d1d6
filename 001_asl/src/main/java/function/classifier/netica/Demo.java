/*
 * Declares an empty class with no fields, constructors or methods.
 */
package function.classifier.netica;

public class Demo
    {
}
