/*
 * Represents a word proposed as a new state of a BNNode. It holds the word's relevance as the
 * word-state probability, plus accept and reject flags that are never both set. wrapWords creates
 * instances from a word-to-node relevance table and marks them for update; preSaveProcess later
 * turns an unmatched one into a real state of its node at the next offset. The static lookups
 * reach provisional states through the word-state hash of the current AutoslotManager's reference
 * Autoslot and filter them by network or domain. getUpperHalf trims a list to its
 * higher-probability part.
 */
package onyx.ml.autoslot;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.VUtils;

public class ProvisionalBNState extends BNState {
  
  public boolean accepted = false;
  public boolean rejected = false;

  /* Construction */
  
  public ProvisionalBNState(BNNode node, String name,
      float relevance) { 
    // The name is lower-cased before fullName is built, so node fullName 'color' and word 'Red'
    // give 'color:red'.
    this.node = node;
    type = node.getType();
    this.name = name.toLowerCase();
    fullName = getBNNode().fullName + ':' + this.name;
    isWord = this.isWord();
    // Relevance becomes the probability, and the update mark lets preSaveProcess act on this
    // state.
    setWordStateProbability(relevance);
    setMarkedForUpdate(true);
  }
  
  public boolean isAccepted() {
    return accepted;
  }
  
  /**
   * Accepting clears a rejection, and setRejected does the reverse.
   */
  public void setAccepted() {
    accepted = true;
    rejected = false;
  }
  
  public boolean isRejected() {
    return rejected;
  }
  
  public void setRejected() {
    rejected = true;
    accepted = false;
  }
  
  /* Save */
  
  public void preSaveProcess() {
    // Acts only on a state still marked for update whose node has no state of the same name. Such
    // a state is accepted, its probability set to 1, given the offset after the node's last state
    // (0 for an empty node), added to allStates and initialized by doInit.
    BNNode node = getBNNode();
    if (isMarkedForUpdate()) {
      BNState state = BNState.findByName(node, name);
      if (state == null) {
        setAccepted(); 
        setWordStateProbability(1.0f);
        if (node.states.size() > 0) {
          BNState laststate = (BNState) node.states.lastElement();
          offset = laststate.offset + 1;
        } else {
          offset = 0;
        }
        allStates.add(this);
        doInit(node, name, name, offset, null);
      }
    }
  }
   
  public String toString() {
    // Accepted states print as the bare name, others as e.g. 'red<P>[0.4]'.
    if (accepted) {
      return name;  
    } else {
      return name + "<P>[" + this.getWordStateProbability() + "]";
    }
  }
 
  public boolean includeInParse() {
    return true;
  }
  
  /* Gather accessors */
  
  public static Vector gatherStates(BNLite net, String name) {
    return gatherStates(net, name, false);
  }
  
  public static Vector gatherStates(BNLite net, String name, boolean maxOnly) {
    // Returns null when there is no current manager or it has no reference Autoslot; otherwise
    // delegates with that Autoslot's word-state hash.
    if (AutoslotManager.getCurrentAutoslotManager() != null) {
      Autoslot autoslot = AutoslotManager.getCurrentAutoslotManager()
          .getReferencePatternStructures();
      if (autoslot != null) {
      return gatherStates(net, name, maxOnly, autoslot.getWordStateHash());
      }
    }
    return null;
  }
  
  /**
   * Sorts by score, then returns the elements scoring at or above the
   * midpoint between the highest and lowest scores.
   */
  
  public static Vector getUpperHalf(Vector states) {
    // The loop stops at the first state below the midpoint, so the result is the upper part only
    // when the sorter puts the highest probability first. For example, sorted 0.9, 0.6, 0.2 give a
    // midpoint of 0.55 and keep 0.9 and 0.6. The input vector is sorted in place, and an empty one
    // makes firstElement throw.
    Vector best = null;
    if (states != null) {
      Collections.sort(states, new WordStateProbabilitySorter());
      float midvalue;
      ProvisionalBNState first = (ProvisionalBNState)
          states.firstElement();
      ProvisionalBNState last = (ProvisionalBNState)
          states.lastElement();
      midvalue = (first.getWordStateProbability() + 
          last.getWordStateProbability()) / 2.0f;
      ProvisionalBNState state;
      for (Enumeration se = states.elements(); se.hasMoreElements(); ) {
        state = (ProvisionalBNState) se.nextElement();
        if (state.getWordStateProbability() >= midvalue) {
          best = VUtils.add(best, state);
        } else {
          break;
        }
      }
    }
    return best;
  }
   
  public static Vector findByName(String name) {
    // Every state recorded under this word in the reference word-state hash, or null when the
    // manager, Autoslot or entry is missing.
    if (AutoslotManager.getCurrentAutoslotManager() != null) {
      Autoslot autoslot = AutoslotManager.getCurrentAutoslotManager()
          .getReferencePatternStructures();
      if (autoslot != null) {
      return (Vector) autoslot.getWordStateHash().get(name);
      }
    }
    return null;
  }
  
  public static Vector findByName(BNLite bnlite, String name) {
    Vector newwords = findByName(name);
    Vector states = null;
    // Keeps only states whose network equals bnlite; null when none match.
    if (newwords != null) {
      BNState state;
      for (Enumeration e = newwords.elements(); e.hasMoreElements(); ) {
        state = (BNState) e.nextElement();
        if (bnlite.equals(state.getBNLite())) {
          states = VUtils.add(states, state);
        }
      }
    }
    return states;
  }
 
  public static Vector findByName(Domain domain, String name) {
    Vector v = findByName(name), rv = null;
    // Keeps only states in the given domain; null when none match.
    if (v != null) {
      BNState state;
      for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
        state = (BNState) e.nextElement();
        if (domain.sameDomain(state)) {
          rv = VUtils.add(rv, state);
        }
      }
    }
    return rv;
  }
  
  /* Support methods */
  
  public static Vector wrapWords(Vector words, Hashtable wordNodeRelevanceHash) {
    // Words missing from the relevance table are skipped; for each found entry, the object is the
    // target node and the value is the relevance.
    Vector states = null;
    ProvisionalBNState state;
    String word;
    ObjectInfoWrapper wrapper;
    for (Enumeration e = words.elements(); e.hasMoreElements(); ) {
      word = (String) e.nextElement();
      wrapper = (ObjectInfoWrapper) wordNodeRelevanceHash.get(word);
      if (wrapper != null) {
        BNNode node = (BNNode) wrapper.object;
        state = new ProvisionalBNState(node, word, wrapper.value);
        states = VUtils.add(states, state);
      }
    }
    return states;
  }
  
  public static boolean containsProvisionalBNState(Vector states) {
    // True as soon as one element is a ProvisionalBNState; a null list gives false.
    if (states != null) {
      BNState state;
      for (Enumeration e = states.elements(); e.hasMoreElements(); ) {
        state = (BNState) e.nextElement();
        if (state instanceof ProvisionalBNState) {
          return true;
        }
      }
    }
    return false;
  }
  
}
