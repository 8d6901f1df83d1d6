/*
 * Parses XML sent by a remote client with SAX and builds Onyx model objects from it: networks,
 * nodes, states, case groups, cases, case relations and lexicon words. readXML hands the text to
 * the parser with this object as handler, and startElement picks a create method by tag name. Each
 * create method reads the element's attributes and looks referenced objects up by id at the moment
 * the element starts. Only objects that already exist by then can be found, so elements must come
 * after those they refer to, the order WriteXML produces. The reader's domain and annotator decide
 * which networks and cases are kept.
 */
package remoteAccess;

import asl.expression.term.Domain;

import document.Annotator;
import document.Document;

import function.classifier.conceptmodel.BNCase;
import function.classifier.conceptmodel.BNCaseGroup;
import function.classifier.conceptmodel.BNCaseRelation;
import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import knowledge.KnowledgeBase;
import knowledge.ontology.TypeConstant;
import knowledge.ontology.TypeRelSent;

import lexicon.Lexicon;
import lexicon.Word;

import onyx.Onyx;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import utilities.StrUtils;

/** The OnyxXMLReader enables Onyx to parse XML from a remote client. */
public class OnyxXMLReader extends DefaultHandler {
  /**
   * createBNLite builds a network only when its type passes this domain's sameDomain check.
   */
  Domain domain = null;
  /**
   * A null annotator, or one whose isAll() is true, lets createBNCase accept cases of any group;
   * it is also passed to every new BNLite.
   */
  Annotator annotator = null;
  SAXParser saxParser = null;

  public OnyxXMLReader (Domain domain, Annotator annotator) {
    this.domain = domain;
    this.annotator = annotator;
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // remote XML must not pull in external entities
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
    catch (Exception e) { e.printStackTrace(); }
    // A failure here is only printed and leaves saxParser null, so a later parse call in readXML
    // throws and that exception is printed as well.
    try { this.saxParser = factory.newSAXParser(); }
    catch (Exception e) { e.printStackTrace(); }
  }

  /** Onyx remote access: write a form as requested. */
  public String remoteRequest (String request) {
    return WriteXML.respondToRemoteRequest(request);
  }

  /** Onyx remote access: process XML entered into the KB. */
  public void readXML (String xml) {
    // Parsing uses this object as handler, so every start tag reaches startElement. Any exception
    // from a create method, such as a NumberFormatException from a non-numeric id, ends the whole
    // parse at that element and is only printed, so later elements are not processed.
    StringBuffer sb = new StringBuffer(xml);
    
    // XML SHOULD BE VALIDATED HERE
    
    try {
       // wrap it in an InputStream
       ByteArrayInputStream bis = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
       // ... and parse it
       saxParser.parse(bis,this);
       }
    catch (Exception e) { e.printStackTrace(); }
    }

  /** Create the object described by the XML element. */
  public void startElement (String uri, String sname, String qname, Attributes attrs) {
    // Dispatch goes by qualified name only; end tags, text and other names are ignored, and
    // nesting has no effect. A "template" element yields a BNCase and a "case" element yields a
    // BNCaseGroup, matching the tags WriteXML writes.
    if ("state".equals(qname)) createState(attrs);
    else if ("node".equals(qname)) createNode(attrs);
    else if ("net".equals(qname)) createBNLite(attrs);
    else if ("template".equals(qname)) createBNCase(attrs);
    else if ("case".equals(qname)) createCaseGroup(attrs);
    else if ("caserelation".equals(qname)) createCaseRelation(attrs);
    else if ("word".equals(qname)) createWord(attrs);
  }
 
  /** Create a BNNode. */
  void createNode (Attributes attrs) {
    // Absent attributes keep their defaults of -1 or null, and unknown attribute names are
    // skipped. The network id is looked up here, but parent and source ids are passed on as raw
    // ints.
    if (attrs != null) {
      int id = -1;
      String name = null;
      BNLite network = null;
      int parentid = -1;
      int offset = -1;
      int sourceid = -1;
      BNNode node = null;

      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("id".equals(qname)) { id = Integer.parseInt(value); }
        else if ("name".equals(qname)) { name = value; }
        else if ("network".equals(qname)) {
          int netid = Integer.parseInt(value);
          network = BNLite.findByID(netid); }
        else if ("parent".equals(qname)) { parentid = Integer.parseInt(value); }
        else if ("offset".equals(qname)) { offset = Integer.parseInt(value); }
        else if ("source".equals(qname)) { sourceid = Integer.parseInt(value); }
        }
      // Only a node whose constructor returns normally is added to KnowledgeBase.KB.remoteNodes; a
      // failing one is printed and dropped.
      try { 
    	  node = new BNNode(Onyx.ONYX,network,id,name,parentid,offset,sourceid);
    	  KnowledgeBase.KB.remoteNodes.add(node);
          }
      catch (Exception e) { e.printStackTrace(); }
      }
    }
    
  /** Create a BNState. */
  void createState (Attributes attrs) {
    // The state is built even when the node attribute is absent or matches nothing, in which case
    // node is null. A synonyms value such as "ache,pain" is split on commas by
    // StrUtils.stringList.
    if (attrs != null) {
      int id = -1;
      String name = null;
      int nodeid = -1;
      BNNode node = null;
      int offset = -1;
      Vector synonyms = null;

      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("id".equals(qname)) { id = Integer.parseInt(value); }
        else if ("name".equals(qname)) { name = value; }
        else if ("node".equals(qname)) {
          nodeid = Integer.parseInt(value);
          node = BNNode.findByID(nodeid); }
        else if ("offset".equals(qname)) { offset = Integer.parseInt(value); }
        else if ("synonyms".equals(qname)) {
          String str = value;
          synonyms = StrUtils.stringList(str,','); }
        }
      new BNState(node,id,name,offset,synonyms);
      }
    }
    
  /** Create a BNLite. */
  void createBNLite (Attributes attrs) {
    if (attrs != null) {
      int id = -1;
      String name = null;
      TypeConstant type = null;

      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("id".equals(qname)) { id = Integer.parseInt(value); }
        else if ("name".equals(qname)) { name = value; }
        else if ("type".equals(qname)) {
          type = (TypeConstant) TypeConstant.findByName(value);
          }
        }
      // Networks whose type fails this reader's domain check produce nothing and no message.
      if (domain.sameDomain(type)) 
        try { new BNLite(Onyx.ONYX,id,name,type,this.annotator); } 
        catch (Exception e) { e.printStackTrace(); }    
      }
    }
    
  /** Create a BNCase. */
  void createBNCase (Attributes attrs) {
    if (attrs != null) {
      int id = -1;
      BNLite bnlite = null;
      BNCaseGroup group = null;
      Vector states = null;
      int offset = -1;
      int textstart = -1;
      int textend = -1;
      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("id".equals(qname)) { id = Integer.parseInt(value); }
        else if ("network".equals(qname)) {
          int netid = Integer.parseInt(value);
          bnlite = BNLite.findByID(netid); }
        else if ("case".equals(qname)) {
          int groupid = Integer.parseInt(value);
          group = BNCaseGroup.findByID(groupid); }
        else if ("states".equals(qname)) {
          // The states value is resolved against whatever bnlite holds when this attribute is
          // reached in the order the parser reports attributes. For a non-null network it must
          // therefore come after the network attribute, as writeBNCase writes it.
          states = BNState.gatherStatesFromIDString(bnlite,value); }
        else if ("offset".equals(qname)) { offset = Integer.parseInt(value); }
        else if ("textstart".equals(qname)) { textstart = Integer.parseInt(value); }
        else if ("textend".equals(qname)) { textend = Integer.parseInt(value); }
        }
      // A case is kept only if its group was found and either this reader has no annotator or an
      // all-annotator, or the group has no annotator or the same one. Example: a reader for
      // annotator A keeps a case whose group belongs to A and drops one whose group belongs to B,
      // while an all-annotator reader keeps both.
      if ((group != null) && (
          ((this.annotator == null) || this.annotator.isAll()) ||
          ((group.annotator == null) || group.annotator.equals(this.annotator)))
      ) {
        new BNCase(bnlite,id,group,states,offset,textstart,textend,false); }
      }
    }
    
  /** Create a BNCaseGroup. */
  void createCaseGroup (Attributes attrs) {
    // Annotator and document ids are looked up as they are read. The group is created only when
    // both resolve and textstart is at least 0, so a missing textstart (left at -1) drops it;
    // textend is not checked.
    if (attrs != null) {
      int id = -1;
      Annotator annotator = null;
      Document doc = null;
      int textstart = -1;
      int textend = -1;
      String comment = null;

      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("id".equals(qname)) { id = Integer.parseInt(value); }
        else if ("annotator".equals(qname)) {
          int aid = Integer.parseInt(value);
          annotator = Annotator.findByID(aid); }
        else if ("document".equals(qname)) {
          int did = Integer.parseInt(value);
          doc = Document.findByID(did); }
        else if ("textstart".equals(qname)) { textstart = Integer.parseInt(value); }
        else if ("textend".equals(qname)) { textend = Integer.parseInt(value); }
        else if ("comment".equals(qname)) { comment = value; }
        }
      if ((annotator != null) && (doc != null) && (textstart >= 0))
        new BNCaseGroup(id,annotator,doc,textstart,textend,comment);
      }
    }
    
  /** Create a BNCaseRelation. */
  void createCaseRelation (Attributes attrs) {
    if (attrs != null) {
      int id = -1;
      BNCaseGroup group = null;
      BNCase subject = null;
      BNCase modifier = null;
      TypeRelSent typerelsent = null;

      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("id".equals(qname)) { id = Integer.parseInt(value); }
        else if ("case".equals(qname)) {
          int gid = Integer.parseInt(value);
          group = BNCaseGroup.findByID(gid); }
        else if ("subject".equals(qname)) {
          int sid = Integer.parseInt(value);
          subject = BNCase.findByID(sid); }
        else if ("modifier".equals(qname)) {
          int mid = Integer.parseInt(value);
          modifier = BNCase.findByID(mid); }
        else if ("typerelation".equals(qname)) {
          // The value is unpacked into a Vector whose first three strings go to
          // TypeRelSent.getSentence; it is the string WriteXML.writeCaseRelation takes from
          // getTypeRelationString.
          Vector v = BNCaseRelation.unpackTypeRelationString(value);
          typerelsent = TypeRelSent.getSentence(
              (String) v.elementAt(0),
              (String) v.elementAt(1),
              (String) v.elementAt(2)); }
        }
      // A relation needs a found group and sentence; subject and modifier may still be null if
      // their ids were absent or unknown.
      if ((group != null) && (typerelsent != null)) 
        new BNCaseRelation(id,group,typerelsent,subject,modifier);
      }
    }
    
  /** Create a Word. */
  void createWord (Attributes attrs) {
    // Each list attribute is split on commas into a Vector, and an absent one stays null. The word
    // is added to whichever lexicon is Lexicon.currentLexicon when the element is parsed.
    if (attrs != null) {
      String word = null;
      String base = null;
      Vector partsOfSpeech = null;
      Vector formTypes = null;
      Vector formValues = null;
      Vector variants = null;
      Vector spellingVariants = null;

      for (int i=0; i<attrs.getLength(); i++) {
        String qname = attrs.getQName(i);
        String value = attrs.getValue(i);
        if ("word".equals(qname)) { word = value; }
        else if ("base".equals(qname)) { base = value; }
        else if ("parts-of-speech".equals(qname)) {
          partsOfSpeech = StrUtils.stringList(value,','); }
        else if ("form-types".equals(qname)) {
          formTypes = StrUtils.stringList(value,','); }
        else if ("form-values".equals(qname)) {
          formValues = StrUtils.stringList(value,','); }
        else if ("variants".equals(qname)) {
          variants = StrUtils.stringList(value,','); }
        else if ("spelling-variants".equals(qname)) {
          spellingVariants = StrUtils.stringList(value,','); }
        }
      new Word(Lexicon.currentLexicon,word,base,partsOfSpeech,formTypes,formValues,variants,spellingVariants);
      }
    }
}
