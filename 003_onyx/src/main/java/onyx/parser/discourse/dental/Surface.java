package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * A tooth surface ("surface" type); a Location lists it among its surfaces.
 */
public class Surface extends DentalObject {
  Surface(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // Adds nothing to DentalObject; the class only marks a surface.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
