package onyx.asl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.Form;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;

public class KBTest {

	KB kb = null;

	/**
	 * Types and a Java relation, facts asserted directly and from a loaded file, and one
	 * implication: a condition is at a tooth location when it is at a location that is a tooth.
	 */
	@Before
	public void buildKB() throws Exception {
		kb = new KB();
		kb.addSexp("'((defltype kbt_location nodomain)"
			+ " (defltype kbt_tooth nodomain (kbt_location))"
			+ " (defjrelation kbt_differ notequals (java.lang.Object java.lang.Object))"
			+ " (assert (is_condition c1))"
			+ " (assert (is_condition c2))"
			+ " (assert (condition_at_location c1 t3))"
			+ " (-> (and (condition_at_location ?x ?y) (is_a ?y kbt_tooth) (kbt_differ ?x ?y))"
			+ "     (at_tooth_location ?x ?y)))");
		File f = File.createTempFile("kbfacts", "");
		f.deleteOnExit();
		Files.write(f.toPath(), "'((assert (condition_at_location c2 gum)) (assert (is_a t3 kbt_tooth)))".getBytes());
		Sexp sexp = (Sexp) JLisp.getJLisp().evalString("'(loadfile \"" + f.getPath() + "\")");
		((Sentence) Form.create(sexp)).eval();
	}

	@Test
	public void queryWithVariablesReturnsTheBindingsTheRuleDerives() {
		Vector results = Query.getQueryResultsVector(kb, "(and (is_condition ?c) (at_tooth_location ?c ?l))", null, -1);
		assertEquals(1, results.size());
		Vector row = (Vector) results.firstElement();
		assertEquals("c1", ((Expression) row.elementAt(0)).getName());
		assertEquals("t3", ((Expression) row.elementAt(1)).getName());
	}

	@Test
	public void queryWithoutAnswerReturnsNothing() {
		assertNull(Query.getQueryResultsVector(kb, "(at_tooth_location c2 ?l)", null, 0));
	}

	/** A forward rule, once fired, asserts its consequent for each binding of its antecedent. */
	@Test
	public void firedRuleAssertsItsConsequent() throws Exception {
		Form rule = kb.initializeForm((Sexp) JLisp.getJLisp().evalString("'(=> (is_condition ?c) (reported ?c))"));
		kb.addForm(rule);
		rule.eval();
		Vector results = Query.getQueryResultsVector(kb, "(reported ?c)", null, 0);
		assertEquals(2, results.size());
	}
}
