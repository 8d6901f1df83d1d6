package norvavel.netica;

/**
 * One state of a discrete Node; its name and title are reached through General.
 */
public class State extends General
{
	Node parent;
	int stateIndex;

	State(Node parent, int stateIndex) throws NeticaException
	{
		this.parent = parent;
		this.stateIndex = stateIndex;
		// Taken from the node so the state reports errors through the same environment.
		parentEnv = parent.parentEnv;
	}

	public int getIndex()
	{
		return stateIndex;
	}
}
