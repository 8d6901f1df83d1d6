/*
 * A DentalObject subclass for sizes, with no fields or methods of its own.
 */
package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * The size of a condition ("size" type).
 */
public class Size extends DentalObject {
  Size(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // Passes every argument through unchanged.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
