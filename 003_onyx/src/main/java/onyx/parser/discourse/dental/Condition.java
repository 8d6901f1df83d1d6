/*
 * Represents a dental condition found in a sentence. It is built through the DentalObject
 * constructor, which turns the parse tree's modifiers into child objects and calls attachModifiers
 * before this constructor body runs. attachModifiers sorts those children into location, extent,
 * size and state slots and links locations and their teeth back to this condition.
 * gatherRelationStrings turns the filled slots into relation strings, and isAbsent/isPresent read
 * only the state slot.
 */
package onyx.parser.discourse.dental;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

public class Condition extends DentalObject {
  /**
   * These fields have no initializers, so the values attachModifiers sets while the superclass
   * constructor runs are kept.
   */
  DentalObject location;
  Location toothLocation;
  Extent extent;
  Size size;
  State state;

  Condition(
    DentalReport report,
    String sentence,
    BNTree bntree,
    RelSent rs,
    int textStart,
    int textEnd) {
    super(report, sentence, bntree, rs, textStart, textEnd);
    // Runs after super returns, so the condition already has its modifiers sorted into slots when
    // the report records it as a core condition.
    report.addCoreCondition(this);
  }

  /**
   * Superclass relations come first, then one string per filled slot, such as
   * CONDITION_AT_LOCATION(summary,locationSummary). A location object takes precedence over
   * toothLocation, and only the location object's own relations are gathered recursively.
   */
  public void gatherRelationStrings(Vector v) {
    super.gatherRelationStrings(v);
    if (location != null) {
      v.add(new StringBuilder()
        .append("CONDITION_AT_LOCATION(")
        .append(this.toSummaryString())
        .append(",")
        .append(location.toSummaryString())
        .append(")").toString());
      location.gatherRelationStrings(v);
    } else if (toothLocation != null) {
      v.add(new StringBuilder()
        .append("CONDITION_AT_LOCATION(")
        .append(this.toSummaryString())
        .append(",")
        .append(toothLocation.toSummaryString())
        .append(")").toString());
    }
    if (extent != null) {
      v.add(new StringBuilder()
        .append("CONDITION_HAS_EXTENT(")
        .append(this.toSummaryString())
        .append(",")
        .append(extent.toSummaryString())
        .append(")").toString());
    }
    if (size != null) {
      v.add(new StringBuilder()
        .append("CONDITION_HAS_SIZE(")
        .append(this.toSummaryString())
        .append(",")
        .append(size.toSummaryString())
        .append(")").toString());
    }
    if (state != null) {
      v.add(new StringBuilder()
        .append("CONDITION_HAS_STATE(")
        .append(this.toSummaryString())
        .append(",")
        .append(state.toSummaryString())
        .append(")").toString());
    }
  }

  /**
   * All slots are cleared first, so a rerun reflects only the current modifiers. When two
   * modifiers of the same kind appear, the later one wins. Modifiers of any other type are
   * ignored.
   */
  void attachModifiers() {
    if (this.modifiers != null) {
      location = null;
      toothLocation = null;
      extent = null;
      size = null;
      state = null;
      Enumeration e = modifiers.elements();
      while (e.hasMoreElements()) {
        DentalObject dobj = (DentalObject)e.nextElement();
        if ((dobj instanceof Location) ||
          (dobj instanceof RestorativeCondition)) {
          // location may be tooth or other object:
          location = dobj;
          // Only a Location gets the cross references; a RestorativeCondition used as a location
          // is stored but not linked back.
          if (dobj instanceof Location) {
            Location loc = (Location)dobj;
            // cross reference cond and loc
            ((Location)dobj).attachCondition(this);
            // cross reference tooth and cond
            if (loc.tooth != null) {
              loc.tooth.attachCondition(this);
            }
          }
        } else if (dobj instanceof Extent) {
          extent = (Extent)dobj;
        } else if (dobj instanceof Size) {
          size = (Size)dobj;
        } else if (dobj instanceof State) {
          state = (State)dobj;
        }
      }
    }
  }

  /**
   * Absent only when a state is attached and its summary concept name contains "absent". A
   * condition with no state counts as present.
   */
  boolean isAbsent() {
    if ((this.state != null) && 
      (this.state.summaryConcept.getName().indexOf("absent") >= 0)) {
      return true;
    } else {
      return false;
    }
  }

  boolean isPresent() {
    return !this.isAbsent();
  }
}
