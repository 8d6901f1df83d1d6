package onyx.asl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.operation.Query;

public class KBTest {

	KB kb = null;

	/**
	 * Types and a Java relation, facts asserted directly and from a loaded file, and one
	 * implication: a condition is at a tooth location when it is at a location that is a tooth.
	 */
	@Before
	public void buildKB() throws Exception {
		File f = File.createTempFile("kbfacts", "");
		f.deleteOnExit();
		// The file holds one quoted list of sentences, loaded by loadfile below: it puts c2 at the
		// gum and makes t3 a tooth.
		Files.write(f.toPath(), "'((assert (condition_at_location c2 gum)) (assert (is_a t3 kbt_tooth)))".getBytes());
		kb = new KB();
		// (reported ?c) follows from the => rule only after executeRules, while at_tooth_location
		// is derived by the -> rule during a query.
		kb.addSexp("'((defltype kbt_location nodomain)"
			+ " (defltype kbt_tooth nodomain (kbt_location))"
			+ " (defjrelation kbt_differ notequals (java.lang.Object java.lang.Object))"
			+ " (=> (is_condition ?c) (reported ?c))"
			+ " (assert (is_condition c1))"
			+ " (assert (is_condition c2))"
			+ " (assert (condition_at_location c1 t3))"
			+ " (loadfile \"" + f.getPath() + "\")"
			+ " (-> (and (condition_at_location ?x ?y) (is_a ?y kbt_tooth) (kbt_differ ?x ?y))"
			+ "     (at_tooth_location ?x ?y)))");
	}

	@Test
	public void queryWithVariablesReturnsTheBindingsTheRuleDerives() {
		// With -1 each result is a Vector of bindings in the order the variables appear, here ?c
		// then ?l; the queries with 0 get one Expression per result.
		Vector results = Query.getQueryResultsVector(kb, "(and (is_condition ?c) (at_tooth_location ?c ?l))", null, -1);
		// Only c1 answers, because c2 is at the gum, which is not a tooth.
		assertEquals(1, results.size());
		Vector row = (Vector) results.firstElement();
		assertEquals("c1", ((Expression) row.elementAt(0)).getName());
		assertEquals("t3", ((Expression) row.elementAt(1)).getName());
	}

	@Test
	public void queryWithoutAnswerReturnsNothing() {
		// A query with no answer gives null, not an empty Vector.
		assertNull(Query.getQueryResultsVector(kb, "(at_tooth_location c2 ?l)", null, 0));
	}

	/** What is proved inside a negation is no answer: c2, which is at the gum, is left out. */
	@Test
	public void negatedSentenceLeavesOutTheAnswersItHolds() {
		Vector results = Query.getQueryResultsVector(kb, "(and (is_condition ?c) (not (condition_at_location ?c gum)))", null, 0);
		assertEquals(1, results.size());
		assertEquals("c1", ((Expression) results.firstElement()).getName());
	}

	/** Relations with no stored sentence are tried as Java methods; the answers after them are kept. */
	@Test
	public void answersAfterUnprovedRelationsAreKept() {
		Vector results = Query.getQueryResultsVector(kb,
			"(and (not (kbt_unknown c1)) (not (kbt_unknown c2)) (is_condition ?c))", null, 0);
		// Both conditions answer, so a relation that is tried as a Java method and not proved does
		// not cut off the rest of the conjunction.
		assertEquals(2, results.size());
	}

	/** The stored sentences are listed with the implications among them. */
	@Test
	public void toStringListsTheStoredSentences() {
		assertTrue(kb.toString().contains("(c1,t3)"));
	}

	/** The facts that match a forward rule put it on the agenda; executing the agenda asserts its consequent. */
	@Test
	public void executedRuleAssertsItsConsequent() {
		kb.executeRules();
		assertEquals(2, Query.getQueryResultsVector(kb, "(reported ?c)", null, 0).size());
	}
}
