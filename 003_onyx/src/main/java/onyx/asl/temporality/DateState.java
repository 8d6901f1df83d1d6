/*
 * Represents a calendar date as a state in the belief-network concept model, so dates can be
 * compared and aged against one shared current date. initialize must run first. It binds the date
 * network node, sets the current date to the time of that call, and fills the month-name tables
 * that the static month and character tests read. Instances compare and hash by their Date alone.
 */
package onyx.asl.temporality;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNStateInstance;
import onyx.function.classifier.conceptmodel.BNTemplate;

public class DateState extends BNState {
  /**
   * Date this state stands for; equals, hashCode, toString and daysAgo all read it through
   * getDate.
   */
  Date date = null;
  /**
   * Reference point for daysAgo; initialize sets it to the time of that call.
   */
  static DateState currentDate = null;
  static DateState dateBNState = null;
  static BNNode dateBNNode = null;
  static String dateBNName = "date";
  static String dateTermNodeName = "date term";
  static String dateStateName = "generic date state";
  /**
   * Filled by initialize: maps each lowercase spelling in monthNames to its month number.
   */
  static Hashtable dateNameValueHash = new Hashtable();
  /**
   * Filled by initialize with every letter that occurs in any month word; the start-character
   * table below gets first letters only.
   */
  static Hashtable monthNameCharacterHash = new Hashtable();
  static Hashtable monthNameStartCharacterHash = new Hashtable();
  static String[] monthNames = {"jan","january","feb","february",
  				"mar","march","apr","april",
  				"may","jun","june","jul","july","aug","august",
  				"sep","sept","september",
  				"oct","october","nov","november",
  				"dec","december"};
  /**
   * Parallel to monthNames: entry i is the month number of monthNames[i], so both arrays must keep
   * the same length and order.
   */
  static int[] monthValues = {1,1,2,2,
  			      3,3,4,4,
  			      5,6,6,7,7,8,8,
  			      9,9,9,
  			      10,10,11,11,
  			      12,12};
  /**
   * Equals 86,400,000 ms, the divisor daysAgo uses to turn milliseconds into days.
   */
  static float millisecondsPerDay = 24 * 60 * 60 * 1000;
  static String[] unchangedStateNames = {"*unchanged","*chronic","*worsening","*improving"};
  static DateFormat MMddyyyyFormat = new SimpleDateFormat("MM/dd/yyyy");

  public DateState(String dateStr) {
  }

  public DateState() {
    // All-zero parts make the three-int constructor use the current time.
    this(0,0,0); 
  }

  public DateState(int month, int day, int year) {
    setType(TypeConstant.create_2("date"));
    setNode(dateBNNode);
    setName("date");
    setFullName("date");
    // Any zero part means "now" rather than a specific day.
    if (month == 0 || day == 0 || year == 0)
      date = new Date();
    else {
      // Only years below 10 are shifted: year 7 becomes 2007, while 95 stays year 95.
      if (year < 10)
	year += 2000;
      // The deprecated Date constructor takes years since 1900 and a 0-based month, so 3/14/2007
      // becomes Date(107, 2, 14).
      date =new Date(year - 1900,month-1,day); 
    }
  }

  public DateState(BNNode node, String name) {
    super(node,name);
  }

  /**
   * On a parse failure prints the stack trace and returns null, so callers must check for null.
   */
  static DateState create(String dateStr) {
    try {
      Date date = MMddyyyyFormat.parse(dateStr);
      // Date uses a 0-based month and years since 1900; the constructor expects a calendar month and full year
      return new DateState(date.getMonth() + 1,date.getDate(),date.getYear() + 1900);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Makes this date the template's summary state with probability 1.0.
   */
  public void assignTemplateSummaryState(BNTemplate template) {
    template.summaryState = new BNStateInstance(this,1.0f);
  }

  public boolean equals (Object o) {
    if (o instanceof DateState) {
      DateState other = (DateState)o;
      return getDate().equals(other.getDate());
    }
    else
      return false;
  }

  public int hashCode() {
    return getDate().hashCode();
  }

  public String toString() {
    return new StringBuilder("[").append(getDate().toString()).append("]").toString();
  }

  /**
   * Exact lookup, so only lowercase spellings match: "march" gives 3, while "March", any unknown
   * word, or any call before initialize gives -1.
   */
  public static int getMonthValue(String str) {
    Integer val = (Integer) dateNameValueHash.get(str);
    if (val != null)
      return val.intValue();
    else
      return -1;
  }

  /**
   * Case-insensitive; non-letters and calls before initialize give false.
   */
  public static boolean isMonthNameCharacter(char ch) {
    if (Character.isLetter(ch)) {
      ch = Character.toLowerCase(ch);
      String cstr = String.valueOf(ch);
      if (monthNameCharacterHash.get(cstr) != null)
	return true;
      else
	return false;
    }
    else
      return false;
  }

  public static boolean isMonthNameStartCharacter(char ch) {
    if (Character.isLetter(ch)) {
      ch = Character.toLowerCase(ch);
      String cstr = String.valueOf(ch);
      if (monthNameStartCharacterHash.get(cstr) != null)
	return true;
      else
	return false;
    }
    else
      return false;
  }

  public static void initialize() {
    // Makes repeat calls no-ops once the node is found; if the network or node is missing,
    // dateBNNode stays null and a later call redoes the setup.
    if (dateBNNode != null)
      return;
    BNLite dateBNLite = BNLite.findByName(dateBNName);
    if (dateBNLite != null)
      dateBNNode = BNNode.findByName(dateBNLite,dateTermNodeName);
    // Created after the node lookup so the current date carries that node.
    currentDate = new DateState();
    String cstr;
    for (int i=0;i<monthNames.length;i++) {
      dateNameValueHash.put(monthNames[i],
			    new Integer(monthValues[i]));
      cstr = String.valueOf(monthNames[i].charAt(0));
      monthNameStartCharacterHash.put(cstr,cstr);
      for (int j=0;j<monthNames[i].length();j++) {
	char ch = monthNames[i].charAt(j);
	cstr = String.valueOf(ch);
	monthNameCharacterHash.put(cstr,cstr);
      }
    }
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public static DateState getCurrentDate() {
    return currentDate;
  }

  /**
   * Whole days from this date to currentDate, truncated toward zero: 36 hours earlier gives 1, and
   * a later date gives a negative count. Needs currentDate set, as initialize does.
   */
  public int daysAgo() {
    long ms = currentDate.getDate().getTime() - getDate().getTime();
    float days = new Float(ms).floatValue() / millisecondsPerDay;
    return (int)days;
  }

  public boolean daysAgoGreaterThan(int days) {
    if (daysAgo() > days)
      return true;
    else
      return false;
  }

  public static String getDateBNName() {
    return dateBNName;
  }

  public static void setDateBNName(String dateBNName) {
    DateState.dateBNName = dateBNName;
  }

  public static String getDateTermNodeName() {
    return dateTermNodeName;
  }

  public static void setDateTermNodeName(String dateTermNodeName) {
    DateState.dateTermNodeName = dateTermNodeName;
  }

  public static String getDateStateName() {
    return dateStateName;
  }

  public static void setDateStateName(String dateStateName) {
    DateState.dateStateName = dateStateName;
  }

  public static DateState getDateBNState() {
    return dateBNState;
  }

  public static void setDateBNState(DateState dateBNState) {
    DateState.dateBNState = dateBNState;
  }

  public static BNNode getDateBNNode() {
    return dateBNNode;
  }

  public static void setDateBNNode(BNNode dateBNNode) {
    DateState.dateBNNode = dateBNNode;
  }

  public static void setCurrentDate(DateState currentDate) {
    DateState.currentDate = currentDate;
  }

  public static String[] getUnchangedStateNames() {
    return unchangedStateNames;
  }

  /**
   * True only for a change-of-state template whose summary state name is one of
   * unchangedStateNames; a template without a summary gives false.
   */
  public static boolean isContinuing(BNTemplate template) {
    if (!template.getType().isChangeOfState() || template.getSummary() == null)
      return false;
    String name = template.getSummary().getName();
    for (int i=0;i < getUnchangedStateNames().length;i++)
      if (unchangedStateNames[i].equals(name))
	return true;
    return false;
  }
}
