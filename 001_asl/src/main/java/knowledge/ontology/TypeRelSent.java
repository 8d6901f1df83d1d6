/*
 * Binary relation sentences between type constants, kept in static registries so they can be found
 * by subject/modifier pair, by relation plus subject plus modifier, or by the ancestor sentence
 * they were expanded from. The static initialize() must run before any constructor that registers
 * a sentence, because the list and hashtables start out null. expandRelationsPerSubtype derives
 * child sentences for subtype combinations under an ancestor, getUniables collects group members
 * at least as general as this one, and calculateGoodness scores each sentence from case counts.
 * insertMySQL stores a sentence together with its ancestor's id.
 */
package knowledge.ontology;

import asl.expression.Expression;
import asl.expression.Signature;
import asl.expression.form.sentence.GraphEdge;
import asl.expression.form.sentence.RelSent;
import asl.expression.term.Domain;
import asl.expression.term.RelConstant;
import asl.expression.term.Term;
import asl.expression.term.UnderspecObjConstant;

import com.mysql.jdbc.PreparedStatement;

import function.classifier.conceptmodel.BNCaseGroup;
import function.classifier.conceptmodel.BNCaseRelation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jlisp.JLUtils;
import jlisp.Sexp;

import mysql.MySQLAccess;

import onyx.Onyx;

import utilities.SetUtils;
import utilities.VUtils;

public class TypeRelSent extends RelSent implements MySQLAccess
{

    /**
     * Ancestor sentence of this one; top-level sentences point to themselves, and the value keys
     * expansionHash and drives canUnify and sameType.
     */
    public TypeRelSent type = null;

    /**
     * Every sentence that went through initialize(subject, modifier, parent), scanned by findByID,
     * findNew and calculateGoodnessAll.
     */
    public static Vector<TypeRelSent> allTypeRelSents = null;

    static int highestID = 0;

    GraphEdge typeEdge = null;

    /**
     * Cache filled by getUniables; it stays null when nothing matched, so the scan then reruns on
     * each call.
     */
    Vector unifiables = null;

    /**
     * Copy of terms sorted by TypeConstant.TypeSorter, built during registration.
     */
    Vector<TypeConstant> argTypes = null;

    /**
     * Maps the getTermKey(subject, modifier) key to a Vector of sentences, since several relations
     * can share one ordered pair.
     */
    static Hashtable subjectModifierHash = null;

    /**
     * Maps full keys to a single sentence; a later registration with the same key replaces the
     * earlier entry.
     */
    static Hashtable relationSubjectModifierHash = null;

    /**
     * Maps an ancestor sentence to the Vector of sentences registered under it.
     */
    static Hashtable expansionHash = null;

    public TypeRelSent()
    {
        super();
    }

    public TypeRelSent(String relname, TypeConstant subject, TypeConstant modifier)
    {
        this(relname, subject, modifier, null);
    }

    public TypeRelSent(String relname, TypeConstant subject,
            TypeConstant modifier, TypeRelSent parent)
    {
        super(relname, subject, modifier);
        initialize(subject, modifier, parent);
    }

    /**
     * Builds a sentence without registering it in any hashtable or in allTypeRelSents and without
     * argTypes; it is its own ancestor.
     */
    public TypeRelSent(RelConstant rc, TypeConstant subject, TypeConstant modifier)
    {
        relation = rc;
        this.subject = subject;
        this.modifier = modifier;
        type = this;
        setTypeRelSent(this);
        terms = VUtils.add(terms, this.subject);
        terms = VUtils.add(terms, this.modifier);
    }

    /**
     * The parsed subject and modifier are cast to TypeConstant, so an s-expression with other term
     * kinds throws ClassCastException here.
     */
    public TypeRelSent(Sexp sexp)
    {
        super(sexp);
        initialize((TypeConstant) subject, (TypeConstant) modifier, null);
    }

    /**
     * Re-registers existing sentences after the static initialize() has reset the registries,
     * passing each one's current type so ancestor links survive; a null type makes the sentence
     * its own ancestor.
     */
    public static void initializeAll(Vector sents)
    {
        Enumeration e = sents.elements();
        while (e.hasMoreElements())
        {
            TypeRelSent trs = (TypeRelSent) e.nextElement();
            trs.initialize((TypeConstant) trs.subject,
                    (TypeConstant) trs.modifier, trs.type);
        }
    }

    void initialize(TypeConstant subject, TypeConstant modifier,
            TypeRelSent parent)
    {
        if (parent == null)
        {
            parent = this;
        }
        type = parent;
        setTypeRelSent(this);
        subject.addRelation(this);
        modifier.addRelation(this);
        // terms was filled by the superclass constructor, so argTypes holds the same two constants
        // in sorted order.
        argTypes = new Vector<TypeConstant>(terms);
        Collections.sort(argTypes, new TypeConstant.TypeSorter());
        Vector key = getTermKey(subject, modifier);
        VUtils.pushHashVector(subjectModifierHash, key, this);
        // Registering under both the object key and the name key lets getSentence work from either
        // RelConstant/TypeConstant objects or plain strings.
        key = getFullKey(relation, subject, modifier);
        relationSubjectModifierHash.put(key, this);
        key = getFullKey(((RelConstant) relation).name, subject.name,
                modifier.name);
        relationSubjectModifierHash.put(key, this);
        if (type != null)
        {
            VUtils.pushHashVector(expansionHash, type, this);
        }
        else
        {
            VUtils.pushHashVector(expansionHash, this, this);
        }
        // Each call appends, so initializing the same sentence twice lists it twice.
        allTypeRelSents.add(this);
    }

    /**
     * Returns null when the first element of the s-expression is not a symbol.
     */
    public static Expression create(Sexp sexp)
    {
        RelSent sent = null;
        if (JLUtils.isSymbol(sexp.getFirst()))
        {
            sent = new TypeRelSent(sexp);
        }
        return sent;
    }

    /**
     * Picks from the given terms the first one fitting the subject type and the first fitting the
     * modifier type, falling back to underspecified constants of those types when none fit.
     */
    public RelSent instantiate(Vector terms)
    {
        Term sterm = Term.findByTypeFirst(terms, (TypeConstant) subject);
        if (sterm == null)
        {
            sterm = (Term) UnderspecObjConstant.create((TypeConstant) subject);
        }
        // prevent the subject term from being used again for the modifier
        sterm.setVisited();
        Term mterm = Term.findByTypeFirst(terms, (TypeConstant) modifier);
        if (mterm == null)
        {
            mterm = (Term) UnderspecObjConstant.create((TypeConstant) modifier);
        }
        // Clears the visited marks so the caller's term list can be searched again later.
        Expression.resetVisited(terms);
        RelSent rs = (RelSent) RelSent.create(this, sterm, mterm);
        return rs;
    }

    /**
     * Because initialize files every sentence under its type, the result includes the ancestor
     * itself and all its registered children.
     */
    public Vector getExpansionSentences()
    {
        TypeRelSent key = (type != null ? type : this);
        return (Vector) expansionHash.get(key);
    }

    /**
     * Computed once from the ancestor's group: keeps each member whose subject and modifier are
     * equal to or more general than this sentence's, so an equal sentence includes itself.
     */
    public Vector getUniables()
    {
        if (unifiables != null)
        {
            return unifiables;
        }
        Vector sentences = getExpansionSentences();
        if (sentences != null)
        {
            Enumeration e = sentences.elements();
            while (e.hasMoreElements())
            {
                TypeRelSent trs = (TypeRelSent) e.nextElement();
                if (subject.isEqualOrSubsumedBy(trs.subject)
                        && modifier.isEqualOrSubsumedBy(trs.modifier))
                {
                    unifiables = VUtils.add(unifiables, trs);
                }
            }
        }
        return unifiables;
    }

    public boolean isTopLevel()
    {
        if (getType() == this)
        {
            return true;
        }
        return false;
    }

    /**
     * True when both share an ancestor and at least one of the subject or modifier is subsumed,
     * not necessarily both.
     */
    public boolean isSubsumedBy(TypeRelSent trs)
    {
        if (getType().equals(trs.getType())
                && (subject.isSubsumedBy(trs.subject) || modifier.isSubsumedBy(trs.modifier)))
        {
            return true;
        }
        return false;
    }

    /**
     * Lookup is by ordered pair; returns null when no sentence has this subject and modifier in
     * that order.
     */
    public static Vector getSentences(TypeConstant subject, TypeConstant modifier)
    {
        return (Vector) subjectModifierHash.get(getTermKey(subject, modifier));
    }

    /**
     * When nothing is registered, a new unregistered sentence is built, so repeated calls for the
     * same missing key return distinct objects.
     */
    public static TypeRelSent getSentence(RelConstant relation,
            TypeConstant subject, TypeConstant modifier)
    {
        TypeRelSent trs = (TypeRelSent) relationSubjectModifierHash.get(RelSent
                .getFullKey(relation, subject, modifier));
        if (trs == null)
        {
            trs = new TypeRelSent(relation, subject, modifier);
        }
        return trs;
    }

    public static TypeRelSent getSentence(String relation, String subject,
            String modifier)
    {
        return (TypeRelSent) relationSubjectModifierHash.get(RelSent
                .getFullKey(relation, subject, modifier));
    }

    /**
     * Order does not matter: a sentence in either direction makes the pair valid.
     */
    public static boolean isValidSubjectModifierPair(TypeConstant tc1,
            TypeConstant tc2)
    {
        if (getSentences(tc1, tc2) == null && getSentences(tc2, tc1) == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns ordered pairs, or null when none: for types a, b, c where only a and b are related,
     * the result is [a,b] and [b,a].
     */
    public static Vector getValidSubjectModifierPairs(Vector types)
    {
        Vector pairs = null;
        for (int i = 0; i < types.size(); i++)
        {
            TypeConstant tc1 = (TypeConstant) types.elementAt(i);
            for (int j = 0; j < types.size(); j++)
            {
                if (i != j)
                {
                    TypeConstant tc2 = (TypeConstant) types.elementAt(j);
                    if (isValidSubjectModifierPair(tc1, tc2))
                    {
                        Vector pair = new Vector<TypeConstant>(0);
                        pair.add(tc1);
                        pair.add(tc2);
                        pairs = VUtils.add(pairs, pair);
                    }
                }
            }
        }
        return pairs;
    }

    /**
     * Compares ancestors with equals, i.e. by relation, subject and modifier; an argument that is
     * not a TypeRelSent throws ClassCastException.
     */
    @Override
    public boolean canUnify(Expression e)
    {
        TypeRelSent trs = (TypeRelSent) e;
        return (type.equals(trs.type));
    }

    public TypeRelSent getType()
    {
        return type;
    }

    /**
     * Unlike canUnify, requires both ancestors non-null and identical objects.
     */
    public boolean sameType(TypeRelSent trs)
    {
        if ((type != null) && (trs.type != null) && (type == trs.type))
        {
            return true;
        }
        return false;
    }

    /**
     * Shares relation, subject, modifier and ancestor but copies the terms Vector, so
     * cloneWithUnifiableType can replace an element without touching the original; the clone is
     * not registered and has no argTypes or unifiables.
     */
    @Override
    public Object clone()
    {
        TypeRelSent rs = new TypeRelSent();
        rs.relation = this.relation;
        rs.setTypeRelSent(this.getTypeRelSent());
        rs.terms = new Vector<Expression>(terms);
        rs.arity = rs.terms.size();
        rs.subject = this.subject;
        rs.modifier = this.modifier;
        rs.type = this.type;
        return rs;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof TypeRelSent)
        {
            TypeRelSent trs = (TypeRelSent) o;
            if (getRelation().equals(trs.getRelation())
                    && getSubject().equals(trs.getSubject())
                    && getModifier().equals(trs.getModifier()))
            {
                return true;
            }
        }
        return false;
    }

    public static TypeRelSent findByID(int id)
    {
        TypeRelSent trs = (TypeRelSent) Expression.findByID(allTypeRelSents, id);
        return trs;
    }

    // assumes that the binary relation/subject/modifier content combinations
    // must be unique
    public TypeRelSent findNew()
    {
        Enumeration e = allTypeRelSents.elements();
        while (e.hasMoreElements())
        {
            TypeRelSent trs = (TypeRelSent) e.nextElement();
            if (((RelConstant) trs.relation).name
                    .equals(((RelConstant) relation).name)
                    && ((Term) trs.subject).name
                            .equals(((Term) subject).name)
                    && ((Term) trs.modifier).name
                            .equals(((Term) modifier).name))
            {
                return trs;
            }
        }
        return null;
    }

    // for a set of sentences X rel Y, add all sentences for which there is
    // a valid subtype/class alternate for X and valid subtype/class for Y
    // to the KB
    public static void expandRelationsPerSubtype(Vector typeRelSents)
    {
        // Iterating a copy keeps the children created below from being picked up by this loop and
        // reset as their own ancestors when the caller passes allTypeRelSents itself.
        Vector tempRelSents = new Vector<TypeRelSent>(typeRelSents);
        Enumeration e = tempRelSents.elements();
        while (e.hasMoreElements())
        {
            TypeRelSent ancestor = (TypeRelSent) e.nextElement();
            ancestor.type = ancestor;
            TypeConstant stype = (TypeConstant) ancestor.subject;
            TypeConstant mtype = (TypeConstant) ancestor.modifier;
            Vector stypes = new Vector<TypeConstant>(0);
            stypes.add(stype);
            stypes = VUtils.append(stypes, stype.subtypes);
            Vector mtypes = new Vector<TypeConstant>(0);
            mtypes.add(mtype);
            mtypes = VUtils.append(mtypes, mtype.subtypes);
            Vector v = new Vector<Vector>(0);
            v.add(stypes);
            v.add(mtypes);
            // Subject A with subtype A1 and modifier B with subtype B1 gives pairs (A,B), (A,B1),
            // (A1,B) and (A1,B1).
            Vector cp = SetUtils.cartesianProduct(v);
            Enumeration pe = cp.elements();
            while (pe.hasMoreElements())
            {
                v = (Vector) pe.nextElement();
                stype = (TypeConstant) v.elementAt(0);
                mtype = (TypeConstant) v.elementAt(1);
                // Pairs with the same type on both sides, or with types from different domains,
                // produce no sentence.
                if (stype != mtype && Domain.sameDomain(stype, mtype))
                {
                    TypeRelSent trs = getSentence(
                            ((RelConstant) ancestor.relation).name,
                            stype.name, mtype.name);
                    // Existing sentences keep their current ancestor; only missing combinations
                    // are created and registered under this ancestor.
                    if (trs == null)
                    {
                        new TypeRelSent(((RelConstant) ancestor.relation).name,
                                stype, mtype, ancestor);
                    }
                }
            }
        }
    }

    @Override
    public void calculateGoodness()
    {
        // Does nothing until the type counts are loaded, leaving goodness unchanged.
        if (BNCaseRelation.isTypeCountHashInitialized())
        {
            int perrelationcount = BNCaseRelation.getTypeRelationCount(this);
            int allrelationcount = BNCaseGroup.getTypeCooccurrenceCount(
                    subject.getType(), modifier.getType());
            float prob = 0.0f;
            if (allrelationcount > 0)
            {
                // Raising the total to at least the per-relation count caps the ratio at 1: per 3
                // and total 12 gives 0.25, while per 5 and total 2 gives 1.0.
                if (allrelationcount < perrelationcount)
                {
                    allrelationcount = perrelationcount;
                }
                prob = new Float(perrelationcount) / new Float(allrelationcount);
            }
            else
            {
                // A pair never seen together gets a fixed goodness of 0.1.
                prob = 0.1f;
            }
            goodness = prob;
        }
    }

    public static void calculateGoodnessAll()
    {
        Enumeration e = allTypeRelSents.elements();
        while (e.hasMoreElements())
        {
            TypeRelSent trs = (TypeRelSent) e.nextElement();
            trs.calculateGoodness();
        }
    }

    /**
     * Index 0 replaces the subject and index 1 the modifier; any other index changes only terms.
     */
    public TypeRelSent cloneWithUnifiableType(TypeConstant type, int index)
    {
        TypeRelSent newrs = (TypeRelSent) clone();
        newrs.terms.setElementAt(type, index);
        if (index == 0)
        {
            newrs.subject = type;
        }
        else if (index == 1)
        {
            newrs.modifier = type;
        }
        return newrs;
    }

    @Override
    public void insertMySQL(Onyx onyx) throws Exception
    {
        String sql = "insert into TYPE_RELATIONS (id, name, subjecttype, modifiertype, parent) values(?,?,?,?,?)";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection
                .prepareStatement(sql);
        // The id is assigned before the parent column is computed, so a top-level sentence stores
        // its own new id as parent.
        id = getNextID(onyx, "TYPE_RELATIONS");
        ps.setInt(1, id);
        ps.setString(2, ((RelConstant) relation).name);
        ps.setInt(3, ((Term) subject).id);
        ps.setInt(4, ((Term) modifier).id);
        // The ancestor's id field is used as it stands, so a child written before its ancestor
        // gets that ancestor's earlier id.
        int typeid = (type != null ? ((TypeRelSent) type).id : -1);
        ps.setInt(5, typeid);
        ps.execute();
    }

    @Override
    public void deleteMySQL(Onyx onyx) throws Exception
    {
        deleteMySQL(onyx, "TYPE_RELATIONS");
    }

    @Override
    public boolean entryExistsInDB(Onyx onyx) throws Exception
    {
        return entryIDExists(onyx, "TYPE_RELATIONS", id);
    }

    /**
     * Resets every registry and drops this class's signatures; call it before building or
     * re-registering sentences.
     */
    public static void initialize()
    {
        allTypeRelSents = new Vector<TypeRelSent>(0);
        subjectModifierHash = new Hashtable();
        relationSubjectModifierHash = new Hashtable();
        expansionHash = new Hashtable();
        Signature.removeClassSignatures(TypeRelSent.class);
    }

    /**
     * Returns the cache as is, without computing it as getUniables does.
     */
    public Vector getUnifiables()
    {
        return unifiables;
    }

    public void setUnifiables(Vector unifiables)
    {
        this.unifiables = unifiables;
    }

    public Vector<TypeConstant> getArgTypes()
    {
        return argTypes;
    }

    public void setArgTypes(Vector<TypeConstant> argTypes)
    {
        this.argTypes = argTypes;
    }

    public void setType(TypeRelSent type)
    {
        this.type = type;
    }

}
