/*
 * Checks that ConText triggers and a history section reach the symbolic KB as facts about
 * conditions. Each test fills a fresh KB from a document and queries it. conditions turns each
 * answer row into the summary name of the BNTemplate bound first in that row.
 */
package onyx.parser.parse.sentence;

import static org.junit.Assert.assertEquals;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import onyx.asl.KB;
import onyx.asl.expression.form.operation.Query;
import onyx.document.document.Document;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.parser.onyx.Onyx;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh).
 */
public class ConTextFactsTest {

	static String conditions(KB kb, String query) {
		Vector names = new Vector();
		Vector results = Query.getQueryResultsVector(kb, query, null, -1);
		// Null results print as an empty list, so a query with no answers fails the assertion
		// instead of throwing.
		if (results != null) {
			for (Object row : results) {
				BNTemplate template = (BNTemplate) ((Vector) row).firstElement();
				names.add(template.getSummary().getName());
			}
		}
		return names.toString();
	}

	/** ConText triggers before and after a condition, and a history section, become facts of the condition. */
	@Test
	public void triggersAndHistorySectionBecomeFactsOfTheCondition() {
		Onyx onyx = new Onyx((Properties) null);
		KB kb = new KB();
		new Document("report", onyx.domain, "History: Prior atelectasis.\nImpression: Pneumonia is ruled out. Possible effusion.")
			.populateSymbolicKB(kb, true);

		assertEquals("[*pneumonia]", conditions(kb, "(and (is_condition ?c) (context_negated ?c))"));
		assertEquals("[*effusion]", conditions(kb, "(and (is_condition ?c) (context_possible ?c))"));
		// The history section marks atelectasis twice: through the ConText historical fact here
		// and through section_character below.
		assertEquals("[*atelectasis]", conditions(kb, "(and (is_condition ?c) (context_historical ?c))"));
		assertEquals("[*atelectasis]", conditions(kb, "(and (is_condition ?c) (section_character ?c \"historical\"))"));
	}

	/** A trigger after the conditions reaches back only as far as its window. */
	@Test
	public void triggerAfterTheConditionsReachesOnlyItsWindow() {
		// Reuses the knowledge base already loaded in this JVM, creating it only when Onyx.ONYX is
		// still null.
		if (Onyx.ONYX == null)
			new Onyx((Properties) null);
		KB kb = new KB();
		new Document("report", Onyx.ONYX.domain, "Impression: Pneumonia in the right lower lobe and left lung base with cardiomegaly is unlikely.")
			.populateSymbolicKB(kb, true);

		// Only cardiomegaly, the condition nearest the trailing trigger, is negated; pneumonia at
		// the start of the sentence lies outside the trigger's window.
		assertEquals("[*cardiomegaly]", conditions(kb, "(and (is_condition ?c) (context_negated ?c))"));
	}
}
