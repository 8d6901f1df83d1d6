package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * The state of a condition ("state" type), e.g. absent or present.
 */
public class State extends DentalObject {
  State(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // Adds nothing to DentalObject; the class only marks a state.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
