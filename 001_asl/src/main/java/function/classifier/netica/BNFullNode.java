/*
 * Declares a BNNode subclass in the netica package that adds no members of its own.
 */
package function.classifier.netica;

import function.classifier.conceptmodel.BNNode;

public class BNFullNode extends BNNode {}
