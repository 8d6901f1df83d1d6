/*
 * Declares a node type that adds nothing to BNNode.
 */
package onyx.function.classifier.netica;

import onyx.function.classifier.conceptmodel.BNNode;

public class BNFullNode extends BNNode {
}
