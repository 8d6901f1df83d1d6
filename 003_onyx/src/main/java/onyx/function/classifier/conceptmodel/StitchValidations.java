/*
 * Holds extra structural checks for tooth-location terms and a test for states to ignore.
 * initialize resolves the "toothloc" type, the "tooth location" network and its tooth number,
 * beginning tooth and end tooth nodes, and fills two static hashes; every other method reads that
 * shared static state. isStitchSingleTermValid and isStitchComplexTermValid hand templates on to
 * the tooth-location checks. The complex check runs the single check first and then also requires
 * a range to have both ends.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.utilities.VUtils;

//A set of more contingent structural invalidations not normally
//put into BNLite or BNNode.
public class StitchValidations {
   
   /**
    * Set by initialize from the type named "toothloc"; the tooth-location checks apply only to
    * terms of this type and pass all others.
    */
   static TypeConstant toothLocType = null;
   
   /**
    * The network named "tooth location"; when it is not found, initialize leaves the three nodes
    * below null and both hashes empty.
    */
   public static BNLite toothLocBNLite = null;
   public static BNNode toothNumberNode = null;
   public static BNNode beginningToothNode = null;
   public static BNNode endToothNode = null;
   
   /**
    * Pairs each tooth-number state name with its integer, from one to thirty-two; initialize loads
    * both directions of every pair into toothStateHash.
    */
   static Object[][] toothStates =
      {
         {"number one", new Integer(1)},
         {"number two", new Integer(2)},
         {"number three", new Integer(3)},
         {"number four", new Integer(4)},
         {"number five", new Integer(5)},
         {"number six", new Integer(6)},
         {"number seven", new Integer(7)},
         {"number eight", new Integer(8)},
         {"number nine", new Integer(9)},
         {"number ten", new Integer(10)},
         {"number eleven", new Integer(11)},
         {"number twelve", new Integer(12)},
         {"number thirteen", new Integer(13)},
         {"number fourteen", new Integer(14)},
         {"number fifteen", new Integer(15)},
         {"number sixteen", new Integer(16)},
         {"number seventeen", new Integer(17)},
         {"number eighteen", new Integer(18)},
         {"number nineteen", new Integer(19)},
         {"number twenty", new Integer(20)},
         {"number twenty one", new Integer(21)},
         {"number twenty two", new Integer(22)},
         {"number twenty three", new Integer(23)},
         {"number twenty four", new Integer(24)},
         {"number twenty five", new Integer(25)},
         {"number twenty six", new Integer(26)},
         {"number twenty seven", new Integer(27)},
         {"number twenty eight", new Integer(28)},
         {"number twenty nine", new Integer(29)},
         {"number thirty", new Integer(30)},
         {"number thirty one", new Integer(31)},
         {"number thirty two", new Integer(32)},
      };
   
   //These categorically irrelevant states are identified by their full
   //path name
   static String[] categoricallyIrrelevantStates =
      {
         "dental condition:condition modifier:present",
         "dental condition:condition term:present",
         "tooth location:tooth number:number A",
         "tooth location:tooth number:number T",
         "state:state term:not",
         "tooth location:tooth number:all",
         "tooth location:anatomic term:teeth",
         "tooth location:anatomic term:tooth"
      };
   
   /**
    * Holds name-to-number and number-to-name entries in one table, e.g. "number five" maps to 5
    * and 5 maps back to "number five"; the key types differ, so the two directions never collide.
    */
   static Hashtable toothStateHash = new Hashtable();
   /**
    * Used as a set: each resolved state maps to itself, and full names that resolve to no state
    * are left out.
    */
   static Hashtable categoricallyIrrelevantStateHash = new Hashtable();
   
   /**
    * Must run before the other methods, since they read the fields and hashes filled here.
    */
   public static void initialize()
   {
      toothLocType = TypeConstant.findByName("toothloc");
      toothLocBNLite = BNLite.findByName("tooth location");
      
      if(toothLocBNLite != null)
      {
         toothNumberNode = BNNode.findByName(toothLocBNLite, "tooth number");
         beginningToothNode = BNNode.findByName(toothLocBNLite, "beginning tooth");
         endToothNode = BNNode.findByName(toothLocBNLite, "end tooth");
         
         for(int i=0; i < toothStates.length; i++)
         {
            Object[] array = toothStates[i];
            String name = (String) array[0];
            Integer intvalue = (Integer) array[1];
            toothStateHash.put(name, intvalue);
            toothStateHash.put(intvalue, name);
         }
         
         for(int i=0; i < categoricallyIrrelevantStates.length; i++)
         {
            String name = categoricallyIrrelevantStates[i];
            BNState state = BNState.findByFullName(name);
            if(state != null)
            {
               categoricallyIrrelevantStateHash.put(state, state);
            }
         }
         
      }
   }
   
   /**
    * A state is irrelevant when it is in the categorical set or when its type is a discourse act,
    * whichever holds.
    */
   public static boolean isStitchStateIrrelevant(BNState state)
   {
      boolean irrelevant = categoricallyIrrelevantStateHash.get(state) != null;
      
      if(state.getType().isDiscourseAct())
      {
         irrelevant = true;
      }
      
      return irrelevant;
   }
   
   /**
    * Only templates are checked; any other term passes.
    */
   public static boolean isStitchSingleTermValid(Term t)
   {
      if (t instanceof BNTemplate)
      {
         BNTemplate bni = (BNTemplate) t;
         return isToothLocationSingleTermValid(bni);
      }
      
      return true;
   }
   
   public static boolean isStitchComplexTermValid(Term t)
   {
      if(t instanceof BNTemplate)
      {
         BNTemplate bni = (BNTemplate) t;
         return (isToothLocationComplexTermValid(bni));
      }
      
      return true;
   }
   
   /**
    * For a template the words come from its input and for a case from its words; the first state
    * on each of the three tooth nodes is found and its name turned into a number. Example: a
    * beginning tooth of "number seven" and an end tooth of "number three" give 7 > 3, so the term
    * fails; a state name outside the thirty-two, or a tooth number given alongside either range
    * end, also fails.
    */
   public static boolean isToothLocationSingleTermValid(Term term)
   {
      if(term.getType().sameType(toothLocType))
      {
         Vector words = null;
         
         if(term instanceof BNTemplate)
         {
            words = ((BNTemplate) term).input;
         }
         else if(term instanceof BNCase)
         {
            words = ((BNCase) term).words;
         }
         
         Integer bint = null;
         Integer eint = null;
         Integer nint = null;
         
         BNState nstate = (BNState) VUtils.findIfMatchingFieldFirst(words, "node", toothNumberNode);
         BNState bstate = (BNState) VUtils.findIfMatchingFieldFirst(words, "node", beginningToothNode);
         BNState estate = (BNState) VUtils.findIfMatchingFieldFirst(words, "node", endToothNode);
         
         if(nstate != null)
         {
            nint = (Integer) toothStateHash.get(nstate.name);
         }
         
         if(bstate != null)
         {
            bint = (Integer) toothStateHash.get(bstate.name);
         }
         
         if(estate != null)
         {
            eint = (Integer) toothStateHash.get(estate.name);
         }
         
         //A tooth number may not be combined with a beginning or end tooth,
         //every given tooth must be a known number, and a range must ascend.
         if( (nstate != null && (nint == null || bstate != null || estate != null)) ||
               (bstate != null && bint == null) ||
               (estate != null && eint == null) ||
               (bint != null && eint != null && bint.intValue() > eint.intValue()) )
         {
            return false;
         }
         
      }
      
      return true;
   }
   
   /**
    * Adds to the single-term check the rule that a range needs both ends: a beginning tooth
    * without an end tooth, or the reverse, fails, while neither or both pass.
    */
   public static boolean isToothLocationComplexTermValid(BNTemplate bni)
   {
      if(bni.getType().sameType(toothLocType))
      {
         if(!isToothLocationSingleTermValid(bni))
         {
            return false;
         }
         
         BNState bstate = (BNState) VUtils.findIfMatchingFieldFirst(bni.input, "node", beginningToothNode);
         BNState estate = (BNState) VUtils.findIfMatchingFieldFirst(bni.input, "node", endToothNode);
         
         if( (bstate != null && estate == null) || (bstate == null && estate != null) )
         {
            return false;
         }
         
      }
      
      return true;
   }
   
   
}
