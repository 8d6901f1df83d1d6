/*
 * A relational sentence linking a subject graph node to a modifier term under a TypeRelSent's
 * relation. When both ends are given, initialize builds an equivalent RelSent from the nodes'
 * underlying terms, and calculateGoodness delegates to it. create reuses an edge already held in
 * Signature for the same relation, subject and modifier before building a new one. Static helpers
 * collect modifier terms, pick the first unifiable edge, and move a list of edges onto a new
 * subject node. validate marks edges invalid under domain rules about restorations, parts,
 * surfaces and templates that do not co-occur.
 */
package asl.expression.form.sentence;

import asl.expression.Expression;
import asl.expression.Signature;
import asl.expression.term.GraphNode;
import asl.expression.term.RelConstant;
import asl.expression.term.Term;

import function.classifier.ClassifierTree;
import function.classifier.conceptmodel.BNCaseGroup;
import function.classifier.conceptmodel.BNTemplate;
import function.classifier.conceptmodel.BNTree;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeRelSent;

import parse.sentence.Parse;

import utilities.VUtils;

public class GraphEdge extends RelSent
{
   /**
    * Stays null when either end was missing at construction; calculateGoodness then leaves
    * goodness unchanged.
    */
   public RelSent equivRelSent = null;

   public GraphEdge (TypeRelSent typeRelSent, Term subject, Term modifier)
   {
      initialize(typeRelSent, subject, modifier);
   }

   public GraphEdge (TypeRelSent typeRelSent, Term modifier)
   {
      initialize(typeRelSent, null, modifier);
   }
  
   /**
    * arity is 1 for every edge. The equivalent RelSent and wrapup only happen when both subject
    * and modifier are non-null, and that path casts both to GraphNode.
    */
   void initialize (TypeRelSent typeRelSent, Term subject, Term modifier)
   {
      this.typeRelSent = typeRelSent;
      relation = typeRelSent.relation;
      this.subject = subject;
      this.modifier = modifier;
      arity = 1;
      if ((subject != null) && (modifier != null))
         {
         terms = VUtils.listify(subject);
         terms = VUtils.listify(modifier);
         equivRelSent = (RelSent) RelSent.create(typeRelSent,
                                                 ((GraphNode) subject).term,
                                                 ((GraphNode) modifier).term);
         wrapup();
         }
   }
 
   /**
    * Returns the edge found in Signature under the getFullKey key for this relation, subject and
    * modifier; only when none is found is a new edge constructed.
    */
   public static Expression create (TypeRelSent typeRelSent, Term subject, Term modifier)
   {
      Vector key;
      GraphEdge edge;
      key = getFullKey(typeRelSent.relation, subject, modifier);
      edge =  (GraphEdge) Signature.get(GraphEdge.class, key);
      if (edge == null)
         {
         edge = new GraphEdge(typeRelSent, subject, modifier);
         }
      return edge;
   }

   public static Vector packageTerms (RelConstant relation, Term subject,
                                      Term modifier)
   {
      Vector v;
      v = new Vector(0);
      v.add(relation);
      v.add(subject);
      v.add(modifier);
      return v;
   }

   /**
    * Only the relation and the type compatibility of the modifiers decide the result; subjects are
    * not compared, so an edge with any subject can match.
    */
   public boolean canUnify(Expression e)
   {
      RelSent sent;
      sent = (RelSent) e;
      if (relation.equals(sent.relation))
         {
         if (Term.typesAreUnifiable(modifier, sent.modifier))
            return true;
         else
            return false;
         }
      else 
         return false;
   }

   /**
    * On a relation match, the unified modifier is combined with the typeRelSent and subject of e
    * through create, so the result takes its subject from e, not from this edge.
    */
   public Expression unify(Expression e)
   {
      Term modifier;
      RelSent rs;
      modifier = null;
      rs = (RelSent) e;
      if (relation.equals(rs.relation))
         {
         modifier = (Term) this.modifier.unify(this.modifier, rs.modifier);
         if (modifier != null)
            return create(rs.typeRelSent, rs.subject, modifier);
         else
            return null;
         }
      else
         {
         return null;
         }
   }

   public Expression unify(Expression e1, Expression e2)
   {
      return ((RelSent) e1).unify(e2);
   }

   /**
    * Two null subjects count as equal. The modifier is dereferenced directly, so this edge's
    * modifier must be non-null.
    */
   public boolean equals(Object o)
   {
      GraphEdge edge;
      if (o instanceof GraphEdge)
         {
         edge = (GraphEdge) o;
         if (this.relation.equals(edge.relation)
             && Expression.bothNullOrEqual(subject, edge.subject)
             && this.modifier.equals(edge.modifier))
            return true;
         else 
            return false;
         }
      else
         {
         return false;
         }
   }
 
   public void calculateGoodness()
   {
      if (equivRelSent != null)
         {
         equivRelSent.calculateGoodness();
         goodness = equivRelSent.goodness;
         }
   }



   /**
    * Returns the first edge in list order that canUnify accepts, or null for a null list or when
    * nothing matches.
    */
   public static Expression findUnifiable(RelSent sent, Vector edges)
   {
      if (edges != null)
         {
         Enumeration e;
         GraphEdge edge;
         e = edges.elements();
         while (e.hasMoreElements())
            {
            edge = (GraphEdge) e.nextElement();
            if (edge.canUnify(sent))
               return edge;
            }
         }
      return null;
   }

   /**
    * These are looked up by name on the first validate call and then compared by identity against
    * relation.
    */
   static RelConstant conditionAtLocationRelation = null;
   static RelConstant locationHasPartRelation = null;
   static RelConstant locationHasSurfaceRelation = null;

   public Object validate()
   {
      Term subject, modifier;

      subject = ((ClassifierTree) getSubject()).getTerm();
      modifier = ((ClassifierTree) getModifier()).getTerm();

      // Only the first field is tested, so all three are resolved together once.
      if (conditionAtLocationRelation == null)
         {
         conditionAtLocationRelation = RelConstant.findByName("condition_at_location");
         locationHasPartRelation = RelConstant.findByName("location_has_part");
         locationHasSurfaceRelation = RelConstant.findByName("location_has_surface");
         }

      // A restoration subject joined by one of the three location relations to a part or surface
      // is invalid. The one exception is a template subject whose summary is named "*crown".
      if (( (relation == conditionAtLocationRelation)
            || (relation == locationHasPartRelation)
            || (relation == locationHasSurfaceRelation))
          && subject.getType().isRestoration()
          && (modifier.getType().isPart() || modifier.getType().isSurface())
          && !((subject instanceof BNTemplate)
               && "*crown".equals(((BNTemplate) subject).getSummary().getName())))
         setValid(false);

      // This check runs only when the current parse prohibits non-cotrained concepts. A condition
      // template paired with a location template that BNCaseGroup reports as not co-occurring is
      // printed and marked invalid.
      if (Parse.currentParse != null &&
              Parse.currentParse.isProhibitNonCotrainedConcepts()) {
        if (subject instanceof BNTemplate
              && modifier instanceof BNTemplate
              && subject.getType().isCondition()
              && modifier.getType().isLocation()
              && !BNCaseGroup.templatesCooccur((BNTemplate) subject, (BNTemplate) modifier))
         {
         System.out.println("\nTemplates do not go together:\n\t" +
                            ((BNTemplate) subject) + "\n\t" +
                            ((BNTemplate) modifier) + "\n");
         setValid(false);
         }
      }

      // Returns null when valid, otherwise the message string; this method never sets isValid back
      // to true, so an earlier invalid mark persists.
      return isValid ? null : "Invalid Sentence";
   }

   /**
    * Builds through the constructor, not create, so the clone skips the Signature lookup and is a
    * separate object.
    */
   public Object clone ()
   {
      return new GraphEdge(typeRelSent, subject, modifier);
   }

   /**
    * Indents by BNTree.indentation spaces and prints only the relation and the modifier; the
    * subject is left out.
    */
   public String toString()
   {
      String str;
      str = "";
      for (int i = 0; i < BNTree.indentation; i++)
         str += " ";
      str += relation +  "(" + modifier.toString() + ")";
      return str;
   }

   public String toContentString(Parse parse)
   {
      String str;
      str = "";
      for (int i = 0; i < BNTree.indentation; i++)
         str += " ";
      str += relation +  "(" + modifier.toContentString(parse) + ")";
      return str;
   }

   public Vector getAllTerms()
   {
      return ((GraphNode) subject).allTerms;
   }

   /**
    * Collects the underlying term of each edge's modifier, so every modifier must be a GraphNode;
    * returns null for a null list.
    */
   public static Vector getModifierTerms(Vector edges)
   {
      Vector terms;
      Enumeration e;
      GraphEdge edge;
      Term t;
      terms = null;
      if (edges != null)
         {
         e = edges.elements();
         while (e.hasMoreElements())
            {
            edge = (GraphEdge) e.nextElement();
            t = ((GraphNode) edge.modifier).term;
            terms = VUtils.add(terms, t);
            }
         return terms;
         }
      else
         return terms;
   }

   /**
    * Edges with no subject, or whose subject type unifies with the new subject, are recreated on
    * the new subject through create; all others are dropped. Returns null if the list is null or
    * no edge qualifies.
    */
   public static Vector referenceToNewSubject(GraphNode newsubject, Vector edges)
   {
      Vector newedges;
      Enumeration e;
      GraphEdge edge, newedge;
      newedges = null;
      if (edges != null)
         {
         e = edges.elements();
         while (e.hasMoreElements())
            {
            edge = (GraphEdge) e.nextElement();
            if (edge.subject == null 
                  || edge.subject.typesAreUnifiable(newsubject))
               {
               newedge = (GraphEdge) create(edge.typeRelSent,
                                    newsubject,
                                    edge.modifier);
               newedges = VUtils.add(newedges, newedge);
               }
            }
         return newedges;
         }
      else
         return newedges;
   }

public RelSent getEquivRelSent() {
	return equivRelSent;
}

public void setEquivRelSent(RelSent equivRelSent) {
	this.equivRelSent = equivRelSent;
}
}
