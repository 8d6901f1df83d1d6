package onyx.function.classifier.conceptmodel;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeRelSent;
import onyx.mysql.AccessDB;
import onyx.parser.onyx.Onyx;
import onyx.utilities.HUtils;
import onyx.utilities.StrUtils;

/**
 * A relation between two cases of one case group, typed by a TypeRelSent. It is stored in the
 * table case_relations and in the KB file caserelations, where the type relation is kept as the
 * string "relation:subjecttype:modifiertype".
 */
public class BNCaseRelation extends RelSent {

	public BNCaseGroup caseGroup = null;

	/**
	 * Every relation made by the id constructor is appended here. initialize() replaces the
	 * vector, and deleteMySQL removes a relation from it.
	 */
	public static Vector allCaseRelations = new Vector(0);

	// TypeRelSent -> number of loaded case relations of that type; null until initialize()
	static Hashtable typeCountHash = null;

	/**
	 * A transient relation: it joins no group, is not added to allCaseRelations and is not
	 * counted, so caseGroup stays null.
	 */
	public BNCaseRelation(TypeRelSent typeRelSent, Term subject, Term modifier) {
		super(typeRelSent, subject, modifier);
	}

	/**
	 * A stored relation: it joins its group and is counted for its type.
	 */
	public BNCaseRelation(int id, BNCaseGroup group, TypeRelSent typeRelSent, Term subject, Term modifier) {
		super(typeRelSent, subject, modifier);
		this.id = id;
		group.addCaseRelation(this);
		allCaseRelations.add(this);
		// Counting starts only once initialize() has created the hash. Relations built before that
		// are never counted.
		if (typeCountHash != null)
			HUtils.incrementCount(typeCountHash, typeRelSent);
	}

	/**
	 * Builds the transient form, so the result has no group, no registry entry and no type count.
	 */
	public static Expression create(TypeRelSent typeRelSent, Term subject, Term modifier) {
		return new BNCaseRelation(typeRelSent, subject, modifier);
	}

	public String getTypeRelationString() {
		TypeRelSent trs = getTypeRelSent();
		return trs.getRelation().getName() + ":" + trs.getSubject().getName() + ":" + trs.getModifier().getName();
	}

	/**
	 * "relation:subjecttype:modifiertype" gives the vector [relation, subjecttype, modifiertype].
	 */
	public static Vector unpackTypeRelationString(String str) {
		return StrUtils.stringList(str, ':');
	}

	/**
	 * The relation of the same name among the sentences whose subject and modifier cases share the
	 * most words with this one's; null if none shares words at both ends.
	 */
	public BNCaseRelation findBestMatching(Vector sentences) {
		BNCaseRelation best = null;
		// Starting at 0 means a candidate needs a positive combined score. The strict comparison
		// below keeps the earlier candidate on a tie.
		float bestscore = 0;
		if (sentences == null || !(getSubject() instanceof BNCase) || !(getModifier() instanceof BNCase))
			return null;
		Enumeration e = sentences.elements();
		while (e.hasMoreElements()) {
			BNCaseRelation cr = (BNCaseRelation) e.nextElement();
			if (!getRelation().equals(cr.getRelation()) || !(cr.getSubject() instanceof BNCase)
					|| !(cr.getModifier() instanceof BNCase))
				continue;
			float ssim = BNCase.calculateInputSimilarity((BNCase) getSubject(), (BNCase) cr.getSubject());
			float msim = BNCase.calculateInputSimilarity((BNCase) getModifier(), (BNCase) cr.getModifier());
			// Both ends must share words. Example: subject 0.5 and modifier 0.25 score 0.75, while
			// subject 0.9 with modifier 0 is rejected outright.
			if (ssim > 0 && msim > 0 && ssim + msim > bestscore) {
				bestscore = ssim + msim;
				best = cr;
			}
		}
		return best;
	}

	public static boolean connectingRelationsExist(Vector sentences, BNCase case1, BNCase case2) {
		return sentences != null && RelSent.findConnecting(sentences, case1, case2) != null;
	}

	public static boolean isTypeCountHashInitialized() {
		return typeCountHash != null;
	}

	/**
	 * Counts only relations created with an id after initialize().
	 */
	public static int getTypeRelationCount(TypeRelSent trs) {
		return HUtils.getCount(typeCountHash, trs);
	}

	/**
	 * (id subjectID modifierID groupID "relation:subjecttype:modifiertype"), -1 for a missing case.
	 */
	public String toLispString() {
		int sid = (subject != null) ? subject.id : -1;
		int mid = (modifier != null) ? modifier.id : -1;
		// caseGroup is read without a check, so it must be set before this is called.
		return "(" + getId() + " " + sid + " " + mid + " " + caseGroup.getId() + " \"" + getTypeRelationString() + "\")";
	}

	/* MySQL access */

	public static void readMySQL(Onyx onyx) throws Exception {
		AccessDB.bnCaseRelationReadMySQL(onyx);
	}

	public static void readMySQL(Onyx onyx, Vector groups) throws Exception {
		AccessDB.bnCaseRelationReadMySQL(onyx, groups);
	}

	public void insertMySQL(Onyx onyx) throws Exception {
		AccessDB.bnCaseRelationInsertMySQL(onyx, this);
	}

	public void updateMySQL(Onyx onyx) throws Exception {
		AccessDB.bnCaseRelationUpdateMySQL(onyx, this);
	}

	public void deleteMySQL(Onyx onyx) throws Exception {
		deleteMySQL(onyx, "case_relations");
		allCaseRelations.remove(this);
	}

	/**
	 * Drops every registered relation and turns on type counting for relations created from now
	 * on.
	 */
	public static void initialize() {
		allCaseRelations = new Vector(0);
		typeCountHash = new Hashtable();
	}

	// By the offset of the subject case, then of the modifier case
	public static class offsetSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			BNCaseRelation r1 = (BNCaseRelation) o1;
			BNCaseRelation r2 = (BNCaseRelation) o2;
			// A term that is not a BNCase sorts as offset -1, ahead of any case with a higher
			// offset.
			int c = Integer.compare(caseOffset(r1.getSubject()), caseOffset(r2.getSubject()));
			if (c == 0)
				c = Integer.compare(caseOffset(r1.getModifier()), caseOffset(r2.getModifier()));
			return c;
		}

		static int caseOffset(Term t) {
			return (t instanceof BNCase) ? ((BNCase) t).offset : -1;
		}
	}
}
