package onyx.asl.expression;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.jlisp.Sexp;

/**
 * Base of every ASL expression and of the rule and annotation objects, which are described by
 * lists of (name value) properties. A property missing on an object falls back to the class-wide
 * defaults.
 */
public class Information {

	public Sexp sexp = null;
	public String propertyType = null;
	/** Created with the first property, so most expressions never carry a table. */
	public Hashtable properties = null;

	/**
	 * Shared by all instances, so setDefaults changes the fallbacks of every object at once.
	 */
	static Hashtable defaults = new Hashtable();
	/**
	 * Null until setRelevantFeatures is called; while it is null, setRelevantProperties copies
	 * nothing.
	 */
	static String[] relevantFeatures = null;

	public Information() {
	}

	/**
	 * The pattern is a list of (name value) entries; an entry with several values keeps them as a
	 * Vector, e.g. (lowrange 35 36) gives [35, 36].
	 */
	public Information(Vector pattern) {
		setPropertiesFromPattern(pattern);
	}

	public void setPropertiesFromPattern(Vector pattern) {
		if (pattern != null) {
			Enumeration e = pattern.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				// Elements that are not lists are skipped.
				if (o instanceof Vector) {
					setProperty((Vector) o);
				}
			}
		}
	}

	/** Sets the property named by the first element of the entry. */
	public void setProperty(Vector entry) {
		// An entry holding only a name has no value and is ignored, so it never removes a
		// property.
		if (entry != null && entry.size() > 1) {
			setProperty(entry.firstElement().toString(), entryValue(entry));
		}
	}

	/** A null value removes the property. */
	public void setProperty(String name, Object value) {
		if (value == null) {
			if (properties != null) {
				// Removing when no table exists does not create one.
				properties.remove(name);
			}
		} else {
			getProperties().put(name, value);
		}
	}

	static Object entryValue(Vector entry) {
		// (name value) gives the value itself; (name v1 v2 ...) gives a new Vector of the values.
		if (entry.size() == 2) {
			return entry.elementAt(1);
		}
		return new Vector(entry.subList(1, entry.size()));
	}

	public Object getProperty(String name) {
		Object value = (properties != null) ? properties.get(name) : null;
		// A missing value falls back to the defaults, so removing a property brings the default
		// back.
		if (value == null) {
			value = defaults.get(name);
		}
		return value;
	}

	public String getStringProperty(String name) {
		Object value = getProperty(name);
		return (value != null) ? value.toString() : null;
	}

	/** -1 when the property is missing or not a number. */
	public int getIntProperty(String name) {
		Object value = getProperty(name);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				// Parsed as a float so "36.6" gives 36; the fraction is dropped, not rounded. A
				// stored -1 cannot be told apart from a missing value.
				return (int) Float.parseFloat(value.toString());
			} catch (NumberFormatException e) {
			}
		}
		return -1;
	}

	/** True for a Boolean true or the strings "true", "t" and "yes" in any case. */
	public boolean getBooleanProperty(String name) {
		Object value = getProperty(name);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value != null) {
			String str = value.toString();
			return "true".equalsIgnoreCase(str) || "t".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str);
		}
		return false;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public Hashtable getProperties() {
		if (properties == null) {
			properties = new Hashtable();
		}
		return properties;
	}

	/** Copies the relevant features found in the given properties. */
	public void setRelevantProperties(Hashtable props) {
		String[] features = getRelevantFeatures();
		if (props != null && features != null) {
			for (int i = 0; i < features.length; i++) {
				// Only non-null values are copied, so a missing feature never removes an existing
				// property.
				Object value = props.get(features[i]);
				if (value != null) {
					setProperty(features[i], value);
				}
			}
		}
	}

	/** Same as above for a list of (name value) entries. */
	public void setRelevantProperties(Vector entries) {
		String[] features = getRelevantFeatures();
		if (entries != null && features != null) {
			Enumeration e = entries.elements();
			while (e.hasMoreElements()) {
				// Every element must be a Vector; any other element throws ClassCastException.
				Vector entry = (Vector) e.nextElement();
				if (entry.size() > 1) {
					String name = entry.firstElement().toString();
					for (int i = 0; i < features.length; i++) {
						if (features[i].equals(name)) {
							setProperty(name, entryValue(entry));
						}
					}
				}
			}
		}
	}

	public String[] getRelevantFeatures() {
		// setRelevantProperties calls this method rather than reading the field, so an override in
		// a subclass changes what gets copied.
		return relevantFeatures;
	}

	/** Present means a directionality of "affirmed" or "present". */
	public boolean isPresentProperty() {
		String d = getStringProperty("directionality");
		// For a null directionality equalsIgnoreCase gives false, so a missing directionality is
		// neither present nor absent.
		return "affirmed".equalsIgnoreCase(d) || "present".equalsIgnoreCase(d);
	}

	/** Absent means a directionality of "absent" or "negated". */
	public boolean isAbsentProperty() {
		String d = getStringProperty("directionality");
		return "absent".equalsIgnoreCase(d) || "negated".equalsIgnoreCase(d);
	}

	/** Replaces the class-wide defaults with the given (name value) entries. */
	public static void setDefaults(Vector entries) {
		// A new table, not a cleared one: the earlier defaults are dropped even when entries is
		// null.
		defaults = new Hashtable();
		if (entries != null) {
			Enumeration e = entries.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o instanceof Vector && ((Vector) o).size() > 1) {
					Vector entry = (Vector) o;
					defaults.put(entry.firstElement().toString(), entryValue(entry));
				}
			}
		}
	}

	/** The features copied by setRelevantProperties, given as a list of names. */
	public static void setRelevantFeatures(Vector features) {
		// A null list leaves no features relevant.
		relevantFeatures = null;
		if (features != null) {
			relevantFeatures = new String[features.size()];
			for (int i = 0; i < features.size(); i++) {
				relevantFeatures[i] = features.elementAt(i).toString();
			}
		}
	}
}
