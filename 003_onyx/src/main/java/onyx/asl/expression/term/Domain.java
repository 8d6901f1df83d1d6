package onyx.asl.expression.term;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.document.document.Document;
import onyx.mysql.AccessDB;
import onyx.parser.onyx.Onyx;
import onyx.utilities.VUtils;

/**
 * Named domain. Every instance is recorded in allDomains, and those with a positive id are also
 * recorded in nonNullDomains.
 */
public class Domain extends ObjConstant {
	
	public Vector<Document> documents = null;
	
	// Globals
	static public Vector<Domain> allDomains = new Vector<Domain>();  // instances of domains
	/**
	 * Must stay declared after allDomains, which the constructor adds to. Its id of 0 keeps it out
	 * of nonNullDomains, which is still null at this point.
	 */
	static public Domain noDomain = new Domain(0,"nodomain");        // does not have a domain
	static public Vector nonNullDomains = new Vector(); 
	static Domain currentDomain = null;
	
	public Domain(int id, String name) {
		this.id = id;
		this.name = name;
		allDomains.add(this);
		if (this.id > 0) {
			nonNullDomains.add(this);
		}
	}
	
	/**
	 * Create one or return an existing one.
	 * @param id
	 * @param name
	 * @return
	 */
	public static Domain create(int id, String name) {
		// Matches by name only, so the id of an existing domain is never checked or updated.
		// Calling the constructor directly still creates duplicates.
		if (allDomains != null) {
	    for (Iterator i = allDomains.iterator(); i.hasNext(); ) {
	      Domain d = (Domain)(i.next());
	      if (name.equals(d.getName())) {
	    	  return d;
	      }
	    }
		}
	   // not existing already --> create one
	    return new Domain(id,name);
	}
   
	// special domain for nonDomain
	public boolean isNoDomain() {
		if (this == noDomain) { 
			return true;
		} else { 
			return false; 
		}
	}
	
	public boolean isDentalDomain() {
		return(name.equals("dental"));
	}
	
	public boolean isPulmonaryDomain() {
		return(name.equals("pulmonary"));
	}
	public void addDocument(Document doc) {
		// Re-sorted on every add so documents stay in DescriptionSorter order.
		documents = (Vector<Document>) VUtils.add(documents, doc);
		Collections.sort(documents, new Expression.DescriptionSorter());
	}
	
	public String toString() {
		return name;
	}
	
	public String toLispString() {
		return "("+getId()+" \""+getName()+"\")";
	}
	
	/**
	 * Compares this to the other domain and return true
	 * if they are in the same domain. A null domain or noDomain
	 * on either side is always the same.
	 * @param otherDomain
	 * @return
	 */
	public boolean sameDomain(Domain otherDomain) {
		// A null domain or noDomain on either side matches anything. Otherwise equals decides.
		if ((otherDomain == null) ||
			(otherDomain == Domain.noDomain) ||
			(this == Domain.noDomain) ||
			this.equals(otherDomain)) {
			return true;
		} else return false;
	}
	
	/**
	 * Returns true if the domains are the same.
	 * Null domains or noDomain is always true.
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static boolean sameDomain(Domain d1, Domain d2) {
		// A null d1 matches even a concrete d2.
		if ((d1 == null) ||
			d1.sameDomain(d2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compares this to the domain of the term's type
	 * @param term
	 * @return
	 */
	public boolean sameDomain(Term term) {
		// An untyped term matches here; the two-term version below returns false for it instead.
		if ((term == null) ||
			(term.getType() == null)) {
			return true;
		} else {
			Domain d1 = term.getType().getDomain();
		    return sameDomain(d1);
		}
	}
	
	/**
	 * Compares two terms to see if the are in the same domain.
	 * Null domains or noDomain is always true. Will return false if
	 * either term has no type. 
	 * @param t1
	 * @param t2
	 */
	public static boolean sameDomain(Term t1, Term t2) {
		// Either term lacking a type gives false. A null or noDomain domain on either side gives
		// true.
		if ((t1.getType() == null) ||
			(t2.getType() == null)) {
			return false;
		} else if ((t1.getType().domain == null)   ||
					(t2.getType().domain == null) ||
					(t1.getType().getDomain() == Domain.noDomain) ||
					(t2.getType().getDomain() == Domain.noDomain) ||
					(t1.getType().domain.equals(t2.getType().domain))) {
			return true;
		} else {
			return false;
		}
	}
	
	static public void readMySQL(Onyx onyx) {
		AccessDB.domainReadMySQL(onyx);
	}
	
	public static Domain findByID(int idNum) {
		return (Domain)Expression.findByID(allDomains, idNum);
	}
	
	public static Domain findByName(String nm) {
		return (Domain)Expression.findByName(allDomains, nm);
	}
	

	/**
	 * @return the currentDomain
	 */
	public static Domain getCurrentDomain() {
		return currentDomain;
	}

	/**
	 * @param currentDomain the currentDomain to set
	 */
	public static void setCurrentDomain(Domain currentDomain) {
		Domain.currentDomain = currentDomain;
	}
	
}
