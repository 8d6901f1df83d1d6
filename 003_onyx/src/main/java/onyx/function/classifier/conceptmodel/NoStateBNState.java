package onyx.function.classifier.conceptmodel;

/**
 * Placeholder state of a node for which an annotator gave no state. It is not one of the node's
 * states and is never trained.
 */
public class NoStateBNState extends BNState {

	public NoStateBNState(BNNode node) {
		super("*no state");
		this.node = node;
	}

	/**
	 * True keeps the state out of parses through includeInParse.
	 */
	public boolean isDefault() {
		return true;
	}
}
