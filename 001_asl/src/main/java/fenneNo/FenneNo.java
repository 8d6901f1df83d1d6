/*
 * Measures agreement between annotators' case groups and a gold-standard group, and between groups
 * built by parsing and the gold standard, printing counts and scores to standard output. Matching
 * case groups are clustered per document, and prepareGroups appends a DisagreementBNCaseGroup
 * built from each cluster as its last element, which the evaluation loops then read as the
 * reference. Words and concepts are compared as unique BNState lists in both directions, relations
 * through findBestMatching, and misses are tallied per node or relation name in a Hashtable. A
 * separate family pairs two annotators' groups and cases and counts state-level agreement
 * categories.
 */
package fenneNo;

import asl.expression.Expression;
import asl.expression.term.Domain;
import asl.expression.term.RelConstant;

import document.Annotator;
import document.Document;

import function.classifier.conceptmodel.BNCase;
import function.classifier.conceptmodel.BNCaseGroup;
import function.classifier.conceptmodel.BNCaseRelation;
import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.DisagreementBNCaseGroup;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import parse.sentence.Parse;

import utilities.HUtils;
import utilities.ObjectInfoWrapper;
import utilities.SetUtils;
import utilities.VUtils;

/**
 * Holds no state of its own; every method is static and reads shared registries such as
 * BNLite.allBNLites, BNCaseGroup.allCaseGroups, Annotator.allAnnotators and Document.allDocuments.
 */
public class FenneNo {

/**
 * Prints how many word and concept states the gold-standard groups of one document hold, both as
 * totals and as distinct counts.
 */
public static void countGoldStandardTokens (Document doc) {
	int wordCount = 0;
	int conceptCount = 0;
	// Each state is used as its own key, so a state seen twice adds to the total but not to the
	// distinct count, as decided by BNState's equals and hashCode.
	Hashtable wordHash = new Hashtable();
	Hashtable conceptHash = new Hashtable();

	Vector groups = FenneNo.prepareGroups(Annotator.getGoldStandardAnnotators(), doc);
	Enumeration e = groups.elements();
	while (e.hasMoreElements())		{
		Vector set = (Vector) e.nextElement();
    	// prepareGroups appends the gold group as the last element of every set, so lastElement()
    	// is the reference group and not one annotator's.
    	BNCaseGroup gsgroup = (BNCaseGroup) set.lastElement();

    	Enumeration ce = gsgroup.cases.elements();
    	while (ce.hasMoreElements()) {
    		BNCase bncase = (BNCase) ce.nextElement();
    		Enumeration se = bncase.states.elements();
    		while (se.hasMoreElements()) {
    			BNState state = (BNState) se.nextElement();
    			// Null and stub states are left out, and a state that is neither a word nor a
    			// concept is counted nowhere.
    			if (!state.isNull() && !state.isStub()) {
	    			if (state.isWord())	{
	    				wordCount++;
	    				wordHash.put(state, state);
	    			} else {
	    				if (state.isConcept()) {
	    					conceptCount++;
	    					conceptHash.put(state, state);
	    				}
	    			}
    			}
    		}
    	}
	}
	System.out.println("Document=" + doc + ",TotalWords=" + wordCount + ",DistinctWords=" + wordHash.size() + ",TotalConcepts=" + conceptCount + ",DistinctConcepts" + conceptHash.size());
}

/**
 * Prints every known network with its node list, then, for each gold-standard set over all
 * gold-standard documents, the sentence text followed by each case's network and its assigned
 * states.
 */
public static void generateCaseInformationForPeter () {

	Vector sets = prepareDentalGroups(Annotator.getGoldStandardAnnotators(), Document.gatherGoldStandardDocuments());

	Enumeration e = BNLite.allBNLites.elements();
	while (e.hasMoreElements()) {
		BNLite bnlite = (BNLite) e.nextElement();
		System.out.print("\nNetwork=" + bnlite + ":Nodes=");
		// Nodes are joined with commas; the hasMoreElements check stops a trailing comma after the
		// last node.
		for (Enumeration ne = bnlite.nodes.elements(); ne.hasMoreElements();) {
			BNNode node = (BNNode) ne.nextElement();
			System.out.print(node);
			if (ne.hasMoreElements()) {System.out.print(",");}
		}
	}

	e = sets.elements();
	while (e.hasMoreElements()) {
		Vector set = (Vector) e.nextElement();
		BNCaseGroup gsgroup = (BNCaseGroup) set.lastElement();
		// Sets whose gold group has no text or no case list are skipped, so no empty sentence
		// block is printed.
		if (gsgroup.getText() != null && gsgroup.cases != null)	{
			System.out.println("\nSentence=" + gsgroup.getText());
			Enumeration ce = gsgroup.cases.elements();
			while (ce.hasMoreElements()) {
				BNCase bncase = (BNCase) ce.nextElement();
				System.out.println("  Network=" + bncase.net);
				Enumeration se = bncase.states.elements();
				while (se.hasMoreElements()) {
					BNState state = (BNState) se.nextElement();
					// Only nodes with a non-null state are listed, so unassigned nodes of a
					// network are not shown.
					if (!state.isNull()) {System.out.println("    Node=" + state.getNode() + ",State=" + state);}
				}
			}
		}
	}
}


/**
 * Builds one Document per visible regular file in the directory, all in the given domain, and
 * scores the annotator against the gold standard over them.
 */
public static void evaluateOnyxAgainstFiledocuments(File directory, Annotator annotator, Domain domain) {

	// A null directory or one that does not exist ends the method without output.
	if (directory == null) {return;}
	File sourcedir = new File(directory.getPath());
	if (!sourcedir.exists()) {return;}
	Vector<Document> documents = new Vector<Document>();

	File[] files = sourcedir.listFiles();
    for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.isFile())  {
        	String filename = file.getName();
        	// Files whose name begins with a dot are skipped, so hidden files are never evaluated.
        	if (filename.charAt(0) != '.') {
        		String filepath = file.getAbsolutePath();
        		// The id is -1, the file name fills two constructor arguments and the absolute
        		// path comes last.
        		Document document = new Document(-1, filename, domain, filename, filepath);
      			documents.add(document);
        	}
        }
    }
    // With no eligible files nothing is evaluated and nothing is printed.
    if (!documents.isEmpty()) {
    	evaluateAnnotatorAgainstGoldStandard(annotator, documents);
    }
}

/**
 * Scores one annotator against the gold group of each matched set over the dental documents given,
 * printing word, concept and relation agreement plus the nodes and relations behind most mistakes.
 * Each list is walked from both sides, so an agreed item counts correct twice and a one-sided item
 * incorrect once: annotator words {a,b,c} against gold {b,c,d} give b and c twice (4 correct) and
 * a and d once (2 incorrect), a score of 4/6 = 0.667.
 */
public static void evaluateAnnotatorAgainstGoldStandard(Annotator annotator, Vector documents) {

	Vector gsgroups = null;
	int numcorrectwords = 0;
	int numincorrectwords = 0;
	int numallwords = 0;
	int numcorrectconcepts = 0;
	int numincorrectconcepts = 0;
	int numallconcepts = 0;
	int numallrelations = 0;
	int numGoldStandardRelations = 0;
	int numGoldStandardWords = 0;
	int numGoldStandardConcepts = 0;
	int numcorrectrelations = 0;
	int numincorrectrelations = 0;
	// Keys are BNNode objects for word and concept misses and relation name strings for relation
	// misses; the reporting loops below tell them apart by type.
	Hashtable mistakehash = new Hashtable();

	System.out.println("*************************************************");
	System.out.println("Documents=" + documents);
	gsgroups = prepareDentalGroups(Annotator.getGoldStandardAnnotators(), documents);
	// prepareDentalGroups leaves its result null when the document list is empty, so an empty
	// vector stands in and all scores stay 0.
	if (gsgroups == null) {gsgroups = new Vector(0);}

Enumeration e = gsgroups.elements();
	while (e.hasMoreElements()) {
		Vector set = (Vector) e.nextElement();
    	// group1 is null when the annotator has no group in this set; then every gold item is
    	// scored as a miss in the second pass.
    	BNCaseGroup group1 = BNCaseGroup.findByAnnotator(set, annotator);
    	BNCaseGroup group2 = (BNCaseGroup) set.lastElement();

		Vector group1words = null;
    	Vector group1concepts = null;
    	Vector group2words = null;
    	Vector group2concepts = null;
    	if (group1 != null) {
	        group1words = group1.gatherUniqueWords();
	        group1concepts = group1.gatherUniqueConcepts();
    	}
    	if (group2 != null) {
	        group2words = group2.gatherUniqueWords();
	        group2concepts = group2.gatherUniqueConcepts();
	        // Gold-standard totals come only from the gold group, while numallwords and
	        // numallconcepts add both sides.
	        numGoldStandardWords += group2words.size();
	        numGoldStandardConcepts += group2concepts.size();
    	    if (group2.getSentences() != null) {
	        	numGoldStandardRelations += group2.getSentences().size();
    	    }
    	}

    	if (group1words != null) {
	        numallwords += group1words.size();
	        Enumeration se = group1words.elements();
	        while (se.hasMoreElements())	{
	            BNState state = (BNState) se.nextElement();
	            if (group2words != null && group2words.contains(state)) {
	            	numcorrectwords++;
	            } else {
	                numincorrectwords++;
	                HUtils.incrementCount(mistakehash, state.getNode());
	            }
	        }
		}
    	// Second direction: gold items missing from the annotator's list count as incorrect and
    	// are also charged to their node.
    	if (group2words != null) {
	        numallwords += group2words.size();
	        Enumeration se = group2words.elements();
	        while (se.hasMoreElements()) {
	            BNState state = (BNState) se.nextElement();
	            if (group1words != null && group1words.contains(state)) {
	            	numcorrectwords++;
	            } else {
	                numincorrectwords++;
	                HUtils.incrementCount(mistakehash, state.getNode());
	            }
	       	}
	    }
    	if (group1concepts != null) {
	        numallconcepts += group1concepts.size();
	        Enumeration se = group1concepts.elements();
			while (se.hasMoreElements()) {
	            BNState state = (BNState) se.nextElement();
	            if (group2concepts != null && group2concepts.contains(state)) {
	            	numcorrectconcepts++;
	            } else {
	                numincorrectconcepts++;
	            	HUtils.incrementCount(mistakehash, state.getNode());
	            }
	        }
	   	}
	    if (group2concepts != null) {
	        numallconcepts += group2concepts.size();
			Enumeration se = group2concepts.elements();
			while (se.hasMoreElements()) {
	            BNState state = (BNState) se.nextElement();
	            if (group1concepts != null && group1concepts.contains(state)) {
	            	numcorrectconcepts++;
	            } else {
	                numincorrectconcepts++;
	            	HUtils.incrementCount(mistakehash, state.getNode());
	            }
			}
	    }
	    // A relation is correct when findBestMatching finds a counterpart on the other side;
	    // otherwise its relation name is charged in the mistake table.
	    if (group1 != null && group1.getSentences() != null) {
	        numallrelations += group1.getSentences().size();
	    	Enumeration cre = group1.getSentences().elements();
	    	while (cre.hasMoreElements()) {
	    		BNCaseRelation g1cr = (BNCaseRelation) cre.nextElement();
	    		BNCaseRelation g2cr = null;
	    		if (group2 != null) {
	    			g2cr = g1cr.findBestMatching(group2.getSentences());
	    		}
	    		if (g2cr != null) {
	    			numcorrectrelations++;
	    		} else {
	    			numincorrectrelations++;
	                HUtils.incrementCount(mistakehash, ((RelConstant) g1cr.getRelation()).name);
	    		}
	    	}
	    }
	    // Gold relations are matched back against the annotator's, so an agreed relation adds two
	    // to the correct count, as with words.
	    if (group2 != null && group2.getSentences() != null) {
	        numallrelations += group2.getSentences().size();
	    	Enumeration cre = group2.getSentences().elements();
	    	while (cre.hasMoreElements()) {
	    		BNCaseRelation g2cr = (BNCaseRelation) cre.nextElement();
	    		BNCaseRelation g1cr = null;
	    		if (group1 != null) {
	    			g1cr = (BNCaseRelation) g2cr.findBestMatching(group1.getSentences());
	    		}
	    		if (g1cr != null) {
	    			numcorrectrelations++;
	    		} else {
	    			numincorrectrelations++;
	                HUtils.incrementCount(mistakehash, ((RelConstant) g2cr.getRelation()).name);
	    		}
	    	}
	    }
	}
	// Each score is correct over correct plus incorrect and stays 0 when a category had no items,
	// avoiding a division by zero.
	float wordscore = 0, conceptscore = 0, relationscore = 0;
	if ((numcorrectwords + numincorrectwords) > 0) {
		wordscore = (new Float(numcorrectwords)/new Float((numcorrectwords + numincorrectwords)));
	}
	if ((numcorrectconcepts + numincorrectconcepts) > 0) {
		conceptscore = (new Float(numcorrectconcepts)/new Float((numcorrectconcepts + numincorrectconcepts)));
	}
	if ((numcorrectrelations + numincorrectrelations) > 0) {
		relationscore = (new Float(numcorrectrelations)/new Float((numcorrectrelations + numincorrectrelations)));
	}
	System.out.println("\n\nAnnotator=" + annotator + ",WordIAA=" + wordscore + ",ConceptIAA= " + conceptscore + ",RelationIAA= " + relationscore + "\nNumAllWords=" + numallwords + ",NumAllConcepts=" + numallconcepts + ",NumAllRelations=" + numallrelations + "\nNumGoldStandardWords=" + numGoldStandardWords + ",NumGoldStandardConcepts=" + numGoldStandardConcepts + ",NumGoldStandardRelations=" + numGoldStandardRelations);
	float percent = 0;
	// Each wrapper pairs a mistake-table key with its count; the three loops below report concept
	// nodes, word nodes and relation names separately.
	Vector v = HUtils.getCountWrappers(mistakehash);
	for (Enumeration e1 = v.elements(); e1.hasMoreElements();) {
		ObjectInfoWrapper w = (ObjectInfoWrapper) e1.nextElement();
		if (w.object instanceof BNNode) {
			BNNode node = (BNNode) w.object;
			if (node.isConcept() && !node.isStub()) {
				// A concept node's share of all concept misses; with 3 of 40 misses the share is
				// 0.075, above the 0.05 cutoff, so it is printed. Only nodes that missed at least
				// once are in the table, so numincorrectconcepts is non-zero here.
				percent = new Float(w.count) / new Float(numincorrectconcepts);
				if (percent > (float).05) {
					System.out.println("Concept Node=" + node.fullName + ", PercentError=" + percent);
				}
			}
		}
	}
	for (Enumeration e1 = v.elements(); e1.hasMoreElements();) {
		ObjectInfoWrapper w = (ObjectInfoWrapper) e1.nextElement();
		if (w.object instanceof BNNode) {
			BNNode node = (BNNode) w.object;
			if (node.isWord() && !node.isStub()) {
				// Word-node shares are taken over word misses only, so a node is measured against
				// its own category.
				percent = new Float(w.count) / new Float(numincorrectwords);
				if (percent > (float).05) {
					System.out.println("Word Node=" + node.fullName + ", PercentError=" + percent);
				}
			}
		}
	}
	for (Enumeration e1 = v.elements(); e1.hasMoreElements();) {
		ObjectInfoWrapper w = (ObjectInfoWrapper) e1.nextElement();
		// String keys are the relation names charged above; their shares are taken over relation
		// misses.
		if (w.object instanceof String) {
			String rc = (String) w.object;
			percent = new Float(w.count) / new Float(numincorrectrelations);
			if (percent > (float).05) {
				System.out.println("Relation=" + rc + ", PercentError=" + percent);
			}
		}
	}
}

/**
 * Scores the first two annotators against each other over the dental documents given, printing
 * word, concept and relation agreement with the same two-sided counting as
 * evaluateAnnotatorAgainstGoldStandard. It also reports how often both annotators marked a target
 * word but chose no shared concept.
 */
public static void evaluateAnnotatorsAlaOneLeftOut(Vector annotators, Vector documents) {

	Vector gsgroups = null;
	int numcorrectwords = 0;
	int numincorrectwords = 0;
	int numallwords = 0;
	int numcorrectconcepts = 0;
	int numincorrectconcepts = 0;
	int numallconcepts = 0;
	int numallrelations = 0;
	int numcorrectrelations = 0;
	int numincorrectrelations = 0;

	int numTwoOrMoreTrainedCases = 0;
	int targetWordCount = 0;
	int correctTargetConceptCount = 0;
	int incorrectTargetConceptCount = 0;

	// Word names that make a sentence a target case for the concept check below.
	Vector targetstrings = VUtils.arrayToVector(new String[]{"insufficient","worn away","leaking"});

	System.out.println("*************************************************");
	System.out.println("Documents=" + documents);

	// Only the first two annotators are compared, so the vector must hold at least two.
	Annotator annotator1 = (Annotator) annotators.elementAt(0);
	Annotator annotator2 = (Annotator) annotators.elementAt(1);
	gsgroups = prepareDentalGroups(annotators, documents);

	Enumeration e = gsgroups.elements();
	while (e.hasMoreElements()) {
		Vector set = (Vector) e.nextElement();
		// A set holds the matched groups plus the appended gold group, so three or more elements
		// means at least two annotator groups.
		if (set.size() >= 3)	{numTwoOrMoreTrainedCases++;}
    	BNCaseGroup group1 = BNCaseGroup.findByAnnotator(set, annotator1);
     	BNCaseGroup group2 = BNCaseGroup.findByAnnotator(set, annotator2);

		Vector group1words = null;
    	Vector group1concepts = null;
    	Vector group2words = null;
    	Vector group2concepts = null;
    	Vector targetwordstrings1 = null;
    	Vector targetwordstrings2 = null;
    	Vector targetconceptstrings1 = null;
    	Vector targetconceptstrings2 = null;
    	if (group1 != null) {
	        group1words = group1.gatherUniqueWords();
	        group1concepts = group1.gatherUniqueConcepts();
	        targetwordstrings1 = VUtils.gatherFieldsUnique(group1words, "name");
	        targetconceptstrings1 = VUtils.gatherFieldsUnique(group1concepts, "name");
    	}
    	if (group2 != null) {
	        group2words = group2.gatherUniqueWords();
	        group2concepts = group2.gatherUniqueConcepts();
	        targetwordstrings2 = VUtils.gatherFieldsUnique(group2words, "name");
	        targetconceptstrings2 = VUtils.gatherFieldsUnique(group2concepts, "name");
    	}
    	// A set counts as a target case only when both annotators' word names include one of the
    	// target strings; it is then correct if their concept name lists share any name. For
    	// example, both marking "leaking" but with concept lists that share no name adds one
    	// incorrect target case.
    	if (targetwordstrings1 != null && targetwordstrings2 != null) {
    		if (SetUtils.intersects(targetwordstrings1, targetstrings) && SetUtils.intersects(targetwordstrings2, targetstrings)) {
    			targetWordCount++;
    			if (SetUtils.intersects(targetconceptstrings1, targetconceptstrings2))
    				{correctTargetConceptCount++;} else {incorrectTargetConceptCount++;}
    		}
    	}

    	if (group1words != null) {
    		VUtils.gatherFields(group1words, "name");
	        numallwords += group1words.size();
	        Enumeration se = group1words.elements();
	        while (se.hasMoreElements())	{
	            BNState state = (BNState) se.nextElement();
	            if (group2words != null && group2words.contains(state)) {
	            	numcorrectwords++;
	            } else {
	                numincorrectwords++;
	            }
	        }
		}
    	if (group2words != null) {
    		VUtils.gatherFields(group2words, "name");
	        numallwords += group2words.size();
	        Enumeration se = group2words.elements();
	        while (se.hasMoreElements()) {
	            BNState state = (BNState) se.nextElement();
	            if (group1words != null && group1words.contains(state)) {
	            	numcorrectwords++;
	            } else {
	                numincorrectwords++;
	            }
	       	}
	    }
    	if (group1concepts != null) {
	        numallconcepts += group1concepts.size();
	        Enumeration se = group1concepts.elements();
			while (se.hasMoreElements()) {
	            BNState state = (BNState) se.nextElement();
	            if (group2concepts != null && group2concepts.contains(state)) {
	            	numcorrectconcepts++;
	            } else {
	                numincorrectconcepts++;
	            }
	        }
	   	}
	    if (group2concepts != null) {
	        numallconcepts += group2concepts.size();
			Enumeration se = group2concepts.elements();
			while (se.hasMoreElements()) {
	            BNState state = (BNState) se.nextElement();
	            if (group1concepts != null && group1concepts.contains(state)) {
	            	numcorrectconcepts++;
	            } else {
	                numincorrectconcepts++;
	            }
			}
	    }
	    if (group1 != null && group1.getSentences() != null) {
	        numallrelations += group1.getSentences().size();
	    	Enumeration cre = group1.getSentences().elements();
	    	while (cre.hasMoreElements()) {
	    		BNCaseRelation g1cr = (BNCaseRelation) cre.nextElement();
	    		BNCaseRelation g2cr = null;
	    		if (group2 != null) {
	    			g2cr = g1cr.findBestMatching(group2.getSentences());
	    		}
	    		if (g2cr != null) {
	    			numcorrectrelations++;
	    		} else {
	    			numincorrectrelations++;
	    		}
	    	}
	    }
	    if (group2 != null && group2.getSentences() != null) {
	        numallrelations += group2.getSentences().size();
	    	Enumeration cre = group2.getSentences().elements();
	    	while (cre.hasMoreElements()) {
	    		BNCaseRelation g2cr = (BNCaseRelation) cre.nextElement();
	    		BNCaseRelation g1cr = null;
	    		if (group1 != null) {
	    			g1cr = (BNCaseRelation) g2cr.findBestMatching(group1.getSentences());
	    		}
	    		if (g1cr != null) {
	    			numcorrectrelations++;
	    		} else {
	    			numincorrectrelations++;
	    		}
	    	}
	    }
	}
	// Scores are guarded against empty categories; targetscore is an error rate, incorrect target
	// cases over all target cases, so 3 of 10 gives 0.3.
	float wordscore = 0, conceptscore = 0, relationscore = 0, targetscore = 0;
	if ((numcorrectwords + numincorrectwords) > 0) {
		wordscore = (new Float(numcorrectwords)/new Float((numcorrectwords + numincorrectwords)));
	}
	if ((numcorrectconcepts + numincorrectconcepts) > 0) {
		conceptscore = (new Float(numcorrectconcepts)/new Float((numcorrectconcepts + numincorrectconcepts)));
	}
	if ((numcorrectrelations + numincorrectrelations) > 0) {
		relationscore = (new Float(numcorrectrelations)/new Float((numcorrectrelations + numincorrectrelations)));
	}
	if (targetWordCount > 0) {
		targetscore = (new Float(incorrectTargetConceptCount)/new Float(targetWordCount));
	}
	System.out.println("\n\nAnnotators=" + annotators + ",WordIAA=" + wordscore + ",ConceptIAA= " + conceptscore + ",RelationIAA= " + relationscore + ",NumTwoOrMoreCases=" + numTwoOrMoreTrainedCases + ",TargetConceptError=" + targetscore);

}

/**
 * Parses each dental gold-standard sentence, builds a group from the first parse interpretation,
 * and compares it with the gold group, printing agreement, precision, recall and how relation
 * misses split between parser and interpreter. Before each sentence the networks used by its cases
 * are trained on all gold cases. Always returns null.
 */
@SuppressWarnings("unused")
public static String evaluateOnyxAlaOneLeftOut(Annotator annotator, boolean useFullParse) {
	Vector gsgroups = BNCaseGroup.gatherGoldStandardGroups();
	int numcorrectwords = 0;
	int numincorrectwords = 0;
	int numallwords = 0;
	int numcorrectconcepts = 0;
	int numincorrectconcepts = 0;
	int numallconcepts = 0;
	int numallrelations = 0;
	int numcorrectrelations = 0;
	int numincorrectrelations = 0;
	Hashtable mistakehash = new Hashtable();
	
	int numwordtruepositives = 0;
	int numwordfalsepositives = 0;
	int numwordfalsenegatives = 0;
	int numconcepttruepositives = 0;
	int numconceptfalsepositives = 0;
	int numconceptfalsenegatives = 0;
	int numrelationtruepositives = 0;
	int numrelationfalsepositives = 0;
	int numrelationfalsenegatives = 0;
	
	Vector allgscases = null;
	
	int numRelationErrorsDueToParser = 0;
	int numRelationErrorsDueToInterpreter = 0;
	
	int numGoldStandardWords = 0;
	int numGoldStandardConcepts = 0;
	int numGoldStandardRelations = 0;

	// Switches BNLite training to gold-standard cases only for this run; it is switched back just
	// before returning.
	BNLite.setTrainGoldStandardCasesOnly(true);
	Enumeration e = gsgroups.elements();
	while (e.hasMoreElements()) {
		BNCaseGroup gs = (BNCaseGroup) e.nextElement();
		// Every gold case of every group is pooled, since each network is trained on this whole
		// pool.
		allgscases = VUtils.append(allgscases, gs.cases);
	}

	e = gsgroups.elements();
	while (e.hasMoreElements()) {
		BNCaseGroup gs = (BNCaseGroup) e.nextElement();
		// Groups with no cases, or whose document is outside the dental domain, are skipped.
		if (gs.cases != null && !gs.cases.isEmpty()) { 
		     if (gs.document_2.getDomain().isDentalDomain()) {
		    	Vector gswords = gs.gatherUniqueWords();
		    	Vector gsconcepts = gs.gatherUniqueConcepts();
		
		    	BNCaseGroup cg = null;
		    	Vector networks = null;
		    	// The sentence's own cases are marked with resetVisited(true) while its networks
		    	// train and cleared with resetVisited(false) right after, so later sentences start
		    	// from unmarked cases.
		    	Expression.resetVisited(gs.cases, true);
		   		for (Enumeration ce = gs.cases.elements(); ce.hasMoreElements();) {
		   			BNCase bncase = (BNCase) ce.nextElement();
		   			// addIfNot keeps each network once, so a network used by several cases is
		   			// trained once per sentence.
		   			networks = VUtils.addIfNot(networks, bncase.net);
		   		}

		   		if (networks != null) {
		   			for (Enumeration ne = networks.elements(); ne.hasMoreElements();) {
		   				BNLite net = (BNLite) ne.nextElement();
		   				net.train(allgscases);
		   			}
		   		}
		   		Expression.resetVisited(gs.cases, false);
		  		
		    	// The parse is built from the gold group's text and domain; useFullParse chooses
		    	// full grammar parsing or parsing without the grammar.
		    	Parse parse1 = new Parse(gs.document_2.getDomain(), gs.getText());
		    	if (useFullParse) {
		    		parse1.doParse();
		    	} else {
		    		parse1.doParseWithoutGrammar();
		    	}
		    	if (parse1.sentencePhrase != null) {
		    		Vector interps = parse1.gatherDistinctSentenceInterpretations();
		    		// Interpretations become case groups tied to the gold group's document and
		    		// text span; only the first group is scored, and cg stays null when parsing
		    		// gives no sentence phrase or no groups.
		    		Vector bngroups = BNCaseGroup.createFromInterpretations(Annotator.goldStandard, gs.document_2, interps, gs.textStart, gs.textEnd);
		    		if (bngroups != null) {cg = (BNCaseGroup) bngroups.firstElement();}
		    	}

		    	Vector cgwords = null;
		    	Vector cgconcepts = null;
		    	if (cg != null) {
			        cgwords = cg.gatherUniqueWords();
			        cgconcepts = cg.gatherUniqueConcepts();
		    	}
		
		    	if (gswords != null) {
			        numallwords += gswords.size();
			        numGoldStandardWords += gswords.size(); 
			        Enumeration se = gswords.elements();
			        while (se.hasMoreElements())	{
			            BNState state = (BNState) se.nextElement();
			            // A gold word found in the parsed group is a true positive, a missing one
			            // a false negative; from the other side, a parsed word absent from gold is
			            // a false positive.
			            if (cgwords != null && cgwords.contains(state)) {
			            	numwordtruepositives++;
			            	numcorrectwords++;
			            } else {
			            	numwordfalsenegatives++;
			                numincorrectwords++;
			                HUtils.incrementCount(mistakehash, state.getNode());
			            }
			        }
				}
		    	if (cgwords != null) {
			        numallwords += cgwords.size();
			        Enumeration se = cgwords.elements();
			        while (se.hasMoreElements()) {
			            BNState state = (BNState) se.nextElement();
			            if (gswords != null && gswords.contains(state)) {
			            	numwordtruepositives++;
			            	numcorrectwords++;
			            } else {
			            	numwordfalsepositives++;
			                numincorrectwords++;
			                HUtils.incrementCount(mistakehash, state.getNode());
			            }
			       	}
			    }
		    	if (gsconcepts != null) {
			        numallconcepts += gsconcepts.size();
			        numGoldStandardConcepts += gsconcepts.size();
			        Enumeration se = gsconcepts.elements();
					while (se.hasMoreElements()) {
			            BNState state = (BNState) se.nextElement();
			            if (cgconcepts != null && cgconcepts.contains(state)) {
			            	numconcepttruepositives++;
			            	numcorrectconcepts++;
			            } else {
			            	numconceptfalsenegatives++;
			                numincorrectconcepts++;
			            	HUtils.incrementCount(mistakehash, state.getNode());
			            }
			        }
			   	}
			    if (cgconcepts != null) {
			        numallconcepts += cgconcepts.size();
					Enumeration se = cgconcepts.elements();
					while (se.hasMoreElements()) {
			            BNState state = (BNState) se.nextElement();
			            if (gsconcepts != null && gsconcepts.contains(state)) {
			            	numconcepttruepositives++;
			            	numcorrectconcepts++;
			            } else {
			            	numconceptfalsepositives++;
			                numincorrectconcepts++;
			            	HUtils.incrementCount(mistakehash, state.getNode());
			            }
					}
			    }
			    
			    if (gs.getSentences() != null) {
			        numallrelations += gs.getSentences().size();
			        numGoldStandardRelations += gs.getSentences().size();
			       	Enumeration cre = gs.getSentences().elements();
			    	while (cre.hasMoreElements()) {
			    		BNCaseRelation gscr = (BNCaseRelation) cre.nextElement();
			    		BNCaseRelation cgcr = null;
			    		if (cg != null) {
			    			cgcr = gscr.findBestMatching(cg.getSentences());
			    		}
			    		// A gold relation counts as a true positive when matched or when
			    		// relationIsRelevant rejects it, so excluded relations never count as
			    		// misses.
			    		if (cgcr != null || !relationIsRelevant(gscr)) {
			    			numrelationtruepositives++;
			    			numcorrectrelations++;
			    		} else {
			    			// A missed relation is charged to the interpreter when the other group
			    			// has connecting relations for it, and to the parser otherwise.
			    			if (cg != null && cg.connectingRelationsExist(gscr)) {
			    				numRelationErrorsDueToInterpreter++;
			    			} else {
			    				numRelationErrorsDueToParser++;
			    			}
			    			numrelationfalsenegatives++;
			    			numincorrectrelations++;
			                HUtils.incrementCount(mistakehash, ((RelConstant) gscr.getRelation()).name);
			    		}
			    	}
			    	// Parsed relations are checked against the gold list, which the guard above
			    	// ensures is non-null.
			    	if (cg != null && cg.getSentences() != null) {
			    		numallrelations += cg.getSentences().size();
				    	for (Enumeration cre1 = cg.getSentences().elements(); cre1.hasMoreElements();) {
				    		BNCaseRelation cgcr = (BNCaseRelation) cre1.nextElement();
			    			BNCaseRelation gscr = (BNCaseRelation) cgcr.findBestMatching(gs.getSentences());
				    		if (gscr != null || !relationIsRelevant(cgcr)) {
				    			numrelationtruepositives++;
				    			numcorrectrelations++;
				    		} else {
				    			if (gs.connectingRelationsExist(cgcr)) {
				    				numRelationErrorsDueToInterpreter++;
				    			} else {
				    				numRelationErrorsDueToParser++;
				    			}
				    			numrelationfalsepositives++;
				    			numincorrectrelations++;
				                HUtils.incrementCount(mistakehash, ((RelConstant) cgcr.getRelation()).name);
				    		}
					    }
			    	}
			    }
			}
		}
	}
	float wordscore = new Float(numcorrectwords)/new Float((numcorrectwords + numincorrectwords));
	float conceptscore = new Float(numcorrectconcepts)/new Float((numcorrectconcepts + numincorrectconcepts));
	float relationscore = new Float(numcorrectrelations)/new Float((numcorrectrelations + numincorrectrelations));
	// The parser and interpreter shares split the relation misses between them and add up to 1.
	float parserRelationErrorScore =
				new Float(numRelationErrorsDueToParser)/new Float((numRelationErrorsDueToParser + numRelationErrorsDueToInterpreter));
	float interpreterRelationErrorScore =
			new Float(numRelationErrorsDueToInterpreter)/new Float((numRelationErrorsDueToParser + numRelationErrorsDueToInterpreter));
	
	// True positives are counted once from each side of the comparison, hence halved
	float wtp = new Float(numwordtruepositives) * 0.5F;
	float ctp = new Float(numconcepttruepositives) * 0.5F;
	float rtp = new Float(numrelationtruepositives) * 0.5F;
	// With gold words {a,b} and parsed {b,c}, b is counted twice so wtp = 1, c is a false positive
	// and a a false negative, giving precision 1/2 and recall 1/2.
	float wordprecision = wtp / new Float(wtp + numwordfalsepositives);
	float wordrecall = wtp / new Float(wtp + numwordfalsenegatives);
	float conceptprecision = ctp / new Float(ctp + numconceptfalsepositives);
	float conceptrecall = ctp / new Float(ctp + numconceptfalsenegatives);
	float relationprecision = rtp / new Float(rtp + numrelationfalsepositives);
	float relationrecall = rtp / new Float(rtp + numrelationfalsenegatives);
	
	System.out.println("GOLD STANDARD / ANNOTATOR COMPARISON");
	System.out.println("Annotator=Onyx, WordIAA=" + wordscore + ", ConceptIAA= " + conceptscore + ", RelationIAA= " + relationscore + ",NumGSWords=" + numGoldStandardWords + ",NumGSConcepts=" + numGoldStandardConcepts + ",NumGSRelations=" + numGoldStandardRelations);
	System.out.println("Word Precision=" + wordprecision + ", Word Recall=" + wordrecall);
	System.out.println("Concept Precision=" + conceptprecision + ", Concept Recall=" + conceptrecall);
	System.out.println("Relation Precision=" + relationprecision + ", Relation Recall=" + relationrecall);
	System.out.println("Relation Errors Due to Parser=" + parserRelationErrorScore);
	System.out.println("Relation Errors Due to Interpret=" + interpreterRelationErrorScore);
	HUtils.getCountWrappers(mistakehash);
	// Restores normal training so later training is not limited to gold-standard cases.
	BNLite.setTrainGoldStandardCasesOnly(false);
	return null;
}

// condition_has_state relations whose subject is a missing or present tooth are
// left out of the relation scores.
static boolean relationIsRelevant (BNCaseRelation cr) {
	// Only condition_has_state relations can be excluded; any other relation name, or a subject
	// that is not a BNCase, returns true.
	if ("condition_has_state".equals(((RelConstant) cr.getRelation()).name)) {
		if (cr.getSubject() instanceof BNCase) {
			BNCase subject = (BNCase) cr.getSubject();
			// The summary state's name must equal one of the two strings exactly, leading asterisk
			// included; a subject with no summary state keeps the relation relevant.
			if (subject.summaryState != null && (((BNState) subject.summaryState).name.equals("*missing tooth") || ((BNState) subject.summaryState).name.equals("*present tooth"))) {
				return false;
			}
		} 
	}
	return true;
}

/**
 * For every pair of known annotators, pairs their matching case groups across all documents, adds
 * up the state-level agreement counts from compareGroups, and returns one text block per pair,
 * blocks separated by a blank line.
 */
@SuppressWarnings("unused")
public static String doEvaluation() {
	String result = "";

	Vector apairs = SetUtils.allPairs(Annotator.allAnnotators);
	for (Enumeration pe = apairs.elements(); pe.hasMoreElements();) {
		int sameGroupAnnotated = 0;
		int sameGroupNotAnnotated = 0;
		int bothAssignedSameState = 0;
		int bothAssignedDifferentState = 0;
		int oneAssignedOneNull = 0;
		int bothNull = 0;
		int oneNetInstanceOneEmpty = 0;
		Vector apair = (Vector) pe.nextElement();
		Annotator a = (Annotator) apair.elementAt(0);
		Annotator b = (Annotator) apair.elementAt(1);
		// A null document list means no document filter; the result is paired groups, groups only
		// the first annotator made, and groups only the second made.
		Vector gv = gatherMatchingCaseGroups(null, a, b);
		Vector gpairs = (Vector) gv.elementAt(0);
		Vector unmatched1 = (Vector) gv.elementAt(1);
		Vector unmatched2 = (Vector) gv.elementAt(2);
		for (Enumeration ge = gpairs.elements(); ge.hasMoreElements();) {
			Vector gpair = (Vector) ge.nextElement();
			sameGroupAnnotated++;
			BNCaseGroup group1 = (BNCaseGroup) gpair.elementAt(0);
			BNCaseGroup group2 = (BNCaseGroup) gpair.elementAt(1);
			// compareGroups returns five counts in a fixed order (same state, different state, one
			// null, both null, unmatched cases), read here by position.
			Vector rv = compareGroups(group1,group2);
			bothAssignedSameState += ((Integer) rv.elementAt(0)).intValue();
			bothAssignedDifferentState += ((Integer) rv.elementAt(1)).intValue();
			oneAssignedOneNull += ((Integer) rv.elementAt(2)).intValue();
			bothNull += ((Integer) rv.elementAt(3)).intValue();
			oneNetInstanceOneEmpty += ((Integer) rv.elementAt(4)).intValue();
		}
		// Groups made by only one annotator of the pair, counted from both sides.
		sameGroupNotAnnotated = unmatched1.size() + unmatched2.size();
		String str = "";
		str += "Annotator1=" + a.name + ", Annotator2=" + b.name;
		str += "\n    Groups, Both Annotated = " + sameGroupAnnotated;
		str += "\n    Groups, One Not Annotated = " + sameGroupNotAnnotated;
		str += "\n    Within a Group, One Netinstance Annotated, One Empty = " + oneNetInstanceOneEmpty;
		str += "\n    Within a Netinstance, Two States, Non-Null, Same Assignment = " + bothAssignedSameState;
		str += "\n    Within a Netinstance, Two States, Non-Null, Different Assignments = " + bothAssignedDifferentState;
		str += "\n    Within a Netinstance, One State Null, One State Non-Null = " + oneAssignedOneNull;
		str += "\n    Within a Netinstance, Both States Null = " + bothNull;
		result += str + "\n\n";
		}
	return result;
	}

/**
 * Pairs the cases of two groups by network and offset, compares each pair state by state, and
 * returns five counts in the order same, different, one null, both null, unmatched.
 */
@SuppressWarnings("unused")
static Vector compareGroups (BNCaseGroup group1, BNCaseGroup group2) {
	int bothAssignedSameState = 0;
	int bothAssignedDifferentState = 0;
	int oneAssignedOneNull = 0;
	int bothNull = 0;
	int oneNetInstanceOneEmpty = 0;
	Vector gv = gatherNetInstances(group1,group2);
	Vector pairs = (Vector) gv.elementAt(0);
	Vector unmatched1 = (Vector) gv.elementAt(1);
	Vector unmatched2 = (Vector) gv.elementAt(2);
	for (Enumeration e = pairs.elements(); e.hasMoreElements();)	{
		Vector pair = (Vector) e.nextElement();
		BNCase case1 = (BNCase) pair.elementAt(0);
		BNCase case2 = (BNCase) pair.elementAt(1);
		Vector rv = compareNetInstances(case1, case2);
		bothAssignedSameState += ((Integer) rv.elementAt(0)).intValue();
		bothAssignedDifferentState += ((Integer) rv.elementAt(1)).intValue();
		oneAssignedOneNull += ((Integer) rv.elementAt(2)).intValue();
		bothNull += ((Integer) rv.elementAt(3)).intValue();
	}
	// Each case without a partner in the other group adds one, however many states it has.
	oneNetInstanceOneEmpty = unmatched1.size() + unmatched2.size();
	Vector rv = new Vector(0);
	rv.add(new Integer(bothAssignedSameState));
	rv.add(new Integer(bothAssignedDifferentState));
	rv.add(new Integer(oneAssignedOneNull));
	rv.add(new Integer(bothNull));
	rv.add(new Integer(oneNetInstanceOneEmpty));
	return rv;
}

/**
 * Counts the non-null states of one case, the states that would have no partner when the case is
 * unmatched.
 */
@SuppressWarnings("unused")
static int evaluateUnmatchedNetInstance(BNCase bncase) {
	int oneAssignedOneNull = 0;

	for (Enumeration e = bncase.states.elements(); e.hasMoreElements();)
		{
		BNState state = (BNState) e.nextElement();
		if (!state.isNull())
			{oneAssignedOneNull++;}
		}
	return oneAssignedOneNull;
	}

/**
 * Compares two cases node by node and returns four counts in the order same, different, one null,
 * both null.
 */
@SuppressWarnings("unused")
static Vector compareNetInstances (BNCase case1, BNCase case2) {
	int bothAssignedSameState = 0;
	int bothAssignedDifferentState = 0;
	int oneAssignedOneNull = 0;
	int bothNull = 0;

	Vector rv = new Vector(0);
	// States are read by node index, so both cases must come from the same network with state
	// lists aligned to its nodes; gatherNetInstances pairs only cases of equal networks.
	for (int i=0; i< case1.net.nodes.size(); i++)	{
		BNState state1 = (BNState) case1.states.elementAt(i);
		BNState state2 = (BNState) case2.states.elementAt(i);
		// When both are non-null, BNState.statesAreEquivalent decides same against different;
		// exactly one null state counts as one assigned, one null.
		if (!state1.isNull() && !state2.isNull()) {
			if (BNState.statesAreEquivalent(state1,state2)) {bothAssignedSameState++;}
			else {bothAssignedDifferentState++;}
		}
		else if (state1.isNull() && state2.isNull()) {bothNull++;}
		else {oneAssignedOneNull++;}
	}
	rv.add(new Integer(bothAssignedSameState));
	rv.add(new Integer(bothAssignedDifferentState));
	rv.add(new Integer(oneAssignedOneNull));
	rv.add(new Integer(bothNull));
	return rv;
	}

/**
 * Pairs cases from the two groups that share a network and offset, returning the pairs, the
 * leftover cases of group1 and the leftover cases of group2.
 */
public static Vector gatherNetInstances (BNCaseGroup group1, BNCaseGroup group2) {
	// The case lists are cloned, so removing paired cases below leaves the groups' own lists
	// unchanged.
	Vector cases1 = (Vector) group1.cases.clone();
	Vector cases2 = (Vector) group2.cases.clone();
	Vector remove1 = new Vector(0);
	Vector remove2 = new Vector(0);
	Vector pairedcases = new Vector(0);
	for (Enumeration e1 = cases1.elements(); e1.hasMoreElements();)	{
		BNCase bncase1 = (BNCase) e1.nextElement();
		// No case is taken out during the scan, so a case matching several cases on the other side
		// appears in one pair per match.
		for (Enumeration e2 = cases2.elements(); e2.hasMoreElements();)	{
			BNCase bncase2 = (BNCase) e2.nextElement();
			// instances of the same network at the same offset are paired
			if (bncase1.net.equals(bncase2.net))	{
				if (bncase1.offset == bncase2.offset)	{
					Vector pair = new Vector(0);
					pair.add(bncase1);
					pair.add(bncase2);
					pairedcases.add(pair);
					remove1.add(bncase1);
					remove2.add(bncase2);
					}
				}
			}
		}
	cases1.removeAll(remove1);
	cases2.removeAll(remove2);

	Vector rv = new Vector(0);
	rv.add(pairedcases);
	rv.add(cases1);
	rv.add(cases2);
	return rv;
	}

/**
 * Clusters all cases of the given groups: the first remaining case, plus every case
 * findAllMatching returns for it, forms one set and is removed before the next round.
 */
public static Vector gatherNetInstances(Vector groups) {
	Vector sets = new Vector(0);
	Vector cases = BNCaseGroup.gatherCases(groups);
	// Each round removes at least its first case, which is in its own set, so the loop ends when
	// every case is in a set.
	while (!cases.isEmpty()) {
		BNCase bncase = (BNCase) cases.firstElement();
		Vector matching = VUtils.listify(bncase);
		Vector others = bncase.findAllMatching(cases);
		matching = VUtils.append(matching, others);
		cases.removeAll(matching);
		sets.add(matching);
	}
	return sets;
}

/**
 * Splits all known case groups between annotators a and b, optionally limited to the given
 * documents, then pairs each of a's groups with one matching group of b's, returning the pairs and
 * the unpaired groups of each side.
 */
public static Vector gatherMatchingCaseGroups(Vector documents, Annotator a, Annotator b) {
	Vector groupsa = new Vector(0);
	Vector groupsb = new Vector(0);
	Vector pairedgroups = new Vector(0);
	Enumeration cge = BNCaseGroup.allCaseGroups.elements();
		while (cge.hasMoreElements()) {
			BNCaseGroup group = (BNCaseGroup) cge.nextElement();
			if (documents != null) {
				// Groups without a document are kept even when a document list is given.
				if (group.document_2 != null && !documents.contains(group.document_2)) {
					continue;
				}
			}
			// a is tested first, so if a and b are equal every group goes to a's side.
			if (a.equals(group.annotator)) {
				groupsa.add(group);
			}
			 else if (b.equals(group.annotator)) {
				groupsb.add(group);
			}
	}	

	Vector removea = new Vector(0);
	Vector removeb = new Vector(0);
	for (Enumeration cgae = groupsa.elements(); cgae.hasMoreElements();) {
		BNCaseGroup groupa = (BNCaseGroup) cgae.nextElement();
		// groupsb is not reduced while pairing, so one of b's groups can pair with several of a's;
		// it is removed once afterwards.
		BNCaseGroup groupb = groupa.findOneMatching(groupsb);
		if (groupb != null) {
			Vector pair = new Vector(0);
			pair.add(groupa);
			pair.add(groupb);
			pairedgroups.add(pair);
			removea.add(groupa);
			removeb.add(groupb);
		}
	}
	groupsa.removeAll(removea);
	groupsb.removeAll(removeb);
	Vector rv = new Vector(0);
	rv.add(pairedgroups);
	rv.add(groupsa);
	rv.add(groupsb);
	return rv;
}

/**
 * Builds matched sets with gold groups for every dental document in the list, or in all documents
 * when the list is null, and appends them in document order.
 */
public static Vector prepareDentalGroups(Vector annotators, Vector documents) {
	Vector sets = null;

	if (documents == null) {documents = Document.allDocuments;}
	for (Enumeration e = documents.elements(); e.hasMoreElements();)	{
		Document document = (Document) e.nextElement();
		// Documents are picked by the exact domain name "dental"; others are only reported on
		// standard output.
		if (((Domain) document.getDomain()).name.equals("dental")) {
			Vector v = prepareGroups(annotators, document);
			sets = VUtils.append(sets, v);
		} else {
			System.out.println("Non-dental document=" + document);
		}
	}
	// Stays null when the document list is empty.
	return sets;
}

/**
 * Clusters the document's groups from the given annotators and appends to each cluster a
 * DisagreementBNCaseGroup built from it, so every set ends with its gold group.
 */
public static Vector prepareGroups(Vector annotators, Document document) {
	Vector sets = new Vector(0);
	Vector v = gatherMatchingCaseGroups(annotators, document);
	if (v != null) {
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Vector matchedgroups = (Vector) e.nextElement();
			// The gold group is built before being added, from the annotator groups alone, and is
			// added after the clusters were sorted, so it stays last.
			DisagreementBNCaseGroup gold = DisagreementBNCaseGroup.createGroup(matchedgroups, annotators);
			matchedgroups.add(gold);
			sets.add(matchedgroups);
		}
	}
	return sets;
}


/**
 * Clusters a document's case groups from the listed annotators into sets of matching groups, sorts
 * each set and then the list of sets, and drops every set with an invalidated group.
 */
public static Vector gatherMatchingCaseGroups(Vector annotators, Document document) {
	Vector sets = new Vector(0);
	Vector groups = new Vector(0);
	for (Enumeration e = document.getCaseGroups().elements(); e.hasMoreElements();)	{
		BNCaseGroup group = (BNCaseGroup) e.nextElement();
		if (annotators.contains(group.annotator)) {
			groups.add(group);
		}
	}

	// Each round takes the first remaining group with every group findAllMatching returns for it
	// and removes them all, so each group lands in exactly one set and the loop ends.
	while (!groups.isEmpty()) {
		BNCaseGroup group = (BNCaseGroup) groups.firstElement();
		Vector matching = VUtils.listify(group);
		Vector others = group.findAllMatching(groups);
		matching = VUtils.append(matching, others);
		// Sorting happens before removeAll, which removes by equality, so the order does not
		// change what is removed.
		Collections.sort(matching, new BNCaseGroup.BNCaseGroupSorter());

		groups.removeAll(matching);
		// A set is skipped if any of its matching groups is invalidated as gold standard
		boolean invalidateGS = false;
		for (Enumeration e= matching.elements(); e.hasMoreElements();) {
			BNCaseGroup mgroup = (BNCaseGroup) e.nextElement();
			if (mgroup.invalidateGS) {invalidateGS = true;}
		}

		if (!invalidateGS) {
			sets.add(matching);
		}
	}
	// Sets are ordered with BNCaseGroupSetSorter, which fixes the order callers walk them in.
	Collections.sort(sets, new BNCaseGroup.BNCaseGroupSetSorter());
	return sets;
}

}
