/*
 * Each test gets a fresh net whose states hang on a concept root (*effusion, *opacity) and a word
 * node (effusion, density). The setup calls BNLite.initialize before creating the net, creates
 * every state before initializeStates, then calls setupLinks and determineNodeCharacters. Training
 * goes through retrainAll over the listed nets, and the result is read back through SupportSet and
 * state probabilities.
 */
package onyx.function.classifier.conceptmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import onyx.utilities.VUtils;

/**
 * A two-node net (concept root over one word node) built the way the KB file loader builds it,
 * trained from three cases.
 */
public class BNLiteTrainingTest {

	BNLite net;
	BNState effusionConcept, opacityConcept, effusionWord, densityWord;

	@Before
	public void buildNet() {
		BNLite.initialize();
		net = new BNLite();
		net.name = "finding";
		BNNode root = new BNNode();
		root.initializeBNNode(null, 1, "*finding", -1, 0, -1);
		root.addToBNLite(net);
		BNNode term = new BNNode();
		term.initializeBNNode(null, 2, "finding term", 1, 1, -1);
		term.addToBNLite(net);
		// The state IDs 10, 11, 20 and 21 are the ones gatherStatesFromIDString looks up in the
		// second test; 99 matches none of them.
		effusionConcept = new BNState(root, 10, "*effusion", 0, null);
		opacityConcept = new BNState(root, 11, "*opacity", 1, null);
		effusionWord = new BNState(term, 20, "effusion", 0, null);
		densityWord = new BNState(term, 21, "density", 1, null);
		root.initializeStates();
		term.initializeStates();
		net.setupLinks();
		net.determineNodeCharacters();
	}

	/**
	 * The returned case is not kept by the tests; the training results depend on constructing the
	 * cases alone.
	 */
	BNCase trainingCase(int id, BNState concept, BNState word) {
		return new BNCase(net, id, new BNCaseGroup(), VUtils.arrayToVector(new Object[] { concept, word }), 0, -1, -1, false);
	}

	@Test
	public void trainedConceptIsMostProbableForItsWord() {
		trainingCase(1, effusionConcept, effusionWord);
		trainingCase(2, effusionConcept, effusionWord);
		trainingCase(3, opacityConcept, densityWord);
		BNLite.retrainAll(VUtils.listify(net));

		SupportSet ss = SupportSet.getSupportSet(VUtils.listify(effusionWord));
		BNStateInstance best = (BNStateInstance) ss.concepts.firstElement();
		assertSame(effusionConcept, best.state);
		// Both cases with the word "effusion" have the effusion concept, and the expected word
		// state probability is 1.0.
		assertEquals(1.0f, effusionWord.getWordStateProbability(), 0.0001f);
		assertSame(opacityConcept, ((BNStateInstance) SupportSet.getSupportSet(VUtils.listify(densityWord)).concepts.firstElement()).state);
	}

	@Test
	public void statesFromIDStringKeepOrderAndRejectUnknownIDs() {
		Vector states = BNState.gatherStatesFromIDString(net, "10,20");
		assertSame(effusionConcept, states.elementAt(0));
		assertSame(effusionWord, states.elementAt(1));
		// One unknown ID makes the whole result null, not a shorter list.
		assertNull(BNState.gatherStatesFromIDString(net, "10,99"));
	}
}
