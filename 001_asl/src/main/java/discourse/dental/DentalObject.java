package discourse.dental;

import asl.expression.form.sentence.GraphEdge;
import asl.expression.form.sentence.RelSent;

import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.BNTemplate;
import function.classifier.conceptmodel.BNTree;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import utilities.VUtils;

/**
 * Base class from which all discourse objects are derived.
 */
public abstract class DentalObject {

  DentalReport report = null;
  String sentence = null;
  String text = null;
  BNTree bnTree = null;
  RelSent relSent = null;
  BNState summaryConcept = null;
  Vector words = null; // of Word
  Vector parents = null; // of DentalObject
  Vector modifiers = null; // of DentalObject
  DentalObject reference = null;
  DentalObject elaborationOf = null;
  Vector elaboratedBy = null;
  DentalObject correctionOf = null;
  DentalObject correctedBy = null;
  boolean visited = false;
  int textStart = -1;
  int textEnd = -1;

  /**
   * Default constructor.
   */
  DentalObject() {
    
  }

  /**
   * Construct a discourse object.
   * @param report The dental report containing this object.
   * @param sentence The sentence this object is from.
   * @param bntree The BNTree associated with the object.
   * @param rs The relational sentence associated with the object.
   */
  DentalObject(DentalReport report, String sentence, BNTree bntree, RelSent rs, int textStart, int textEnd) {
    this.report = report;
    this.sentence = sentence;
    bnTree = bntree;
    relSent = rs;
    this.textStart = textStart;
    this.textEnd = textEnd;
    // textEnd is inclusive, hence the +1 for the exclusive end of getText.
    text = report.document.getText(textStart, textEnd + 1);
    // The object is registered before its modifiers are built, so parents come before their
    // modifiers in dentalObjects; findPrevious depends on that order.
    report.addDentalObject(this);
    if (bntree.term instanceof BNTemplate) {
      BNTemplate template = (BNTemplate)bntree.term;
      summaryConcept = (BNState)template.getSummary();
      words = template.input;
    }
    if (bntree.outEdges != null) {
      Enumeration e = bntree.outEdges.elements();
      while (e.hasMoreElements()) {
	GraphEdge edge = (GraphEdge)e.nextElement();
	BNTree mtree = (BNTree)edge.getModifier();
	// Modifiers get the parent's text span and the edge as their relational sentence; an unknown
	// type yields null, which is still added.
	DentalObject dobj = DentalObject.create(report, sentence, mtree, edge, textStart, textEnd);
	modifiers = VUtils.add(modifiers, dobj);
      }
    }
    if (modifiers != null) {
      Enumeration e = modifiers.elements();
      while (e.hasMoreElements()) {
	DentalObject dobj = (DentalObject)e.nextElement();
	// addIfNot keeps a shared modifier from listing the same parent twice.
	dobj.parents = VUtils.addIfNot(dobj.parents, this);
      }
      // Runs inside the base constructor, before subclass field initializers and constructor
      // bodies have run.
      attachModifiers();
    }
  }

  /**
   * Make connections to modifier objects.
   */
  void attachModifiers() {
  }

  /**
   * Recursively follow the location of this object, and find
   * one that is a valid tooth location.
   * @return A valid tooth location or null.
   */
  Location findToothLocation() { 
    // Follows the location chain, e.g. condition -> crown condition -> specific tooth; an
    // underspecified location ends the search with null.
    if (this instanceof Location && !((Location)this).isUnderspecified())
      return (Location)this;
    else if (this instanceof Condition) {
      Condition cond = (Condition)this;
      if (cond.location != null)
	return cond.location.findToothLocation();
    }
    return null;
  }

  /**
   * Check whether this object is an underspecified location.
   * @return True(false) if this is(not) an underspecified location.
   */
  boolean isUnderspecifiedLocation() {
    if (this instanceof Location && ((Location)this).isUnderspecified()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Convert this object into a string representation of it's
   * core concept.
   * @return The string representation.
   */
  public String toSummaryString() {
    // Summarizes the object this one resolves to, so corrected or referenced objects print their
    // replacement's concept.
    DentalObject dobj = dereference();
    if (dobj.summaryConcept != null) {
      return dobj.summaryConcept.toString();
    } else {
      return "<UNSPECIFIED>";
    }
  }

  public void gatherRelationStrings(Vector v) {
    // do nothing if not overridden
  }

  public String toString() {
    if (bnTree != null) return bnTree.toString();
    else if (summaryConcept != null) return "<" + summaryConcept + ">";
    else return "<" + this.getClass().getName() + ">";
  }

  /**
   * Static create function to create object, based on type.
   */
  static DentalObject create(DentalReport report, String sentence, BNTree bntree, RelSent rs, int textStart, int textEnd) {
    TypeConstant type = bntree.getType(); 
    DentalObject obj = null;

    if ("dentcond".equals(type.name)) {
      obj = new DentalCondition(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("restcond".equals(type.name)) {
      obj = new RestorativeCondition(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("toothloc".equals(type.name) || "location".equals(type.name)) {
      obj = new Location(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("size".equals(type.name)) {
      obj = new Size(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("extent".equals(type.name)) {
      obj = new Extent(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("state".equals(type.name)) {
      obj = new State(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("reference".equals(type.name)) {
      obj = new Reference(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("elaboration".equals(type.name)) {
      obj = new Elaboration(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("part".equals(type.name)) {
      obj = new Part(report, sentence, bntree, rs, textStart, textEnd);
    } else if ("surface".equals(type.name)) {
      obj = new Surface(report, sentence, bntree, rs, textStart, textEnd);
    }

    return obj;  
  }

  DentalObject dereference() {
    // A correction takes precedence over the reference chain and is not dereferenced further.
    if (correctedBy != null) return correctedBy;
    DentalObject dobj = this;
    // A cycle of references would loop forever here.
    while (dobj.reference != null) {
      dobj = dobj.reference;
    }  
    return dobj;
  }

  String getResolvedSummaryString() {
    // Recurses through chains of corrections before any elaborations are considered.
    if (correctedBy != null)
      return correctedBy.getResolvedSummaryString();
    else if (elaboratedBy != null) {
      // Produces a bracketed list, e.g. "[a, b]" for one concept elaborated by one other.
      Vector v = new Vector(0);
      v.add(toSummaryString());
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

  /**
   * Backup iteratively in the dentalObjects vector until an object of
   * the same class as this object is found.
   * @return The previous object.
   */
  DentalObject findPrevious() {
    return findPrevious(null);
  }

  DentalObject findPrevious(Vector objects) {
    // Defaults to the report's list, which holds objects in creation order.
    if (objects == null) objects = report.dentalObjects;
    int index = objects.indexOf(this);
    if (index >= 0) {
      for (int i = index - 1; i >= 0; i--) {
	DentalObject other = (DentalObject)objects.elementAt(i);
	// Matches only the exact class, so a DentalCondition never matches a RestorativeCondition.
	if (other.getClass().equals(this.getClass())) {
	  return other;
	}
      }
      return null;
    } else 
      return null;
  }

  boolean isSpecificLocation() {
    // A crown condition counts as a specific location even though it is not a Location.
    if (this instanceof RestorativeCondition && summaryConcept != null && "*crown".equals(((BNState)summaryConcept).name)) {
      return true;
    } else if (this instanceof Location && !((Location)this).isUnderspecified())
      return true;
    else
      return false;
  }

  void setVisited() {
    visited = true;
  }

    void setNotVisited() {
    visited = false;
  }

    boolean isVisited() {
    return visited;
  }
    
    String getText() {
      return text;
    }

};
