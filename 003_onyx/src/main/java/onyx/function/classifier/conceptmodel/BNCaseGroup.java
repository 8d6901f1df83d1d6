/*
 * Models an annotated span of a document as a group of cases (BNCase) joined by case relations,
 * which are kept as the sentences of the inherited SententialTerm. Groups come from three sources:
 * CASE_GROUPS database rows, copies of other groups, or parse interpretations. For an
 * interpretation, each in-domain BNTemplate becomes a case and each tree edge between two cases
 * becomes a BNCaseRelation. Static tables hold every group and several indexes, and initialize()
 * resets them all: type and word co-occurrence counts, an index from type vectors to groups, and
 * an index from sorted states or types to classifier trees. storeAllGroupIndexes fills these
 * tables, while the database methods read, insert, update and delete group rows and cascade to the
 * group's cases and relations.
 */
package onyx.function.classifier.conceptmodel;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.GraphNode;
import onyx.asl.expression.term.SententialTerm;
import onyx.asl.expression.term.Term;

import com.mysql.jdbc.PreparedStatement;

import onyx.document.document.Annotator;
import onyx.document.document.Document;

import onyx.parser.fenneNo.FenneNo;

import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.ClassifierTree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;

import onyx.mysql.MySQLAccess;

import onyx.parser.onyx.Onyx;

import onyx.parser.parse.sentence.Parse;

import onyx.document.tokenizer.Token;

import onyx.utilities.HUtils;
import onyx.utilities.SeqUtils;
import onyx.utilities.SetUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * Persistent annotation group; getText, textOverlaps and the sorters all need a non-null document.
 */
public class BNCaseGroup extends SententialTerm implements MySQLAccess {

  //pointers to other boxes

  public Annotator annotator = null;
  /**
   * Document whose text the span indexes; textOverlaps requires the same document, and
   * compareBNCaseGroups orders groups by its id.
   */
  public Document document = null;
  /**
   * Start offset of the span in the document text; -1 until set.
   */
  public int textStart = -1;
  /**
   * End offset of the span; getText treats it as inclusive for gold-standard documents and as
   * exclusive otherwise.
   */
  public int textEnd = -1;
  /**
   * Cases of the group, kept free of duplicates by addCase and by the interpretation constructor;
   * storeGroupIndexes and gatherCasesByOffset sort it in place by case offset.
   */
  public Vector<BNCase> cases = new Vector<BNCase>(0);
  /**
   * Trees the group was derived from; when null, storeStateBNTreeIndexes builds them with
   * BNTree.create(this).
   */
  public Vector<BNTree> bnTrees = null;

  /**
   * Word tokens of the span, read and written here only through the getter and setter.
   */
  Vector<Token> wordTokens = null;

  //attribute/value pairs
  public String comment = null;
  /**
   * Set from the invalidateGS column for plain groups, and set to true by invalidateGoldStandard;
   * insertMySQL and updateMySQL do not write it.
   */
  public boolean invalidateGS = false;
 
  //content index
  Vector contentSummaryIndex = null;

  //ID counter
  static int highestID = 0;

  //list of all case groups and index tables
  public static Vector<BNCaseGroup> allCaseGroups = new Vector<BNCaseGroup>(0);
  /**
   * Counts keyed by a sorted two-element term key of two type constants; filled by
   * storeTypeCooccurrenceCounts.
   */
  static Hashtable typeCooccurrenceCountHash = null;
  /**
   * Holds two kinds of keys: the sorted term key of two word states and the sorted pair of their
   * names, so state-based and name-based lookups read separate counts.
   */
  static Hashtable wordCooccurrenceCountHash = null;
  /**
   * Maps a content summary type vector, or a relation type vector, to the list of groups indexed
   * under it.
   */
  static Hashtable typeRelationCaseIndexHash = null;
  /**
   * Maps a tree's input-state vector, and its sorted term-type vector, to that tree; the key
   * vectors must not be changed after they are stored, or lookups by equal vectors miss.
   */
  static Hashtable<Vector,ClassifierTree> stateBNTreeIndexHash = null;
  static Hashtable contentHash = null;

  //runtime classifier fields
  public Vector provisionalBNStates = null;

  //dummy object used to hold all cases not attached to any group
  public static BNCaseGroup unattachedGroup = null;

  /**
   * Leaves every field at its default; clone() and initialize() build groups from it.
   */
  public BNCaseGroup() {
  } //empty initializer used for cloning

  /**
   * Builds a group from stored values; the group registers itself through updateLists before any
   * indexing.
   */
  public BNCaseGroup(int id, Annotator annotator, Document document, int start, int end, String comment) {
        this.id = id;
        this.annotator = annotator;
        this.document = document;
        this.textStart = start;
        this.textEnd = end;
        this.comment = comment;
	updateLists();
        // Only a group without a database id (-1) is indexed here; groups loaded with a real id
        // are indexed by storeGroupIndexes.
        if (this.id == -1) addToTypeRelationCaseIndex();
  }

  /**
   * Copies only the document and the span; the id, annotator, cases and relations keep their
   * defaults.
   */
  public BNCaseGroup(BNCaseGroup group) {
        this.document = group.document;
        this.textStart = group.textStart;
        this.textEnd = group.textEnd;
  }

  /**
   * Works in two passes: first each usable template becomes a case, then each condition tree
   * attaches its subject case, and each edge whose modifier has a case becomes a BNCaseRelation.
   */
  public BNCaseGroup (Annotator annotator, Document document, int start, int end, ParseInterpretation interp) {
    //create case group
        this.annotator = annotator;
        this.document = document;
        this.textStart = start;
        this.textEnd = end;
	updateLists();

	// Counts trees that have produced at least one relation, and a case keeps the offset of the
	// first tree that touches it. Example: tree A adds a relation, tree B adds none and tree C
	// adds one. A's cases get 0, while B's subject case and C's new cases get 1, because offset
	// only grows after A.
	int offset = 0;

    // Maps each template to the case created for it, so the second pass finds cases by the subject
    // and modifier terms of the trees.
    Hashtable hash = new Hashtable();

    this.bnTrees = BNTree.gatherAllTrees(interp.trees);
    // Needs stateBNTreeIndexHash, which is null until initialize() runs; bnTrees is already set
    // here, so no trees are rebuilt.
    storeStateBNTreeIndexes();

    //create all cases
    Enumeration e = bnTrees.elements();
    while (e.hasMoreElements()) { //iterate over trees
      BNTree tree = (BNTree)e.nextElement();
      if (tree == null) continue; 
      if (tree.allTerms == null) continue;
      Enumeration te = tree.getAllTerms().elements();
      while (te.hasMoreElements()) {

        Term term = (Term)te.nextElement();

        //skip non-bnis
        boolean validbni = 
          (term instanceof BNTemplate) &&
          document.getDomain().sameDomain((BNTemplate)term) && 
          ((BNTemplate)term).input != null;
        // A term yields a case only if it is a BNTemplate in the document's domain with a non-null
        // input.
        if (!validbni) continue;

        BNTemplate bni = (BNTemplate)term;

        BNCase bncase = new BNCase(bni);
        hash.put(bni,bncase);

      }
    }


    //connect all relations
    e = bnTrees.elements();
    while (e.hasMoreElements()) {
      BNTree tree = (BNTree)e.nextElement();
      boolean addedtree = false;
      // Only condition trees attach cases or relations; other trees leave addedtree false and do
      // not advance the offset.
      if (tree.getType().isCondition()) {

        Term subject = tree.getTerm();
        BNCase subjectcase = (BNCase)hash.get(subject);

        // Without a case for the subject, the whole tree is skipped, its edges included.
        if (subjectcase == null) {
          continue;
        } else {
          subjectcase.caseGroup = this;
          this.cases = VUtils.addIfNot(this.cases,subjectcase);

          // Only a case whose offset is still -1 takes the current value, so a case shared by
          // several trees keeps its earliest offset.
          if (subjectcase.offset == -1) {
            subjectcase.offset = offset;
          }

        }


        if (tree.allEdges != null) {
          Enumeration ee = tree.getAllEdges().elements();
          while (ee.hasMoreElements()) {
            GraphEdge edge = (GraphEdge)ee.nextElement();
            GraphNode modifier = (GraphNode)edge.getModifier();
            Term modifierterm = modifier.getTerm();
            BNCase modifiercase = (BNCase)hash.get(modifierterm);
            // Edges whose modifier term has no case produce no relation.
            if (modifiercase == null) continue;

            modifiercase.caseGroup = this;
            this.cases = VUtils.addIfNot(this.cases,modifiercase);

            if (modifiercase.offset == -1) {
              modifiercase.offset = offset;
            }

            //create BNCaseRelation
            BNCaseRelation cr = (BNCaseRelation)BNCaseRelation.create(edge.getTypeRelSent(),subjectcase,modifiercase);
            cr.caseGroup = this;
            addSentence(cr);
            addedtree = true;

          }
        }


      }
      // Advances only after a tree added at least one relation, so trees without relations do not
      // leave gaps in the offsets.
      if (addedtree) offset++;
    }


  }

  /**
   * Reparses the group's text; for each case it takes the first non-stub word that is, by
   * identity, one of the states of a parse wrapper, and copies that wrapper's start into the
   * case's wordOffset. Cases with no match keep their old wordOffset, and nothing changes when the
   * parse has no wrapped states.
   */
  public void getCaseWordOffsets() {
    Parse parse = new Parse(document.getDomain(),getText());
    if (parse.wrappedStates == null) return;
    Enumeration e = cases.elements();
    while (e.hasMoreElements()) {
      BNCase bncase = (BNCase)e.nextElement();
      boolean found = false;
      if (bncase.words == null) continue;
      Enumeration we = bncase.words.elements();
      while (!found && we.hasMoreElements()) {
        BNState word = (BNState)we.nextElement();
        if (word.isStub()) continue;
        Enumeration wse = parse.wrappedStates.elements();
        while (!found && wse.hasMoreElements()) {
          ClassifierStateWrapper ws = (ClassifierStateWrapper)wse.nextElement();
          Enumeration se = ws.states.elements();
          while (!found && se.hasMoreElements()) {
            Object state = se.nextElement();
            // Compares object identity, so only the same state object matches, not an equal one.
            if (word == state) {
              found = true;
              bncase.wordOffset = ws.start;
            }
          }
        }
      }
    }

  }

  /**
   * Passes this group to Expression.replaceByID for the document's group list and for
   * allCaseGroups; groups with an id of -1 or less, groups marked for deletion, and groups whose
   * document has no group list are left out.
   */
  public void updateLists() {
    if (id <= -1 || isMarkedForDeletion()) return;
    if (document == null || document.getCaseGroups() == null) return;
    Expression.replaceByID(document.getCaseGroups(),this);
    Expression.replaceByID(allCaseGroups,this);
  }

  /**
   * The copy shares document, annotator and span; only cases with a usable summary state are
   * cloned, and relations and the id are not copied.
   */
  public Object clone() {
    BNCaseGroup newgroup = new BNCaseGroup();
    copy(newgroup);
    return newgroup;
  }

  public void copy(BNCaseGroup newgroup) {
    copy(newgroup,document,annotator,textStart,textEnd);
  }

  /**
   * Fills newgroup with the given document, annotator and span, then appends a clone of each case
   * whose summaryState exists and is not null-valued, pointing each clone at newgroup.
   */
  public void copy(BNCaseGroup newgroup, Document doc, Annotator annotator, int start, int end) {
    newgroup.document = doc;
    newgroup.annotator = annotator;
    newgroup.textStart = start;
    newgroup.textEnd = end;
    // With no cases, only the four fields are copied.
    if (cases == null) return;
    Enumeration e = cases.elements();
    while (e.hasMoreElements()) {
      BNCase bncase = (BNCase)e.nextElement();
      if (bncase.summaryState == null || bncase.summaryState.isNull()) continue;
      BNCase newcase = (BNCase)bncase.clone();
      newcase.caseGroup = newgroup;
      newgroup.cases = VUtils.add(newgroup.cases,newcase);
    }
  }


  //INDEXES

  void storeTypeCooccurrenceCounts() {

    // For each relation between two cases, counts every pair of distinct unifiable types of
    // subject and modifier.
    if (getSentences() == null) return;

    for (RelSent rs:getSentences()) {
      if (rs.getSubject() instanceof BNCase && rs.getModifier() instanceof BNCase) {
        BNCase case1 = (BNCase)rs.getSubject();
        BNCase case2 = (BNCase)rs.getModifier();
        for (TypeConstant tc1:case1.getType().getUnifiableTypes()) {
          for (TypeConstant tc2:case2.getType().getUnifiableTypes()) {
            if (tc1 == tc2) continue;
            Vector key = RelSent.getTermKey(tc1,tc2);
            // Sorting the key makes the pair unordered, so (A,B) and (B,A) add to the same count.
            Collections.sort(key);
            HUtils.incrementCount(typeCooccurrenceCountHash,key);
          }
        }
      }
    }
  }

    /**
     * Counts word pairs inside each case and, for small groups, pairs across cases. Example: three
     * cases of two words each give 3 pairs inside cases and 3 case pairs times 4 word pairs, that
     * is 12 pairs across cases.
     */
    public void storeWordCooccurrenceCounts() {
        for (BNCase bncase:getCases()) {
            if (bncase.getWords() != null) {
                for (int i = 0; i < bncase.getWords().size()-1; i++) {
                    BNState state1 = (BNState)bncase.getWords().elementAt(i);
                    for (int j = i+1; j < bncase.getWords().size(); j++) {
                        BNState state2 = (BNState)bncase.getWords().elementAt(j);
                        storeWordCooccurrenceCounts(state1,state2);
                    }
                }
            }
        }
        // The cross-case pass grows with the square of the word count, so only groups with fewer
        // than 10 cases run it.
        if (getCases().size() < 10) {
            for (int i = 0; i < getCases().size()-1; i++) {
                BNCase case1 = (BNCase)getCases().elementAt(i);
                for (int j = i+1; j < getCases().size(); j++) {
                    BNCase case2 = (BNCase)getCases().elementAt(j);
                    if (case1.getWords() != null && case2.getWords() != null) {
                        for (BNState state1:case1.getWords()) {
                            for (BNState state2:case2.getWords()) {
                                storeWordCooccurrenceCounts(state1,state2);
                            }
                        }
                    }
                }
            }
        }
    }

   /**
    * Records the pair on both states, then increments two counts: one under the states' sorted
    * term key and one under their sorted names.
    */
   void storeWordCooccurrenceCounts(BNState state1, BNState state2) {
       state1.addCooccurringCaseState(state2);
       state2.addCooccurringCaseState(state1);
       Vector key = RelSent.getTermKey(state1,state2);
       Collections.sort(key);
       HUtils.incrementCount(wordCooccurrenceCountHash,key);
       key = new Vector(0);
       key.add(state1.getName());
       key.add(state2.getName());
       Collections.sort(key);
       HUtils.incrementCount(wordCooccurrenceCountHash,key);
   }

  /**
   * Uses the same sorted key as storeTypeCooccurrenceCounts, so argument order does not matter.
   */
  public static int getTypeCooccurrenceCount(TypeConstant tc1, TypeConstant tc2) {
    Vector key = RelSent.getTermKey(tc1,tc2);
    Collections.sort(key);
    return HUtils.getCount(typeCooccurrenceCountHash,key);
  }

  public static int getWordCooccurrenceCount(Term t1, Term t2) {
        return 0;
  }

    /**
     * Reads the state-based counts written by storeWordCooccurrenceCounts(BNState,BNState), in
     * either argument order.
     */
    public static int getWordCooccurrenceCount(BNState w1, BNState w2) {
        Vector key = RelSent.getTermKey(w1,w2);
        Collections.sort(key);
        return HUtils.getCount(wordCooccurrenceCountHash,key);
    }

   /**
    * Reads the name-based counts, so two different states with the same names share one count.
    */
   public static int getWordCooccurrenceCount(String w1, String w2) {
        Vector key = new Vector(0);
        key.add(w1);
        key.add(w2);
        Collections.sort(key);
        return HUtils.getCount(wordCooccurrenceCountHash,key);
    }

    /**
     * Returns true when either template lacks a summary or a topic head, or when one of the four
     * name pairs has a count above zero. Those pairs match the subject's summary or topic head
     * against the modifier's summary or topic head.
     */
    public static boolean templatesCooccur(BNTemplate stemplate, BNTemplate mtemplate) {
        boolean cooccurs = true;
        if (stemplate.getSummary() == null || stemplate.getTopicHeadState() == null ||
                mtemplate.getSummary() == null || mtemplate.getTopicHeadState() == null)
            return cooccurs;
        BNState subjectSummaryState = stemplate.getSummaryState().getBNState();
	BNState subjectTopicHeadState = stemplate.getTopicHeadState().getBNState();
	BNState modifierSummaryState = mtemplate.getSummaryState().getBNState();
	BNState modifierTopicHeadState = mtemplate.getTopicHeadState().getBNState();
	
        int sscount = BNCaseGroup.getWordCooccurrenceCount(subjectSummaryState.getName(),modifierSummaryState.getName());
        int tscount = BNCaseGroup.getWordCooccurrenceCount(subjectTopicHeadState.getName(),modifierSummaryState.getName());
        int stcount = BNCaseGroup.getWordCooccurrenceCount(subjectSummaryState.getName(),modifierTopicHeadState.getName());
        int ttcount = BNCaseGroup.getWordCooccurrenceCount(subjectTopicHeadState.getName(),modifierTopicHeadState.getName());

        boolean found = false;
        if (sscount > 0 || tscount > 0 || stcount > 0 || ttcount > 0)
            found = true;

        // As a fallback, a stub state that co-occurred with the subject's topic head counts as a
        // match when its name contains the modifier topic head's name.
        if (!found && subjectTopicHeadState.getCooccurringCaseStates() != null) {
            for (Object o:subjectTopicHeadState.getCooccurringCaseStates())  {
                BNState state = (BNState)o;
                if (state.isStub() && state.getName().indexOf(modifierTopicHeadState.getName()) >= 0) {
                    found = true;
                    break;
                }
            }
        }

        if (!found)
            cooccurs = false;

        return cooccurs;
    }


    /**
     * Sums the name-based counts over every cross pair; for example ["a","b"] against ["c"] gives
     * count(a,c)+count(b,c). Returns 0 when either list is null.
     */
    public static int getWordCooccurrenceCount(Vector strings1, Vector strings2) {
        int count = 0;
        if (strings1 == null || strings2 == null) return count;
        Enumeration e1 = strings1.elements();
        while (e1.hasMoreElements()) {
            String word1 = (String)e1.nextElement();
            Enumeration e2 = strings2.elements();
            while (e2.hasMoreElements()) {
                String word2 = (String)e2.nextElement();
                count = count + getWordCooccurrenceCount(word1,word2);
            }
        }
        return count;
    }


    //Returns the fraction of word pairs on the list that have cooccurred before,
    //based on the stored word cooccurrence counts
    public static float getWordCooccurrenceProbability(Vector<BNState> states) {
        // Example: states x, y and z form 3 pairs; if only x and y have a name count above zero,
        // the result is 1/3, about 0.333. With fewer than two states there are no pairs, and the
        // result is 0.
        if (states == null) return 0;
        int pairCount = 0;
        int cooccursCount = 0;
        for (int i = 0; i < states.size()-1; i++) {
            ClassifierState state1 = (ClassifierState)states.elementAt(i);
            for (int j = i+1; j < states.size(); j++) {
                ClassifierState state2 = states.elementAt(j);
                pairCount++;
                if (BNCaseGroup.getWordCooccurrenceCount(state1.name,state2.name) > 0) cooccursCount++;
            }
        }
        if (pairCount > 0)
            return (new Float(cooccursCount)) / (new Float(pairCount));
        else
            return 0;
    }
                   
  /**
   * Sorts the caller's vector in place by name, then looks it up by vector equality among the keys
   * stored by storeStateBNTreeIndexes.
   */
  public static ClassifierTree getBNTreeMatchingInputStates(Vector<BNState> states) {
    Collections.sort(states,new BNState.NameSorter());
    return stateBNTreeIndexHash.get(states);
  }

  /**
   * Builds a type vector sorted with the same TypeSorter used when storing, so term order does not
   * matter.
   */
  public static ClassifierTree getBNTreeMatchingTermTypes(Vector<Term> terms) {
    Vector<TypeConstant> types = TypeConstant.getTypes(terms);
    Collections.sort(types,new TypeConstant.TypeSorter());
    return stateBNTreeIndexHash.get(types);
  }

  /**
   * Resets ClassifierTree state, then indexes every registered group; the static tables must
   * already exist (initialize()).
   */
  public static void storeAllGroupIndexes() {
    ClassifierTree.initialize();
    Enumeration e = allCaseGroups.elements();
    while (e.hasMoreElements()) {
      BNCaseGroup group = (BNCaseGroup)e.nextElement();
      group.storeGroupIndexes();
    }
  }

  /**
   * Sorts the cases by offset, then adds the group to the type/relation index, counts type and
   * word co-occurrences, and indexes its trees.
   */
  public void storeGroupIndexes() {
    Collections.sort(cases,new BNCase.OffsetSorter());
    addToTypeRelationCaseIndex();
    storeTypeCooccurrenceCounts();
    storeWordCooccurrenceCounts();
    storeStateBNTreeIndexes();
  }

   /**
    * Registers each tree twice: once under its input-state vector and once under its sorted term
    * types.
    */
   void storeStateBNTreeIndexes() {
    if (bnTrees == null) bnTrees = (Vector) BNTree.create(this);

    if (bnTrees == null) return;
    for (ClassifierTree tree:bnTrees) {
      stateBNTreeIndexHash.put(tree.getAllInputStates(),tree);
      Vector<TypeConstant> types = TypeConstant.getTypes(tree.getAllTerms());
      Collections.sort(types,new TypeConstant.TypeSorter());
      stateBNTreeIndexHash.put(types,tree);
    }
  }

  /**
   * Computed once and cached; it sorts a copy of the cases by wordOffset, so this.cases keeps its
   * order and getCaseWordOffsets must run first.
   */
  void getContentSummaryIndex() {
    if (this.contentSummaryIndex != null) return;
    Vector cases = new Vector(this.cases);
    Collections.sort(cases,new BNCase.WordOffsetSorter());
    this.contentSummaryIndex = Term.gatherUniqueTypes(cases);
  }

  /**
   * Requires relations and document text; it computes word offsets and the content summary, and
   * skips groups with fewer than two unique types. Otherwise it files the group under its content
   * summary and under its relation types.
   */
  void addToTypeRelationCaseIndex() {
    if (getSentences() == null || document == null || document.getText() == null) return;
    getCaseWordOffsets();
    getContentSummaryIndex();
    if (contentSummaryIndex == null || contentSummaryIndex.size() < 2) return;
    VUtils.pushHashVector(BNCaseGroup.typeRelationCaseIndexHash,contentSummaryIndex,this);
    Vector relationKey = RelSent.getUniqueTypes(getSentences());
    if (relationKey != null)
      VUtils.pushHashVector(BNCaseGroup.typeRelationCaseIndexHash,relationKey,this);
  }

  /**
   * Removes this group from the list filed under its cached content summary; nothing happens if
   * the summary was never computed.
   */
  void deleteFromTypeRelationCaseIndex() {
    if (this.contentSummaryIndex != null)
      VUtils.popHashVector(BNCaseGroup.typeRelationCaseIndexHash,this.contentSummaryIndex,this);
  }

  /**
   * Looks up by an equal vector and returns null when no group was filed under it.
   */
  public static Vector findGroupsByType(Vector content) {
    return (Vector)typeRelationCaseIndexHash.get(content);
  }

  //creates one group per interpretation; returns null if any interpretation contains a non-BN tree

  public static Vector createFromInterpretations(Annotator annotator, Document document, Vector interps, int start, int end) {
    // Returns null when interps is null; otherwise it builds one group per interpretation, in
    // input order.
    Vector groups = null;
    if (interps == null) return groups;
    Enumeration e = interps.elements();
    while (e.hasMoreElements()) {
      ParseInterpretation interp = (ParseInterpretation)e.nextElement();
      // The check runs per interpretation, so groups for earlier interpretations are already built
      // when null is returned.
      for (Object tree:interp.getTrees()) if (!(tree instanceof BNTree)) return null;
      //create group
      BNCaseGroup group = new BNCaseGroup(annotator,document,start,end,interp);
      groups = VUtils.add(groups,group);
    }
    return groups;
  }

  /**
   * A group counts as gold standard only when it is a DisagreementBNCaseGroup.
   */
  public boolean isGoldStandard() {
    return (this instanceof DisagreementBNCaseGroup);
  }

  /**
   * Adds the case once, makes this group its owner, undoes any deletion mark and flags the group
   * for a database update.
   */
  public void addCase (BNCase bncase){
    this.cases = VUtils.addIfNot(this.cases,bncase);
        bncase.caseGroup = this;
        this.setMarkedForDeletion(false);
    setMarkedForUpdate(true);
  }

    /**
     * Flags the group for update even when the list is null or empty; relations marked for
     * deletion are not added.
     */
    public void addCaseRelations(Vector relations) {
        setMarkedForUpdate(true);
        if (relations == null || relations.isEmpty()) return;
        Enumeration e = relations.elements();
        while (e.hasMoreElements()) {
            BNCaseRelation cr = (BNCaseRelation)e.nextElement();
            if (!cr.isMarkedForDeletion())
                addCaseRelation(cr);
        }
    }

  /**
   * Re-sorts all relations with offsetSorter after each addition, so sentences stay ordered.
   */
  public void addCaseRelation(BNCaseRelation relation) {
    this.addIfNotSentence(relation);
    Collections.sort(this.getSentences(),new BNCaseRelation.offsetSorter());
    relation.caseGroup = this;
  }

  /**
   * Collects distinct non-stub word states over all cases; the result is null when no case has
   * any.
   */
  public Vector gatherUniqueWords() {
      Vector words = null;
      if (cases == null) return words;
      Enumeration e = cases.elements();
      while (e.hasMoreElements()) {
        BNCase bncase = (BNCase)e.nextElement();
        if (bncase.words == null) continue;
        Enumeration we = bncase.words.elements();
        while (we.hasMoreElements()) {
          BNState word = (BNState)we.nextElement();
          if (!word.isStub())
            words = VUtils.addIfNot(words,word);
        }
      }

      return words;
    
  }

  /**
   * Collects distinct concept states over all cases, stubs included; the result is null when there
   * are none.
   */
  public Vector gatherUniqueConcepts() {
      Vector concepts = null;
      if (cases == null) return concepts;
      Enumeration e = cases.elements();
      while (e.hasMoreElements()) {
        BNCase bncase = (BNCase)e.nextElement();
        if (bncase.concepts == null) continue;
        Enumeration ce = bncase.concepts.elements();
        while (ce.hasMoreElements()) {
          BNState concept = (BNState)ce.nextElement();
          concepts = VUtils.addIfNot(concepts,concept);
        }
      }

      return concepts;    
  }

  /**
   * Sorts cases by offset in place, then splits them into runs of equal offset. Example: offsets
   * 0,0,1,3,3 give [[0,0],[1],[3,3]]. Cases with offset -1 sort first and share the first run,
   * since -1 is not greater than the starting lastoffset.
   */
  public Vector gatherCasesByOffset() {
    Vector groups = new Vector(0);
    Collections.sort(this.cases,new BNCase.OffsetSorter());
    int lastoffset = -1;
    Vector group = new Vector(0);
    Enumeration e = cases.elements();
    while (e.hasMoreElements()) {
      BNCase bncase = (BNCase)e.nextElement();
      if (bncase.offset > lastoffset){
        lastoffset = bncase.offset;
        if (!group.isEmpty()) groups.add(group);
        group = new Vector(0);
      }
      group.add(bncase);
    }
    if (!group.isEmpty()) groups.add(group);
    return groups;
  }

  //validate

  public Object validate() {
    // Skips cases marked for deletion and stops at the first valid case, so the cases after it are
    // not validated; the group is valid only when such a case exists.
    boolean containsValidCase = false;
    if (cases != null) {
      Enumeration e = cases.elements();
      while (!containsValidCase && e.hasMoreElements()) {
        BNCase bncase = (BNCase)e.nextElement();
        if (bncase.isMarkedForDeletion()) continue;
        bncase.validate();
        if (bncase.isValid()) containsValidCase = true;
      }
    }

    Object o = containsValidCase? null: "Contains no valid case";
    setValid(o==null);
    return null;
  }

  //return a list of all states in the group
  public Vector allStates() {
    // Joins each case's states in case order.
    Vector states = null;
    Enumeration e = cases.elements();
    while (e.hasMoreElements()) {
      BNCase bncase = (BNCase)e.nextElement();
      states = VUtils.append(states,bncase.states);
    }
    return states;
  }

  //STRING I/O

  public String toString() {
    // Calls getText, so it needs a document.
    return "[id=" + id + 
                 ",start=" + textStart +
                 ",end=" + textEnd +
                 ",text=" + getText() + 
                 ",cases=" + cases +
                 "]";
  }

  public String toLispString() {
    // The document as "domain/name", the path that FileIO.loadCaseGroupFile finds it by: the ids of
    // documents read from the documents folder are not those of the database.
    Object doc = getDocument()!=null? "\"" + getDocument().getDomain().getName() + java.io.File.separator + getDocument().getName() + "\"" : "-1";
    // Produces a tuple of id, annotator id, quoted document path (or -1 without a document), start
    // and end; the annotator must be set.
    String str = "(" +
                 getId() + " " +
                 getAnnotator().getId() + " " +
                 doc + " " +
                 getTextStart() + " " +
                 getTextEnd() + ")";
    return str;
  }


  /**
   * Gold-standard documents store an inclusive end, so it is widened by one to get an exclusive
   * substring end. The span must end within the text, otherwise the result is "NO TEXT".
   */
  public String getText() {
    // Example: text "abcdef", start 1, end 3 gives "bcd" for a gold-standard document and "bc"
    // otherwise.
    int start = this.textStart;
    int end = this.textEnd;
    if (document.isGoldStandard()) end++;
    if (document.getText() != null && end <= document.getText().length())
      return document.getText().substring(start,end);
    else
      return "NO TEXT";
  }

  /**
   * Maps the relation's subject and modifier, which may belong to another group, onto this group's
   * cases with the largest word overlap, then asks BNCaseRelation whether relations already
   * connect those two cases.
   */
  public boolean connectingRelationsExist(BNCaseRelation cr) {
    if (getSentences() == null) return false;
    if (!(cr.getSubject() instanceof BNCase) || !(cr.getModifier() instanceof BNCase))
      return false;

    Vector words1 = ((BNCase)cr.getSubject()).words;
    Vector words2 = ((BNCase)cr.getModifier()).words;

    //calc best matching case
    BNCase case1 = findBestMatchingBNCase(words1);
    BNCase case2 = findBestMatchingBNCase(words2);

    if (case1 == null || case2 == null) return false;

    return BNCaseRelation.connectingRelationsExist(getSentences(),case1,case2);

  }

  /**
   * Picks the case sharing the most words with the given list; on a tie the earlier case wins, and
   * null is returned when no case shares a word.
   */
  BNCase findBestMatchingBNCase(Vector words) {
    BNCase bncase;
    int bestcount = 0;
    BNCase bestcase = null;
    Enumeration e = cases.elements();
    while (e.hasMoreElements()) {
      bncase = (BNCase)e.nextElement();
      Vector v = SetUtils.intersection(words,bncase.words);
      if (v != null && v.size() > bestcount) {
        bestcase = bncase;
        bestcount = v.size();
      }
    }

    return bestcase;
  }


  //DATABASE I/O

  public static void readMySQL(Onyx onyx, Annotator annotator) throws Exception {
        // Calls initialize() first, so every group and index loaded before is discarded; the
        // constructors register the new groups through updateLists.
        BNCaseGroup newgroup = null;
        initialize();

        //check for special "all" annotator and replace with null
        if (annotator != null && annotator.isAll()) annotator = null ;

        String sql = null;
        if (annotator != null) {
          sql = "select id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS from CASE_GROUPS where annotator = ?";
        } else {
          sql = "select id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS from CASE_GROUPS";
        }
        
        // The whole statement is lowercased, table and column names included.
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement)onyx.dbaccess.connection.prepareStatement(sql);
        if (annotator != null) ps.setInt(1,annotator.id);

        ResultSet rs = ps.executeQuery();
        boolean validrow = rs.first();

        while (validrow) {
          
          // col follows the select list; invalidateGS, the ninth column, is read only for plain
          // groups.
          int col = 1;

          int id = rs.getInt(col++);
          Annotator ann = (Annotator)Annotator.findByID(rs.getInt(col++));
          Document document = Document.findByID(rs.getInt(col++));
          int textstart = rs.getInt(col++);
          int textend = rs.getInt(col++);
          String comment = rs.getString(col++);
          String sstr = rs.getString(col++);
          String astr = rs.getString(col++);

          // Rows with neither sources nor annotators become plain groups, and only when both
          // annotator and document resolve; any other row becomes a DisagreementBNCaseGroup.
          if (sstr == null && astr == null) {
            if (ann != null && document != null) {
              newgroup = new BNCaseGroup(id,ann,document,textstart,textend,comment);
              newgroup.invalidateGS = rs.getBoolean(col++);
            }
          } else {
            newgroup = new DisagreementBNCaseGroup(id,ann,document,textstart,textend,comment,sstr,astr);
          }

          //fail if had null dependencies
          if (newgroup != null && (newgroup.annotator == null || newgroup.document == null))
            newgroup.setMarkedForDeletion(true);

          validrow = rs.next();
        }

    // Orders all groups by document id, then by start offset.
    Collections.sort(allCaseGroups,new BNCaseGroupSorter());


  }

  //read all groups and their cases and relations for a given annotator/document pair
  public static void readMySQL(Onyx onyx, Annotator annotator, Document document) throws Exception {
        // Unlike the single-argument reader, leaves the static tables as they are; both annotator
        // and document must be non-null.
        BNCaseGroup group;
        Vector groups = null;

        String sql = "select id, textstart, textend, comment from CASE_GROUPS where annotator = ? and document = ?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement)onyx.dbaccess.connection.prepareStatement(sql);
        ps.setInt(1,annotator.id);
        ps.setInt(2,document.id);

        ResultSet rs = ps.executeQuery();
        boolean validrow = rs.first();

        while (validrow) {

          int col = 1;

          int id = rs.getInt(col++);
          int textstart = rs.getInt(col++);
          int textend = rs.getInt(col++);
          String comment = rs.getString(col++);

          group = new BNCaseGroup(id,annotator,document,textstart,textend,comment);
          groups = VUtils.add(groups,group);
          validrow = rs.next();

        }

        //read associated cases, relations
        if (groups != null) {
          // Cases are read before relations, which link cases.
          BNCase.readMySQL(onyx,groups);
          BNCaseRelation.readMySQL(onyx,groups);
        }
        
  }


  /**
   * Always takes a new id before inserting, then writes each case, drops cases marked for
   * deletion, and writes each relation.
   */
  public void insertMySQL(Onyx onyx) throws Exception {

        //insert case group
        String sql = "insert into CASE_GROUPS (id, annotator, document, textstart, textend, comment, sources, annotators) values(?,?,?,?,?,?,?,?)";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement)onyx.dbaccess.connection.prepareStatement(sql);

	// Replaces any id the group already had.
	id = Expression.getNextID(onyx,"CASE_GROUPS");

        int col = 1;
        ps.setInt(col++,id);
        ps.setInt(col++,annotator.id);
        Document document2 = document;
        //set document to dummy storage document if not set, or the unattached group
        if (document2.id == -1) document2 = Document.findStorageDocument(onyx.domain);
        // Stores -1 as the document when no storage document is found.
        int docid = document2==null?-1:document2.id;
        ps.setInt(col++,docid);
        ps.setInt(col++,textStart);
        ps.setInt(col++,textEnd);
        ps.setString(col++,comment);
        String sstr = null;
        String astr = null;
        // Disagreement groups store their sources and annotators as sorted id strings and are
        // flagged as saved.
        if (this instanceof DisagreementBNCaseGroup) {
          DisagreementBNCaseGroup dgroup = (DisagreementBNCaseGroup)this;
          sstr = Expression.getSortedIDString(dgroup.sources);
          astr = Expression.getSortedIDString(dgroup.annotators);
          dgroup.isSaved = true;
        }
        ps.setString(col++,sstr);
        ps.setString(col++,astr);

        ps.execute();

        //insert cases
        if (cases != null) {
          Enumeration e = (new Vector(cases)).elements();
          while (e.hasMoreElements()) {
            BNCase bncase = (BNCase)e.nextElement();
            bncase.writeMySQL(onyx);
          }
          // Runs after all cases are written, so a case marked for deletion is written first and
          // then detached from memory.
          removeCasesMarkedForDeletion();
        }

        //insert relations
        if (getSentences() != null) {
          Enumeration e = getSentences().elements();
          while (e.hasMoreElements()) {
            BNCaseRelation cr = (BNCaseRelation)e.nextElement();
            cr.writeMySQL(onyx);
          }
        }

  }

  /**
   * Rewrites the row by id; the document column is left unchanged. Cases and relations are written
   * as in insertMySQL, and the update flag is cleared at the end.
   */
  public void updateMySQL(Onyx onyx) throws Exception {

        //update case group
        String sql = "update CASE_GROUPS set annotator=?, textstart=?, textend=?, comment=?, sources=?, annotators=? where id=?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement)onyx.dbaccess.connection.prepareStatement(sql);

        int col = 1;
        ps.setInt(col++,((Annotator)annotator).id);
        ps.setInt(col++,textStart);
        ps.setInt(col++,textEnd);
        ps.setString(col++,comment);
        String sstr = null;
        String astr = null;
        if (this instanceof DisagreementBNCaseGroup) {
          DisagreementBNCaseGroup dgroup = (DisagreementBNCaseGroup)this;
          sstr = Expression.getSortedIDString(dgroup.sources);
          astr = Expression.getSortedIDString(dgroup.annotators);
          dgroup.isSaved = true;
        }
        ps.setString(col++,sstr);
        ps.setString(col++,astr);
	  ps.setInt(col++,id);

        ps.execute();

        //update cases
        if (cases != null) {
          Enumeration e = (new Vector(cases)).elements();
          while (e.hasMoreElements()) {
            BNCase bncase = (BNCase)e.nextElement();
            bncase.writeMySQL(onyx);
          }
          removeCasesMarkedForDeletion();
        }

        //update relations
        if (getSentences() != null) {
          Enumeration e = getSentences().elements();
          while (e.hasMoreElements()) {
            BNCaseRelation cr = (BNCaseRelation)e.nextElement();
            cr.writeMySQL(onyx);
          }
        }

        setMarkedForUpdate(false);

  }


  /**
   * Deletes the group row, each case and each relation, then detaches the group in memory through
   * remove().
   */
  public void deleteMySQL(Onyx onyx) throws Exception {

    //delete group
      deleteMySQL(onyx,"CASE_GROUPS");

    //delete cases
     if (cases != null) {
       Enumeration e = (new Vector(cases)).elements();
       while (e.hasMoreElements()) {
         BNCase bncase = (BNCase)e.nextElement();
         bncase.deleteMySQL(onyx);
       }
     }

    //delete relations
      if (getSentences() != null) {
        Enumeration e = getSentences().elements();
        while (e.hasMoreElements()) {
          BNCaseRelation cr = (BNCaseRelation)e.nextElement();
          cr.deleteMySQL(onyx);
        }
      }

      remove();

  }

  /**
   * Sets the flag in memory before the update and uses the shared Onyx.ONYX connection; SQL errors
   * are printed, not thrown, so the flag stays true even if the update fails.
   */
  public void invalidateGoldStandard () {
    try {
  //update case group
        this.invalidateGS = true;
        String sql = "update CASE_GROUPS set invalidateGS = ? where id=?";
        sql = sql.toLowerCase();
        PreparedStatement ps = (PreparedStatement)Onyx.ONYX.dbaccess.connection.prepareStatement(sql);
        ps.setBoolean(1,true);
        ps.setInt(2,id);
        ps.execute();
      } catch (SQLException e) {
        e.printStackTrace();
      }
  }

  /**
   * Drops cases marked for deletion, invalidates the group, removes it from its document, deletes
   * its relations, unlists it and takes it out of the type index; exceptions are printed, not
   * thrown.
   */
  public void remove() {
    try {
    removeCasesMarkedForDeletion();
    setValid(false);
    if (this.document != null && this.document.getCaseGroups() != null)
      this.document.getCaseGroups().remove(this);
    removeCaseRelations();
    allCaseGroups.remove(this);
    deleteFromTypeRelationCaseIndex();
    } catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Only cases marked for deletion are removed, via BNCase.remove.
   */
  void removeCasesMarkedForDeletion() throws Exception {
    if (cases == null) return;
    Enumeration e = (new Vector(cases)).elements();
    while (e.hasMoreElements()) {
      BNCase bncase = (BNCase)e.nextElement();
      if (bncase.isMarkedForDeletion()) bncase.remove();
    }
  }
  
  /**
   * Marks each group owned by the annotator, and each disagreement group listing it among its
   * annotators, then calls writeMySQL on it with the mark set; the annotator must be non-null.
   */
  public static void deleteAllAnnotatorCases(Onyx onyx, Annotator annotator) throws Exception {
    Enumeration e = (new Vector(allCaseGroups)).elements();
    while (e.hasMoreElements()) {
      BNCaseGroup group = (BNCaseGroup)e.nextElement();
      if (annotator.equals(group.annotator)) {
        group.setMarkedForDeletion(true);
        group.writeMySQL(onyx);
      } else if (group instanceof DisagreementBNCaseGroup) {
        DisagreementBNCaseGroup dgroup = (DisagreementBNCaseGroup)group;
        if (dgroup.annotators != null && dgroup.annotators.contains(annotator)) {
          dgroup.setMarkedForDeletion(true);
          dgroup.writeMySQL(onyx);
        }        
      }
    }

  }
  

  /**
   * Removes the relation from memory and deletes its row through Onyx.ONYX; errors are printed.
   */
  public void removeCaseRelation(BNCaseRelation cr) {
    try {
    if (getSentences() != null) {
      removeSentence(cr);
      cr.deleteMySQL(Onyx.ONYX);
    }
    } catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Loops until getSentences() returns null, so it depends on removeSentence leaving null once the
   * last relation is gone.
   */
  public void removeCaseRelations() {
    while (getSentences() != null) {
      BNCaseRelation cr = (BNCaseRelation)getSentences().firstElement();
      removeCaseRelation(cr);
    }
  }

  /**
   * Deletes every group with no cases; a copy is iterated because deleteMySQL ends in remove(),
   * which takes the group out of allCaseGroups.
   */
  public static void removeEmptyGroups(Onyx onyx) {
    try {
      if (allCaseGroups == null) return;
      Enumeration e = (new Vector(allCaseGroups)).elements();
      while (e.hasMoreElements()) {
        BNCaseGroup group = (BNCaseGroup)e.nextElement();
        if (group.cases == null || group.cases.isEmpty())
          group.deleteMySQL(onyx);
      }
    } catch (Exception e) {e.printStackTrace();}
  }

  public boolean entryExistsInDB(Onyx onyx) throws Exception {
    return entryIDExists(onyx,"CASE_GROUPS",id);
  }

  /**
   * Returns the first column of the first row matching annotator, document and span, or -1 when no
   * row matches.
   */
  public int findIDByContent(Onyx onyx) throws Exception {
      int id = -1;
      String sql = "select * from CASE_GROUPS where annotator=? and document=? and textstart=? and textend=?";
      sql = sql.toLowerCase();
      PreparedStatement ps = (PreparedStatement)onyx.dbaccess.connection.prepareStatement(sql);
      ps.setInt(1,((Annotator)annotator).id);
      ps.setInt(2,((Document)document).id);
      ps.setInt(3,textStart);
      ps.setInt(4,textEnd);

      ResultSet rs = ps.executeQuery();
      if (rs.first()) id = rs.getInt(1);
      return id;
  }

  //SEARCH

  public static BNCaseGroup findByID(int id) {
    // Id -1 maps to unattachedGroup, which initialize() creates.
    if (id == -1) return unattachedGroup;
    return (BNCaseGroup)Expression.findByID(allCaseGroups,id);
  }

  /**
   * Returns the first group owned by the annotator, which must be non-null; returns null for a
   * null list or no match.
   */
  public static BNCaseGroup findByAnnotator(Vector groups, Annotator annotator) {
    if (groups == null) return null;
    Enumeration e = groups.elements();
    while (e.hasMoreElements()) {
      BNCaseGroup group = (BNCaseGroup)e.nextElement();
      if (annotator.equals(group.annotator)) return group;
    }
    return null;
  }

  /**
   * The current group wins on any overlap, without an annotator check. Otherwise the result is the
   * first listed group of the same annotator (a null annotator matches any) that contains or
   * overlaps the span, or null.
   */
  public static BNCaseGroup findByTextPosition(Vector groups, int start, int end, Annotator annotator, BNCaseGroup currentGroup) {
    //compare with current known group
    if (currentGroup != null && SeqUtils.simpleOverlap(currentGroup.textStart,currentGroup.textEnd,start,end))
      return currentGroup;
    if (groups == null) return null;
    Enumeration e = groups.elements();
    while (e.hasMoreElements()) {
      BNCaseGroup cg = (BNCaseGroup) e.nextElement();
      if (!cg.sameAnnotator(annotator)) continue;
      if (SeqUtils.contains(cg.textStart,cg.textEnd,start,end)
          || SeqUtils.simpleOverlap(cg.textStart,cg.textEnd,start,end)) {
        return cg;
      }
    }
    return null;
  }

  /**
   * A null annotator matches every group.
   */
  private boolean sameAnnotator(Annotator annotator) {
    if (annotator != null && !annotator.equals(this.annotator)) return false;
    return true;
  }

  /**
   * Returns the first other group in the same document whose span overlaps this one, or null.
   */
  public BNCaseGroup findOneMatching(Vector groups) {
    Enumeration e = groups.elements();
    while (e.hasMoreElements()) {
      BNCaseGroup cg = (BNCaseGroup) e.nextElement();
      if (this==cg) continue;
      if (textOverlaps(cg)) return cg;
    }
    return null;
  }

  /**
   * Joins the cases of all gold-standard groups; null when there are none.
   */
  public static Vector gatherAllGoldStandardCases() {
    Vector gsgroups = gatherGoldStandardGroups();
    Vector allgscases = null;
    if (gsgroups == null) return allgscases;
    Enumeration e = gsgroups.elements();
    while (e.hasMoreElements()) {
      BNCaseGroup gs = (BNCaseGroup)e.nextElement();
      allgscases = VUtils.append(allgscases,gs.cases);
    }
    return allgscases;
  }


  /**
   * Writes only gold-standard groups that still have id -1; errors are printed.
   */
  public static void storeGoldStandardGroups() {
      try {
          Vector groups = gatherGoldStandardGroups();
            Enumeration e = groups.elements();
            while (e.hasMoreElements()) {
                BNCaseGroup group = (BNCaseGroup)e.nextElement();
                if (group.id == -1) group.writeMySQL(Onyx.ONYX);
            }
      } catch (Exception e) {e.printStackTrace();}

  }

  /**
   * For each gold-standard document, collects groups by gold-standard annotators, plus the
   * disagreement groups that end FenneNo's prepared sets, and sorts the result by start offset.
   */
  public static Vector gatherGoldStandardGroups() {
    Vector groups = null;
    Vector gsdocs = Document.gatherGoldStandardDocuments();
    Enumeration e = gsdocs.elements();
    while (e.hasMoreElements()) {
      Document doc = (Document)e.nextElement();

      //first, look for gs groups
      if (doc.getCaseGroups() != null) {
        Enumeration ge = doc.getCaseGroups().elements();
        while (ge.hasMoreElements()) {
          BNCaseGroup group = (BNCaseGroup)ge.nextElement();
          if (group.annotator.isGoldStandard()) {
            groups = VUtils.add(groups,group);
          }
        }
      }

      //then look for disagreement groups
      Vector gsets = FenneNo.prepareGroups(Annotator.getGoldStandardAnnotators(),doc);
      Enumeration ge = gsets.elements();
      while (ge.hasMoreElements()) {
        Vector set = (Vector)ge.nextElement();
        // Only the last group of each set is examined, and it is added once even if several sets
        // end with it.
        BNCaseGroup group = (BNCaseGroup)set.lastElement();
        if (group instanceof DisagreementBNCaseGroup) groups = VUtils.addIfNot(groups,group);
      }

    }
   
    if (groups != null)
      Collections.sort(groups,new BNCaseGroupSentenceSorter());

    return groups;
  }

  /**
   * Returns at most one overlapping group per annotator, never one from this group's annotator;
   * the first in list order wins.
   */
  public Vector findAllMatching(Vector groups) {
    Vector matching = null;
    Vector annotators = VUtils.listify(annotator);
    Enumeration e = groups.elements();
    while (e.hasMoreElements()) {
      BNCaseGroup cg = (BNCaseGroup) e.nextElement();
      if (this==cg) continue;
      if (textOverlaps(cg) && !annotators.contains(cg.annotator)) {
        matching = VUtils.add(matching,cg);
        annotators.add(cg.annotator);
      }
    }
    return matching;
  }

  //return true if texts of two groups partially overlap
  public boolean textOverlaps(BNCaseGroup group) {
    // Groups in different documents never overlap.
    if (!document.equals(group.document)) return false;
    if (SeqUtils.simpleOverlap(textStart,textEnd,group.textStart,group.textEnd)) return true;
    return false;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
    // A changed comment flags the group for a database update.
    setMarkedForUpdate(true);
  }

  //gather all cases in all groups
  public static Vector gatherCases(Vector groups) {
    // Every group in the list must have a non-null cases list.
    Vector allcases = new Vector(0);
    Enumeration ge = groups.elements();
    while (ge.hasMoreElements()) {
      BNCaseGroup group = (BNCaseGroup)ge.nextElement();
      Enumeration ce = group.cases.elements();
      while (ce.hasMoreElements()) {
        BNCase bncase = (BNCase)ce.nextElement();
        allcases.add(bncase);
      }
    }
    return allcases;
  }

  public static Vector gatherGroupsFromIDString(String str) {
    // Splits on commas; each part must parse as an int, and "-1" resolves to unattachedGroup.
    Vector idstrs = StrUtils.stringList(str,',');
    Vector groups = null;
    if (idstrs == null) return groups;
    Enumeration e = idstrs.elements();
    while (e.hasMoreElements()) {
      String idstr = (String)e.nextElement();
      int id = Integer.parseInt(idstr);
      BNCaseGroup group = (BNCaseGroup)BNCaseGroup.findByID(id);
      groups = VUtils.add(groups,group);
    }
    return groups;
  }

  //SORTING FUNCTIONS

  public static class BNCaseGroupSentenceSorter implements Comparator {
    /**
     * Compares start offsets only, ignoring documents.
     */
    public int compare(Object o1, Object o2) {
      BNCaseGroup g1 = (BNCaseGroup)o1;
      BNCaseGroup g2 = (BNCaseGroup)o2;
      if (g1.textStart < g2.textStart) return -1;
      if (g1.textStart > g2.textStart) return 1;
      return 0;
    }
  }

  public static class BNCaseGroupAnnotatorSorter implements Comparator {
    public int compare(Object o1, Object o2) {
      BNCaseGroup g1 = (BNCaseGroup)o1;
      BNCaseGroup g2 = (BNCaseGroup)o2;
	    // Orders by annotator id, ascending.
	    return ((Annotator)g1.annotator).id<((Annotator)g2.annotator).id?-1:1;
     }
  }

  public static class BNCaseGroupSorter implements Comparator {
    public int compare(Object o1, Object o2) {
      BNCaseGroup g1 = (BNCaseGroup) o1;
      BNCaseGroup g2 = (BNCaseGroup) o2;
      // Orders by document id, then by start offset.
      return compareBNCaseGroups(g1,g2);
    }
  }

  public static class BNCaseGroupSetSorter implements Comparator {
    public int compare(Object o1, Object o2) {
      Vector v1 = (Vector) o1;
      Vector v2 = (Vector) o2;
      BNCaseGroup g1 = (BNCaseGroup) v1.firstElement();
      BNCaseGroup g2 = (BNCaseGroup) v2.firstElement();
      // Orders sets of groups by comparing their first groups.
      return compareBNCaseGroups(g1,g2);
    }
  }

  static int compareBNCaseGroups (BNCaseGroup g1, BNCaseGroup g2) {
    if (g1.document.id < g2.document.id) return -1;
    if (g1.document.id > g2.document.id) return 1;
    if (g1.textStart < g2.textStart) return -1;
    if (g1.textStart > g2.textStart) return 1;
    return 0;
  }


  //INITIALIZERS

  public static void initialize() {
        // Must run before any indexing or interpretation-based construction, since every static
        // table starts null; this also clears the document group lists and disagreement state.
        BNCaseGroup.allCaseGroups = new Vector(0);
        DisagreementBNCaseGroup.initialize();
        Document.clearCaseGroups();
        typeCooccurrenceCountHash = new Hashtable();
        wordCooccurrenceCountHash = new Hashtable();
        typeRelationCaseIndexHash = new Hashtable();
        contentHash = new Hashtable();
        stateBNTreeIndexHash = new Hashtable();
        // A fresh empty group that findByID(-1) returns.
        unattachedGroup = new BNCaseGroup();
  }

  public Annotator getAnnotator() {
    return annotator;
  }

  public void setAnnotator(Annotator annotator) {
    this.annotator = annotator;
  }

  public Document getDocument() {
    return document;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public int getTextStart() {
    return textStart;
  }

  public void setTextStart(int textStart) {
    this.textStart = textStart;
  }

  public int getTextEnd() {
    return textEnd;
  }

  public void setTextEnd(int textEnd) {
    this.textEnd = textEnd;
  }

  public Vector<BNCase> getCases() {
    return cases;
  }

  public void setCases(Vector<BNCase> cases) {
    // Replaces the list without making this group the owner of the cases.
    this.cases = cases;
  }

  public Vector<BNTree> getBnTrees() {
    return bnTrees;
  }

  public void setBnTrees(Vector<BNTree> bnTrees) {
    // Trees set here are indexed as they are by storeStateBNTreeIndexes instead of being rebuilt.
    this.bnTrees = bnTrees;
  }

  public Vector<Token> getWordTokens() {
    return wordTokens;
  }

  public void setWordTokens(Vector<Token> wordTokens) {
    this.wordTokens = wordTokens;
  }
}
