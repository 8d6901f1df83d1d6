package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * A part of a tooth ("part" type); a Location lists it among its parts.
 */
public class Part extends DentalObject {
  Part(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // Adds nothing to DentalObject; the class only marks a part.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
