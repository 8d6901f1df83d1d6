/*
 * Declares an empty class whose only constructor does nothing.
 */
package onyx.function.classifier.netica;

public class Demo {

  public Demo() {
  }
}
