package norvavel.netica;

/**
 * The drawing attributes of a Node: its position (the centre of its panel) and its style.
 */
public class VisualNode
{
	Node node;

	VisualNode(Node node)
	{
		this.node = node;
	}

	/** Returns {x, y} of the node's centre. */
	public double[] getPosition() throws NeticaException
	{
		double[] xy = new double[2];
		// The native call fills xy in place; the array must have length 2.
		NETICA.GetNodeVisPosition_bn(node.parentNet.netPtr, node.nodePtr, xy);
		// Checked right after each native call, so an error is raised by the call that caused it.
		node.parentEnv.testForError();
		return xy;
	}

	public void setPosition(double x, double y) throws NeticaException
	{
		NETICA.SetNodeVisPosition_bn(node.parentNet.netPtr, node.nodePtr, x, y);
		node.parentEnv.testForError();
	}

	/** Returns the style name, or null when the node has none. */
	public String getStyle() throws NeticaException
	{
		String style = NETICA.GetNodeVisStyle_bn(node.parentNet.netPtr, node.nodePtr);
		node.parentEnv.testForError();
		return style;
	}
}
