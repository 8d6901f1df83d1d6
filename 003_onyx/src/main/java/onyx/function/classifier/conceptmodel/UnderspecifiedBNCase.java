/*
 * A case that stands for a type alone, with its id set to typeOffset plus the type's id so that
 * findByType can recompute it from the type. Each instance is added to a static list, which
 * findByType scans in insertion order, returning the first match or null.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;

public class UnderspecifiedBNCase extends BNCase
{
   
   /**
    * Example: a type with id 42 gives the case id 10000042.
    */
   static int typeOffset = 10000000;
   
   static Vector allUnderspecifiedBNCases = new Vector(0);
   
   public UnderspecifiedBNCase(TypeConstant type)
   {
      super(type, typeOffset + type.id);
      
      // Nothing prevents two cases for one type; findByType then returns the one built first.
      UnderspecifiedBNCase.allUnderspecifiedBNCases.add(this);
   }
   
   public TypeConstant getType()
   {
      return type;
   }
   
   public static UnderspecifiedBNCase findByType(TypeConstant type)
   {
      int id = UnderspecifiedBNCase.typeOffset + type.id;
      
      Enumeration e = allUnderspecifiedBNCases.elements();
      while(e.hasMoreElements())
      {
         UnderspecifiedBNCase bncase = (UnderspecifiedBNCase) e.nextElement();
         
         if(bncase.id == id)
         {
            return bncase;
         }
      }
      
      return null;
   }
   
   public String toString()
   {
      return "<" + getType().toString() + ">";
   }
   
   public String toSummaryString()
   {
      return toString();
   }
   
   
}
