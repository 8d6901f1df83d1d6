// Stand-in for the Jess rule engine's jess.Rete (Jess is not on any public registry).
// Written from the evveRo callers (Analysis, Information.addJessFact), it is a small forward
// chainer, not Jess: batch reads (import ...), (deftemplate ...) and (defrule ...) forms; a rule's
// left side is a list of patterns (Template (SLOT ?var)) and (test <call>) elements, its right side
// a list of (new Class args...) and (call object method args...) actions. run fires each rule once
// for every new combination of facts that matches its patterns and passes its tests, until nothing
// new fires; a test is evaluated once for the facts it was first seen with, as in Jess.
package jess;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class Rete {

	Hashtable<String, Vector<String>> templates = new Hashtable<String, Vector<String>>();
	Vector<String> imports = new Vector<String>();
	Vector<Vector<Vector>> rules = new Vector<Vector<Vector>>();
	Vector<String> ruleNames = new Vector<String>();
	Vector<Fact> facts = new Vector<Fact>();
	int nextFactId = 0;
	// keys are (rule name, element index, fact ids...): activations fired and tests evaluated
	HashSet<Vector> fired = new HashSet<Vector>();
	Hashtable<Vector, Boolean> tested = new Hashtable<Vector, Boolean>();

	/** A string literal of the rule file, kept apart from symbols. */
	static class Literal {
		Object value = null;

		Literal(Object value) {
			this.value = value;
		}
	}

	public Rete() {
		imports.add("java.lang.");
	}

	/**
	 * Only import, deftemplate and defrule forms are accepted here, and any other form throws
	 * "Unsupported form"; Jess's batch evaluates any construct or function call in the file.
	 */
	public void batch(String filename) throws JessException {
		Vector forms = null;
		try {
			Reader in = new FileReader(filename);
			forms = read(in);
			in.close();
		} catch (IOException e) {
			throw new JessException("batch", "Unable to read", filename);
		}
		for (Object o : forms) {
			Vector form = (Vector) o;
			String head = (String) form.firstElement();
			if ("import".equals(head)) {
				String name = (String) form.elementAt(1);
				imports.add(name.endsWith(".*") ? name.substring(0, name.length() - 1) : name);
			} else if ("deftemplate".equals(head)) {
				Vector<String> slots = new Vector<String>();
				for (int i = 2; i < form.size(); i++) {
					if (form.elementAt(i) instanceof Vector) {
						slots.add((String) ((Vector) form.elementAt(i)).elementAt(1));
					}
				}
				templates.put((String) form.elementAt(1), slots);
			} else if ("defrule".equals(head)) {
				Vector<Vector> lhs = new Vector<Vector>();
				Vector<Vector> rhs = new Vector<Vector>();
				Vector<Vector> side = lhs;
				for (int i = 2; i < form.size(); i++) {
					Object element = form.elementAt(i);
					if ("=>".equals(element)) {
						side = rhs;
					} else if (element instanceof Vector) {
						side.add((Vector) element);
					}
				}
				Vector<Vector> rule = new Vector<Vector>();
				rule.add(lhs);
				rule.add(rhs);
				rules.add(rule);
				ruleNames.add((String) form.elementAt(1));
			} else {
				throw new JessException("batch", "Unsupported form", head);
			}
		}
	}

	public WorkingMemoryMarker mark() {
		return new WorkingMemoryMarker(nextFactId);
	}

	/**
	 * Drops the facts asserted since the mark, with what was remembered about them.
	 */
	public void resetToMark(WorkingMemoryMarker marker) throws JessException {
		for (Iterator<Fact> it = facts.iterator(); it.hasNext();) {
			if (it.next().id >= marker.factId) {
				it.remove();
			}
		}
		for (Iterator<Vector> it = fired.iterator(); it.hasNext();) {
			if (usesFactFrom(it.next(), marker.factId)) {
				it.remove();
			}
		}
		for (Iterator<Vector> it = tested.keySet().iterator(); it.hasNext();) {
			if (usesFactFrom(it.next(), marker.factId)) {
				it.remove();
			}
		}
	}

	static boolean usesFactFrom(Vector key, int factId) {
		for (int i = 2; i < key.size(); i++) {
			if ((Integer) key.elementAt(i) >= factId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A fact equal to one already in working memory is not added again; the existing one is
	 * returned.
	 */
	public Fact assertFact(Fact fact) throws JessException {
		for (Fact old : facts) {
			if (old.sameAs(fact)) {
				return old;
			}
		}
		fact.id = nextFactId++;
		facts.add(fact);
		return fact;
	}

	/**
	 * Every activation found in one matching pass is fired, in rule-file order, before the facts
	 * are matched again; Jess instead fires one activation at a time from its agenda under its
	 * conflict-resolution strategy and updates the agenda after each firing.
	 */
	public int run() throws JessException {
		int count = 0;
		while (true) {
			Vector<Object[]> activations = new Vector<Object[]>();
			Vector<Fact> current = new Vector<Fact>(facts);
			for (int r = 0; r < rules.size(); r++) {
				Vector key = new Vector();
				key.add(ruleNames.elementAt(r));
				key.add(-1);
				match(r, 0, new HashMap<String, Object>(), key, current, activations);
			}
			if (activations.isEmpty()) {
				return count;
			}
			for (Object[] activation : activations) {
				Vector<Vector> rhs = (Vector<Vector>) rules.elementAt((Integer) activation[0]).elementAt(1);
				for (Vector action : rhs) {
					eval(action, (HashMap<String, Object>) activation[1]);
				}
				count++;
			}
		}
	}

	/**
	 * Walks the left side of rule r from element ce on, binding pattern variables to the slot
	 * objects of matching facts; key holds the ids of the facts bound so far.
	 */
	void match(int r, int ce, HashMap<String, Object> binds, Vector key, Vector<Fact> current,
			Vector<Object[]> activations) throws JessException {
		Vector<Vector> lhs = (Vector<Vector>) rules.elementAt(r).elementAt(0);
		if (ce == lhs.size()) {
			if (fired.add(key)) {
				activations.add(new Object[] { r, binds });
			}
			return;
		}
		// Only test elements and plain slot patterns are understood, so a not, or or exists
		// element is taken as a pattern on a template of that name; Jess gives those conditional
		// elements their own meaning.
		Vector element = lhs.elementAt(ce);
		if ("test".equals(element.firstElement())) {
			Vector testKey = new Vector(key);
			testKey.set(1, ce);
			Boolean passed = tested.get(testKey);
			if (passed == null) {
				passed = !Boolean.FALSE.equals(eval(element.elementAt(1), binds));
				tested.put(testKey, passed);
			}
			if (passed) {
				match(r, ce + 1, binds, key, current, activations);
			}
			return;
		}
		for (Fact fact : current) {
			if (!fact.name.equals(element.firstElement())) {
				continue;
			}
			HashMap<String, Object> newBinds = new HashMap<String, Object>(binds);
			boolean matches = true;
			for (int i = 1; matches && i < element.size(); i++) {
				Vector slot = (Vector) element.elementAt(i);
				Object pattern = slot.elementAt(1);
				Object value = fact.getSlotObject((String) slot.firstElement());
				if (isVariable(pattern) && !newBinds.containsKey(pattern)) {
					newBinds.put((String) pattern, value);
				} else {
					Object expected = eval(pattern, newBinds);
					matches = (expected == null) ? value == null : expected.equals(value);
				}
			}
			if (matches) {
				Vector newKey = new Vector(key);
				newKey.add(fact.id);
				match(r, ce + 1, newBinds, newKey, current, activations);
			}
		}
	}

	static boolean isVariable(Object o) {
		return (o instanceof String) && ((String) o).startsWith("?");
	}

	/**
	 * Only the call and new functions and the TRUE, FALSE and nil symbols are evaluated, and any
	 * other function throws "Unsupported function"; Jess has many more built-in functions, such as
	 * bind, printout and arithmetic.
	 */
	Object eval(Object expression, HashMap<String, Object> binds) throws JessException {
		if (expression instanceof Literal) {
			return ((Literal) expression).value;
		}
		if (isVariable(expression)) {
			return binds.get(expression);
		}
		if ("TRUE".equals(expression)) {
			return Boolean.TRUE;
		}
		if ("FALSE".equals(expression)) {
			return Boolean.FALSE;
		}
		if ("nil".equals(expression)) {
			return null;
		}
		if (!(expression instanceof Vector)) {
			return expression;
		}
		Vector v = (Vector) expression;
		String function = (String) v.firstElement();
		if ("call".equals(function)) {
			Object target = eval(v.elementAt(1), binds);
			String methodName = (String) v.elementAt(2);
			Object[] args = evalArgs(v, 3, binds);
			Method best = null;
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(methodName) && applicable(m.getParameterTypes(), args)
						&& (best == null || moreSpecific(m.getParameterTypes(), best.getParameterTypes()))) {
					best = m;
				}
			}
			if (best == null) {
				throw new JessException("call", "No method " + methodName + " for", target.getClass().getName());
			}
			try {
				return best.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw failure("call", methodName, e.getCause());
			} catch (IllegalAccessException e) {
				throw failure("call", methodName, e);
			}
		}
		if ("new".equals(function)) {
			Class c = findClass((String) v.elementAt(1));
			Object[] args = evalArgs(v, 2, binds);
			Constructor best = null;
			for (Constructor k : c.getConstructors()) {
				if (applicable(k.getParameterTypes(), args)
						&& (best == null || moreSpecific(k.getParameterTypes(), best.getParameterTypes()))) {
					best = k;
				}
			}
			if (best == null) {
				throw new JessException("new", "No constructor for", c.getName());
			}
			try {
				return best.newInstance(args);
			} catch (InvocationTargetException e) {
				throw failure("new", c.getName(), e.getCause());
			} catch (Exception e) {
				throw failure("new", c.getName(), e);
			}
		}
		throw new JessException("eval", "Unsupported function", function);
	}

	static JessException failure(String routine, String name, Throwable cause) {
		JessException e = new JessException(routine, "Java exception in", name);
		e.initCause(cause);
		return e;
	}

	Object[] evalArgs(Vector v, int from, HashMap<String, Object> binds) throws JessException {
		Object[] args = new Object[v.size() - from];
		for (int i = from; i < v.size(); i++) {
			args[i - from] = eval(v.elementAt(i), binds);
		}
		return args;
	}

	Class findClass(String name) throws JessException {
		for (String prefix : imports) {
			String full = prefix.endsWith(".") ? prefix + name : prefix;
			if (full.equals(name) || full.endsWith("." + name)) {
				try {
					return Class.forName(full);
				} catch (ClassNotFoundException e) {
					// try the next import
				}
			}
		}
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new JessException("new", "Class not found:", name);
		}
	}

	static boolean applicable(Class[] params, Object[] args) {
		if (params.length != args.length) {
			return false;
		}
		for (int i = 0; i < params.length; i++) {
			if (args[i] == null) {
				if (params[i].isPrimitive()) {
					return false;
				}
			} else if (!box(params[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	static boolean moreSpecific(Class[] params, Class[] other) {
		for (int i = 0; i < params.length; i++) {
			if (!box(other[i]).isAssignableFrom(box(params[i]))) {
				return false;
			}
		}
		return true;
	}

	static Class box(Class c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == float.class) {
			return Float.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		return c;
	}

	/**
	 * Reads the forms of a rule file: lists become Vectors, symbols Strings, and string and
	 * number literals Literals; a ';' starts a comment to the end of the line.
	 */
	static Vector read(Reader in) throws IOException, JessException {
		Vector<Vector> stack = new Vector<Vector>();
		Vector forms = new Vector();
		stack.add(forms);
		int c = in.read();
		while (c != -1) {
			if (c == ';') {
				while (c != -1 && c != '\n') {
					c = in.read();
				}
			} else if (c == '(') {
				Vector list = new Vector();
				stack.lastElement().add(list);
				stack.add(list);
				c = in.read();
			} else if (c == ')') {
				if (stack.size() == 1) {
					throw new JessException("batch", "Unbalanced", ")");
				}
				stack.remove(stack.size() - 1);
				c = in.read();
			} else if (c == '"') {
				StringBuffer sb = new StringBuffer();
				c = in.read();
				while (c != -1 && c != '"') {
					if (c == '\\') {
						c = in.read();
					}
					sb.append((char) c);
					c = in.read();
				}
				stack.lastElement().add(new Literal(sb.toString()));
				c = in.read();
			} else if (Character.isWhitespace(c)) {
				c = in.read();
			} else {
				StringBuffer sb = new StringBuffer();
				while (c != -1 && c != '(' && c != ')' && c != ';' && c != '"' && !Character.isWhitespace(c)) {
					sb.append((char) c);
					c = in.read();
				}
				String token = sb.toString();
				Object atom = token;
				try {
					atom = new Literal(Integer.valueOf(token));
				} catch (NumberFormatException e) {
					try {
						atom = new Literal(Double.valueOf(token));
					} catch (NumberFormatException e2) {
						// a symbol
					}
				}
				stack.lastElement().add(atom);
			}
		}
		if (stack.size() != 1) {
			throw new JessException("batch", "Unbalanced", "(");
		}
		return forms;
	}
}
