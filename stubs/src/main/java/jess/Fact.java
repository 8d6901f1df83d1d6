// Stand-in for the Jess rule engine's jess.Fact (Jess is not on any public registry).
// Written from the evveRo callers: a fact of a template declared by deftemplate, with
// named slots holding Values (evveRo uses a single OBJECT slot holding the Java object).
package jess;

import java.util.Hashtable;
import java.util.Vector;

public class Fact {

	String name = null;
	Vector<String> slotNames = null;
	Hashtable<String, Value> slots = new Hashtable<String, Value>();
	int id = -1;

	public Fact(String name, Rete rete) throws JessException {
		slotNames = rete.templates.get(name);
		if (slotNames == null) {
			throw new JessException("Fact", "No such template:", name);
		}
		this.name = name;
	}

	public void setSlotValue(String slot, Value value) throws JessException {
		if (!slotNames.contains(slot)) {
			throw new JessException("Fact.setSlotValue", "No slot " + slot + " in template", name);
		}
		slots.put(slot, value);
	}

	Object getSlotObject(String slot) {
		Value value = slots.get(slot);
		return (value != null) ? value.object : null;
	}

	/**
	 * Two facts are the same when they have the same template and equal slot objects.
	 */
	boolean sameAs(Fact other) {
		if (!name.equals(other.name) || slots.size() != other.slots.size()) {
			return false;
		}
		for (String slot : slots.keySet()) {
			Object o1 = getSlotObject(slot);
			Object o2 = other.getSlotObject(slot);
			if (o1 == null ? o2 != null : !o1.equals(o2)) {
				return false;
			}
		}
		return true;
	}
}
