/*
 * A discourse act marking a correction. Once the superclass constructor returns, connect links the
 * nearest earlier object of the referenced object's class to this act through correctionOf and
 * correctedBy. From then on, that earlier object's summary resolves to this correction.
 */
package onyx.parser.discourse.dental;

import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

public class Correction extends DiscourseAct {

  Correction(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    super(report, sentence, bntree, rs, textStart, textEnd);
    // connect uses whatever reference holds after super returns; if it is null, nothing is linked.
    connect();
  }

  public void gatherRelationStrings(Vector v) {
    super.gatherRelationStrings(v);
    if (reference != null) {
      v.add(new StringBuilder()
        .append("CORRECTION_OF(")
        .append(this.toSummaryString())
        .append(",")
        .append(reference.toSummaryString())
        .append(")").toString());
      reference.gatherRelationStrings(v);
    }
  }

  /**
   * findPrevious walks the report's object list backwards from the referenced object. If no
   * earlier object of the same class exists, nothing is linked.
   */
  void connect() {
    if (reference != null) {
      DentalObject previous = reference.findPrevious();
      if (previous != null) {
        this.correctionOf = previous;
        previous.correctedBy = this;
      }
    }
  }
}
