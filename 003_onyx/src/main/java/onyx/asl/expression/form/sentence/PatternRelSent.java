package onyx.asl.expression.form.sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypeRelSent;
import onyx.function.classifier.ClassifierTree;
import onyx.parser.parse.sentence.Phrase;

/**
 * A semantic pattern of a grammar rule, e.g. (condition_at_location ?cond ?loc): a relation
 * between the rule's components, named by their variables. An argument that is not a variable
 * names a type.
 */
public class PatternRelSent extends RelSent {

	/** From the grammar entry (relation subject modifier). */
	public PatternRelSent(Vector pv) {
		// The entry needs at least three elements, in the order relation, subject, modifier.
		this(pv.elementAt(0).toString(), pv.elementAt(1).toString(), pv.elementAt(2).toString());
	}

	public PatternRelSent(String relname, String subject, String modifier) {
		super(relname, createTerm(subject), createTerm(modifier));
	}

	static Term createTerm(String name) {
		if (Variable.isVariable(name)) {
			return new Variable(name);
		}
		return TypeConstant.findByName(name);
	}

	/**
	 * Joins the interpretations of the phrases bound to the pattern's variables into trees: each
	 * pattern sentence links the tree of its subject's phrase to the tree of its modifier's phrase.
	 * Returns null when a pattern variable names no interpreted phrase.
	 */
	public static Vector instantiateTrees(Vector pvars, Vector sentences) {
		Vector treevars = null;
		if (pvars != null) {
			Enumeration e = pvars.elements();
			while (e.hasMoreElements()) {
				Variable var = (Variable) e.nextElement();
				// Only phrases with an interpretation take part; the first classifier tree stands
				// for each one.
				if ((var.value instanceof Phrase) && ((Phrase) var.value).hasInterpretation()) {
					ClassifierTree tree = (ClassifierTree) ((Phrase) var.value).interpretation.firstClassifierTree();
					Variable treevar = new Variable(var.name, tree);
					// The tree's type is copied onto the variable so that the type relation can be
					// looked up below.
					treevar.type = tree.getType();
					// Created lazily; stays null when no variable holds an interpreted phrase.
					if (treevars == null) {
						treevars = new Vector(0);
					}
					treevars.add(treevar);
				}
			}
		}
		// sentences must not be null, whereas pvars may be.
		Enumeration e = sentences.elements();
		while (e.hasMoreElements()) {
			RelSent rs = (RelSent) e.nextElement();
			Variable svar = Variable.find(treevars, rs.getSubject());
			Variable mvar = Variable.find(treevars, rs.getModifier());
			if ((svar == null) || (mvar == null)) {
				// One unbound subject or modifier rejects the whole pattern; type relations
				// already set on earlier sentences stay set.
				return null;
			}
			// Each sentence is tied to the type relation between its arguments' types before the
			// trees are built.
			rs.setTypeRelSent(TypeRelSent.getSentence(rs.getRelation(), svar.getType(), mvar.getType()));
		}
		return ClassifierTree.staticGenericClassifierTree.createTreesFromPattern(sentences, treevars);
	}
}
