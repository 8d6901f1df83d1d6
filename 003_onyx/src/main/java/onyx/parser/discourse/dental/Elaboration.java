package onyx.parser.discourse.dental;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.utilities.VUtils;

/**
 * A discourse act that adds to the most recent earlier object of the same class as its reference.
 */
public class Elaboration extends DiscourseAct {

  Elaboration(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    super(report, sentence, bntree, rs, textStart, textEnd);
    // Called only after the superclass constructor has run, so anything it set on reference is in
    // place.
    connect();
  }

  /**
   * With no reference, or no earlier object of that reference's class, nothing is linked.
   */
  void connect() {
    if (reference != null) {
      DentalObject previous = reference.findPrevious();
      if (previous != null) {
        // Only the most recent earlier object of the class is linked, never more than one.
        this.elaborationOf = previous;
        // getResolvedSummaryString on the earlier object then lists this elaboration after it.
        previous.elaboratedBy = VUtils.add(previous.elaboratedBy, this);
      }
    }
  }
}
