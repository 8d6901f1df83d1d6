/*
 * Base class for every dental discourse object. The constructor copies its text span from the
 * report's document, registers with the report and takes its summary concept and words from a
 * template tree. It then builds one child per outgoing edge through create, recursively, records
 * itself as each child's parent and calls attachModifiers so subclasses can sort the children.
 * dereference, getResolvedSummaryString and findPrevious resolve corrections, references and
 * earlier mentions against the report's object list.
 */
package onyx.parser.discourse.dental;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.utilities.VUtils;

public abstract class DentalObject {
  DentalReport report = null;
  String sentence = null;
  String text = null;
  BNTree bnTree = null;
  RelSent relSent = null;
  BNState summaryConcept = null;
  Vector words = null;
  Vector parents = null;
  Vector modifiers = null;
  DentalObject reference = null;
  DentalObject elaborationOf = null;
  Vector elaboratedBy = null;
  DentalObject correctionOf = null;
  DentalObject correctedBy = null;
  boolean visited = false;
  int textStart = -1, textEnd = -1;
  
  DentalObject() {}

  DentalObject(DentalReport report, String sentence, BNTree bntree, 
    RelSent rs, int textStart, int textEnd) {
    this.report = report;
    this.sentence = sentence;
    this.bnTree = bntree;
    this.relSent = rs;
    this.textStart = textStart;
    this.textEnd = textEnd;
    // textEnd is inclusive, so textEnd+1 is passed as the end. report.document must already be
    // set.
    this.text = this.report.document.getText(textStart,textEnd+1);
    // The object registers itself before any of its modifiers are created.
    report.addDentalObject(this);
    if (bntree.term instanceof BNTemplate) {
      BNTemplate template = (BNTemplate)bntree.term;
      this.summaryConcept = (BNState)template.getSummary();
      words = template.input;
    }
    if (bntree.outEdges != null) {
      Enumeration e = bntree.outEdges.elements();
      while (e.hasMoreElements()) {
        GraphEdge edge = (GraphEdge)e.nextElement();
        BNTree mtree = (BNTree)edge.getModifier();
        // Each child inherits the parent's sentence and text span, and the edge itself is passed
        // as the child's relSent.
        DentalObject dobj = 
          DentalObject.create(report, sentence, mtree, edge, textStart, textEnd);
        // create returns null for an unknown type; such a modifier is skipped.
        if (dobj != null) {
          modifiers = VUtils.add(modifiers,dobj);
        }
      }
    }
    if (modifiers != null) {
      Enumeration e = modifiers.elements();
      while (e.hasMoreElements()) {
        DentalObject dobj = (DentalObject)e.nextElement();
        // addIfNot keeps a parent from being listed twice for the same child.
        dobj.parents = VUtils.addIfNot(dobj.parents,this);
      }
      // Called only when at least one modifier was built. It runs inside this base constructor,
      // before any subclass field initializers or constructor body.
      attachModifiers();
    }
  }

  void attachModifiers() {
    // Subclasses handle
  }

  /**
   * Returns this object if it is a specified Location. For a Condition, it follows the location
   * slot recursively; otherwise it returns null.
   */
  Location findToothLocation() {
    if ((this instanceof Location) &&
      (!(((Location)this).isUnderspecified()))) {
      return (Location)this;
    } else if (this instanceof Condition) {
      Condition cond = (Condition)this;
      if (cond.location != null) {
        return cond.location.findToothLocation();
      }
    }
    return null;
  }

  boolean isUnderspecifiedLocation() {
    if ((this instanceof Location) && ((Location)this).isUnderspecified()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Summarizes the dereferenced object, so a corrected or referring object reports its target's
   * concept. If the target has no concept, the result is "<UNSPECIFIED>".
   */
  public String toSummaryString() {
    DentalObject dobj = dereference();
    if (dobj.summaryConcept != null) {
      return dobj.summaryConcept.toString();
    } else {
      return "<UNSPECIFIED>";
    }
  }

  public void gatherRelationStrings(Vector v) {}

  public String toString() {
    if (bnTree != null) {
      return bnTree.toString();
    } else if (summaryConcept != null) {
      return new StringBuilder()
        .append("<")
        .append(summaryConcept)
        .append(">")
        .toString();
    } else {
      return new StringBuilder()
        .append("<")
        .append(this.getClass().getName())
        .append(">")
        .toString();
    }
  }

  /**
   * Dispatches on the tree's type name; "toothloc" and "location" both yield a Location. Any other
   * name returns null, and the constructor skips that modifier.
   */
  static DentalObject create(
    DentalReport report, 
    String sentence, 
    BNTree bntree, 
    RelSent rs,
    int textStart,
    int textEnd) {

    TypeConstant type = bntree.getType();
    DentalObject obj = null;
    if ("dentcond".equals(type.name)) {
      obj = new DentalCondition(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("restcond".equals(type.name)) {
      obj = new RestorativeCondition(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("toothloc".equals(type.name) || "location".equals(type.name)) {
      obj = new Location(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("size".equals(type.name)) {
      obj = new Size(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("extent".equals(type.name)) {
      obj = new Extent(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("state".equals(type.name)) {
      obj = new State(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("reference".equals(type.name)) {
      obj = new Reference(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("elaboration".equals(type.name)) {
      obj = new Elaboration(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("part".equals(type.name)) {
      obj = new Part(
        report, sentence, bntree, rs, textStart, textEnd);
    } else if ("surface".equals(type.name)) {
      obj = new Surface(
        report, sentence, bntree, rs, textStart, textEnd);
    }
    return obj;
  }

  /**
   * Only this object's own correctedBy is checked; the objects along the reference chain are not
   * checked for corrections.
   */
  DentalObject dereference() {
    if (this.correctedBy != null) {
      // a corrected object resolves to its correction
      return this.correctedBy;
    } else {
      // otherwise follow the reference chain to its end
      DentalObject dobj = this;
      while (dobj.reference != null) {
        dobj = dobj.reference;
      }
      return dobj;
    }
  }

  /**
   * Example: if A is elaborated by B and C, the result is the Vector form "[A, B', C']", where B'
   * and C' are the recursively resolved strings of B and C.
   */
  String getResolvedSummaryString() {
    if (correctedBy != null) {
      // a corrected object resolves to its correction
      return correctedBy.getResolvedSummaryString();
    } else if (elaboratedBy != null) {
      Vector v = new Vector(0);
      v.add(this.toSummaryString());
      Enumeration e = elaboratedBy.elements();
      while (e.hasMoreElements()) {
        DentalObject dobj = (DentalObject)e.nextElement();
        v.add(dobj.getResolvedSummaryString());
      }
      return v.toString();
    } else {
      return toSummaryString();
    }
  }

  DentalObject findPrevious() {
    return findPrevious(null);
  }

  /**
   * Searches backwards for the nearest earlier object with exactly the same runtime class.
   * Example: in [Location L1, DentalCondition D1, Location L2], L2 finds L1. It returns null if
   * this object is not in the list or nothing earlier matches.
   */
  DentalObject findPrevious(Vector objects) {
    if (objects == null) {
      objects = report.dentalObjects;
    }
    int index = objects.indexOf(this);
    if (index >= 0) {
      for (int i = index-1; i >= 0; i--) {
        DentalObject other = (DentalObject)objects.elementAt(i);
        if (other.getClass().equals(this.getClass())) {
          return other;
        } 
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * A restorative condition whose concept is named "*crown" counts as a specific location, as does
   * any specified Location.
   */
  boolean isSpecificLocation() {
    if ((this instanceof RestorativeCondition) && 
      (this.summaryConcept != null) &&
      ("*crown".equals(((BNState)this.summaryConcept).name))) {
      return true;
    } else if ((this instanceof Location) && 
      (!(((Location)this).isUnderspecified()))) {
      return true;
    } else {
      return false;
    }
  }

  void setVisited() {
    this.visited = true;
  }

  void setNotVisited() {
    this.visited = false;
  }

  boolean isVisited() {
    return this.visited;
  }

  String getText() {
    return this.text;
  }
}
