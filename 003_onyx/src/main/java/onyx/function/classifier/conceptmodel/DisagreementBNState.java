package onyx.function.classifier.conceptmodel;

/**
 * Placeholder state of a node on which the annotators of a disagreement case differ. It is not
 * one of the node's states and is never trained.
 */
public class DisagreementBNState extends BNState {

	public DisagreementBNState(BNNode node) {
		// The '*' name marks it as a concept-style name, and isDefault keeps it out of parses.
		super("*disagreement");
		this.node = node;
	}

	public boolean isDefault() {
		return true;
	}
}
