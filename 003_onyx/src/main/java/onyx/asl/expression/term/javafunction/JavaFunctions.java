/*
 * Static helper functions over concept-model templates, object constants and floats, also
 * reachable through a shared instance. Their results come from the template itself, from the
 * knowledge base's document access, or from the pulmonary support lookup that maps a summary state
 * name to a concept.
 */
package onyx.asl.expression.term.javafunction;

import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.UserObject;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.parser.discourse.pulmonary.PneumoACTSupport;
import onyx.parser.knowledge.KnowledgeBase;


public class JavaFunctions
{
  public static JavaFunctions javaFunctionsObject = new JavaFunctions();

  public static UserObject preceding_condition(BNTemplate condition)
    {
      return KnowledgeBase.getDocumentAccess().getPrecedingCondition(condition);
    }

  public static Float plus(Float x, Float y)
    { return new Float(x.floatValue() + y.floatValue()); }


  public static Float minus(Float x, Float y)
    { return new Float(x.floatValue() - y.floatValue()); }


  public static String summary_state_name(BNTemplate template)
    {
      // Returns null when the template has no summary.
      BNState state = (BNState) template.getSummary();
      if (state != null)
	{
	  return state.getName();
	}
      return null;
    }

  public static Object get_slot_value(ObjConstant obj, String slot)
    {
      return obj.getProperty(slot);
    }
      
  
  public static String pa_concept(BNTemplate template)
    {
      // Fallback returned for non-condition templates, or when no concept is found for the summary
      // state name.
      String pa = "*no concept";
      String str;
      if (template.getType().isCondition())
        {
          // Reads the summaryState field directly, unlike summary_state_name, which goes through
          // getSummary.
          String summary = template.summaryState.state.getName();
          str = PneumoACTSupport.getPAConcept(summary);
          if (str != null)
            {
              pa = str;
            }
        }
      return pa;
    }
  	 
}
