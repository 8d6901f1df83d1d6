/*
 * Represents one typed relation between graph nodes as an edge, reusing an existing edge found
 * through Signature when one matches the relation, subject and modifier. An edge with both ends
 * also builds an equivalent RelSent over the nodes' underlying terms, which supplies its goodness.
 * Edges unify on relation and modifier only, and can be re-targeted to a new subject in bulk.
 * validate applies rules tied to restoration, part, surface, condition and location types and
 * marks the edge invalid when one is broken.
 */
package onyx.asl.expression.form.sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.term.GraphNode;
import onyx.asl.expression.term.RelConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeRelSent;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.VUtils;

public class  GraphEdge extends RelSent {
   
    // individual TypeRelSents are represented as separate GraphEdge objects (subject and modifier should be GraphNode objects)
    //
    public GraphEdge(TypeRelSent typeRelSent, Term subject, Term modifier) {
	// Both ends are expected to be GraphNode objects when present.
	initialize(typeRelSent, subject, modifier);
    }
    public GraphEdge(TypeRelSent typeRelSent, Term modifier) {
	initialize(typeRelSent, null, modifier);
    }
    void initialize(TypeRelSent typeRelSent, Term subject, Term modifier) {
	this.typeRelSent = typeRelSent; 
	this.relation = typeRelSent.relation;
 	this.subject = subject;
	this.modifier = modifier;
	this.arity = 1;
	// With a missing subject or modifier, equivRelSent stays null and wrapup is skipped.
	if (subject != null && modifier != null) {
	    terms = VUtils.listify(subject);
	    terms = VUtils.listify(modifier);
	    // Both ends are cast to GraphNode here, so other Term types throw ClassCastException.
	    equivRelSent = (RelSent)RelSent.create(typeRelSent, ((GraphNode)subject).term, ((GraphNode)modifier).term);
	    wrapup();
	}
    }
public static Expression create(TypeRelSent typeRelSent, Term subject, Term modifier) {
    Vector key = getFullKey(typeRelSent.relation, subject, modifier);
    // A new edge is built only when no edge is found under this class and key.
    GraphEdge edge = (GraphEdge)Signature.get(GraphEdge.class, key);
    if (edge == null) {
 	edge = new GraphEdge(typeRelSent, subject, modifier);
    }
    return edge;
}
public static Vector packageTerms(RelConstant relation, Term subject, Term modifier) {
    Vector v = new Vector(0);
    v.add(relation);
    v.add(subject);
    v.add(modifier);
    return v;
}
public boolean canUnify(Expression e) {
    RelSent sent = (RelSent)e;
    // The subject plays no part: an edge with any subject can unify with a sentence that has the
    // same relation and a type-compatible modifier.
    if (relation.equals(sent.relation) && Term.typesAreUnifiable(modifier, sent.modifier)) {
	return true;
    }
    return false;
}
public Expression unify(Expression e) {
    Term modifier = null;
    RelSent rs = (RelSent)e;
    // The local modifier shadows the field; the new edge takes the other sentence's typeRelSent
    // and subject together with the unified modifier.
    if (relation.equals(rs.relation) && ((modifier = (Term)this.modifier.unify(this.modifier, rs.modifier)) != null)) {
	return create(rs.typeRelSent, rs.subject, modifier);
    }
    return null;
}
public Expression unify(Expression e1, Expression e2) {
    return ((RelSent)e1).unify(e2);
}
public boolean equals(Object o) {
    if (o instanceof GraphEdge) {
	GraphEdge edge = (GraphEdge)o;
	// The subject may be null on both sides, but the modifier is compared with equals and so must
	// be non-null here.
	if (relation.equals(edge.relation) &&
	    bothNullOrEqual(subject, edge.subject) &&
	    modifier.equals(edge.modifier)) {
	    return true;
	}
	return false;
    }
    return false;
}
public void calculateGoodness() {
    // Edges without an equivalent RelSent keep whatever goodness they already had.
    if (equivRelSent != null) {
	equivRelSent.calculateGoodness();
	goodness = equivRelSent.goodness;
    }
}
public static Expression findUnifiable(RelSent sent, Vector edges) {
    if (edges != null) {
	Enumeration e = edges.elements();
	while (e.hasMoreElements()) {
	    GraphEdge edge = (GraphEdge)e.nextElement();
	    // Returns the first edge in list order that can unify, or null when none can or the list
	    // is null.
	    if (edge.canUnify(sent)) {return edge;}
	}
    }
    return null;
}
public Object validate() {
    // Both ends must be ClassifierTree instances, since their terms are read through that type.
    Term subject = ((ClassifierTree)getSubject()).getTerm();
    Term modifier = ((ClassifierTree)getModifier()).getTerm();

    // The three relations are looked up once into shared static fields; if the first name resolves
    // to null the lookup repeats on each call.
    if (conditionAtLocationRelation == null) {
	conditionAtLocationRelation = RelConstant.findByName("condition_at_location");
	locationHasPartRelation = RelConstant.findByName("location_has_part");
	locationHasSurfaceRelation = RelConstant.findByName("location_has_surface");
    }

    // Example: a condition_at_location edge whose subject is a restoration and whose modifier is a
    // part is invalid, unless the subject is a BNTemplate summarized as "*crown".
    if ((relation == conditionAtLocationRelation || relation == locationHasPartRelation || relation == locationHasSurfaceRelation) &&
	subject.getType().isRestoration() && (modifier.getType().isPart() || modifier.getType().isSurface()) &&
	!(subject instanceof BNTemplate && "*crown".equals(((BNTemplate)subject).getSummary().getName())))
    {
	setValid(false);
    }

    // When the current parse prohibits non-cotrained concepts, a condition template linked to a
    // location template must co-occur in BNCaseGroup or the edge is invalid.
    if (Parse.currentParse != null && Parse.currentParse.isProhibitNonCotrainedConcepts() && subject instanceof BNTemplate && modifier instanceof BNTemplate && subject.getType().isCondition() && modifier.getType().isLocation() && !BNCaseGroup.templatesCooccur(((BNTemplate)subject), ((BNTemplate)modifier))) {
	setValid(false);
    }

    // Validity is only ever cleared here, never set, so an edge already marked invalid stays
    // invalid; null means valid.
    return isValid ? null : "Invalid Sentence";
}
public Object clone() {
    return new GraphEdge(typeRelSent, subject, modifier);
}
public String toString() {
    String str = "";
    // Indentation comes from the shared BNTree.indentation, and the subject is omitted from the
    // text.
    for (int i = 0; i < BNTree.indentation; i++) {str += " ";}
    str += relation + "(" + modifier.toString()  + ")";
    return str;
}
public String toContentString(Parse parse) {
    String str = "";
    for (int i = 0; i < BNTree.indentation; i++) {str += " ";}
    str += relation + "(" + modifier.toContentString(parse)  + ")";
    return str;
}
public Vector getAllTerms() {return ((GraphNode)subject).allTerms;}

public static Vector getModifierTerms(Vector edges) {
    Vector terms = null;

    if (edges != null) {
	Enumeration e = edges.elements();
	while (e.hasMoreElements()) {
	    GraphEdge edge = (GraphEdge)e.nextElement();
	    // Each modifier must be a GraphNode, since its term is read directly.
	    Term t = ((GraphNode)edge.modifier).term;
	    terms = VUtils.add(terms, t);
	}
    } else {
	// A null or empty edge list yields null rather than an empty vector.
	return terms;
    }

    return terms;
 }

public static Vector referenceToNewSubject(GraphNode newsubject, Vector edges) {
    Vector newedges = null;
    
    if (edges != null) {
	Enumeration e = edges.elements();
	while (e.hasMoreElements()) {
	    GraphEdge edge = (GraphEdge)e.nextElement();
	    // Edges with no subject, or with one type-compatible with the new subject, are re-created
	    // against it; others are dropped, so the result is null when none qualify.
	    if (edge.subject == null || edge.subject.typesAreUnifiable(newsubject)) {
		GraphEdge newedge = (GraphEdge)create(edge.typeRelSent, newsubject, edge.modifier);
		newedges = VUtils.add(newedges, newedge);
	    }
	}
    } else {
	return newedges;
    }

    return newedges;
 }

	static RelConstant conditionAtLocationRelation = null;
	static RelConstant locationHasPartRelation = null;
	static RelConstant locationHasSurfaceRelation = null;
 
public RelSent getEquivRelSent() {return equivRelSent;}
public void setEquivRelSent(RelSent equivRelSent) {this.equivRelSent = equivRelSent;}
 
/**
 * Null whenever the edge was built without both a subject and a modifier.
 */
public RelSent equivRelSent = null; // the RelSent equivalent after removal of types.

}
