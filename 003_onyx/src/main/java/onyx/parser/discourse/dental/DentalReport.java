package onyx.parser.discourse.dental;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.document.document.Document;
import onyx.document.document.Sentence;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.parser.parse.sentence.Phrase;
import onyx.parser.remoteAccess.WriteXML;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class DentalReport {

	Document document = null;
	boolean resolveReferences = true;
	Vector < Location > teeth = new Vector(0);
	Vector toothRanges = null;
	Vector unspecifiedToothLocations = null;
	
	Vector bnTrees = null;
	Vector < DentalObject > dentalObjects;
	Vector < Condition > conditions = null;
	Vector < Location > toothLocations = null;
	Hashtable < String,Vector < Condition > > coreConditionHash = new Hashtable();
	Hashtable < String,String > coreConditionStateHash = new Hashtable();
	Vector < DentalSentence > sentences = null;
	
	static Vector < BNState > toothStates = null;
	
	public static class RelationStringSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			String str1 = (String) o1;
			String str2 = (String) o2;
			// conditions precede locations
			if (str1.indexOf("CONDITION") >= 0)
				return -1;
			if (str2.indexOf("CONDITION") >= 0)
				return 1;
			if (str1.indexOf("LOCATION") >= 0)
				return -1;
			if (str2.indexOf("LOCATION") >= 0)
				return 1;
			return 0;
		}
	}
	
	static String[] toothIDs = { "*number one", "*number two", "*number three", "*number four", "*number five", 
		"*number six", "*number seven", "*number eight", "*number nine", "*number ten", "*number eleven", 
		"*number twelve", "*number thirteen", "*number fourteen", "*number fifteen", "*number sixteen", 
		"*number seventeen", "*number eighteen", "*number nineteen", "*number twenty", 
		"*number twenty one", "*number twenty two", "*number twenty three", "*number twenty four", 
		"*number twenty five", "*number twenty six", "*number twenty seven",  "*number twenty eight",
		"*number twenty nine", "*number thirty", "*number thirty one", "*number thirty two" };
	
	public DentalReport(Document doc, boolean resolveReferences) {
		this.document = doc;
		this.resolveReferences = resolveReferences;
		preprocess();
		if (doc.getAllSentences() != null) {
			for (Object sentence : doc.getAllSentences())
				processSentence((Sentence) sentence);
		}
		postprocess();
	}
	
	public DentalReport() {
		preprocess();
	}
	
	private void preprocess() {
		storeToothStates();
		for (int i = 0; i < 32; i++) {
			Location dl = new Location(this,toothStates.elementAt(i),i + 1);
			teeth = (Vector < Location >) VUtils.add(teeth,dl);
		}
		BNLite dentalBN = BNLite.findByName("dental condition");
		BNNode dentalNode = (BNNode) dentalBN.getNodes().firstElement();
		Iterator < BNState > e = dentalNode.getStates().iterator();
		while (e.hasNext()) {
			BNState state = e.next();
			coreConditionHash.put(state.getName(),new Vector());
		}
	}
	
	private void postprocess() {
		for (String cname : coreConditionHash.keySet()) {
			String state = "absent";
			Vector < Condition > conditions = coreConditionHash.get(cname);
			if (!conditions.isEmpty()) {
				for (Condition condition : conditions) {
					if (condition.isPresent())
						state = "present";
				}
			} else {
				state = "missing";
			}
			coreConditionStateHash.put(cname,state);
		}
	}
	
	public DentalSentence processSentence(Sentence sentence) {
		int textStart = 0;
		int textEnd = 0;
		DentalSentence dsent = new DentalSentence(this,sentence);
		sentences = VUtils.add(sentences,dsent);
		dsent.parse();
		Phrase sentencePhrase = dsent.getParse().getSentencePhrase();
		if (sentencePhrase != null) {
			if (sentencePhrase.hasInterpretation()) {
				Vector bntrees = unifyBNTrees(dsent.getParse().sentencePhrase.interpretation.trees);
				Vector covering = (Vector)dsent.getParse().interpCoveringPhraseHash.get(dsent.getParse().sentencePhrase.interpretation);
				if (covering != null) {
					Phrase coveringPhrase = (Phrase)covering.firstElement();
					textStart = coveringPhrase.start;
					textEnd = coveringPhrase.end;
				} else {
					textStart = sentence.start;
					textEnd = sentence.end;
				}
				Enumeration treeEnum = bntrees.elements();
				while (treeEnum.hasMoreElements()) {
					BNTree tree = (BNTree) treeEnum.nextElement();
					if (tree.outEdges != null) {
						bnTrees = VUtils.add(bnTrees,tree);
						DentalObject dobj = DentalObject.create(this,sentence.text,tree,null,textStart,textEnd);
						if (dobj instanceof Condition) {
							dsent.addCondition((Condition)dobj);
							conditions = VUtils.add(conditions, dobj);
						}
					}
				}
			}
		}
		if (resolveReferences)
			resolveReferences();
		return dsent;
	}
	
	public String getState(String concept) {
		String state = "missing";
		
		String stored = coreConditionStateHash.get(concept);
		if (stored != null)
			state = stored;
		return state;
	}
	
	void addCoreCondition(Condition condition) {
		VUtils.pushHashVector(coreConditionHash, condition.summaryConcept.getName(), condition);
	}
	
	Vector unifyBNTrees(Vector bntrees) {
		Vector newtrees = null;

		if (bntrees != null) {
			BNTree lasttree = null;
			BNTree newtree = null;
			Enumeration e = bntrees.elements();
			while (e.hasMoreElements()) {
				BNTree tree = (BNTree) e.nextElement();
				Vector unified = null;
				if (lasttree == null) {
					lasttree = tree;
					continue;
				}

				if ((unified = lasttree.unifyTrees(lasttree, tree)) == null) {
					newtrees = VUtils.add(newtrees, lasttree);
					lasttree = tree;
				} else {
					newtree = (BNTree) unified.firstElement();
					lasttree = newtree;
				}
			}
			if (lasttree != null) {
				newtrees = VUtils.add(newtrees, lasttree);
			}
			return newtrees;
		} else {
			return newtrees;
		}
	}
	
	void resolveReferences() {
		if (conditions == null)
			return;
		for (int i = 0; i < conditions.size(); i++) {
			Condition cond = conditions.elementAt(i);
			Condition prev = null;
			if (i > 0)
				prev = conditions.elementAt(i - 1);
			cond.toothLocation = cond.findToothLocation();
			if (cond.toothLocation == null && prev != null && prev.toothLocation != null) {
				cond.toothLocation = prev.toothLocation;
				if (cond.location != null && cond.location.isUnderspecifiedLocation()) {
					cond.location.reference = cond.toothLocation;
				}
			}
		}
	}
	
	void addDentalObject(DentalObject dobj) {
		dentalObjects = VUtils.add(dentalObjects,dobj);
	}
	
	public static String printConditionBNTrees(Vector < Condition > conditions) {
		String results = null;
		if (conditions != null) {
			results = "";
			for (Condition condition : conditions) {
				String line = "\"" + condition.sentence + "\"" + " ";
				if (condition.bnTree != null) {
					if (condition.bnTree.getSentences() != null) {
						Enumeration sentenceEnum = condition.bnTree.getSentences().elements();
						while (sentenceEnum.hasMoreElements()) {
							RelSent relSent = (RelSent) sentenceEnum.nextElement();
							line += relSent.toString();
							if (sentenceEnum.hasMoreElements()) {
								line += " & ";
							}
						}
					} else {
						line += "CONDITION_AT_LOCATION(" + condition.bnTree.term + ",<UNSPECIFIED>)";
					}
				}
				System.out.println("\t" + line);
				results += line + "\n";
			}
			return results;
		}
		return results;
	}
	
	public String printConditions() {
		return printConditions(conditions);
	}
	
	public static String printConditions(Vector < Condition > conditions) {
		String results = null;
		if (conditions != null) {
			results = "";
			for (Condition condition : conditions) {
				String line = "\"" + condition.sentence + "\"" + " ";
				Vector relations = new Vector(0);
				condition.gatherRelationStrings(relations);
				if (!relations.isEmpty()) {
					relations = VUtils.removeDuplicates(relations);
					Collections.sort(relations,new RelationStringSorter());
					line += StrUtils.stringListConcat(relations," & ");
				} else {
					line += "[NO RELATIONS]";
				}
				results += line + "\n";
			}
			return results;
		}
		return results;
	}
	
	public String toXML() {
		String xml = "<report name=\"" + WriteXML.escapeXml(document.name) + "\">";
		if (conditions != null) {
			for (Condition condition : conditions) {
				xml += "\n    <interpretation sentence=\"" + WriteXML.escapeXml(condition.sentence) + "\">";
				xml += condition.bnTree.toXML(null,2);
				xml += "\n    </interpretation>";
			}
		}
		xml += "\n</report>\n";
		return xml;
	}
	
	public Hashtable gatherConditions() {
		Hashtable hash = new Hashtable();
		if (conditions != null) {
			Enumeration e = conditions.elements();
			while (e.hasMoreElements()) {
				Condition condition = (Condition) e.nextElement();
				Vector relations = new Vector(0);
				condition.gatherRelationStrings(relations);
				if (!relations.isEmpty()) {
					relations = VUtils.removeDuplicates(relations);
					Collections.sort(relations,new RelationStringSorter());
					VUtils.pushHashVector(hash,condition.sentence,relations);
				}
			}
			return hash;
		}
		return hash;
	}
	
	/**
	 * Returns the tooth with the given 1-based number.
	 */
	Location getTooth(int number) {
		return teeth.elementAt(number - 1);
	}
	
	static void storeToothStates() {
		if (toothStates == null) {
			toothStates = new Vector(0);
			BNLite toothnet = BNLite.findByName("tooth location");
			BNNode toothnode = BNNode.findByName(toothnet,"*tooth location");
			for (int i = 0; i < toothIDs.length; i++) {
				BNState state = BNState.findByName(toothnode,toothIDs[i]);
				state.userData = new Integer(i + 1);
				toothStates.add(state);
			}
		}
	}
	
	void setNotVisited() {
		if (dentalObjects != null) {
			Enumeration e = dentalObjects.elements();
			while (e.hasMoreElements()) {
				DentalObject dobj = (DentalObject) e.nextElement();
				dobj.setNotVisited();
			}
		}
	}

	public Vector < DentalObject > getDentalObjects() {
		return dentalObjects;
	}

	public void setDentalObjects(Vector < DentalObject > dentalObjects) {
		this.dentalObjects = dentalObjects;
	}

	public Vector < Condition > getConditions() {
		return conditions;
	}

	public void setConditions(Vector < Condition > conditions) {
		this.conditions = conditions;
	}
}
