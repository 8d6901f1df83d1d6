package asl.expression.term;

import asl.expression.Expression;

import com.mysql.jdbc.PreparedStatement;

import document.Document;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

import mysql.MySQLAccess;
import mysql.Startup;

import utilities.VUtils;

/**
 * Domains are registered by their constructor, so building one always adds it to the global lists.
 */
public class Domain extends ObjConstant implements MySQLAccess {
    // initially constructed without documents, just as names
    public Vector documents = null;

    // the full set of domains
    static public Vector<Domain> allDomains = new Vector<Domain>(0);

    // a null pointer inappropriate here.  a case of unresolved domain
    static public Domain noDomain = new Domain(0,"nodomain");

    // all domains other than the null one...
    static public Vector nonNullDomains = new Vector<Domain>(0);  // the actual domains

    // support only one active domain at a time
    static Domain currentDomain=null;

    //
    // constructors
    //

    // VERY limiting constructor
    public Domain(int id, String name) {
	this.id = id;
	this.name = name;
	// Every domain, including noDomain, joins allDomains; findByID and findByName search this
	// list.
	allDomains.add(this);

	// when the null domain is constructed, it is NOT added to
	// this set
	if (this.id > 0) nonNullDomains.add(this);
    }
    
    public boolean isNoDomain() {
	// Identity test: another domain named "nodomain" with id 0 would not be treated as noDomain.
	if (this == noDomain) return true;
	return false;
    }
    public boolean isDentalDomain() {
	return name.equals("dental");
    }
    
     public boolean isPulmonaryDomain() {
 	return name.equals("pulmonary");
    }

    public void addDocument(Document doc) {
	documents = VUtils.add(documents,doc);
	// The list is re-sorted on every add, so each insertion costs a full sort.
	Collections.sort(documents,new Expression.DescriptionSorter());
    }

    public String toString() { return name; }
    public String toLispString() {
	return "(" + getId() + "\"" + getName() + "\")";
    }

    
    //
    // sameDomain
    //
    // TRUE if the TERM's domain matches THIS domain or if the
    // non-conforming Domain is noDomain, the latter corresponding to
    // lexical entries (e.g. of, also) that are general to all sub-languages
   //
    public boolean sameDomain(Term t) {
 	// A null or noDomain on either side matches anything, so general lexical entries fit every
 	// domain.
 	Domain domain = t.getType().getDomain();
    	if ( domain != null &&
    	     domain != noDomain &&
    	     this != noDomain && 
    	     !equals(domain))  // "equals" and "==" are identical for this class
    	    return false;
    	return true;
    }
    public static boolean sameDomain(Term t1, Term t2) {
     	// Both terms must have a real, non-noDomain domain before a mismatch can return false.
     	if ( t1.getType().domain != null &&
     	     t2.getType().domain != null &&
     	     t1.getType().getDomain() != noDomain &&
     	     t2.getType().getDomain() != noDomain &&
     	     !t1.getType().domain.equals(t2.getType().domain)) // "equals" and "==" are identical for this class
    	    return false;
    	return true;
    }
   
    
    //
    // basic mySQL access
    //
    static public void readMySQL(Startup dbaccess) {
	try{
	    String sql = "select * from domains";
	    PreparedStatement ps = (PreparedStatement)
		dbaccess.connection.prepareStatement(sql);
	    ResultSet rs = ps.executeQuery();
	    // first() returns false on an empty table, so no domains are created and the loop is
	    // skipped.
	    boolean validrow = rs.first();
	    
	    while(validrow) {
		// Column 1 is read as the id and column 2 as the name, so the table's column order
		// matters.
		int id = rs.getInt(1);
		String name = rs.getString(2);
		// The constructor registers the domain; the local variable is not needed after that.
		Domain domain = new Domain(id, name);
		validrow = rs.next();
	    }
	}catch(SQLException e) {
	    e.printStackTrace();
	}
	
    }
	
    ////
 		//
 		//  static methods
 		//
 		////
    
    //
    //  findByID
    //  returns the existing Domain object with this id, if any
    //
    static public Domain findByID(int id) {
	return (Domain) Expression.findByID(allDomains,id);
    }
    
    
   //
    //  findByName()
    //  returns the existing Domain object with this name, if any
    //
    static public Domain findByName(String name) {
	return (Domain) Expression.findByName(allDomains,name);
    }
	
    
    static public Domain getCurrentDomain() {
	return currentDomain;	
    }
	

    static public void setCurrentDomain(Domain domain) {
	currentDomain= domain;	
    }
}
