/*
 * A correction act that, when created, links itself to the latest earlier object whose class
 * matches its reference's class. After that, the earlier object's dereference returns this
 * correction.
 */
package discourse.dental;

import asl.expression.form.sentence.RelSent;

import function.classifier.conceptmodel.BNTree;

import java.util.Vector;

/**
 * Represents a correction operation.
 */
public class Correction extends DiscourseAct {

  /**
   * Create a correction object.
   */
  Correction(DentalReport report, String sentence, BNTree bntree, RelSent sent, int textStart, int textEnd) {
    super(report, sentence, bntree, sent, textStart, textEnd);
    connect();
  }

  public void gatherRelationStrings(Vector v) {
    super.gatherRelationStrings(v);
    if (reference != null) {
      v.add("CORRECTION_OF(" + toSummaryString() + "," + reference.toSummaryString() + ")");
      reference.gatherRelationStrings(v);
    }
  }

  /**
   * Nothing is linked if reference is null at construction time or if no earlier match exists in
   * report.dentalObjects.
   */
  void connect() {
    if (reference != null) {
      DentalObject dobj = reference.findPrevious();
      if (dobj != null) {
	this.correctionOf = dobj;
	dobj.correctedBy = this;
      }
    }
  }

}
