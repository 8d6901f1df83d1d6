/*
 * Represents a UMLS concept tied to a sorted list of words, with its CUI, TUI, type info and a
 * summary CUIState. Construction resolves the type, looking up the TUI in the mrsty table when
 * none is given. It then links the structure into each word variant's CUIPhrases, builds the
 * summary state and registers the structure with UMLSStructures. readMySQL loads the CUI_PHRASE
 * rows into structures and then, unless the paradigm is "Concept Models", runs generateCUIStates.
 * generateCUIStates works in two passes: it gives each word a single-word structure and state,
 * then sets each phrase's relevant types to those shared by all its words.
 */
package onyx.function.classifier.umls;

import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.Ontology;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.umls.UMLSTypeConstant;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.ClassifierState;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class CUIStructure extends Term {
  /**
   * Lowercased, or "unspecified" when no CUI is given.
   */
  public String CUI = null;
  public String TUI = null;
  public Object concept = null;
  public Ontology ontology = null;
  public UMLSTypeInfo typeInfo = null;
  public Vector<Word> words = null;
  /**
   * States this structure is built from; for a single-word structure this includes the word's CUI
   * state.
   */
  public Vector<ClassifierState> inputStates = null;
  public CUIState summaryState = null;
  public UMLSStructures umlsStructures = null;
  
  /**
   * Set to true only by readMySQL, for structures loaded from CUI_PHRASE.
   */
  public boolean storedInDB = false;

  public Object userObject = null;

  public CUIStructure(UMLSStructures umlsStructures, Vector<Word> words, Domain domain, String CUI, String TUI) {
    this(umlsStructures, words, domain, CUI, TUI, KnowledgeBase.KB.getUMLSOntology());
  }

  public CUIStructure(UMLSStructures umlsStructures, Vector<Word> words, Domain domain, String CUI, String TUI, Ontology ontology) {
    super();
    // Sorts the caller's vector in place with Word.WordSorter before storing it, so the caller's
    // list is reordered and is also the one kept here.
    Collections.<Word>sort(words, new Word.WordSorter());
    this.umlsStructures = umlsStructures;
    this.words = words;
    this.domain = domain;
    this.ontology = ontology;
    // A null or "unspecified" CUI gives an incomplete structure whose CUI and TUI are both
    // "unspecified".
    if ((CUI == null) || "unspecified".equals(CUI)) {
      this.CUI = "unspecified";
      this.TUI = "unspecified";
      typeInfo = UMLSTypeInfo.create("unspecified");
      isComplete = false;
    }
    else {
      this.CUI = CUI.toLowerCase();
      this.TUI = TUI;
      if (TUI == null) // if TUI is not null, it had been passed as a value rather computed.
        this.TUI = getTUI(this.CUI);
      typeInfo = UMLSTypeInfo.findByUI(this.TUI);
    }
    // When no type info exists for the TUI, a type constant named by the TUI is created in this
    // ontology instead.
    if (typeInfo != null) 
      type = (TypeConstant)typeInfo.term;
    else
      type = TypeConstant.create(this.TUI, ontology);
    // Every variant of every word gets this structure in its CUIPhrases. This runs before the
    // summary state is built, because CUIState's constructor reads the words' CUI phrases.
    Enumeration ve = words.elements();
    while (ve.hasMoreElements()) {
      Word word = (Word)ve.nextElement();
      Enumeration wve = word.getVariants().elements();
      while (wve.hasMoreElements()) {
        Word variant = (Word)wve.nextElement();
        variant.CUIPhrases = VUtils.addIfNot(variant.CUIPhrases, this);
      }
    }  
    summaryState = new CUIState(this);
    if (this.words.size() == 1) {
      Word word = this.words.firstElement();
      CUIState cstate = CUIState.getCUIState(word);
      // addIfNot avoids a duplicate, since for a single word CUIState's constructor has already
      // put the summary state into inputStates.
      this.inputStates = VUtils.addIfNot(this.inputStates, cstate);
    }
    // Registration comes last, after the type and summary state are set.
    umlsStructures.addCUIStructure(this, words);
  }
  
  public String getKey() {
    return(words + ":" + CUI);
  }
  
  public boolean isCondition() {
    return (UMLSTypeConstant.isCondition(getType()));
  }
  
  /**
   * ORs the hashes of the same three fields that equals compares, so equal structures always get
   * equal hashes.
   */
  public int hashCode() {
    return(words.hashCode() | CUI.hashCode() | TUI.hashCode());
  }

  public boolean equals(Object o) {
    if (o instanceof CUIStructure) {
      CUIStructure cs = (CUIStructure)o;
      if (CUI.equals(cs.CUI) && TUI.equals(cs.TUI) && words.equals(cs.words))
        return(true);
    }
    return(false);
  }

  public TypeConstant getRelevantType() {
    return(summaryState.getRelevantType());
  }

  public Vector getRelevantTypes() {
    return(summaryState.getRelevantTypes());
  }
  
  public boolean isSpecific() {
    return(summaryState.isSpecific());
  }

  /**
   * Uses the domain named "pulmonary" for any single-word structures it creates. readMySQL calls
   * it after every row has been loaded, and both passes walk cuiPhraseHash.
   */
  public static void generateCUIStates() {
    UMLSStructures us = UMLSStructures.getUMLSStructures();
    Domain domain = Domain.findByName("pulmonary");
    // First pass: make sure every word has its own single-word structure and collect its relevant types.
    {
      Enumeration e = us.cuiPhraseHash.elements();
      while (e.hasMoreElements()) {
        Vector v = (Vector)e.nextElement();
        Enumeration cpe = v.elements();
        while (cpe.hasMoreElements()) {
          CUIStructure cp = (CUIStructure)cpe.nextElement();
          Enumeration we = cp.words.elements();
          while (we.hasMoreElements()) {
            Word word = (Word)we.nextElement();
            Vector words = VUtils.listify(word);
            Vector wcuis = (Vector)us.cuiPhraseHash.get(words);
            // Building the single-word structure also makes a CUIState on the word, which
            // getCUIState then finds.
            if (wcuis == null) {
              new CUIStructure(UMLSStructures.getUMLSStructures(), words, domain, null, null);
            }
            CUIState wordState = CUIState.getCUIState(word);
            cp.inputStates = VUtils.addIfNot(cp.inputStates, wordState);
            // The word's state collects the relevant types of every structure the word belongs to.
            Enumeration ocpe = word.CUIPhrases.elements();
            while (ocpe.hasMoreElements()) {
              CUIStructure ocp = (CUIStructure)ocpe.nextElement();
              if (ocp.getType().isRelevant())
                wordState.relevantTypes = VUtils.addIfNot(wordState.relevantTypes, ocp.getType());
            }
            wordState.getRelevantType();
          }
        }
      }
    }
    // Second pass: a phrase's relevant types are those shared by all of its words.
    {
      {
        Enumeration e = us.cuiPhraseHash.elements();
        while (e.hasMoreElements()) {
          Vector v = (Vector)e.nextElement();
          Enumeration cpe = v.elements();
          while (cpe.hasMoreElements()) {
            CUIStructure cp = (CUIStructure)cpe.nextElement();
            // Intersects the relevant types of the word states. For example, words with {A, B} and
            // {B, C} leave {B}; the first word's list is taken as is.
            boolean atStart = true;
            Vector relevantTypes = null;
            Enumeration we = cp.words.elements();
            while (we.hasMoreElements()) {
              Word word = (Word)we.nextElement();
              CUIState wordState = CUIState.getCUIState(word);
              if (atStart) {
                atStart = false;
                relevantTypes = wordState.relevantTypes;
              }
              else
                relevantTypes = SetUtils.intersection(relevantTypes, wordState.relevantTypes);
            }
            // Merges the shared types into the summary state, then adds the structure's own type
            // if that type is relevant.
            cp.summaryState.relevantTypes = VUtils.appendIfNot(cp.summaryState.relevantTypes, relevantTypes);
            if (cp.summaryState.getType() != null && cp.summaryState.getType().isRelevant())
              cp.summaryState.relevantTypes = VUtils.addIfNot(cp.summaryState.relevantTypes, cp.summaryState.getType());
            // getRelevantType fills its cache only if it is still empty, so a type cached earlier
            // is kept.
            cp.summaryState.getRelevantType();
          }
        }
      }
    }
  }

  public String getCUI() {
    return CUI;
  }

  public void setCUI(String cUI) {
    CUI = cUI;
  }

  public String getTUI() {
    return TUI;
  }

  public void setTUI(String tUI) {
    TUI = tUI;
  }

  public UMLSTypeInfo getTypeInfo() {
    return typeInfo;
  }

  public void setTypeInfo(UMLSTypeInfo typeInfo) {
    this.typeInfo = typeInfo;
  }

  public Vector<Word> getWords() {
    return words;
  }

  public void setWords(Vector<Word> words) {
    this.words = words;
  }

  public Vector<ClassifierState> getInputStates() {
    return inputStates;
  }

  public void setInputStates(Vector<ClassifierState> inputStates) {
    this.inputStates = inputStates;
  }

  public CUIState getSummaryState() {
    return summaryState;
  }

  public void setSummaryState(CUIState summaryState) {
    this.summaryState = summaryState;
  }


  public String toString() {
    String str = words + "=" + getType() + "[" + getDomain() +"]";
    return(str);
  }

  /**
   * Produces a parenthesised list: quoted comma-joined words, the domain id, then quoted
   * lowercased CUI, TUI and ontology name.
   */
  public String toLispString() {
    String str = "(\"";
    str += StrUtils.stringListConcat(getWords(), ",");
    str += "\" ";
    str += getDomain().getId() + " \"";
    str += getCUI().toLowerCase() + "\" \"";
    str += getTUI().toLowerCase() + "\" \"";
    str += getOntology().getName().toLowerCase() + "\")";
    return(str);
  }

  /**
   * Returns the lowercased TUI for the lowercased CUI from mrsty. It returns null when there is no
   * connection, no matching row, or an SQL error, which is printed.
   */
  public static String getTUI(String CUI) {
    String TUI = null;
    try {
      if (MySQLConnection.getConnection() != null) {
        String sql = "select TUI from mrsty where CUI = ?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement)MySQLConnection.getConnection().prepareStatement(sql);
        // the looked-up value is lowercased just like the rest of the query
        ps.setString(1, String.valueOf(CUI).toLowerCase());
        ResultSet rs = ps.executeQuery();
        // Only the first row is read, so if a CUI has several TUIs the others are ignored.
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
    return (TUI);
  }

  /**
   * Orders structures by word count, longest first; a three-word structure sorts before a two-word
   * one, and equal counts compare as 0.
   */
  public static class WordLengthSorter implements Comparator{
    public int compare(Object o1, Object o2) {
      CUIStructure cp1 = (CUIStructure)o1;
      CUIStructure cp2 = (CUIStructure)o2;
      if (cp1.words.size() > cp2.words.size())
        return (-1);
      if (cp2.words.size() > (cp1.words.size()))
        return (1);
      return(0);
    }
  }
  
  /**
   * Compares only the first word's string, so structures sharing a first word compare as equal.
   */
  public static class WordStringSorter implements Comparator{
    public int compare(Object o1, Object o2) {
      CUIStructure cp1 = (CUIStructure)o1;
      CUIStructure cp2 = (CUIStructure)o2;
      return (cp1.words.firstElement().getString().compareTo(cp2.words.firstElement().getString()));
    }
  }

  /**
   * The constructor registers each structure itself, so nothing is collected here. An SQL error is
   * printed and ends the loading of further rows, but generateCUIStates is still reached.
   */
  public static void readMySQL() {
    try {
      String sql = "select words, domain, cui, tui from CUI_PHRASE";
      sql = sql.toLowerCase();
      PreparedStatement ps = (PreparedStatement)Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
      ResultSet rs = ps.executeQuery();
      // rs.first then rs.next visit each row once; an empty result skips the loop.
      for (boolean validrow = rs.first(); validrow; validrow = rs.next()) {
        String wstr = rs.getString(1).toLowerCase();
        Domain domain = Domain.findByID(rs.getInt(2));
        String CUI = rs.getString(3).toLowerCase();
        String TUI = rs.getString(4).toLowerCase();
        // the words column holds a comma-separated word list
        Vector v = StrUtils.stringList(wstr, ',');
        Vector words = new Vector(0);
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
          String str = (String)e.nextElement();
          Word word = Lexicon.currentLexicon.getWord(str, true);
          words.add(word);
        }
        CUIStructure cs = new CUIStructure(UMLSStructures.getUMLSStructures(), words, domain, CUI, TUI);
        cs.storedInDB = true;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    if (!Onyx.ONYX.interpretationParadigm.equals("Concept Models"))
      generateCUIStates();
  }

  public Ontology getOntology() {
    return ontology;
  }

  public void setOntology(Ontology ontology) {
    this.ontology = ontology;
  }

  public Object getConcept() {
    return concept;
  }

  public void setConcept(Object concept) {
    this.concept = concept;
  }
  
  /**
   * Relevant when the structure has a type and is either in the "onyx" ontology or has a condition
   * or location type.
   */
  public boolean isOnyxRelevant() {
    if (getType() != null) {
      if (isOnyxOntology() || getType().isCondition() || getType().isLocation())
        return(true);
    }
    return(false);
  }
  
  public boolean isOnyxOntology() {
    return "onyx".equals(getOntology().getName());
  }

  public Object getUserObject() {
    return userObject;
  }

  public void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  /**
   * Uppercases only values that start with lowercase 'c', so "c123" becomes "C123"; an empty
   * string throws at charAt(0).
   */
  public static String getCUIString(String cui) {
    if ((cui != null) && (cui.charAt(0) == 'c'))
      cui = cui.toUpperCase();
    return(cui);
  }

}
