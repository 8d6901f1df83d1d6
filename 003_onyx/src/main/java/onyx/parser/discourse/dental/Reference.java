package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

/**
 * A reference ("reference" type): it resolves to its modifier.
 */
public class Reference extends DiscourseAct {
  Reference(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    // Adds nothing to DiscourseAct; the class only marks a reference.
    super(report, sentence, bntree, rs, textStart, textEnd);
  }
}
