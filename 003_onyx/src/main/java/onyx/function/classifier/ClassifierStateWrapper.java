package onyx.function.classifier;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.ObjConstant;

import onyx.function.classifier.conceptmodel.BNState;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;

import onyx.document.tokenizer.Token;

import onyx.utilities.SeqUtils;
import onyx.utilities.VUtils;

/**
* A data structure for storing a set of ClassifierStates that are all
* ambiguous to one another (are possible "meanings" of the same stream
* of input spanning [start,end]).
*/
public class ClassifierStateWrapper extends ObjConstant {
  
    /**
* A Vector of ClassifierStates
*/
public Vector<ClassifierState> states = null;

    /**
* Starting and ending positions in input sequence where states apply
*/
public int start = 0;
  public int end = 0;
  public int textStart = 0;
  public int textEnd = 0;

    /**
* Set true in chart methods to prevent further rules from being matched against this
*/
public boolean locked = false;
  
    public Object userData = null;
    public Token token = null;
  
  /**
  * Constructor.
  */
public ClassifierStateWrapper(Vector states, int start, int end) {
  this.states = states;
  this.start = start; this.end = end;
}

public ClassifierStateWrapper(Vector states, int start, int end, int textStart, int textEnd) {
  this(states, start, end);
  this.textStart = textStart; this.textEnd = textEnd;
}

    /**
* Constructor.
*/
public ClassifierStateWrapper (int start, int end) {
  // Leaves states null, so getState returns null until states is assigned.
  this.start = start; this.end = end;
}
    
    /**
    * Return first state in wrapper
    */
    public ClassifierState getState () {
      // Returns null only when states was never set. An empty but non-null vector makes
      // firstElement throw NoSuchElementException.
      if (states != null) return (ClassifierState)states.firstElement();
      else return null;
    }
    
    public Token getToken () {
      return token;
    }

    public Token getFirstToken () {
      return getToken();
    }
    
    public void setToken (Token token) {
      this.token = token;
    }
    
    /**
    * Return a key based on start, end positions
    */
    public static String getStartEndKey(int start, int end) {
    // Joins the two positions with a colon, e.g. start 3 and end 7 give "3:7".
    return new StringBuilder(String.valueOf(String.valueOf(start))).append(":").append(String.valueOf(end)).toString();
  }
  
  public void setUserData (Object datum) { userData = datum; }
  public Object getUserData () { return userData; }

  /**
  * Return true if objects represent same states, with same start, end position.
  */
  public boolean equals(Object o) {
    // Only the exact class matches, so a subclass instance never equals a plain wrapper. Equality
    // uses the states' contents and the span; locked, userData and token are ignored.
    if (ClassifierStateWrapper.class.equals(o.getClass())) {
      ClassifierStateWrapper w = (ClassifierStateWrapper)o;
      if (states.equals(w.states) && start == w.start && end == w.end) return true;
      else return false;
    }
    else return false;
  }

    public TypeConstant getType () {
      // Requires a non-empty states vector; the type comes from the first state only.
      ClassifierState state = (ClassifierState)states.firstElement();
      return state.getType();
    }
    
  /**
  * Return suitable String representation of this wrapper.
  */
  public String toString() {
    return new StringBuilder("<").append(states).append(":").append(start).append("-").append(end).append(">").toString();
  }

    public ClassifierStateWrapper findWrappedState (Vector wrappers) {
      if (wrappers != null) {
        Enumeration e = wrappers.elements();
        while (e.hasMoreElements()) {
          ClassifierStateWrapper wrapper = (ClassifierStateWrapper)e.nextElement();
          // Returns the first wrapper in vector order whose states contain this object by equals,
          // or null if none does.
          if (wrapper.states.contains(this)) return wrapper;
        }
      }
      return null;
    }
    
    public static ClassifierState findMostProbableWrappedState (Vector wrappers) {
    // Only BNStates are considered. The comparison is strict and starts at 0, so ties keep the
    // earliest state and a state with probability 0 or below is never chosen. The result is null
    // when no BNState qualifies.
    float highestprob = 0f; BNState bnstate; ClassifierState state; ClassifierState beststate = null;
    if (wrappers != null) {
      Enumeration e = wrappers.elements();
      while (e.hasMoreElements()) {
        ClassifierStateWrapper wrapper = (ClassifierStateWrapper)e.nextElement();
        Enumeration we = wrapper.states.elements();
        while (we.hasMoreElements()) {
          state = (ClassifierState)we.nextElement();
          if (state instanceof BNState) {
            bnstate = (BNState)state;
            if (bnstate.getWordStateProbability() > highestprob) {
              highestprob = bnstate.getWordStateProbability(); beststate = bnstate;
            }
          }
        }
      }
      return beststate;
    }
    return beststate;
  }
  
  public static boolean containsOverlappingWrappedState (Vector wrappers, int start, int end) {
    if (wrappers != null) {
      Enumeration we = wrappers.elements(); ClassifierStateWrapper w;
      while (we.hasMoreElements()) {
        w = (ClassifierStateWrapper)we.nextElement();
        // True when some wrapper encloses [start,end], bounds inclusive; e.g. a wrapper spanning
        // 2-8 encloses 3-5 and also 2-8 itself.
        if (w.start <= start && w.end >= end) return true;
      }
    }
    return false;
  }

    public static boolean containsOverlappedWrappedState (Vector wrappers, int start, int end) {
    if (wrappers != null) {
      Enumeration we = wrappers.elements(); ClassifierStateWrapper w;
      while (we.hasMoreElements()) {
        w = (ClassifierStateWrapper)we.nextElement();
        // The reverse test: true when [start,end] encloses some wrapper's span, bounds inclusive.
        if (start <= w.start && end >= w.end) return true;
      }
    }
    return false;
  }
  
    public static Vector unwrapStates (Vector v) {
    Vector states = null;
    if (v != null) {
      Enumeration e = v.elements(); ClassifierStateWrapper wrapper;
      while (e.hasMoreElements()) {
        wrapper = (ClassifierStateWrapper)e.nextElement();
        // Concatenates the states of every wrapper in vector order. A null input returns null.
        states = VUtils.append(states, wrapper.states);
      }
      return states;
    }
    return states;
  }
  
    /**
    * Remove wrappers entirely covered by a larger preceding wrapper
    */
    public static void removeCoveredWrappedStates (Vector wrappers) {
    if (wrappers != null) {
      // This sorts the caller's vector in place. Sorting by start, then by later end, puts an
      // enclosing wrapper directly before the spans it covers.
      Collections.sort(wrappers, new WrapperPositionSorter());
      ClassifierStateWrapper last = null; ClassifierStateWrapper current;
      // Enumerates a copy so that removing from wrappers does not disturb the iteration.
      Enumeration e = (new Vector(wrappers)).elements();
      while (e.hasMoreElements()) {
        current = (ClassifierStateWrapper)e.nextElement();
        if (last != null) {
          // Each wrapper is compared with the last kept wrapper; last does not advance past a
          // removed wrapper. Spans of equal length are never removed; e.g. 0-10 removes 0-5, and
          // 0-10 then removes 2-3.
          if ((last.start <= current.start) && (last.end >= current.end) && (last.end-last.start > current.end-current.start)) {
            wrappers.remove(current);
            continue;
          }
        }
        last = current;
      }
    }
  }
    
      public static void doLock (Vector wrappers) {
        if (wrappers != null) {
          Enumeration e = wrappers.elements(); ClassifierStateWrapper w;
          while (e.hasMoreElements()) {
            w = (ClassifierStateWrapper)e.nextElement();
            // Marks every wrapper locked so chart methods stop matching further rules against it.
            w.locked = true;
          }
        }
      }
      
  public static Vector<ClassifierStateWrapper> getUncoveredStates (Vector<ClassifierStateWrapper> wrappers) {
    Vector<ClassifierStateWrapper> uncovered = null; ClassifierStateWrapper wrapper1; ClassifierStateWrapper wrapper2;
    if (wrappers != null) {
      // This reorders the caller's vector, largest span first. Because Collections.sort is stable,
      // equal-length wrappers keep their input order, so the earlier one marks the later one.
      Collections.sort(wrappers, new WrapperSizeSorter());
      if (wrappers.size() > 1) {
        for (int i=0; i<wrappers.size()-1; i++) {
          // A wrapper already marked is skipped, so only kept wrappers mark later ones; e.g. if
          // A overlaps B and B overlaps C, C is kept when A and C do not overlap.
          wrapper1 = (ClassifierStateWrapper)wrappers.elementAt(i);
          if (wrapper1.isVisited()) continue;
          for (int j=i+1; j<wrappers.size(); j++) {
            wrapper2 = (ClassifierStateWrapper)wrappers.elementAt(j);
            if (SeqUtils.overlaps(wrapper1.start,wrapper1.end,wrapper2.start,wrapper2.end)) {
              wrapper2.setVisited(); // prevents wrapper2 from showing up in "uncovered"; note that larger ("outer") wrappers are preferred due to sort
            }
          }
        }
      }
        ClassifierStateWrapper wrapper;
      Enumeration e = wrappers.elements();
      while (e.hasMoreElements()) {
        wrapper = (ClassifierStateWrapper)e.nextElement();
        if (!wrapper.isVisited()) uncovered = VUtils.add(uncovered, wrapper);
      }
      // Clears the visited marks so later passes over the same wrappers start unmarked.
      Expression.resetVisited(wrappers);
    }
    // Null when the input is null or every wrapper was marked.
    return uncovered;
  }

    /**
    * Sort objects by start position in input stream.  Tie-breaker is states that end later in stream.
    */
    public static class WrapperPositionSorter implements Comparator {

    public int compare(Object o1, Object o2) {
      ClassifierStateWrapper w1 = (ClassifierStateWrapper)o1;
      ClassifierStateWrapper w2 = (ClassifierStateWrapper)o2;
      // Orders by start ascending, then by end descending; e.g. 2-5 comes before 2-3, which comes
      // before 4-6.
      if (w1.start < w2.start) return -1;
      else if (w2.start < w1.start) return 1;
      else {
        // w1.start == w2.start
        if (w1.end > w2.end) return -1;
        else if (w2.end > w1.end) return 1;
        else {
          // w1.end == w2.end
          return 0;
        }
      }
    }
  }
  
  /**
  * Sort objects by size (span length), larger first.
  */
  public static class WrapperSizeSorter implements Comparator {
    
    public int compare(Object o1, Object o2) {
      ClassifierStateWrapper w1 = (ClassifierStateWrapper)o1;
      ClassifierStateWrapper w2 = (ClassifierStateWrapper)o2;
      int length1 = w1.end - w1.start;
      int length2 = w2.end - w2.start;
      // Ties return 0, so a stable sort keeps equal lengths in their original order.
      if (length1 > length2) return -1;
      else if (length2 > length1) return 1;
      else {
        // w1 and w2 same length
        return 0;
      }
    }
  }
  
} // ClassifierStateWrapper
