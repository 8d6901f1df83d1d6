/*
 * Builds a Java object by reflection. The constructor loads the class named by the second element
 * and turns each later element into a slot term. eval instantiates the class through its
 * no-argument constructor and sets each field from its evaluated argument.
 */
package onyx.asl.expression.term;

import java.lang.reflect.Field;
import java.util.Enumeration;

import onyx.jlisp.Sexp;

import onyx.utilities.VUtils;

public class NewInstanceTerm extends Term {

	public Class c = null;
	
	public NewInstanceTerm(Sexp sexp) {
		super(sexp);
		
		try {
			String cname = (String)sexp.getSecond();
			c = Class.forName(cname);
			// Elements from index 2 onward are slot sub-expressions.
			for(int i=2; i<sexp.getLength(); i++) {
				Sexp sub = (Sexp)sexp.getNth(i);
				terms = VUtils.add(terms, new NewInstanceSlotTerm(sub));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Object eval() {
		Object newInstance = null;
		if(c != null) {
			try {
				newInstance = c.newInstance();
				if(terms != null) {
					Enumeration e = terms.elements();
					while(e.hasMoreElements()) {
						NewInstanceSlotTerm nist = (NewInstanceSlotTerm)e.nextElement();
						// getDeclaredField finds only fields declared on the class itself, not
						// inherited ones.
						Field slot = c.getDeclaredField(nist.name);
						Object value = Term.evalObject(nist.argument);
						// One slot evaluating to null abandons the whole instance.
						if(value == null) { 
							return null;
						}
						slot.set(newInstance, value);
					}
				}
			} catch (Exception e) {
				// instantiation or slot assignment failed
				e.printStackTrace();
				return null;
			}
		}
		// A failure during instantiation or assignment returns null.
		return newInstance; 		
	}
}
