package grammar;

import asl.expression.Signature;
import asl.expression.term.ObjConstant;
import asl.expression.term.Variable;
import asl.expression.term.javafunction.GrammarJFunctions;
import asl.expression.term.javafunction.JavaFunction;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import parse.sentence.Phrase;

import utilities.VUtils;

/** 
 * rules can have strings associated as well as types; each string 
 * corresponds to a single string in the sentence; the string can either
 * be a literal string specified in the rules (either of the form "string"
 * or in a vector ("strings" "string1" "string2")), or a typename such as #$wd/Test.
 */

public class GrammarRuleComponent extends ObjConstant {

   public GrammarRule rule = null;         // rule this component is part of
   public Variable variable = null;        // corresponding variable
   public String ptype = null;             // corresponding phrasetype (e.g. sentence, noun, etc)

   public TypeConstant stype = null;           // semantic type of the component, e.g. bodypart, problem, etc
   public Vector roles = null;             // possible semantic roles for this component (strings)
   public Vector strings = null;           // possible strings associated with this component (strings)
   public JavaFunction pretest = null;	   // pretest to see if the rule applies
   
   public GrammarRuleComponent base = null; // base component (e.g., string component)
   public Vector matchingPhraseTokens = null;   // phrase tokens that may match this component

   GrammarRuleComponent() {}

   /** instantiate a component from an expression, storing the component
    * in the rule. The component is added at the end of the rule's component list. */

   GrammarRuleComponent(GrammarRule rule, Vector compv) {
      Vector v = null;
      this.rule = rule;
      // The component is appended before any field is set, so the order of construction fixes its
      // position in the rule.
      this.rule.components.add(this);
      name = (String) compv.firstElement();
      variable = Variable.extractVariable(name);
      ptype = extractPType(name);
      // The type taken from the name is only a default; an explicit stype entry below replaces it.
      stype = Variable.extractType(name);	// extract the type, e.g. Disease/vb means it must be of type disease as well as of ptype vb
      if ("string".equals(ptype))
         this.rule.containsString = true;
      if ((v = VUtils.assoc("roles", compv)) != null) roles = VUtils.rest(v);
      if ((v = VUtils.assoc("stype",compv)) != null) {
			String typename = (String) v.elementAt(1);
			stype = (TypeConstant) Signature.get(TypeConstant.class,typename);
      }
      if ((v = VUtils.assoc("pretest",compv)) != null) {
      	  Vector testv = (Vector) v.elementAt(1);
      	  pretest = new JavaFunction(GrammarJFunctions.class,GrammarJFunctions.staticObject,testv);
      }
      Vector stringv = VUtils.assoc("strings", compv);

      // A component becomes a string component through a "string" ptype or through a strings
      // entry. Without a strings entry, every element after the name is read as a candidate
      // string.
      if (("string".equals(ptype)) || (stringv != null)) {
         ptype = "string";
         if (stringv != null) stringv = VUtils.rest(stringv);
         else stringv = VUtils.rest(compv);
         Enumeration e = stringv.elements();
         while (e.hasMoreElements()) {
            Object item = e.nextElement();
            // Only String items are kept, so nested lists such as a roles entry are skipped.
            // strings stays null if none are found.
            if (String.class.equals(item.getClass()))
               strings = VUtils.add(strings, item);
         }
         // Only string components are linked into the grammar's hash, and this needs rule.grammar
         // to be set.
         storeHashLinks();
         return;
      }
   }

   /** instantiate a component from a string like #$phrase/object*, storing the component
    * in the rule. The component is added at the end of the rule's component list. */

   GrammarRuleComponent(GrammarRule rule, String name) {
      this.rule = rule;
      this.rule.components.add(this);
      this.name = name;
      variable = Variable.extractVariable(name);
      ptype = extractPType(name);
   }

   /** this is copied so that the base is bound; we create one or more instances
    * of this component object, each with a different typename. Not all fields
    * are copied; the id is shared with the base component.
    */

   GrammarRuleComponent(GrammarRuleComponent comp, Object type) {
      base = comp;
	  id = comp.id;
	  pretest = comp.pretest;
	  roles = comp.roles;
	  rule = comp.rule;
	  strings = comp.strings;
	  ptype = type.toString();;
	  name = comp.name;
   }

   /** creates links from each string to the component; these links are added to
    * the grammar's string component hash. */
   
   public void storeHashLinks() {
	   if (strings != null) {
		   Enumeration e = strings.elements();
		   while (e.hasMoreElements()) {
               String s = (String) e.nextElement();
               VUtils.pushHashVector(rule.grammar.stringComponentHash, s, this);
		   }
	   }
   }

   /** Verifies that the string includes a valid type by searching the signature
    * for it. Only letters, '-' and '_' are kept; other characters are discarded.
    *
    * Returns the constant or a string corresponding to the constant if it is not
    * in the signature
    */


    public static Object decodeType(String id) {
     StringBuffer sb = new StringBuffer();
     // Every other character is dropped, e.g. "#$wd/Test" is looked up as "wdTest". Callers get
     // either a TypeConstant or that String, so they must check the result's class.
     for (int i=0;i<id.length();i++) {
       char c = id.charAt(i);
       if (Character.isLetter(c) || (c == '-') || (c == '_'))
          sb.append(c);
     }
     String typeName = sb.toString();
     TypeConstant tc = (TypeConstant) Signature.get(TypeConstant.class,sb.toString());
     return (tc != null) ? tc : typeName;
   }


   /** returns the component name, followed by the semantic type in angle brackets if there is one. */

   String createID() {
	   String id = name;
	   if (stype != null)
          id = id + "<" + stype + ">";
       return id;
   }

   /** component names have the format #$<ptype>/<instancename> as in /#$noun/NN. The ptype is
    * the run of letters, '-' and '_' starting after the first character of the name.
    */

   String extractPType(String name) {
	   StringBuffer sb = new StringBuffer();
	   // The first character is always skipped, and the run stops at the first digit, '/', '$' or
	   // other non-letter. A name whose second character is not a letter, or a name of length one
	   // or less, yields an empty ptype.
	   for (int i=1;i<name.length();i++) {
	     char ch = name.charAt(i);
	     if (Character.isLetter(ch) || (ch == '-') || (ch == '_'))
            sb.append(name.charAt(i));
	     else break;
	   }
	   return sb.toString();
   }

   boolean isString() {
	   // A copy made with the type constructor counts as a string component whenever it inherited
	   // strings, whatever its ptype.
	   if (("string".equals(ptype)) || (strings != null))
	        return true;
	   else return false;
	   }

   public String toString() {
	   // id may be null here for components made by the no-argument constructor.
	   String str =  "<" + id + ":" + ptype;
	   if (strings != null) str += strings;
	   str += ">";
	   return str;
   }
   public String toLispString() {
	   StringBuffer sb = new StringBuffer();
	   sb.append("(" + name + " ");
	   if (strings != null) {
		   sb.append("(strings ");
		   Enumeration e = strings.elements();
		   while (e.hasMoreElements()) {
               String str = (String) e.nextElement();
               sb.append("\""+str+"\"");
               if (e.hasMoreElements()) sb.append(" ");
		   }
		   sb.append(")");
	   }
	   if (roles != null) {
		   sb.append("(roles ");
           Enumeration e = roles.elements();
           while (e.hasMoreElements()) {
               String str = (String) e.nextElement();
               sb.append(str);
               if (e.hasMoreElements()) sb.append(" ");
		   }
		   sb.append(")");
		}
       sb.append(")");     
       return sb.toString();
   }

   /** returns if the string corresponds to a possible grammar rule
    * component type, e.g. #$v3 */

   public static boolean isPtoken(String id) {
	   // Only the last character is tested. A non-null empty string throws at charAt(-1).
	   if ((id != null) && (Character.isDigit(id.charAt(id.length()-1)))) { 
		   return true;
	   } else return false;
   }

   public Object clone() {
     GrammarRuleComponent gc = new GrammarRuleComponent();
      gc.name = name;
	  gc.variable = variable;
	  gc.ptype = ptype;
      gc.stype = stype;
	  gc.rule = rule;
      // Roles and strings get fresh vectors so edits to the clone leave the original unchanged.
      // id, pretest, base and matchingPhraseTokens are not carried over.
      if (roles != null) gc.roles = new Vector<Object>(roles);
	  if (strings != null) gc.strings = new Vector<Object>(strings);
	  return gc;
   }

     /** returns true if this component's type constraint (if any) unifies with the phrase's type */

   public boolean stypeUnifies(Phrase phrase) {
     boolean canUnify = false;
	 // An unconstrained component matches any phrase. A constrained one never matches a phrase
	 // with no stype.
	 if (this.stype == null)
        canUnify = true;
     else if ((phrase.stype != null) && this.stype.canUnify(phrase.stype))
        canUnify = true;
     return canUnify;
   }


   /** adds the matching ptoken to a list so that we can check all the possible
    * phrase tokens that have been found that might match this component. */

   public void addMatchingPhraseToken(String ptoken) {
     // Duplicate tokens are ignored, and the list is created on first use.
     this.matchingPhraseTokens = VUtils.addIfNot(this.matchingPhraseTokens,ptoken);
   }

   public static GrammarRuleComponent find(Vector v, String name) {
   	if (v != null) {
   	   Enumeration e = v.elements();
   	   while (e.hasMoreElements()) {
   		   GrammarRuleComponent c = (GrammarRuleComponent) e.nextElement();
   		   // The first component with an equal name wins. A null name throws as soon as the vector
   		   // is non-empty.
   		   if (name.equals(c.name)) return c;
   	   }
   	}
   	return null;
   }

   /** checks whether or not the argument's name is a variable name */

   public static boolean isComponentVariable(Variable var) {
	   return Variable.isVariable(var.name);
   }
}
