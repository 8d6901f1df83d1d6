package onyx.parser.discourse.dental;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.utilities.VUtils;

/**
 * A place in the mouth. The report's 32 teeth are Locations built from the tooth states; a parsed
 * Location points at the tooth it names, itself or through a Location among its modifiers, and is
 * underspecified when it names none.
 */
public class Location extends DentalObject {
  // No initializers: the superclass constructor calls attachModifiers before they would run.
  int number;
  /**
   * The tooth named: itself for one of the 32, else one found through the state or a modifier;
   * null leaves the location underspecified.
   */
  Location tooth;
  Vector conditions;
  Vector parts;
  Vector surfaces;

  /**
   * One of the report's teeth, numbered 1 to 32.
   */
  Location(DentalReport report, BNState state, int number) {
    // No sentence or tree: the fields of a tooth are set directly.
    this.report = report;
    this.summaryConcept = state;
    this.number = number;
    // A tooth is its own tooth, so it is never underspecified.
    this.tooth = this;
  }

  Location(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    super(report, sentence, bntree, rs, textStart, textEnd);
    // storeToothStates put the tooth number on each tooth state.
    if ((summaryConcept != null) && (summaryConcept.userData instanceof Integer)) {
      // The state's Integer is the tooth number, 1 to 32.
      number = ((Integer)summaryConcept.userData).intValue();
      tooth = report.getTooth(number);
    }
  }

  /**
   * Parts and surfaces are gathered; a Location modifier lends its tooth.
   */
  void attachModifiers() {
    Enumeration e = modifiers.elements();
    while (e.hasMoreElements()) {
      DentalObject dobj = (DentalObject)e.nextElement();
      if (dobj instanceof Part) {
        parts = VUtils.add(parts, dobj);
      } else if (dobj instanceof Surface) {
        surfaces = VUtils.add(surfaces, dobj);
      } else if ((dobj instanceof Location) && (((Location)dobj).tooth != null)) {
        number = ((Location)dobj).number;
        tooth = ((Location)dobj).tooth;
      }
    }
  }

  void attachCondition(Condition condition) {
    // A condition attached twice is listed once.
    conditions = VUtils.addIfNot(conditions, condition);
  }

  boolean isUnderspecified() {
    return tooth == null;
  }

  public void gatherRelationStrings(Vector v) {
    // Relations from the superclass come first, then parts, then surfaces.
    super.gatherRelationStrings(v);
    if (parts != null) {
      Enumeration e = parts.elements();
      while (e.hasMoreElements()) {
        DentalObject part = (DentalObject)e.nextElement();
        // e.g. LOCATION_HAS_PART(x,y), with the summary strings of the location and the part.
        v.add(new StringBuilder()
          .append("LOCATION_HAS_PART(")
          .append(this.toSummaryString())
          .append(",")
          .append(part.toSummaryString())
          .append(")").toString());
      }
    }
    if (surfaces != null) {
      Enumeration e = surfaces.elements();
      while (e.hasMoreElements()) {
        DentalObject surface = (DentalObject)e.nextElement();
        v.add(new StringBuilder()
          .append("LOCATION_HAS_SURFACE(")
          .append(this.toSummaryString())
          .append(",")
          .append(surface.toSummaryString())
          .append(")").toString());
      }
    }
  }
}
