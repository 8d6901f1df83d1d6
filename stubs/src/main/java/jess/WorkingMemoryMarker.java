// Stand-in for the Jess rule engine's jess.WorkingMemoryMarker (Jess is not on any public registry).
// Written from the evveRo callers: remembers the first fact id after Rete.mark().
package jess;

public class WorkingMemoryMarker {

	int factId = 0;

	WorkingMemoryMarker(int factId) {
		this.factId = factId;
	}
}
