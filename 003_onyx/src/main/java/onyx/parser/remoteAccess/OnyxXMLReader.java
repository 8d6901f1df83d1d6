/*
 * Rebuilds Bayesian-network models, training cases and lexicon words from XML strings like those
 * WriteXML produces, creating each object as its start tag arrives. startElement dispatches on the
 * element name to a create method. That method copies the attributes into locals, resolves
 * referenced ids through findByID lookups and constructs the object. Because lookups only find
 * objects that were already built, networks must come before their nodes and nodes before their
 * states, and case groups must come before the templates and relations that name them. Networks
 * accepted for the domain collect in the shared networks list until the closing networks tag
 * finishes them, and the closing training tag retrains.
 */
package onyx.parser.remoteAccess;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.asl.expression.term.Domain;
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
import onyx.utilities.VUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OnyxXMLReader extends DefaultHandler {
	
	/**
	 * createBNLite skips any network whose type fails domain.sameDomain, so only this domain's
	 * networks are built.
	 */
	Domain domain = null;
	/**
	 * createBNCase compares this annotator with each case group's annotator to decide whether to
	 * keep a template.
	 */
	Annotator annotator = null; // null means union of all annotations 
	
	SAXParser saxParser = null;
	
	/** The networks read and not yet finished */
	Vector<BNLite> networks = null;
	
    /** Constructor */
    
    public OnyxXMLReader(Domain domain, Annotator annotator) {
    	this.domain = domain;
    	this.annotator = annotator;
    	
    	SAXParserFactory factory = SAXParserFactory.newInstance();		 
    	this.saxParser = null;
		// A failure to disable the entity features is only printed, and the parser is still
		// created below.
		try {
			// Do not resolve external entities in incoming XML
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			saxParser = factory.newSAXParser();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Maps the request name to one of WriteXML's serializers; an unknown request gives null.
     */
    public String remoteRequest(String request) {
    	return WriteXML.respondToRemoteRequest(request);
    }
    
    /**
     * Read in XML in string form 
     */
    
    public void readXML(String xml) {
		// The string is encoded as UTF-8 bytes, which is the encoding the declaration in WriteXML
		// output states.
		StringBuffer sb = new StringBuffer (xml);
		try {
			ByteArrayInputStream bis = 
				new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
			// The parser calls back startElement and endElement on this handler. Any exception is
			// printed and ends the parse, and objects built before it remain.
			saxParser.parse(bis, this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    } 
    
    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String, String, Attributes)
     */
    
    public void startElement(String uri, String sname, String qname, Attributes attrs) {
    	// Unlisted tags are ignored, including the wrapper tags networks, training and dictionary;
    	// only endElement reacts to the first two.
    	if ("state".equals(qname)) {
    		createState(attrs);
    	}
    	else if ("node".equals(qname)) {
    		createNode(attrs);
    	}
    	else if ("network".equals(qname)) {
    		createBNLite(attrs);
    	}
    	else if ("template".equals(qname)) {
    		createBNCase(attrs);
    	}
    	else if ("case".equals(qname)) {
    		createCaseGroup(attrs);
    	}
    	else if ("caserelation".equals(qname)) {
    		createCaseRelation(attrs);
    	}
    	else if ("word".equals(qname)) {
    		createWord(attrs);
    	}
    }

    /**
     * Networks are finished once their nodes and states are read, and trained once the cases are.
     */
    
    public void endElement(String uri, String sname, String qname) {
    	// The null check skips finishing when no network of this domain was read.
    	if ("networks".equals(qname) && networks != null) {
    		// as FileIO finishes the networks of its files, but only those read here
    		for (BNLite bnlite : networks) {
    			for (BNNode node : bnlite.getNodes()) {node.initializeStates();}
    			bnlite.initializeNodes();
    		}
    		// Stubs are linked across BNNode.allNodes, not only the nodes read here.
    		BNNode.linkStubs(BNNode.allNodes);
    		BNState.determineOneToOneCorrespondences();
    		// Clearing the list means a later document starts a fresh set of networks.
    		networks = null;
    	}
    	else if ("training".equals(qname)) {
    		// Runs once, after every case in the training element has been read.
    		BNLite.retrain();
    	}
    }

    /**
     * OnyxXMLReader BN node variables:
     * int id 
     * String name 
     * int netid
     * BNLite network
     * int parentid
     * int offset 
     * int sourceid
     */
    
    void createNode(Attributes attrs) {
    	// Attributes that are absent keep -1 or null, and those values are passed on unchanged.
    	if (attrs != null) {
    		int id = -1;
    		String name = null;
    		int netid = -1;
    		BNLite network = null;
    		int parentid = -1;
    		int offset = -1;
    		int sourceid = -1;
    		BNNode node = null;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("id".equals(qname)) {
    				id = Integer.parseInt(value); 
    			}
    			else if ("name".equals(qname)) {
    				name = value;
    			}
    			else if ("network".equals(qname)) {
    				netid = Integer.parseInt(value);
    				// The network is resolved when the attribute is read, so its network element
    				// must already have been parsed.
    				network = BNLite.findByID(netid);
    			}
    			else if ("parent".equals(qname)) {
    				parentid = Integer.parseInt(value);
    			}
    			else if ("offset".equals(qname)) {
    				offset = Integer.parseInt(value);
    			}
    			else if ("source".equals(qname)) {
    				sourceid = Integer.parseInt(value);
    			}
    		}
    		// If construction fails, the error is printed and the node is not added to
    		// remoteNodes.
    		try {
    			node = new BNNode();
    			node.initializeBNNode(Onyx.ONYX, id, name, parentid, offset, sourceid);
    			node.addToBNLite(network);
    			// VUtils.add returns the vector to keep, which is how a null list gains its first
    			// node.
    			KnowledgeBase.KB.remoteNodes = 
    				VUtils.add(KnowledgeBase.KB.remoteNodes, node);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    void createState(Attributes attrs) {
    	if (attrs != null) {
    		int id = -1;
    		String name = null;
    		int nodeid = -1;
    		BNNode node = null;
    		int offset = -1;
    		Vector synonyms = null;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("id".equals(qname)) {
    				id = Integer.parseInt(value); 
    			}
    			else if ("name".equals(qname)) {
    				name = value;
    			}
    			else if ("node".equals(qname)) {
    				nodeid = Integer.parseInt(value);
    				// The owning node must already have been created by an earlier node element.
    				node = BNNode.findByID(nodeid);
    			}
    			else if ("offset".equals(qname)) {
    				offset = Integer.parseInt(value);
    			}
    			else if ("synonyms".equals(qname)) {
    				String str = value;
    				// The comma list is split into separate strings, so "yes,present" gives "yes"
    				// and "present".
    				synonyms = StrUtils.stringList(str, ',');
    			}
    		}
    		// The state is built even if no node was found, with node left null.
    		new BNState(node, id, name, offset, synonyms);
    	}	 
    }

    void createBNLite(Attributes attrs) {
    	if (attrs != null) {
    		int id = -1;
    		String name = null;
    		TypeConstant type = null;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("id".equals(qname)) {
    				id = Integer.parseInt(value); 
    			}
    			else if ("name".equals(qname)) {
    				name = value;
    			}
    			else if ("type".equals(qname)) {
    				// The type is found by name, which matches the type name that writeBNLite
    				// writes.
    				type = TypeConstant.findByName(value);
    			}
    		}
    		// Only networks of the reader's domain are built and queued for endElement to finish.
    		if (this.domain.sameDomain(type)) {
    			try {
    				BNLite bnlite = new BNLite(type);
    				bnlite.initializeBNLite(Onyx.ONYX, id, name, this.annotator);
    				// VUtils.add creates the list on the first accepted network.
    				networks = VUtils.add(networks, bnlite);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }

    void createBNCase(Attributes attrs) {
    	if (attrs != null) {
    		int id = -1;
    		int networkid = -1;
    		BNLite bnlite = null;
    		int groupid = -1;
    		BNCaseGroup group = null;
    		String statestring = null;
    		Vector states = null;
    		int offset = -1;
    		int textstart = -1;
    		int textend = -1;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("id".equals(qname)) {
    				id = Integer.parseInt(value); 
    			}
    			else if ("network".equals(qname)) {
    				networkid = Integer.parseInt(value);
    				bnlite = BNLite.findByID(networkid);
    			}
    			else if ("case".equals(qname)) {
    				groupid = Integer.parseInt(value);
    				// The group must come from an earlier case element that createCaseGroup
    				// accepted.
    				group = BNCaseGroup.findByID(groupid);
    			}
    			else if ("states".equals(qname)) {
    				statestring = value;
    				// The state ids are resolved against bnlite as it stands at this point. The
    				// network attribute must therefore come before states, as writeBNCase orders
    				// them.
    				states = BNState.gatherStatesFromIDString(bnlite, statestring);
    			}
    			else if ("offset".equals(qname)) {
    				offset = Integer.parseInt(value);
    			}
    			else if ("textstart".equals(qname)) {
    				textstart = Integer.parseInt(value);
    			}
    			else if ("textend".equals(qname)) {
    				textend = Integer.parseInt(value);
    			}
    		}
    		// A template is kept only when its group exists and the annotators match. Matching
    		// means this reader has no annotator or an all annotator, the group has none, or both
    		// are equal. For example, a reader for annotator A drops templates whose group belongs
    		// to annotator B.
    		if ((group != null)
    				&& ((this.annotator == null)
    						|| (this.annotator.isAll())
    						|| (group.annotator == null)
    						|| (group.annotator.equals(this.annotator)))) {
    			new BNCase(
    					bnlite, 
    					id, 
    					group, 
    					states, 
    					offset, 
    					textstart, 
    					textend, 
    					false);
    		}
    	}
    }

    void createCaseGroup(Attributes attrs) {
    	if (attrs != null) {
    		int id = -1;
    		int annotatorid = -1;
    		Annotator annotator = null;
    		int documentid = -1;
    		Document document = null;
    		int textstart = -1;
    		int textend = -1;
    		String comment = null;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("id".equals(qname)) {
    				id = Integer.parseInt(value); 
    			}
    			else if ("annotator".equals(qname)) {
    				annotatorid = Integer.parseInt(value);
    				annotator = Annotator.findByID(annotatorid);
    			}
    			else if ("document".equals(qname)) {
    				documentid = Integer.parseInt(value);
    				document = KnowledgeBase.getDocumentAccess().findByID(documentid);
    			}
    			else if ("textstart".equals(qname)) {
    				textstart = Integer.parseInt(value);
    			}
    			else if ("textend".equals(qname)) {
    				textend = Integer.parseInt(value);
    			}
    			else if ("comment".equals(qname)) {
    				comment = value;
    			}
    		}
    		// A group needs a known annotator, a known document and a textstart. A missing
    		// textstart stays -1, which fails the check, so the group is dropped.
    		if ((annotator != null)
    				&& (document != null)
    				&& (textstart >= 0)) {
    			new BNCaseGroup(id, annotator, document, textstart, textend, comment);
    		}
    	}
    }
    
    void createCaseRelation(Attributes attrs) {
    	if (attrs != null) {
    		int id = -1;
    		int groupid = -1;
    		BNCaseGroup group = null;
    		int subjectid = -1;
    		BNCase subject = null;
    		int modifierid = -1;
    		BNCase modifier = null;
    		String typerelationstring = null;
    		TypeRelSent typerelsent = null;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("id".equals(qname)) {
    				id = Integer.parseInt(value); 
    			}
    			else if ("case".equals(qname)) {
    				groupid = Integer.parseInt(value);
    				group = BNCaseGroup.findByID(groupid);
    			}
    			else if ("subject".equals(qname)) {
    				subjectid = Integer.parseInt(value);
    				subject = BNCase.findByID(subjectid);
    			}
    			else if ("modifier".equals(qname)) {
    				modifierid = Integer.parseInt(value);
    				modifier = BNCase.findByID(modifierid);
    			}
    			else if ("typerelation".equals(qname)) {
    				typerelationstring = value;
    				Vector v = BNCaseRelation.unpackTypeRelationString(typerelationstring);
    				// The unpacked vector's first three strings are passed in order to
    				// TypeRelSent.getSentence.
    				typerelsent = TypeRelSent.getSentence((String) v.elementAt(0), (String) v.elementAt(1), (String) v.elementAt(2));
    			}
    		}
    		// Only the group and the sentence are required; subject or modifier may stay null when
    		// their ids are not found.
    		if ((group != null) && (typerelsent != null)) {
    			new BNCaseRelation(
    					id,
    					group,
    					typerelsent,
    					subject,
    					modifier);
    		}
    	}
    }

    void createWord(Attributes attrs) {
    	if (attrs != null) {
    		String word = null;
    		String base = null;
    		Vector partsOfSpeech = null;
    		Vector formTypes = null;
    		Vector formValues = null;
    		Vector variants = null;
    		Vector spellingVariants = null;

    		for (int i = 0; i < attrs.getLength(); i++) {
    			String qname = attrs.getQName(i);
    			String value = attrs.getValue(i);

    			if ("word".equals(qname)) {
    				word = value;
    			}
    			else if ("base".equals(qname)) {
    				base = value;
    			}
    			else if ("parts-of-speech".equals(qname)) {
    				partsOfSpeech = StrUtils.stringList(value, ',');
    			}
    			else if ("form-types".equals(qname)) {
    				formTypes = StrUtils.stringList(value, ',');
    			}
    			else if ("form-values".equals(qname)) {
    				formValues = StrUtils.stringList(value, ',');
    			}
    			else if ("variants".equals(qname)) {
    				variants = StrUtils.stringList(value, ',');
    			}
    			else if ("spelling-variants".equals(qname)) {
    				spellingVariants = StrUtils.stringList(value, ',');
    			}
    		}
    		// The word is added to the current lexicon. Its list attributes are split on commas,
    		// the reverse of the joins in writeWord.
    		new Word(
    				Lexicon.currentLexicon, 
    				word, 
    				base, 
    				partsOfSpeech, 
    				formTypes, 
    				formValues,
    				variants,
    				spellingVariants);
    	}
    }	
}
