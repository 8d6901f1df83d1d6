/*
 * Condition subtype that DentalObject.create builds for trees typed "dentcond"; it adds no
 * behavior of its own.
 */
package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

public class DentalCondition extends Condition {
  DentalCondition(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent sent,
    int textStart,
    int textEnd) {
    super(report, sentence, bntree, sent, textStart, textEnd);
  }
}
