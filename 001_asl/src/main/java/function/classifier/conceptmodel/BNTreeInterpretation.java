/*
 * Classifier interpretation that can be built from a vector of RelSents and inherits the rest of
 * its behavior; its instantiate always returns null for any input.
 */
package function.classifier.conceptmodel;

import asl.expression.form.sentence.RelSent;

import function.classifier.ClassifierInterpretation;
import function.classifier.ClassifierTree;

import java.util.Vector;

public class BNTreeInterpretation extends ClassifierInterpretation
{
	
	public BNTreeInterpretation() { }
	public BNTreeInterpretation(Vector<RelSent> sentences)   { super(sentences); }
	
	public ClassifierTree instantiate(Vector input)   {   return null;   }
	
}
