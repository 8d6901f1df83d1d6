/*
 * Subclass of BNTemplate that adds only an empty no-argument constructor.
 */
package onyx.function.classifier.netica;

import onyx.function.classifier.conceptmodel.BNTemplate;

public class NeticaTemplate extends BNTemplate {

  public NeticaTemplate() {
  }

}
