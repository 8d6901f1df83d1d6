/*
 * Wraps one Onyx instance so that plain text can be turned into an XML string. The constructor
 * builds Onyx once, and each parseDocument call builds a Document in that instance's domain,
 * parses it and serializes it.
 */
package interfaces;

import document.Document;

import onyx.Onyx;

/** takes text and returns XML as a string for it */

public class OnyxXML {

	Onyx onyx = null;
	
	public OnyxXML() {
		onyx = new Onyx(null);
	}
	
   public String parseDocument(String text) {
	   // Every call uses the fixed document name "temp" and the domain of the Onyx built in the
	   // constructor.
	   Document document = new Document("temp",onyx.domain,text);
	   document.parse();
	   // toXML is called only after parse has run on the document.
	   return document.toXML();
   }

   public static void main(String[] args) {
   	String testString = "Examination: PA and lateral chest. Comparison: SOMEDATE. Findings: There is patchy diffuse consolidation throughout "+
     "the entire left lung. Patchy consolidation is also present in the right middle and lower lung. The aorta is dilated and ectatic. "+
     "The heart is enlarged. There is no pneumothorax. The right hemidiaphragm is elevated with possible subpulmonic effusion.  "+
     "These findings suggest multifocal pneumonia.  Impression: 1- Multifocal pneumonia involving the entire left lung and right "+
     "lower lobe.  2- Probable subpulmonic effusion. 3- Cardiomegaly. Given the presence of cardiomegaly and patchy involvement of "+
     "the bilateral lungs, congestive heart failure accompanying pneumonia is a consideration.";
   	
      OnyxXML oxml = new OnyxXML();
	   String xml = oxml.parseDocument(testString);
	   System.out.println(xml);
   }
}
