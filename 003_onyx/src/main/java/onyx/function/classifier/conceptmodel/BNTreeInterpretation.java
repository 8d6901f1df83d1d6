/*
 * Holds one or more relation sentences as a classifier interpretation for the concept-model
 * classifier; both constructors only delegate to the parent class, and instantiate builds no tree.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.ClassifierInterpretation;
import onyx.function.classifier.ClassifierTree;

/***************************************************************************
 * This class represents one or more sentences that are semantically equivalent.
 **************************************************************************/
public class BNTreeInterpretation extends ClassifierInterpretation
{

	public BNTreeInterpretation()
	{
		super();
	}

	public BNTreeInterpretation(Vector<RelSent> sentences)
	{
		super(sentences);
	}

	/**
	 * Returns null for any input, including null, so callers receive no tree from this class.
	 */
	public ClassifierTree instantiate(Vector input)
	{
		return null;
	}
}
