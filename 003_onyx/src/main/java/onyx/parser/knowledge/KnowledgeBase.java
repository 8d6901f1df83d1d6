/*
 * Loads and holds the knowledge that document interpretation needs: lexicon, grammar, ontologies
 * and concept-model networks. They come either from MySQL tables or from files through FileIO,
 * depending on the Onyx "usemysql" property. The constructor registers the new instance in the
 * static KB field and in onyx.kb before loading, so the static helpers (readForm, ontology
 * lookups, getDocumentAccess) work against the latest instance. The MySQL path runs in a fixed
 * order: annotator and domain, documents, ontology, preInitialize of the type and network tables,
 * lexicon and UMLS structures, grammar, networks, then postInitialize. Ontology selection keeps a
 * one-step undo, because setOntology remembers the ontology it replaces so resetOntology can
 * restore it.
 */
package onyx.parser.knowledge;

import com.mysql.jdbc.Clob;
import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.Domain;
import onyx.asl.expression.term.RelConstant;
import onyx.asl.ontology.Ontology;
import onyx.asl.ontology.TypeConstant;
import onyx.asl.ontology.TypePath;
import onyx.asl.ontology.TypeRelSent;
import onyx.asl.ontology.umls.UMLSOntology;
import onyx.asl.temporality.DateState;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.document.document.DocumentAccess;
import onyx.document.lexicon.Lexicon;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.CasePattern;
import onyx.function.classifier.conceptmodel.DeterministicStateAssignments;
import onyx.function.classifier.conceptmodel.DisagreementBNCase;
import onyx.function.classifier.conceptmodel.DisagreementBNCaseGroup;
import onyx.function.classifier.conceptmodel.StateNames;
import onyx.function.classifier.conceptmodel.StitchValidations;
import onyx.function.classifier.umls.CUIStructure;
import onyx.function.classifier.umls.UMLSStructures;
import onyx.function.classifier.umls.UMLSTypeInfo;
import onyx.jlisp.JLisp;
import onyx.parser.conText.ConTextPattern;
import onyx.parser.grammar.Grammar;
import onyx.parser.io.file.FileIO;
import onyx.parser.onyx.Onyx;
import onyx.utilities.VUtils;

/**
 * KnowledgeBase bundles the lexicon, grammar, ontologies and concept model networks
 * used to interpret documents.
 *
 */
public class KnowledgeBase {

	
	/**
	 * Most recently constructed instance. The static methods here dereference it, so a constructor
	 * must run first; only getCurrentOntology checks for null and returns null.
	 */
	public static KnowledgeBase KB = null;
	public Onyx onyx = null;
	public Lexicon lexicon = null;
	public Grammar grammar = null;
	public Grammar simpleGrammar = null;
	public Vector<BNLite> networks = null;
	public Ontology ontology = null;
	public UMLSOntology umlsOntology = null;
	/**
	 * The ontology replaced by the last setOntology call; only one level of history is kept.
	 */
	Ontology lastOntology = null;
	public Vector<Ontology> ontologies = null;
	public FileIO fileIO = null;
	public Vector<BNNode> remoteNodes = null;
	
	DocumentAccess documentAccess = new DocumentAccess();

	
	/**
	 * main constructor, loads the knowledge either from MySQL or from files
	 *
	 * @param onyx
	 * @throws Exception
	 */
	public KnowledgeBase(Onyx onyx) throws Exception {
		// Set before any loading so code called during loading can reach this instance through KB
		// or onyx.kb.
		KB = this;
		onyx.kb = this;
		this.onyx = onyx;
		System.out.println("Loading Lisp");
		JLisp.getJLisp();
		if (onyx.useMySQL())
			readMySQL();
		else {
			fileIO = new FileIO(onyx);
			fileIO.loadAllKBFiles();
		}
	}
	
	/**
	 * Annotator and domain are looked up by name right after their tables are read, and
	 * loadNetworksFromMySQL later reads onyx.annotator and onyx.domain. preInitialize runs after
	 * the ontology is set and before the lexicon, grammar and networks are read.
	 */
	void readMySQL() throws Exception {
		Annotator.readMySQL(onyx);
		onyx.annotator = Annotator.findByName(onyx.dbaccess.annotatorName);
		Domain.readMySQL(onyx);
		onyx.domain = Domain.findByName(onyx.dbaccess.domainName);
		Document.readMySQL(onyx);
		ontology = readOntologyFromForm(onyx);
		setOntology(ontology);
		preInitialize();
		lexicon = Lexicon.createFromMySQL();
		UMLSStructures.initialize();
		UMLSStructures.getUMLSStructures();
		UMLSTypeInfo.readMySQL();
		CUIStructure.readMySQL();
		grammar = new Grammar(readForm(onyx, "grammar"));
		loadNetworksFromMySQL();
		postInitialize();
	}
	
	public static Ontology readOntologyFromForm(Onyx onyx) throws Exception {
		// The form text is null when there is no connection or no "simple_ontology" row.
		String ostr = readForm(onyx, "simple_ontology");
		Ontology ontology = Ontology.createFromLisp(ostr);
		return ontology;
	}
	
	public void loadNetworksFromMySQL() throws Exception {
		// Case groups and state names are prepared before the networks are read, and group indexes
		// are stored only after case relations are loaded.
		BNCaseGroup.readMySQL(onyx, onyx.annotator);
		StateNames.initialize();
		BNLite.readMySQL(onyx, onyx.annotator, onyx.domain);
		DateState.initialize();
		BNCaseRelation.readMySQL(onyx);
		BNCaseGroup.storeAllGroupIndexes();
		TypeRelSent.calculateGoodnessAll();
		DisagreementBNCaseGroup.gatherSourcesAndAnnotators();
		DisagreementBNCase.gatherSources();
		ConTextPattern.readPatterns(onyx.getProperties().getProperty("resource_directory"));
	}
	
	public static DocumentAccess getDocumentAccess() {
		return KB.documentAccess;
	}

	/**
	 * Returns the content of the first forms row whose type matches, or null when there is no
	 * connection, no row, or an SQLException, which is printed rather than thrown.
	 */
	public static String readForm(Onyx onyx, String type) {
		String form = null;
		try {
			if (onyx.dbaccess.connection != null) {
				String sql = "select content from forms where type = ?";
				sql = sql.toLowerCase();
				PreparedStatement ps = (PreparedStatement)onyx.dbaccess.connection.prepareStatement(sql);
				ps.setString(1, type);
				ResultSet rs = ps.executeQuery();
				if (rs.first()) {
					Clob clob = (Clob)rs.getClob(1);
					// Reads the whole CLOB: it starts at position 1 (JDBC positions are 1-based)
					// and takes its full length, narrowed to int.
					form = clob.getSubString(1, (int)clob.length());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return form;
	}

	public static void preInitialize() {
		TypeConstant.initialize();
		TypeRelSent.initialize();
		TypePath.initialize();
		RelConstant.initialize();
		TypeConstant.initialize();
		TypeRelSent.initialize();
		BNLite.initialize();
		BNNode.initialize();
		BNState.initialize();
		BNCaseGroup.initialize();
		BNCase.initialize();
		DeterministicStateAssignments.initialize();
		StateNames.initialize();
		DateState.initialize();
		BNCaseRelation.initialize();
		CasePattern.initialize();
	}
	
	public static void postInitialize() {
		StitchValidations.initialize();
	}
		
	public Onyx getOnyx() {
		return onyx;
	}

	public void setOnyx(Onyx onyx) {
		this.onyx = onyx;
	}

	public Lexicon getLexicon() {
		return lexicon;
	}

	public void setLexicon(Lexicon lexicon) {
		this.lexicon = lexicon;
	}

	public Grammar getGrammar() {
		return grammar;
	}

	public void setGrammar(Grammar grammar) {
		this.grammar = grammar;
	}

	public Vector getNetworks() {
		return networks;
	}

	public void setNetworks(Vector networks) {
		this.networks = networks;
	}
	
	public void addNetwork(BNLite network) {
		// networks starts as null; the possibly null vector is passed to VUtils.add and its result
		// replaces the field.
		networks = VUtils.add(networks, network);
	}

	public Ontology getOntology() {
		return ontology;
	}

	public void setOntology(Ontology ontology) {
		// The current ontology is saved before it is replaced, so resetOntology goes back one
		// step; two calls in a row lose the first saved value.
		lastOntology = this.ontology;
		this.ontology = ontology;
	}
	
	public void resetOntology() {
		ontology = lastOntology;
	}
	
	public void addOntology(Ontology ontology) {
		ontologies = VUtils.addIfNot(ontologies, ontology);
		// An ontology becomes current automatically only when none is current yet, so the first
		// one added wins.
		if (KB.ontology == null)
			setCurrentOntology(ontology);
	}
	
	public static Ontology getCurrentOntology() {
		return getCurrentOntology(null);
	}
	
	/**
	 * A name that differs from the current ontology's name switches to findOntology(name), which
	 * can be null if that name is not registered. With no current ontology, a name finds or
	 * creates one and registers it. A null name never changes anything. Example: current is "A"
	 * and the call passes "B", so the current ontology becomes B or null and lastOntology becomes
	 * A.
	 */
	public static Ontology getCurrentOntology(String name) {
		if (KB != null) {
			if ((KB.ontology != null) && (name != null) && !name.equals(KB.ontology.getName())) {
				setCurrentOntology(findOntology(name));
			}
			else if ((KB.ontology == null) && (name != null)) {
				setCurrentOntology(findOrCreateOntology(name));
			}
			return KB.ontology;
		}
		return null;
	}
	
	public static Ontology findOntology(String name) {
		// Searches only the ontologies registered through addOntology.
		Ontology ontology = (Ontology)Expression.findByName(KB.ontologies, name);
		return ontology;
	}
	
	public static Ontology findOrCreateOntology(String name) {
		Ontology ontology = findOntology(name);
		if (ontology == null) {
			ontology = new Ontology(name);
			KB.addOntology(ontology);
		}
		return ontology;
	}
	
	public UMLSOntology getUMLSOntology() {
		// Created lazily on the first call and registered, which also makes it current if no
		// ontology is current yet.
		if (umlsOntology == null) {
			umlsOntology = new UMLSOntology();
			KB.addOntology(umlsOntology);
		}
		return umlsOntology;
	}
	
	public static void setCurrentOntology(Ontology ontology) {
		KB.setOntology(ontology);
	}
	
	public static void resetCurrentOntology() {
		KB.resetOntology();
	}
	
	public static Vector<Ontology> getOntologies() {
		return KB.ontologies;
	}
	
}
