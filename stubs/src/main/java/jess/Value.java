// Stand-in for the Jess rule engine's jess.Value (Jess is not on any public registry).
// Written from the evveRo callers: a slot value wrapping one Java object.
package jess;

public class Value {

	Object object = null;

	public Value(Object object) {
		this.object = object;
	}
}
