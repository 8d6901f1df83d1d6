/*
 * Pairs a class with a content value to key one static table that maps signatures to expressions,
 * so an expression can be found by its class and content. Expression.getSignature builds a
 * signature once per expression and registers it here through put; get rebuilds an equal key from
 * a class and a content object and looks it up. Equality and hashing use both fields, so a
 * signature must have both set before it is hashed or compared. The removal methods drop every
 * entry, one entry, or the entries of one class.
 */
package asl.expression;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jlisp.Symbol;

import utilities.HUtils;
import utilities.StrUtils;

/**
 *  Signatures are used for robust duplicate-checking (this is related
 *  to the semantics...), Not to mention efficient inter-comparisons.
 *
 */
public class Signature {

  Object content = null;
  Class termClass = null;

  /**
   * Shared by all signatures; keys are signatures and values are expressions, so a later put with
   * an equal signature replaces the expression stored earlier.
   */
  static Hashtable signatureHash = new Hashtable();
  
  // This instance is used by this class for data access.
  public static Signature staticSignature = new Signature();

  public Signature() {
  }

  //-----------------------------------
  public Signature(Class termClass, Object content) {
    this.termClass = termClass;
    this.content = content;
  }

  /**
   * Keys an expression by its runtime class and name, so two expressions of the same class with
   * the same name get equal signatures.
   */
  public Signature(Expression e) {
    termClass = e.getClass();
    content = e.getName();
  }

  //-----------------------------------
  // A valid signature's content is non-null.
  public boolean isValid() {
    if ( content != null ) {
      return true;
    }
    else {
      return false;
    }
  }

  //-----------------------------------
  @Override
  public int hashCode() {
    // Combines both field hashes, matching equals, which compares both fields.
    int hashcode = termClass.hashCode() + content.hashCode();

    return hashcode;
  }

  //-----------------------------------
  @Override
  public boolean equals(Object o) {
    if(o instanceof Signature) {
      Signature sig = (Signature) o;
      if( sig.termClass.equals(termClass) &&
          sig.content.equals(content)) {
        return true;
      }
      else{
        return false;
      }
    }
    else return false;
  }
  
  //-----------------------------------  
  @Override
  public String toString(){
    String cstr = termClass.toString();
    // Keeps only the simple class name: "class asl.expression.Expression" split on '.' ends in
    // "Expression".
    Vector v = StrUtils.stringList(cstr, '.');
    String cname = (String) v.lastElement();
    return "<Signature=" + cname + ":" + content + ">";
  }

  //-----------------------------------
  public static void put(Signature sig, Expression e) {
    // Signatures with null content are not stored.
    if ( sig.isValid() ) {
      signatureHash.put(sig, e);
    }
  }

  //-----------------------------------
	public static Expression get(Class termClass, Object object) {
    Expression e = null;
    if ( object != null ) {
      Object content;
      // A Symbol is reduced to its name so the key matches one built from an expression's name
      // string.
      if ( object instanceof Symbol ) {
        content = ((Symbol)object).getName();
      }
      else {
        content = object;
      }
      e = (Expression) signatureHash.get(new Signature(termClass, content));
    }
    
    return e;
  }
  
	//-----------------------------------
	public static Vector getAllSignatures() {
    return HUtils.getKeys(signatureHash);
  }
  
  //-----------------------------------
	public static void removeAllSignatures() {
    signatureHash.clear();
  }
  
  //-----------------------------------
	public static void remove(Object signature) {
    signatureHash.remove(signature);
  }
  
  //-----------------------------------
	public static void removeClassSignatures(Class c) {
    for ( Enumeration e = signatureHash.keys();
          e.hasMoreElements(); ) {
      Object key = e.nextElement();
      if ( key instanceof Signature ) {
        Signature sig = (Signature) key;
        if ( c.equals(sig.termClass) ) {
          signatureHash.remove(key);
        }
      }
    }
  }
  
  //-----------------------------------
  // Accessors
  //-----------------------------------
  public Object getContent() {
    return content;
  }
  //-----------------------------------
  public Class getTermClass() {
    return termClass;
  }
  //-----------------------------------
  public void setContent(Object content) {
    this.content = content;
  }
  
  //-----------------------------------
  public void setTermClass(Class termClass) {
    this.termClass = termClass;
  }
  
}
