package onyx.parser.discourse.dental;

import java.util.Vector;

import onyx.document.document.Sentence;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.VUtils;

/**
 * One sentence of a dental report, with its parse and the conditions that the report made from it.
 */
public class DentalSentence {
	Sentence sentence = null;
	Parse parse = null;
	/**
	 * Null until the report adds the first condition.
	 */
	Vector < Condition > conditions = null;

	DentalSentence(DentalReport report, Sentence sentence) {
		this.sentence = sentence;
	}

	/**
	 * Parses and interprets the sentence; the report then unifies the interpretation's BN trees into
	 * dental objects.
	 */
	void parse() {
		sentence.parse(true);
		// Taken from the sentence once parse(true) has run; getParse gives null before that.
		parse = sentence.parse;
	}

	Parse getParse() {
		return parse;
	}

	void addCondition(Condition condition) {
		conditions = VUtils.add(conditions,condition);
	}

	public Vector < Condition > getConditions() {
		return conditions;
	}
}
