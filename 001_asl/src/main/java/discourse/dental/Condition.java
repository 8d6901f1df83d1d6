/*
 * A condition found in a report, with the modifiers parsed alongside it. During the superclass
 * constructor, attachModifiers sorts the modifiers into location, extent, size and state slots.
 * The constructor then files the condition by concept name in the report. gatherRelationStrings
 * turns the filled slots into relation strings.
 */
package discourse.dental;

import asl.expression.form.sentence.RelSent;

import function.classifier.conceptmodel.BNTree;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a dental condition.
 */
public class Condition extends DentalObject {

  /**
   * Holds either a Location or a RestorativeCondition. None of these fields has an initializer, so
   * values set by attachModifiers during super() survive.
   */
  DentalObject location;
  /**
   * Filled later by DentalReport.resolveReferences, either from this condition's own location or
   * from the previous condition.
   */
  Location toothLocation; // resolved location
  Extent extent;
  Size size;
  State state;
 
  /**
   * Create a dental condition object.
   */
  Condition(DentalReport report, String sentence, BNTree bntree, RelSent rs, int textStart, int textEnd) {
    super(report, sentence, bntree, rs, textStart, textEnd);
    // This runs after super(), so summaryConcept is already taken from the template when the
    // condition is bucketed.
    report.addCoreCondition(this);
  }

  public void gatherRelationStrings(Vector v) {
    super.gatherRelationStrings(v);

    // An explicit location takes priority over an inferred tooth location, and only the explicit
    // one adds its own relations.
    if (location != null) {
      v.add("CONDITION_AT_LOCATION(" + toSummaryString() + "," + location.toSummaryString() + ")");
      location.gatherRelationStrings(v);
    } else if (toothLocation != null) {
      v.add("CONDITION_AT_LOCATION(" + toSummaryString() + "," + toothLocation.toSummaryString() + ")");      
    }
    if (extent != null) {
      v.add("CONDITION_HAS_EXTENT(" + toSummaryString() + "," + extent.toSummaryString() + ")");
    }
    if (size != null) {
      v.add("CONDITION_HAS_SIZE(" + toSummaryString() + "," + size.toSummaryString() + ")");
    }
    if (state != null) {
      v.add("CONDITION_HAS_STATE(" + toSummaryString() + "," + state.toSummaryString() + ")");
    }
  }

  void attachModifiers() {
    if (modifiers != null) {
      // The slots are cleared first. When several modifiers of one kind appear, the last one seen
      // is kept.
      location = null;
      toothLocation = null;
      extent = null;
      size = null;
      state = null;
      Enumeration e = modifiers.elements();
      while (e.hasMoreElements()) {
	DentalObject dobj = (DentalObject)e.nextElement();
	if ((dobj instanceof Location) || (dobj instanceof RestorativeCondition)) {
	  location = dobj;
	  if (dobj instanceof Location) {
	    Location loc = (Location)dobj;
	    ((Location)dobj).attachCondition(this);
	    if (loc.tooth != null) {
	      loc.tooth.attachCondition(this);
	    }
	  }
	} else if (dobj instanceof Extent)
	  extent = (Extent)dobj;
	else if (dobj instanceof Size)
	  size = (Size)dobj;
	else if (dobj instanceof State) {
	  state = (State)dobj;
	}
      }

    }
  }

  /**
   * True only when a state exists and its concept name contains "absent"; a condition with no
   * state counts as present.
   */
  boolean isAbsent() {
    if (state != null && state.summaryConcept.getName().indexOf("absent") >= 0)
      return true;
    else 
      return false;
  }
  
  boolean isPresent() {
    return !isAbsent();
  }

}
