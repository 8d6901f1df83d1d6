/*
 * Builds a structured view of a dental report by parsing each sentence of a document. The
 * interpreted trees of each sentence are unified, and a DentalObject is created for each tree that
 * has modifiers. Condition objects are kept in order and can have missing tooth locations filled
 * from the condition before them. Each core condition concept then gets a summary state of
 * present, absent or missing. Output methods render the conditions as relation strings, a table
 * keyed by sentence, or XML.
 */
package discourse.dental;

import asl.expression.form.sentence.RelSent;

import document.Document;
import document.Sentence;

import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.BNTree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import parse.sentence.Parse;
import parse.sentence.Phrase;

import utilities.StrUtils;
import utilities.VUtils;

/**
 * Represents a dental report, and its detailed contents.
 */
public class DentalReport {

  Document document = null;
  /**
   * Holds one Location per tooth in order, so getTooth(n) reads index n - 1.
   */
  Vector<Location> teeth = new Vector<Location>(0);
  Vector toothRanges = null;
  Vector unspecifiedToothLocations = null;
  Vector bnTrees = null;
  /**
   * Every object created for this report, including modifiers, in creation order; findPrevious
   * searches it backward.
   */
  Vector<DentalObject> dentalObjects = null;
  Vector<Condition> conditions = null;
  Vector<Location> toothLocations = null;
  /**
   * Maps each core condition concept name to the conditions filed under it; the constructor seeds
   * a bucket for every state of the dental condition node.
   */
  Hashtable<String, Vector<Condition>> coreConditionHash = new Hashtable<String, Vector<Condition>>(); // of Vector (of Condition)
  Hashtable<String, String> coreConditionStateHash = new Hashtable<String, String>();

  /**
   * Shared by all reports and filled once by storeToothStates.
   */
  static Vector<BNState> toothStates = null;
  static String[] toothIDs = 
  { "*number one", 
    "*number two", 
    "*number three",
    "*number four", 
    "*number five", 
    "*number six", 
    "*number seven", 
    "*number eight", 
    "*number nine", 
    "*number ten", 
    "*number eleven", 
    "*number twelve", 
    "*number thirteen", 
    "*number fourteen", 
    "*number fifteen", 
    "*number sixteen", 
    "*number seventeen", 
    "*number eighteen", 
    "*number nineteen", 
    "*number twenty",
    "*number twenty one",
    "*number twenty two",
    "*number twenty three",
    "*number twenty four",
    "*number twenty five",
    "*number twenty six",
    "*number twenty seven",
    "*number twenty eight",
    "*number twenty nine",
    "*number thirty",
    "*number thirty one",
    "*number thirty two"
                  };

  /**
   * Construct a dental report.
   * @param doc The document representing the report.
   * @param resolveReferences Should references be resolved?
   */
  public DentalReport(Document doc, boolean resolveReferences) {
    int textStart = 0, textEnd = 0;

    document = doc;
    storeToothStates();
    // Creates the 32 tooth Locations, numbered 1 to 32, from the cached tooth states.
    for (int i = 0; i < 32; i++) {
      Location dl = new Location(this, toothStates.elementAt(i), i + 1);
      teeth = VUtils.add(teeth, dl);
    }
 
    // Initialize coreConditionHash
    BNLite dentalBN = BNLite.findByName("dental condition");
    BNNode dentalNode = (BNNode)dentalBN.getNodes().firstElement();
    // Seeding empty buckets lets concepts that are never mentioned end up as "missing" rather than
    // having no entry.
    for (BNState state : dentalNode.getStates()) {
      coreConditionHash.put(state.getName(), new Vector<Condition>());
    }

    // Process document sentences...
    if (doc.getAllSentences() != null) {
      for (Sentence sentence : doc.getAllSentences()) {

	Parse parse = sentence.parse(); // do the interpretation...

	if (parse.sentencePhrase != null && parse.sentencePhrase.hasInterpretation()) {

	  // Adjacent trees are merged where possible before objects are created.
	  Vector bntrees = unifyBNTrees(parse.sentencePhrase.interpretation.trees);

	  Vector v = parse.interpCoveringPhraseHash.get(parse.sentencePhrase.interpretation);
	  // The span comes from the first phrase covering the interpretation, or from the whole
	  // sentence when no such phrase is recorded.
	  if (v != null) {
	    Phrase coveringPhrase = (Phrase)v.firstElement();
	    textStart = coveringPhrase.start;
	    textEnd = coveringPhrase.end;
	  } else {
	    textStart = sentence.start;
	    textEnd = sentence.end;
	  }

	  Enumeration te = bntrees.elements();
	  while (te.hasMoreElements()) {
	    BNTree tree = (BNTree)te.nextElement();
	    // Only trees with modifiers become objects; their modifier objects are created recursively
	    // inside DentalObject's constructor.
	    if (tree.outEdges != null) {
	      bnTrees = VUtils.add(bnTrees, tree);
	      DentalObject dobj = DentalObject.create(this, sentence.text, tree, null, textStart, textEnd);
	      // Only conditions are collected here, while addDentalObject records every object.
	      if (dobj instanceof Condition) 
		conditions = VUtils.add(conditions, dobj);
	    }
 	  }
	}
      }
    }
 
    // Reference resolution must run before the states are computed, because resolving can attach
    // underspecified locations.
    if (resolveReferences)
      resolveReferences();


    // Now construct coreConditionStateHash...
    for (String cname : coreConditionHash.keySet()) {
      String state = "absent";
      // This local bucket shadows the conditions field.
      Vector<Condition> conditions = coreConditionHash.get(cname);
      // A bucket with any present condition gives "present", otherwise "absent", and an empty
      // bucket gives "missing". For example, one condition with an "absent" state and one with no
      // state gives "present".
      if (!conditions.isEmpty()) {
	for (Condition condition : conditions) {
	  if (condition.isPresent())
	    state = "present";
	}
      } else 
	state = "missing";

      // Store result
      coreConditionStateHash.put(cname, state);
    }
  }

  /**
   * Returns "missing" for any concept that has no computed state.
   */
  public String getState(String concept) {
    String state;
    String str;

    state = "missing";
    str = coreConditionStateHash.get(concept);
    if (str != null)
      state = str;

    return state;
  }

  /**
   * Add core condition, by concept name, to specified hashtable bucket.
   */
  void addCoreCondition(Condition condition) {
    VUtils.pushHashVector(coreConditionHash, condition.summaryConcept.getName(), condition);
  }

  /**
   * Try to unify adjacent trees in a set of trees. Trees that cannot be
   * unified with their predecessor are kept as they are.
   */
  Vector unifyBNTrees(Vector bntrees) {
    // Works as a left fold: each tree is unified into the current result, and when unification
    // fails the result is emitted and a new one starts. For trees A, B, C where A and B unify but
    // AB and C do not, the output is [AB, C]. Null or empty input returns null.
    Vector newtrees = null;

    if (bntrees != null) {
      BNTree lasttree = null;
      BNTree newtree = null;
      Enumeration e = bntrees.elements();
      while (e.hasMoreElements()) {
	BNTree tree = (BNTree)e.nextElement();
	Vector v = null;
	if (lasttree == null) {
	  lasttree = tree;
	  continue;
	}
	v = lasttree.unifyTrees(lasttree, tree);
	if (v != null) {
	  newtree = (BNTree)v.firstElement();
	  lasttree = newtree;
	} else {
	  newtrees = VUtils.add(newtrees, lasttree);
	  lasttree = tree;
	}       
      }
      if (lasttree != null) {
	newtrees = VUtils.add(newtrees, lasttree);
      }
    }
    return newtrees;
  }

  /**
   * Resolve conditions which do not have known locations (at tooth or surface level),
   * using the surrounding contexts.
   */
  void resolveReferences() {
    // Conditions are processed in order, so an inherited tooth carries forward. For example,
    // "caries on tooth 3" followed by two unlocated conditions gives tooth 3 to all three. Only
    // the immediate predecessor is checked.
    if (conditions != null) {
      for (int i = 0; i < conditions.size(); i++) {
	Condition cond = conditions.elementAt(i);
	Condition prev = null;
	if (i > 0)
	  prev = conditions.elementAt(i - 1);
	cond.toothLocation = cond.findToothLocation();
	if (cond.toothLocation == null) {
	  if (prev != null && prev.toothLocation != null) {
	    cond.toothLocation = prev.toothLocation;
	    // Pointing an underspecified location at the inherited tooth makes its summary string
	    // resolve to that tooth.
	    if (cond.location != null && cond.location.isUnderspecifiedLocation()) {
	      cond.location.reference = cond.toothLocation;
	    }
	  } 
	}
      }
    }
  }
  /**
   * Add a dental object to the list.
   */
  void addDentalObject(DentalObject dobj) {
    dentalObjects = VUtils.add(dentalObjects, dobj);
  }
 
  /**
   * Print the BNTree representations for the conditions in the dental report.
   */
  public String printConditionBNTrees() {
    // Returns null when there are no conditions; otherwise each line is also printed with a
    // leading tab.
    String results = null;
    if (conditions != null) {
      results = "";
      Enumeration e = conditions.elements();
      while (e.hasMoreElements()) {
	Condition condition = (Condition)e.nextElement();
	String str = "\"" + condition.sentence + "\" ";
	if (condition.bnTree != null) {
	  if (condition.bnTree.getSentences() != null) {
	    Enumeration se = condition.bnTree.getSentences().elements();
	    while (se.hasMoreElements()) {
	      RelSent rs = (RelSent)se.nextElement();
	      str += rs.toString();
	      if (se.hasMoreElements())
		str += " & ";
	    }
	  } else {
	    // This is the fallback text used when the tree carries no relational sentences.
	    str += "CONDITION_AT_LOCATION(" + condition.bnTree.term + ",<UNSPECIFIED>)";
	  }
	} 
	System.out.println("\t" + str);
	results += (str + "\n");
      }
    }
    return results;
  }

  /**
   * Print the extracted conditions.
   */
  public String printConditions() {
    String results = null;
    if (conditions != null) {
      results = "";
      Enumeration e = conditions.elements();
      while (e.hasMoreElements()) {
	Condition condition = (Condition)e.nextElement();
	String str = "\"" + condition.sentence + "\" ";
	Vector v = new Vector(0);
	condition.gatherRelationStrings(v);
	if (!v.isEmpty()) {
	  // Duplicates are removed before sorting, so repeated relations gathered from shared
	  // modifiers appear once.
	  v = VUtils.removeDuplicates(v);
	  Collections.sort(v, new RelationStringSorter());
	  str += StrUtils.stringListConcat(v, " & ");
	} else {
	  str += "[NO RELATIONS]";
	}
	System.out.println("\t" + str);
	results += (str + "\n");
      }
    }
    return results;
  }

  public static class RelationStringSorter implements Comparator {
    public int compare(Object o1, Object o2) {
      String str1 = (String)o1;
      String str2 = (String)o2;
      // Puts strings containing "CONDITION" ahead of the other string, then strings containing
      // "LOCATION"; all other pairs compare as equal.
      if (str1.indexOf("CONDITION") >= 0)
	return -1;
      else if (str2.indexOf("CONDITION") >= 0)
	return 1;
      else if (str1.indexOf("LOCATION") >= 0)
	return -1;
      else if (str2.indexOf("LOCATION") >= 0)
	return 1;
      else
	return 0;
    }

  }

  /**
   * Convert results to XML representation.
   */
  public String toXML() {
    String str = "<report name=\"" + escapeXMLAttribute(document.name) + "\">";
    if (conditions != null) {
      Enumeration e = conditions.elements();
      while (e.hasMoreElements()) {
	Condition condition = (Condition)e.nextElement();
	str += ("\n" + "    <interpretation sentence=\"" + escapeXMLAttribute(condition.sentence) + "\">");
	str += condition.bnTree.toXML(null, 2);
	str += ("\n" + "    </interpretation>");
      }
    }
    str += "\n</report>\n";
    return str;
  }

  private static String escapeXMLAttribute(Object value) {
    String s = String.valueOf(value);
    // "&" is replaced first so the entities added later are not escaped again. For example, a "b"
    // becomes a &quot;b&quot;.
    return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
      .replace(">", "&gt;").replace("'", "&apos;");
  }

  /**
   * Keys the sorted relation lists by sentence text, so conditions from the same sentence share
   * one key; conditions that have no relations are skipped.
   */
  public Hashtable gatherConditions() {
    Hashtable hash = new Hashtable();
    if (conditions != null) {
      Enumeration e = conditions.elements();
      while (e.hasMoreElements()) {
	Condition condition = (Condition)e.nextElement();
	Vector v = new Vector(0);
	condition.gatherRelationStrings(v);
	if (!v.isEmpty()) {
	  v = VUtils.removeDuplicates(v);
	  Collections.sort(v, new RelationStringSorter());
	  VUtils.pushHashVector(hash, condition.sentence, v);
	}
      }
    }
    return hash;
  }

  Location getTooth(int number) {
    // Tooth numbers are 1-based, so 1 reads index 0, and numbers outside 1 to 32 make elementAt
    // throw.
    return teeth.elementAt(number - 1);
  }

  static void storeToothStates() {
    // Runs once per class, because the states are cached in a static field.
    if (toothStates == null) {
      toothStates = new Vector<BNState>(0);
      BNLite toothnet = BNLite.findByName("tooth location");
      BNNode toothnode = BNNode.findByName(toothnet, "*tooth location");
      for (int i = 0; i < toothIDs.length; i++) {
	BNState state = BNState.findByName(toothnode, toothIDs[i]);
	// Tags each state with its tooth number, so "*number one" carries 1.
	state.userData = new Integer(i + 1); // set tooth number..
	toothStates.add(state);
      }      
    }
  }

  /**
   * Clears the visited flag on every object in the report so a new traversal can start.
   */
  void setNotVisited() {
    if (dentalObjects != null) {
      Enumeration e = dentalObjects.elements();
      while (e.hasMoreElements()) {
	DentalObject dobj = (DentalObject)e.nextElement();
	dobj.setNotVisited();
      }
    }
  }
};
