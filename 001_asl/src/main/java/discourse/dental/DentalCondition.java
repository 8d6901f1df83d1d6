/*
 * The concrete condition built for the "dentcond" type; it only passes its arguments on to
 * Condition.
 */
package discourse.dental;

import asl.expression.form.sentence.RelSent;

import function.classifier.conceptmodel.BNTree;

public class DentalCondition extends Condition {

  DentalCondition(DentalReport report, String sentence, BNTree bntree, RelSent sent, int textStart, int textEnd) {
    super(report, sentence, bntree, sent, textStart, textEnd);
  }

}
