package onyx.function.classifier.conceptmodel;

import java.util.Enumeration;
import java.util.Vector;

import onyx.utilities.VUtils;

/**
 * A gold-standard case made from the cases of several annotators for the same network and offset.
 * Where their states agree the case holds that state; on the other nodes (disagreementNodes) it
 * holds the node's DisagreementBNState.
 */
public class DisagreementBNCase extends BNCase {

	public Vector sources = null;

	public Vector disagreementNodes = null;

	String sourceString = null;

	static Vector allDisagreementCases = new Vector(0);

	// Stored case: its source cases are resolved by gatherSources once all cases are loaded.
	public DisagreementBNCase(BNLite net, int id, BNCaseGroup group, Vector states, int offset, String sourcestr,
			Vector dnodes, int textStart, int textEnd) {
		super(net, id, group, states, offset, textStart, textEnd, false);
		this.sourceString = sourcestr;
		this.disagreementNodes = dnodes;
		allDisagreementCases.add(this);
	}

	// New case from the matching cases of the annotators; it is not attached to the network.
	DisagreementBNCase(DisagreementBNCaseGroup group, Vector sources) {
		// The sources must be non-empty, share a net and offset, and hold state vectors of equal
		// length that line up node by node.
		super(((BNCase) sources.firstElement()).net, ((BNCase) sources.firstElement()).offset);
		BNCase first = (BNCase) sources.firstElement();
		this.sources = sources;
		this.textStart = first.textStart;
		this.textEnd = first.textEnd;
		this.states = new Vector(0);
		// Each position is checked against every source. With states A, A and B, the node joins
		// disagreementNodes.
		for (int i = 0; i < first.states.size(); i++) {
			BNState state = first.states.elementAt(i);
			Enumeration e = sources.elements();
			while (e.hasMoreElements()) {
				BNCase other = (BNCase) e.nextElement();
				if (!BNState.statesAreEquivalent(state, other.states.elementAt(i))) {
					disagreementNodes = VUtils.add(disagreementNodes, state.getBNNode());
					// The node's disagreementState is not one of its states, so training never
					// counts it.
					state = state.getBNNode().disagreementState;
					break;
				}
			}
			this.states.add(state);
		}
		initializeLists();
		// The case belongs to the gold-standard group only, not to the network.
		group.addCase(this);
	}

	public static void gatherSources() {
		Enumeration e = allDisagreementCases.elements();
		while (e.hasMoreElements()) {
			DisagreementBNCase dcase = (DisagreementBNCase) e.nextElement();
			if (dcase.sourceString != null)
				dcase.sources = BNCase.gatherCasesFromIDString(dcase.sourceString);
		}
	}

	public static void initialize() {
		allDisagreementCases = new Vector(0);
	}
}
