/*
 * Serializes the in-memory knowledge into strings answering remote requests.
 * respondToRemoteRequest maps a request name to a writer. The ontology and grammar are returned as
 * forms read through KnowledgeBase. Networks, training and the lexicon are built from one empty
 * element per object, each with its attributes, on its own line, inside a root element that
 * follows an XML declaration. The element names, attribute names and output order match what
 * OnyxXMLReader expects, so its id lookups find each referenced object already built.
 */
package onyx.parser.remoteAccess;

import java.util.Enumeration;

import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.Term;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypeRelSent;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.onyx.Onyx;
import onyx.utilities.StrUtils;

/**
 * WriteXML 
 * 
 * Provides generic methods for writing main entity types to 
 * XML-format entire collections of entities represented 
 * as strings.
 * 
 */

public class WriteXML {

    /** Direct requests */
    
    public static String respondToRemoteRequest(String request) {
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
		// An unknown or null request gives null.
		return null;
    }
    
    /** Returns the ontology form */
    
    public static String writeOntologyForm() {
    	String form = null;
    	try {
    		// A failure to read the form is printed and null is returned.
    		form = KnowledgeBase.readForm(Onyx.ONYX, "simple_ontology");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return form;
    }
    
    /** Returns the grammar form */
    
    public static String writeGrammarForm() {
    	String form = null;
    	try {
    		form = KnowledgeBase.readForm(Onyx.ONYX, "grammar");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return form;
    }
    
    /** Returns XML representing the networks */
    
    public static String writeNetworks() {
    	StringBuffer sb = new StringBuffer();
    	String xml = null;
    	sb.append("<?xml version='1.0' encoding='utf-8'?>");
    	sb.append("<networks>\n");
    	// Each network is written first, then its nodes, each followed by its states, so the
    	// reader builds parents before children.
    	for (Enumeration bne = Onyx.ONYX.kb.networks.elements(); bne.hasMoreElements();) {
    		BNLite net = (BNLite) bne.nextElement();
    		xml = writeBNLite(net);
    		sb.append(xml);
    		sb.append("\n");
    		for (Enumeration ne = net.nodes.elements(); ne.hasMoreElements();) {
    			BNNode node = (BNNode) ne.nextElement();
    			xml = writeBNNode(node);
    			sb.append(xml);
    			sb.append("\n");
    			for (Enumeration se = node.states.elements(); se.hasMoreElements();) {
    				BNState state = (BNState) se.nextElement();
    				xml = writeBNState(state);
    				sb.append(xml);
    				sb.append("\n");
    			}
    		}
    	}
    	sb.append("</networks>\n");
    	return sb.toString(); 
    }
    
    /** Returns training data in XML */
    
    public static String writeTraining() {
    	StringBuffer sb = new StringBuffer();
    	String xml = null;
    	sb.append("<?xml version='1.0' encoding='utf-8'?>");
    	sb.append("<training>\n");
    	/** Casegroups */
    	for (Enumeration e = BNCaseGroup.allCaseGroups.elements(); e.hasMoreElements();) {
    		BNCaseGroup group = (BNCaseGroup) e.nextElement();
    		xml = writeCaseGroup(group); 
			sb.append(xml);
			sb.append("\n");
    	}
    	/** Cases */
    	for (Enumeration e = BNCaseGroup.allCaseGroups.elements(); e.hasMoreElements();) {
    		BNCaseGroup group = (BNCaseGroup) e.nextElement();
    		for (Enumeration ce = group.cases.elements(); ce.hasMoreElements();) {
    			BNCase bncase = (BNCase) ce.nextElement();
    			xml = writeBNCase(bncase); 
    			sb.append(xml);
    			sb.append("\n");
    		}
    	}
    	/** Casesents */
    	for (Enumeration e = BNCaseGroup.allCaseGroups.elements(); e.hasMoreElements();) {
    		BNCaseGroup group = (BNCaseGroup) e.nextElement();
    		// Groups without sentences are skipped.
    		if (group.getSentences() != null) {
    			for (Enumeration cre = group.getSentences().elements(); cre.hasMoreElements();) {
    				BNCaseRelation cr = (BNCaseRelation) cre.nextElement();
    				xml = writeCaseRelation(cr); 
    				sb.append(xml);
    				sb.append("\n");
    			}
    		}
    	}
    	sb.append("</training>\n");
    	return sb.toString(); 
    }
    
    /** Returns lexical definitions */
    
    public static String writeLexicon() {
    	StringBuffer sb = new StringBuffer();
    	String xml = null;
    	sb.append("<?xml version='1.0' encoding='utf-8'?>");
    	sb.append("<dictionary>\n");
    	// Words come out in whatever order wordHash enumerates them.
    	for (Enumeration e = Lexicon.currentLexicon.wordHash.elements(); e.hasMoreElements();) {
    		Word word = (Word) e.nextElement();
    		xml = writeWord(word);
    		sb.append(xml);
			sb.append("\n");
    	}
    	sb.append("</dictionary>\n");
    	return sb.toString(); 
    }
    
    /** Escapes characters that are not allowed raw in an XML attribute value */
    
    public static String escapeXml(String s) {
    	// A null value is returned as null, not as an empty string.
    	if (s == null) {
    		return s;
    	}
    	// The ampersand is replaced first so that the entities added afterwards are not escaped
    	// again. For example, a<b&c becomes a&lt;b&amp;c. Single quotes are left alone because
    	// every attribute is written in double quotes.
    	return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /** Returns lexical definition in XML */
    
    public static String writeWord(Word word) { 
    	StringBuffer sb = new StringBuffer();
    	String value = null;
    	sb.append("<word word=\"");
    	sb.append(escapeXml(word.string));
    	sb.append("\" base=\"");
    	// A word without a base gets an empty base attribute.
    	value = (word.base != null) 
    		? escapeXml(word.base.string)
    		: "";
    	sb.append(value);
    	sb.append("\" parts-of-speech=\"");
    	// Lists are joined with commas, so noun and verb give "noun,verb", which createWord splits
    	// back apart.
    	value = escapeXml(StrUtils.stringListConcat(word.partsOfSpeech, ","));
    	sb.append(value);
    	sb.append("\" form-types=\"");
    	value = escapeXml(StrUtils.stringListConcat(word.formTypes, ","));
    	sb.append(value);
    	sb.append("\" form-values=\"");
    	value = escapeXml(StrUtils.stringListConcat(word.formValues, ","));
    	sb.append(value);
    	sb.append("\" variants=\"");
    	value = escapeXml(StrUtils.stringListConcat(word.variants, ","));
    	sb.append(value);
    	sb.append("\" spelling-variants=\"");
    	value = escapeXml(StrUtils.stringListConcat(word.spellingVariants, ","));
    	sb.append(value);
    	sb.append("\"></word>");
    	return sb.toString(); 
    }
    
    /** Returns domain in XML */
    
    public static String writeDomain(Domain domain) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<domain id=\"");
    	sb.append(domain.id);
    	sb.append("\" name=\"");
    	sb.append(domain.getName());
    	sb.append("\"></domain>");
    	return sb.toString(); 
    }
    
    /** Returns type constant in XML */
    
    public static String writeTypeConstant(TypeConstant tc) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<typeconstant name=\"");
    	sb.append(tc.getName());
    	sb.append("\" domain=\"");
    	// The type constant's domain is cast to Domain to reach its id.
    	sb.append(((Domain) tc.domain).id);
    	sb.append("\"></typeconstant>");
    	return sb.toString(); 
    }
    
    /** Returns type relation sentence element in XML */
    
    public static String writeTypeRelSent(TypeRelSent trs) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<typerelation name=\"");
    	// The relation is written by name, together with the type names of its subject and
    	// modifier.
    	sb.append(trs.getRelation().getName());
    	sb.append("\" subject=\"");
    	sb.append(trs.getSubject().getType().getName());
    	sb.append("\" modifier=\"");
    	sb.append(trs.getModifier().getType().getName());		
    	sb.append("\"></typerelation>");
    	return sb.toString(); 
    }
    
    /** Returns BN state in XML */
    
    public static String writeBNState(BNState state) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<state id=\"");
    	sb.append(state.id);
    	sb.append("\" name=\"");
    	sb.append(escapeXml(state.name));
    	sb.append("\" node=\"");
    	sb.append(((BNNode) state.getBNNode()).id);
    	sb.append("\" offset=\"");
    	sb.append(state.offset);
    	sb.append("\" synonyms=\"");
    	// A state without synonyms gets an empty synonyms attribute.
    	if (state.getSynonyms() != null) {
    		String synstr = StrUtils.stringListConcat(state.getSynonyms(), ",");
    		sb.append(escapeXml(synstr));
    	}
    	sb.append("\"></state>");
    	return sb.toString(); 
    }
    
    /** Returns BN node in XML */
    
    public static String writeBNNode(BNNode node) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<node id=\"");
    	sb.append(node.id);
    	sb.append("\" name=\"");
    	sb.append(escapeXml(node.name));
    	sb.append("\" network=\"");
    	sb.append(((BNLite) node.bnlite).id);
    	sb.append("\" parent=\"");
    	// A node without a parent is written as -1, the same default createNode uses.
    	int parentid = (node.parent != null) 
    		? ((BNNode) node.parent).id
    		: -1;	
    	sb.append(parentid);
    	sb.append("\" offset=\"");
    	sb.append(node.offset);
    	// A node without a stub source node is written with source -1.
    	int sourceid = (node.stubSourceNode != null) 
    		? ((Term) node.stubSourceNode).id
    		: -1;
    	sb.append("\" source=\"");
    	sb.append(sourceid);
    	sb.append("\"></node>");
    	return sb.toString(); 
    }
    
    /** Returns BNLite in XML */
    
    public static String writeBNLite(BNLite net) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<network id=\"");
    	sb.append(net.id);
    	sb.append("\" name=\"");
    	sb.append(escapeXml(net.name));
    	sb.append("\" type=\"");
    	// The type name written here is the one createBNLite looks up with
    	// TypeConstant.findByName.
    	sb.append(net.getType().getName());
    	sb.append("\"></network>");
    	return sb.toString(); 
    }
    
    /** Returns BN case in XML */
    
    public static String writeBNCase(BNCase bncase) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<template id=\"");
    	sb.append(bncase.id);
    	sb.append("\" network=\"");
    	sb.append(((BNLite) bncase.net).id);
    	// A case without a group is written with case -1.
    	int caseid = (bncase.caseGroup != null) 
    		? ((BNCaseGroup) bncase.caseGroup).id
    		: -1;	
    	sb.append("\" case=\"");
    	sb.append(caseid);
    	sb.append("\" states=\"");
    	StringBuffer statesb = new StringBuffer();
    	// State ids are joined with commas and no trailing comma, so states 4 and 7 give "4,7".
    	for (Enumeration e = bncase.states.elements(); e.hasMoreElements();) {
    		BNState state = (BNState) e.nextElement();
    		statesb.append(state.id);
    		if (e.hasMoreElements()) {
    			statesb.append(",");
    		}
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
    
    /** Returns case group in XML */
    
    public static String writeCaseGroup(BNCaseGroup group) { 
    	StringBuffer sb = new StringBuffer();
    	// Case groups are written under the element name case, which createCaseGroup reads. Their
    	// comment is not written.
    	sb.append("<case id=\"");
    	sb.append(group.id);
    	sb.append("\" annotator=\"");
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
    
    /** Returns case relation in XML */
    
    public static String writeCaseRelation(BNCaseRelation cr) { 
    	StringBuffer sb = new StringBuffer();
    	sb.append("<caserelation id=\"");
    	sb.append(cr.id);
    	sb.append("\" case=\"");
    	sb.append(((BNCaseGroup) cr.caseGroup).id);
    	sb.append("\" subject=\"");
    	sb.append(((Term) cr.getSubject()).id);	
    	sb.append("\" modifier=\"");
    	sb.append(((Term) cr.getModifier()).id);	
    	sb.append("\" typerelation=\"");
    	// This is the string that createCaseRelation unpacks into the three names of the sentence.
    	sb.append(cr.getTypeRelationString());	
    	sb.append("\"></caserelation>");
    	return sb.toString(); 
    }
    
}
