/*
 * Base type for knowledge-base expressions that holds shared identity, validation, persistence and
 * lookup state, with most unification, signature and storage hooks left empty for subclasses to
 * fill. Each new instance gets a wrapping in-memory termID, while the database id stays -1 until
 * storage assigns one. During proofs, proof-variable frames live on the containing KB expression,
 * so assignContainingKBExpression must run before push, get and pop. After construction, wrapup
 * validates and, only for valid expressions, builds and registers a Signature and computes
 * goodness. writeMySQL then picks delete, update or insert from the deletion mark, the id and the
 * update flag.
 */
package onyx.asl.expression;

import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.ProofVariable;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;
import onyx.mysql.AccessDB;
import onyx.parser.onyx.Onyx;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.VUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Expression extends Information {

    // A negative value means not yet stored; hasValidID, isMarkedForUpdate and writeMySQL all
    // branch on it.
    public int id = -1;//database id
    public int termID = -1;//id of term object in memory
    public TypeConstant type = null;
    public String name = null;
    public String description = null;
    public Vector<Variable> variables = null;
    // Child terms; assignContainingKBExpression casts each element to Term.
    public Vector terms = null;
    // Stack of proof-variable frames, one pushed per pushProofVariables call; the current frame is
    // the last element. It is only read and written on the containing KB expression, never on the
    // child itself.
    public Vector<Vector> proofVariableStack = null;
    public Vector validBindingStack = null;
    public Expression containingKBExpression = null;
    public KB knowledgeBase = null;
    // Cached by getSignature so createSignature runs at most once while the field stays non-null.
    public Signature signature = null;
    // Higher is better: GoodnessSorter orders descending, so findBest returns the largest value.
    public float goodness = 0;
    public boolean isValid = true;
    public boolean markedForDeletion = false;
    public boolean markedForUpdate = false;//set when updated, reset after writing.
    public boolean needsValidation = false;
    public boolean visited = false;// temporary marker
    public boolean isComplete = true;//for object fragments, indicated whether object is a complete fragment
    public static Vector relationSentenceList = null;
    private static int lastTermID = 0;// id of current term in memory, used to create new unique term ids.
    public static boolean DEBUG = false;
    public boolean failedMethodInvocation = false;// set when a method invocation failed while making this term
    Object userObject = null;//for mapping to external objects in user code.

    // Counter wraps to 0 once it passes this, so termIDs 0 through 100000000 are handed out and
    // then reused.
    private static int MaxTermID = 100000000;// term ids start over above this

    public Expression() {
        super();
        // Check happens before the post-increment, so the counter reaches 100000001 before it is
        // reset.
        if (lastTermID > MaxTermID) lastTermID = 0;
        this.termID = lastTermID++;
    }

    // Does not chain to the no-argument constructor, so termID stays -1 here.
    public Expression(Vector pattern) {
        super(pattern);
    }

    public Expression(TypeConstant t) {
        this();
        this.type = t;
    }

    public Expression(Sexp sexp) {
        this();
        this.sexp = sexp;
        // The name is the lowercased head of the s-expression, so findByName on these needs
        // lowercase input.
        this.name = sexp.getCar().toString().toLowerCase();
    }

    public Object toLisp() {
        return this;
    }

    public boolean isSame(Expression e) {return this.equals(e);}

    public Object eval() {
        return null;
    }

    public Object eval(Vector binds) {return eval(binds, true);}

    public Object eval(Vector binds, boolean unpackResults) {
        return null;
    }
    /**
     * Assigns a parent expression to all child expressions of a KBExpression.
     * That is terms which have a knowledgeBase field with their
     * KBExpression parent.
     */
    public void assignContainingKBExpression(Expression containingKBExpression) {
        // Sets the parent on this node, then on each child term; subclass overrides on Term carry
        // the walk further down.
        this.containingKBExpression = containingKBExpression;
        if (this.terms != null) {
            Enumeration e = this.terms.elements();
            while (e.hasMoreElements()) {
                Term term = (Term) e.nextElement();
                term.assignContainingKBExpression(containingKBExpression);
            }
        }
    }

    public void pushProofVariables(Vector binds) {
        // Each call builds fresh ProofVariable wrappers from the KB expression's variables, so
        // binding them does not touch the Variable objects themselves. It needs
        // containingKBExpression set beforehand.
        Vector pvars = ProofVariable.wrapVariables(this.containingKBExpression.variables);//wraps variables in ProofVariable objects (these get destructively bound).
        if (pvars != null) {
            this.containingKBExpression.proofVariableStack = VUtils.add(this.containingKBExpression.proofVariableStack, pvars);
            if (binds != null) {
                // Binding is positional: binds[i] goes to variable i, so binds must not be longer
                // than the variable list. A null value leaves that variable unbound; for example,
                // binds (a, null) binds only the first.
                for (int i = 0; i < binds.size(); i++) {// bind proof variables to object vals
                    ProofVariable pvar = (ProofVariable) pvars.elementAt(i);
                    Object value = binds.elementAt(i);
                    if (value != null) {
                        pvar.bind(value);
                    }
                }
            }
        }
    }

    public void popProofVariables() {
        if (this.containingKBExpression.proofVariableStack != null) {
            // Drops the top frame pushed by the matching pushProofVariables; an empty stack is
            // reset to null so getProofVariables returns null.
            this.containingKBExpression.proofVariableStack.remove(this.containingKBExpression.proofVariableStack.size() - 1);
            if (this.containingKBExpression.proofVariableStack.isEmpty()) {
                this.containingKBExpression.proofVariableStack = null;
            }
        }
    }

    public Vector getProofVariables() {
        Vector<ProofVariable> pvars = null;
        if (this.containingKBExpression.proofVariableStack != null) {
            // Returns the top frame, that is, the bindings of the innermost active proof.
            pvars = this.containingKBExpression.proofVariableStack.lastElement();
        }
        return pvars;
    }

    public static Vector getProofVariables(Vector<Sentence> sentences) {
        Vector<ProofVariable> pvars = null;
        if (sentences != null) {
            Enumeration e = sentences.elements();
            while (e.hasMoreElements()) {
                Sentence sentence = (Sentence) e.nextElement();
                // appendIfNot merges each sentence's frame without repeats, so a variable shared
                // by two sentences appears once.
                pvars = VUtils.appendIfNot(pvars, sentence.getProofVariables());
            }
        }
        return pvars;
    }

    public boolean isBound() {// checks if variables in this term are all bound.
        // Needs a pushed frame: with no frame getProofVariables returns null and the enumeration
        // below cannot start. An empty frame counts as bound.
        Vector pvars = getProofVariables();
        Enumeration e = pvars.elements();
        while (e.hasMoreElements()) {
            ProofVariable pvar = (ProofVariable) e.nextElement();
            if (!pvar.isBound()) return false;
        }
        return true;
    }

    public Expression unify(Expression e) {
        // call method on most specific subclass.
        Expression mostSpecific = null;
        if (this.getClass().isInstance(e.getClass())) {
            mostSpecific = this;
        } else if (e.getClass().isInstance(this.getClass())) {
            mostSpecific = e;
        }
        if (mostSpecific != null) {
            return mostSpecific.unify(this, e);
        }
        return null;
    }

    public Expression unify(Expression e1, Expression e2) { return e1.unify(e2); }

    //can not pass binds around in here, because you don't know realtionship between e1 and e2
    public Expression unify(Expression e, Vector binds) {return null;}

    public Expression unify(Expression e1, Expression e2, Vector binds) {return null;}

    public Expression unify(Vector v) {return null;}

    public Vector unifyDifferentTypesAll(Vector nodes) {return null;}

    public boolean canUnify(Expression e) {return false;}

    public static boolean canUnify(Expression e1, Expression e2) {
        return false;
    }

    public static boolean canUnify(Expression e1, Expression e2, Vector binds) {
        return false;
    }

    public Signature getSignature() {// retreives existing or creates new signature, for efficient indexing in kb.
        if (this.signature == null) {
            createSignature();
            if (signature != null) {
                // Registered only when createSignature produced one; Signature.put further skips
                // signatures with null content.
                Signature.put(this.signature, this);//puts a signature/expression pair in signature hash.
            }
        }
        return this.signature;
    }

    public void createSignature() {
    }

    public Signature combineSignatures(Vector v) {
        return null;
    }

    public Signature combineSignatures(Signature sig1, Signature sig2) {
        return null;
    }

    public void calculateGoodness() {
    }

    public static Expression findBest(Vector expressions) {
        Expression best = null;
        if (expressions != null) {
            // Sorts the caller's vector in place by descending goodness, then takes the head; the
            // vector must be non-empty. For goodness values 0.2, 0.9 and 0.5 the result is the 0.9
            // expression.
            Collections.sort(expressions, new GoodnessSorter());
            best = (Expression) expressions.firstElement();
        }
        return best;
    }

    // Base index content is just the database id, so an unstored expression yields [-1].
    public Vector getIndexContent() {// id data for indexing/graph node creation
        Vector v = new Vector(0);// to be overridden
        Integer i = new Integer(this.id);
        v.add(i);
        return v;
    }

    public Object validate() {
        this.setValid(true);//defaults to true, may be reset by subclasses.
        return null;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public boolean isComplete() {// for object fragments
        return this.isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void setNeedsValidation() {
        this.needsValidation = true;
    }

    public void setNeedsValidation(boolean needsValidation) {
        this.needsValidation = needsValidation;
    }

    public boolean needsValidation() {
        return this.needsValidation;
    }

    public static Vector removeIfInvalid(Vector expressions) {// for an array of expressions, returns only the valid ones
        // Stays null when the input is null or nothing passes, so callers must handle null as well
        // as a non-empty vector.
        Vector valids = null;
        if (expressions != null) {
            Enumeration e = expressions.elements();
            while (e.hasMoreElements()) {
                Expression exp = (Expression) e.nextElement();
                // Needs both conditions: a valid expression that is marked for deletion is still
                // dropped.
                if (exp.isValid() && !exp.isMarkedForDeletion()) {
                    valids = VUtils.add(valids, exp);
                }
            }
        }
        return valids;
    }

    public boolean hasValidID() {
        if (this.id >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public void wrapup() {
        // Only valid expressions get a signature and goodness, so invalid ones never enter the
        // signature table.
        this.validate();
        if (this.isValid()) {
            this.getSignature();
            this.calculateGoodness();
        }
    }

    public void preSaveProcess() {
    }//store objects, get ids values...

    public boolean isEmpty() {
        return false;
    }

    public void setMarkedForDeletion(boolean markedForDeletion) {
        this.markedForDeletion = markedForDeletion;
    }

    public boolean isMarkedForDeletion() {
        return this.markedForDeletion;
    }

    public void setMarkedForUpdate(boolean markedForUpdate) {
        this.markedForUpdate = markedForUpdate;
    }

    public boolean isMarkedForUpdate() {// true when not yet stored or explicitly marked
        // Unstored expressions (id < 0) always count as needing an update, whatever the flag
        // holds.
        if (!this.hasValidID() || this.markedForUpdate) {
            return true;
        } else {
            return false;
        }
    }

    public void writeMySQL(Onyx onyx) throws Exception {// write state and content to db.
        // Deletion takes precedence over the other branches. An update needs a stored id, validity
        // and the explicit flag, because isMarkedForUpdate alone is true for unstored ones. An
        // insert needs no id and validity; an invalid unstored expression is neither written nor
        // given an id.
        if (this.isMarkedForDeletion()) {
            this.deleteMySQL(onyx);
        } else if (this.hasValidID() && this.isValid() && this.isMarkedForUpdate()) {
            this.updateMySQL(onyx);
        } else if (!this.hasValidID() && this.isValid()) {
            // Without MySQL, the id comes from the file store's per-class counter before
            // insertMySQL runs, so the insert already has a valid id.
            if (!onyx.useMySQL() && onyx.kb.fileIO != null) {//get id from file store
                int id = onyx.kb.fileIO.incrementHighestID(this.getClass());
                this.setId(id);
            }
            this.insertMySQL(onyx);
        }//else do nothing
        // Resets the flag on every path, including the one that writes nothing.
        this.setMarkedForUpdate(false);// should only set after writing!!
    }

    public void insertMySQL(Onyx onyx) throws Exception {
    }

    public void updateMySQL(Onyx onyx) throws Exception {
    }

    public void deleteMySQL(Onyx onyx) throws Exception {
    }

    public void deleteMySQL(Onyx onyx, String tablename) throws Exception {
        // Only stored rows are deleted; the mark is set before the database call, so a failed
        // delete still leaves the expression marked.
        if (this.hasValidID()) {
            setMarkedForDeletion(true);
            AccessDB.expressionDeleteMySQL(this, onyx, tablename);
        }
    }

    public void remove() {
    }

    public static int getNextID(Onyx onyx, String tablename) throws Exception {
        int rv = -1;
        String sql = "select MAX(id) from " + tablename;
        // Lowercases the whole statement, table name included.
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
        ResultSet rs = (ResultSet) ps.executeQuery();
        // Next id is one past the current maximum; for example, a max of 7 yields 8. No row leaves
        // rv at -1 and yields 0. A SQL NULL max on an empty table reads as 0 through getInt and
        // yields 1.
        if (rs.first()) {
            rv = rs.getInt(1);
        }
        return ++rv;
    }

    public boolean duplicateEntryExists(Onyx onyx) throws Exception {
        // Base findIDByContent always returns -1, so this is false unless a subclass overrides
        // that lookup.
        if (findIDByContent(onyx) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public int findIDByContent(Onyx onyx) throws Exception {
        return -1;
    }

    public boolean entryIDExists(Onyx onyx, String tablename, int id) throws Exception {
        boolean recordfound = false;
        // The guard checks this expression's own id, while the query below uses the id argument.
        if (hasValidID()) {
            String sql = "select * from " + tablename + " where id = ?";
            PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
            ps.setInt(1, id);
            ResultSet rs = (ResultSet) ps.executeQuery();
            recordfound = rs.first();
        }
        return recordfound;
    }

    public String toSummaryString() {
        return this.toString();
    }

    public String toContentString(Parse parse) {
        return this.toString();
    }

    public String toLispString() {
        return this.toString();
    }

    public static boolean bothNullOrEqual(Expression e1, Expression e2) {
        // True for two nulls or for equals-equal objects; a single null gives false.
        if ((e1 == null && e2 == null) ||
            (e1 != null && e2 != null && e1.equals(e2))) {
            return true;
        } else {
            return false;
        }
    }

    public String getName() {
        return this.name;
    }

    public static Expression findByID(Vector expressions, int id) {
        // Negative ids never match, so unstored expressions cannot be found this way; the first
        // match wins.
        if (expressions != null && id >= 0) {
            Enumeration e = expressions.elements();
            while (e.hasMoreElements()) {
                Expression expr = (Expression) e.nextElement();
                if (expr.id == id) {
                    return expr;
                }
            }
        }
        return null;
    }

    public static void replaceByID(Vector expressions, Expression exp) {
        if (expressions != null) {
            // Removes at most one entry with the same id, appends the new one, then re-sorts
            // ascending by id, which changes the caller's vector. An expression with a negative id
            // is simply appended.
            Expression other = findByID(expressions, exp.id);
            if (other != null) {
                expressions.remove(other);
            }
            expressions.add(exp);
            Collections.sort(expressions, new IDSorter());
        }
    }

    public static Expression findByName(Vector expressions, String name) {
        if (expressions != null) {
            Enumeration e = expressions.elements();
            while (e.hasMoreElements()) {
                Expression exp = (Expression) e.nextElement();
                // Every element's name must be non-null; matching is exact and case-sensitive.
                if (exp.name.equals(name)) {
                    return exp;
                }
            }
        }
        return null;
    }

    // Clears or sets the temporary traversal mark on a whole set, typically before a walk that
    // isAllVisited later checks.
    public static void resetVisited(Vector expressions, boolean isvisited) {
        if (expressions != null) {
            Enumeration e = expressions.elements();
            while (e.hasMoreElements()) {
                Expression exp = (Expression) e.nextElement();
                exp.setVisited(isvisited);
            }
        }
    }

    public static void resetVisited(Vector expressions) {
        resetVisited(expressions, false);
    }

    public static boolean isAllVisited(Vector expressions) {
        // A null vector counts as all visited.
        if (expressions != null) {
            Enumeration e = expressions.elements();
            while (e.hasMoreElements()) {
                Expression expr = (Expression) e.nextElement();
                if (!expr.isVisited()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isVisited() {
        return this.visited;
    }

    public void setVisited() {
        this.visited = true;
    }

    public void setVisited(boolean b) {
        this.visited = b;
    }

    public static void setDebug(boolean d) {
        DEBUG = d;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static String getSortedIDString(Vector expressions) {
        return getIDString(expressions, true);
    }

    public static String getUnsortedIDString(Vector expressions) {
        return getIDString(expressions, false);
    }

    // Joins ids with commas and returns null for a null or empty vector. With sorting, the
    // caller's vector is reordered in place; for example, ids 3, 1, 2 give "1,2,3".
    private static String getIDString(Vector expressions, boolean issorted) {
        String str = null;
        if (expressions != null && !expressions.isEmpty()) {
            if (issorted) {
                Collections.sort(expressions, new IDSorter());
            }
            StringBuffer sb = new StringBuffer();
            Enumeration e = expressions.elements();
            while (e.hasMoreElements()) {
                Expression exp = (Expression) e.nextElement();
                sb.append(exp.id);
                if (e.hasMoreElements()) {
                    sb.append(",");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    public static Vector getSortedTermIDs(Vector expressions) {
        // Expects a non-null vector; it returns termIDs ascending, not the expressions themselves.
        Vector ids = new Vector(0);
        Enumeration e = expressions.elements();
        while (e.hasMoreElements()) {
            Expression exp = (Expression) e.nextElement();
            ids.add(new Integer(exp.termID));
        }
        Collections.sort(ids);
        return ids;
    }


//---------------------------------------------------------------------
// Inner Classes
//---------------------------------------------------------------------

    public static class GoodnessSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            Expression e1 = (Expression) o1;
            Expression e2 = (Expression) o2;
            // Descending order: the larger goodness sorts first.
            if (e1.goodness > e2.goodness) {
                return -1;
            } else if (e1.goodness < e2.goodness) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public static class IDSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            Expression e1 = (Expression) o1;
            Expression e2 = (Expression) o2;
            // Ascending by database id; explicit comparisons avoid the overflow that subtraction
            // could cause.
            return e1.id < e2.id ? -1 : e1.id > e2.id ? 1 : 0;
        }
    }

    public static class TermIDSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            Expression e1 = (Expression) o1;
            Expression e2 = (Expression) o2;
            // Ascending by in-memory termID, which can repeat after the counter wraps.
            return e1.termID < e2.termID ? -1 : e1.termID > e2.termID ? 1 : 0;
        }
    }

    public static class NameSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            Expression e1 = (Expression) o1;
            Expression e2 = (Expression) o2;
            // Both names must be non-null.
            return e1.name.compareTo(e2.name);
        }
    }

    public static class DescriptionSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            Expression e1 = (Expression) o1;
            Expression e2 = (Expression) o2;
            // Uses descriptions only when both are present; otherwise it falls back to names.
            if (e1.description != null && e2.description != null) {
                return e1.description.compareTo(e2.description);
            }
            return e1.name.compareTo(e2.name);
        }
    }

    /**
     * @return the variables
     */
    public Vector getVariables() {
        return variables;
    }

    /**
     * @param variables the variables to set
     */
    public void setVariables(Vector variables) {
        this.variables = variables;
    }

    /**
     * @return the containingKBExpression
     */
    public Expression getContainingKBExpression() {
        return containingKBExpression;
    }

    /**
     * @param containingKBExpression the containingKBExpression to set
     */
    public void setContainingKBExpression(Expression containingKBExpression) {
        this.containingKBExpression = containingKBExpression;
    }

    /**
     * @return the termID
     */
    public int getTermID() {
        return termID;
    }

    /**
     * @param termID the termID to set
     */
    public void setTermID(int termID) {
        this.termID = termID;
    }

    /**
     * @return the goodness
     */
    public float getGoodness() {
        return goodness;
    }

    /**
     * @param goodness the goodness to set
     */
    public void setGoodness(float goodness) {
        this.goodness = goodness;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the sexp
     */
    public Sexp getSexp() {
        return sexp;
    }

    /**
     * @param sexp the sexp to set
     */
    public void setSexp(Sexp sexp) {
        this.sexp = sexp;
    }

    /**
     * @return the terms
     */
    public Vector<Term> getTerms() {
        return terms;
    }

    /**
     * @param terms the terms to set
     */
    public void setTerms(Vector<Term> terms) {
        this.terms = terms;
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    /**
     * @param isComplete the isComplete to set
     */
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * @return the userObject
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * @param userObject the userObject to set
     */
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

}
