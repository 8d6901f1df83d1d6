/*
 * Scores agreement on annotated sentences, between annotators and between the Onyx parser and the
 * gold standard, and prints the results. The case groups of each document's annotators are
 * clustered into per-sentence sets by gatherMatchingCaseGroups. prepareGroups then appends a
 * DisagreementBNCaseGroup built from each set as its last element, and most evaluation methods
 * read that element as the gold group. The evaluations gather unique word and concept states and
 * relation lists from two groups and count each side's items against the other. They turn those
 * counts into agreement ratios, or into precision and recall. doEvaluation takes a separate path:
 * it pairs whole groups, then pairs cases by network and offset, and counts state-by-state
 * agreement, while evaluateOnyxAlaOneLeftOut sets and later clears a BNLite training flag around
 * its run.
 */
package onyx.parser.fenneNo;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.RelConstant;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.DisagreementBNCaseGroup;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.parse.sentence.Parse;
import onyx.utilities.FUtils;
import onyx.utilities.HUtils;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

/**
 * Holds only static methods and no fields, so every call works on the vectors passed in or on the
 * global collections reached through BNLite, BNCaseGroup, Annotator and KnowledgeBase.
 */
public class FenneNo {
	
	/**
	 * Counts the word and concept states in the gold group of each matched set for one document,
	 * ignoring null and stub states. Totals count every occurrence, while the distinct counts are
	 * the Hashtable key counts, so states judged equal by BNState's equals and hashCode count
	 * once.
	 */
	public static void countGoldStandardTokens(Document doc) {
		int wordCount = 0;
		int conceptCount = 0;
		Hashtable wordHash = new Hashtable();
		Hashtable conceptHash = new Hashtable();
		
		// prepareGroups appends the consensus group to the end of each set, which is why
		// lastElement is taken below as the gold group.
		Vector groups = prepareGroups(Annotator.getGoldStandardAnnotators(), doc);
		for (Enumeration e = groups.elements(); e.hasMoreElements(); ) {
			Vector set = (Vector)e.nextElement();
			BNCaseGroup gsgroup = (BNCaseGroup)set.lastElement();
			for (Enumeration ce = gsgroup.cases.elements(); ce.hasMoreElements(); ) {
				BNCase bncase = (BNCase)ce.nextElement();
				for (Enumeration se = bncase.states.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if (!state.isNull() && !state.isStub()) {
						if (state.isWord()) {
							wordCount++;
							// The state is stored as its own value, since only the number of
							// distinct keys is read.
							wordHash.put(state, state);
						} else if (state.isConcept()) {
							conceptCount++;
							conceptHash.put(state, state);
						}
					}
				}
			}
		}
		
		System.out.println(("Document=" + doc + 
				",TotalWords=" + wordCount + ",DistinctWords=" + wordHash.size() +
				",TotalConcepts=" + conceptCount + ",DistinctConcepts" + conceptHash.size()));
	}	

	/**
	 * Prints every BNLite network with its nodes. Then, for each dental gold-standard set, it
	 * prints the sentence text and, for each case, its network and each non-null state with its
	 * node.
	 */
	public static void generateCaseInformationForPeter() {
		// Uses the gold-standard annotators over every gold-standard document, and
		// prepareDentalGroups keeps only the dental ones.
		Vector sets = prepareDentalGroups(Annotator.getGoldStandardAnnotators(), Document.gatherGoldStandardDocuments());
		
		for (Enumeration e = BNLite.allBNLites.elements(); e.hasMoreElements(); ) {
			BNLite bnlite = (BNLite)e.nextElement();
			System.out.print("\nNetwork=" + bnlite + ":Nodes=");
			for (Enumeration ne = bnlite.nodes.elements(); ne.hasMoreElements(); ) {
				BNNode node = (BNNode)ne.nextElement();
				System.out.print(node);
				// The separator is printed only when another node follows, so the list has no
				// trailing comma.
				if (ne.hasMoreElements()) System.out.print(",");
			}
		}
		
		for (Enumeration e = sets.elements(); e.hasMoreElements(); ) {
			Vector set = (Vector)e.nextElement();
			BNCaseGroup gsgroup = (BNCaseGroup)set.lastElement();
			// Sets whose consensus group has no text or no cases print nothing.
			if ((gsgroup.getText() == null) || (gsgroup.cases == null)) continue;
			System.out.println("\nSentence=" + gsgroup.getText());
			for (Enumeration ce = gsgroup.cases.elements(); ce.hasMoreElements(); ) {
				BNCase bncase = (BNCase)ce.nextElement();
				System.out.println("  Network=" + bncase.net);
				for (Enumeration se = bncase.states.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if (!state.isNull()) {
						System.out.println("    Node=" + state.getNode() + 
								",State=" + state);
					}
				}
			}
		}
	}
	
	/**
	 * Builds documents from the plain files of one directory and scores the given annotator
	 * against their gold standard. A null or missing directory returns without printing anything.
	 */
	public static void evaluateOnyxAgainstFiledocuments(File directory, Annotator annotator, Domain domain) {

		if (directory == null) return;
		File sourcedir = new File(directory.getPath());

		if (!sourcedir.exists()) {
			return;
		}

		Vector<Document> documents = new Vector<Document>();

		File[] files = sourcedir.listFiles();

		// Gather up document contents into documents vector.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Subdirectories fall to the else branch and are skipped, so only files directly
			// inside the directory are read.
			if (file.isFile()) {
				String filename = file.getName();

				// Exclude all hidden file (first character is '.')
				if (filename.charAt(0) == '.') continue;

				String filepath = file.getAbsolutePath(); 
				// The text read here is used only when the knowledge base has no document for this
				// path.
				String text = FUtils.readFile(file);
				// The knowledge base's document for the file carries the gold annotators' groups; a
				// file it lacks gets id -1 and the file name as both name and title.
				Document document = KnowledgeBase.getDocumentAccess().findByPath(filepath, domain);
				if (document == null)
					document = new Document(-1, filename, domain, filename, filepath, text);
				documents.add(document);
			} else {
				continue;
			}
		}

		// With no readable files the evaluation is never reached and nothing is printed.
		if (!documents.isEmpty()) {
			evaluateAnnotatorAgainstGoldStandard(annotator, documents);
		}
	}
	
	/**
	 * Compares one annotator's group with the consensus group of each dental set, counting every
	 * unique word, concept and relation from both sides. An item both sides hold is counted
	 * correct twice, once per side. For example, annotator words {A,B} against gold {B,C} give A
	 * wrong, B right, B right and C wrong, so WordIAA is 2/4 = 0.5.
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
		Hashtable mistakehash = new Hashtable();
		
		System.out.println("*************************************************");
		System.out.println("Documents=" + documents);
		
		// Sets are built only from the gold-standard annotators, so the given annotator's group
		// can be found only if it is one of them. A null result becomes an empty vector, so the
		// loop is skipped.
		gsgroups = prepareDentalGroups(Annotator.getGoldStandardAnnotators(), documents);
		if (gsgroups == null) gsgroups = new Vector(0);
		for (Enumeration e = gsgroups.elements(); e.hasMoreElements(); ) {
			Vector set = (Vector)e.nextElement();
			// Null when this annotator has no group for the sentence; every consensus item then
			// counts as incorrect.
			BNCaseGroup group1 = BNCaseGroup.findByAnnotator(set, annotator);
			BNCaseGroup group2 = (BNCaseGroup)set.lastElement();
			Vector group1words = null, group1concepts = null;
			Vector group2words = null, group2concepts = null;
			
			if (group1 != null) {
				group1words = group1.gatherUniqueWords();
				group1concepts = group1.gatherUniqueConcepts();
			}
			
			if (group2 != null) {
				group2words = group2.gatherUniqueWords();
				group2concepts = group2.gatherUniqueConcepts();
				
				numGoldStandardWords += group2words.size();
				numGoldStandardConcepts += group2concepts.size();		
				// A null relation list adds nothing to the gold relation total.
				if (group2.getSentences() != null) numGoldStandardRelations += group2.getSentences().size();	
			}
			
			if (group1words != null) {
				numallwords += group1words.size();
				for (Enumeration se = group1words.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group2words != null) && group2words.contains(state)) {
						numcorrectwords++;
					} else {
						numincorrectwords++;
						// Mistakes are tallied in one table read by the report below: per BNNode
						// for words and concepts, and per relation name String for relations.
						HUtils.incrementCount(mistakehash, state.getNode());
					}
				}
			} 
			
			if (group2words != null) {
				numallwords += group2words.size();
				for (Enumeration se = group2words.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group1words != null) && group1words.contains(state)) {
						numcorrectwords++;
					} else {
						numincorrectwords++;
						HUtils.incrementCount(mistakehash, state.getNode());
					}
				}
			} 		
			
			if (group1concepts != null) {
				numallconcepts += group1concepts.size();
				for (Enumeration se = group1concepts.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group2concepts != null) && group2concepts.contains(state)) {
						numcorrectconcepts++;
					} else {
						numincorrectconcepts++;
						HUtils.incrementCount(mistakehash, state.getNode());
					}
				}
			} 
			if (group2concepts != null) {
				numallconcepts += group2concepts.size();
				for (Enumeration se = group2concepts.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group1concepts != null) && group1concepts.contains(state)) {
						numcorrectconcepts++;
					} else {
						numincorrectconcepts++;
						HUtils.incrementCount(mistakehash, state.getNode());
					}
				}
			} 
			
			if ((group1 != null) && (group1.getSentences() != null)) {
				numallrelations += group1.getSentences().size();
				for (Enumeration cre = group1.getSentences().elements(); cre.hasMoreElements(); ) {
					BNCaseRelation g1cr = (BNCaseRelation)cre.nextElement();
					BNCaseRelation g2cr = null;
					// findBestMatching gives null when no consensus relation matches; the
					// annotator's relation then counts as incorrect and its relation name is
					// recorded.
					if (group2 != null) g2cr = g1cr.findBestMatching(group2.getSentences());
					if (g2cr != null) {
						numcorrectrelations++;
					} else {
						numincorrectrelations++;
						HUtils.incrementCount(mistakehash, ((RelConstant)g1cr.getRelation()).name);
					}
				}
			}
			if ((group2 != null) && (group2.getSentences() != null)) {
				// Consensus relations are matched the other way as well, so a relation present on
				// both sides is counted correct twice.
				numallrelations += group2.getSentences().size();
				for (Enumeration cre = group2.getSentences().elements(); cre.hasMoreElements(); ) {
					BNCaseRelation g2cr = (BNCaseRelation)cre.nextElement();
					BNCaseRelation g1cr = null;
					if (group1 != null) g1cr = g2cr.findBestMatching(group1.getSentences());
					if (g1cr != null) {
						numcorrectrelations++;
					} else {
						numincorrectrelations++;
						HUtils.incrementCount(mistakehash, ((RelConstant)g2cr.getRelation()).name);
					}
				}
			}		
		}
		
		float wordscore = 0.0f;
		float conceptscore = 0.0f;
		float relationscore = 0.0f;
		
		// Each ratio stays 0 when nothing was counted, so no division by zero takes place.
		if ((numcorrectwords + numincorrectwords) > 0) {
			wordscore = new Float(numcorrectwords) / new Float(numcorrectwords + numincorrectwords);
		}
		if ((numcorrectconcepts + numincorrectconcepts) > 0) {
			conceptscore = new Float(numcorrectconcepts) / new Float(numcorrectconcepts + numincorrectconcepts);
		}
		if ((numcorrectrelations + numincorrectrelations) > 0) {
			relationscore = new Float(numcorrectrelations) / new Float(numcorrectrelations + numincorrectrelations);
		}
		System.out.println("\n\nAnnotator=" + annotator +
			",WordIAA=" + wordscore +
			",ConceptIAA= " + conceptscore +
			",RelationIAA= " + relationscore +
			"\nNumAllWords=" + numallwords + 
			",NumAllConcepts=" + numallconcepts + 
			",NumAllRelations=" + numallrelations +
			"\nNumGoldStandardWords=" + numGoldStandardWords + 
			",NumGoldStandardConcepts=" + numGoldStandardConcepts + 
			",NumGoldStandardRelations=" + numGoldStandardRelations);
		
		// Print out worst concept, word, and relation errors.
    	Vector v = HUtils.getCountWrappers(mistakehash);
        // Each pass prints the nodes or relation names that hold more than 5% of that kind's
        // incorrect items. For example, 3 of 40 concept mistakes gives 0.075 and is printed, while
        // 1 of 40 gives 0.025 and is not.
        for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
        	ObjectInfoWrapper w = (ObjectInfoWrapper)e.nextElement();
        	if (w.object instanceof BNNode) {
        		BNNode node = (BNNode)w.object;
				float percent = 0.0f;
        		// Stub concept nodes are left out of the concept report, just as stub words are
        		// left out of the word report below.
        		if (node.isConcept() && !node.isStub()) {
        			percent = (new Float(w.count)/(new Float(numincorrectconcepts)));
        			if (percent > .05f) {
                		System.out.println("Concept Node=" + node.fullName + ", PercentError=" + percent);
        			}
        		}
        	}
        }
        for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
        	ObjectInfoWrapper w = (ObjectInfoWrapper)e.nextElement();
        	if (w.object instanceof BNNode) {
        		BNNode node = (BNNode)w.object;
				float percent = 0.0f;
        		if (node.isWord() && !node.isStub()) {
        			percent = (new Float(w.count)/(new Float(numincorrectwords)));
        			if (percent > .05f) {
                		System.out.println("Word Node=" + node.fullName + ", PercentError=" + percent);
        			}
        		}
        	}
        }
        for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
        	ObjectInfoWrapper w = (ObjectInfoWrapper)e.nextElement();
        	if (w.object instanceof String) {
        		String rc = (String)w.object;
        		// A String key exists only after a relation mistake has been recorded, so the
        		// divisor here is at least 1.
        		float percent = (new Float(w.count)/(new Float(numincorrectrelations)));
        		if (percent > .05f) {
            		System.out.println("Relation=" + rc + ", PercentError=" + percent);
        		}
        	}
        }
	}
	
	// Evaluate an ordered pair of two annotators.  For each word, concept, and relation in a particular group, count
	// the number of deviations between the two annotators.
	// Also report how often the two annotators assigned different concepts where both marked a target word.
	public static void evaluateAnnotatorsAlaOneLeftOut(Vector annotators, Vector documents) {
		// Only the first two entries of annotators are compared, and the sets are built from those
		// same annotators, so the vector must hold at least two.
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
		
		// Word names that mark a target sentence. A set enters the target check only when both
		// annotators marked at least one of these words.
		Vector targetstrings = VUtils.arrayToVector(new String[] {"insufficient", "worn away", "leaking"});
		
		// Generate Comparison of document sets

		System.out.println("*************************************************");
		System.out.println("Documents=" + documents);
		
		Annotator annotator1 = (Annotator)annotators.elementAt(0);
		Annotator annotator2 = (Annotator)annotators.elementAt(1);
		
		gsgroups = prepareDentalGroups(annotators, documents);
		for (Enumeration e = gsgroups.elements(); e.hasMoreElements(); ) {
			Vector set = (Vector)e.nextElement();
			// Each set ends with the consensus group appended by prepareGroups, so a size of three
			// or more means the groups of at least two annotators matched this sentence.
			if (set.size() >= 3) numTwoOrMoreTrainedCases++;
			BNCaseGroup group1 = BNCaseGroup.findByAnnotator(set, annotator1);
			BNCaseGroup group2 = BNCaseGroup.findByAnnotator(set, annotator2);
			Vector group1words = null, group1concepts = null;
			Vector group2words = null, group2concepts = null;
			Vector targetwordstrings1 = null, targetwordstrings2 = null;
			Vector targetconceptstrings1 = null, targetconceptstrings2 = null;
			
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
			
			// Determine if there is a conflict in the data
			
			if ((targetwordstrings1 != null) && (targetwordstrings2 != null) &&
					SetUtils.intersects(targetwordstrings1, targetstrings) &&
					SetUtils.intersects(targetwordstrings2, targetstrings)) {
				targetWordCount++;
				// Agreement on a target sentence means sharing any concept name; the two concept
				// sets do not have to be identical.
				if (SetUtils.intersects(targetconceptstrings1, targetconceptstrings2)) {
					correctTargetConceptCount++;
				} else {
					incorrectTargetConceptCount++;
				}
			}
			
			if (group1words != null) {
				VUtils.gatherFields(group1words, "name");
				numallwords += group1words.size();
				for (Enumeration se = group1words.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group2words != null) && group2words.contains(state)) {
						numcorrectwords++;
					} else {
						numincorrectwords++;
					}
				}
			} 
			
			if (group2words != null) {
				VUtils.gatherFields(group2words, "name");
				numallwords += group2words.size();
				for (Enumeration se = group2words.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group1words != null) && group1words.contains(state)) {
						numcorrectwords++;
					} else {
						numincorrectwords++;
					}
				}
			} 		
			
			if (group1concepts != null) {
				numallconcepts += group1concepts.size();
				for (Enumeration se = group1concepts.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group2concepts != null) && group2concepts.contains(state)) {
						numcorrectconcepts++;
					} else {
						numincorrectconcepts++;
					}
				}
			} 
			if (group2concepts != null) {
				numallconcepts += group2concepts.size();
				for (Enumeration se = group2concepts.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((group1concepts != null) && group1concepts.contains(state)) {
						numcorrectconcepts++;
					} else {
						numincorrectconcepts++;
					}
				}
			} 
			
			if ((group1 != null) && (group1.getSentences() != null)) {
				numallrelations += group1.getSentences().size();
				for (Enumeration cre = group1.getSentences().elements(); cre.hasMoreElements(); ) {
					BNCaseRelation g1cr = (BNCaseRelation)cre.nextElement();
					BNCaseRelation g2cr = null;
					if (group2 != null) g2cr = g1cr.findBestMatching(group2.getSentences());
					if (g2cr != null) {
						numcorrectrelations++;
					} else {
						numincorrectrelations++;
					}
				}
			}
			if ((group2 != null) && (group2.getSentences() != null)) {
				numallrelations += group2.getSentences().size();
				for (Enumeration cre = group2.getSentences().elements(); cre.hasMoreElements(); ) {
					BNCaseRelation g2cr = (BNCaseRelation)cre.nextElement();
					BNCaseRelation g1cr = null;
					if (group1 != null) g1cr = g2cr.findBestMatching(group1.getSentences());
					if (g1cr != null) {
						numcorrectrelations++;
					} else {
						numincorrectrelations++;
					}
				}
			}		
		}
		
		float wordscore = 0.0f;
		float conceptscore = 0.0f;
		float relationscore = 0.0f;
		float targetscore = 0.0f;
		
		if ((numcorrectwords + numincorrectwords) > 0) {
			wordscore = new Float(numcorrectwords) / new Float(numcorrectwords + numincorrectwords);
		}
		if ((numcorrectconcepts + numincorrectconcepts) > 0) {
			conceptscore = new Float(numcorrectconcepts) / new Float(numcorrectconcepts + numincorrectconcepts);
		}
		if ((numcorrectrelations + numincorrectrelations) > 0) {
			relationscore = new Float(numcorrectrelations) / new Float(numcorrectrelations + numincorrectrelations);
		}
		if (targetWordCount > 0) {
			// This is a disagreement rate, not an agreement: 1 conflicting sentence out of 4
			// target sentences gives 0.25.
			targetscore = new Float(incorrectTargetConceptCount) / new Float(targetWordCount);
		}
		
		System.out.println("\n\nAnnotators=" + annotators +
			",WordIAA=" + wordscore +
			",ConceptIAA= " + conceptscore +
			",RelationIAA= " + relationscore +
			",NumTwoOrMoreCases=" + numTwoOrMoreTrainedCases +
			",TargetConceptError=" + targetscore);
	}
	
	/**
	 * Scores Onyx's own parse of each dental gold-standard sentence against its gold group,
	 * retraining the networks on the pooled gold cases before each sentence. It prints its
	 * results, always returns null, and clears at the end the BNLite flag it sets at the start.
	 */
	public static String evaluateOnyxAlaOneLeftOut(Annotator annotator, boolean useFullParse) {
		// Reads the gold groups directly rather than through prepareDentalGroups, so each gold
		// group is compared on its own.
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
		
		// Calculate F scores
		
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

		
		// Incrementally train net on gold standard
		BNLite.setTrainGoldStandardCasesOnly(true);
		
		// Pools the cases of every gold group, dental or not, into the training list passed to
		// each network.
		for (Enumeration e = gsgroups.elements(); e.hasMoreElements(); ) {
			BNCaseGroup gs = (BNCaseGroup)e.nextElement();
			allgscases = VUtils.append(allgscases, gs.cases);
		}
		
		// Generate Comparison over all Gold standard cases
		
		for (Enumeration e = gsgroups.elements(); e.hasMoreElements(); ) {
			BNCaseGroup gs = (BNCaseGroup)e.nextElement();
			// Groups that have no cases or lie outside the dental domain are skipped before any
			// training or parsing happens.
			if ((gs.cases == null) || gs.cases.isEmpty() || !gs.document.getDomain().isDentalDomain()) continue;
			Vector gswords = gs.gatherUniqueWords();
			Vector gsconcepts = gs.gatherUniqueConcepts();
			BNCaseGroup cg = null;
			Vector networks = null;
			
			// Incrementally train nets

			// Get networks
			
			Expression.resetVisited(gs.cases, true);
			
			// Only the networks used by this group's cases are retrained. The group's cases are
			// marked visited just around the training step and unmarked right after it.
			for (Enumeration ce = gs.cases.elements(); ce.hasMoreElements(); ) {
				BNCase bncase = (BNCase)ce.nextElement();
				networks = VUtils.addIfNot(networks, bncase.net);
			}

			// Train networks
			
			if (networks != null) {
				for (Enumeration ne = networks.elements(); ne.hasMoreElements(); ) {
					BNLite net = (BNLite)ne.nextElement();
					// Each network trains on the whole pooled case list while the gold-only
					// training flag is on.
					net.train(allgscases);
				}
			}
			
			Expression.resetVisited(gs.cases, false);
			
			// Generate onyx cases from parse
			Parse parse = new Parse(gs.document.getDomain(), gs.getText());
			// The full parse uses the grammar; the other path parses without it.
			if (useFullParse) {
				parse.doParse();
			} else {
				parse.doParseWithoutGrammar();
			}
			if (parse.sentencePhrase != null) {
				Vector interps = parse.gatherDistinctSentenceInterpretations();
				// Onyx's interpretations become case groups under the gold-standard annotator over
				// the same text span, so they can be compared state for state with the gold group.
				// Only the first resulting group is scored.
				Vector bngroups = BNCaseGroup.createFromInterpretations(Annotator.goldStandard, gs.document, 
						interps, gs.textStart, gs.textEnd);
				
				if (bngroups != null) cg = (BNCaseGroup)bngroups.firstElement();
			}

			Vector cgwords = null;
			Vector cgconcepts = null;

			// When the parse yields no sentence or no groups, cg stays null and every gold item
			// becomes a false negative.
			if (cg != null) {
				cgwords = cg.gatherUniqueWords();
				cgconcepts = cg.gatherUniqueConcepts();
			}

			// Matches are counted from both sides, so each shared item adds two true positives;
			// the precision and recall below halve that count.
			if (gswords != null) {
				numallwords += gswords.size();
				numGoldStandardWords += gswords.size();
				for (Enumeration se = gswords.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((cgwords != null) && cgwords.contains(state)) {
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
				// Onyx items that are also in the gold list count as true positives a second time;
				// the rest are false positives.
				numallwords += cgwords.size();
				for (Enumeration se = cgwords.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((gswords != null) && gswords.contains(state)) {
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
				for (Enumeration se = gsconcepts.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((cgconcepts != null) && cgconcepts.contains(state)) {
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
				for (Enumeration se = cgconcepts.elements(); se.hasMoreElements(); ) {
					BNState state = (BNState)se.nextElement();
					if ((gsconcepts != null) && gsconcepts.contains(state)) {
						numconcepttruepositives++;
						numcorrectconcepts++;
					} else {
						numconceptfalsepositives++;
						numincorrectconcepts++;
						HUtils.incrementCount(mistakehash, state.getNode());
					}
				}
			} 

			if ((gs.getSentences() != null)) {
				numallrelations += gs.getSentences().size();
				numGoldStandardRelations += gs.getSentences().size();
				for (Enumeration cre = gs.getSentences().elements(); cre.hasMoreElements(); ) {
					BNCaseRelation gscr = (BNCaseRelation)cre.nextElement();
					BNCaseRelation cgcr = null;
					// An unmatched relevant gold relation is a false negative. It is charged to
					// the interpreter when connectingRelationsExist finds linking relations in
					// Onyx's group, and to the parser otherwise. An unmatched irrelevant relation
					// is scored as correct.
					if (cg != null) cgcr = gscr.findBestMatching(cg.getSentences());
					// Unmatched but irrelevant relations are counted as correct
					if ((cgcr == null) && relationIsRelevant(gscr)) {
						
						if ((cg != null) && cg.connectingRelationsExist(gscr)) {
							numRelationErrorsDueToInterpreter++;
						} else {
							numRelationErrorsDueToParser++;
						}
						
						numrelationfalsenegatives++;
						numincorrectrelations++;
						HUtils.incrementCount(mistakehash, ((RelConstant)gscr.getRelation()).name);
					} else {
						numrelationtruepositives++;
						numcorrectrelations++;
					}
				}

				// Onyx's relations are scored only inside the gold branch, so they count only when
				// the gold group has a relation list.
				if ((cg != null) && (cg.getSentences() != null)) {
					numallrelations += cg.getSentences().size();
					for (Enumeration cre = cg.getSentences().elements(); cre.hasMoreElements(); ) {
						BNCaseRelation cgcr = (BNCaseRelation)cre.nextElement();
						BNCaseRelation gscr = cgcr.findBestMatching(gs.getSentences());
						if ((gscr == null) && relationIsRelevant(cgcr)) {
							
							if (gs.connectingRelationsExist(cgcr)) {
								numRelationErrorsDueToInterpreter++;
							} else {
								numRelationErrorsDueToParser++;
							}
							
							numrelationfalsepositives++;
							numincorrectrelations++;
							HUtils.incrementCount(mistakehash, ((RelConstant)cgcr.getRelation()).name);
						} else {
							numrelationtruepositives++;
							numcorrectrelations++;
						}
					}
				}
			}
		}
		
		float wordscore = 0.0f;
		float conceptscore = 0.0f;
		float relationscore = 0.0f;
		
		// These divisions are not guarded; with float operands an empty total gives NaN instead of
		// throwing an exception.
		wordscore = new Float(numcorrectwords) / new Float(numcorrectwords + numincorrectwords);
		conceptscore = new Float(numcorrectconcepts) / new Float(numcorrectconcepts + numincorrectconcepts);
		relationscore = new Float(numcorrectrelations) / new Float(numcorrectrelations + numincorrectrelations);		
		
		float parserRelationErrorScore = 0.0f;
		float interpreterRelationErrorScore = 0.0f;
		
		// Splits the relation errors into parser and interpreter shares of their sum; for example,
		// 3 parser errors and 1 interpreter error give 0.75 and 0.25.
		parserRelationErrorScore = 
			(new Float(numRelationErrorsDueToParser) / new Float((numRelationErrorsDueToParser + numRelationErrorsDueToInterpreter)));
		
		interpreterRelationErrorScore = 
			(new Float(numRelationErrorsDueToInterpreter) / new Float((numRelationErrorsDueToParser + numRelationErrorsDueToInterpreter)));
		
		// Example: gold words {A,B} and Onyx words {B,C} give 2 true positives, halved to 1, plus
		// 1 false positive (C) and 1 false negative (A). Precision and recall are therefore both
		// 1/(1+1) = 0.5.
		float wtp =  new Float(numwordtruepositives) * .5f;
		float ctp =  new Float(numconcepttruepositives) * .5f;
		float rtp =  new Float(numrelationtruepositives) * .5f;

		float wordprecision = wtp/(wtp + (new Float(numwordfalsepositives)));
		float wordrecall = wtp/(wtp + (new Float(numwordfalsenegatives)));
		float conceptprecision = ctp/(ctp + (new Float(numconceptfalsepositives)));
		float conceptrecall = ctp/(ctp + (new Float(numconceptfalsenegatives)));
		float relationprecision = rtp/(rtp + (new Float(numrelationfalsepositives)));
		float relationrecall = rtp/(rtp + (new Float(numrelationfalsenegatives)));
		
		System.out.println("GOLD STANDARD / ANNOTATOR COMPARISON");
		System.out.println("Annotator=Onyx, WordIAA=" + wordscore +
			", ConceptIAA= " + conceptscore +
			", RelationIAA= " + relationscore +
			",NumGSWords=" + numGoldStandardWords +
			",NumGSConcepts=" + numGoldStandardConcepts +
			",NumGSRelations=" + numGoldStandardRelations);
		
		System.out.println("Word Precision=" + wordprecision + ", Word Recall=" + wordrecall);
		System.out.println("Concept Precision=" + conceptprecision + ", Concept Recall=" + conceptrecall);
		System.out.println("Relation Precision=" + relationprecision + ", Relation Recall=" + relationrecall);
		System.out.println("Relation Errors Due to Parser=" + parserRelationErrorScore);
		System.out.println("Relation Errors Due to Interpret=" + interpreterRelationErrorScore);
		
    	HUtils.getCountWrappers(mistakehash);
		// Clears the gold-only training flag that was set before the first group was trained.
		BNLite.setTrainGoldStandardCasesOnly(false);
        return null;
	}
	
	/**
	 * Every relation counts as relevant except condition_has_state whose subject is a case with
	 * the summary state *missing tooth or *present tooth. The summary state must be a
	 * ClassifierState for the cast to succeed.
	 */
	static boolean relationIsRelevant(BNCaseRelation cr) {
		if ("condition_has_state".equals(((RelConstant)cr.getRelation()).name)) {
			if (cr.getSubject() instanceof BNCase) {
				BNCase subject = (BNCase)cr.getSubject();
				if ((subject.summaryState != null) && 
					(((ClassifierState)subject.summaryState).name.equals("*missing tooth") ||
					 ((ClassifierState)subject.summaryState).name.equals("*present tooth"))) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Compares every pair from all annotators over all case groups and returns one text block per
	 * pair. gatherMatchingCaseGroups pairs whole groups, and compareGroups then pairs and scores
	 * the cases inside each group pair.
	 */
	public static String doEvaluation() {
		String result = "";
		
		// Get all annotator pairs
		
		Vector apairs = SetUtils.allPairs(Annotator.allAnnotators);
		
		// Generate Comparison of document sets
		
		for (Enumeration pe = apairs.elements(); pe.hasMoreElements(); ) {
			String summary = "";
			int sameGroupAnnotated = 0;
			int sameGroupNotAnnotated = 0;
			int bothAssignedSameState = 0;
			int bothAssignedDifferentState = 0;
			int oneAssignedOneNull = 0;
			int bothNull = 0;
			int oneNetInstanceOneEmpty = 0;
			
			Vector apair = (Vector)pe.nextElement();
			
			Annotator annotator1 = (Annotator)apair.elementAt(0);
			Annotator annotator2 = (Annotator)apair.elementAt(1);
			
			// Gather matching group pairs
			
			Vector gv = gatherMatchingCaseGroups(null, annotator1, annotator2);
			// The null document list means groups from every document are considered. The result
			// holds the pairs first, then annotator1's unmatched groups, then annotator2's.
			Vector gpairs = (Vector)gv.elementAt(0);
			Vector unmatched1 = (Vector)gv.elementAt(1);
			Vector unmatched2 = (Vector)gv.elementAt(2);
			
			for (Enumeration ge = gpairs.elements(); ge.hasMoreElements(); ) {
				Vector gpair = (Vector)ge.nextElement();
				sameGroupAnnotated++;
				
				BNCaseGroup group1 = (BNCaseGroup)gpair.elementAt(0);
				BNCaseGroup group2 = (BNCaseGroup)gpair.elementAt(1);
				Vector rv = compareGroups(group1, group2);
				// compareGroups returns the five counters in a fixed order: same state, different
				// state, one null, both null, unmatched cases.
				bothAssignedSameState += ((Integer)rv.elementAt(0)).intValue();
				bothAssignedDifferentState += ((Integer)rv.elementAt(1)).intValue();
				oneAssignedOneNull += ((Integer)rv.elementAt(2)).intValue();
				bothNull += ((Integer)rv.elementAt(3)).intValue();
				oneNetInstanceOneEmpty += ((Integer)rv.elementAt(4)).intValue();
			}
			
			// A group annotated by only one of the two annotators counts once here, whichever side
			// it came from.
			sameGroupNotAnnotated = unmatched1.size() + unmatched2.size();
			
			summary = summary + "Annotator1=" + annotator1.name + ", Annotator2=" + annotator2.name;
			summary = summary + "\n    Groups, Both Annotated = " + sameGroupAnnotated;
			summary = summary + "\n    Groups, One Not Annotated = " + sameGroupNotAnnotated;
			summary = summary + "\n    Within a Group, One Netinstance Annotated, One Empty = " + oneNetInstanceOneEmpty;
			summary = summary + "\n    Within a Netinstance, Two States, Non-Null, Same Assignment = " + bothAssignedSameState;
			summary = summary + "\n    Within a Netinstance, Two States, Non-Null, Different Assignments = " + bothAssignedDifferentState;
			summary = summary + "\n    Within a Netinstance, One State Null, One State Non-Null = " + oneAssignedOneNull;
			summary = summary + "\n    Within a Netinstance, Both States Null = " + bothNull;
			result = result + summary + "\n\n";
		}
		return result;
	}
	
	/**
	 * Pairs the two groups' cases by network and offset and adds up the per-state counts of each
	 * pair. Unmatched cases from either side count as one annotated, one empty, and the five
	 * Integers come back in that order.
	 */
	static Vector compareGroups(BNCaseGroup group1, BNCaseGroup group2) {
		int bothAssignedSameState = 0;
		int bothAssignedDifferentState = 0;
		int oneAssignedOneNull = 0;
		int bothNull = 0;
		int oneNetInstanceOneEmpty = 0;

		Vector gv = gatherNetInstances(group1, group2);
		Vector pairs = (Vector)gv.elementAt(0);
		Vector unmatched1 = (Vector)gv.elementAt(1);
		Vector unmatched2 = (Vector)gv.elementAt(2);
		
		for (Enumeration e = pairs.elements(); e.hasMoreElements(); ) {
			Vector pair = (Vector)e.nextElement();
			BNCase case1 = (BNCase)pair.elementAt(0);
			BNCase case2 = (BNCase)pair.elementAt(1);
			Vector rv = compareNetInstances(case1, case2);
			bothAssignedSameState += ((Integer)rv.elementAt(0)).intValue();
			bothAssignedDifferentState += ((Integer)rv.elementAt(1)).intValue();
			oneAssignedOneNull += ((Integer)rv.elementAt(2)).intValue();
			bothNull += ((Integer)rv.elementAt(3)).intValue();
		}
		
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
	 * Counts the non-null states of one case, that is, the states that would disagree with an
	 * empty counterpart.
	 */
	static int evaluateUnmatchedNetInstance(BNCase bncase) {
		int oneAssignedOneNull = 0;
		for (Enumeration e = bncase.states.elements(); e.hasMoreElements(); ) {
			BNState state = (BNState)e.nextElement();
			if (!state.isNull()) {
				oneAssignedOneNull++;
			}
		}
		return oneAssignedOneNull;
	}
	
	/**
	 * Walks the states by position up to the network's node count, so both cases must share a
	 * network whose node order lines up with their states vectors. gatherNetInstances pairs only
	 * cases whose networks are equal.
	 */
	static Vector compareNetInstances(BNCase case1, BNCase case2) {
		int bothAssignedSameState = 0;
		int bothAssignedDifferentState = 0;
		int oneAssignedOneNull = 0;
		int bothNull = 0;
		
		Vector rv = new Vector(0);
		
		for (int i = 0; i < case1.net.nodes.size(); i++) {
			BNState state1 = (BNState)case1.states.elementAt(i);
			BNState state2 = (BNState)case2.states.elementAt(i);
			if (!state1.isNull() && !state2.isNull()) {
				// Two non-null states are split into same and different by statesAreEquivalent,
				// not by equals.
				if (BNState.statesAreEquivalent(state1, state2)) {
					bothAssignedSameState++;
				} else {
					bothAssignedDifferentState++;
				}
			} else if (state1.isNull() && state2.isNull()) {
				bothNull++;
			} else {
				oneAssignedOneNull++;
			}
		}
		
		rv.add(new Integer(bothAssignedSameState));
		rv.add(new Integer(bothAssignedDifferentState));
		rv.add(new Integer(oneAssignedOneNull));
		rv.add(new Integer(bothNull));
		
		return rv;
	}
	
	/**
	 * Pairs cases from two groups that share a network and offset, and returns the pairs followed
	 * by each side's leftover cases; the clones keep the groups' own case vectors unchanged. Every
	 * matching combination is paired, so cases at offsets 0 and 5 against a single case at 5 give
	 * one pair and leave the offset-0 case unmatched.
	 */
	public static Vector gatherNetInstances(BNCaseGroup group1, BNCaseGroup group2) {
		Vector cases1 = (Vector)group1.cases.clone();
		Vector cases2 = (Vector)group2.cases.clone();
		Vector remove1 = new Vector(0);
		Vector remove2 = new Vector(0);
		Vector pairedcases = new Vector(0);
		
		for (Enumeration e1 = cases1.elements(); e1.hasMoreElements(); ) {
			BNCase bncase1 = (BNCase)e1.nextElement();
			for (Enumeration e2 = cases2.elements(); e2.hasMoreElements(); ) {
				BNCase bncase2 = (BNCase)e2.nextElement();
				// Networks are compared with equals and offsets with ==, so both conditions must
				// hold for a pair.
				if (bncase1.net.equals(bncase2.net) && (bncase1.offset == bncase2.offset)) {
					
					// We have found a matching pair
						
					Vector pair = new Vector(0);
					pair.add(bncase1);
					pair.add(bncase2);
					pairedcases.add(pair);
					remove1.add(bncase1);
					remove2.add(bncase2);
				}
			}
		}
		
		// Leave only the unmatched cases
		
		cases1.removeAll(remove1);
		cases2.removeAll(remove2);

		Vector rv = new Vector(0);
		rv.add(pairedcases);
		rv.add(cases1);
		rv.add(cases2);
		
		return rv;
	}
	
	/**
	* @return a vector of vectors - each with a vector containing all matching BNCases
	*/
	
	public static Vector gatherNetInstances(Vector groups) {
		// Clusters the cases of the given groups. Each pass takes the first remaining case,
		// collects it with every case findAllMatching returns, and removes the whole cluster, so
		// each case lands in one set and the loop ends when none remain.
		Vector sets = new Vector(0);
		Vector cases = BNCaseGroup.gatherCases(groups);
		
		while (!cases.isEmpty()) {
			BNCase bncase = (BNCase)cases.firstElement();
			Vector matching = VUtils.listify(bncase);
			Vector others = bncase.findAllMatching(cases);
			matching = VUtils.append(matching, others);
			cases.removeAll(matching);
			sets.add(matching);
		}
		
		return sets;
	}
	
	/**
	 * Splits all known case groups between annotators a and b, optionally limited to a document
	 * list, and pairs each a group with one matching b group.
	 */
	public static Vector gatherMatchingCaseGroups(Vector documents, Annotator a, Annotator b) {
		Vector groupsa = new Vector(0);
		Vector groupsb = new Vector(0);
		Vector pairedgroups = new Vector(0);
		
		for (Enumeration cge = BNCaseGroup.allCaseGroups.elements(); cge.hasMoreElements(); ) {
			BNCaseGroup group = (BNCaseGroup)cge.nextElement();
			
			// A null documents vector keeps every group, and groups with no document are kept even
			// when a list is given.
			if ((documents != null) && (group.document != null) &&
				!documents.contains(group.document)) {
				continue;
			}
			
			// a is tested first, so if both arguments are equal, every group goes to a and b gets
			// none.
			if (a.equals(group.annotator)) {
				groupsa.add(group);
			} else if (b.equals(group.annotator)) {
				groupsb.add(group);
			}
		}
		
		Vector removea = new Vector(0);
		Vector removeb = new Vector(0);
		
		for (Enumeration cgae = groupsa.elements(); cgae.hasMoreElements(); ) {
			BNCaseGroup groupa = (BNCaseGroup)cgae.nextElement();
			// groupsb is not shrunk during this loop, so one b group can be paired with several a
			// groups; removeAll below still drops it from the unmatched list.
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
	 * Builds the matched sets for each dental document, reading every knowledge-base document when
	 * documents is null. Non-dental documents are printed and skipped, and the result stays null
	 * when no document is dental.
	 */
	public static Vector prepareDentalGroups(Vector annotators, Vector documents) {
		Vector sets = null;
		if (documents == null) documents = KnowledgeBase.getDocumentAccess().getAllDocuments();
		for (Enumeration e = documents.elements(); e.hasMoreElements(); ) {
			Document document = (Document)e.nextElement();
			// This check uses the domain's name, whereas evaluateOnyxAlaOneLeftOut calls
			// isDentalDomain.
			if (!(((Domain)(document.getDomain())).name.equals("dental"))) {
				System.out.println("Non-dental document=" + document);
			} else {
				Vector v = prepareGroups(annotators, document);
				sets= VUtils.append(sets, v);
			}		
		}
		
		return sets;
	}
	
	public static Vector prepareGroups(Vector annotators, Document document) {
		Vector sets = new Vector(0);

		Vector v = gatherMatchingCaseGroups(annotators, document);
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
				Vector matchedgroups = (Vector)e.nextElement();
				// The consensus group is built from the matched groups and the annotators and
				// appended last, the position every caller reads it from. This changes the vectors
				// returned by gatherMatchingCaseGroups in place.
				DisagreementBNCaseGroup gold = DisagreementBNCaseGroup.createGroup(matchedgroups, annotators);

				matchedgroups.add(gold);
				sets.add(matchedgroups);
			}
		} else {
			return sets;
		}
		
		return sets;
	}
	
	/**
	 * The first step in the evaluation process is building vectors
	 * of CaseGroups.  This is done for each document.  Within each document
	 * there may be multiple trainings of BNCaseGroups.  Note that a BNCaseGroup
	 * is a training for a particular sentence (phrase with a subject noun).  CaseGroups
	 * for the same sentence derived from multiple annotators are grouped together.
	 * 
	 * The annotators parameter is a vector of annotators, such as the gold standard and the human annotators.
	 * Note that each group is presumed to have a unique annotator.  Thus for example,
	 * if three annotators are involved, each group would have one of the three annotators.
	 */
	
	public static Vector gatherMatchingCaseGroups(Vector annotators, Document document) {
		Vector sets = new Vector(0);
		Vector groups = new Vector(0);
		
		for (Enumeration e = (document.getCaseGroups()).elements(); e.hasMoreElements(); ) {
			BNCaseGroup group = (BNCaseGroup)e.nextElement();
			
			// Only groups whose annotator is in the list take part, so annotators must not be
			// null.
			if (annotators.contains(group.annotator)) {
				groups.add(group);
			}
		}
		
		while (!groups.isEmpty()) {
			BNCaseGroup group = (BNCaseGroup)groups.firstElement();
			Vector matching = VUtils.listify(group);
			// Gathers the groups for the same sentence: the first remaining group plus every group
			// findAllMatching returns from the remaining ones.
			Vector others = group.findAllMatching(groups);
			matching = VUtils.append(matching, others);

			// sort groups into order associated with annotators passed in
			
			Collections.sort(matching, new BNCaseGroup.BNCaseGroupSorter());
	
			// Removal happens before the invalidateGS check, so a discarded set is still consumed
			// and the loop keeps shrinking the list.
			groups.removeAll(matching);
			
			// Skip the set if any of its groups was flagged with invalidateGS.
			
			boolean invalidateGS = false;
			for (Enumeration e = matching.elements(); e.hasMoreElements(); ) {
				BNCaseGroup mgroup = (BNCaseGroup)e.nextElement();
				if (mgroup.invalidateGS) invalidateGS = true;
			}
			// One flagged group drops the whole set, including the groups of the other annotators.
			if (!invalidateGS) sets.add(matching);
		}
		
		// Sort sets according to annotators passed in
		
		Collections.sort(sets, new BNCaseGroup.BNCaseGroupSetSorter());
		
		return sets;
	}

}
