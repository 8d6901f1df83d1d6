/*
 * Models typed relation sentences in an ontology, each linking a subject type and a modifier type
 * through a relation. When initialized, a sentence registers itself in the ontology's tables: by
 * subject/modifier pair, by relation object plus arguments, by names, and under its top-level
 * ancestor in the expansion table. expandRelationsPerSubtype builds on those tables to derive
 * sentences for subtype pairings of an ancestor's arguments, and getUniables reads the expansion
 * group back to find compatible sentences. The static lookups read
 * KnowledgeBase.getCurrentOntology(), so the current ontology must be set before they are called.
 */
package onyx.asl.ontology;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.RelConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.UnderspecObjConstant;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.jlisp.JLUtils;
import onyx.jlisp.Sexp;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class TypeRelSent extends RelSent {
   /**
    * Top-level ancestor this sentence was expanded from. It equals this for a top-level sentence,
    * because initialize substitutes this when no parent is given.
    */
   public TypeRelSent type = null;

   static int highestID = 0;

   GraphEdge typeEdge = null;

   /**
    * Lazy cache filled by getUniables and read back unchanged by getUnifiables.
    */
   Vector unifiables = null;

   /**
    * Copy of terms sorted by TypeConstant.TypeSorter, built in initialize.
    */
   Vector<TypeConstant> argTypes = null;

   Ontology ontology = null;

   public TypeRelSent ()
   { }

   public TypeRelSent (String relname, TypeConstant subject, TypeConstant modifier)
   {
      this(relname, subject, modifier, null);
   }

   public TypeRelSent (String relname, TypeConstant subject, TypeConstant modifier, TypeRelSent parent)
   {
      super(relname, subject, modifier);
      initialize(subject, modifier, parent);
   }

   /**
    * Unlike the other constructors, this one never calls initialize, so the sentence is not added
    * to any ontology table or to allTypeRelSents. Its type is itself.
    */
   public TypeRelSent (RelConstant rc, TypeConstant subject, TypeConstant modifier)
   {
      if(subject == null)
	 {
	    int x = 1;
	 }
      ontology = subject.getOntology();
      relation = rc;
      this.subject = subject;
      this.modifier = modifier;
      type = this;
      setTypeRelSent(this);
      // Subject is added first and modifier second, so term index 0 is the subject and index 1 the
      // modifier, as cloneWithUnifiableType assumes.
      terms = VUtils.add(terms, this.subject);
      terms = VUtils.add(terms, this.modifier);
   }

   public TypeRelSent (Sexp sexp)
   {
      super(sexp);
      initialize((TypeConstant) subject, (TypeConstant) modifier, null);
   }

   /**
    * Re-registers each sentence, keeping its current type as parent. Every element must be a
    * TypeRelSent or the cast throws ClassCastException.
    */
   public static void initializeAll (Vector<RelSent> sents)
   {
      if(sents != null)
	 {
	    for(RelSent rs : sents)
	       {
		  TypeRelSent trs = (TypeRelSent) rs;
		  trs.initialize((TypeConstant) trs.subject, (TypeConstant) trs.modifier, trs.type);
	       }
	 }
   }

   void initialize (TypeConstant subject, TypeConstant modifier, TypeRelSent parent)
   {
      // A null parent marks the sentence as top-level, its own expansion group.
      if(parent == null)
	 parent = this;
      // The subject's ontology takes precedence, and the knowledge base's current ontology is used
      // only when the subject has none.
      ontology = subject.getOntology();
      if(ontology == null)
	 ontology = KnowledgeBase.getCurrentOntology();
      type = parent;      
      setTypeRelSent(this);
      subject.addRelation(this);
      modifier.addRelation(this);
      // Copies terms, so terms must already hold both arguments when this runs.
      argTypes = new Vector<TypeConstant> (terms);
      Collections.sort(argTypes, new TypeConstant.TypeSorter());
      Vector key = getTermKey(subject, modifier);
      VUtils.pushHashVector(ontology.subjectModifierHash, key, this);
      // Two entries go into relationSubjectModifierHash, one keyed by objects and one by names, so
      // both getSentence overloads can find the sentence. A later sentence with the same key
      // replaces the earlier entry.
      key = getFullKey(relation, subject, modifier);
      ontology.relationSubjectModifierHash.put(key, this);
      key = getFullKey(((RelConstant) relation).name, 
		       subject.name, modifier.name);
      ontology.relationSubjectModifierHash.put(key, this);
      // Files the sentence under its ancestor, so all sentences derived from one top-level
      // sentence share one expansionHash vector.
      if(type != null)
	 VUtils.pushHashVector(ontology.expansionHash, type, this);
      else VUtils.pushHashVector(ontology.expansionHash, this, this);
      ontology.allTypeRelSents.add(this);
   }

   /**
    * Builds a sentence only when the expression's first element is a symbol, otherwise returns
    * null.
    */
   public static Expression create (Sexp sexp)
   {
      RelSent sent = null;
      if(JLUtils.isSymbol(sexp.getFirst()))
	 sent = new TypeRelSent(sexp);
      return(sent);
   }

   // Driven by type arguments
   public RelSent instantiate (Vector terms)
   {
      // When no term of the needed type is found, an underspecified constant of that type stands
      // in. The subject term is marked visited before the modifier search, and the visited flags
      // on terms are cleared afterwards.
      Term sterm = Term.findByTypeFirst(terms, (TypeConstant) subject);
      if(sterm == null)
	 sterm = (Term) UnderspecObjConstant.create((TypeConstant) subject);
      sterm.setVisited();
      Term mterm = Term.findByTypeFirst(terms, (TypeConstant) modifier);
      if(mterm == null)
	 mterm = (Term) UnderspecObjConstant.create((TypeConstant) modifier);
      Expression.resetVisited(terms);
      RelSent rs = (RelSent) RelSent.create(this, sterm, mterm);
      return(rs);
   }

   public Vector getExpansionSentences ()
   {
      // Looks up the group keyed by the ancestor, falling back to this.
      TypeRelSent key = (type != null ? type : this);
      return(ontology.expansionHash.get(key));
   }

   // Return any type SENTENCES that are semantically equivalent to this
   // one (taking type expansion into consideration) that unify
   public Vector getUniables ()
   {
      // Only a non-null result is cached. If no sentence matches, the search reruns on every call.
      if(unifiables != null)
	 return(unifiables);
      Vector sentences = getExpansionSentences();
      if(sentences != null)
	 {
	    for (Enumeration e = sentences.elements(); e.hasMoreElements();)
	       {
		  TypeRelSent trs = (TypeRelSent) e.nextElement();
		  // Keeps a group member only when both of this sentence's arguments are equal to or
		  // subsumed by that member's arguments.
		  if(subject.isEqualOrSubsumedBy(trs.subject)
		     && modifier.isEqualOrSubsumedBy(trs.modifier))
		     unifiables = VUtils.add(unifiables, trs);
	       }
	 }
      return(unifiables);
   }

   public boolean isTopLevel ()
   {
      if(getType() == this)
	 return(true);
      return(false);
   }

   // Determines if this sentence is subsumed by trs
   public boolean isSubsumedBy (TypeRelSent trs)
   {
      // Requires the same top-level type, then accepts subsumption of either argument alone, not
      // both.
      if(!getType().equals(trs.getType()))
	 return(false);
      if(subject.isSubsumedBy(trs.subject) || modifier.isSubsumedBy(trs.modifier))
	 return(true);
      return(false);
   }
      

   public static Vector getSentences (TypeConstant subject, TypeConstant modifier)
   {
      return((Vector) KnowledgeBase.getCurrentOntology().subjectModifierHash.get(getTermKey(subject, modifier)));
   }

   public static TypeRelSent getSentence (TypeConstant subject, TypeConstant modifier)
   {
      Vector<TypeRelSent> v = (Vector) KnowledgeBase.getCurrentOntology().subjectModifierHash.get(getTermKey(subject, modifier));
      // Returns null when no sentence or more than one sentence shares the pair.
      if((v == null) || (v.size() != 1))
	 return(null);
      return(v.firstElement());
   }

   // Note: this doesn't take type subsumption relationships into
   // account
   public static TypeRelSent getSentence (RelConstant relation, TypeConstant subject, TypeConstant modifier)
   {

      // On a miss, the new sentence comes from the RelConstant constructor, which registers
      // nothing. Repeated misses therefore return distinct, unregistered objects.
      TypeRelSent trs = (TypeRelSent) KnowledgeBase.getCurrentOntology().relationSubjectModifierHash.get(getFullKey(relation, subject, modifier));
      if(trs == null)
	 {
	    trs = new TypeRelSent(relation, subject, modifier);
	 }
      return(trs);
   }

   public static TypeRelSent getSentence (String relation, String subject, String modifier)
   {
      return((TypeRelSent) KnowledgeBase.getCurrentOntology().relationSubjectModifierHash.get(getFullKey(relation, subject, modifier)));
   }

   // Return true if tc1 and tc2 are present in any sentence
   public static boolean isValidSubjectModifierPair (TypeConstant tc1, TypeConstant tc2)
   {
      // Order-insensitive: a sentence in either direction counts.
      if((getSentences(tc1, tc2) == null)
	 && (getSentences(tc2, tc1) == null))
	 return(false);
      return(true);
   }

   /**
    * Yields ordered pairs. For types [A, B] with one sentence A→B, the result holds both [A, B]
    * and [B, A], because isValidSubjectModifierPair checks both directions.
    */
   public static Vector getValidSubjectModifierPairs (Vector types)
   {
      Vector pairs = null;

      for(int i = 0; i < types.size(); i++)
	 {
	    TypeConstant tc1 = (TypeConstant) types.elementAt(i);
	    for(int j = 0; j < types.size(); j++)
	       {
		  if(i != j)
		     {
			TypeConstant tc2 = (TypeConstant) types.elementAt(j);
			if (isValidSubjectModifierPair(tc1,tc2))
			   {
			      Vector pair = new Vector(0);
			      pair.add(tc1);
			      pair.add(tc2);
			      pairs = VUtils.add(pairs, pair);
			   }
		     }
	       }
	 }
      return(pairs);
   }
 
   @Override
   public boolean canUnify (Expression e)
   {
      TypeRelSent trs = (TypeRelSent) e;
      // Casts e to TypeRelSent, so any other expression type throws ClassCastException.
      return(type.equals(trs.type));
   }

   public TypeRelSent getType ()
   {
      return(type);
   }
   
   public boolean sameType (TypeRelSent trs)
   {
      // Uses reference identity on the ancestors, and false whenever either type is null.
      if((type != null) && (trs.type != null) && (type == trs.type))
	 return(true);
      return(false);
   }

   @Override
   public Object clone ()
   {
      // Shallow copy that shares subject, modifier and relation but gets its own terms vector, so
      // cloneWithUnifiableType can replace an element without altering this sentence. The
      // ontology, argTypes and unifiables fields stay null in the clone.
      TypeRelSent rs = new TypeRelSent();
      rs.relation = relation;
      rs.setTypeRelSent(getTypeRelSent());
      rs.terms = new Vector (terms);
      rs.arity = rs.terms.size();
      rs.subject = subject;
      rs.modifier = modifier;
      rs.type = type;
      return(rs);
   }

   @Override
   public boolean equals (Object o)
   {
      if(o instanceof TypeRelSent)
	 {
	    TypeRelSent trs = (TypeRelSent) o;
	    // Equality ignores type, so sentences from different expansion groups with the same
	    // relation and arguments are equal.
	    if(getRelation().equals(trs.getRelation())
	       && getSubject().equals(trs.getSubject())
	       && getModifier().equals(trs.getModifier()))
	       return(true);
	 }
      return(false);
   }

   public static TypeRelSent findByID (int id)
   {
      Ontology ontology = KnowledgeBase.getCurrentOntology();
      TypeRelSent trs = (TypeRelSent) Expression.findByID(ontology.allTypeRelSents, id);
      return(trs);
   }

   public static TypeRelSent findByRelationName (String rname)
   {
      Ontology ontology = KnowledgeBase.getCurrentOntology();
      // Returns the first match in registration order.
      for(TypeRelSent trs : ontology.allTypeRelSents)
	 {
	    if(rname.equals(trs.getRelation().getName()))
	       return(trs);
	 }
      return(null);
   }

   // Determine if the relation/subject/modifier combo exists in
   // ontology already (even though this may be unified with it)
   public TypeRelSent findNew ()
   {
      Ontology ontology = KnowledgeBase.getCurrentOntology();

      for(Enumeration e = ontology.allTypeRelSents.elements(); e.hasMoreElements();)
	 {
	    TypeRelSent trs = (TypeRelSent) e.nextElement();
	    // Matches by names rather than objects, so it finds an existing sentence even when this
	    // one holds different but same-named constants.
	    if(((RelConstant) trs.relation).name.equals(((RelConstant) relation).name)
	       && ((Term) trs.subject).name.equals(((Term) subject).name)
	       && ((Term) trs.modifier).name.equals(((Term) modifier).name))
	       return(trs);
	 }
      return(null);
   }
	    
public static void expandRelationsPerSubtype (Vector typeRelSents)
   {
      // Iterates a copy because each new sentence adds itself to allTypeRelSents during
      // initialize, which may be the very vector passed in.
      for(Enumeration e = new Vector (typeRelSents).elements(); e.hasMoreElements();)
	 {
	    TypeRelSent ancestor = (TypeRelSent) e.nextElement();
	    // Each listed sentence becomes its own top-level type.
	    ancestor.type = ancestor;
	    TypeConstant stype = (TypeConstant) ancestor.subject;
	    TypeConstant mtype = (TypeConstant) ancestor.modifier;
	    Vector stypes = new Vector (0);
	    stypes.add(stype);
	    stypes = VUtils.append(stypes, stype.subtypes);
	    Vector mtypes = new Vector (0);
	    mtypes.add(mtype);
	    mtypes = VUtils.append(mtypes, mtype.subtypes);
	    Vector v = new Vector (0);
	    v.add(stypes);
	    v.add(mtypes);
	    // Example: subject A with subtype A1 and modifier B with subtype B1 give the pairs (A,B),
	    // (A,B1), (A1,B), (A1,B1). Each pair is then checked and, if it has no sentence yet, gets
	    // one parented to the ancestor.
	    Vector cp = SetUtils.cartesianProduct(v);
	    for(Enumeration pe = cp.elements(); pe.hasMoreElements();)
	       {
		  v = (Vector) pe.nextElement();
		  stype = (TypeConstant) v.elementAt(0);
		  mtype = (TypeConstant) v.elementAt(1);
		  // Skips pairing a type with itself and pairs from different domains.
		  if((stype != mtype)
		     && Domain.sameDomain(stype, mtype))
		     {
			TypeRelSent trs = getSentence(((RelConstant) ancestor.relation).name,
						      stype.name, mtype.name);
			// The name-keyed lookup prevents duplicates, including the ancestor's own (A,B) pair.
			if(trs == null)
			   {
			      trs = new TypeRelSent(((RelConstant) ancestor.relation).name, stype, mtype, ancestor);
			   }
		     }
	       }
	 }
   }

   @Override
   public void calculateGoodness ()
   {
      // Goodness is untouched unless the type count tables are initialized.
      float prob = 0.0f;
      if(BNCaseRelation.isTypeCountHashInitialized())
	 {
	    int perrelationcount = BNCaseRelation.getTypeRelationCount(this);
	    int allrelationcount = BNCaseGroup.getTypeCooccurrenceCount(subject.getType(), modifier.getType());
	    if(allrelationcount > 0)
	       {
		  // Caps the ratio at 1 by raising the denominator. Counts 3 and 12 give 0.25, while
		  // counts 5 and 4 give 1.0.
		  if(allrelationcount < perrelationcount)
		     allrelationcount = perrelationcount;
		  prob = ((float) perrelationcount) / ((float) allrelationcount);
	       }
	    else prob = 0.1f;
	    goodness = prob;
	 }
   }

   public static void calculateGoodnessAll ()
   {
      Ontology ontology = KnowledgeBase.getCurrentOntology();
      for(TypeRelSent trs : ontology.allTypeRelSents)
	 trs.calculateGoodness();
   }

   public TypeRelSent cloneWithUnifiableType (TypeConstant type, int index)
   {
      TypeRelSent newrs = (TypeRelSent) clone();
      // Index 0 replaces the subject and index 1 the modifier. Any other in-range index changes
      // only terms.
      newrs.terms.setElementAt(type, index);
      if(index == 0)
	 newrs.subject = type;
      else if (index == 1)
	 newrs.modifier = type;
      return(newrs);
   }

   public static void initialize ()
   {
      // Removes the signatures registered for this class.
      Signature.removeClassSignatures(onyx.asl.ontology.TypeRelSent.class);
   }

   public Vector getUnifiables() {
      return unifiables;
   }

   public void setUnifiables(Vector unifiables) {
      this.unifiables = unifiables;
   }

   public Vector<TypeConstant> getArgTypes() {
      return argTypes;
   }

   public void setArgTypes(Vector<TypeConstant> argTypes) {
      this.argTypes = argTypes;
   }

   public void setType(TypeRelSent type) {
      this.type = type;
   }

}
