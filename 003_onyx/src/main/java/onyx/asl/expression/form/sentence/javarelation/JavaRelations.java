/*
 * Supplies the Java-side relation predicates that JRelConstant finds by reflection on this class,
 * either by a name and a list of parameter classes or by walking every declared method. Each one
 * is a static method that returns a boolean, so a relation holds exactly when the call returns
 * true. set_slot_value, set and bind also change their arguments as a side effect. Several tests
 * read a BNTemplate's type and summary state, and the pneumonia tests check the state name against
 * concept sets held in PneumoACTSupport.
 */
package onyx.asl.expression.form.sentence.javarelation;

import java.util.Vector;

import onyx.asl.expression.Information;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Variable;
import onyx.asl.temporality.DateState;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.parser.discourse.pulmonary.PneumoACTSupport;

/**
 * 
 *  JavaRelation.java
 *
 *  Encapsulates all the Java-defined relations.
 *  
 *  Note that the method names are all lowercase.
 */
public class JavaRelations {
	
	/**
	 * A shared instance; every relation below is static, so none of them needs it to run.
	 */
	public static JavaRelations javaRelationsObject = new JavaRelations();  // singleton

	/**
	 * Returns true if the two informations have the same "property state".
	 * It only returns true if both are either present or absent.
	 * @param is1
	 * @param is2
	 * @return
	 */
	static public boolean same_property_state(Information is1, Information is2) {
		// Both informations must be non-null, and a present one paired with an absent one gives
		// false.
		if (((is1 != null) && (is2 != null)) &&
			 (((is1.isPresentProperty() && is2.isPresentProperty())) ||
					 ((is1.isAbsentProperty() && is2.isAbsentProperty())))) {
			return true;
		} else {
		   return false;	
		}
	}
	
	static public boolean days_ago_greater_than(BNTemplate template, Float ndays) {
		// The template's first input is cast to DateState, so it must be one; ndays is cut to an
		// int, so 2.9 days compares as 2.
		DateState ds = (DateState)(template.getInput().firstElement());
		return ds.daysAgoGreaterThan(ndays.intValue());
	}
	
	static public boolean is_continuing(BNTemplate template) {
		return DateState.isContinuing(template);
	}
	
	static public boolean is_current_exam(BNTemplate template) {
		// Only report templates can be exams; the summary is cast to BNState, and any name holding
		// the substring counts, so "xcurrent" (indexOf 1) gives true.
		if (template.getType().isReport()) {
	       BNState bnState = (BNState)(template.getSummary());
	       if (bnState.getName().indexOf("current") >= 0) {
	    	   return true;
	       } else 
	    	   return false;
		} else {
			return false;
		}
	}
	
	static public boolean is_previous_exam(BNTemplate template) {
		// Same test as is_current_exam, with "previous" in place of "current".
		if (template.getType().isReport()) {
	       BNState bnState = (BNState)(template.getSummary());
	       if (bnState.getName().indexOf("previous") >= 0) {
	    	   return true;
	       } else 
	    	   return false;
		} else {
			return false;
		}
	}
	
	static public boolean is_specified(BNTemplate template) {
		return !(template.isUnderspecObjConstant());
	}
	
	static public boolean set_slot_value(ObjConstant oc, String slotName, Object object) {
		oc.setProperty(slotName, object);
		return true;
	}
	
	/**
	 * o1 must be non-null, because the comparison calls o1's own equals.
	 */
	static public boolean equals(Object o1, Object o2) {
		return o1.equals(o2);
	}
	
	static public boolean notequals(Object o1, Object o2) {
		return ((o1.equals(o2) != true));
	}
	
	/**
	 * A Variable argument is replaced by its current value, so binding to a variable with no value
	 * gives false and leaves var untouched.
	 */
	static public boolean bind(Variable var, Object object) {
		if (object instanceof Variable) {
			object = ((Variable)object).getValue();
		}
		if (object != null) {
			var.bind(object);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if proving the sentence returns true. Also
	 * returns true if the sentence is null.
	 * 
	 * @param sent
	 * @return
	 */
	public static boolean funcall(Sentence sent) {
		// A missing sentence counts as satisfied; otherwise it is proved with a null argument.
		if (sent == null) {return true;}
		if (sent.prove(null)) {return true;}
		return false;
	}
	
	/**
	 * Returns true if both arguments are non-null and the vector contains the object.
	 * @param toTest
	 * @param objects
	 * @return
	 */
	public static boolean member(Object toTest, Vector objects) {
		if ((toTest != null) && (objects != null)) {
			if (objects.contains(toTest)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean set(ObjConstant oc, String propName, Object value) {
		oc.setProperty(propName, value);
		return true;
	}
	
	public static boolean state_contains_string(BNTemplate bnt, String string) {
		// A null summary state gives false instead of an exception, and the test is a plain
		// substring check.
		BNState state = (BNState)(bnt.getSummary());
		if (state != null) {
			return state.getName().contains(string);
		}
		return false;
	}
	
	public static boolean pneumonia_identifying_condition(BNTemplate bnt) {
		if (bnt.getType().isCondition()) {
			// Identifying means the state name itself is in pneumoniaConcepts; a template that is
			// not a condition gives false.
			String condition = bnt.summaryState.state.getName();
			return PneumoACTSupport.pneumoniaConcepts.contains(condition);
		}
		return false;
	}
	
	public static boolean pneumonia_related_condition(BNTemplate bnt) {
		// When the template is not a condition, the lookup key stays the literal "null", so the
		// result then depends on whether the set holds that string.
		String medItem = "null";
		if (bnt.getType().isCondition()) {
			String condition = bnt.summaryState.state.getName();
			medItem = PneumoACTSupport.getPAConcept(condition);
		}
		return PneumoACTSupport.pneumoniaSupportingConcepts.contains(medItem);
	}
	
	public static boolean pneumonia_discounting_condition (BNTemplate bnt) {
		// Same mapping as pneumonia_related_condition, checked against
		// pneumoniaDiscountingConcepts instead.
		String medItem = "null";
		if (bnt.getType().isCondition()) {
			String condition = bnt.summaryState.state.getName();
			medItem = PneumoACTSupport.getPAConcept(condition);
		}
		return PneumoACTSupport.pneumoniaDiscountingConcepts.contains(medItem);
	}
	
	public static boolean pneumonia_supporting_condition (BNTemplate bnt) {
		// True when the mapped concept supports pneumonia or the state name identifies it; the
		// related test runs first.
		if ( (pneumonia_related_condition(bnt)) || (pneumonia_identifying_condition(bnt))) {
		  return true;
		} else {
			return false;
		}
		
	}
	
}
