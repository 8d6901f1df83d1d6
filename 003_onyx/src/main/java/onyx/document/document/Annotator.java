/*
 * Keeps a registry of annotators, each with an id and name, and finds them by id, by name or from
 * a comma-separated id list. Every constructed annotator joins allAnnotators, so lookups see only
 * annotators already created, such as those loaded by readMySQL. A fixed group of three named
 * annotators forms the gold-standard group, built lazily on first use.
 */
package onyx.document.document;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.ObjConstant;
import onyx.mysql.AccessDB;
import onyx.parser.onyx.Onyx;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class Annotator extends ObjConstant {
  public static Vector<Annotator> allAnnotators = new Vector<Annotator>(0);
  public static Annotator goldStandard = null;
  public static Annotator mplusAnnotator = null;
  public static Annotator lee = null;
  public static Annotator henk = null;
  public static Annotator jeannie = null;
  public static Vector goldStandardAnnotators = null;

  /**
   * Registers itself in allAnnotators; id 100 also becomes goldStandard, and a later id-100
   * annotator replaces an earlier one.
   */
  public Annotator(int id, String name) {
    this.id=id;
    this.name=name;
    if (id == 100)
      goldStandard = this;
    allAnnotators.add(this);
  }

  public String toString() {
    return name;
  }

  /**
   * For id 7 and name "x" yields (7 "x").
   */
  public String toLispString() {
    return new StringBuilder("(").append(getId()).append(" \"").append(getName()).append("\")").toString();
  }

  public boolean isGoldStandard() {
    return equals(goldStandard);
  }

  public boolean isAll() {
    return "all".equals(name);
  }

  /**
   * True only when the intersection with the gold-standard group has the group's full size,
   * meaning every group member is among annotators.
   */
  public static boolean isGoldStandardAnnotatorGroup(Vector annotators) {
    getGoldStandardAnnotators();
    Vector v = SetUtils.intersection(annotators,goldStandardAnnotators);
    if (v == null || v.size() != goldStandardAnnotators.size())
      return false;
    return true;
  }

  public static Vector getGoldStandardAnnotators() {
    // Built once: lookups give null for annotators not yet registered, and the group is cached
    // anyway.
    if (goldStandardAnnotators == null) {
      lee = Annotator.findByName("ada");
      henk = Annotator.findByName("bram");
      jeannie = Annotator.findByName("cora");
      goldStandardAnnotators = VUtils.arrayToVector(new Object [] {lee,henk,jeannie});
    }
    return goldStandardAnnotators;
  }

  public static void readMySQL(Onyx onyx) {
    AccessDB.annotatorReadMySQL(onyx);
    // Looked up after the database read so the "M+" annotator is already registered.
    mplusAnnotator = Annotator.findByName("M+");
  }

  /**
   * Linear scan returning the first annotator with this id, or null.
   */
  public static Annotator findByID(int id) {
    Annotator annotator;
    for (Enumeration e = allAnnotators.elements();e.hasMoreElements();) {
      annotator = (Annotator) e.nextElement();
      if (annotator.id == id)
	return annotator;
    }
    return null;
  }

  /**
   * Each entry is parsed as an int, so a non-numeric entry throws NumberFormatException; an
   * unknown id adds null, and order follows the string.
   */
  public static Vector gatherAnnotatorsFromIDString(String str) {
    Vector idstrs = StrUtils.stringList(str,',');
    Vector annotators = new Vector(0);
    Annotator annotator;
    int id;
    for (Enumeration e = idstrs.elements();e.hasMoreElements();) {
      String idstr = (String) e.nextElement();
      id = Integer.parseInt(idstr);
      annotator = findByID(id);
      annotators.add(annotator);
    }
    return annotators;
  }

  /**
   * Linear scan returning the first annotator whose name matches exactly, or null.
   */
  public static Annotator findByName(String name) {
    Annotator annotator;
    for (Enumeration e = allAnnotators.elements();e.hasMoreElements();) {
      annotator = (Annotator) e.nextElement();
      if (name.equals(annotator.name))
	return annotator;
    }
    return null;
  }
}
