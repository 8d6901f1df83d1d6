/*
 * Constant that wraps one sentence, given at construction.
 */
package onyx.asl.expression.term;

import onyx.asl.expression.form.sentence.Sentence;

public class ReifiedSentConstant extends Constant {
	Sentence sentence = null;
	
	ReifiedSentConstant(Sentence sent) {
		sentence = sent;
	}
}
