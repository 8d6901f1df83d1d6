/*
 * Represents a calendar date as a belief-network state, so a date can serve as a template's
 * summary state. initialize must run first: it looks up the date-term node in the BNLite named by
 * dateBNName, builds currentDate from the system clock and fills the month-name tables that the
 * static lookup methods read. Instances compare and hash by their Date alone, and daysAgo measures
 * them against currentDate. isContinuing separately tests change-of-state templates for a summary
 * named in unchangedStateNames.
 */
package knowledge.temporality;

import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.BNStateInstance;
import function.classifier.conceptmodel.BNTemplate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import knowledge.ontology.TypeConstant;

public class DateState extends BNState {

	Date date = null;
	
	static DateState currentDate = null;    // date based off of the system clock

	static DateState dateBNState = null;	// BNState for a date-term

	static BNNode dateBNNode = null;		// BNNode for a date-term
	
	static String dateBNName = "date";		// name of the object containing date-terms
	
	static String dateTermNodeName = "date term";	// name of the date-term BNNode
	
	static String dateStateName = "generic date state";  // name of generic date-term BNState

	static Hashtable dateNameValueHash = new Hashtable();	// hashtable for translating month names to month numbers

	static Hashtable monthNameCharacterHash = new Hashtable();
	
	static Hashtable monthNameStartCharacterHash = new Hashtable();
	
	/**
	 * Parallel to monthValues: the entry at index i gives the month number for monthNames[i], e.g.
	 * "sept" at index 16 maps to 9.
	 */
	static String[] monthNames = {"jan", "january", "feb", "february", "mar", "march", "apr", "april", "may", "jun", "june", "jul", "july", "aug",
		"august", "sep", "sept", "september", "oct", "october", "nov", "november", "dec", "december"};
	
	static int[] monthValues = { 1,1, 2,2, 3,3, 4,4, 5, 6,6,  7,7,  8,8,  9,9,9,     10,10, 11,11, 12,12 };
	
	/**
	 * 24 hours times 60 minutes times 60 seconds times 1000 milliseconds.
	 */
	static float millisecondsPerDay = 86400000;
	
	/**
	 * Summary state names that isContinuing treats as a condition carrying on unchanged.
	 */
	static String[] unchangedStateNames = {"*unchanged", "*chronic", "*worsening", "*improving"}; 
	
	static DateFormat MMddyyyyFormat = new SimpleDateFormat("MM/dd/yyyy");    // e.g. 10/15/1999
	
	public DateState(String dateStr) {   
	}
	
	
	/**
	 * Passing zeros makes the three-argument constructor use the current system date.
	 */
	public DateState() {   this(0,0,0);
	}
	
	public DateState(int month, int day, int year) {     // month is 1-12;  day = 1-31; any zero value means today
		setType(TypeConstant.findByName("date"));
		setNode(dateBNNode);
		setName("date");
		setFullName("date");
		// A zero in any of the three fields selects the current date rather than the given values.
		if ((month == 0) || (day == 0) || (year == 0)) {
			date = new Date();
		}
		else {
			// Single-digit years are read as 2000s, e.g. 5 becomes 2005; Date's constructor takes
			// year minus 1900 and a zero-based month, so (10, 15, 1999) becomes new Date(99, 9,
			// 15).
			if (year < 10) year += 2000;
			date = new Date(year-1900, month-1, day);
		}
	}

	public DateState(BNNode node, String name) {
		super(node, name);
	}

	/**
	 * Parses MM/dd/yyyy and converts back through Date's getters, e.g. "10/15/1999" gives month
	 * 9+1=10, day 15, year 99+1900=1999; a parse failure prints the stack trace and returns null.
	 */
	static DateState create (String dateStr) {     // dateStr format = MM/dd/yyyy
		try {
			Date date = MMddyyyyFormat.parse(dateStr);
			return new DateState(date.getMonth() + 1, date.getDate(), date.getYear() + 1900);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void assignTemplateSummaryState(BNTemplate template) {
		// The summary state wraps this date with probability 1.0.
		template.summaryState = new BNStateInstance(this, 1.0f);
	}
	
	/**
	 * Equality and hashCode both depend only on the wrapped Date, so two states for the same day
	 * collapse as hash keys.
	 */
	public boolean equals(Object o){
		if (o instanceof DateState) {
			DateState other = (DateState)o;
			return getDate().equals(other.getDate());
		}
		return false;
	}

	public int hashCode (){
		return getDate().hashCode();
	}
	
	public String toString(){
		return "[" + getDate().toString() + "]";
	}

	/**
	 * Keys are lowercase, so "sept" gives 9 while "Sept" gives -1; the table is empty until
	 * initialize has run.
	 */
	public static int getMonthValue(String str) {
		Integer val = (Integer)dateNameValueHash.get(str);
    	if (val != null) return val.intValue();
    	else return -1;
	}
	
	/**
	 * Case-insensitive test for any letter that appears in some month name, e.g. 'Y' matches
	 * through "may" while 'z' does not.
	 */
	public static boolean isMonthNameCharacter(char ch) {
		if (Character.isLetter(ch)) {
			ch = Character.toLowerCase(ch);
			String cstr = String.valueOf(ch);
			if (monthNameCharacterHash.get(cstr) != null)  return true;
			else return false;
		}
		else return false;
	}


	/**
	 * Only the first letters of the month names count, namely j, f, m, a, s, o, n and d.
	 */
	public static boolean isMonthNameStartCharacter(char ch) {
		if (Character.isLetter(ch)) {
			ch = Character.toLowerCase(ch);
			String cstr = String.valueOf(ch);
			if (monthNameStartCharacterHash.get(cstr) != null)  return true;
			else return false;
		}
		else return false;
	}


	public static void initialize() {
		// The guard keys on dateBNNode, so if no BNLite named dateBNName exists the node stays
		// null and a later call repeats the setup.
		if (dateBNNode != null) return;
		BNLite dateBNLite = BNLite.findByName(dateBNName);
		if (dateBNLite != null) {
			dateBNNode = BNNode.findByName(dateBNLite, dateTermNodeName);
		}
		// The node lookup comes first because the DateState constructor calls setNode(dateBNNode).
		currentDate = new DateState();
		// build month-name lookup tables
		for (int i=0; i<monthNames.length; i++) {
			dateNameValueHash.put(monthNames[i], new Integer(monthValues[i]));
			String cstr = String.valueOf(monthNames[i].charAt(0));
			monthNameStartCharacterHash.put(cstr,cstr);
			for (int j=0; j<monthNames[i].length(); j++) {
				char ch = monthNames[i].charAt(j);
				cstr = String.valueOf(ch);
				monthNameCharacterHash.put(cstr, cstr);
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
	 * Difference from currentDate in whole days, truncated toward zero, e.g. 36 hours gives 1.5
	 * and then 1; dates after currentDate give negative values.
	 */
	public int daysAgo() {
		long ms = currentDate.getDate().getTime() - getDate().getTime();
		float days = new Float(ms) / millisecondsPerDay;
		return (int)days;
	}

	public boolean daysAgoGreaterThan (int days) {
		if (daysAgo() > days) return true;
		else return false;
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

	public static boolean isContinuing(BNTemplate template) {
		// Only change-of-state templates with a summary qualify, and the summary name must match
		// an entry exactly.
		if ((template.getType().isChangeOfState()) && (template.getSummary() != null)) {
			String name = template.getSummary().getName();
			for (int i=0; i<getUnchangedStateNames().length; i++) {
				if (unchangedStateNames[i].equals(name)) return true;
			}
			return false;
		}
		else {
			return false;
		}
	}

}
