/*
 * Ties a word sequence to a UMLS concept identifier and semantic type, and registers itself on the
 * variants of its words and in the UMLSStructures hashes. readMySQL loads structures from the
 * CUI_PHRASE table and then, outside the Concept Models paradigm, calls generateCUIStates, which
 * gives words their own single-word structures and fills the relevant types of word states and
 * summary states. A missing TUI is looked up in the mrsty table. Each structure owns a CUIState
 * summary that answers its relevant-type and specificity queries.
 */
package function.classifier.umls;

import asl.expression.term.Domain;
import asl.expression.term.Term;

import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;
import knowledge.ontology.umls.UMLSTypeConstant;

import lexicon.Lexicon;
import lexicon.Word;

import onyx.Onyx;

import utilities.SetUtils;
import utilities.StrUtils;
import utilities.VUtils;

public class CUIStructure extends Term {
	public String CUI = null;
	public String TUI = null;
	public UMLSTypeInfo typeInfo = null;
	public Domain domain = null;
	public Vector words = null;
	public Vector inputStates = null;
	public CUIState summaryState = null;
	public UMLSStructures umlsStructures = null;
	public boolean storedInDB = false;

	/**
	 * Words are linked to their variants first because the CUIState built further down reads
	 * word.CUIPhrases; registration in the hashes happens only after type and summary state are
	 * set.
	 */
	public CUIStructure (UMLSStructures umlsStructures_,
			Vector words_, Domain domain, String CUI_, String TUI_) {
		this.umlsStructures = umlsStructures_;
		words = words_;
		this.domain = domain;
		// bind this structure to every variant of each word
		Enumeration e = words.elements();
		while (e.hasMoreElements()) {
			Word word = (Word)e.nextElement();
			Vector<Word> variants = word.getVariants();
			Enumeration ve = variants.elements();
			while (ve.hasMoreElements()) {
				Word variant = (Word)ve.nextElement();
				variant.CUIPhrases = VUtils.add(variant.CUIPhrases,this);
			}
		}

		// A null or "unspecified" CUI yields an incomplete placeholder whose CUI, TUI and type
		// info are all "unspecified".
		if (CUI_ == null || "unspecified".equals(CUI_)) {
			CUI = "unspecified";
			TUI = "unspecified";
			typeInfo = UMLSTypeInfo.create("unspecified");
			isComplete = false;
		} else {
			// CUIs are stored lower-cased, and cuiStructureHash is keyed by that lower-cased form.
			CUI = CUI_.toLowerCase();
			TUI = TUI_;
			// A missing TUI is fetched from the database and stays null when there is no
			// connection or no matching row.
			if (TUI == null) TUI = getTUI(CUI);
			typeInfo = UMLSTypeInfo.findByUI(TUI);
		}
		// type is left unset when no type info was found.
		if (typeInfo != null) type = (TypeConstant)typeInfo.term;

		summaryState = new CUIState(this);

		// addIfNot keeps the summary state, which the CUIState constructor already put into
		// inputStates, from appearing twice when it is the word's first CUIState.
		if (this.words.size() == 1) {
			Word word = (Word)words.firstElement();
			CUIState cstate = CUIState.getCUIState(word);
			inputStates = VUtils.addIfNot(inputStates,cstate);
		}

		// cuiPhraseHash groups every structure sharing this word vector, while cuiStructureHash is
		// keyed by CUI alone.
		VUtils.pushIfNotHashVector(umlsStructures.cuiPhraseHash,words,this);
		umlsStructures.cuiStructureHash.put(CUI, this);
	}

	public boolean isCondition() {
		return UMLSTypeConstant.isCondition(getTUI());
	}

    @Override
    public int hashCode() {
        // OR-ing the three hashes keeps equal structures hashing alike, since equals compares the
        // same three fields.
        return words.hashCode() | CUI.hashCode() | TUI.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CUIStructure) {
            CUIStructure cs = (CUIStructure)o;
            if (CUI.equals(cs.CUI) && TUI.equals(cs.TUI) && words.equals(cs.words))
                return true;
            else return false;
        } else return false;
    }

	// property methods
	@Override
	public TypeConstant getRelevantType() {
		return summaryState.getRelevantType();
	}

	@Override
	public Vector getRelevantTypes() {
		return summaryState.getRelevantTypes();
	}

	public boolean isSpecific() { return summaryState.isSpecific(); }

	// imperative methods

	public static void generateCUIStates() {
		// Runs two passes over every structure in cuiPhraseHash, so it belongs after all
		// structures are loaded; the second pass reads the word states the first one completes.
		UMLSStructures us = UMLSStructures.getUMLSStructures();
		// default domain = pulmonary
		Domain domain = Domain.findByName("pulmonary");
		Enumeration e = us.cuiPhraseHash.elements();
		while (e.hasMoreElements()) {
			Vector v = (Vector)e.nextElement();
			Enumeration cpe = v.elements();
			while (cpe.hasMoreElements()) {
				CUIStructure cp = (CUIStructure)cpe.nextElement();
				Enumeration we = cp.words.elements();
				while (we.hasMoreElements()) {
					Word word = (Word)we.nextElement();
					CUIState wordState = null;
					Vector words = VUtils.listify(word);
					// A word without a single-word entry gets a placeholder structure with an
					// unspecified CUI; its constructor attaches a CUIState to the word, so
					// getCUIState below finds one.
					if (us.cuiPhraseHash.get(words) == null) {
						new CUIStructure(
							UMLSStructures.getUMLSStructures(),
							words,
							domain,
							null,
							null);
					}
					wordState = CUIState.getCUIState(word);
					cp.inputStates = VUtils.addIfNot(cp.inputStates,wordState);
					// The word state collects the relevant types of every structure linked to the
					// word, then caches its first one.
					Enumeration ocpe = word.CUIPhrases.elements();
					while (ocpe.hasMoreElements()) {
						CUIStructure ocp = (CUIStructure)ocpe.nextElement();
						if (ocp.getType() != null && ocp.getType().isRelevant())
							wordState.relevantTypes =
								VUtils.addIfNot(wordState.relevantTypes, ocp.getType());
					}
					wordState.getRelevantType();
				}
			}
		}
		e = us.cuiPhraseHash.elements();
		while (e.hasMoreElements()) {
			Vector v = (Vector)e.nextElement();
			Enumeration cpe = v.elements();
			while (cpe.hasMoreElements()) {
				CUIStructure cp = (CUIStructure)cpe.nextElement();
				// A structure's relevant types are those shared by all its words' states: words
				// with types {A,B} and {B,C} give {B}.
				boolean atStart = true;
				Vector relevantTypes = null;
				Enumeration we = cp.words.elements();
				while (we.hasMoreElements()) {
					Word word = (Word)we.nextElement();
					CUIState wordState = CUIState.getCUIState(word);
					if (atStart) {
						atStart = false;
						relevantTypes = wordState.relevantTypes;
					} else relevantTypes =
						SetUtils.intersection(relevantTypes, wordState.relevantTypes);
				}
				// The shared types are appended, then the summary's own type if relevant; because
				// getRelevantType caches, a type already chosen at construction is kept.
				cp.summaryState.relevantTypes = VUtils.appendIfNot(cp.summaryState.relevantTypes,relevantTypes);
				if (cp.summaryState.getType() != null && cp.summaryState.getType().isRelevant()) {
					cp.summaryState.relevantTypes =
						VUtils.addIfNot(cp.summaryState.relevantTypes,cp.summaryState.getType());
				}
				cp.summaryState.getRelevantType();
			}
		}
	}

	@Override
	public String toString() {
		String str = words+"="+getType();
		return str;
	}

    @Override
    public String toLispString() {
        // Builds a form such as ("w1,w2" domainId "cui" "tui"), with the words joined by commas.
        String str = "(\"";
        str += StrUtils.stringListConcat(getWords(),",");
        str += "\" ";
        str += getDomain().getId()+" \"";
        str += getCUI()+"\" \"";
        str += getTUI()+"\")";
        return str;
    }
       
	/**
	 * Returns the lower-cased TUI of the first mrsty row for the CUI, or null when there is no
	 * connection, no row, or an SQLException, which is printed.
	 */
	public static String getTUI(String CUI) {
		String TUI = null;
		try {
			if (MySQLConnection.getConnection() != null) {
				String sql = "select TUI from mrsty where CUI = ?";
				sql = sql.toLowerCase();
				PreparedStatement ps = (PreparedStatement)MySQLConnection.getConnection().
					prepareStatement(sql);
				ps.setString(1, String.valueOf(CUI).toLowerCase());
				ResultSet rs = (ResultSet)ps.executeQuery();
				if (rs.first()) {
					String tstr = rs.getString(1);
					TUI = tstr.toLowerCase();
				}
				rs.close();
				ps.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return TUI;
	}
    /**
     * Orders structures by descending word count: a 3-word structure against a 1-word one returns
     * -1, so longer phrases sort first, and equal lengths compare as 0.
     */
    static public class WordLengthSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            CUIStructure cp1 = (CUIStructure)o1; CUIStructure cp2 = (CUIStructure)o2;
            if (cp1.words.size() > cp2.words.size()) return -1;
            else if (cp2.words.size() > cp1.words.size()) return 1;
            else return 0;
        }
    }

	/**
	 * Builds one structure per CUI_PHRASE row, splitting the words on commas, resolving each
	 * through the current lexicon's getWord(str, true), and marking the result storedInDB. An
	 * SQLException ends the loop and is printed, and the state generation below still runs.
	 */
	static public void readMySQL() {
		try {
				String sql = "select words, domain, cui, tui from CUI_PHRASE";
				sql = sql.toLowerCase();
				PreparedStatement ps = (PreparedStatement)Onyx.ONYX.dbaccess.connection.
					prepareStatement(sql);
				ResultSet rs = (ResultSet)ps.executeQuery();
				for (boolean validrow = rs.first(); validrow; validrow = rs.next()) {
					String wstr = rs.getString(1).toLowerCase();
					Domain domain = Domain.findByID(rs.getInt(2));
					String CUI = rs.getString(3).toLowerCase();
					String TUI = rs.getString(4).toLowerCase();
					Vector v = StrUtils.stringList(wstr, ',');
					Vector words = new Vector(0);
					Enumeration e = v.elements();
					while (e.hasMoreElements()) {
						String str = (String)e.nextElement();
						Word word = Lexicon.currentLexicon.getWord(str, true);
						words.add(word);
					}
					CUIStructure cs = new CUIStructure
						(UMLSStructures.getUMLSStructures(), words, domain, CUI, TUI);
					cs.storedInDB = true;
				}
		} catch (SQLException e) {e.printStackTrace();}
		// State generation is skipped when the interpretation paradigm is Concept Models.
		if (!Onyx.ONYX.interpretationParadigm.equals("Concept Models")) generateCUIStates();
	}

	public String getCUI() {
		return CUI;
	}

	public void setCUI(String string) {
		CUI = string;
	}

	public String getTUI() {
		return TUI;
	}

	public void setTUI(String string) {
		TUI = string;
	}

	public UMLSTypeInfo getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(UMLSTypeInfo info) {
		typeInfo = info;
	}

	public Vector getWords() {
		return words;
	}

	public void setWords(Vector vector) {
		words = vector;
	}
    
	public Vector getInputStates() {
		return inputStates;
	}

	public void setInputStates(Vector vector) {
		inputStates = vector;
	}

	public CUIState getSummaryState() {
		return summaryState;
	}

	public void setSummaryState(CUIState state) {
		summaryState = state;
	}

}
