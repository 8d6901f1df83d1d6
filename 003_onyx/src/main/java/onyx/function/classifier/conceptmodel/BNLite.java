/*
 * Keeps a network of nodes and states, loads it from MySQL or through the file-loading pair
 * initializeBNLite and initializeNodes, trains it from annotated cases, and maps input phrases
 * onto the states it knows. Training runs in stages: it counts states in each applicable case,
 * turns per-name counts into word-state probabilities, chains dependent-concept counts into state
 * paths, builds compound states from subsets of a case's words, and finally wraps the normalised
 * results in support sets. Node setup must run in order: sort by ID, then setupLinks, then
 * determineNodeCharacters, and cases are loaded before train. Static fields hold every loaded
 * network in allBNLites, together with the flags that choose which cases train.
 */
package onyx.function.classifier.conceptmodel;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.term.Domain;

import com.mysql.jdbc.PreparedStatement;

import onyx.document.document.Annotator;

import onyx.function.classifier.Classifier;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.ClassifierTemplate;
import onyx.function.classifier.ClassifierTree;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.parser.knowledge.KnowledgeBase;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.temporality.DateState;
import onyx.asl.temporality.DateTemplate;

import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;

import onyx.mysql.MySQLAccess;

import onyx.parser.onyx.Onyx;

import onyx.utilities.HUtils;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class BNLite extends Classifier implements MySQLAccess {

  public Onyx onyx = null;
  public Vector information = null;
  public String neticaName = null;
  /**
   * Sorted by ID before setupLinks, so the first element is taken as the root node.
   */
  public Vector<BNNode> nodes = new Vector(0);
  public Vector caseNodes = new Vector(0);
  public BNNode rootNode = null;
  public BNNode headNode = null;
  public Vector wordNodes = null;
  public Vector conceptNodes = null;
  public Vector stubNodes = null;
  public Vector<BNCase> cases = new Vector(0);
  public Hashtable stateCaseHash = new Hashtable();
  public Hashtable nodeHash = new Hashtable();
  /**
   * Maps a state name to a Vector of the states carrying that name; changeStateNames reads it.
   */
  public Hashtable stateHash = new Hashtable();
  public Hashtable lowestCommonAncestorNodes = new Hashtable();
  public Hashtable instanceHash = new Hashtable();
  public Vector sections = null;
  String directory = null;
  String infofile = null;
  public String casefile = null;
  String nodefile = null;
  String statefile = null;
  String parentfile = null;
  /**
   * When true, path probabilities use a positive weighted value in place of the raw co-occurrence
   * count.
   */
  boolean useWeightedSupportSets = true;
  /**
   * Holds the StatePath objects built by gatherStatePaths; cleared at the start of every train
   * call.
   */
  public Hashtable statePathHash = new Hashtable();
  static int highestID = 0;
  /**
   * Registry used by the static lookups and by retraining; initialize replaces it with an empty
   * Vector.
   */
  public static Vector<BNLite> allBNLites = new Vector(0);
  public static boolean trainUserCasesOnly = false;
  public static boolean trainGoldStandardCasesOnly = false;
  /**
   * Set only while retrainAll runs; while set, every case passes caseIsApplicableForTraining.
   */
  public static boolean trainAllCases = false;
  public static Hashtable globalNodeHash = null;
  public static boolean useCachedBNInstances = true;
  public static BNLite staticBNLite = new BNLite();

  /**
   * Checks run in order: the trainAllCases bypass, same network by name, not visited,
   * gold-standard filter, present annotator, not the mplus annotator, then the user-only filter. A
   * case with no case group or no annotator never trains unless trainAllCases is set.
   */
  boolean caseIsApplicableForTraining(BNCase bncase) {
    if (trainAllCases) {
      return true;
    }
    if (bncase.net == null || !name.equals(((BNLite) bncase.net).name)) {
      return false;
    }
    if (bncase.isVisited()) {
      return false;
    }
    if (trainGoldStandardCasesOnly && !(bncase instanceof DisagreementBNCase)) {
      return false;
    }
    if (bncase.caseGroup == null || bncase.caseGroup.annotator == null) {
      return false;
    }
    if (Annotator.mplusAnnotator.equals(bncase.caseGroup.annotator)) {
      return false;
    }
    if (trainUserCasesOnly && !bncase.caseGroup.annotator.equals(onyx.annotator)) {
      return false;
    }
    return true;
  }

  /**
   * Empties each registered network's cases and reloads them for the given annotator. Any
   * exception is printed and swallowed, so networks after a failing one are not reloaded.
   */
  public static void reloadCases(Annotator annotator) {
    try {
      BNCase.initialize();
      Enumeration e = allBNLites.elements();
      while (e.hasMoreElements()) {
        BNLite bnlite = (BNLite) e.nextElement();
        // Iterates over a copy, so the loop is unaffected if remove changes bnlite.cases.
        for (BNCase bncase : new Vector<BNCase>(bnlite.cases)) {
          bncase.remove();
        }
        BNCase.readMySQL(Onyx.ONYX, bnlite, annotator);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void retrain() {
    retrain(BNLite.allBNLites);
  }
  /**
   * Same as retrain, but every case with words and concepts is used, whatever its annotator,
   * visited mark or case type.
   */
  public static void retrainAll(Vector bnlites) {
    trainAllCases = true;
    retrain(bnlites);
    trainAllCases = false;
  }
  public static void retrain(Vector bnlites) {
    if (bnlites != null) {
      Enumeration e = bnlites.elements();
      while (e.hasMoreElements()) {
        BNLite bnlite = (BNLite) e.nextElement();
        bnlite.train();
      }
    }
  }

  public void train() {
    train(cases);
  }

  /**
   * Rebuilds all learned probabilities from the given cases; earlier counts, paths and cached
   * templates are discarded first.
   */
  public void train(Vector cases) {
    Hashtable wordstatecounthash = new Hashtable();
    Hashtable wordhash = new Hashtable();
    Hashtable statehash = new Hashtable();
    Vector supportsets = new Vector(0);
    int maxwordcount = 0;
    // Counts every case passed in, including ones filtered out below; it is the denominator for
    // the state probabilities of concept-start paths further on.
    float numcases = new Float(cases.size());
    // These resets must come before counting, or counts and paths from an earlier run would add to
    // the new ones. Removing the ClassifierTemplate signatures stops createTemplate from returning
    // templates built on old probabilities.
    SupportSet.unloadNetwork(this);
    statePathHash.clear();
    BNState.clearTrainingCounts(this);
    Signature.removeClassSignatures(ClassifierTemplate.class);

    Enumeration e = cases.elements();
    while (e.hasMoreElements()) {
      BNCase bncase = (BNCase) e.nextElement();
      if (caseIsApplicableForTraining(bncase) && bncase.words != null && bncase.concepts != null) {
        // keep track of counts of states in cases and of concept dependence on states in cases
        Enumeration ce = bncase.states.elements();
        while (ce.hasMoreElements()) {
          BNState state = (BNState) ce.nextElement();

          // Null and default states take no part in case counts or word probabilities.
          if (state.isNull() || state.isDefault()) {
            continue;
          }

          state.caseCount++;
          state.trainingCases = VUtils.addIfNot(state.trainingCases, bncase);
          statehash.put(state, state);
          if ( state.isWord()) {
            wordhash.put(state, state);
            // Keyed by state name; each value is a Vector of count wrappers, one per distinct
            // state with that name.
            HUtils.incrementHashObjectInfoWrapper(wordstatecounthash, state.name, state);
          }
        }

        // co-occurrence counts for pairs of case states
        for (int i = 0; i < bncase.states.size(); i++) {
          BNState state1 = bncase.states.elementAt(i);
          for (int j = i + 1; j < bncase.states.size(); j++) {
            BNState state2 = bncase.states.elementAt(j);
            if (state1.isNull() || state2.isNull()) {
              continue;
            }
            if (state1.isWord() && !state1.isStub() && state2.isWord() && !state2.isStub() || state1.isSummary() && state2.isStub()) {
              Vector v = new Vector();
              v.add(state1.name);
              v.add(state2.name);
              // Sorting the two names makes the key independent of order, e.g. "fever" and "cough"
              // both give "cough:fever".
              Collections.sort(v);
              String key = v.elementAt(0) + ":" + v.elementAt(1);
              HUtils.incrementCount(BNState.stateCaseCooccurrenceCountHash, key);
            }
          }
        }

        // record each case word as supporting each case concept
        Enumeration conceptEnum = bncase.concepts.elements();
        while (conceptEnum.hasMoreElements()) {
          BNState concept = (BNState) conceptEnum.nextElement();
          Enumeration wordEnum = bncase.words.elements();
          while (wordEnum.hasMoreElements()) {
            BNState word = (BNState) wordEnum.nextElement();
            concept.supportingCaseWords = VUtils.addIfNot(concept.supportingCaseWords, word);
          }
        }

        // support counts off particular single words
        Enumeration supportingConceptEnum = bncase.concepts.elements();
        while (supportingConceptEnum.hasMoreElements()) {
          BNState concept = (BNState) supportingConceptEnum.nextElement();
          // Only immediate supporters whose node has doInferenceLink set get a count here; these
          // counts are the base that gatherStatePaths chains.
          Vector supporting = bncase.gatherImmediateSupportingStates(concept, false);
          if (supporting != null) {
            Enumeration sse = supporting.elements();
            while (sse.hasMoreElements()) {
              BNState cstate = (BNState) sse.nextElement();
              if (cstate.getBNNode().doInferenceLink) {
                cstate.dependentConceptCounts = ObjectInfoWrapper.increment(cstate.dependentConceptCounts, concept);
              }
            }
          }
        }
      }
    }

    // Word-state probability is the share of a name's occurrences held by one state: if "cold" was
    // counted 3 times as state A and once as state B, A gets 0.75 and B gets 0.25.
    Enumeration wordKeys = wordstatecounthash.keys();
    while (wordKeys.hasMoreElements()) {
      String word = (String) wordKeys.nextElement();
      Vector wrappers = (Vector) wordstatecounthash.get(word);
      float totalcount = 0.0f;
      Enumeration we = wrappers.elements();
      while (we.hasMoreElements()) {
        ObjectInfoWrapper wrapper = (ObjectInfoWrapper) we.nextElement();
        totalcount += wrapper.count;
      }
      Enumeration wordEnum2 = wrappers.elements();
      while (wordEnum2.hasMoreElements()) {
        ObjectInfoWrapper wrapper = (ObjectInfoWrapper) wordEnum2.nextElement();
        BNState state = (BNState) wrapper.object;
        float prob = new Float(wrapper.count).floatValue() / totalcount;
        state.setWordStateProbability(prob);
      }
    }

    Enumeration statehashEnum = statehash.elements();
    while (statehashEnum.hasMoreElements()) {
      BNState state = (BNState) statehashEnum.nextElement();
      if (state.isWord()) {
        if (state.caseCount > maxwordcount) {
          maxwordcount = state.caseCount;
        }
      }
      // First path pass, over single states only and using raw counts, since no weighted values
      // exist yet.
      gatherStatePaths(state);
    }
    // get summary state generalizations
    Hashtable completeStateSummaryHash = new Hashtable();
    Hashtable caseRuleSummaryHash = new Hashtable();
    Enumeration caseEnum = cases.elements();
    while (caseEnum.hasMoreElements()) {
      BNCase bncase = (BNCase) caseEnum.nextElement();
      // Unlike the counting loop, this loop applies no caseIsApplicableForTraining test; any case
      // with words and concepts contributes.
      if (bncase.words == null || bncase.concepts == null) {
        continue;
      }

      Vector<BNState> caseWordStates = new Vector(bncase.words);
      // Vector equality compares elements in order, so the same words must always be sorted the
      // same way to land on the same hash key.
      Collections.sort(caseWordStates, new BNState.NameSorter());
      VUtils.pushIfNotHashVector(completeStateSummaryHash, caseWordStates, bncase.summaryState);
      if (bncase.isRule()) {
        caseRuleSummaryHash.put(caseWordStates, bncase.summaryState);
      }
      Vector wordsets = SetUtils.orderedPowerset(caseWordStates);
      Enumeration sse = wordsets.elements();
      while (sse.hasMoreElements()) {
        Vector ss = (Vector) sse.nextElement();
        // Single-word subsets are handled by the per-concept loop below; subsets made only of null
        // states are skipped.
        if (ss.size() > 1 && BNState.containsNonNull(ss)) {
          Vector wordnodes = VUtils.gatherFields(ss, "node");
          BNNode lca = BNNode.lowestCommonAncestor(wordnodes);
          if (lca != null) {
            // The case's states are indexed by node offset, so the concept at the lowest common
            // ancestor is the case's state for that node.
            BNState concept = bncase.states.elementAt(lca.offset);
            Vector completess = bncase.gatherDescendantSupportingWordStates(concept);
            if (concept.isNull() || concept.isDefault() || completess == null) {
              continue;
            }
            // Keyed by the subset Vector itself, so an equal subset in a later case reuses the
            // same compound state and raises its count.
            BNState compound = (BNState) statehash.get(ss);
            if (compound == null) {
              compound = new BNState(ss);
              statehash.put(ss, compound);
              wordhash.put(compound, compound);
            }
            compound.caseCount++;
            Enumeration ce = bncase.concepts.elements();
            while (ce.hasMoreElements()) {
              BNState cstate = (BNState) ce.nextElement();
              cstate.supportingCaseWords = VUtils.addIfNot(cstate.supportingCaseWords, compound);
            }
            // The count goes up by one for every case; the weighted value is added only when a
            // weight could be computed, because calculateRelativeSSWeight returns -1 when a path
            // is missing, and gatherStatePaths then falls back to the count.
            compound.dependentConceptCounts = ObjectInfoWrapper.increment(compound.dependentConceptCounts, concept);
            float weight = calculateRelativeSSWeight(concept, ss, completess);
            if (weight > 0.0f) {
              compound.dependentConceptCounts = ObjectInfoWrapper.increment(compound.dependentConceptCounts, concept, weight);
            }
          }
        }
      }

      // support counts off particular single words
      Enumeration ce = bncase.concepts.elements();
      while (ce.hasMoreElements()) {
        BNState concept = (BNState) ce.nextElement();
        Vector ss = bncase.gatherImmediateSupportingStates(concept, false);
        if (ss != null) {
          Enumeration se = ss.elements();
          while (se.hasMoreElements()) {
            BNState cstate = (BNState) se.nextElement();
            Vector singless = VUtils.listify(cstate);
            float weight = calculateRelativeSSWeight(concept, singless, ss);
            if (weight > 0.0f) {
              cstate.dependentConceptCounts = ObjectInfoWrapper.increment(cstate.dependentConceptCounts, concept, weight);
            }
          }
        }
      }
    }

    // Second path pass, now over all states including the compound ones, so paths can use the
    // weighted values just added.
    Enumeration stateEnum = statehash.elements();
    while (stateEnum.hasMoreElements()) {
      BNState state = (BNState) stateEnum.nextElement();
      gatherStatePaths(state);
    }

    // maxprob is the highest probability of any path starting at a word state; non-concept
    // instance probabilities are divided by it below.
    float maxprob = 0.0f;
    StatePath path;
    Enumeration pathEnum = statePathHash.elements();
    while (pathEnum.hasMoreElements()) {
      path = (StatePath) pathEnum.nextElement();
      if (path.startState.isWord()) {
        if (path.probability > maxprob) {
          maxprob = path.probability;
        }
      }
      // A path from a word or compound is kept only if the end concept recorded that start among
      // its case words; the instance goes on the start state.
      if (path.startState.isWord() || path.startState.isCompound) {
        if (path.endState.supportingCaseWords != null && path.endState.supportingCaseWords.contains(path.startState)) {
          BNStateInstance bni = new BNStateInstance(path.endState, path.probability);
          path.startState.caseDependentConceptInstances = VUtils.add(path.startState.caseDependentConceptInstances, bni);
        }
      } else if (path.startState.isConcept()) {
        // A path from a concept is inverted with Bayes' rule, P(start|end) =
        // P(end|start)·P(start)/P(end), each prior being caseCount/numcases. With path 0.5, start
        // count 4, end count 8 and 20 cases: 0.5·0.2/0.4 = 0.25, and the instance is attached to
        // the end state.
        float endprob = new Float(path.endState.caseCount) / numcases;
        float startprob = new Float(path.startState.caseCount) / numcases;
        float startgivenend = (path.probability * startprob) / endprob;
        BNStateInstance bni = new BNStateInstance(path.startState, startgivenend);
        path.endState.caseDependentConceptInstances = VUtils.add(path.endState.caseDependentConceptInstances, bni);
      }
    }

    Vector keys;
    Enumeration statehashEnum2 = statehash.elements();
    while (statehashEnum2.hasMoreElements()) {
      BNState state = (BNState) statehashEnum2.nextElement();
      if (state.caseDependentConceptInstances == null) {
        continue;
      }
      // States whose instances lead to no summary state get no support set.
      if (BNStateInstance.gatherSummaryStates(this, state.caseDependentConceptInstances) == null) {
        continue;
      }
      // Normalise the concept values relative to each other.
      Vector concepts = state.caseDependentConceptInstances;
      if (!state.isConcept()) {
        Enumeration se = concepts.elements();
        while (se.hasMoreElements()) {
          BNStateInstance bni = (BNStateInstance) se.nextElement();
          bni.probability = bni.probability / maxprob;
        }
      }
      // connect a state to an instanceset via an instance probability
      Collections.sort(concepts, new BNStateInstance.ProbabilitySorter());
      keys = null;
      // A compound is looked up by its source word states; any other state by a one-element list
      // of itself.
      if (state.isCompound) {
        keys = state.sourceStates;
      } else {
        keys = VUtils.listify(state);
        if (state.isWord()) {
          Vector v = BNStateInstance.gatherSummaryStates(this, concepts);
          if (v != null) {
            // Informativeness is the reciprocal of the number of summary states reached, e.g. four
            // summaries give 0.25.
            state.informativeness = (1.0f / new Float(v.size()).floatValue());
          }
        }
      }
      // Sorts the compound's own sourceStates list in place, so it matches the name-sorted keys
      // built above.
      Collections.sort(keys, new BNState.NameSorter());
      BNState summary = null;
      // A summary is attached only if these exact words formed a whole case. A rule case's summary
      // wins; otherwise the pick is whichever of the summaries seen with these words comes first
      // after its matching instances are sorted by probability.
      if (completeStateSummaryHash.get(keys) != null) {
        summary = (BNState) caseRuleSummaryHash.get(keys);
        if (summary == null) {
          Vector v = (Vector) completeStateSummaryHash.get(keys);
          Vector sv = VUtils.findIfContainingField(concepts, "state", v);
          if (sv != null) {
            Collections.sort(sv, new BNStateInstance.ProbabilitySorter());
            BNStateInstance si = (BNStateInstance) sv.firstElement();
            summary = si.getBNState();
          }
        }
      }
      SupportSet ss = new SupportSet(this, keys, concepts, summary);
      supportsets.add(ss);
    }


    // A multi-word support set also takes concept instances from each of its words' single-word
    // sets, but only concepts whose node lies under the set's lowest common ancestor.
    Enumeration supportSetEnum = supportsets.elements();
    while (supportSetEnum.hasMoreElements()) {
      SupportSet ss = (SupportSet) supportSetEnum.nextElement();
      if (ss.words.size() <= 1) {
        continue;
      }
      BNStateInstance esi;
      Vector addedconcepts = null;
      Enumeration we = ss.words.elements();
      while (we.hasMoreElements()) {
        BNState word = (BNState) we.nextElement();
        SupportSet wordss = SupportSet.getSupportSet(VUtils.listify(word));
        if (wordss == null) {
          continue;
        }
        Enumeration ce = wordss.concepts.elements();
        while (ce.hasMoreElements()) {
          BNStateInstance si = (BNStateInstance) ce.nextElement();
          // The instance probability is scaled by the word set's own probability; when a second
          // word yields the same concept, the values multiply, e.g. 0.5 and 0.8 give 0.4.
          float siprob = si.probability * wordss.probability;
          if (ss.lowestCommonAncestorNode.isAncestorOf(si.getBNState().getBNNode())) {
            esi = BNStateInstance.findByState(si.getBNState(), addedconcepts);
            if (esi != null) {
              esi.probability *= siprob;
            } else {
              BNStateInstance newsi = (BNStateInstance) si.clone();
              newsi.probability = siprob;
              addedconcepts = VUtils.add(addedconcepts, newsi);
            }
          }
        }
      }
      if (addedconcepts != null) {
        // Added instances are appended after the existing ones and the whole list is re-sorted by
        // probability.
        ss.concepts = VUtils.append(ss.concepts, addedconcepts);
        Collections.sort(ss.concepts, new BNStateInstance.ProbabilitySorter());
      }
    }
  }

  /**
   * Builds paths from startstate to every state reachable through dependentConceptCounts,
   * multiplying step probabilities along the chain.
   */
  void gatherStatePaths(BNState startstate) {
    Vector incompletepaths = null;
    Vector wrappers = startstate.dependentConceptCounts;
    ObjectInfoWrapper wrapper;
    if (wrappers != null) {
      float statecount = new Float(startstate.caseCount);
      Enumeration e = wrappers.elements();
      while (e.hasMoreElements()) {
        wrapper = (ObjectInfoWrapper) e.nextElement();
        StatePath newpath;
        BNState endstate = (BNState) wrapper.object;
        float stateandconceptvalue;
        if (useWeightedSupportSets && wrapper.value > 0.0f) {
          stateandconceptvalue = wrapper.value;
        } else {
          stateandconceptvalue = new Float(wrapper.count);
        }
        // Step probability is value (or count) over the start state's caseCount: a word in 4 cases
        // that supported concept A 3 times gives 0.75.
        float prob = stateandconceptvalue / statecount;
        newpath = StatePath.addStatePath(this, startstate, endstate, prob);
        if (!newpath.isComplete) {
          incompletepaths = VUtils.add(incompletepaths, newpath);
        }
      }
    } // endif (wrappers != null)
    // gather all downstream probabilities
    boolean didexpand = true;
    // Repeats passes until one expands nothing. A Vector enumeration reads the live size, so paths
    // appended during a pass are visited in that same pass.
    while (incompletepaths != null && didexpand) {
      didexpand = false;
      Enumeration e = incompletepaths.elements();
      while (e.hasMoreElements()) {
        StatePath path = (StatePath) e.nextElement();
        // avoid re-expanding
        if (path.used) {
          continue;
        }
        path.used = true;
        didexpand = true;
        float statecount = new Float(path.endState.caseCount);
        wrappers = path.endState.dependentConceptCounts;
        if (wrappers == null) {
          continue;
        }
        Enumeration we = wrappers.elements();
        while (we.hasMoreElements()) {
          wrapper = (ObjectInfoWrapper) we.nextElement();
          BNState endstate2 = (BNState) wrapper.object;
          float stateandconceptvalue2;
          if (useWeightedSupportSets && wrapper.value > 0.0f) {
            stateandconceptvalue2 = wrapper.value;
          } else {
            stateandconceptvalue2 = new Float(wrapper.count);
          }
          // Chains probabilities: 0.75 to A, then A supporting B in 2 of its 5 cases, gives
          // 0.75·0.4 = 0.3 from the start state to B.
          float newprob = path.probability * (stateandconceptvalue2 / statecount);
          StatePath newpath = StatePath.addStatePath(this, path.startState, endstate2, newprob);
          if (!newpath.isComplete) {
            incompletepaths.add(newpath);
          }
        }
      }
    }
  }

  // the main purpose here is to get phrases from lexical words
  //  this assumes that everything coming in is either a word or phrase, not a concept!!!!!!!!!!!!!!
  @Override
  public Vector getPhraseWrappedStates(Domain domain, String str, int start, int end, int textStart, int textEnd) {
    Word word;
    BNState state;
    Enumeration e, se;
    Vector<ClassifierState> states = null;
    Vector<ClassifierStateWrapper> wrappers = null;
    ClassifierStateWrapper newwrapper;
    ClassifierStateWrapper synwrapper = null;

    // An exact name match in the domain is tried first; only if it finds nothing is the lexicon's
    // base form of the word tried. Returns null when neither matches.
    states = BNState.findByName(domain, str);
    if (states == null) {
      word = Lexicon.currentLexicon.getWord(str);
      if (word != null && word.base != null) {
        states = BNState.findByName(domain, word.base.string);
      }
    }

    if (states == null) {
      return wrappers;
    }
    // The most probable word states come first, so the first wrapper seeds the interpretation.
    states = new Vector(states);
    Collections.sort(states, new BNState.WordStateProbabilitySorter());

    e = states.elements();
    while (e.hasMoreElements()) {
      state = (BNState) e.nextElement();
      if (StitchValidations.isStitchStateIrrelevant(state)) {
        continue;
      }
      if (!state.includeInParse()) {
        continue;
      }

      // combined synonyms
      if (state.synonyms != null && state.synonyms.contains(str)) {
        if (synwrapper != null) {
          se = synwrapper.states.elements();
          while (se.hasMoreElements()) {
            BNState synstate = (BNState) se.nextElement();
            if (state.name.equals(synstate.name) || state.getNode().equals(synstate.getNode())) {
              synwrapper = null;
              break;
            }
          }
        }
        if (synwrapper == null) {
          synwrapper = new ClassifierStateWrapper(start, end);
          wrappers = VUtils.add(wrappers, synwrapper);
        }
        synwrapper.states = VUtils.add(synwrapper.states, state);
      } else {
        // Every non-synonym state gets its own wrapper over the same start and end span.
        newwrapper = new ClassifierStateWrapper(start, end);
        newwrapper.states = VUtils.listify(state);
        wrappers = VUtils.add(wrappers, newwrapper);
      }
    }
    return wrappers;
  }

  // share of the concept's path probability carried by ss within completess, or -1 if a path is missing
  float calculateRelativeSSWeight(BNState concept, Vector ss, Vector completess) {
    float[] probs = new float[completess.size()];
    float sum = 0.0f;
    for (int i = 0; i < completess.size(); i++) {
      BNState cstate = (BNState) completess.elementAt(i);
      // tempIndex records each state's position so the second loop can find its share; every
      // member of ss must therefore also be in completess, or a stale index from an earlier call
      // is read.
      cstate.tempIndex = i;
      float prob = StatePath.getPathProbability(this, cstate, concept);
      if (prob == -1.0f) {
        return -1.0f;
      }
      sum += prob;
      probs[i] = prob;
    }
    for (int i = 0; i < probs.length; i++) {
      probs[i] = probs[i] / sum;
    }
    float weight = 0.0f;
    for (int j = 0; j < ss.size(); j++) {
      BNState cstate = (BNState) ss.elementAt(j);
      weight += probs[cstate.tempIndex];
    }
    return weight;
  }

  public void setupLinks() {
    Enumeration e, e1;

    // The caller must have sorted nodes by ID, since the first node becomes the root.
    rootNode = (BNNode) nodes.firstElement();
    e = nodes.elements();
    while (e.hasMoreElements()) {
      BNNode node = (BNNode) e.nextElement();
      // Every node's parents are linked before any ancestors are linked.
      node.linkParents();
    }
    e1 = nodes.elements();
    while (e1.hasMoreElements()) {
      BNNode node = (BNNode) e1.nextElement();
      node.linkAncestors();
      // Stub nodes are also filed as concept or word nodes. The three lists are appended to and
      // are not cleared here.
      if (node.isConcept()) {
        conceptNodes = VUtils.add(conceptNodes, node);
      } else {
        wordNodes = VUtils.add(wordNodes, node);
      }
      if (node.isStub()) {
        stubNodes = VUtils.add(stubNodes, node);
      }
    }
    if (conceptNodes != null) {
      Collections.sort(conceptNodes, new BNNode.IDSorter());
    }
    if (wordNodes != null) {
      Collections.sort(wordNodes, new BNNode.IDSorter());
    }
  }

/**
 * Marks the current nodes and cases for update before the new node list replaces them, then gives
 * each new node this network as its owner and points every case at it to adjust.
 */
public void alterNetworkStructure(Vector nodes) {
  setMarkedForUpdate(true);
  this.nodes = nodes;
  Enumeration e = this.nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    node.bnlite = this;
    node.findNullState();
  }
  if (cases != null) {
    Enumeration e1 = cases.elements();
    while (e1.hasMoreElements()) {
      BNCase bncase = (BNCase) e1.nextElement();
      bncase.net = this;
      bncase.adjustToAlteredNetwork();
    }
  }
}

public void markAllStatesAsNew() {
  Enumeration e = nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    Enumeration se = node.states.elements();
    while (se.hasMoreElements()) {
      BNState state = (BNState) se.nextElement();
      state.isNew = true;
    }
  }
}

/**
 * Works on a copy of the list, so the loop is unaffected if rename changes stateHash; states for
 * whose node the new name is not valid keep the old one.
 */
public void changeStateNames(String oldname, String newname) {
  Vector states = (Vector) stateHash.get(oldname);
  states = (Vector) VUtils.clone(states);
  Enumeration e = states.elements();
  while (e.hasMoreElements()) {
    BNState state = (BNState) e.nextElement();
    if (BNState.isValidName(state.getBNNode(), newname)) {
      state.rename(newname);
    }
  }
}

/**
 * Removes all parent, child and ancestry links; setupLinks has to run again before any tree query.
 */
public void purgeGenealogy() {
  Enumeration e = nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    node.children = null;
    node.parents = null;
    node.parentIDs = null;
    node.descendants = null;
    node.ancestors = null;
  }
}

public BNLite() {
  super();
}

public BNLite(TypeConstant type) {
  super(type);
}

/**
 * Loads one network and its nodes from MySQL, giving an empty network a single root node named "*"
 * plus the network name. Training runs only when the Onyx instance loads training cases.
 */
public BNLite(Onyx onyx, int id, String name, TypeConstant type, Annotator annotator) throws Exception {
  super(type);
  this.onyx = onyx;
  this.id = id;
  this.name = name;
  this.type.jFuncConstant = this;
  classifierTree = new BNTree();

  BNNode.readMySQL(onyx, this);
  if (nodes.isEmpty()) {
    String nodename = "*" + name;
    BNNode rootnode = new BNNode(onyx, this, -1, nodename, -1, 0, -1);
    this.nodes = VUtils.listify(rootnode);
  }
  Collections.sort(nodes, new BNNode.IDSorter());
  rootNode = nodes.firstElement();
  setupLinks();
  // determineNodeCharacters reads children lists, so it must follow setupLinks.
  determineNodeCharacters();
  onyx.getKb().addNetwork(this);
  if (onyx.doLoadTrainingCases()) {
    BNCase.readMySQL(onyx, this, annotator);
    train();
  }
  allBNLites.add(this);
  this.wrapup();
}

/**
 * File loading, first step: the network's identity; nodes and states are added after it
 * (BNNode.addToBNLite, new BNState), then initializeNodes links them.
 */
public void initializeBNLite(Onyx onyx, int id, String name, Annotator annotator) {
  this.onyx = onyx;
  this.id = id;
  this.name = name;
  this.type.jFuncConstant = this;
  classifierTree = new BNTree();
  onyx.getKb().addNetwork(this);
  allBNLites.add(this);
}

/**
 * File loading, last step: as the MySQL constructor does once its nodes are read. Training
 * happens when the cases are loaded.
 */
public void initializeNodes() {
  if (nodes.isEmpty()) {
    // Same fallback root as the MySQL constructor, built through the file-loading steps.
    BNNode rootnode = new BNNode();
    rootnode.initializeBNNode(onyx, -1, "*" + name, -1, 0, -1);
    rootnode.addToBNLite(this);
    rootnode.initializeStates();
  }
  Collections.sort(nodes, new BNNode.IDSorter());
  rootNode = nodes.firstElement();
  setupLinks();
  determineNodeCharacters();
  this.wrapup();
}

@Override
public ClassifierTree createNewTree(ClassifierTemplate template) {
  return new BNTree((BNTemplate) template);
}

@Override
public ClassifierTemplate createTemplate(Object o, Vector states) {
  return createTemplate((Vector<BNState>) o);
}

/**
 * Templates are cached in the Signature registry under a key of the network type plus the states,
 * so equal inputs reuse one template until train clears the registry. The first state decides the
 * template kind, so an empty list throws.
 */
public ClassifierTemplate createTemplate(Vector<BNState> states) {
  BNTemplate instance = null;
  Vector key = null;

  key = ClassifierTemplate.getFullKey(getType(), states);
  instance = (BNTemplate) Signature.get(ClassifierTemplate.class, key);

  if (instance == null) {
    if (states.firstElement() instanceof DateState) {
      instance = new DateTemplate(this, states);
    } else {
      instance = new BNTemplate(this, states);
    }
  }
  return instance;
}

/**
 * Resets every static registry, then builds each network in NETWORKS whose type falls in the given
 * domain; with a null domain none is built. The type is found by ID, falling back to the type
 * name.
 */
public static void readMySQL(Onyx onyx, Annotator annotator, Domain domain) throws Exception {
  String sql;
  PreparedStatement ps;
  ResultSet rs;
  boolean validrow;

  BNLite.initialize();
  onyx.kb.networks = new Vector(0);
  sql = "select id, name, type, type_name from NETWORKS";
  // The whole statement is lowercased, table name included.
  sql = sql.toLowerCase();
  ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
  rs = ps.executeQuery();
  validrow = rs.first();
  while (validrow) {
    int id = rs.getInt(1);
    String name = rs.getString(2);
    int typeint = rs.getInt(3);
    String typeName = rs.getString(4);
    TypeConstant type = TypeConstant.findByID(typeint);
    if (type == null) {
      type = TypeConstant.findByName(typeName);
    }
    if (domain != null && type != null && domain.sameDomain(type)) {
      new BNLite(onyx, id, name, type, annotator);
    }
    validrow = rs.next();
  }
  // Runs once, after all networks are built, over BNNode.allNodes.
  BNNode.linkStubs(BNNode.allNodes);
  BNState.determineOneToOneCorrespondences();
}

@Override
public void insertMySQL(Onyx onyx) throws Exception {
  String sql;
  PreparedStatement ps;
  Enumeration e;

  sql = "insert into NETWORKS (id, name, type) values(?,?,?)";
  sql = sql.toLowerCase();
  ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
  // A fresh ID is taken before the row is written, replacing any previous id.
  id = getNextID(onyx, "NETWORKS");
  ps.setInt(1, id);
  ps.setString(2, name);
  ps.setInt(3, ((TypeConstant) type).id);
  ps.execute();

  e = nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    node.writeMySQL(onyx);
  }
}

@Override
public String toLispString() {
  return "(" + getId() + " \"" + getName() + "\" \"" + getType().getName() + "\")";
}

@Override
public void updateMySQL(Onyx onyx) throws Exception {
  String sql;
  PreparedStatement ps;
  Enumeration e;

  sql = "update NETWORKS set name=?, type=? where id=?";
  sql = sql.toLowerCase();
  ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
  ps.setString(1, name);
  ps.setInt(2, ((TypeConstant) type).id);
  ps.setInt(3, id);
  ps.execute();

  e = nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    node.writeMySQL(onyx);
  }
}

public void saveStates() throws Exception {
  Enumeration e, se;
  e = nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    se = node.states.elements();
    while (se.hasMoreElements()) {
      BNState state = (BNState) se.nextElement();
      state.writeMySQL(onyx);
    }
  }
}

@Override
public void deleteMySQL(Onyx onyx) throws Exception {
  Enumeration e;

  // Removes the network row, then each node, then each case; a case group is deleted too when it
  // is already marked for deletion.
  deleteMySQL(onyx, "NETWORKS");

  e = nodes.elements();
  while (e.hasMoreElements()) {
    BNNode node = (BNNode) e.nextElement();
    node.deleteMySQL(onyx);
  }

  if (cases != null) {
    e = cases.elements();
    BNCase bncase;
    while (e.hasMoreElements()) {
      bncase = (BNCase) e.nextElement();
      bncase.setMarkedForDeletion(true);
      bncase.deleteMySQL(onyx);
      if (bncase.caseGroup != null && bncase.caseGroup.isMarkedForDeletion()) {
        bncase.caseGroup.deleteMySQL(onyx);
      }
    }
  }
}

@Override
public boolean entryExistsInDB(Onyx onyx) throws Exception {
  return entryIDExists(onyx, "NETWORKS", id);
}

@Override
public int findIDByContent(Onyx onyx) throws Exception {
  String sql;
  PreparedStatement ps;
  ResultSet rs;

  sql = "select * from NETWORKS where name = ?";
  sql = sql.toLowerCase();
  ps = (PreparedStatement) onyx.dbaccess.connection.prepareStatement(sql);
  ps.setString(1, name);
  rs = ps.executeQuery();
  if (rs.first()) {
    id = rs.getInt(1);
  }

  return id;
}

/**
 * For a concrete type, returns the stub inputs of its own network. For an abstract type, returns
 * the largest input set among subtype networks whose instantiable states yield disjoint support
 * sets; on equal sizes the earlier network is kept.
 */
public static Vector findStubTargetInputs(TypeConstant targetType, Vector<ClassifierState> sources) {
  Vector target, states;
  Vector bestinputs = null;
  Enumeration e;
  Vector<SupportSet> supportSets;

  if (!targetType.isAbstract()) {
    bestinputs = BNTemplate.gatherStubInputs((BNLite) targetType.jFuncConstant, sources);
  } else {
    target = (Vector) VUtils.gatherFields(targetType.subtypes, "jFuncConstant");
    if (target == null || sources == null) {
      return bestinputs;
    }
    e = target.elements();
    while (e.hasMoreElements()) {
      Object o = e.nextElement();
      if (o instanceof BNLite) {
        BNLite net = (BNLite) o;
        Vector inputs = BNTemplate.gatherStubInputs(net, sources);
        states = BNTemplate.gatherInstantiableStates(net.getDomain(), inputs);
        supportSets = SupportSet.gatherDisjointSupportSets(states, false, false);
        if (supportSets != null && (bestinputs == null || bestinputs.size() < inputs.size())) {
          bestinputs = inputs;
        }
      }
    }
  }
  return bestinputs;
}

@Override
public void setMarkedForUpdate(boolean markedForUpdate) {
  this.markedForUpdate = markedForUpdate;
  Enumeration ne = nodes.elements();
  while (ne.hasMoreElements()) {
    BNNode node = (BNNode) ne.nextElement();
    node.setMarkedForUpdate(markedForUpdate);
  }
  if (cases != null) {
    Enumeration ce = cases.elements();
    while (ce.hasMoreElements()) {
      BNCase bncase = (BNCase) ce.nextElement();
      bncase.setMarkedForUpdate(markedForUpdate);
    }
  }
}

@Override
public void setMarkedForDeletion(boolean markedForDeletion) {
  this.markedForDeletion = markedForDeletion;
  Enumeration ne = nodes.elements();
  while (ne.hasMoreElements()) {
    BNNode node = (BNNode) ne.nextElement();
    node.setMarkedForDeletion(markedForDeletion);
  }
  if (cases != null) {
    Enumeration ce = cases.elements();
    while (ce.hasMoreElements()) {
      BNCase bncase = (BNCase) ce.nextElement();
      bncase.setMarkedForDeletion(markedForDeletion);
    }
  }
}

/**
 * Retrains every registered network on its own cases, rebuilding all support sets.
 */
public static void initializeAllSupportSetLookups() {
  Enumeration e = allBNLites.elements();
  while (e.hasMoreElements()) {
    BNLite bnlite = (BNLite) e.nextElement();
    bnlite.train();
  }
}

public static BNLite findByID(int id) {
  return (BNLite) Expression.findByID(KnowledgeBase.KB.networks, id);
}

/**
 * Returns the first registered network with this name, or null.
 */
public static BNLite findByName(String name) {
  Enumeration e = allBNLites.elements();
  while (e.hasMoreElements()) {
    BNLite bnlite = (BNLite) e.nextElement();
    if (name.equals(bnlite.name)) {
      return bnlite;
    }
  }
  return null;
}

public static BNLite findByType(TypeConstant type) {
  Enumeration e = allBNLites.elements();
  while (e.hasMoreElements()) {
    BNLite bnlite = (BNLite) e.nextElement();
    if (type.equals(bnlite.getType())) {
      return bnlite;
    }
  }
  return null;
}

/**
 * Returns the section with this name, creating it with weight 0 and appending it if absent; a null
 * or empty name gives null.
 */
public Section findSection(String name) {
  Section section = null;
  if (name == null || name.length() <= 0) {
    return null;
  }

  if (sections != null) {
    Enumeration e = sections.elements();
    while (section == null && e.hasMoreElements()) {
      Section s = (Section) e.nextElement();
      if (s.name.equals(name)) {
        section = s;
      }
    }
  }
  if (section == null) {
    section = new Section(name, 0f);
    sections = VUtils.add(sections, section);
  }
  return section;
}

/**
 * The root is the summary; the first node in list order with word states becomes the topic concept
 * node. Under each node with word states, the first word child becomes the head; under the topic
 * node every word child is also a topic and the head is the topic head. Children must be linked
 * first.
 */
public void determineNodeCharacters() {
  BNNode node;
  BNNode topicConceptNode = null;

  rootNode.setIsSummary(true);
  for (int i = 0; i < nodes.size(); i++) {
    node = (BNNode) nodes.elementAt(i);
    node.setIndex(i);
    if (topicConceptNode == null && node.hasWordStates()) {
      topicConceptNode = node;
      topicConceptNode.setIsTopic(true);
    }
  }

  // concept nodes
  Enumeration e = nodes.elements();
  while (e.hasMoreElements()) {
    node = (BNNode) e.nextElement();
    if (!node.hasWordStates()) {
      continue;
    }

    BNNode head = null;

    Enumeration ce = node.children.elements();
    while (ce.hasMoreElements()) {
      BNNode cnode = (BNNode) ce.nextElement();
      if (cnode.isWord()) {
        if (head == null) {
          cnode.setIsHead(true);
          head = cnode;
        }
        if (node.equals(topicConceptNode)) {
          cnode.setIsTopic(true);
          if (cnode.isHead()) {
            cnode.setIsTopicHead(true);
          }
        }
      }
    }
  }
}

/**
 * Groups nodes under a name: one head, one summary and any number of modifiers.
 */
public class Section {

  public String name = null;
  public float weight = 0.0f;
  public BNNode summary = null;
  public BNNode head = null;
  public Vector modifiers = null;

  public Section(String name, float weight) {
    this.name = name;
    this.weight = weight;
  }

  /**
   * A head node fills the head slot even if it is also a summary; a later head or summary replaces
   * the earlier one.
   */
  public void addNode(BNNode node) {
    if (node.isHead()) {
      head = node;
    } else if (node.isSummary()) {
      summary = node;
    } else {
      modifiers = VUtils.addIfNot(modifiers, node);
    }
  }

  public BNNode getSummary() {
    return summary;
  }

  public void setSummary(BNNode summary) {
    this.summary = summary;
  }

  public boolean inputContainsHead(Vector input) {
    if (input != null && head != null && BNState.findByNode(head, input) != null) {
      return true;
    } else {
      return false;
    }
  }

  public boolean inputContainsModifiers(Vector input) {
    if (input == null || modifiers == null) {
      return false;
    }
    Enumeration e = input.elements();
    while (e.hasMoreElements()) {
      BNState state = (BNState) e.nextElement();
      if (modifiers.contains(state.node)) {
        return true;
      }
    }
    return false;
  }

  public boolean isState() {
    return "state".equals(name);
  }

  @Override
  public String toString() {
    return name;
  }
}

/**
 * Rebuilds a template from each case's words and counts it correct when its summary equals the
 * case's first state. The percentage divides by all cases, including skipped ones without words.
 */
public void testAgainstCases() {
  int correctcount = 0;
  float seconds, percent;
  long starttime = System.currentTimeMillis();
  Enumeration e = cases.elements();
  while (e.hasMoreElements()) {
    BNCase bncase = (BNCase) e.nextElement();
    if (bncase.words == null) {
      continue;
    }
    BNTemplate template = (BNTemplate) createTemplate(bncase.words);
    BNState summary = bncase.states.firstElement();
    if (template.summaryState != null && summary.equals(template.summaryState.state)) {
      correctcount++;
    }
  }
  long endtime = System.currentTimeMillis();
  seconds = new Float(new Float(endtime - starttime).floatValue() / 1000.0f).floatValue();
  percent = new Float(correctcount).floatValue() / new Float(cases.size()).floatValue();
  System.out.println("Numcases = " + cases.size() + ", percent correct = " + (percent * 100.0f) + "%, " + "seconds = " + seconds);
}

public Vector<BNNode> getNodes() {
  return nodes;
}

public void setNodes(Vector<BNNode> nodes) {
  this.nodes = nodes;
}

public BNNode getRootNode() {
  return rootNode;
}

public void setRootNode(BNNode rootNode) {
  this.rootNode = rootNode;
}

public BNNode getHeadNode() {
  return headNode;
}

public void setHeadNode(BNNode headNode) {
  this.headNode = headNode;
}

public Vector getWordNodes() {
  return wordNodes;
}

public void setWordNodes(Vector wordNodes) {
  this.wordNodes = wordNodes;
}

public Vector getConceptNodes() {
  return conceptNodes;
}

public void setConceptNodes(Vector conceptNodes) {
  this.conceptNodes = conceptNodes;
}

public Vector getStubNodes() {
  return stubNodes;
}

public void setStubNodes(Vector stubNodes) {
  this.stubNodes = stubNodes;
}

public Vector<BNCase> getCases() {
  return cases;
}

public void setCases(Vector<BNCase> cases) {
  this.cases = cases;
}

public static void setUseCachedBNInstances(boolean useCachedBNInstances) {
  BNLite.useCachedBNInstances = useCachedBNInstances;
}

public static boolean useCachedBNInstances() {
  return useCachedBNInstances;
}

public static boolean isTrainUserCasesOnly() {
  return trainUserCasesOnly;
}

public static void setTrainUserCasesOnly(boolean trainUserCasesOnly) {
  BNLite.trainUserCasesOnly = trainUserCasesOnly;
}

public static boolean isTrainGoldStandardCasesOnly() {
  return trainGoldStandardCasesOnly;
}

public static void setTrainGoldStandardCasesOnly(boolean trainGoldStandardCasesOnly) {
  BNLite.trainGoldStandardCasesOnly = trainGoldStandardCasesOnly;
}

/**
 * Replaces the network, node, state and case registries with empty ones; readMySQL calls it before
 * loading.
 */
public static void initialize() {
  allBNLites = new Vector(0);
  BNNode.initialize();
  BNState.initialize();
  BNCase.initialize();
  BNLite.globalNodeHash = new Hashtable();
}
}
