package onyx.parser.grammar;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Signature;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Variable;
import onyx.asl.expression.term.javafunction.GrammarJFunctions;
import onyx.asl.expression.term.javafunction.JavaFunction;
import onyx.asl.ontology.TypeConstant;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.VUtils;

public class GrammarRuleComponent extends ObjConstant {
	public GrammarRule rule = null;
	public Variable variable = null;
	public String ptype = null;
	public TypeConstant stype = null;
	public Vector roles = null;
	public Vector strings = null;
	public JavaFunction pretest = null;
	public GrammarRuleComponent base = null;
	public Vector<String> matchingPhraseTokens = null;
	
	GrammarRuleComponent() {
	}
	
	/**
	 * The component adds itself to rule.components before parsing anything else. The name is the
	 * first element of compv, and the variable, ptype and stype all come from it.
	 */
	GrammarRuleComponent(GrammarRule rule, Vector compv) {
		Vector v = null;
		
		this.rule = rule;
		this.rule.components.add(this);  // add self to rule
		name = (String)compv.firstElement();  // component name
		variable = Variable.extractVariable(name);
		ptype = extractPType(name);      // extract ptype from name
		stype = Variable.extractType(name);
		
		if ("string".equals(ptype)) {rule.containsString = true;}

		// check if roles are specifically listed
		if ((v = VUtils.assoc("roles", compv)) != null) {
			this.roles = VUtils.rest(v);
		}
		
		// explicit semantic type - override whatever was extracted through the variable name (if any)
		if ((v = VUtils.assoc("stype", compv)) != null) {
			String typename = (String)v.elementAt(1);
			stype = (TypeConstant) Signature.get(TypeConstant.class, typename);
		}
		
		// pretest (java function)
		if ((v = VUtils.assoc("pretest", compv)) != null) {
			Vector testv = (Vector)v.elementAt(1);
			pretest = new JavaFunction(GrammarJFunctions.class, GrammarJFunctions.staticObject, testv);
		}
		
		Vector stringv = VUtils.assoc("strings", compv);
		
		// these are the ptokens that the phrase must match to be considered
		this.matchingPhraseTokens = VUtils.assoc("matches", compv);
		
		// A component is a string component if its name gives ptype "string" or if it has a
		// strings tag. Without the tag, every element after the name is a candidate. Only plain
		// String items are kept, so nested lists such as a roles entry are skipped.
		if ("string".equals(ptype) || stringv != null) {
			ptype = "string";   // component with strings gets ptype "string"
			if (stringv != null) {stringv = VUtils.rest(stringv);} // get rid of strings tag
			else {stringv = VUtils.rest(compv);}  // otherwise strings follow the name in compv
			
			// strings will be normal strings
			for (java.util.Enumeration e = stringv.elements();e.hasMoreElements();) {
				Object item = e.nextElement();
				if (String.class.equals(item.getClass())) {this.strings = VUtils.add(this.strings, item);}
			}
			// Needs rule.grammar to be set, because each string is indexed in its
			// stringComponentHash.
			this.storeHashLinks();
		}
	}
	
	// for creating from a given name (this is for a component w/out strings)
	// create the component and add to rule
	GrammarRuleComponent(GrammarRule rule, String name) {
		
		this.rule = rule;
		this.rule.components.add(this);  
		this.name = name;
		variable = Variable.extractVariable(name);
		ptype = extractPType(name);      
	}
	
	/**
	 * Derived copy of comp with a new ptype. It shares comp's roles and strings vectors and leaves
	 * variable and stype null. It is not added to rule.components.
	 */
	GrammarRuleComponent(GrammarRuleComponent comp, Object type) {
				
		this.base = comp; 
		this.id = comp.id;
		this.pretest = comp.pretest;
		this.roles = comp.roles;
		this.rule = comp.rule;
		this.strings = comp.strings;
		this.ptype = type.toString();
		this.name = comp.name;
	}
	
	public void storeHashLinks() {
		// store in component hash for each word in a string component
		if (strings != null) {
			for (Enumeration e = strings.elements();e.hasMoreElements();) {
				String s = (String)e.nextElement();
				VUtils.pushHashVector(rule.grammar.stringComponentHash, s, this);
			}
		}
	}
	
	// convert a string containing a semantic type to a TypeConstant or the string itself
	public static Object decodeType(String id) {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (Character.isLetter(c) || c == '-' || c == '_') {sb.append(c);}
		}
		String text = sb.toString();
		
		// look up type
		TypeConstant tc = (TypeConstant)Signature.get(TypeConstant.class, sb.toString());
		return tc != null ? tc : text;
	}
	
	String createID() {
		String id = name;
		if (stype != null) {id += "<" + stype + ">";}
		return id;
	}
	
	/**
	 * Skips the first character, which is the variable marker, and stops at the first character
	 * that is not a letter, '-' or '_'. For example, "?np1" gives "np".
	 */
	String extractPType(String name) {
		StringBuffer sb = new StringBuffer();

		for (int i = 1; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (!(Character.isLetter(ch) || ch == '-' || ch == '_')) {break;}
			sb.append(name.charAt(i));
		}
		return sb.toString();
	}
	
	boolean isString() {
		if ("string".equals(ptype) || strings != null) {return true;}
		else {return false;}
	}

	public String toString() {
		String result = "<" + id + ":" + ptype;
		if (strings != null) {
			result += this.strings;
		}
		result += ">";
		return result;
	}
	
	public String toLispString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("(" + name + " ");
		if (strings != null) {
			sb.append("(strings ");
			for (Enumeration e = strings.elements();e.hasMoreElements();) {
				String s = (String)e.nextElement(); 
				sb.append("\"" + s + "\"");
				if (e.hasMoreElements()) {sb.append(" ");}
			}
			sb.append(")");
		}
		if (this.roles != null) {
			sb.append("(roles ");
			for (Enumeration e = roles.elements();e.hasMoreElements();) {
				String role = (String)e.nextElement(); 
				sb.append(role);
				if (e.hasMoreElements()) {sb.append(" ");}
			}
			sb.append(")");
		}
		sb.append(")");
		
		return sb.toString();
	}
	
	/**
	 * True only when the last character is a digit, so "np1" is a ptoken and "np" is not. An empty
	 * string throws.
	 */
	public static boolean isPtoken(String id) {
		if (id != null) {
			if (Character.isDigit(id.charAt(id.length()-1))) {return true;}
		}
		return false;
	}
	
	/**
	 * Roles and strings are copied into new vectors, so editing the clone's lists leaves this
	 * component's lists unchanged. The id, pretest, base and matchingPhraseTokens are not copied,
	 * and the clone is not added to rule.components.
	 */
	public Object clone() {
		GrammarRuleComponent gc = new GrammarRuleComponent();
		gc.name = this.name;
		gc.variable = this.variable;
		gc.ptype = this.ptype;
		gc.stype = this.stype;
		gc.rule = this.rule;
		
		if (roles != null) {gc.roles = new Vector(roles);}
		if (strings != null) {gc.strings = new Vector(strings);}
		return gc;
	}
	
	public boolean stypeUnifies(Phrase phrase) {
		// A component without an stype accepts any phrase. Otherwise the phrase must have an stype
		// that unifies with it.
		boolean canUnify = stype == null || (phrase.stype != null && stype.canUnify(phrase.stype));
		return canUnify;
	}
	
	// search vector for component with name
	public static GrammarRuleComponent find(Vector v, String name) {
		if (v != null) {
			for (java.util.Enumeration e = v.elements();e.hasMoreElements();) {
				GrammarRuleComponent c = (GrammarRuleComponent)e.nextElement();
				if (name.equals(c.name)) {return c;}
			}
		}
		return null;
	}

	public static boolean isComponentVariable(Variable var) {
		return Variable.isVariable(var.name);
	}
	
	// check match of ptoken in a component and a phrase
	public boolean ptokenMatches(Phrase cphrase) {
		boolean result = true;
		
		// With no matches list, or a phrase that has no rule, the phrase counts as matching.
		if (cphrase.getRule() != null && this.matchingPhraseTokens != null) {
			result = matchingPhraseTokens.contains(cphrase.getRule().getSourcePtoken());
		}
		
		if (result == false) {int x = 1;}
		return result;
	}

}
