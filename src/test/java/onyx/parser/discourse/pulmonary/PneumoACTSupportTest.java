package onyx.parser.discourse.pulmonary;

import static org.junit.Assert.assertEquals;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import onyx.asl.KB;
import onyx.asl.expression.form.operation.Query;
import onyx.document.document.Document;
import onyx.parser.onyx.Onyx;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh).
 */
public class PneumoACTSupportTest {

	/** The last binding of each answer, in report order. */
	static String answers(KB kb, String query) {
		Vector names = new Vector();
		for (Object row : Query.getQueryResultsVector(kb, query, null, -1)) {
			// The last binding is the variable bound last in each query, ?n or ?p.
			names.add(((Vector) row).lastElement());
		}
		return names.toString();
	}

	/** The KB reaches the pneumonia sets through its Java relations and pa_concept through its Java functions. */
	@Test
	public void kbQueriesSortTheReportConditionsForPneumonia() throws Exception {
		Onyx onyx = new Onyx((Properties) null);
		KB kb = new KB();
		// These register the static methods of the two classes as relations and functions, and the
		// queries below call pneumonia_supporting_condition, summary_state_name and pa_concept
		// through them.
		kb.addSexp("'((load-static-methods \"onyx.asl.expression.form.sentence.javarelation.JavaRelations\" \"relation\")"
			+ " (load-static-methods \"onyx.asl.expression.term.javafunction.JavaFunctions\" \"function\"))");
		new Document("report", onyx.domain, "There is consolidation. There is an opacity. There is atelectasis. No pneumonia.")
			.populateSymbolicKB(kb, true);

		// The negated "No pneumonia." still gives *pneumonia as a supporting condition.
		assertEquals("[*consolidation, *opacity, *pneumonia]",
			answers(kb, "(and (is_condition ?c) (pneumonia_supporting_condition ?c) (bind ?n (summary_state_name ?c)))"));
		assertEquals("[*atelectasis]",
			answers(kb, "(and (is_condition ?c) (pneumonia_discounting_condition ?c) (bind ?n (summary_state_name ?c)))"));
		// pa_concept gives *infiltrate for the opacity.
		assertEquals("[*consolidation, *infiltrate, *atelectasis, *pneumonia]",
			answers(kb, "(and (is_condition ?c) (bind ?p (pa_concept ?c)))"));
	}
}
