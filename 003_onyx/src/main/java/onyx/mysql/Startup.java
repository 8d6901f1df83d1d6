/*
 * Reads startup properties into the shared Onyx object and builds JDBC connection strings from
 * them. It opens the MySQL connection only when onyx.useMySQL() is true. Both constructors
 * register this object as onyx.dbaccess before reading parameters. The String constructor then
 * replaces the built connection string with the one given. readMySQL depends on the annotator and
 * domain names read here.
 */
package onyx.mysql;

import com.mysql.jdbc.Connection;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import onyx.asl.expression.term.Domain;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.parser.general.Globals;
import onyx.parser.onyx.Onyx;

public class Startup
{
	public Onyx onyx = null;
	public Connection connection = null;
	/**
	 * A static copy of the last opened connection, shared by all instances.
	 */
	public static Connection mysqlConnection = null;
	public String connectionString = null;
	
	public String annotatorName = null;
	public String domainName = null;
	public String classifierType = null;
	public String databaseName = null;
	
	public String umlsIPAddr = null;
	public String umlsDatabaseName = null;
	public String umlsUserName = null;
	public String umlsPassword = null;
	
	public Startup(Onyx onyx) throws Exception
	{
		this.onyx = onyx;
		onyx.dbaccess = this;
		getStartupParameters();
		if (onyx.useMySQL())
			openConnection();
	}
	public void getStartupParameters() throws Exception
	{
		// Properties are loaded only once. The classpath resource is tried first, then a file in
		// the working directory. A missing file makes FileInputStream throw, which is rethrown
		// with a plain message.
		if (onyx.properties == null)
		{
			onyx.properties = new Properties();
			InputStream is = null;
			try {
				is = getClass().getResourceAsStream("/startup.properties");
				 if (is == null)
					 is = new FileInputStream("./"+"startup.properties");
			} catch (Exception e) { 
				throw new Exception("Unable to find startup property file");
			}
			onyx.properties.load(is);
		}
		
		String ipaddr = (String)onyx.properties.getProperty("ipaddr");
		String porttunnelport = (String)onyx.properties.getProperty("porttunnelport");
		String mysqluser = (String)onyx.properties.getProperty("mysqluser");
		String mysqlpassword = (String)onyx.properties.getProperty("mysqlpassword");
		databaseName = (String)onyx.properties.getProperty("dbname");
		annotatorName = (String) onyx.properties.getProperty("annotator");
		domainName = (String) onyx.properties.getProperty("domain");
		classifierType = (String) onyx.properties.getProperty("classifier");
		
		umlsIPAddr = (String) onyx.properties.getProperty("umlsipaddr");
		umlsDatabaseName = (String) onyx.properties.getProperty("umlsdbname");
		umlsUserName = (String) onyx.properties.getProperty("umlsusername");
		umlsPassword = (String) onyx.properties.getProperty("umlspassword");
			
		// Values shorter than two characters are treated as unset, so they are left out of the
		// connection strings.
		if (porttunnelport != null && porttunnelport.length() < 2)
			porttunnelport = null;
		if (mysqlpassword != null && mysqlpassword.length() < 2)
			mysqlpassword = null;
		if (umlsIPAddr != null && umlsIPAddr.length() < 2)
			umlsIPAddr = null;
		if (umlsDatabaseName != null && umlsDatabaseName.length() < 2)
			umlsDatabaseName = null;
		if (umlsUserName != null && umlsUserName.length() < 2)
			umlsUserName = null;
		if (umlsPassword != null && umlsPassword.length() < 2)
			umlsPassword = null;
		
		// With ipaddr "h", port "3307", dbname "d" and user "u", this gives prefix +
		// "h:3307/d?user=u" + options, with "&password=..." added only when a password is set.
		connectionString = Globals.jdbcPrefix + ipaddr;
		if (porttunnelport != null)
		  connectionString += ":" + porttunnelport;
		connectionString += "/" + databaseName + "?user=" + mysqluser;
		if (mysqlpassword != null)
		  connectionString += "&password=" + mysqlpassword;
		connectionString += Globals.dbOptionString;
		// The second connection string is built only when its address, database name and user are
		// all set; the password stays optional.
		if (umlsIPAddr != null && umlsDatabaseName != null && umlsUserName != null)
		{
		  Onyx.ONYX.umlsMySQLConnectionString = Globals.jdbcPrefix + umlsIPAddr +
		    "/" + umlsDatabaseName + "?user=" + umlsUserName;
      if (umlsPassword != null)
        Onyx.ONYX.umlsMySQLConnectionString += "&password=" + umlsPassword;
      Onyx.ONYX.umlsMySQLConnectionString += Globals.dbOptionString;
		}
	}

	public Startup(String connectionString) throws Exception
	{
		this.onyx = Onyx.ONYX;
		onyx.dbaccess = this;
		getStartupParameters();
		// The override comes after getStartupParameters so the given string wins over the one
		// built from properties.
		this.connectionString = connectionString;
		openConnection();
	}
	
	
	public Connection openConnection () throws Exception
	{
		// Returns null without connecting when MySQL use is off.
		if (!onyx.useMySQL())
			return null;
		try {
			// the password is masked in the printed connection string
			System.out.println("MySQL connection string = "
					+ (connectionString == null ? null : connectionString.replaceAll("password=[^&]*", "password=****")));
			// Loading the driver class lets DriverManager find a driver for the connection string.
			Class driverClass = Class.forName("com.mysql.jdbc.Driver");
			Object driverObject = driverClass.newInstance();
			connection = (Connection) DriverManager.getConnection(connectionString);
			mysqlConnection = connection;
			System.out.println("Connection succeeded...");
			return connection;
		} catch (Exception ex) {
			System.out.println("SQLException: " + ex.getMessage());
			// The message is recorded in Onyx.fatalErrorMessage before the exception is rethrown
			// to the caller.
			Onyx.fatalErrorMessage = ex.getMessage();
			throw(ex);
		}
	}
	
	public void closeConnection() throws SQLException
	{
		if (!onyx.useMySQL())
			return;
		try {
			System.out.println ("Disconnecting from MySQL...");
			connection.close();
			System.out.println("Disconnect succeeded");
		} catch (SQLException ex) {
			ex.printStackTrace();
			Onyx.fatalErrorMessage = ex.getMessage();
			throw(ex);
		}
	}
	
	/**
	 * Read in a few commonly used objects into memory.
	 *
	 */
	void readMySQL() throws Exception
	{
		// Annotators and domains must be read before findByName can pick the ones named in the
		// properties; documents are read last.
		Annotator.readMySQL(onyx);
		onyx.annotator = Annotator.findByName(onyx.dbaccess.annotatorName);
		Domain.readMySQL(onyx);
		onyx.domain = Domain.findByName(onyx.dbaccess.domainName);
		Document.readMySQL(onyx);
	}


}
