/*
 * Subclass of BNLite whose four-argument constructor only runs BNLite's implicit no-argument
 * constructor.
 */
package onyx.function.classifier.netica;

import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.parser.onyx.Onyx;

public class NeticaBN extends BNLite {
  public NeticaBN(Onyx onyx, TypeConstant type, String dnetPath, String caseFilePath) throws Exception {
  }
}
