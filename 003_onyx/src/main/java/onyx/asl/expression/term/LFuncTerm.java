/*
 * Represents a function term over a function constant and looks up or proves it against the terms
 * stored in a knowledge base. A term built from an expression with a list as its third element is
 * registered in the current knowledge base's function-term lists and hash. prove tries each stored
 * term for the same constant in turn, matching arguments under fresh proof-variable frames. After
 * each candidate it resets the also-prove variables. equals and hashCode replace bound variables
 * with their values, so lookups depend on the bindings current at that moment.
 */
package onyx.asl.expression.term;

import onyx.asl.KB;
import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.form.sentence.Sentence;

import java.util.Enumeration;
import java.util.Vector;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

import onyx.utilities.VUtils;

public class LFuncTerm extends FuncTerm {

	public LFuncConstant fconst = null;
	public Object value = null;
	
	// builds the term from a function constant applied to arguments;
	// only registered with the knowledge base when the third element is a list
	
	public LFuncTerm(Sexp sexp) {
		super(sexp);
		// The head symbol's name selects the function constant from the registered signatures.
		Symbol fsym = (Symbol)sexp.getFirst();
		fconst = (LFuncConstant)Signature.get(LFuncConstant.class, fsym.getName());
		if(isDefinedLFuncTerm(sexp)) {
			// Argument i comes from element i+1, so with two parameter types elements 1 and 2
			// become the terms.
			for(int i=0; i<fconst.paramTypes.size(); i++) {
				Object arg = sexp.getNth(i+1);
				Term term = (Term)KB.getTerm(this, arg);
				terms = VUtils.add(terms, term);
			}
			// prove later reads stored expressions from this knowledge base rather than the
			// current one.
			knowledgeBase = KB.currentKnowledgeBase;
			// addIfNot uses the equals below, so a term with the same constant and equal arguments
			// is not listed twice.
			KB.functionTermList = VUtils.addIfNot(KB.functionTermList, this);
			KB.sentenceConstantList = VUtils.addIfNot(KB.sentenceConstantList, this);
			KB.currentKnowledgeBase.functionTermHash.put(this, this);
		} else {
			return;
		}
	}
	
	/**
	 * Returns false when the third element is missing or not an Sexp.
	 */
	static boolean isDefinedLFuncTerm(Sexp sexp) {
		Object third = sexp.getThird();
		if(third == null || !(third instanceof Sexp)) {
			return false;
		}
		return true;
	}
	
	public void setValue (Object value) {
		this.value = value;
	}
	
	public boolean prove(Vector alsoProve) {
		// A null vector means nothing is stored for this constant, so the proof fails at once.
		Vector lfterms = knowledgeBase.getStoredExpressions(fconst);
		boolean foundMatch = false;
		if(lfterms == null) {
			return foundMatch;
		} else {
			// The also-prove variables are snapshotted once, so each candidate starts from the
			// same bindings.
			Vector origbinds = null;
			Vector copybinds = null;
			Vector apvars = Expression.getProofVariables(alsoProve);
			if(apvars != null) {
				origbinds = new Vector(apvars);
				copybinds = ProofVariable.clone(origbinds);
			}
			
			Enumeration e = lfterms.elements();
			while(e.hasMoreElements()) {
				LFuncTerm head = (LFuncTerm)e.nextElement();
				// A fresh frame keeps the candidate's variable bindings apart from earlier
				// attempts; it is popped after the attempt.
				head.pushProofVariables(null);
				Vector pbinds = getProofVariables();
				Vector cbinds = head.getProofVariables();
				
				// Short-circuiting means the also-prove sentences are tried only under the
				// bindings this match produced.
				if(match(this, pbinds, head, cbinds) && Sentence.proveAP(alsoProve)) {
					foundMatch = true;
					// The match's bindings are stored as an answer before they are restored below.
					ProofVariable.storeProvisionalBindings();
					// Bindings are validated only at relation-proof depth one or less; deeper
					// proofs leave them provisional.
					if(KB.currentKnowledgeBase.getRelSentProofDepth() <= 1) {
						ProofVariable.storeValidatedBindings();
					}
					if(Query.firstAnswerOnly) {
						return foundMatch;
					}
				}
				head.popProofVariables();
				if(apvars != null) {
					ProofVariable.copyBinds(copybinds, origbinds);
				}
			}
			
		}
		return foundMatch;
	}
				
	/**
	 * Variables are resolved to proof variables in their own binding vectors before comparison,
	 * and the first unmatched argument fails the match; f(X, a) against f(b, a) binds X's proof
	 * variable to b, then matches a with a.
	 */
	public static boolean match(LFuncTerm parent, Vector pbinds, LFuncTerm child, Vector cbinds) {
		if(parent.fconst.equals(child.fconst) && parent.terms.size() == child.terms.size()) {
			for(int i=0; i<parent.terms.size(); i++) {
				Term term1 = (Term)parent.terms.elementAt(i);
				Term term2 = (Term)child.terms.elementAt(i);
				if(term1 instanceof Variable) {
					term1 = ((Variable)term1).getProofVariable(pbinds);
				}
				if(term2 instanceof Variable) {
					term2 = ((Variable)term2).getProofVariable(cbinds);
				}
				if(!Term.match(term1, pbinds, term2, cbinds)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * A term without its own value borrows the value of the equal term the knowledge base holds,
	 * else returns null.
	 */
	public Object eval() {
		Object value = this.value;
		if (value == null) {
			LFuncTerm lft = (LFuncTerm)KB.currentKnowledgeBase.getLFuncTermValue(this);
			if(lft != null) {
				value = lft.value;
			}
		}
		return value;
	}
	
	public boolean equals(Object o) {
		if(o instanceof LFuncTerm) {
			LFuncTerm lft = (LFuncTerm)o;
			// Equal terms share the function constant and have equal arguments in order, with
			// bound variables compared by their values.
			if(fconst.equals(lft.fconst) && terms.size() == lft.terms.size()) {
				for(int i=0; i<terms.size(); i++) {
					Object v1 = boundValue(terms.elementAt(i));
					Object v2 = boundValue(lft.terms.elementAt(i));
					if(!v1.equals(v2)) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		// Bound variables contribute their value's hash; codes are combined in argument order.
		int code = fconst.hashCode();
		Enumeration e = terms.elements();
		while(e.hasMoreElements()) {
			Object value = e.nextElement();
			if(value instanceof Variable) {
				Variable var = (Variable)value;
				Object o = var.getProofVariableValue();
				if(o != null) {
					value = o;
				}
			}
			// With one argument the code is 31 * h + a, where h is the constant's hash and a is
			// the argument's hash.
			code = 31 * code + value.hashCode();
		}
		return code;	
	}
	
	/**
	 * Unbound variables and non-variables are returned unchanged.
	 */
	private static Object boundValue(Object value) {
		if(value instanceof Variable) {
			Object o = ((Variable)value).getProofVariableValue();
			if(o != null) {
				return o;
			}
		}
		return value;
	}
}
