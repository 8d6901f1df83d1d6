package annotation;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One exported annotation: a classification with attributes (such as "cui" and "state"), the
 * text spans it covers, its components and the annotations it is related to.
 */
public class EVAnnotation {
	AnnotationCollection annotationCollection = null;
	String level = null;
	String id = null;
	String classification = null;
	/**
	 * attributeNames keeps the order in which attributes were first set, and toXML writes them in
	 * that order; the Hashtable alone has no order.
	 */
	Vector<String> attributeNames = new Vector<String>(0);
	Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	Vector<int[]> spans = new Vector<int[]>(0);
	Vector<EVAnnotation> components = new Vector<EVAnnotation>(0);
	Vector<String> relations = new Vector<String>(0);
	/**
	 * relations likewise keeps the first-use order of the relation names that key relata.
	 */
	Hashtable<String, Vector> relata = new Hashtable<String, Vector>();

	EVAnnotation(AnnotationCollection annotationCollection, String level) {
		this.annotationCollection = annotationCollection;
		this.level = level;
	}

	/**
	 * A null id gives the annotation the next id of its collection.
	 */
	public void setId(String id) {
		this.id = (id != null) ? id : annotationCollection.nextID();
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	/**
	 * A null value leaves the attribute unset.
	 */
	public void setAttribute(String name, Object value) {
		if (value != null) {
			// Null values are never stored, so a missing entry means a new name; a name is listed
			// once however often its value is replaced.
			if (attributes.get(name) == null) {
				attributeNames.add(name);
			}
			attributes.put(name, value);
		}
	}

	public void addSpan(int start, int end) {
		// Kept as {start, end} as given; neither order nor range is checked.
		spans.add(new int[] { start, end });
	}

	public void addComponent(EVAnnotation component) {
		components.add(component);
	}

	/**
	 * Adds other to the annotations that this one stands in the relation to.
	 */
	public void setRelation(String relation, EVAnnotation other) {
		Vector v = relata.get(relation);
		if (v == null) {
			v = new Vector(0);
			relata.put(relation, v);
			relations.add(relation);
		}
		v.add(other);
	}

	public Vector<String> getRelations() {
		return relations;
	}

	public Vector getRelata(String relation) {
		return relata.get(relation);
	}

	/**
	 * Present when the state is "present", "acute" or "chronic"; absent when it is "absent" or
	 * "missing"; null (uncertain) otherwise, also when no state is set.
	 */
	public boolean isPresent() {
		Object state = attributes.get("state");
		// Compared with equals, so case counts: "Present" is neither present nor absent.
		return "present".equals(state) || "acute".equals(state) || "chronic".equals(state);
	}

	public boolean isAbsent() {
		Object state = attributes.get("state");
		return "absent".equals(state) || "missing".equals(state);
	}

	public boolean isNull() {
		return !isPresent() && !isAbsent();
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<annotation id=\"" + id + "\" level=\"" + level + "\" classification=\""
				+ xml(classification) + "\">\n");
		// Subclass content comes right after the opening tag, before the spans.
		toXMLContent(sb);
		for (int[] span : spans) {
			sb.append("   <span start=\"" + span[0] + "\" end=\"" + span[1] + "\"/>\n");
		}
		for (String name : attributeNames) {
			sb.append("   <attribute name=\"" + name + "\" value=\"" + xml(attributes.get(name)) + "\"/>\n");
		}
		for (EVAnnotation component : components) {
			// Components and relata are written by id, so setId should have been called on them
			// first; otherwise "null" is written.
			sb.append("   <component id=\"" + component.id + "\"/>\n");
		}
		for (String relation : relations) {
			for (Object o : relata.get(relation)) {
				sb.append("   <relation name=\"" + relation + "\" id=\"" + ((EVAnnotation) o).id + "\"/>\n");
			}
		}
		sb.append("</annotation>\n");
		return sb.toString();
	}

	/**
	 * Hook for subclasses; writes nothing here.
	 */
	void toXMLContent(StringBuffer sb) {
	}

	static String xml(Object o) {
		// A null value becomes "null". The ampersand is replaced first so that the entities added
		// after it are not escaped twice.
		String s = String.valueOf(o);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
