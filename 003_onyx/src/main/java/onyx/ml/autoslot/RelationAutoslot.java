/*
 * Autoslot that proposes new relation words for a domain. Construction loads the documents and
 * gathers relation patterns. gatherNewRelationCandidates picks patterns that extract the lexicon's
 * seed words and takes their other extractions, or the wordsToSlot list. It then drops known, seen
 * or rejected words and scores the rest by adjusted relevance, scaled against the lexicon's own
 * range.
 */
package onyx.ml.autoslot;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Document;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class RelationAutoslot extends Autoslot {

  /**
   * Hides the inherited wordPatternHash: code that holds this object as an Autoslot, such as the
   * ExtractionPattern methods, reads the inherited field instead.
   */
  Hashtable<Vector<String>, Vector<RelationExtractionPattern>> wordPatternHash =
      new OpaqueHashTable();
 
  /* Construction */
  
  public RelationAutoslot(Domain domain) {
    this.domain = domain;
    getDocuments();
    RelationExtractionPattern.gatherExtractionPatterns(this);
  }
  
  public Vector<Document> getDocuments() {
    // All documents are loaded on first use and then cached.
    if (documents == null) {
      documents = Document.getAllDocuments();
    }
    return documents;
  }
  
  /**
   * Returns a list of ObjectInfoWrapper instances, where the
   * wrapped objects are Strings of new relation candidates,
   * and values are their normalized relevances to the lexicon.
   */
  
  @SuppressWarnings("unchecked")
  public Vector gatherNewRelationCandidates(Vector lexicon,
      Vector<Vector> lexicons) {
    Vector candidateWrappers = null;
    Vector<ExtractionPattern> patternPool =
        ExtractionPattern.selectNBestPatterns(this, lexicon);
    if (patternPool != null) {
      float relevance;
      // If a list of candidate words is specified, use those instead.
      Vector extractedWords = null;
      if (this.wordsToSlot != null) {
        extractedWords =  wordsToSlot;
      } else {
        extractedWords =
            ExtractionPattern.gatherExtractedObjects(patternPool);
      }
      // Candidates are extracted words not already in entireLexicon.
      Vector<String> candidates =
        SetUtils.difference(extractedWords, entireLexicon);
      if (candidates != null) {
      Vector<ObjectInfoWrapper> lexiconRelevanceWrappers =
          new Vector(0);
      // The seed words' own adjusted relevances, sorted, supply the ceiling and floor for scaling,
      // so a candidate as relevant as the best seed scores 1.
      for (Object o : lexicon) {
        relevance = ExtractionPattern.calculateAdjustedObjectRelevance
            (this, lexicon, lexicons, o);
        lexiconRelevanceWrappers.add(new ObjectInfoWrapper(o, 1, relevance));
      }
      Collections.sort(lexiconRelevanceWrappers, new ObjectInfoWrapper.ValueSorter());
      for (String word : candidates) {
        // Skips words that already have a state or that the manager has seen or rejected.
        if (BNState.gatherStates(word) != null ||
            manager.wordWasSeen(word) ||
            manager.wordWasRejected(word)) {
          continue;
        }
        relevance = ExtractionPattern.calculateAdjustedObjectRelevance
            (this, lexicon, lexicons, word);
        // doSort is false because the list was sorted above.
        relevance = ExtractionPattern.normalizeRelevance
            (lexiconRelevanceWrappers, relevance, /*doSort*/false);
        candidateWrappers = VUtils.<ObjectInfoWrapper>add(candidateWrappers,
            new ObjectInfoWrapper(word, 1, relevance));
      }
      }
    }
    // Final ranking by normalized relevance; the result is null when there are no patterns, no
    // candidates or no surviving words.
    if (candidateWrappers != null) {
      Collections.sort(candidateWrappers, new ObjectInfoWrapper.ValueSorter());    }
    return candidateWrappers;
  }

}
