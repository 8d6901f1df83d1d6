package onyx.asl.expression.form.sentence;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.term.Constant;
import onyx.asl.expression.term.JRelConstant;
import onyx.asl.expression.term.LFuncTerm;
import onyx.asl.expression.term.ProofVariable;
import onyx.asl.expression.term.RelConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.UserObject;
import onyx.asl.expression.term.Variable;

import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateInstance;
import onyx.function.classifier.ClassifierTemplate;
import onyx.function.classifier.conceptmodel.BNCaseRelationPath;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTemplate;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import onyx.jlisp.JLUtils;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypeRelSent;

import onyx.parser.parse.sentence.Parse;

import onyx.utilities.HUtils;
import onyx.utilities.NumUtils;
import onyx.utilities.VUtils;

/**
* Expresses a relation between {@link Term terms}.  In its "normal" usage, a RelSent is binary
* (with a subject and a modifier), but the "terms" Vector may hold fewer or more arguments.
* The "sexp" is kept from the original read-in representation when the RelSent is built from one.
*/
public class RelSent extends Sentence {
  
   /**
   * Optional blueprint that provides the relation and, when the subject or modifier
   * is missing, the fallback subject and modifier.
   */
  public TypeRelSent typeRelSent = null;   

   /** Path associated with this sentence. */
  protected BNCaseRelationPath instantiatedTypePath = null;
   
   /** The relation, which can also stand for a Java method call */
  public RelConstant relation = null;
   
   /** First term in sentences with a relation */
  public Term subject = null;
	
   /** Second term in sentences with a relation */
  public Term modifier = null;
      
   /**
   * Number of terms.
   */
  protected int arity = 2;
   
   /** A non-null value holds the Java method that realizes the relation */
   protected JRelConstant jrc = null;
   

   //
   // Creators
   //
   
   /** Standard initializer */
   public RelSent() {
   }
   
   /** Creates a RelSent with a relation string and two Terms.
   */
   public RelSent(String rname, Term subject, Term modifier) {
      this((RelConstant)RelConstant.create(rname), subject, modifier);
   }
   
   /** Creates a RelSent with a RelConstant and two Terms.
   * The arity is the number of non-null terms given.
   */
   public RelSent(RelConstant rc, Term subject, Term modifier) {
      this.relation = rc;
      this.subject = subject;
      this.modifier = modifier;
      this.terms = new Vector(0);
      // The subject is always added, even when null. The modifier is added only when non-null, so
      // arity is 1 without a modifier and 2 with one.
      terms.add(subject);
      if (modifier != null) {
         terms.add(modifier);
      }
      this.arity = terms.size();
   }

   /** Creates a RelSent with a relation name and a single subject Term.
   */
   public RelSent(String relname, Term subject) {
      this((RelConstant)RelConstant.create(relname), subject, null);
   }

   /** Creates a RelSent from a relation name and a list of terms; the first term is the
   * subject and, for two terms, the second is the modifier.
   */
   public RelSent(String relname, Vector<Term> terms) {
      this.relation = (RelConstant)RelConstant.create(relname);
      // An empty terms Vector throws here. The modifier is set only for exactly two terms, and a
      // longer list keeps all its terms but leaves modifier null.
      this.subject = terms.elementAt(0);
      if (terms.size() == 2) {
         this.modifier = terms.elementAt(1);
      }
      // The terms are copied, so later changes to the caller's Vector do not affect this sentence.
      this.terms = new Vector(terms);
      this.arity = terms.size();
   }

   /** Builds the RelSent from an sexp whose first element is the relation symbol.
   * The sexp is stored and the sentence is registered in the KB's relation sentence list.
   */
   public RelSent(Sexp sexp) {
      this.sexp = sexp;
      Enumeration e = sexp.elements();
      // The first element of the sexp must be a Symbol naming the relation. Each remaining element
      // is converted by KB.getTerm.
      Symbol relsym = (Symbol)e.nextElement();
      this.relation = (RelConstant)RelConstant.create(relsym.getName());
      this.terms = new Vector(0);
      while (e.hasMoreElements()) {
         Object o = e.nextElement();
         Object term = KB.getTerm(this,o);
         this.terms.add(term);
      }
      // Subject and modifier are set only for exactly two arguments that are both Terms. Otherwise
      // only the terms Vector holds the arguments.
      if (isBinary() && this.terms.elementAt(0) instanceof Term
                     && this.terms.elementAt(1) instanceof Term) {
         this.subject = (Term)terms.elementAt(0);
         this.modifier = (Term)terms.elementAt(1);
      }
      knowledgeBase = KB.currentKnowledgeBase;
      // Every sentence built from an sexp is appended to the knowledge base's relation sentence
      // list and tied to the current knowledge base.
      KB.relationSentenceList = VUtils.add(KB.relationSentenceList,this);
   }

   /** Creates a RelSent using the relation of a TypeRelSent and keeps the TypeRelSent.
    */
  public RelSent(TypeRelSent typeRelSent, Term subject, Term modifier) {
     this(typeRelSent.getRelation(),subject,modifier);
     this.typeRelSent = typeRelSent;
  }

    /** Returns true if the sent is binary (two terms).
     */
   public boolean isBinary() {
      if ((terms != null) && (terms.size() == 2)) {
         return true;
      }
      return false;
   }

   /** Creates a JRelSent if the relation is a JRelConstant, otherwise a RelSent.
    * Returns null if the first element is not a symbol.
    */
   public static Expression create(Sexp sexp) {
      RelSent sent = null;
      if (JLUtils.isSymbol(sexp.getFirst())) {
         Symbol rsym = (Symbol)sexp.getFirst();
         RelConstant rc = RelConstant.findByName(rsym.getName());
         // A JRelSent is built only when a relation of that name already exists as a JRelConstant.
         // Unknown names become plain RelSents.
         if ((rc != null) && (rc instanceof JRelConstant)) {
            sent = new JRelSent(sexp);
         }
         else {
            sent = new RelSent(sexp);
         }
      }
      return sent;
   }

   /** Returns true if the RelConstant appears in the first spot.
    */
    public static boolean isRelSent(Sexp sexp) {
       return Constant.isConstantSymbol(sexp.getFirst(), RelSent.class);
    }
    
   /** Returns the RelSent with this signature if one exists, otherwise a new one.
    */
   public static Expression create(TypeRelSent typeRelSent, Term subject, Term modifier) {
      // A sentence already registered under the same relation, subject and modifier term IDs is
      // reused instead of built again.
      Vector key = getFullKey(typeRelSent.getRelation(),subject,modifier);
      RelSent rs = (RelSent)Signature.get(RelSent.class,key);
      if (rs ==null) {
         rs = new RelSent(typeRelSent,subject,modifier);
      }
      return rs;
   }

  
   /** Returns the RelSent with this signature if one exists, otherwise a new one.
    */
   public static Expression create(RelConstant rc, Term subject, Term modifier) {
      Vector key = getFullKey(rc,subject,modifier);
      RelSent rs = (RelSent)Signature.get(RelSent.class,key);
      if (rs ==null) {
         rs = new RelSent(rc.getName(), subject,modifier);
      }
      return rs;
   }

 

   //
   // Expression methods
   //
   
   /**
   * Equal when the arity and relation match and every term is equal.
   */
   public boolean equals(Object o) {
      if (o instanceof RelSent) {
         RelSent rs = (RelSent)o;
         if (this==rs) { return true; }  // Always use "==" check first
         // Terms are compared position by position up to arity. With arity 2 and terms [a,b]
         // against [a,b], the sentences are equal when the relations are equal.
         if ((this.arity == rs.arity) && (this.getRelation().equals(rs.getRelation()))) {
            for (int i = 0; i < this.arity; i++) {
               if (!this.terms.elementAt(i).equals(rs.terms.elementAt(i))) {
                  return false;
               }
            }
            return true;
         }
      }
      return false;
   }

   /**
   * Sets the containingKBExpression of this sentence and of every Expression among its terms.
   */
   public void assignContainingKBExpression(Expression containingKBExpression) {
      this.containingKBExpression = containingKBExpression;
      Enumeration e = this.terms.elements();
      while (e.hasMoreElements()) {
         Object o = e.nextElement();
         if (o instanceof Expression) {
            ((Expression)o).assignContainingKBExpression(containingKBExpression);
         }
      }
   }

   /**
   * Returns a Vector containing just this RelSent.
   */
   public Vector gatherRelationalSentences() {
      return VUtils.listify(this);
   }

   static void printWithIndent(String str, int depth) {
      if (KB.currentKnowledgeBase.doQueryDebug()) {
         // Four spaces per depth level: depth 2 prints eight spaces and then "[2]".
         for (int i=0; i < depth*4; i++) {
            System.out.print(" ");
         }
         System.out.println("["+depth+"]" + str);
      }
   }

   /**
   * Proves the RelSent by matching it against the stored sentences with the same relation
   * (or the subject's sentences when the subject is a UserObject), then proving the
   * alsoProve expressions.  Implication sentences add their antecedent to what must be proven.
   * If no sentences are found, the relation is tried as a Java instance method.
   * @param alsoProve A Vector of Expression objects that must be true.
   */ 
   public boolean prove (Vector alsoProve) {
      if ("is_absent".equals(this.relation.getName())) {
         int x = 1;
      }
      validBindingStack = null;
      int depth = KB.currentKnowledgeBase.getRelSentProofDepth();
      String str = null;
      if (KB.currentKnowledgeBase.doQueryDebug()) {
         str = "Proving: " + this;
         printWithIndent(str,depth);
      }
      KB.currentKnowledgeBase.incrementRelSentProofDepth();

      // Handle the predicate "first_only".  Must be on the containingKBExpression
      if ("first_only".equals(relation.getName())) {
         ((Sentence)containingKBExpression).setFirstProofOnly(true);
         boolean proved = Sentence.proveAP(alsoProve);
         ((Sentence)containingKBExpression).setFirstProofOnly(false);
         KB.currentKnowledgeBase.decrementRelSentProofDepth();
         return proved;
      }

      Vector sentences = null;
      // A sentence that already holds a Java method never looks for stored sentences, so sentences
      // stays null and the Java path below is taken.
      if ((terms != null) && (jrc == null)) {
         //
         // Java embeds don't have subject terms to determine
         //
         Object subject = ProofVariable.getValue(terms.firstElement());
         // A subject bound to a UserObject supplies its own sentences. The knowledge base store is
         // consulted only when the UserObject gives none.
         if ((subject != null) && (subject instanceof UserObject)) {
            UserObject uo = (UserObject)subject;
            sentences = uo.getSubjectSentences(this);
         }
         if (sentences == null) {
            sentences = (Vector)knowledgeBase.getStoredExpressions(relation);
         }
      }

      // No candidate sentences means the relation is tried as a Java method on the term values.
      if (sentences == null) {
         //  If using Java to realize some methods, then apply those 
         boolean provedByMethod = proveInstanceMethod(alsoProve);
         KB.currentKnowledgeBase.decrementRelSentProofDepth();
         return provedByMethod;
      }
      
      // Candidates are tried in child sentence number order, which fixes which proof is found
      // first when first-only proof is set.
      Collections.sort(sentences,new ChildSentenceNumberSorter());

      // Snapshot the bindings so they can be restored after each candidate match
      Vector pvars = getProofVariables();   // Calls via Sentence to Expression
      Vector apvars = Expression.getProofVariables(alsoProve);
      Vector origbinds = null;
      Vector copybinds = null;
      if (pvars != null) {
         origbinds = new Vector(pvars);
      }
      origbinds = VUtils.appendIfNot(pvars,apvars);
      // The clone is a snapshot of the bindings on entry to prove. It covers this sentence's
      // variables and those of alsoProve, and it is copied back after every candidate.
      copybinds = ProofVariable.clone(origbinds);

      RelSent matchedGroundTerm = null;
      boolean foundMatch = false;
      Enumeration e = sentences.elements();
      while (e.hasMoreElements()) {
         Sentence tomatch = (Sentence)e.nextElement();
         RelSent head = tomatch.getHead();
         // Each candidate head gets a fresh set of proof variables before matching, so its
         // variables cannot collide with this sentence's. They are popped again after the
         // candidate is tried, whether or not it matched.
         head.pushProofVariables(null);
         Vector pbinds = getProofVariables();
         Vector cbinds = head.getProofVariables();
         if (match(this, pbinds, head, cbinds)) {
            Vector ap = alsoProve;
            if (tomatch instanceof ImplSent) {
               ImplSent isent = (ImplSent) tomatch;
               ap = (alsoProve != null) ? new Vector(alsoProve): new Vector(0);
               // The antecedent goes first, so the rule's condition is proven before the caller's
               // remaining goals. A new Vector is built so the caller's alsoProve list is never
               // changed.
               ap.insertElementAt(isent.antecedent, 0);
            }
            if (proveAP(ap) && postProofValidation()) {
               Query.RelSentProofCount = Query.RelSentProofCount + 1;
               if (KB.currentKnowledgeBase.doQueryDebug()) {
                  str = "PROVED: " + this;
                  printWithIndent(str,depth);
               }
               foundMatch = true;
               if (tomatch instanceof RelSent) {
                  matchedGroundTerm = (RelSent)tomatch;
               }
               // A successful candidate's bindings are kept provisionally. Only at the outermost
               // proof depth (1 or less) are they promoted to validated bindings.
               ProofVariable.storeProvisionalBindings();
               if (depth <= 1) {
                  ProofVariable.storeValidatedBindings();
               }
               // With first-only proof set on the containing sentence, the search stops at the
               // first success instead of collecting every proof.
               if (((Sentence)containingKBExpression).isFirstProofOnly()) {
                  break;
               }
            }
            else {  // Flush them from being provisionally here
               if (depth <= 1) {
                  // At the outermost depth a failed candidate's provisional bindings are
                  // discarded, so they cannot leak into later candidates.
                  ProofVariable.clearProvisionalBindings();
               }
            }
         }
         head.popProofVariables();
         if (origbinds != null) {
            // Every candidate starts from the bindings held on entry, because copybinds was cloned
            // before the loop and is copied back into the live variables here.
            ProofVariable.copyBinds(copybinds,origbinds);
         }
      }
      if (KB.currentKnowledgeBase.doQueryDebug()) {
         str = foundMatch ? "SUCCEEDED" : "FAILED";
         printWithIndent(str,depth);
      }
      KB.currentKnowledgeBase.decrementRelSentProofDepth();
      return foundMatch;  
   }
   

   
   /**
   * Returns the relation followed by the values of the terms, with a placeholder
   * for terms without a value.
   */
   public Vector getPartialBindingKey () {
      // Unbound terms become placeholders here. For relation R with terms [a, ?x unbound], the key
      // is [R, a, placeholder].
      Vector key = getValues(true);
      if (key != null) {
         key.insertElementAt(this.relation,0);
      }
      return key;
   }

   /**
   * Returns the values of the relation's terms.  A term without a value becomes a
   * placeholder if includeNulls is set, otherwise null is returned.
   */
   public Vector getValues (boolean includeNulls) {
      Vector values = null;
      if (this.terms != null) {
         Iterator e = this.terms.iterator();
         while (e.hasNext()) {
            Object o = e.next();
            Object value = o;
            if (o instanceof Variable) {
               value = ((Variable)o).eval();
            }
            // Without includeNulls a single unbound variable makes the whole result null, so
            // callers cannot build a key from a partly bound sentence.
            if (value == null) {
               if (includeNulls) {
                  value = KB.getNullPlaceholderTerm();
               }
               else { 
                  // If a null is returned for a term value, then a Java method has not
                  // yet been bound and we cannot use this as a key
                  return  null;
               }
            }
            values = VUtils.add(values,value);
         }
      }
      return values;
   }

   
   /**
   * Proves the RelSent by invoking the Java method named by the relation on the term values,
   * then proves the alsoProve expressions.  A failed invocation is remembered and not retried.
   */
   public boolean proveInstanceMethod (Vector alsoProve) {
      // A failed invocation is remembered both on this sentence and on its JRelConstant, so later
      // proofs return false at once without retrying.
      if (failedMethodInvocation || ((jrc != null) && ((JRelConstant)jrc).failedMethodInvocation)) {
         return false;
      }
      Vector argv = Term.unpack(terms);
      if (argv != null) {
         try {
            Object[] args = argv.toArray();
            //
            // Look up the method unless we already have it
            //
            if (jrc == null) {
               // Parameter types are the runtime classes of the argument values. The lookup
               // therefore needs a public method with exactly those types. A null argument throws
               // here and is caught below.
               Class[] paramTypes = new Class[argv.size()];
               for (int i=0; i<paramTypes.length; i++) {
                  paramTypes[i] = args[i].getClass();
               }
               // The method is looked up on the class of the first argument.
               Method method = paramTypes[0].getMethod(relation.getName(), paramTypes);
               jrc = new JRelConstant(method);
            }
            // The receiver is a new instance made by newInstance from jrc.paramTypes[0]. A
            // non-Boolean or null result throws, and the exception handler marks the invocation as
            // failed.
            Boolean rv = (Boolean)jrc.method.invoke(jrc.paramTypes[0].newInstance(),args);
            boolean result = rv.booleanValue();
            //
            // Prove the AlsoProve part, restoring the bindings afterwards
            //
            if (result && (alsoProve != null)) {
               // Once the method returns true, the result is false until alsoProve is proven. The
               // alsoProve bindings are restored afterwards either way.
               result = false;
               Vector apvars = Expression.getProofVariables(alsoProve);
               Vector origbinds = new Vector(apvars);
               Vector copybinds = ProofVariable.clone(origbinds);
               if (proveAP(alsoProve) && postProofValidation()) {
                  result = true;
               }
               ProofVariable.copyBinds(copybinds,origbinds);
            }
            return result;
         }
         catch (Exception e) {
            failedMethodInvocation = true;
            if (jrc != null) {
               ((JRelConstant)jrc).failedMethodInvocation = true;
            }
         }
      }
      return false;
   }

  //
  // Propositional Expression Matching
  //

  
  /**
  * Matches two {@link RelSent}s or two {@link LFuncTerm}s by name and then term by term,
  * binding unbound ProofVariables.
  */
  public static boolean match (Expression parent, Vector pbinds, Expression child, Vector cbinds) {
     String relname1 = null;
     String relname2 = null;
     Vector terms1 = null;
     Vector terms2 = null;
     if (parent instanceof RelSent) {
       relname1 = ((RelConstant)((RelSent)parent).relation).name;
       terms1 = ((RelSent)parent).terms;
       relname2 = ((RelConstant)((RelSent)child).relation).name;
       terms2 = ((RelSent)child).terms;
     }
     else if (parent instanceof LFuncTerm) {
       relname1 = ((LFuncTerm)parent).name;
       terms1 = ((LFuncTerm)parent).terms;
       relname2 = ((LFuncTerm)child).name;
       terms2 = ((LFuncTerm)child).terms;
     }
     // Both expressions must be of the same kind, either both RelSents or both LFuncTerms. Names
     // must be equal and term counts must agree before any term is compared.
     if ((relname1.equals(relname2)) && (terms1.size()==terms2.size())) {
        for (int i=0; i<terms1.size(); i++) {
           Object term1 = terms1.elementAt(i);
           Object term2 = terms2.elementAt(i);
           //
           // Variables on either side are replaced by their ProofVariables
           // from the given bindings.
           //
           if (term1 instanceof Variable) {
              // A Variable is replaced by its ProofVariable from the binding list for its own
              // side: pbinds for the parent, cbinds for the child.
              term1 = ((Variable)term1).getProofVariable(pbinds);
           }
           if (term2 instanceof Variable) {
              term2 = ((Variable)term2).getProofVariable(cbinds);
           }
           if (!match(term1,pbinds,term2,cbinds)) {
              return false;
           }
        }
        return true;
     }
     return false;
  }

  /**
   * Term-level matching: non-variables compare by evaluated value, bound ProofVariables are
   * dereferenced, and an unbound ProofVariable is bound to the other side.
   */
  static boolean match (Object term1, Vector binds1, Object term2, Vector binds2) {
     Object val1 = null;
     Object val2 = null;
     if ((!(term1 instanceof Variable)) && (!(term2 instanceof Variable))) {
        // At this level, a RelSent could have non-Variable terms that had Java-side values
        // get the evaled values to compare if need be
        Object value1 = (term1 instanceof Term) ? ((Term)term1).eval() : term1;
        Object value2 = (term2 instanceof Term) ? ((Term)term2).eval() : term2;
        // Two values that both evaluate to null never match by equality here.
        if (((value1 != null) && (value2 != null)) && value1.equals(value2)) {
           return true;   
        }
        // Try to match a LFuncTerm recursively with that function too
        if ((term1 instanceof LFuncTerm) && (term2 instanceof LFuncTerm)) {
           LFuncTerm lft1 = (LFuncTerm)term1;
           LFuncTerm lft2 = (LFuncTerm)term2;
           return match(lft1,binds1,lft2,binds2);
        }
     }
     // A bound ProofVariable is replaced by its value and the match is retried, so chains of bound
     // variables are followed.
     if ((term1 instanceof ProofVariable) && ((val1 = ((ProofVariable)term1).eval()) != null)) {
       return match(val1,binds1,term2,binds2);
     }
     if ((term2 instanceof ProofVariable) && ((val2 = ((ProofVariable)term2).eval()) != null)) {
        return match(term1,binds1,val2,binds2);
     }
     // The term1 != term2 check means an unbound ProofVariable is never bound to itself. The same
     // unbound variable on both sides falls through to false.
     if ((term1 instanceof ProofVariable) && (term1 != term2)) {
        ((ProofVariable)term1).bind(term2);
        return true;
     }
     if ((term2 instanceof ProofVariable) && (term1 != term2)) {
        ((ProofVariable)term2).bind(term1);
        return true;
     }
     return false;
    }  

   /**
   * Returns a list of the relation name and the summary strings of the subject and modifier.
   */
  public Object toLisp() {
     // Subject and modifier must both be non-null.
     return Sexp.doCons(relation.toString(),
                        Sexp.doCons(subject.toSummaryString(), Sexp.doList(modifier.toSummaryString())));
  }

   /** Checks a group of RelSents for logical inconsistency.  This is done by testing for
   * sameType and unification between the "subject" and "modifier" fields.
   * {@link #isConflicting test}
   */
  public static boolean isConsistent(Vector sentences) {
     // Each pair is checked once, with j always greater than i. An empty or single-element list is
     // consistent.
     for (int i=0; i < sentences.size(); i++) {
        RelSent rs1 = (RelSent)sentences.elementAt(i);
        for (int j=i+1; j < sentences.size(); j++) {
           RelSent rs2 = (RelSent)sentences.elementAt(j);
           if (rs1.isConflicting(rs2)) {
              return false;
           }
        }
     }
     return true;
  }

   
   /**
   * Checks whether a RelSent conflicts with another: they are not equal, and either they are
   * of the same type and share the subject or the modifier, or they have the same arguments.
   */
   public boolean isConflicting(RelSent rs) {
      // Subjects and modifiers are compared by identity, not equals. Conflict needs the sentences
      // to be unequal, and then either the same type with a shared subject or modifier, or the
      // same subject and modifier.
      if (!this.equals(rs) && ((this.sameType(rs) && (this.subject==rs.subject || this.modifier==rs.modifier))
                               || sameArguments(rs))) {
         return true;
      }
      return false;
   }


   /**
   * Unifies two RelSents with the same relation and arity by unifying their subjects and
   * modifiers.  Returns null if they cannot be unified.
   */
   public Expression unify (Expression e1, Expression e2) {
      RelSent rs1 = (RelSent)e1;
      RelSent rs2 = (RelSent)e2;
      // Both sentences must have a subject and a modifier, because unification reads both without
      // a null check.
      if (rs1.relation.equals(rs2.relation) && (rs1.arity == rs2.arity)) {
         Term subject = (Term)rs1.subject.unify(rs1.subject,rs2.subject);
         Term modifier = (Term)rs1.modifier.unify(rs1.modifier,rs2.modifier);
         if (subject != null && modifier != null) {
            return RelSent.create(rs1.typeRelSent,subject,modifier);
         }
      }
      return null;
   }

   /**
   * Checks whether the type relation, subject and modifier types can all be unified.
   */
   public boolean typesAreUnifiable(RelSent rs) {
      // Both sentences must have a TypeRelSent, a subject and a modifier.
      if (this.typeRelSent.canUnify(rs.typeRelSent) && this.subject.typesAreUnifiable(rs.subject)
                                                          && this.modifier.typesAreUnifiable(rs.modifier)) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
   * Returns whether this RelSent is subsumed by the {@link RelSent rs}
   * @see Term#isSubsumedBy
   */
   public boolean isSubsumedBy(RelSent rs) {
      if (typesAreUnifiable(rs)) {
         // Subsumption holds only one way. Neither of rs's terms may be subsumed by this one's,
         // and at least one of this sentence's terms must be subsumed by rs's.
         if (!rs.subject.isSubsumedBy(subject) && !rs.modifier.isSubsumedBy(modifier)) {
            if (subject.isSubsumedBy(rs.subject) || modifier.isSubsumedBy(rs.modifier)) {
               return true;
            }
         }
         return false;
      }
      return false;
   }


   /**
   * Checks whether both RelSents have TypeRelSents of the same type.
   */
   public boolean sameType(RelSent rs) {
      if ((this.typeRelSent != null) && (rs.typeRelSent != null) && this.typeRelSent.sameType(rs.typeRelSent)) {
          return true;
      }
      return false;
   } 

   /**
   * Checks whether the subject and modifier are identical
   */
   public boolean sameArguments(RelSent rs) {
      if ((this.subject==rs.subject) && (this.modifier==rs.modifier)) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
   * Checks whether the subject and modifier are identical but the relations are different, denoting a conflict.
   */
   public boolean sameArgumentsDifferentRelation(RelSent rs) {
      if (sameArguments(rs)) {
         if (!this.relation.equals(rs.relation)) {
            return true;
         }
      }
      return false;
   }


  /**
  * From the subject, or else from the {@link TypeRelSent}
  */
   public TypeConstant getSubjectType() {
     if (subject != null) {
        return subject.getType();
     }
     if (typeRelSent != null) {
        return typeRelSent.getSubject().getType();
     }
     return null;
  }

  /**
  * From the modifier, or else from the {@link TypeRelSent}
  */
   public TypeConstant getModifierType() {
     if (modifier != null) {
        return modifier.getType();
     }
     if (typeRelSent != null) {
        return typeRelSent.getModifier().getType();
     }
     return null;
  }

  /**
  * Returns a list of the individual types for the RelSents in this group.
  */
  public static Vector getUniqueTypes(Vector sentences) {
     return VUtils.gatherFields(sentences,RelSent.class,"typeRelSent",true);
  }

   /**
   * Creates the signature from the full key of relation, subject and modifier IDs.
   */
  public void createSignature () {
    Vector v = getFullKey();
    this.signature = new Signature(getClass(),v);
  }

  /**
   * The sum of the term IDs of the relation, subject and modifier.
   */
  public int getIntKey() {
     // The key is a plain sum of term IDs. For relation 3, subject 10 and modifier 7 it is 20, and
     // relation 5, subject 8, modifier 7 gives the same 20. Subject and modifier fall back to the
     // TypeRelSent's.
     int key = 0;
     key += getRelation().getTermID();
     key += getSubject().getTermID();
     key += getModifier().getTermID();
     return key;
  }

  /**
   * Returns the full object key used by Signatures for a rel sent.
   * Taken from the signature if there is one, reconstructed otherwise.
   * @see #getIntKey
   */
  public Vector getFullKey() {
     if (signature != null) {
        return (Vector)getSignature().getContent();
     }
     Vector v = new Vector(0);
     v.add(new Integer(relation.termID));
     // A missing subject or modifier keeps a null slot, so every key stays three elements long and
     // positions line up.
     v.add((subject != null) ? new Integer(subject.termID): null);
     v.add((modifier != null) ? new Integer(modifier.termID): null);
     return v;
  }

  /**
   * Returns the full object key used by Signatures for a rel sent.
   * The key is based on relation id, subject id and modifier id.
   */
  static public Vector getFullKey(RelConstant rel, Term subject, Term modifier) {
     Vector v = new Vector(0);
     v.add(new Integer(rel.termID));
     v.add((subject != null) ? new Integer(subject.termID): null);
     v.add((modifier != null) ? new Integer(modifier.termID): null);
     return v;
  }

  /**
   * Returns the full string key used by Signatures for a rel sent.
   */
  public static Vector getFullKey(String relname, String subjectname, String modifiername) {
     Vector v = new Vector(0);
     v.add(relname);
     v.add((subjectname != null) ? subjectname: null);
     v.add((modifiername != null) ? modifiername: null);
     return v;
  }

  // This key is a list of the IDs of the terms, not of the relation
  static public Vector getTermKey(Term subject, Term modifier) {
     Vector v = new Vector(0);
     v.add((subject != null) ? new Integer(subject.termID): null);
     v.add((modifier != null) ? new Integer(modifier.termID): null);
     return v;
  }

  // This key is a list of the IDs of the terms, sorted, not of the relation
  static public Vector getSortedTermKey(Term t1, Term t2) {
     Vector v = new Vector(0);
     v.add((t1 != null) ? new Integer(t1.termID): null);
     v.add((t2 != null) ? new Integer(t2.termID): null);
     // Sorting makes the key independent of argument order: IDs 9 and 4 give [4, 9] either way.
     // Both terms must be non-null, since a null entry makes the sort throw.
     Collections.sort(v);
     return v;
  }

  
   /**
   * Gathers all of the subject and modifier terms for a list of {@link RelSent}s.
   */
   public static Vector<Term> gatherAllTerms(Vector<RelSent> sentences) {
      Vector<Term> allTerms = null;
      if (sentences != null) {
         for (RelSent rs : sentences) {
            allTerms = VUtils.addIfNot(allTerms,rs.getSubject());
            allTerms = VUtils.addIfNot(allTerms,rs.getModifier());
         }
      }
      return allTerms;
   }
  
   /** Sets the "goodness" field to 1 if the {@link BNState}s of the subject and modifier
   * have co-occurred in cases, otherwise 0; restoration states other than "*crown" in the
   * checked combinations force it to 0.
   */
   public void calculateGoodness() {
      // Only a goodness of 0 is recomputed. A value of 1 is kept on later calls, while a 0 result
      // is recalculated every time.
      if (goodness == 0) {
         float prob = 0;
         // First, check to see whether the state channels exist
         if ((subject instanceof BNTemplate) && (modifier instanceof BNTemplate) &&
             ((BNTemplate)subject).summaryState != null && ((BNTemplate)modifier).summaryState != null) {
            ClassifierState sstate = ((ClassifierTemplate)subject).summaryState.state;
            ClassifierState mstate = ((ClassifierTemplate)modifier).summaryState.state;
            // Enter in alphabetical order
            Vector v = new Vector();
            v.add(sstate.name);
            v.add(mstate.name);
            Collections.sort(v);
            String key = v.elementAt(0) + ":" + v.elementAt(1);
            if (HUtils.getCount(BNState.stateCaseCooccurrenceCountHash,key) > 0) {
               prob = 1;
            }
         }
         if ((subject instanceof BNTemplate) && (modifier instanceof BNTemplate)) {
             ClassifierStateInstance s1 = ((ClassifierTemplate)subject).summaryState;
             ClassifierStateInstance s2 = ((ClassifierTemplate)modifier).summaryState;
             // A restoration state other than "*crown" forces goodness to 0 when it is the
             // subject's state paired with a surface state, or whenever it is the modifier's
             // state.
             if (s1 != null && s2 != null
                 && ((s1.state.getType().isRestoration() && s2.state.getType().isSurface()
                                                         && !((ClassifierState)s1.state).name.equals("*crown")) ||
                     (s2.state.getType().isRestoration() && !((ClassifierState)s2.state).name.equals("*crown")))) {
                prob = 0;
             }
         }
         goodness = prob;
      }
   }

   /** Given a group of {@link RelSent}s, calculates the average goodness. */
   public static float calculateGoodness(Vector sentences) {
      float goodness = 0;
      if (sentences != null) {
         float accum = 0;
         Enumeration e = sentences.elements();
         while (e.hasMoreElements()) {
            RelSent rs = (RelSent)e.nextElement();
            rs.calculateGoodness();
            accum += rs.goodness;
         }
         // The result is the mean of 0 and 1 values: goodness 1, 0 and 1 gives about 0.667. An
         // empty Vector gives 0 divided by 0, which is NaN in float arithmetic.
         goodness = accum / (new Float(sentences.size()));
      }
      return goodness;
   }

   /** Returns a String representation of the relation in upper case
   * using the short form summary printout for the arguments. 
   */
   public String toString () {
      String str = relation.toString().toUpperCase() + "(";
      Enumeration e = this.terms.elements();
      while (e.hasMoreElements()) {
         Object o = e.nextElement();
         if (o instanceof Term) {
            str += ((Term)o).toSummaryString();
         }
         else {
            str += o.toString();
         }
         if (e.hasMoreElements()) {
            str += ",";
         }
      }
      str += ")";
      return str;
   }

/** Iterates through the list of RelSents and returns a single
* string representation.
*/
public static String toString (Vector sentences) {
        StringBuffer sb = new StringBuffer();
        if (sentences != null) {
            Enumeration e = sentences.elements();
            while (e.hasMoreElements()) {
                RelSent rs = (RelSent)e.nextElement();
                sb.append(rs.toSummaryString());
            }
        }
        return sb.toString();
    }

   /** Returns a String representation of the relation with the content strings
   * of the subject and modifier. 
   */
   public String toContentString (Parse parse) {
      // Subject and modifier must both be non-null.
      return relation+"("+subject.toContentString(parse)+
             ", "+modifier.toContentString(parse)+")";   
   }

   /** Returns a String representation of the {@link RelConstant relation},
   * subject and modifier in standard ASL syntax. 
   */
   public String toLispString () {
      // Subject and modifier must both be non-null.
      return "("+relation+" "+
             subject.toLispString()+" "+modifier.toLispString()+")";
   }


   /** Finds all {@link RelSent}s in the list that contain the two
   * {@link Term}s. */
   static public Vector findConnecting(Vector sentences, Term t1, Term t2) {
      Vector connecting = null;
      Enumeration e = sentences.elements();
      while (e.hasMoreElements()) {
         RelSent rs = (RelSent)e.nextElement();
         // Membership uses equals. When t1 and t2 are the same term, any sentence containing it
         // once qualifies.
         if (rs.terms.contains(t1) && rs.terms.contains(t2)) {
            connecting = VUtils.add(connecting,rs);
         }
      }
      return connecting;
   }


   /** Returns the first root term of the sentences, or null if there is none.
   */
   public static Term findRootTerm(Vector sentences) {
      Vector roots = findRootTerms(sentences);
      return (roots != null) ? (Term)roots.firstElement() : null;
   }
   
   /** Compares all of the modifier terms with subject terms in all of the sentences creating a
   * list of root terms, i.e. subjects that are no other sentence's modifier.
   */
   public static Vector findRootTerms(Vector sentences) {
      Vector roots = new Vector(0);
      for (int i=0; i < sentences.size(); i++) {
         RelSent sent = (RelSent)sentences.elementAt(i);
         boolean foundmodifier = false;
         // A sentence's subject is a root when no other sentence has it as modifier. Two sentences
         // with the same root subject add that subject twice. A cycle of sentences yields no
         // roots, so the method returns null.
         for (int j=0; (! foundmodifier) && j < sentences.size(); j++) {
            if (i == j) { continue; }
            RelSent osent = (RelSent)sentences.elementAt(j);
            if (osent.getModifier().equals(sent.getSubject())) {
               foundmodifier = true;
            }
         }
         if (! foundmodifier) {
            roots.add(sent.getSubject());
         }
      }
      return (! roots.isEmpty()) ? roots : null;
   }
   
   /** Compares all of the modifier terms with subject terms in all of the sentences creating a
   * list of root sentences, i.e. those whose subject is no other sentence's modifier.
   */
   public static Vector findRootSentences(Vector sentences) {
      Vector roots = new Vector(0);
      for (int i=0; i < sentences.size(); i++) {
         RelSent sent = (RelSent)sentences.elementAt(i);
         boolean foundmodifier = false;
         for (int j=0; (! foundmodifier) && j < sentences.size(); j++) {
            if (i == j) { continue; }
            RelSent osent = (RelSent)sentences.elementAt(j);
            if (osent.modifier.equals(sent.subject)) {
               foundmodifier = true;
            }
         }
         if (! foundmodifier) {
            roots.add(sent);
         }
      }
      return (! roots.isEmpty()) ? roots : null;
   }
  
   
   /**
   * For a list of unique terms.
   */
   public static Vector gatherUniqueTerms (Vector sentences) {
     Vector terms = new Vector(0);
     Enumeration e = sentences.elements();
     while (e.hasMoreElements()) {
        RelSent rs = (RelSent)e.nextElement();
        terms = VUtils.addIfNot(terms,rs.subject);
        terms = VUtils.addIfNot(terms,rs.modifier);
     }  
     return terms;
   }
  
   /** Orders the {@link RelSent}s starting from each root sentence and following
   * modifier-to-subject links.
    */
   public static Vector gatherNestedSentences(Vector sentences) {
       Vector v = null;
       if (sentences != null) {
          Vector roots = findRootSentences(sentences);
          // Visited flags are cleared before the walk, so earlier walks do not hide sentences, and
          // cleared again after it, so they do not leak into later ones.
          Expression.resetVisited(sentences);
          Enumeration e = (roots != null) ? roots.elements() : new Vector(0).elements();
          while (e.hasMoreElements()) {
             RelSent rs = (RelSent)e.nextElement();
             if (!rs.isVisited()) {
                Vector cv = gatherNestedSentences(rs,sentences);
                v = VUtils.add(v,cv);
             }
          }
          Expression.resetVisited(sentences);
       }
       return v;
    }

   /** Helps do the recursive ordering
    **/
    public static Vector gatherNestedSentences(RelSent root, Vector<RelSent> sentences) {
       Vector v = new Vector(0);
       v.add(root);
       root.setVisited();
       Enumeration e = sentences.elements();
       while (e.hasMoreElements()) {
          RelSent rs = (RelSent)e.nextElement();
          // Depth-first: a sentence whose subject is the root's modifier is followed, and the
          // visited flag keeps each sentence from being collected twice.
          if (!rs.isVisited() && root.modifier.equals(rs.subject)) {
             Vector cv = gatherNestedSentences(rs,sentences);
             if (cv != null) {
                v = VUtils.add(v,cv);
             }
             else {
                v = VUtils.add(v,rs);
             }
          }
       }
       return v;
    }
    
    /** Iterates over a list of sentences and returns either the first
     * one with this relation name or null.
     */
     public static RelSent findByRelationName (String relname, Vector sentences) {
    	 if (sentences != null) {
	        Enumeration e = sentences.elements();
	        while (e.hasMoreElements()) {
	           RelSent rs = (RelSent)e.nextElement();
	           if (relname.equals(rs.relation.getName())) {
	              return rs;
	           }
	        }
    	 }
           return null;
    }
    
    //
    // Comparator
    //
    
       public static class TypeSorter implements Comparator {
          public int compare(Object o1, Object o2) {
             RelSent rs1 = (RelSent)o1;
             RelSent rs2 = (RelSent)o2;
             return (((TypeRelSent)rs1.typeRelSent.getType()).id <
                     ((TypeRelSent)rs2.typeRelSent.getType()).id)
                           ? -1
                           : 1;
          }
       }


/** Getter for property typeRelSent.
     * @return Value of property typeRelSent.
     */
    public TypeRelSent getTypeRelSent() {
        return typeRelSent;
    }
    
    /** Setter for property typeRelSent.
     * @param typeRelSent New value of property typeRelSent.
     */
    public void setTypeRelSent(TypeRelSent typeRelSent) {
        this.typeRelSent = typeRelSent;
    }
    
    /** Getter for property instantiatedTypePath.
     * @return Value of property instantiatedTypePath.
     */
    public BNCaseRelationPath getInstantiatedTypePath() {
        return instantiatedTypePath;
    }
    
    /** Setter for property instantiatedTypePath.
     * @param instantiatedTypePath New value of property instantiatedTypePath.
     */
    public void setInstantiatedTypePath(BNCaseRelationPath instantiatedTypePath) {
        this.instantiatedTypePath = instantiatedTypePath;
    }
    
    /** Getter for property relation.
     * @return Value of property relation.
     */
    public RelConstant getRelation() {
        return relation;
    }
    
    /** Setter for property relation.
     * @param relation New value of property relation.
     */
    public void setRelation(RelConstant relation) {
        this.relation = relation;
    }
    
    /** Getter for property subject.
     * @return Value of property subject.
     */
    public Term getSubject() {
       if (subject != null) {
          return subject;
       }
       if (getTypeRelSent() != null) {
          return getTypeRelSent().getSubject();
       }
       return null;
    }
    
    /** Setter for property subject.
     * @param subject New value of property subject.
     */
    public void setSubject(Term subject) {
        this.subject = subject;
    }
    
    /** Getter for property modifier.
     * @return Value of property modifier.
     */
    public Term getModifier() {
       if (modifier != null) {
          return modifier;
       }
       if (getTypeRelSent() != null) {
          return getTypeRelSent().getModifier();
       }
       return null;
    }
    
    /** Setter for property modifier.
     * @param modifier New value of property modifier.
     */
    public void setModifier(Term modifier) {
        this.modifier = modifier;
    }
    
    /** Getter for property arity.
     * @return Value of property arity.
     */
    public int getArity() {
        return arity;
    }
    
    /** Setter for property arity.
     * @param arity New value of property arity.
     */
    public void setArity(int arity) {
        this.arity = arity;
    }
    
    /** Getter for property jrc.
     * @return Value of property jrc.
     */
    public JRelConstant getJrc() {
        return jrc;
    }
    
    /** Setter for property jrc.
     * @param jrc New value of property jrc.
     */
    public void setJrc(JRelConstant jrc) {
        this.jrc = jrc;
    }
    
    /** Comparator on the term ID of the relation
     */
     public static class RelationTermIDSorter implements java.util.Comparator {
        public int compare(Object o1, Object o2) {
           RelSent rs1 = (RelSent)o1;
           RelSent rs2 = (RelSent)o2;
           if ((rs1.getRelation().getTermID()) <
              (rs2.getRelation().getTermID())) {
              return -1;
           }
           if ((rs1.getRelation().getTermID()) >
              (rs2.getRelation().getTermID())) {
              return 1;
           }
           return 0;
        }
     }
     
    /** Sorts groups of {@link RelSent}s by the sum of their int keys, highest first.
    * Groups are kept in an {@link Integer} hash, so groups with the same sum replace each other.
    */
    public static Vector<Vector<RelSent>> sortSentenceGroups (Vector<Vector<RelSent>> groups) {
       Hashtable<Integer,Vector<RelSent>> hash = new Hashtable<Integer,Vector<RelSent>>();
       Vector<Vector<RelSent>> sortedGroups = null;
       if (groups != null) {
          for (Vector<RelSent> group : groups) {
             int key = 0;
             for (RelSent rs : group) {
                key += rs.getIntKey();
             }
             // Groups whose int key sums are equal share a hash key, so the later group replaces
             // the earlier one. Groups summing to 20 and 20 leave only the second.
             hash.put(new Integer(key),group);
          }
          Vector<Integer> keys = new Vector<Integer>(hash.keySet());
          // Keys are sorted highest first, so groups with the largest summed keys come first.
          Collections.sort(keys,new NumUtils.InverseIntegerSorter());
          for (Integer key : keys) {
             Vector<RelSent> group = (Vector<RelSent>)hash.get(key);
             sortedGroups = VUtils.add(sortedGroups,group);
          }
       }
       return sortedGroups;
    } 
}
