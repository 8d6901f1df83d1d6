/*
 * Serialises Onyx knowledge to XML strings for remote clients, building every element by hand in a
 * StringBuffer. respondToRemoteRequest maps a request keyword to a form reader or to one of the
 * collection writers. Each collection writer emits an XML declaration and a root element, then one
 * line per object from a per-object writer. Element and attribute names are those OnyxXMLReader
 * recognises, and objects are written in an order where anything referred to by id comes first.
 * The reader can therefore rebuild the objects from this output.
 */
package remoteAccess;

import asl.expression.term.Domain;
import asl.expression.term.Term;

import document.Annotator;
import document.Document;

import function.classifier.conceptmodel.BNCase;
import function.classifier.conceptmodel.BNCaseGroup;
import function.classifier.conceptmodel.BNCaseRelation;
import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;

import java.util.Enumeration;

import knowledge.KnowledgeBase;
import knowledge.ontology.TypeConstant;
import knowledge.ontology.TypeRelSent;

import lexicon.Lexicon;
import lexicon.Word;

import onyx.Onyx;

import utilities.StrUtils;

/** The WriteXML class supports Onyx remote access by allowing writing Onyx to XML. */
public class WriteXML {

  /** Onyx remote access: write a form as requested. */
	public static String respondToRemoteRequest (String request) {
		// Matching calls equals on the constants, so a null request falls through like any unknown
		// keyword and yields null.
		if ("request-ontology".equals(request)) { 
			return writeOntologyForm();
	        }
	    else if ("request-grammar".equals(request)) { 
	      	return writeGrammarForm();
	    	}
	    else if ("request-lexicon".equals(request)) {
	    	return writeLexicon();
	    	}
	    else if ("request-networks".equals(request)) {
	    	return writeNetworks();
	    	}
	    else if ("request-training".equals(request)) {
	    	return writeTraining();
	    	}
		else return null;
		}
	
	  /** Read and return the content of an ontology form. */
	  public static String writeOntologyForm () {
	    String form = null;
	    // The form is read by name; a failure is printed and null is returned, the same result an
	    // unknown request gives.
	    try { form = KnowledgeBase.readForm(Onyx.ONYX,"simple_ontology"); }
	    catch (Exception e) { e.printStackTrace(); }
	    return form;
	    }
	  
	  /** Read and return the content of a grammar form. */
	  public static String writeGrammarForm () {
	    String form = null;
	    try { form = KnowledgeBase.readForm(Onyx.ONYX,"grammar"); }
	    catch (Exception e) { e.printStackTrace(); }
	    return form;
	    }
	  
	  /** Write a list of BNLite networks to XML. */
	  static public String writeNetworks () {
		  // Network, node and state elements are flat siblings under the root. Each network
		  // precedes its nodes and each node its states, so when OnyxXMLReader looks up a node's
		  // network or a state's node by id, that object already exists.
		  StringBuffer sb = new StringBuffer();
		  String xml = null;
	      sb.append("<?xml version='1.0' encoding='utf-8'?>");
		  sb.append("<networks>\n");
		  Enumeration bne = Onyx.ONYX.kb.networks.elements();
		  while (bne.hasMoreElements()) {
			  BNLite net = (BNLite) bne.nextElement();
			  xml = writeBNLite(net);
			  sb.append(xml); sb.append("\n");
			  Enumeration ne = net.nodes.elements();
			  while (ne.hasMoreElements()) {
				  BNNode node = (BNNode) ne.nextElement();
				  xml = writeBNNode(node);
				  sb.append(xml); sb.append("\n");
				  Enumeration se = node.states.elements();
				  while (se.hasMoreElements()) {
					  BNState state = (BNState) se.nextElement();
					  xml = writeBNState(state);
					  sb.append(xml); sb.append("\n");
					  }
				  }
			  }
		  sb.append("</networks>\n");
		  return sb.toString();
	  }
	  
	  /** Write a list of training elements to XML. */
	  static public String writeTraining () {
		  StringBuffer sb = new StringBuffer();
		  String xml = null;
	      sb.append("<?xml version='1.0' encoding='utf-8'?>");
		  sb.append("<training>\n");
		  // Three separate passes over allCaseGroups place every case element before any template,
		  // and every template before any caserelation. The groups and cases a later element names
		  // therefore already exist when the reader reaches it.
		  Enumeration groupEnum = BNCaseGroup.allCaseGroups.elements();
		  while (groupEnum.hasMoreElements()) {
			  BNCaseGroup group = (BNCaseGroup) groupEnum.nextElement();
			  xml = writeCaseGroup(group);
			  sb.append(xml); sb.append("\n");
			  }
		  Enumeration caseGroupEnum = BNCaseGroup.allCaseGroups.elements();
		  while (caseGroupEnum.hasMoreElements()) {
			  BNCaseGroup group = (BNCaseGroup) caseGroupEnum.nextElement();
			  Enumeration ce = group.cases.elements();
			  while (ce.hasMoreElements()) {
				  BNCase bncase = (BNCase) ce.nextElement();
				  xml = writeBNCase(bncase);
				  sb.append(xml); sb.append("\n");
				  }
			  }
		  Enumeration relationGroupEnum = BNCaseGroup.allCaseGroups.elements();
		  while (relationGroupEnum.hasMoreElements()) {
			  BNCaseGroup group = (BNCaseGroup) relationGroupEnum.nextElement();
			  // Groups whose getSentences() is null contribute no relations.
			  if (group.getSentences() != null) {
				  Enumeration cre = group.getSentences().elements();
				  while (cre.hasMoreElements()) {
					  BNCaseRelation cr = (BNCaseRelation) cre.nextElement();
					  xml = writeCaseRelation(cr);
					  sb.append(xml); sb.append("\n");
					  }
		  		}
			  }
		  sb.append("</training>\n");
		  return sb.toString();
		  }
	  
	  /** Write the lexicon to XML. */
	  static public String writeLexicon () {
		  StringBuffer sb = new StringBuffer();
		  String xml = null;
	      sb.append("<?xml version='1.0' encoding='utf-8'?>");
		  sb.append("<dictionary>\n");
		  // Words appear in the enumeration order of wordHash, one per line.
		  Enumeration wordEnum = Lexicon.currentLexicon.wordHash.elements();
		  while (wordEnum.hasMoreElements()) {
			  Word word = (Word) wordEnum.nextElement();
			  xml = writeWord(word);
			  sb.append(xml); sb.append("\n");
			  }
		  sb.append("</dictionary>\n");
		  return sb.toString();
	  }
	  
	  /** Write a word to XML. */
	  static public String writeWord (Word word) {
		  StringBuffer sb = new StringBuffer();
		  sb.append("<word word=\"");
		  sb.append(word.string);
		  sb.append("\" base=\"");
		  // A word with no base gets an empty base attribute.
		  String base = (word.base != null)? word.base.string : "";
		  sb.append(base);
		  sb.append("\" parts-of-speech=\"");
		  // Each list field is joined with commas, the form OnyxXMLReader.createWord splits again
		  // with StrUtils.stringList.
		  sb.append(StrUtils.stringListConcat(word.partsOfSpeech,","));
		  sb.append("\" form-types=\"");
		  sb.append(StrUtils.stringListConcat(word.formTypes,","));
		  sb.append("\" form-values=\"");
		  sb.append(StrUtils.stringListConcat(word.formValues,","));
		  sb.append("\" variants=\"");
		  sb.append(StrUtils.stringListConcat(word.variants,","));
		  sb.append("\" spelling-variants=\"");
		  sb.append(StrUtils.stringListConcat(word.spellingVariants,","));
		  sb.append("\"></word>");
		  return sb.toString();
	  }
	  
	  /** Write a domain to XML. */
	  static public String writeDomain (Domain domain) {
		  StringBuffer sb = new StringBuffer();
		  sb.append("<domain id=\"");
		  sb.append(domain.id);
		  sb.append("\" name=\"");
		  sb.append(domain.getName());
		  sb.append("\"></domain>");
		  return sb.toString();
	  }


	  /** Write a TypeConstant to XML. */
	  static public String writeTypeConstant (TypeConstant tc) {
		  StringBuffer sb = new StringBuffer();
          sb.append("<typeconstant name=\"");
          sb.append(tc.getName());
		  sb.append("\" domain=\"");
		  // The domain is written as its numeric id, not its name.
		  sb.append(((Domain)tc.domain).id);
          sb.append("\"></typeconstant>");
          return sb.toString();
	  	  }
	  
	  /** Write a TypeRelSent to XML. */
	  static public String writeTypeRelSent (TypeRelSent trs) {
		  StringBuffer sb = new StringBuffer();
          sb.append("<typerelation name=\"");
          sb.append(trs.getRelation().getName());
          sb.append("\" subject=\"");
          // Subject and modifier are written as the type names of the sentence's terms.
          sb.append(trs.getSubject().getType().getName());
          sb.append("\" modifier=\"");
          sb.append(trs.getModifier().getType().getName());
          sb.append("\"></typerelation>");
          return sb.toString();
	  }
	  
	  /** Write a BNState to XML. */
	  static public String writeBNState (BNState state) {
		  StringBuffer sb = new StringBuffer();
		  sb.append("<state id=\"");
		  sb.append(state.id);
		  sb.append("\" name=\"");
		  sb.append(state.name);
		  sb.append("\" node=\"");
		  // The owning node's id is what OnyxXMLReader.createState passes to BNNode.findByID.
		  sb.append(((BNNode) state.getBNNode()).id);
		  sb.append("\" offset=\"");
		  sb.append(state.offset);
		  sb.append("\" synonyms=\"");
		  // A null synonym list gives an empty attribute value.
		  if (state.synonyms != null) {
			  String synstr = StrUtils.stringListConcat(state.synonyms, ",");
			  sb.append(synstr);
		  	}
		  sb.append("\"></state>");
		  return sb.toString();
		  }
	  
	  /** Write a BNNode to XML. */
	  static public String writeBNNode (BNNode node) {
		  StringBuffer sb = new StringBuffer();
		  sb.append("<node id=\"");
		  sb.append(node.id);
		  sb.append("\" name=\"");
		  sb.append(node.name);
		  sb.append("\" network=\"");
		  sb.append(((BNLite) node.bnlite).id);
		  sb.append("\" parent=\"");
		  // A missing parent or source is written as -1, the same value createNode in the reader
		  // uses when the attribute is absent.
		  int parentid = (node.parent != null)? ((BNNode) node.parent).id : -1;
		  sb.append(parentid);
		  sb.append("\" offset=\"");
		  sb.append(node.offset);
		  int sourceid = (node.source != null)? ((Term) node.source).id : -1;
		  sb.append("\" source=\"");
		  sb.append(sourceid);
		  sb.append("\"></node>");
		  return sb.toString();
		  }

	  /** Write a BNLite to XML. */
	  static public String writeBNLite (BNLite net) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<network id=\"");
	    sb.append(net.id);
	    sb.append("\" name=\"");
	    sb.append(net.name);
	    sb.append("\" type=\"");
	    sb.append(net.getType().getName());
	    sb.append("\"></network>");
	    return sb.toString();
	  	}
	  
	  /** Write a BNCase to XML. */
	  static public String writeBNCase (BNCase bncase) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<template id=\"");
	    sb.append(bncase.id);
	    sb.append("\" network=\"");
	    sb.append(((BNLite) bncase.net).id);
	    // A case with no group is written with -1; the reader creates a case only when its group
	    // id resolves.
	    int caseid = (bncase.caseGroup != null)? ((BNCaseGroup) bncase.caseGroup).id : -1;
	    sb.append("\" case=\"");
	    sb.append(caseid);
	    sb.append("\" states=\"");
	    // State ids are joined by commas with no trailing separator, because one is added only
	    // while more states follow. States 4, 7 and 9 give "4,7,9", a single state gives "4", and
	    // no states give an empty value.
	    StringBuffer statesb = new StringBuffer();
	    Enumeration stateEnum = bncase.states.elements();
	    while (stateEnum.hasMoreElements()) {
	    	BNState state = (BNState) stateEnum.nextElement();
	    	statesb.append(state.id);
	    	if (stateEnum.hasMoreElements()) statesb.append(",");
	    	}
	    sb.append(statesb);
	    sb.append("\" offset=\"");
	    sb.append(bncase.offset);
	    sb.append("\" textstart=\"");
	    sb.append(bncase.textStart);
	    sb.append("\" textend=\"");
	    sb.append(bncase.textEnd);
	    sb.append("\"></template>");
	    return sb.toString();
	  	}
	  
	  /** Write a BNCaseGroup to XML. */
	  static public String writeCaseGroup (BNCaseGroup group) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<case id=\"");
	    sb.append(group.id);
	    sb.append("\" annotator=\"");
	    // Annotator and document are written as ids, which createCaseGroup in the reader resolves
	    // with their findByID methods.
	    sb.append(((Annotator) group.annotator).id);
	    sb.append("\" document=\"");
	    sb.append(((Document) group.document).id);
	    sb.append("\" textstart=\"");
	    sb.append(group.textStart);
	    sb.append("\" textend=\"");
	    sb.append(group.textEnd);
	    sb.append("\"></case>");
	    return sb.toString();
	  	}
	  
	  /** Write a BNCaseRelation to XML. */
	  static public String writeCaseRelation (BNCaseRelation cr) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<caserelation id=\"");
	    sb.append(cr.id);
	    sb.append("\" case=\"");
	    // The group, subject and modifier are written by id, and the reader looks them up as
	    // BNCaseGroup and BNCase ids.
	    sb.append(((BNCaseGroup) cr.caseGroup).id);
	    sb.append("\" subject=\"");
	    sb.append(((Term) cr.getSubject()).id);
	    sb.append("\" modifier=\"");
	    sb.append(((Term) cr.getModifier()).id);
	    sb.append("\" typerelation=\"");
	    sb.append(cr.getTypeRelationString());
	    sb.append("\"></caserelation>");
	    return sb.toString();
	  	}
}
