/*
 * Builds the gold-standard group of one sentence from the groups that several annotators gave it,
 * and relinks stored gold-standard groups after loading. createGroup copies the first group, pools
 * every case of all the groups, merges each case with its matching cases into one
 * DisagreementBNCase, and keeps a relation only when every group has it between the matching
 * merged cases. Stored groups hold their source and annotator ids as comma-separated strings until
 * gatherSourcesAndAnnotators turns them into objects by id lookup.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeRelSent;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.utilities.HUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * The gold-standard group of a sentence, made from the groups (sources) that several annotators
 * gave it; cases and relations hold what the annotators agree on.
 */
public class DisagreementBNCaseGroup extends BNCaseGroup {

	public Vector sources = null;

	public Vector annotators = null;

	public boolean isSaved = false;

	String sourceString = null;

	String annotatorString = null;

	/**
	 * Every group built by the stored-group constructor, so that gatherSourcesAndAnnotators can
	 * reach it; initialize empties it.
	 */
	static Vector allDisagreementGroups = new Vector(0);

	// Stored group: sources and annotators are resolved by gatherSourcesAndAnnotators.
	public DisagreementBNCaseGroup(int id, Annotator annotator, Document document, int start, int end, String comment,
			String sstr, String astr) {
		super(id, annotator, document, start, end, comment);
		this.sourceString = sstr;
		this.annotatorString = astr;
		allDisagreementGroups.add(this);
	}

	DisagreementBNCaseGroup(BNCaseGroup group) {
		super(group);
		this.annotator = Annotator.goldStandard;
	}

	/**
	 * Cases of the groups with the same network and offset become one DisagreementBNCase; a
	 * relation is kept when every group has it between the matching cases.
	 */
	public static DisagreementBNCaseGroup createGroup(Vector groups, Vector annotators) {
		DisagreementBNCaseGroup dgroup = new DisagreementBNCaseGroup((BNCaseGroup) groups.firstElement());
		dgroup.sources = new Vector(groups);
		dgroup.annotators = annotators;
		Hashtable casehash = new Hashtable();
		Vector pool = new Vector(0);
		Enumeration e = groups.elements();
		while (e.hasMoreElements())
			pool.addAll(((BNCaseGroup) e.nextElement()).cases);
		// Each pass takes the first pooled case with every case matching it and removes them all,
		// so each case joins one merged case and the pool shrinks on every pass.
		while (!pool.isEmpty()) {
			BNCase bncase = (BNCase) pool.firstElement();
			Vector matching = VUtils.append(VUtils.listify(bncase), bncase.findAllMatching(pool));
			pool.removeAll(matching);
			DisagreementBNCase dcase = new DisagreementBNCase(dgroup, matching);
			Enumeration me = matching.elements();
			// Maps every source case to its merged case, so that relations between source cases
			// can be restated between merged cases.
			while (me.hasMoreElements())
				casehash.put(me.nextElement(), dcase);
		}
		Hashtable counthash = new Hashtable();
		e = groups.elements();
		while (e.hasMoreElements()) {
			BNCaseGroup group = (BNCaseGroup) e.nextElement();
			if (group.getSentences() == null)
				continue;
			// One group counts a relation once even if it states it twice, so a key's count is the
			// number of groups that have it.
			Hashtable seen = new Hashtable();
			Enumeration re = group.getSentences().elements();
			while (re.hasMoreElements()) {
				RelSent rs = (RelSent) re.nextElement();
				Object subject = (rs.subject != null) ? casehash.get(rs.subject) : null;
				Object modifier = (rs.modifier != null) ? casehash.get(rs.modifier) : null;
				if (subject == null || modifier == null || rs.getTypeRelSent() == null)
					continue;
				// Vector equality compares elements, so the same relation type between the same
				// two merged cases, coming from different groups, hits one counter.
				Vector key = VUtils.arrayToVector(new Object[] { rs.getTypeRelSent(), subject, modifier });
				if (seen.get(key) == null) {
					seen.put(key, key);
					HUtils.incrementCount(counthash, key);
				}
			}
		}
		e = counthash.keys();
		while (e.hasMoreElements()) {
			Vector key = (Vector) e.nextElement();
			// With three groups, a relation found in only two has count 2 and is dropped.
			if (HUtils.getCount(counthash, key) == groups.size()) {
				BNCaseRelation cr = (BNCaseRelation) BNCaseRelation.create((TypeRelSent) key.elementAt(0),
						(Term) key.elementAt(1), (Term) key.elementAt(2));
				dgroup.addCaseRelation(cr);
			}
		}
		return dgroup;
	}

	public static void gatherSourcesAndAnnotators() {
		Enumeration e = allDisagreementGroups.elements();
		while (e.hasMoreElements()) {
			DisagreementBNCaseGroup dgroup = (DisagreementBNCaseGroup) e.nextElement();
			// Cleared first, so a repeated call rebuilds the lists instead of appending to them.
			dgroup.sources = null;
			dgroup.annotators = null;
			Vector ids = StrUtils.stringList(dgroup.sourceString, ',');
			if (ids != null)
				for (Enumeration ie = ids.elements(); ie.hasMoreElements();)
					dgroup.sources = VUtils.add(dgroup.sources, BNCaseGroup.findByID(Integer.parseInt((String) ie.nextElement())));
			ids = StrUtils.stringList(dgroup.annotatorString, ',');
			if (ids != null)
				for (Enumeration ie = ids.elements(); ie.hasMoreElements();)
					dgroup.annotators = VUtils.add(dgroup.annotators, Annotator.findByID(Integer.parseInt((String) ie.nextElement())));
		}
	}

	public static void initialize() {
		allDisagreementGroups = new Vector(0);
	}
}
