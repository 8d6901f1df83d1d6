package onyx.asl.ontology;

import java.util.Comparator;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.term.Constant;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.JFuncConstant;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.UnderspecObjConstant;
import onyx.asl.ontology.umls.UMLSOntology;
import onyx.asl.ontology.umls.UMLSTypeConstant;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.utilities.VUtils;

/**
 * A semantic type. Types form a hierarchy through their parents; subtypes holds every type below
 * this one, at any depth. A named type is registered under TypeConstant.class in the Signature
 * table, whatever its subclass, and gets the next in-memory id.
 */
public class TypeConstant extends Constant {

	public Domain domain = null;
	public Vector<TypeConstant> parents = null;
	public Vector<TypeConstant> subtypes = null;
	// The classifier (e.g. the BNLite network) that instantiates this type.
	public JFuncConstant jFuncConstant = null;
	Vector<TypeConstant> unifiableTypes = null;
	Vector<TypeRelSent> relations = null;
	Ontology ontology = null;

	public static Vector<TypeConstant> allTypeConstants = new Vector<TypeConstant>(0);

	// Types of these names, or below them, answer true to the matching is... test.
	static String[] conditionNames = {"condition", "dentcond", "restcond", "pulmfinding"};
	static String[] locationNames = {"location", "toothloc", "pulmloc"};
	static String[] restorationNames = {"restoration", "restcond"};
	static String[] stateNames = {"state"};
	static String[] partNames = {"part"};
	static String[] surfaceNames = {"surface"};
	static String[] reportNames = {"report"};
	static String[] discourseActNames = {"discourseact", "discourse_act", "reference", "elaboration", "correction"};
	static String[] changeOfStateNames = {"changeofstate", "change_of_state"};

	public TypeConstant() {
		super();
	}

	/**
	 * The name is kept as given. The type belongs to the current ontology, if there is one.
	 */
	public TypeConstant(Object name) {
		super();
		this.name = name.toString();
		this.ontology = KnowledgeBase.getCurrentOntology();
		this.id = allTypeConstants.size();
		allTypeConstants.add(this);
		getSignature();
	}

	public void createSignature() {
		signature = new Signature(TypeConstant.class, name);
	}

	/**
	 * Returns the type of that name, creating it when there is none.
	 */
	public static Expression create(Object name) {
		return create_2(name);
	}

	/**
	 * Same as create, typed as TypeConstant.
	 */
	public static TypeConstant create_2(Object name) {
		TypeConstant tc = findByName(name.toString());
		if (tc == null) {
			tc = new TypeConstant(name);
		}
		return tc;
	}

	/**
	 * Returns the type of that name, or a new one in the given ontology; a type new to the UMLS
	 * ontology is a UMLSTypeConstant.
	 */
	public static TypeConstant create(String name, Ontology ontology) {
		TypeConstant tc = findByName(name);
		if (tc == null) {
			if (ontology instanceof UMLSOntology) {
				tc = new UMLSTypeConstant(name);
			} else {
				tc = new TypeConstant(name);
			}
			tc.ontology = ontology;
		}
		return tc;
	}

	public static TypeConstant findByName(String name) {
		return (TypeConstant) Signature.get(TypeConstant.class, name);
	}

	public static TypeConstant findByID(int id) {
		return (TypeConstant) Expression.findByID(allTypeConstants, id);
	}

	/**
	 * Types are kept across reloads; this only recomputes the unifiable types of every type from
	 * the hierarchy as it now stands.
	 */
	public static void initialize() {
		for (TypeConstant tc : allTypeConstants) {
			tc.unifiableTypes = null;
		}
		for (TypeConstant tc : allTypeConstants) {
			tc.setupUnifiability();
		}
	}

	public static Vector<TypeConstant> getTypes(Vector<Term> terms) {
		Vector<TypeConstant> types = new Vector<TypeConstant>(0);
		for (Term term : terms) {
			types.add(term.getType());
		}
		return types;
	}

	/**
	 * True when the two types share a top type, i.e. an ancestor (or themselves) with no parents.
	 */
	public static boolean sameAbtractType(TypeConstant tc1, TypeConstant tc2) {
		if ((tc1 == null) || (tc2 == null)) {
			return false;
		}
		Vector<TypeConstant> tops2 = tc2.getTopTypes();
		for (TypeConstant top : tc1.getTopTypes()) {
			if (tops2.contains(top)) {
				return true;
			}
		}
		return false;
	}

	public TypeConstant getType() {
		return this;
	}

	public Domain getDomain() {
		return domain;
	}

	public Ontology getOntology() {
		return ontology;
	}

	public JFuncConstant getFunction() {
		return jFuncConstant;
	}

	/**
	 * A new relation can open new paths, so the paths found so far are forgotten.
	 */
	public void addRelation(TypeRelSent trs) {
		relations = VUtils.addIfNot(relations, trs);
		TypePath.initialize();
	}

	/**
	 * Links the parent, and makes this type and its subtypes subtypes of the parent and of every
	 * type above it.
	 */
	public void addParentType(TypeConstant parent) {
		parents = VUtils.addIfNot(parents, parent);
		Vector<TypeConstant> below = VUtils.listify(this);
		below = VUtils.appendIfNot(below, subtypes);
		Vector<TypeConstant> above = VUtils.listify(parent);
		above = VUtils.appendIfNot(above, parent.getAncestors());
		for (TypeConstant ancestor : above) {
			ancestor.subtypes = VUtils.appendIfNot(ancestor.subtypes, below);
		}
	}

	/**
	 * The types this one unifies with: itself, its ancestors and its subtypes. Ancestors already
	 * set up learn of this type too.
	 */
	public void setupUnifiability() {
		Vector<TypeConstant> ancestors = getAncestors();
		unifiableTypes = VUtils.listify(this);
		unifiableTypes = VUtils.appendIfNot(unifiableTypes, ancestors);
		unifiableTypes = VUtils.appendIfNot(unifiableTypes, subtypes);
		if (ancestors != null) {
			for (TypeConstant ancestor : ancestors) {
				if (ancestor.unifiableTypes != null) {
					ancestor.unifiableTypes = VUtils.addIfNot(ancestor.unifiableTypes, this);
				}
			}
		}
	}

	public Vector<TypeConstant> getUnifiableTypes() {
		if (unifiableTypes == null) {
			setupUnifiability();
		}
		return unifiableTypes;
	}

	/**
	 * Types unify when one is the other, or is above or below it.
	 */
	public boolean canUnify(Expression e) {
		if (e instanceof Term) {
			return getUnifiableTypes().contains(((Term) e).getType());
		}
		return false;
	}

	public boolean sameType(TypeConstant tc) {
		return this == tc;
	}

	/**
	 * True when the term's type is strictly above this type.
	 */
	public boolean isSubsumedBy(Term term) {
		TypeConstant tc = term.getType();
		if ((tc == null) || (tc == this)) {
			return false;
		}
		Vector<TypeConstant> ancestors = getAncestors();
		return (ancestors != null) && ancestors.contains(tc);
	}

	public boolean isEqualOrSubsumedBy(Term term) {
		return (term.getType() == this) || isSubsumedBy(term);
	}

	/**
	 * A type with subtypes is abstract; its instances come from its subtypes.
	 */
	public boolean isAbstract() {
		return subtypes != null;
	}

	public boolean isCondition() {
		return isNamedOrBelow(conditionNames);
	}

	public boolean isLocation() {
		return isNamedOrBelow(locationNames);
	}

	public boolean isRestoration() {
		return isNamedOrBelow(restorationNames);
	}

	public boolean isState() {
		return isNamedOrBelow(stateNames);
	}

	public boolean isPart() {
		return isNamedOrBelow(partNames);
	}

	public boolean isSurface() {
		return isNamedOrBelow(surfaceNames);
	}

	public boolean isReport() {
		return isNamedOrBelow(reportNames);
	}

	public boolean isDiscourseAct() {
		return isNamedOrBelow(discourseActNames);
	}

	public boolean isChangeOfState() {
		return isNamedOrBelow(changeOfStateNames);
	}

	/**
	 * A type is relevant when it has a classifier to instantiate it.
	 */
	public boolean isRelevant() {
		return getFunction() != null;
	}

	/**
	 * Builds an instance of this type from the input states. At the top of a tree the modifiers'
	 * summaries also fill this type's stub nodes. With no states the instance is underspecified.
	 */
	public ObjConstant instantiate(Vector input, Vector modifiers, boolean attop) {
		Vector states = input;
		if (attop && (modifiers != null)) {
			Vector stubinputs = BNLite.findStubTargetInputs(this, modifiers);
			if (stubinputs != null) {
				states = VUtils.appendNew(input, stubinputs);
			}
		}
		if (states == null) {
			return (ObjConstant) UnderspecObjConstant.create(this);
		}
		return (ObjConstant) BNTemplate.create(states);
	}

	public String toReadableString() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Every type above this one, nearest first; null for a top type.
	 */
	Vector<TypeConstant> getAncestors() {
		Vector<TypeConstant> ancestors = null;
		if (parents != null) {
			for (TypeConstant parent : parents) {
				ancestors = VUtils.addIfNot(ancestors, parent);
			}
			for (TypeConstant parent : parents) {
				ancestors = VUtils.appendIfNot(ancestors, parent.getAncestors());
			}
		}
		return ancestors;
	}

	Vector<TypeConstant> getTopTypes() {
		Vector<TypeConstant> tops = new Vector<TypeConstant>(0);
		if (parents == null) {
			tops.add(this);
		} else {
			for (TypeConstant parent : parents) {
				for (TypeConstant top : parent.getTopTypes()) {
					if (!tops.contains(top)) {
						tops.add(top);
					}
				}
			}
		}
		return tops;
	}

	boolean isNamedOrBelow(String[] names) {
		Vector<TypeConstant> types = VUtils.listify(this);
		types = VUtils.appendIfNot(types, getAncestors());
		for (TypeConstant tc : types) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(tc.name)) {
					return true;
				}
			}
		}
		return false;
	}

	public static class TypeSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			TypeConstant t1 = ((Term) o1).getType();
			TypeConstant t2 = ((Term) o2).getType();
			return t1.name.compareTo(t2.name);
		}
	}
}
