/*
 * Static helpers over model objects: float arithmetic, a template's summary state name or concept
 * string, slot reads on an object constant, and annotation start and end offsets. Most methods
 * delegate to one call on a domain class and add only null handling or boxing into new Float
 * objects.
 */
package asl.expression.term.javafunction;

import asl.expression.term.ObjConstant;
import asl.expression.term.UserObject;

import discourse.pulmonary.PneumoACTSupport;

import document.Document;
import document.annotation.Annotation;

import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.BNTemplate;

import java.util.Vector;

/**
 *  <p>Title: Pneumonia Model dependent Java Functions</p>
 */

public class JavaFunctions
{
	public static JavaFunctions javaFunctionsObject = new JavaFunctions();
	
	public static UserObject preceding_condition(BNTemplate condition)
	{
		UserObject uo = Document.precedingCondition(condition);
		return uo;
	}
	
	/**
	 * Unboxing throws NullPointerException if either argument is null.
	 */
	public static Float plus(Float x,Float y)
	{
		return new Float(x.floatValue() + y.floatValue());
	}
	
	public static Float minus(Float x,Float y)
	{
		return new Float(x.floatValue() - y.floatValue());
	}
	
	public static String summary_state_name(BNTemplate template)
	{
		BNState state = (BNState)template.getSummary();
		// Null is returned when the template has no summary state.
		if (state != null)
			return state.getName();
		return null;
	}
	
	public static Object get_slot_value(ObjConstant obj,String slot)
	{
		return obj.getProperty(slot);
	}
	
	public static Float get_start(Vector annotations)
	{
		int start = Annotation.getStart(annotations);
		// The int offset is widened to Float; for example, 42 becomes 42.0.
		return new Float(start);
	}
	
	public static Float get_end(Vector annotations)
	{
		int end = Annotation.getEnd(annotations);
		return new Float(end);
	}
	
	public static String pa_concept(BNTemplate template)
	{
		// This marker string is kept when the template is not a condition or when no concept maps
		// to its summary state name.
		String pa = "*no concept";
		if (template.getType().isCondition())
		{
			String summary = template.summaryState.state.getName();
			String str = PneumoACTSupport.getPAConcept(summary);
			if (str != null) pa = str;
		}
		return pa;
	}

}
