package onyx.asl.ontology;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Domain;
import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.utilities.VUtils;

/**
 * A named set of types and of the type relation sentences between them. Its Lisp form, as read by
 * createFromLisp and written by toLispString, is a quoted list of the name, one
 * (defltype name domain [(parent ...)]) per type and one (relation subjecttype modifiertype) per
 * top level type relation:
 * '(onyx (defltype condition nodomain) (defltype dentcond dental (condition))
 *   (condition_at_location condition location))
 */
public class Ontology extends Expression {

	public Hashtable subjectModifierHash = new Hashtable();
	public Hashtable relationSubjectModifierHash = new Hashtable();
	public Hashtable<TypeRelSent, Vector> expansionHash = new Hashtable<TypeRelSent, Vector>();
	public Vector<TypeRelSent> allTypeRelSents = new Vector<TypeRelSent>(0);

	public Ontology(String name) {
		super();
		this.name = name;
	}

	/**
	 * Reads an ontology form into the ontology of that name, which the knowledge base creates and
	 * registers when it does not have it yet.
	 */
	public static Ontology createFromLisp(String str) throws JLispException {
		Sexp sexp = (Sexp) JLisp.getJLisp().evalString(str);
		String oname = sexp.getFirst().toString();
		Ontology ontology = KnowledgeBase.findOrCreateOntology(oname);
		ontology.readLisp(sexp);
		return ontology;
	}

	/**
	 * Types and relations are found by name or created in this ontology, so a parent may be named
	 * before its own defltype. The relations are then expanded to every pair of subtypes, with
	 * this ontology current so that the expansion finds the sentences already in it.
	 */
	protected void readLisp(Sexp sexp) {
		Vector<TypeConstant> types = null;
		Vector<TypeRelSent> sentences = null;
		Enumeration e = sexp.elements();
		e.nextElement();
		while (e.hasMoreElements()) {
			Sexp form = (Sexp) e.nextElement();
			String head = form.getFirst().toString();
			TypeConstant tc = TypeConstant.create(form.getSecond().toString(), this);
			if ("defltype".equals(head) || "defjtype".equals(head)) {
				tc.domain = Domain.findByName(form.getThird().toString());
				if (form.getLength() > 3) {
					Enumeration pe = ((Sexp) form.getFourth()).elements();
					while (pe.hasMoreElements()) {
						tc.addParentType(TypeConstant.create(pe.nextElement().toString(), this));
					}
				}
				types = VUtils.addIfNot(types, tc);
			} else {
				TypeConstant mtype = TypeConstant.create(form.getThird().toString(), this);
				sentences = VUtils.add(sentences, new TypeRelSent(head, tc, mtype));
			}
		}
		if (sentences != null) {
			KnowledgeBase.setCurrentOntology(this);
			TypeRelSent.expandRelationsPerSubtype(sentences);
			KnowledgeBase.resetCurrentOntology();
		}
		if (types != null) {
			for (TypeConstant type : types) {
				type.setupUnifiability();
			}
		}
	}

	/**
	 * The paths between the two types whose sentences all belong to this ontology.
	 */
	public Vector<TypePath> getTypePaths(TypeConstant t1, TypeConstant t2) {
		Vector<TypePath> paths = null;
		Vector<TypePath> all = TypePath.getTypePaths(t1, t2);
		if (all != null) {
			for (TypePath path : all) {
				boolean inOntology = true;
				for (TypeRelSent trs : path.sentences) {
					if (trs.ontology != this) {
						inOntology = false;
					}
				}
				if (inOntology) {
					paths = VUtils.add(paths, path);
				}
			}
		}
		return paths;
	}

	public String toLispString() {
		StringBuffer sb = new StringBuffer();
		sb.append("'(" + name + "\n");
		for (TypeConstant tc : TypeConstant.allTypeConstants) {
			if (tc.ontology == this) {
				sb.append(" (defltype " + tc.name + " ");
				sb.append(tc.domain != null ? tc.domain.getName() : Domain.noDomain.getName());
				if (tc.parents != null) {
					sb.append(" (");
					for (int i = 0; i < tc.parents.size(); i++) {
						if (i > 0) {
							sb.append(" ");
						}
						sb.append(tc.parents.elementAt(i).name);
					}
					sb.append(")");
				}
				sb.append(")\n");
			}
		}
		for (TypeRelSent trs : allTypeRelSents) {
			if (trs.isTopLevel()) {
				sb.append(" (" + trs.getRelation().getName() + " " + trs.getSubject().getName() + " "
						+ trs.getModifier().getName() + ")\n");
			}
		}
		sb.append(")\n");
		return sb.toString();
	}
}
