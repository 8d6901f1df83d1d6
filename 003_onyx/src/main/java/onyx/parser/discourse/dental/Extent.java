/*
 * A DentalObject subclass for extents, adding no fields or methods of its own.
 */
package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * The extent of a condition ("extent" type).
 */
public class Extent extends DentalObject {
  Extent(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // All of its state is set by the DentalObject constructor.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
