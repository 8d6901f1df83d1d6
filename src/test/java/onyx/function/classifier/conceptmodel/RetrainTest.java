/*
 * Checks that two cases added to the pulmonary finding network change it after a reload and
 * retrain: its case list grows, its state counts rise, and the state that a template built from
 * the opacity word picks as its summary changes. The test records the counts first, inserts two
 * identical cases, reloads and retrains, then compares. The finally block deletes the cases it
 * wrote even when an assertion fails.
 */
package onyx.function.classifier.conceptmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import onyx.parser.onyx.Onyx;
import onyx.utilities.VUtils;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh); the two cases
 * it writes are deleted again.
 */
public class RetrainTest {

	@Test
	public void retrainingAfterNewCasesCountsTheCasesOfTheKB() throws Exception {
		Onyx onyx = new Onyx(null);
		BNLite net = BNLite.findByName("pulmonary finding");
		int cases = net.cases.size();
		BNState opacity = BNState.findByName(net.nodes.elementAt(1), "opacity");
		BNState effusion = BNState.findByName(net.rootNode, "*effusion");
		int effusionCases = effusion.caseCount;
		// Before retraining, a template built from the opacity word sums up to *opacity; the same
		// call at the end must give the effusion state instead.
		assertSame(BNState.findByName(net.rootNode, "*opacity"), template(net, opacity));
		int[] ids = new int[2];
		try {
			for (int i = 0; i < 2; i++) {
				BNCase bncase = new BNCase(net, -1, net.cases.firstElement().caseGroup,
						BNState.gatherStatesFromIDString(net, "10009,10108,10200,10300,10400,10500,10600"), 0, -1, -1, false);
				bncase.insertMySQL(onyx);
				ids[i] = bncase.id;
			}
			BNLite.reloadCases(onyx.annotator);
			BNLite.retrain();

			assertEquals(cases + 2, net.cases.size());
			assertEquals(3, opacity.caseCount);
			assertEquals(effusionCases + 2, effusion.caseCount);
			assertSame(effusion, template(net, opacity));
		} finally {
			// Each recorded id is deleted only when findCase still finds a case for it.
			for (int id : ids) {
				if (BNCase.findCase(id) != null)
					BNCase.findCase(id).deleteMySQL(onyx);
			}
		}
	}

	/**
	 * Builds a template from a one-word list and returns the state held by its summary.
	 */
	static BNState template(BNLite net, BNState word) {
		return (BNState) ((BNTemplate) net.createTemplate(VUtils.listify(word))).summaryState.state;
	}
}
