/*
 * A case group over a vector of cases supplied at construction: insert and update both write every
 * case with writeMySQL, then remove the cases marked for deletion and clear the update mark, while
 * delete does nothing.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Enumeration;
import java.util.Vector;

import onyx.parser.onyx.Onyx;

public class TemporaryBNCaseGroup extends BNCaseGroup
{

  public TemporaryBNCaseGroup(Vector cases)
	{
	  this.cases = cases;
	}

   public void insertMySQL(Onyx onyx)
	   throws Exception
   {
	   if(cases != null)
	   {
         Enumeration e = cases.elements();
         while(e.hasMoreElements())
         {
            BNCase bncase = (BNCase) e.nextElement();
            bncase.writeMySQL(onyx);
         }
         
	      // Runs only after every case has been written.
	      removeCasesMarkedForDeletion();
	   }
	   
      // Cleared even when cases is null.
      setMarkedForUpdate(false);
   }

   public void updateMySQL(Onyx onyx)
	   throws Exception
   {
      if(cases != null)
	   {
         Enumeration e = cases.elements();
         while(e.hasMoreElements())
         {
            BNCase bncase = (BNCase) e.nextElement();
            bncase.writeMySQL(onyx);
         }
         
	      removeCasesMarkedForDeletion();
	   }
	   
      setMarkedForUpdate(false);
   }

   public void deleteMySQL(Onyx onyx)
	   throws Exception
   {
   }
}
