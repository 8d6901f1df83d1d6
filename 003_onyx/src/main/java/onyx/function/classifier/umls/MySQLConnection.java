package onyx.function.classifier.umls;

import java.sql.Connection;
import java.sql.DriverManager;

import onyx.parser.onyx.Onyx;

/**
 * The connection to the UMLS database, opened on first use from the connection string that
 * onyx.mysql.Startup builds into Onyx.umlsMySQLConnectionString.
 */
public class MySQLConnection {

	/**
	 * Shared by every caller and set only by a successful connect; once set, it is returned as it
	 * is on every later call.
	 */
	static Connection connection = null;

	/**
	 * Null when no UMLS database is configured or it cannot be reached; the failure is printed
	 * and the connection is tried again on the next call.
	 */
	public static Connection getConnection() {
		if (connection == null && Onyx.ONYX != null && Onyx.ONYX.umlsMySQLConnectionString != null) {
			try {
				// Loads the MySQL driver class so DriverManager can match the connection string.
				Class.forName("com.mysql.jdbc.Driver");
				connection = DriverManager.getConnection(Onyx.ONYX.umlsMySQLConnectionString);
			} catch (Exception e) {
				System.out.println("UMLS connection failed: " + e.getMessage());
			}
		}
		return connection;
	}
}
