package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * A restoration ("restcond" type: a filling, a crown...); it can also be the location of another
 * condition.
 */
public class RestorativeCondition extends Condition {
  RestorativeCondition(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // Adds nothing to Condition; the class only marks a restoration.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
