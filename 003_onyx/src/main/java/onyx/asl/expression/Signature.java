/*
 * Indexes expressions by their class paired with a content value, in one static Hashtable shared
 * by all callers. Expression.getSignature registers entries through put, and get finds an
 * expression again from a class and a raw value or Symbol. Other methods list, clear or remove
 * entries, for all classes or for one class.
 */
package onyx.asl.expression;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.jlisp.Symbol;
import onyx.utilities.HUtils;
import onyx.utilities.StrUtils;

public class Signature {

    Object content = null;
    Class  termClass = null;

    static Hashtable signatureHash = new Hashtable();

    public Signature() {
        super();
    }

    /**
     * Both fields must be non-null before hashCode or equals is used, since neither checks for
     * null.
     */
    public Signature(Class termClass, Object content){
	super();
	this.termClass = termClass;
	this.content=content;
    }

    public Signature(Expression e) {
        this.termClass = e.getClass();
        // Keyed by the name, which is why get turns a Symbol into its name before looking up.
        this.content = e.getName();
    }

    public boolean isValid(){
	if(this.content != null){
	    return true;
	}else{
	    return false;
	}
    }

    public int hashCode(){
	// Sums the two hashes, consistent with equals comparing the same two fields.
	int hashcode = this.termClass.hashCode() + this.content.hashCode();
        return hashcode;
    }

    public boolean equals(Object o){
        if(o instanceof Signature)
        {
            Signature sig = (Signature) o;
            if(
                 sig.termClass.equals(this.termClass)
                 &&
                 sig.content.equals(this.content)
              ){    
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    public String toString()
    {
        String cstr   = this.termClass.toString();
        Vector v      = StrUtils.stringList(cstr,'.');
        // Keeps the text after the last dot; for class onyx.asl.Foo with content "bar" this gives
        // <Signature=Foo:bar>.
        String cname  = (String)v.lastElement();
        StringBuilder st = new StringBuilder();
        st.append("<Signature=");
        st.append(cname);
        st.append(":");
        st.append(this.content);
        st.append(">");
        return st.toString();
    }

    static public void put(Signature sig,Expression e){
        if(sig.isValid()){
            // A later put with an equal signature replaces the stored expression.
            signatureHash.put(sig,e);
        }
    }
    
    /**
     * One shared probe reused by get; its fields are overwritten on every lookup, so it cannot
     * serve as a lasting key.
     */
    static public Signature staticSignature = new Signature();

    static public Expression get(Class termClass,Object o){
        Expression e = null;
        if(o != null){
            Object content;
            if(o instanceof Symbol){
                // A Symbol is reduced to its name so it matches signatures built from Expression
                // names.
                content = ((Symbol)o).getName();
            }else{
                content = o;
            }
            staticSignature.termClass = termClass;
            staticSignature.content   = content;
            e = (Expression) signatureHash.get(staticSignature);
        }
        return e;
    }
    
    static public Vector getAllSignatures(){
	Vector v = HUtils.getKeys(signatureHash);
	return v;
    }

    static public void removeAllSignatures(){
	signatureHash.clear();
    }

    static public void remove(Object signature)
    {
        signatureHash.remove(signature);
    }

    static public void removeClassSignatures(Class c){
	Enumeration e = signatureHash.keys();
	while (e.hasMoreElements()) {
	    Object key = e.nextElement();
	    if(key instanceof Signature){
		Signature sig = (Signature) key;
		if(c.equals(sig.termClass)){
		    signatureHash.remove(key);
		}
	    }
	}
    }

    /**
     * @return the content
     */
    public Object getContent() {
        return content;
    }

    /**
     * @return the termClass
     */
    public Class getTermClass() {
        return termClass;
    }

    /**
     * @param content the content to set
     */
    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * @param termClass the termClass to set
     */
    public void setTermClass(Class termClass) {
        this.termClass = termClass;
    }

}
