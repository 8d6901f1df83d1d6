package asl.expression;

import asl.KB;
import asl.expression.form.sentence.Sentence;
import asl.expression.term.ProofVariable;
import asl.expression.term.Term;

import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import jlisp.Sexp;

import knowledge.ontology.TypeConstant;

import onyx.Onyx;

import parse.sentence.Parse;

import utilities.VUtils;

public class Expression extends Information {

	//*****************************************
	// data members
	//*****************************************
	public int id = -1;                          // database ID
	public int termID = -1;                         // Unique id assigned by class.
	public TypeConstant type = null;             // further classification in the class hierarchy
	public String name = null;                   // What this expression is called in the ontology
	public String description = null;
	public Sexp sexp = null;                     // Raw representation 
	// These are not actually used in the DB:
	public Vector variables = null;              // ids of member variable expressions
	public Vector terms = null;                  // ids of member expressions
	public Vector<Vector> proofVariableStack = null;     // stack for variable bindings
	public Vector validBindingStack = null;              // stack for valid variable bindings
	public Expression containingKBExpression = null;     // if member expression, pointer to containing expression
	public KB knowledgeBase = null;              // knowledgeBase
	public Signature signature = null;           // signature for repeats detection
	public float goodness = 0.0F;                // represents the information content of this expression.
												 // will be used for heuristic search.
	public boolean isValid = true;                    // (in temporal logic sense) always true for e.g. entities
	public boolean markedForDeletion = false;         // when false entry must exist in db
	public boolean markedForUpdate = false;           // when false entry must exist in db
	public boolean needsValidation = false;           // this is expensive to calculate
	public boolean visited = false;                      // for graph analysis
	public boolean isComplete = true;                 // If false, it's part of an ongoing construction algorithm
	public static Vector relationSentenceList = null;    // List of relation sentences used as templates
	
	// handles term id's for all expressions in the correct way.
	static int lastTermID = 0;
	public static boolean DEBUG = false;

	// Flag to tell repeats mechanism that results of method invocation resulted in failure
	public boolean failedMethodInvocation = false;
	
	Object userObject = null;

	//*****************************************
	// constructors
	//*****************************************
	public Expression() {
		// Every constructor funnels through here, so each instance gets the next value of a shared
		// static counter. The increment is not synchronized, so two threads constructing at once
		// can end up with the same termID.
		termID = lastTermID++;
	}

	public Expression(TypeConstant type) {
		this();
		this.type = type;
	}
	
	public Expression(Sexp s) {
		this();
		sexp = s;
		// Requires a non-null Sexp with a non-null car, otherwise this throws. The name is stored
		// lower-cased, so findByName and NameSorter compare against the lower-cased form.
		name = sexp.getCar().toString().toLowerCase();   // This will always be a string. Will toLowerCase() be a problem?
	}

	//*****************************************
	// public routines
	//*****************************************
	public Object toLisp(){
		return (Object) this;
	}

	public boolean isSame(Expression exp) {
		return this.equals((Object) exp);
	}

	public Object eval(){
		return null;
	}

	public Object eval(Vector binds) {
		return eval(binds, true);
	}

	public Object eval(Vector binds, boolean unpack){
		return null;
	}


	// PROOF VARIABLE MANAGEMENT
	//----------------------------------
	// This method needs to be called by static composite constructors.
	public void assignContainingKBExpression( Expression cke ) {
		containingKBExpression = cke;
		if (terms != null) {
			for (Enumeration e = terms.elements(); e.hasMoreElements();) {
				Term t = (Term) e.nextElement();
				t.assignContainingKBExpression(cke);
			}
		}
	}

	//----------------------------------
	// push new stack level of variables.
	public void pushProofVariables(Vector binds) {
		// Proof variables live on the containing expression, not on this one, so
		// assignContainingKBExpression must run first or this throws NullPointerException.
		// Sub-terms of one composite therefore share a single stack.
		Vector pvars = ProofVariable.wrapVariables(containingKBExpression.variables);
		if (pvars != null) {
			containingKBExpression.proofVariableStack =
				VUtils.add(containingKBExpression.proofVariableStack, pvars);

			// If we have existing values, bind pvars
			if (binds != null) {
				// Bindings are matched to proof variables by position. If binds is longer than
				// pvars, elementAt throws. A null entry leaves the matching variable unbound.
				for (int i = 0; i < binds.size(); i++) {
					ProofVariable pvar = (ProofVariable) pvars.elementAt(i);
					Object value = binds.elementAt(i);
					if (value != null) {
						pvar.bind(value);
					}
				}
			}
		}
	} 
	
	//----------------------------------
	// Pop stack level of variables.
	public void popProofVariables() {
		if (containingKBExpression.proofVariableStack != null) {
			// Drops only the top level. When the stack empties it is reset to null, so
			// getProofVariables and VUtils.add treat "no levels" and "never pushed" the same way.
			containingKBExpression.proofVariableStack.remove(containingKBExpression.proofVariableStack.size() - 1);
			if (containingKBExpression.proofVariableStack.isEmpty()) {
				containingKBExpression.proofVariableStack = null;
			}
		}
	}

	//----------------------------------
	public Vector getProofVariables() {
		Vector<ProofVariable> pvars = null;
		if (containingKBExpression.proofVariableStack != null) {
			// Returns the top level without removing it. The result is null when nothing has been
			// pushed.
			pvars = containingKBExpression.proofVariableStack.lastElement();
		}
		return pvars;
	}
	
	//----------------------------------
	// Grabs all proof variables from list of sentences
	public static Vector getProofVariables(Vector<Sentence> sentences) {
		Vector<ProofVariable> pvars = null;
		
		if(sentences != null) {
			for(Enumeration e = sentences.elements(); e.hasMoreElements();) {
				Sentence sentence = (Sentence) e.nextElement();
				// Each sentence's variables are appended with appendIfNot, so a variable shared by
				// several sentences appears once. The result is null if there are no sentences or
				// none has variables.
				pvars = VUtils.appendIfNot(pvars, sentence.getProofVariables());
			}
		}
		
		return pvars;
	}

	//----------------------------------
	// return true if all vars are bound;
	public boolean isBound() {
		Vector pvars = getProofVariables();
		// getProofVariables returns null when no level has been pushed, and this loop then throws.
		// Call it only between pushProofVariables and popProofVariables.
		for(Enumeration e = pvars.elements(); e.hasMoreElements();) {
			ProofVariable pvar = (ProofVariable) e.nextElement();
			if(!pvar.isBound()) return false;
		}
		return true;
	}
	
	//----------------------------------
	// unify with knowledge expression
	// At present only subclasses should implement this...
	public Expression unify(Expression e) {
		Expression mostSpecific = null;
		// isInstance is given Class objects rather than instances, so it tests whether the
		// receiver's class is assignable from Class itself. For ordinary expression classes both
		// tests are false, and the method returns null.
		if(this.getClass().isInstance(e.getClass())) mostSpecific = this;
		else if(e.getClass().isInstance(this.getClass())) mostSpecific = e;

		if (mostSpecific != null) {
			// unify(e1, e2) calls e1.unify(e2), so reaching this call re-enters the one-argument
			// unify on this expression.
			return mostSpecific.unify(this, e);
		} 
		else return null;
	}
	
	//----------------------------------
	public Expression unify(Expression e1, Expression e2) {
		return e1.unify(e2);
	}

	//----------------------------------
	public Expression unify(Expression e, Vector bindings) {
		return null;
	}

	//----------------------------------
	public Expression unify(Expression e1, Expression e2, Vector bindings) {
		return null;
	}

	//----------------------------------
	public Expression unify( Vector sentences ) {
		return null; // Kinda cheap, but whatever.
	}

	//----------------------------------
	// Used to unify different types of stentence expressions which do not cleanly fall into
	// the behavior of the method unify. This is needed because of the seeming lack of multimethods dispatching
	// in Java.
	public Vector unifyDifferentTypesAll( Vector sentences  ) {
		return null;
	}
	
	//----------------------------------
	/** Tell if this can unify with the expression e. */
	public boolean canUnify(Expression e) {
		return false;
	}

	//----------------------------------
	public static boolean canUnify(Expression e1, Expression e2) {
		return false;
	}

	//----------------------------------
	public static boolean canUnify(Expression e1, Expression e2, Vector binds) {
		return false;
	}

	//----------------------------------
	public Signature getSignature() {
		// The signature is computed lazily and only once. It is registered in the global Signature
		// table on first computation, and later calls return the cached value without registering
		// again.
		if (signature == null) {  //  If it's not computed yet, compute & store it.
			createSignature();
			if (signature != null) {
				// Signature.put skips signatures with null content, so an expression whose
				// signature has no content is cached here but cannot be found through
				// Signature.get.
				Signature.put(signature, this);
			}
		} 
		return signature;
	}

	//----------------------------------
	// OK, in this particular method, I am deliberately violating OOP.
	// by creating non-polymorphic behavior.  This is a device to avoid
	// writing dispatch methods for every single combination which may arise;
	public void createSignature() {
	}

	//----------------------------------
	// see createSignature for reasons why this is ugly.
	public Signature combineSignatures(Vector sigs) {
		return null;
	}

	//----------------------------------
	// see createSignature for reasons why this is ugly.
	public Signature combineSignatures(Signature sig1, Signature sig2) {
		return null;
	}

	//----------------------------------
	// Meaningful only for Composite expressions.
	// Calculates the default goodness of the expression.
	// So, here, we need non-polymorphic behavior if
	// we want expressions with different compositions to be comparable.	
	public void calculateGoodness() {
	}

	//-----------------------------------
	public static Expression findBest(Vector terms) {
		Expression best = null;
		if (terms != null) {
			// Sorts the caller's vector in place, highest goodness first. An empty non-null vector
			// makes firstElement throw NoSuchElementException.
			Collections.sort(terms, new GoodnessSorter());
			best = (Expression) terms.firstElement();
		}
		return best;
	}

	//-----------------------------------
	public Vector getIndexContent() {
		Vector v = new Vector(0);
		v.add(new Integer(id));
		return v;
	}

	//-----------------------------------
	// Re-calculates the isValid() member.
	public Object validate() {
		// The base class treats every expression as valid. Subclasses recompute isValid here.
		setValid(true);
		return null;
	}

	//-----------------------------------
	public boolean isValid() {
		return isValid;
	}

	//-----------------------------------
	// Is the expression fully instantiated?
	public boolean isComplete() {
		return isComplete;
	}
	//-----------------------------------
	public void setIsComplete(boolean b) {
		isComplete = b;
	}

	//-----------------------------------
	public void setValid(boolean tf) {
		isValid = tf;
	}

	public void setNeedsValidation() {
		needsValidation = true;
	}

	//-----------------------------------
	public void setNeedsValidation(boolean tf) {
		needsValidation = tf;
	}

	//-----------------------------------
	public boolean needsValidation() {
		return needsValidation;
	}

	//-----------------------------------
	// Performed on REsult vector prior to assertion.
	public static Vector removeIfInvalid(Vector vec) {
		Vector valids = null;
		if (vec != null) {
			for (Enumeration e = vec.elements(); e.hasMoreElements();) {
				Expression ex = (Expression) e.nextElement();
				// Elements marked for deletion are dropped even when still valid. The result is
				// null rather than an empty vector when nothing survives.
				if ( ex.isValid() && !ex.isMarkedForDeletion()) {
					valids = VUtils.add(valids, ex);
				}
			}
		}
		return valids;
	}

	//-----------------------------------
	// useful for assertions.
	public boolean hasValidID() {
		// Any id of 0 or more counts as assigned. The default -1 means "not yet in the database".
		if (id >= 0) {
			return true;
		} else {
			return false;
		}
	}

	//-----------------------------------
	// Goodness and signatures need to be recalculated before save
	// because they are regarded as non-dynamic.
	public void wrapup() {
		// Validation runs first so that signature and goodness are only computed for valid
		// expressions. Invalid ones keep whatever values they already had.
		validate();
		if (isValid()) {
			getSignature();
			calculateGoodness();
		}
	}

	//-----------------------------------
	public void preSaveProcess() {
	}

	
	//-----------------------------------
	public boolean isEmpty() {
		boolean retVal = false;

		return retVal;
	}
	
	//-----------------------------------
	// Update-related methods
	public void setMarkedForDeletion(boolean b) {
		markedForDeletion = b;
	}

	//-----------------------------------
	public boolean isMarkedForDeletion() {
		return markedForDeletion;
	}

	//-----------------------------------
	public void setMarkedForUpdate(boolean b) {
		markedForUpdate = b;
	}
	
	//-----------------------------------
	public boolean isMarkedForUpdate() {
		// An expression without a database id always reports true, so unsaved expressions always
		// count as needing an update.
		if (hasValidID() && !markedForUpdate) {
			return false;
		} else {
			return true;
		}
	}
	
	//-----------------------------------
	//----  Database related methods
	//-----------------------------------
	public void writeMySQL(Onyx onyx) throws Exception {
		// Deletion takes precedence over update and insert. Invalid expressions that are not
		// marked for deletion are neither updated nor inserted.
		if (isMarkedForDeletion()) {
			deleteMySQL(onyx);
		} else if (hasValidID() && isValid() && isMarkedForUpdate()) {
			updateMySQL(onyx);
		} else if (!hasValidID() && isValid()) {
			insertMySQL(onyx);
		}
		// Cleared after every write, whichever branch ran, including when no branch ran.
		setMarkedForUpdate(false);
	}

	//-----------------------------------
	// Need to be implemented by all subclasses
	public void insertMySQL(Onyx onyx) throws Exception {
	}

	//-----------------------------------
	public void updateMySQL(Onyx onyx) throws Exception {
	}

	//-----------------------------------
	// Classes should call with the correct tablename.
	public void deleteMySQL(Onyx onyx) throws Exception {
	}

	//-----------------------------------
	// Classes should call with the correct tablename.
	public void deleteMySQL(Onyx onyx, String tablename) throws Exception {
		if (hasValidID()) {
			setMarkedForDeletion(true);
			// The table name is concatenated into the SQL and cannot be a bind parameter, so
			// callers must pass a fixed table name. Only the id is bound.
			String sql =  "delete from " + tablename + " where id = ?";
      
			PreparedStatement ps =
			(PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
			ps.setInt(1, id);
			ps.execute();
		}
	}

	//-----------------------------------
	// In the case of expressions, all we care about is to remove the expression
	// from the knowledge base.
	public void remove() {
	}

	//-----------------------------------
	public boolean entryExistsInDB(Onyx onyx) throws Exception {
		return false;
	}

	//-----------------------------------
	// Stub: Use findIDByContent in overriding methods
	// can't make this abstract because of subclass hierarchy.
	public boolean duplicateEntryExists(Onyx onyx) throws Exception {
		if (findIDByContent(onyx) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public int findIDByContent(Onyx onyx) throws Exception {
		return -1;
	}

	//-----------------------------------
	// Protected method available to subclasses
	public static int getNextID(Onyx onyx, String tablename) throws Exception {

		int rv = -1;

		// The next id is one past the current maximum. For example, a maximum of 41 gives 42. On
		// an empty table MAX returns SQL NULL, getInt reads that as 0, and the result is 1, not 0.
		// Two writers calling this concurrently can receive the same id.
		String sql =  "select MAX(id) from " + tablename;

		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ResultSet rs = (ResultSet) ps.executeQuery();

		if (rs.first()) {
			rv = rs.getInt(1);
		}
		return ++rv;
	}

	//-----------------------------------
	public boolean entryIDExists(Onyx onyx, String tablename, int id) throws Exception {

		boolean recordfound = false;

		// The check is on this object's own id, but the query binds the id parameter, which
		// shadows the field. A negative this.id returns false whatever the argument is.
		if (hasValidID()) {

			String sql =  "select * from " + tablename + " where id = ?";

			PreparedStatement ps =
			(PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
			ps.setInt(1, id);
			ResultSet rs =
			(ResultSet) ps.executeQuery();

			recordfound = rs.first();
		}
		return recordfound;
	}

	//-----------------------------------
	// Various string representations
	//-----------------------------------
	public String toSummaryString() {
		return toString();
	}

	//-----------------------------------
	public String toContentString(Parse p) {
		return toString();
	}

	//-----------------------------------
	public String toLispString() {
		return toString();
	}

	//-----------------------------------
	public static boolean bothNullOrEqual(Expression e1, Expression e2) {
		if ((e1 == null && e2 == null)	
		|| ((e1 != null && e2 != null) && e1.equals(e2))) {
			return true;
		} else {
			return false;
		}
	}

	//-----------------------------------
	public String getName() {
		return name;
	}

	//-----------------------------------
	// Methods for sorting, searching, etc...
	//-----------------------------------
	public static Expression findByID(Vector vec, int id) {
		// Negative ids are never searched, so unsaved expressions, which all have id -1, cannot be
		// confused with one another.
		if (vec != null && id >= 0) {
			for (Enumeration e = vec.elements(); e.hasMoreElements();) {
				Expression ex = (Expression) e.nextElement();
				if (ex.id == id) {
					return ex;
				}
			}
		}
		return null;
	}

	//-----------------------------------
	public static void replaceByID(Vector vec, Expression ex) {
		if (vec != null) {
			Expression other = findByID(vec, ex.id);
			if (other != null) {
				// Only the first element with a matching id is removed. Afterwards the vector is
				// re-sorted by id, so callers can rely on id order.
				vec.remove(other);
			}
			vec.add(ex);
			Collections.sort(vec, new IDSorter());
		}
	}

	//-----------------------------------
	public static Expression findByName(Vector vec, String name) {
		if (vec != null) {
			for (Enumeration e = vec.elements(); e.hasMoreElements();) {
				Expression ex = (Expression) e.nextElement();
				// Throws if an element has a null name. The name argument itself may be null and
				// simply never matches.
				if (ex.name.equals(name)) {
					return ex;
				}
			}
		}
		return null;
	}

	//------------------------------
	public static void resetVisited(Vector vec, boolean b) {
		if (vec != null) {
			for (Enumeration e = vec.elements(); e.hasMoreElements();) {
				Expression ex = (Expression) e.nextElement();
				ex.setVisited(b);
			}
		}
	}

	//------------------------------
	public static void resetVisited(Vector vec) {
		resetVisited(vec, false);
	}

	//------------------------------
	public static boolean isAllVisited(Vector vec) {
		if (vec != null) {
			for (Enumeration e = vec.elements(); e.hasMoreElements();) {
				Expression ex = (Expression) e.nextElement();
				if (!ex.isVisited()) { return false; }
			}
		}
		return true;
	}

	//------------------------------
	public boolean isVisited() {
		return visited;
	}

	//------------------------------
	public void setVisited() {
		visited = true;
	}

	//------------------------------
	public void setVisited(boolean b) {
		visited = b;
	}

	//------------------------------
	// to assist debugging
	public static void setDebug(boolean newDebug) {
		DEBUG = newDebug;
	}
  
	//------------------------------
	public static boolean isDebug() {
		return DEBUG;
	}
  
	//------------------------------
	//   OBJECT COMPARATORS
	//------------------------------
	public static class GoodnessSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			Expression e1 = (Expression) o1;
			Expression e2 = (Expression) o2;

			// Orders by descending goodness, so the best expression sorts first. Ties compare as
			// equal, which keeps their order because Collections.sort is stable.
			if(e1.goodness > e2.goodness) {
				return -1;
			} else if (e1.goodness < e2.goodness) {
				return 1;
			} else {
				return 0; 
			}
		}
	}

	//------------------------------
	public static class IDSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			Expression e1 = (Expression) o1;
			Expression e2 = (Expression) o2;
			return ((e1.id < e2.id) ? -1 : (e1.id > e2.id) ? 1 : 0);
		}
	}

	//------------------------------
	public static class TermIDSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			Expression e1 = (Expression) o1;
			Expression e2 = (Expression) o2;
			return ((e1.termID < e2.termID) ? -1 : (e1.termID > e2.termID) ? 1 : 0);
		}
	}

	//------------------------------
	public static class NameSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			Expression e1 = (Expression) o1;
			Expression e2 = (Expression) o2;
			return e1.name.compareTo(e2.name);
		}
	}

	//------------------------------
	public static class DescriptionSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			Expression e1 = (Expression) o1;
			Expression e2 = (Expression) o2;
			// Falls back to names when either description is null. This mixes orderings within one
			// sort, and any element with a null name throws.
			if (e1.description != null && e2.description != null) {
				return e1.description.compareTo(e2.description);
			} else {
				return e1.name.compareTo(e2.name);
			}
		}
	}

	//------------------------------
	// Sorts the given vector in place by id.
	public static String getSortedIDString(Vector vec) {
		return getIDString(vec, true);
	}

	//------------------------------
	public static String getUnsortedIDString(Vector vec) {
		return getIDString(vec, false);
	}

	//------------------------------
	private static String getIDString(Vector vec, boolean issorted) {
		String str = null;

		if (vec != null && !vec.isEmpty()) {
			if (issorted) {
				// Sorts the caller's vector in place as a side effect. The result is null, not an
				// empty string, for a null or empty vector.
				Collections.sort(vec, new IDSorter());
			}
			StringBuffer sb = new StringBuffer();
			for (Enumeration e = vec.elements(); e.hasMoreElements();) {
				Expression ex = (Expression) e.nextElement();
				sb.append(ex.id);
				if (e.hasMoreElements()) {
					sb.append(",");
				}
			}
			str = sb.toString();
		}

		return str;
	}

	//------------------------------
	public static Vector getSortedTermIDs(Vector vec) {
		Vector<Integer> ids = new Vector(0);
		// Throws on a null vector. Unlike the id strings, this returns a new sorted copy and
		// leaves the input order untouched.
		for (Enumeration e = vec.elements(); e.hasMoreElements();) {
			Expression ex = (Expression) e.nextElement();
			ids.add(new Integer(ex.termID));
		}
		Collections.sort(ids);
		return ids;
	}

	//------------------------------
	//  Accessors
	//------------------------------
	public Vector getVariables() {
		return variables;
	}
  
	//------------------------------
	public void setVariables(Vector variables) {
		this.variables = variables;
	}
  
	//------------------------------
	public Expression getContainingKBExpression() {
		return containingKBExpression;
	}
  
	//------------------------------
	public void setContainingKBExpression(Expression containingKBExpression) {
		this.containingKBExpression = containingKBExpression;
	}
  
	//------------------------------
	public int getTermID() {
		return termID;
	}
  
	//------------------------------
	public void setTermID(int termID) {
		this.termID = termID;
	}
  
	//------------------------------
	public float getGoodness() {
		return goodness;
	}

	//------------------------------
	public void setGoodness(float goodness) {
		this.goodness = goodness;
	}
  
	//------------------------------
	public void setName(String name) {
		this.name = name;
	}
  
	//------------------------------
	public int getId() {
		return id;
	}
  
	//------------------------------
	public void setId(int id) {
		this.id = id;
	}
  
	//------------------------------
	public String getDescription() {
		return description;
	}
  
	//------------------------------
	public void setDescription(String description) {
		this.description = description;
	}
  
	//------------------------------
	@Override
	public Sexp getSexp() {
		return sexp;
	}
  
	//------------------------------
	@Override
	public void setSexp(Sexp sexp) {
		this.sexp = sexp;
	}
  
	//------------------------------
	public Vector getTerms() {
		return terms;
	}
  
	//------------------------------
	public void setTerms(Vector terms) {
		this.terms = terms;
	}

	//------------------------------
	public void setSignature(Signature signature) {
		this.signature = signature;
	}
  
	//------------------------------
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

}
