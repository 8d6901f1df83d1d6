/*
 * Moves the program's in-memory model to and from MySQL tables: the lexicon, annotators, domains,
 * documents, networks with their nodes and states, and the case groups, cases and case relations
 * built on them. Each read method runs one select and builds one object per row through that
 * object's constructor, resolving stored ids through the findByID-style lookups of objects read
 * earlier. So annotators, domains and documents must be loaded before case groups, networks before
 * nodes, states and cases, and groups before cases and relations, or the lookups come back null.
 * Insert methods first give the object a fresh id from getNextID and then write it. Every method
 * except lexiconWriteMySQL returns at once when the shared connection
 * Onyx.ONYX.dbaccess.connection is null.
 */
package onyx.mysql;

import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypeRelSent;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.DisagreementBNCase;
import onyx.function.classifier.conceptmodel.DisagreementBNCaseGroup;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class AccessDB {
	/**
	 * Returns one more than the largest id in the table; with ids 3 and 7 present it returns 8. On
	 * an empty table MAX(id) is SQL NULL, which getInt reads as 0, so the first id handed out is
	 * 1. Returns -1 when there is no connection.
	 */
	public static int getNextID(Onyx onyx, String tablename) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return -1;

		int rv = -1;
		String sql = "select MAX(id) from " + tablename;
		// The whole statement is lower-cased, so callers may pass upper-case table names such as
		// "CASE_GROUPS" and the query still names case_groups.
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		if (rs.first()) {
			rv = rs.getInt(1);
		}
		return rv + 1;
	}

	/**
	 * Deletes the single row of the given table whose id equals expr.id; nothing is done to the
	 * in-memory object.
	 */
	public static void expressionDeleteMySQL(Expression expr, Onyx onyx, String tablename) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "delete from " + tablename + " where id = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, expr.id);
		ps.execute();
	}

	/* *********** */
	/* LEXICON DB. */
	public static void lexiconReadMySQL(Lexicon lexicon) {
		// Each dictionary row becomes one Word built against the given lexicon; the list columns
		// hold comma-separated values that StrUtils.stringList splits into vectors.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		try {
			String sql = "select word, base, parts_of_speech, form_types, form_values, ";
			sql += "variants, spelling_variants from dictionary";
			sql = sql.toLowerCase();
			PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			boolean validrow = rs.first();
			while (validrow) {
				String word = rs.getString(1);
				String base = rs.getString(2);
				Vector partsOfSpeech = StrUtils.stringList(rs.getString(3), ',');
				Vector formTypes = StrUtils.stringList(rs.getString(4), ',');
				Vector formValues = StrUtils.stringList(rs.getString(5), ',');
				Vector variants = StrUtils.stringList(rs.getString(6), ',');
				Vector spellingVariants = StrUtils.stringList(rs.getString(7), ',');
				// The new Word is not kept here; it is only handed the lexicon it belongs to.
				new Word(lexicon, word, base, partsOfSpeech, formTypes, formValues, variants, spellingVariants);
				validrow = rs.next();
			}
		} catch (Exception e) {
			// Any failure is only printed, so the words built from rows before the failing one
			// stay in place.
			e.printStackTrace();
		}
	}

	/** Rewrites the whole table. */
	public static void lexiconWriteMySQL(Lexicon lexicon) {
		try {
			// The words are collected before the transaction starts, so the insert loop below
			// writes exactly this snapshot.
			Vector allWords = lexicon.getAllWords();
			// turn off auto-commit so the delete and the inserts form one transaction.
			Onyx.ONYX.dbaccess.connection.setAutoCommit(false);

			// erase the old dictionary table and insert the current words.
			String sql = "delete from dictionary";
			PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
			ps.execute();

			sql = "insert into dictionary (word, base, parts_of_speech, form_types, form_values, ";
			sql += "variants, spelling_variants, source_type) values(?,?,?,?,?,?,?,?)";

			sql = sql.toLowerCase();
			ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
			// One prepared insert is reused for every word, with its eight parameters reset on
			// each pass.
			for (Object element : allWords) {
				Word word = (Word) element;
				// Null variant, spelling-variant and base fields are written as SQL NULL instead
				// of an empty string, so a later read sees no value for them.
				String varstr = null;
				if (word.getVariants() != null)
					varstr = StrUtils.stringListConcat(word.getVariants(), ",");
				String svstr = null;
				if (word.getSpellingVariants() != null)
					svstr = StrUtils.stringListConcat(word.getSpellingVariants(), ",");
				String baseStr = null;
				if (word.getBase() != null)
					baseStr = word.getBase().getString();
				ps.setString(1, word.getString());
				ps.setString(2, baseStr);
				ps.setString(3, StrUtils.stringListConcat(word.getPartsOfSpeech(), ","));
				ps.setString(4, StrUtils.stringListConcat(word.getFormTypes(), ","));
				ps.setString(5, StrUtils.stringListConcat(word.getFormValues(), ","));
				ps.setString(6, varstr);
				ps.setString(7, svstr);
				// source_type is always written as 0 for words saved through this method.
				ps.setInt(8, 0);
				ps.execute();
			}
			ps.close();
			// Committing only after every insert succeeded means a reader never sees the table
			// half rebuilt.
			Onyx.ONYX.dbaccess.connection.commit();
			// leave with autocommit on.
			Onyx.ONYX.dbaccess.connection.setAutoCommit(true);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the rollback undoes the delete as well as the inserts already run, so
			// the previous dictionary rows remain; auto-commit is switched back on either way.
			try {
				Onyx.ONYX.dbaccess.connection.rollback();
				Onyx.ONYX.dbaccess.connection.setAutoCommit(true);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/* ************************** */
	/* BNCASERELATION DB */
	public static void bnCaseRelationReadMySQL(Onyx onyx) throws Exception {
		// Loads every stored case relation. A relation needs its case group and its type relation
		// sentence; rows where either cannot be resolved are skipped, while a missing subject or
		// modifier case is passed on as null.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "select id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring from CASE_RELATIONS";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			int typerelsentid = rs.getInt(2);
			int subjectid = rs.getInt(3);
			int modifierid = rs.getInt(4);
			int groupid = rs.getInt(5);
			String typerelstring = rs.getString(6);
			TypeRelSent typerelsent = TypeRelSent.findByID(typerelsentid);

			// fall back to the stored type relation string when the id is not found.
			if (typerelsent == null && typerelstring != null) {
				// The fallback string keeps the relation, subject and modifier names in that
				// order, as bnCaseRelationInsertTypeRelSentStrings writes them joined by colons,
				// so elements 0, 1 and 2 are handed to getSentence in the same order.
				Vector v = BNCaseRelation.unpackTypeRelationString(typerelstring);
				typerelsent = TypeRelSent.getSentence((String) v.elementAt(0), (String) v.elementAt(1),
						(String) v.elementAt(2));
			}
			BNCase subjectcase = BNCase.findCase(subjectid);
			BNCase modifiercase = BNCase.findCase(modifierid);
			BNCaseGroup group = BNCaseGroup.findByID(groupid);

			if (group != null && typerelsent != null) {
				new BNCaseRelation(id, group, typerelsent, subjectcase, modifiercase);
			}
			validrow = rs.next();
		}
	}

	/**
	 * Same as the unrestricted read, but only for relations of the given groups, and the group of
	 * each row is found in that vector rather than through the global lookup.
	 */
	public static void bnCaseRelationReadMySQL(Onyx onyx, Vector groups) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "select id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring from CASE_RELATIONS where casegroup in (";
		// Builds the IN list from the group ids; groups with ids 4 and 9 produce "where casegroup
		// in (4,9)".
		Enumeration e = groups.elements();
		while (e.hasMoreElements()) {
			BNCaseGroup group = (BNCaseGroup) e.nextElement();
			sql += group.id;
			if (e.hasMoreElements())
				sql += ",";
		}
		sql += ")";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			int typerelsentid = rs.getInt(2);
			int subjectid = rs.getInt(3);
			int modifierid = rs.getInt(4);
			int groupid = rs.getInt(5);
			String typerelstring = rs.getString(6);
			TypeRelSent typerelsent = TypeRelSent.findByID(typerelsentid);

			// fall back to the stored type relation string when the id is not found.
			if (typerelsent == null && typerelstring != null) {
				Vector v = BNCaseRelation.unpackTypeRelationString(typerelstring);
				typerelsent = TypeRelSent.getSentence((String) v.elementAt(0), (String) v.elementAt(1),
						(String) v.elementAt(2));
			}
			BNCase subjectcase = BNCase.findCase(subjectid);
			BNCase modifiercase = BNCase.findCase(modifierid);
			BNCaseGroup group = (BNCaseGroup) Expression.findByID(groups, groupid);

			if (group != null && typerelsent != null) {
				new BNCaseRelation(id, group, typerelsent, subjectcase, modifiercase);
			}
			validrow = rs.next();
		}
	}

	/**
	 * Writes the type relation string of every case relation into the database.
	 */
	public static void bnCaseRelationInsertTypeRelSentStrings() throws Exception {
		// Stores, for every relation in BNCaseRelation.allCaseRelations, a colon-joined string of
		// the relation, subject and modifier names, e.g. "R:S:M" for names R, S and M. This is the
		// text that the read methods fall back on when the sentence id no longer resolves.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update CASE_RELATIONS set typerelationstring=? where id=?";

		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);

		Enumeration e = BNCaseRelation.allCaseRelations.elements();

		while (e.hasMoreElements()) {
			BNCaseRelation cr = (BNCaseRelation) e.nextElement();
			String str = cr.getTypeRelSent().getRelation().getName() + ":" + cr.getTypeRelSent().getSubject().getName()
					+ ":" + cr.getTypeRelSent().getModifier().getName();

			ps.setString(1, str);
			ps.setInt(2, cr.id);
			ps.execute();
		}

	}

	/**
	 * The relation's id is replaced by the next free id before the row is written, so after the
	 * call the object carries its database id. A relation without subject or modifier stores -1 in
	 * that column.
	 */
	public static void bnCaseRelationInsertMySQL(Onyx onyx, BNCaseRelation cr) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into CASE_RELATIONS (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring)";
		sql += "values(?,?,?,?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		cr.id = getNextID(onyx, "CASE_RELATIONS");
		ps.setInt(1, cr.id);
		ps.setInt(2, ((TypeRelSent) cr.getTypeRelSent()).id);
		ps.setInt(3, cr.getSubject() != null ? ((Term) cr.getSubject()).id : -1);
		ps.setInt(4, cr.getModifier() != null ? ((Term) cr.getModifier()).id : -1);
		ps.setInt(5, ((BNCaseGroup) cr.caseGroup).id);
		ps.setString(6, cr.getTypeRelationString());
		ps.execute();
	}

	/**
	 * Only the type relation id and its string change; subject, modifier and group columns keep
	 * their stored values.
	 */
	public static void bnCaseRelationUpdateMySQL(Onyx onyx, BNCaseRelation cr) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update CASE_RELATIONS set typerelation=?, typerelationstring=? where id=?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, ((TypeRelSent) cr.getTypeRelSent()).id);
		ps.setString(2, cr.getTypeRelationString());
		ps.setInt(3, cr.id);
		ps.execute();
	}

	/* ************************** */
	/* BNCASEGROUP DB */
	public static void bnCaseGroupReadMySQL(Onyx onyx, Annotator annotator) throws Exception {
		// Reads case groups, restricted to one annotator unless the annotator is null or stands
		// for all annotators.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		BNCaseGroup newgroup = null;
		// An annotator for which isAll holds is treated like null, so the unfiltered query is
		// used.
		if (annotator != null && annotator.isAll())
			annotator = null;

		String sql = null;
		if (annotator != null)
			sql = "select id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS from CASE_GROUPS where annotator = ?";
		else
			sql = "select id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS from CASE_GROUPS";

		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		if (annotator != null)
			ps.setInt(1, annotator.id);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			Annotator ann = Annotator.findByID(rs.getInt(2));
			Document document = KnowledgeBase.getDocumentAccess().findByID(rs.getInt(3));
			int textstart = rs.getInt(4);
			int textend = rs.getInt(5);
			String comment = rs.getString(6);

			String sstr = rs.getString(7);
			String astr = rs.getString(8);

			// Rows with neither a sources nor an annotators string are plain groups and are built
			// only when both annotator and document resolve; any other row becomes a disagreement
			// group, even when its annotator or document is null.
			if (sstr == null && astr == null) {
				if (ann != null && document != null) {
					newgroup = new BNCaseGroup(id, ann, document, textstart, textend, comment);
					newgroup.invalidateGS = rs.getBoolean(9);
				}
			} else {
				newgroup = new DisagreementBNCaseGroup(id, ann, document, textstart, textend, comment, sstr, astr);
			}
			// A group whose annotator or document is null is kept in memory but flagged for
			// deletion.
			if (newgroup != null && (newgroup.annotator == null || newgroup.document == null))
				newgroup.setMarkedForDeletion(true);

			validrow = rs.next();
		}
	}

	/**
	 * Loads the plain groups of one annotator and document, then the cases and relations belonging
	 * to them. Relation reading resolves subject and modifier through BNCase.findCase, so cases
	 * are read first.
	 */
	public static void bnCaseGroupReadMySQL(Onyx onyx, Annotator annotator, Document document) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		Vector groups = null;

		String sql = "select id, textstart, textend, comment from CASE_GROUPS where annotator = ? and document = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, annotator.id);
		ps.setInt(2, document.id);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			int textstart = rs.getInt(2);
			int textend = rs.getInt(3);
			String comment = rs.getString(4);
			BNCaseGroup group = new BNCaseGroup(id, annotator, document, textstart, textend, comment);
			// groups stays null when no row matches, and then nothing further is read.
			groups = VUtils.add(groups, group);

			validrow = rs.next();
		}

		if (groups != null) {
			// now read all of the cases and case relations for this annotator/doc pair.
			BNCase.readMySQL(onyx, groups);
			BNCaseRelation.readMySQL(onyx, groups);
		}
	}

	public static void bnCaseGroupInsertMySQL(Onyx onyx, BNCaseGroup group) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into CASE_GROUPS (id, annotator, document, textstart, textend, comment, sources, annotators) ";
		sql += "values(?,?,?,?,?,?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		// The group receives its new id before any parameter is set, so parameter 1 is the id just
		// allocated.
		group.id = getNextID(onyx, "CASE_GROUPS");
		ps.setInt(1, group.id);
		ps.setInt(2, ((Annotator) group.annotator).id);
		Document document = group.document;
		// A document with id -1 has no row of its own; the storage document of onyx.domain is
		// stored instead, and -1 is written if there is none.
		if (document.id == -1)
			document = KnowledgeBase.getDocumentAccess().findStorageDocument(onyx.domain);
		int docid = (document == null) ? -1 : document.id;
		ps.setInt(3, docid);
		ps.setInt(4, group.textStart);
		ps.setInt(5, group.textEnd);
		ps.setString(6, group.comment);

		/*
		 * For disagreement groups, the sources and annotators of the group are
		 * written out to the database as sorted id strings.
		 */
		String sstr = null;
		String astr = null;
		// Plain groups write SQL NULL for sources and annotators, which is exactly how
		// bnCaseGroupReadMySQL tells them apart from disagreement groups. isSaved is set before
		// execute, so it is true even if the insert then fails.
		if (group instanceof DisagreementBNCaseGroup) {
			DisagreementBNCaseGroup dgroup = (DisagreementBNCaseGroup) group;
			sstr = Expression.getSortedIDString(dgroup.sources);
			astr = Expression.getSortedIDString(dgroup.annotators);
			dgroup.isSaved = true;
		}
		ps.setString(7, sstr);
		ps.setString(8, astr);
		ps.execute();
	}

	/**
	 * Rewrites a group's row by id; the document column is left as stored. A plain group writes
	 * NULL sources and annotators, like the insert.
	 */
	public static void bnCaseGroupUpdateMySQL(Onyx onyx, BNCaseGroup group) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update CASE_GROUPS set annotator=?, textstart=?, textend=?, comment=?, sources=?, annotators=? where id=?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, ((Annotator) group.annotator).id);
		ps.setInt(2, group.textStart);
		ps.setInt(3, group.textEnd);
		ps.setString(4, group.comment);

		String sstr = null;
		String astr = null;
		if (group instanceof DisagreementBNCaseGroup) {
			DisagreementBNCaseGroup dgroup = (DisagreementBNCaseGroup) group;
			sstr = Expression.getSortedIDString(dgroup.sources);
			astr = Expression.getSortedIDString(dgroup.annotators);
			dgroup.isSaved = true;
		}
		ps.setString(5, sstr);
		ps.setString(6, astr);

		ps.setInt(7, group.id);
		ps.execute();
	}

	/* *********************** */
	/* BNCASE DB */
	// Reads all cases of a network, optionally restricted to one annotator's groups.
	public static void bnCaseReadMySQL(Onyx onyx, BNLite bnlite, Annotator annotator) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		BNCase newcase = null;
		// offset is back-quoted because it is a reserved word in MySQL.
		String sql = "select id, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule from NETINSTANCES where network = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, bnlite.id);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			int groupid = rs.getInt(2);
			BNCaseGroup group = BNCaseGroup.findByID(groupid);
			String statestr = rs.getString(3);
			// The states column holds state ids; rows whose ids cannot be turned into states of
			// this network are skipped entirely.
			Vector states = BNState.gatherStatesFromIDString(bnlite, statestr);
			if (states != null) {
				int offset = rs.getInt(4);
				String sourcestr = rs.getString(5);
				String disstr = rs.getString(6);
				int textstart = rs.getInt(7);
				int textend = rs.getInt(8);
				boolean isRule = rs.getBoolean(9);

				// A case is built only when its group was found and the annotator filter passes:
				// no filter, an all-annotators filter, a group without annotator, or a group whose
				// annotator equals the one given.
				if (group != null && (annotator == null || annotator.isAll() || group.annotator == null
						|| group.annotator.equals(annotator))) {
					// As with groups, NULL sources and disagreements mark a plain case; otherwise
					// the disagreement columns are decoded into a DisagreementBNCase.
					if (sourcestr == null && disstr == null) {
						VUtils.gatherFields(states, "name");
						newcase = new BNCase(bnlite, id, group, states, offset, textstart, textend, isRule);
					} else {
						Vector dnodes = BNNode.gatherNodesFromIDString(disstr);
						newcase = new DisagreementBNCase(bnlite, id, group, states, offset, sourcestr, dnodes, textstart,
								textend);
					}
				}
			}
			validrow = rs.next();
		}
	}

	// Reads the cases belonging to the given case groups.
	public static void bnCaseReadMySQL(Onyx onyx, Vector groups) throws Exception {
		// Reads the cases of the given groups from any network; a null vector reads nothing. Only
		// the columns of plain cases are selected, so every case built here is a plain BNCase.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		if (groups != null) {
			String sql = "select id, casegroup, network, states, `offset`, textstart, textend, isrule from NETINSTANCES where casegroup in (";
			Enumeration e = groups.elements();
			while (e.hasMoreElements()) {
				BNCaseGroup group = (BNCaseGroup) e.nextElement();
				sql += group.id;
				if (e.hasMoreElements())
					sql += ",";
			}
			sql += ")";
			sql = sql.toLowerCase();
			PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			boolean validrow = rs.first();
			while (validrow) {
				int id = rs.getInt(1);
				int groupid = rs.getInt(2);
				int netid = rs.getInt(3);
				String statestr = rs.getString(4);
				int offset = rs.getInt(5);
				int textstart = rs.getInt(6);
				int textend = rs.getInt(7);
				boolean isRule = rs.getBoolean(8);

				// The network is looked up per row, and rows whose network or states cannot be
				// resolved are skipped; the group comes from the given vector and may be null.
				BNCaseGroup group = (BNCaseGroup) Expression.findByID(groups, groupid);
				BNLite bnlite = BNLite.findByID(netid);
				Vector states = BNState.gatherStatesFromIDString(bnlite, statestr);
				if (bnlite != null && states != null) {
					new BNCase(bnlite, id, group, states, offset, textstart, textend, isRule);
				}
				validrow = rs.next();
			}
		}
	}

	/**
	 * Writes a new case row under a freshly allocated id, with -1 as group id when the case has no
	 * group.
	 */
	public static void bnCaseInsertMySQL(Onyx onyx, BNCase bncase) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into NETINSTANCES (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) values(?,?,?,?,?,?,?,?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		bncase.id = getNextID(onyx, "NETINSTANCES");
		ps.setInt(1, bncase.id);
		ps.setInt(2, ((BNLite) bncase.net).id);
		int groupid = (bncase.caseGroup != null) ? ((BNCaseGroup) bncase.caseGroup).id : -1;
		ps.setInt(3, groupid);
		// State ids are written unsorted, keeping the order of bncase.states, while sources and
		// disagreement nodes below are written sorted. Plain cases write NULL for both, matching
		// the plain/disagreement test used when reading.
		String statestr = Expression.getUnsortedIDString(bncase.states);
		ps.setString(4, statestr);
		ps.setInt(5, bncase.offset);
		String sstr = null;
		String dstr = null;
		if (bncase instanceof DisagreementBNCase) {
			DisagreementBNCase dcase = (DisagreementBNCase) bncase;
			sstr = Expression.getSortedIDString(dcase.sources);
			dstr = Expression.getSortedIDString(dcase.disagreementNodes);
		}
		ps.setString(6, sstr);
		ps.setString(7, dstr);
		ps.setInt(8, bncase.textStart);
		ps.setInt(9, bncase.textEnd);
		ps.setBoolean(10, bncase.isRule());
		ps.execute();
	}

	/**
	 * Rewrites a case's row by id; the network and casegroup columns are not changed.
	 */
	public static void bnCaseUpdateMySQL(Onyx onyx, BNCase bncase) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update NETINSTANCES set states = ?, `offset` = ?, sources = ?, disagreements = ?, textstart = ?, textend = ?, isrule = ? where id = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		String statestr = Expression.getUnsortedIDString(bncase.states);
		ps.setString(1, statestr);
		ps.setInt(2, bncase.offset);
		String sstr = null;
		String dstr = null;
		if (bncase instanceof DisagreementBNCase) {
			DisagreementBNCase dcase = (DisagreementBNCase) bncase;
			sstr = Expression.getSortedIDString(dcase.sources);
			dstr = Expression.getSortedIDString(dcase.disagreementNodes);
		}
		ps.setString(3, sstr);
		ps.setString(4, dstr);
		ps.setInt(5, bncase.textStart);
		ps.setInt(6, bncase.textEnd);
		ps.setBoolean(7, bncase.isRule());
		ps.setInt(8, bncase.id);
		ps.execute();
	}

	/* ******************* */
	/* ANNOTATOR DB */
	public static void annotatorReadMySQL(Onyx onyx) {
		// Reads annotators with "select *", so the id must be the table's first column and the
		// name its second.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		try {
			String sql = "select * from annotators";
			PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			boolean validrow = rs.first();
			while (validrow) {
				int id = rs.getInt(1);
				String name = rs.getString(2);
				new Annotator(id, name);
				validrow = rs.next();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/* ******************* */
	/* DOMAIN DB */
	public static void domainReadMySQL(Onyx onyx) {
		// Like annotatorReadMySQL, this depends on domains storing id and name as their first two
		// columns.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		try {
			String sql = "select * from domains";
			PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			boolean validrow = rs.first();
			while (validrow) {
				int id = rs.getInt(1);
				String name = rs.getString(2);
				new Domain(id, name);
				validrow = rs.next();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/* ********************* */
	/* DOCUMENT DB */
	public static void documentReadMySQL(Onyx onyx) {
		// Documents look up their domain by id, so domainReadMySQL must run first or each domain
		// comes back null; the text column is read whether or not a path is present.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		try {
			String sql = "select id, name, description, filepath, domain, text from documents";

			PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			boolean validrow = rs.first();
			while (validrow) {
				int id = rs.getInt(1);
				String name = rs.getString(2);
				String description = rs.getString(3);
				String filepath = rs.getString(4);
				// empty paths and paths starting with '[' are treated as no path.
				if (filepath != null && (filepath.length() == 0 || filepath.charAt(0) == '['))
					filepath = null;
				int domainId = rs.getInt(5);
				Domain domain = Domain.findByID(domainId);
				String text = rs.getString(6);
				new Document(id, name, domain, description, filepath, text);
				validrow = rs.next();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Allocates the document's id, then writes it. The text column is filled only when the
	 * document has no file path and is NULL otherwise.
	 */
	public static void documentInsertMySQL(Onyx onyx, Document document) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into documents (id, name, description, domain, text, filepath) values(?,?,?,?,?,?)";
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		document.id = getNextID(onyx, "DOCUMENTS");
		ps.setInt(1, document.id);
		ps.setString(2, document.name);
		ps.setString(3, document.description);
		ps.setInt(4, ((Domain) document.domain).id);
		String text = null;
		if (document.filePath == null)
			text = document.text; // no path means we store the entire text in the database
		ps.setString(5, text);
		ps.setString(6, document.filePath);
		ps.execute();
	}

	/**
	 * Only the stored text is replaced; name, description, domain and path stay as written.
	 */
	public static void documentUpdateMySQL(Onyx onyx, Document document) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update documents set text = ? where id = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setString(1, document.text);
		ps.setInt(2, document.id);
		ps.execute();
	}

	/* ********************* */
	/* BNLITE DB */
	public static void bnliteReadMySQL(Onyx onyx, Annotator annotator, Domain domain) throws Exception {
		// Builds a BNLite for every row in networks, all with the same annotator, whatever domain
		// is passed.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "select id, name, type, type_name from NETWORKS";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			String name = rs.getString(2);
			int typeint = rs.getInt(3);
			String typeName = rs.getString(4);
			// The type is found by id first and by its stored name only when the id no longer
			// matches a type constant.
			TypeConstant type = TypeConstant.findByID(typeint);
			if (type == null)
				type = TypeConstant.findByName(typeName);
			new BNLite(onyx, id, name, type, annotator);
			validrow = rs.next();
		}
	}

	/**
	 * Writes a new network row under a freshly allocated id, storing its type by TypeConstant id.
	 */
	public static void bnliteInsertMySQL(Onyx onyx, BNLite bnlite) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into NETWORKS (id, name, type) values(?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		bnlite.id = getNextID(onyx, "NETWORKS");
		ps.setInt(1, bnlite.id);
		ps.setString(2, bnlite.name);
		ps.setInt(3, ((TypeConstant) bnlite.type).id);
		ps.execute();
	}

	/**
	 * Rewrites a network's name and type id by its id.
	 */
	public static void bnliteUpdateMySQL(Onyx onyx, BNLite bnlite) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update NETWORKS set name=?, type=? where id=?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setString(1, bnlite.name);
		ps.setInt(2, ((TypeConstant) bnlite.type).id);
		ps.setInt(3, bnlite.id);
		ps.execute();
	}

	/* ********************* */
	/* BNNODE DB */
	public static void bnNodeReadMySQL(Onyx onyx, BNLite bnlite) throws Exception {
		// Works in two passes: first every node of the network is built, then parents are linked.
		// This way a child row can come before its parent row and still find it in
		// bnlite.nodeHash.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "select id, name, parentid, `offset`, source from NODES where network = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, bnlite.id);
		ResultSet rs = ps.executeQuery();
		Vector nodes = new Vector(0);

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			String name = rs.getString(2);
			int parentid = rs.getInt(3);
			int offset = rs.getInt(4);
			int stubsourceid = rs.getInt(5);
			BNNode node = new BNNode(onyx, bnlite, id, name, parentid, offset, stubsourceid);
			nodes.add(node);
			validrow = rs.next();
		}
		// link up children to parents
		Enumeration e = nodes.elements();
		while (e.hasMoreElements()) {
			BNNode node = (BNNode) e.nextElement();
			// Only the first stored parent id is used, matching the single parentid column.
			if (node.parentIDs != null) {
				BNNode parent = (BNNode) bnlite.nodeHash.get(node.parentIDs.firstElement());
				node.parents = VUtils.add(node.parents, parent);
			}
		}
	}

	/**
	 * The table holds one parent per node, so only the first element of node.parents is written;
	 * -1 marks a node without parent and likewise a node without stub source.
	 */
	public static void bnNodeInsertMySQL(Onyx onyx, BNNode node) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into NODES (id, name, network, parentid, `offset`, source) values(?,?,?,?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		node.id = getNextID(onyx, "NODES");
		ps.setInt(1, node.id);
		ps.setString(2, node.name);
		ps.setInt(3, ((BNLite) node.bnlite).id);
		int pid = -1;
		if (node.parents != null) {
			BNNode parent = (BNNode) node.parents.firstElement();
			pid = parent.id;
		}
		ps.setInt(4, pid);
		ps.setInt(5, node.offset);
		int source = -1;
		if (node.stubSourceNode != null)
			source = ((BNNode) node.stubSourceNode).id;
		ps.setInt(6, source);
		ps.execute();
	}

	/**
	 * Uses the same -1 encoding as the insert for a missing parent or stub source, and may move
	 * the node to another network through the network column.
	 */
	public static void bnNodeUpdateMySQL(Onyx onyx, BNNode node) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		int pid = -1;
		if (node.parents != null) {
			BNNode parent = (BNNode) node.parents.firstElement();
			pid = parent.id;
		}
		int source = -1;
		if (node.stubSourceNode != null)
			source = ((BNNode) node.stubSourceNode).id;

		String sql = "update NODES set name=?, network=?, parentid=?, `offset`=?, source=? where id=?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
		ps.setString(1, node.name);
		ps.setInt(2, ((BNLite) node.bnlite).id);
		ps.setInt(3, pid);
		ps.setInt(4, node.offset);
		ps.setInt(5, source);
		ps.setInt(6, node.id);
		ps.execute();
	}

	/* ********************** */
	/* BNSTATE DB */
	public static void bnStateReadMySQL(BNNode node) throws Exception {
		// Builds the states of one node. A NULL or empty synonyms column gives a null synonym
		// vector; otherwise the comma-separated names are split, e.g. "a,b" into a and b.
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "select id, name, `offset`, synonyms from STATES where nodeid = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
		ps.setInt(1, node.id);
		ResultSet rs = ps.executeQuery();

		boolean validrow = rs.first();
		while (validrow) {
			int id = rs.getInt(1);
			String name = rs.getString(2);
			int offset = rs.getInt(3);
			String synstr = rs.getString(4);
			Vector synonyms = null;
			if (synstr != null && synstr.length() > 0)
				synonyms = StrUtils.stringList(synstr, ',');
			new BNState(node, id, name, offset, synonyms);
			validrow = rs.next();
		}
		ps.close();
	}

	/**
	 * A state without synonyms stores an empty string, which bnStateReadMySQL reads back as null
	 * synonyms, so the absence survives a round trip. The id comes from getNextID on the global
	 * Onyx.ONYX.
	 */
	public static void bnStateInsertMySQL(BNState state) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "insert into STATES (id, name, nodeid, `offset`, synonyms) values(?,?,?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
		state.id = getNextID(Onyx.ONYX, "STATES");
		ps.setInt(1, state.id);
		ps.setString(2, state.name);
		ps.setInt(3, ((BNNode) state.getBNNode()).id);
		ps.setInt(4, state.offset);
		if (state.getSynonyms() != null) {
			String synstr = StrUtils.stringListConcat(state.getSynonyms(), ",");
			ps.setString(5, synstr);
		} else
			ps.setString(5, "");
		ps.execute();
		ps.close();
	}

	/**
	 * Rewrites every column of a state by its id, encoding synonyms exactly as bnStateInsertMySQL
	 * does.
	 */
	public static void bnStateUpdateMySQL(BNState state) throws Exception {
		if (Onyx.ONYX.dbaccess.connection == null)
			return;

		String sql = "update states set name=?, nodeid=?, `offset`=?, synonyms=? where id=?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
		ps.setString(1, state.name);
		ps.setInt(2, ((BNNode) state.getBNNode()).id);
		ps.setInt(3, state.offset);
		if (state.getSynonyms() != null) {
			String synstr = StrUtils.stringListConcat(state.getSynonyms(), ",");
			ps.setString(4, synstr);
		} else
			ps.setString(4, "");
		ps.setInt(5, state.id);
		ps.execute();
		ps.close();
	}
}
