/*
 * Holds the process-wide setup: properties, database access, domain, annotator and the knowledge
 * base, reachable through the static ONYX and KB fields that each constructor sets. The properties
 * constructor creates Startup, reads kbdirectory, the training-case flag and the classifier type,
 * then builds a KnowledgeBase, which calls back into useMySQL and dbaccess. Any failure there
 * shows a dialog and ends the JVM with status 1. The connection-string constructor sets the domain
 * and annotator names on dbaccess before building the knowledge base, and only reports failures.
 * The static interpretation checks compare the paradigm string of the ONYX instance.
 */
package onyx.parser.onyx;

import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.mysql.Startup;
import onyx.parser.knowledge.KnowledgeBase;

/**
 * Onyx is a simple access class holding the main components: database access,
 * knowledge base, domain and annotator.
 *
 */
public class Onyx {
	
	public boolean isRemote = false;
	public static KnowledgeBase KB = null;
	public KnowledgeBase kb = null;
	public Startup dbaccess; 
	public Domain domain = null;
	public Annotator annotator = null;
	/**
	 * Most recently constructed instance, read by the static checks and by getKB and getMPLUS.
	 */
	public static Onyx ONYX = null;
	public  Properties properties = null;
	/**
	 * Defaults to "Concept Models"; the properties constructor replaces it with
	 * dbaccess.classifierType.
	 */
	public String interpretationParadigm = "Concept Models";
	/**
	 * True unless the loadTrainingCases property is exactly "false"; for example, "FALSE" leaves
	 * it true.
	 */
	public boolean loadTrainingCases = true;
	/**
	 * Keeps only the first fatal error message; later failures do not overwrite it.
	 */
	public static String fatalErrorMessage = null;
	
	public String onyxMySQLConnectionString = null;
	public String umlsMySQLConnectionString = null;

	public String domainName = null;
	public String annotatorName = null;
	public String KBDirectory = null;
	
	/**
	 * constructor to create from properties
	 * @param properties
	 */
	public Onyx(Properties properties) {
		try {
			// ONYX is set first so code reached during Startup and KnowledgeBase construction can
			// find this instance.
			ONYX = this;
			this.properties = properties;
			new Startup(this);
			KBDirectory = this.properties.getProperty("kbdirectory");
			loadTrainingCases = !("false".equals(getProperties().getProperty("loadTrainingCases")));
			interpretationParadigm = dbaccess.classifierType;
			kb = KB = new KnowledgeBase(this);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), e.getStackTrace());
			if (fatalErrorMessage == null) {
				fatalErrorMessage = e.getMessage();
			}
			// dbaccess is null if the failure came before it was assigned. Otherwise the
			// connection is closed before exiting, and a failed close still exits with status 1.
			if (dbaccess != null) {
				try {
					dbaccess.closeConnection();
				} catch (SQLException e1) {
					System.exit(1);
				}
			}
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	public boolean useMySQL() {
		return isPropertyTrue("usemysql");
	}
	
	public boolean useFileIO() {
		// True only when the knowledge base was loaded from files; kb must already be set.
		if (kb.fileIO != null)
			return true;
		return false;
	}
	
	/**
	 * constructor to create from specifications
	 * 
	 * @param connectionStr
	 * @param domainName
	 * @param annotatorName
	 */
	public Onyx(String connectionStr,
				           String domainName,
				           String annotatorName) {
		super();
		try {
			ONYX = this;
			 dbaccess =
				new Startup(connectionStr);
			 // The names must be on dbaccess before KnowledgeBase runs, because its MySQL load
			 // looks up the domain and annotator by these names.
			 dbaccess.domainName = domainName;
			 Document.readMySQL(this);
			 dbaccess.annotatorName = annotatorName;
			 kb = KB = new KnowledgeBase(this);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), e.getMessage());
			JOptionPane.showMessageDialog(new JFrame(), e.getStackTrace());			
			e.printStackTrace();
		}
	}
	
	public static Onyx startup(String connectionStr,
            String domainName,
            String annotatorName) {
			 Onyx onyx = new Onyx(connectionStr, domainName, annotatorName);
			 return onyx;
	}

void assignProperties() {
}

	public boolean isRemote() {
		return isRemote;
	}
	public static boolean useConceptModelsForInterpretation() {
		// Needs ONYX set; the comparison is exact and case-sensitive, as in the two checks below.
		return ONYX.interpretationParadigm.equals("Concept Models");
	}
	public static boolean useIndexfinderForInterpretation() {
		return "IndexFinder".equals(ONYX.interpretationParadigm);
	}

	public static boolean useUMLSForInterpretation() {
		return "UMLS".equals(ONYX.interpretationParadigm);
	}

	public String parseToXML(String text) {
		// Parses the text as a new document named "fromPost" in this instance's domain and returns
		// its XML form.
		Document document = new Document("fromPost", domain, text);
		document.parse();
		String xml = document.toXML();
		return xml;
	}
	public KnowledgeBase getKB() {
		// Returns the kb of the static ONYX, which is not necessarily this instance.
		return ONYX.kb;
	}


	public Onyx getMPLUS() {
		return ONYX;
	}

	public void close() throws SQLException {
		dbaccess.closeConnection();
	}
	
	public static Onyx create(Annotator annotator) {
		// Returns the existing ONYX when one is set; otherwise it goes through the properties
		// constructor.
		if (ONYX == null) {
			ONYX = new Onyx(null);
		}
		return ONYX;
	}

	public String getOnyxMySQLConnectionString() {
		return onyxMySQLConnectionString;
	}

	public void setOnyxMySQLConnectionString(String onyxMySQLConnectionString) {
		this.onyxMySQLConnectionString = onyxMySQLConnectionString;
	}

	public String getUmlsMySQLConnectionString() {
		return umlsMySQLConnectionString;
	}

	public void setUmlsMySQLConnectionString(String umlsMySQLConnectionString) {
		this.umlsMySQLConnectionString = umlsMySQLConnectionString;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getAnnotatorName() {
		return annotatorName;
	}

	public void setAnnotatorName(String annotatorName) {
		this.annotatorName = annotatorName;
	}
	
	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}
	
	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	public KnowledgeBase getKb() {
		return kb;
	}

	public void setKb(KnowledgeBase kb) {
		this.kb = kb;
	}
	
	public Annotator getAnnotator() {
		return annotator;
	}

	public void setAnnotator(Annotator annotator) {
		this.annotator = annotator;
	}
	
	public boolean doLoadTrainingCases() {
		return loadTrainingCases;
	}
	
	public String getPropertyValue(String property) {
		return properties.getProperty(property);
	}
	
	public boolean isPropertyTrue(String property) {
		// The missing-property case yields false, and the comparison ignores case, so "TRUE"
		// counts as true; properties must be non-null.
		String value = properties.getProperty(property);
		if ((value != null) && "true".equals(value.toString().toLowerCase()))
			return true;
		return false;
	}


	public Startup getDbaccess() {
		return dbaccess;
	}


	public KnowledgeBase getKnowledgeBase() {
		return kb;
	}

}
