package onyx.asl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.Form;
import onyx.asl.expression.form.definition.Definition;
import onyx.asl.expression.form.operation.Assertion;
import onyx.asl.expression.form.operation.LoadFile;
import onyx.asl.expression.form.operation.LoadStaticMethods;
import onyx.asl.expression.form.sentence.ImplSent;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.form.sentence.RuleSent;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.Constant;
import onyx.asl.expression.term.InstanceTerm;
import onyx.asl.expression.term.JFuncConstant;
import onyx.asl.expression.term.JFuncTerm;
import onyx.asl.expression.term.LFuncConstant;
import onyx.asl.expression.term.LFuncTerm;
import onyx.asl.expression.term.NewInstanceTerm;
import onyx.asl.expression.term.ProofVariable;
import onyx.asl.expression.term.RelConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.UserObject;
import onyx.asl.expression.term.Variable;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.temporality.DateState;
import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.parser.onyx.Onyx;
import onyx.utilities.VUtils;

/**
 * This class represents a knowledge base which is a collection of ASL expressions.
 * @see onyx.asl.expression.Expression
 */
public class KB {

    Expression queryExpression = null;
    Vector expressions = null;
    Hashtable<RelConstant,Vector<RelSent>> expressionLookupHash = new Hashtable();
    Hashtable proofFailureHash = new Hashtable();
    Hashtable ruleLookupHash = new Hashtable();
    public Hashtable functionTermHash = new Hashtable();
    Hashtable globalVariableHash = new Hashtable();
    public Hashtable StringTermHash = new Hashtable();
    Hashtable relConstRuleHash = new Hashtable();
    Hashtable activeRuleHash = new Hashtable();

    int relSentProofDepth = 0;

    /** Specifies that debugging information be printed during query evaluation */
    boolean doQueryDebug = false;

    /** List to gather relation sentences */
    static public Vector relationSentenceList = null;

    /** List to gather function terms as they appear within sentences */
    static public Vector functionTermList = null;

    /** The most recently created KB, used by the static lookup methods such as getTerm() **/
    static public KB currentKnowledgeBase = null;
    /** List to gather variables as they appear within a sentence */
    static public Vector sentenceVariableList = null;
    /** List to gather constants as they appear within a sentence */
    static public Vector sentenceConstantList = null;
    
    /** Shared placeholder term. */
    static public Term nullPlaceholderTerm = new Term("NullPlaceholder");

	/**
	 * Becomes the target of the static lookups such as getTerm() as soon as it is built, so
	 * creating a second KB redirects those lookups away from this one.
	 */
	public KB() {
		currentKnowledgeBase = this;
		sentenceConstantList = null;
		// Stays "false" when no Onyx instance exists; a missing property gives null, and equals()
		// then also yields false.
		String dpd = "false";
		if (Onyx.ONYX  != null) {
			dpd = Onyx.ONYX.properties.getProperty("doQueryDebug");
        }
		doQueryDebug = "true".equals(dpd);
		// Every KB starts with ?*current_date* bound, and getTerm() checks this global table
		// before the sentence's own variables, so that name always resolves to the shared binding.
		addGlobalVariable(null, "?*current_date*",DateState.getCurrentDate());
	}
	public boolean isQueryExpression(Expression expr) {
		return expr.equals(queryExpression);
	}
	public Variable addGlobalVariable(Expression expr,String name, Object value) {
	    Variable global =  new Variable(name);
	    global.bind(value);
		globalVariableHash.put(name, global);
		global.assignContainingKBExpression(expr);
		return global;
	}
  

    /**
     * The string must evaluate to a Sexp whose elements are each a Sexp; any other element type
     * fails the cast with a ClassCastException.
     */
    public void addSexp(String sexpStr) throws JLispException {
		JLisp jlisp = JLisp.getJLisp();
		Sexp sexp = (Sexp)jlisp.evalString(sexpStr);
		Enumeration e = sexp.elements();
		while (e.hasMoreElements()) {
			Sexp subsexp = (Sexp)e.nextElement();
			Form form = initializeForm(subsexp);
			addForm(form);
		}
    }


	public boolean doQueryDebug() {
		return doQueryDebug;
	}

    /**
     * Initializes the form and adds it to this KB.
     *
     * @param form (a Form ASL expression)
     */
    public void initializeAndAddForm(Form form) {
		  initializeForm(form);
		  addForm(form);
	}
	
	/** Creates a form from the sexp and initializes it, clearing the static gathering lists
	  * before and after.*/
	public Form initializeForm(Sexp sexp) {
		// The static gathering lists are filled while Form.create() parses, so they are cleared
		// first to keep terms from an earlier form out of this one, and cleared again so they do
		// not leak into the next.
		clearStaticFields();
		Form form = (Form)Form.create(sexp);
		initializeForm(form);
		clearStaticFields();
		return form;
	}

	/** This initializes a new Form which was just parsed. Definitions, assertions and
	  * static method loads are evaluated with eval(). For a Sentence we copy any gathered
	  * variables from the static sentenceVariableList to the sentence's variables list.*/
	public void initializeForm(Form form) {
		if (   (form instanceof Definition)	   || (form instanceof Assertion)
		   ||  (form instanceof LoadStaticMethods) || (form instanceof LoadFile) ) {
			form.eval();
		} else if (form instanceof Sentence) {
			Sentence sentence = (Sentence)form;
			sentence.assignContainingKBExpression(sentence);  // The sentence is its own
			                                                  // containing expression.
			if (sentenceVariableList != null)	{
				// The list is copied because it is static and shared, and clearStaticFields() will
				// null it after this form is done.
				sentence.variables = new Vector(sentenceVariableList);
			}
		}
	}

	/** This adds an initialized form.*/
	public void addForm(Form form) {
		if (form instanceof Sentence) {
			Sentence sentence = (Sentence)form;
			form.knowledgeBase = this;
			if (sentence instanceof RuleSent) {
				addRuleSent((RuleSent)sentence);
			} else if (sentence instanceof ImplSent) {
				addImplSent((ImplSent)sentence);
		    } else if (sentence instanceof RelSent) {
				RelSent rs = (RelSent)sentence;
				pushExpressionLookupHash(rs.getRelation(), sentence);
				updateActiveRuleAgenda(rs);
				// Only a subject in the first term position that resolves to a UserObject is told
				// about the sentence; other subjects are skipped.
				Object subject = ProofVariable.getValue(rs.terms.elementAt(0));
				if ( subject != null && (subject instanceof UserObject) ) {
					UserObject uo = (UserObject)subject;
					uo.addSubjectSentence(rs);
				}
			}
		}
	}

/** Stores the implication sentence under its consequent's relation. And we build the child-parent
  * relations starting from the impl-sentence's antecedent's relation constants (children)
  * to the implication sentence's consequent (parent).*/
	void addImplSent(ImplSent isent) {
		// An implication is filed under its consequent's relation, the same table that holds
		// facts, so forwardChain() finds it through that relation's parents.
		pushExpressionLookupHash(isent.consequent.getRelation(), isent);
		Vector<RelSent> relsents = isent.getAntecedent().gatherRelationalSentences();
		if (relsents == null) {return;}
		RelConstant arc = isent.getConsequent().getRelation();
		for (RelSent rs : relsents) {
			// Links are recorded in both directions: each antecedent relation becomes a child of
			// the consequent relation.
			arc.addInferenceChildRelConstants(rs.getRelation());
			rs.getRelation().addInferenceParentRelConstants(arc);
		}
	}
	public void pushExpressionLookupHash(Object key, Expression expression) {
		// Both methods work on the current KB, not necessarily on the instance they are called
		// through.
		VUtils.pushIfNotHashVector(currentKnowledgeBase.expressionLookupHash,key, expression);
	}
	Vector getExpressionLookupHash(Object key) {
		return currentKnowledgeBase.expressionLookupHash.get(key);
	}
	void addRuleSent(RuleSent rule) {
		Vector<RelSent> relsents = rule.getAntecedent().gatherRelationalSentences();
		// A rule with no relational sentences in its antecedent is never indexed, so
		// updateActiveRuleAgenda() can never activate it.
		if (relsents == null) {return;}
		for (RelSent rs : relsents) {
			VUtils.pushIfNotHashVector(currentKnowledgeBase.ruleLookupHash, rs.getRelation(), rule);
		}
	}

	/** Rules looked up under any of the parent RelConstants of the relSent's relation
	  * become active. */
	void updateActiveRuleAgenda(RelSent rs) {
		// The check keys on the sentence's own relation, but the put below stores parent
		// relations, so the skip takes effect only when that relation is itself a parent of
		// something already looked up.
		if (relConstRuleHash.get(rs.getRelation()) == null) {	// Skip if already looked up
			Vector<RelConstant> supportedRCs = rs.getRelation().getAllInferenceParentRelConstants();
			for (RelConstant rc : supportedRCs) {
				relConstRuleHash.put(rc,rc);	// Dont look here again.
				Vector<RuleSent> rules = (Vector<RuleSent>) ruleLookupHash.get(rc);
				if (rules != null) {
					for (RuleSent rule : rules) {
						activeRuleHash.put(rule,rule);
					}
				}
			}
		}
	}
	public void executeRules() {
		// Runs every activated rule in hash order; the agenda is not cleared afterwards, so a
		// second call runs the same rules again.
		Enumeration e = activeRuleHash.elements();
		while (e.hasMoreElements()) {
			RuleSent rule = (RuleSent) e.nextElement();
			rule.eval();
		}
	}
	
    /** Proves the sentence and returns the validated bindings, or null if not proved. */
    public Vector initializeAndProve(Sentence sentence) {
		Vector binds = null;
        setQueryExpression(sentence);
        initializeProof();
        // The proof starts with no initial bindings, unlike doQuery().
        sentence.pushProofVariables(null);
        boolean proved = sentence.prove(null);
        // A proof that succeeds with no proof variables still gives null, the same result as a
        // failed proof.
        if  (proved && (sentence.getProofVariables() != null) ) {
			binds = ProofVariable.getValidatedBindings();
        }
        sentence.popProofVariables();
        sentence.proofVariableStack = null;    // Clean up proofVariableStack
        return binds;
    }

	public void forwardChain(RelSent rs) {
		Vector<RelConstant> supportedRCs = rs.getRelation().getAllInferenceParentRelConstants();
		for (RelConstant rc : supportedRCs) {
			Vector<Sentence> sentences = (Vector<Sentence>) getExpressionLookupHash(rc);
			if (sentences != null) {
			  for (Sentence sentence : sentences) {
				if (sentence instanceof ImplSent) {
					ImplSent isent = (ImplSent) sentence;
					// Only implications filed under a parent relation are re-proved; the bindings
					// they return are discarded.
					initializeAndProve(isent.getConsequent());  // proofVariableStack cleared by initializeAndProve
			    }
			  }
			}
		}
	}
	void clearStaticFields() {
		relationSentenceList = null;
		sentenceVariableList = null;
		functionTermList = null;
	}



    /** Returns an existing constant term if there is one or creates a new constant term
      * as appropriate. */
    public static Object getTerm(Expression expr, Object o) {
		Object term = null;
		if (o instanceof Symbol) {
			Symbol sym = (Symbol)o;
			if (sym.isVariable()) {
				term = currentKnowledgeBase.globalVariableHash.get(sym.getName());
				if (term == null) {
					// Variable lookup order: KB globals first, then variables already gathered for
					// the current sentence, then a new variable. A name seen twice in one sentence
					// therefore maps to one Variable object.
					term = VUtils.findIfMatchingFieldFirst(sentenceVariableList,"name",sym.getName());
				}
				if (term == null) {    // A new variable
					Variable var = new Variable(sym);
					term = var;
					sentenceVariableList = VUtils.add(sentenceVariableList,term);
					// The index is the variable's position in the list that initializeForm()
					// copies into sentence.variables.
					var.containingKBExpressionIndex = sentenceVariableList.size()-1;
				}
			} else if ((term = TypeConstant.findByName(sym.getName())) == null) {
				term = VUtils.findIfMatchingFieldFirst(sentenceConstantList,"name", sym.getName());
				if (term == null) {    // A new constant
					term = new Term(sym);
					sentenceConstantList = VUtils.add(sentenceConstantList,term);
				}
			}
		} else if (o instanceof Sexp) {
			Sexp sexp = (Sexp)o;
			term = VUtils.findIfMatchingFieldFirst(sentenceConstantList,"sexp", o);
			if (term == null) {					// Its a new sexp term
				// A list whose head is itself a list is data, not a call. For example ((a 1) (b
				// 2)) becomes a Java vector.
				if (sexp.getCar() instanceof Sexp)	{	// This is a lisp creation list
					term  = JLUtils.convertSexpToJVector(sexp);
				} else {
					// The head must be a Symbol here; anything else, such as a number, fails the
					// cast.
					Symbol op = (Symbol)sexp.getCar();
			  // Find out whether its a JFunc, LFunc, new or list, otherwise treat as instance.
					JFuncConstant jfc = (JFuncConstant)
							Signature.get(JFuncConstant.class, op.getName());
					LFuncConstant lfc = (LFuncConstant)
							Signature.get(LFuncConstant.class, op.getName());
					if (jfc != null)  {
						term = new JFuncTerm(sexp);
			        } else if (lfc != null) {
						term = new LFuncTerm(sexp);
					} else if ("new".equals (op.getName()))  {  // Check for (new class ...)
				    	term = new NewInstanceTerm(sexp);
					} else if ("list".equals (op.getName()))  {
					    // For (list X), only the second element is converted, and it must be a
					    // Sexp; any later elements are ignored.
					    Sexp arg = (Sexp)sexp.getSecond();
				    	term = JLUtils.convertSexpToJVector(arg);
					} else {
						term = new InstanceTerm(sexp);
					}
				}
			}
		} else {
			// Strings are also recorded so getContainingStringTermExpression() can find their
			// expression; a later identical string replaces the earlier entry.
			term = new UserObject(o);   // Any other value, e.g. a number or string
			if (o instanceof String)  {
				currentKnowledgeBase.storeStringTerm((String) o,expr);
			}
		}
        return term;
    }
    /** Returns the expression recorded as containing the given parsed string.*/
	public static Expression getContainingStringTermExpression(String str)  {
		return (Expression)currentKnowledgeBase.StringTermHash.get(str);
	}
	/** Records the expression containing the given parsed string.*/
	public void storeStringTerm(String str, Expression expr)  {
		StringTermHash.put(str,expr);
	}
	
	public Object getLFuncTermValue(LFuncTerm lft) {
		return functionTermHash.get(lft);
	}
	
	public Vector getStoredExpressions(Constant rc){
		return expressionLookupHash.get(rc);
	}
	
	public void storeInferredRelSent(RelSent rs) {
		Vector values = rs.getValues(false);
		if (values != null) {
			// Only a sentence with resolved values is stored, as a new fact under the same
			// relation name.
			RelSent newrs = new RelSent(rs.relation.getName(),values);
			initializeAndAddForm(newrs);
		}
	}
	public void storeFailedRelSent(RelSent rs) {
		Vector key = rs.getPartialBindingKey();
		// A null key means the failure is not cached, so proofSentenceFailed() returns false for
		// it.
		if (key != null) {
			proofFailureHash.put(key,rs);
		}
	}
	public boolean proofSentenceFailed(RelSent rs) {
		Vector key = rs.getPartialBindingKey();
		if (key == null) {
			return false;
		}
		Object failResult = proofFailureHash.get(key);
		if (failResult != null) {
			return true;
		}
		return false;
	}
	public static Term getNullPlaceholderTerm()  {return nullPlaceholderTerm;}

    @Override
    public String toString()  {
            String str = "";
            // Only the stored expressions appear, one per line, in hash order; rules indexed
            // elsewhere are left out.
            Enumeration e = expressionLookupHash.elements();
            while (e.hasMoreElements())  {
				Vector<RelSent> v = (Vector)e.nextElement();
				for (Object rs : v) {
					str = str + rs.toString();
					str = str + "\n";
				}
			}
            return str;
    }


	public Expression getQueryExpression() {return queryExpression;}

    public Vector doQuerySingleVariable(Sentence sentence, Vector binds,boolean unpackResults) {
		Vector results = doQuery(sentence, binds, unpackResults);
		if (results != null) {
			// The first element is kept from each result row.
			return VUtils.gatherNthElements(results,0);
		} else {
			return null;
		}
    }

	/** Proves the sentence with the given bindings and returns the validated bindings,
	  * unpacked if unpackResults is true, or null if it is not proved. */
    public Vector doQuery(Sentence sentence, Vector binds,boolean unpackResults) {
       Vector result = null;
       setQueryExpression(sentence);
       initializeProof();
       // Unlike initializeAndProve(), the proof variables pushed here are neither popped nor
       // cleared.
       sentence.pushProofVariables(binds);
       boolean proved = sentence.prove(null);
       if  (proved && (sentence.getProofVariables() != null) ) {
				if (unpackResults) {
				    result = ProofVariable.unpackValidatedBindings();
				} else {
					result = ProofVariable.getValidatedBindings();
				}
        }
		return result;
    }

	public void setQueryExpression(Expression queryExpression) {
		this.queryExpression = queryExpression;
	}
	public void initializeRelSentProofDepth() {
		this.relSentProofDepth = 0;
	}
	public int getRelSentProofDepth() {
		return this.relSentProofDepth;
	}
	public void incrementRelSentProofDepth() {
		this.relSentProofDepth++;
	}
	public void decrementRelSentProofDepth() {
		// No lower bound is enforced; calls must pair with increments, or the depth goes negative.
		this.relSentProofDepth--;
	}

   
    /** Resets the proof variable state and the relation sentence proof depth before a query. */
     public void initializeProof() {
		// Proof variable state is static, so queries against different KBs share it and must not
		// run at the same time.
		ProofVariable.initialize();
      	initializeRelSentProofDepth();
  	}

}
