/*
 * Reads, inserts, updates and looks up rows of the STATES table for BNState objects, using the
 * connection held in Onyx.ONYX.dbaccess. Each method prepares one statement and closes it in a
 * finally block, whether the call succeeds or throws. Synonyms are written as one comma-joined
 * string, with "" when there are none, and are split on ',' when read.
 */
package onyx.mysql;

import onyx.asl.expression.Expression;

import com.mysql.jdbc.PreparedStatement;

import onyx.function.classifier.ClassifierNode;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;

import java.sql.ResultSet;
import java.util.Vector;

import onyx.parser.onyx.Onyx;

import onyx.utilities.StrUtils;

public class AccessViaXML {
	
	public static void bnStateReadXML( BNNode node ) throws Exception{
		// Backticks quote offset as a column name, so MySQL does not parse it as the OFFSET
		// keyword.
		String sql = "select id, name, `offset`, synonyms from STATES where nodeid = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement( sql );
		// The finally block closes the statement, and in JDBC that also closes the ResultSet it
		// produced.
		try {
		ps.setInt(1, node.id);
		ResultSet rs = ps.executeQuery();
		boolean validrow = rs.first();
		while ( validrow ){
			int id = rs.getInt(1);
			String name = rs.getString(2);
			int offset = rs.getInt(3);
			String synstr = rs.getString(4);
			Vector synonyms = null;
			// A null or empty column gives null synonyms rather than an empty list.
			if ( (synstr!=null) && (synstr.length()>0) )						
				synonyms = StrUtils.stringList( synstr, ',' );
			// The new BNState is not kept in a variable here.
			new BNState( node, id, name, offset, synonyms );

			validrow = rs.next();
		}
		} finally {
			ps.close();
		}
	}
	
	
	public static void bnStateInsertXML( BNState state ) throws Exception{
		String sql = "insert into STATES (id, name, nodeid, `offset`, synonyms) values(?,?,?,?,?)";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement( sql );
		try {
		// The new id is set on the state before execute(), so a failed insert still leaves
		// state.id changed.
		state.id = Expression.getNextID(Onyx.ONYX, "STATES");
		ps.setInt(1, state.id);
		ps.setString(2, state.name);
		ps.setInt(3, ((BNNode)state.getBNNode()).id);
		ps.setInt(4, state.offset);
		if ( state.synonyms != null ){
			// For example, synonyms "x" and "y" become "x,y", the form the read method splits at
			// ','.
			String synstr = StrUtils.stringListConcat( state.synonyms, "," );
			ps.setString(5, synstr );
		} else 
			ps.setString(5, "" );
		ps.execute();
		} finally {
			ps.close();
		}
	}


	public static void bnStateUpdateXML( BNState state ) throws Exception{
		String sql = "update states set name=?, nodeid=?, `offset`=?, synonyms=? where id=?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement( sql );
		try {
		ps.setString(1, state.name);
		ps.setInt(2, ((BNNode)state.getBNNode()).id);
		ps.setInt(3, state.offset);
		if ( state.synonyms != null ){
			String synstr = StrUtils.stringListConcat( state.synonyms, "," );
			ps.setString(4, synstr );
		} else 
			ps.setString(4, "" );
		// Placeholder 5 belongs to the WHERE clause, after the four SET values.
		ps.setInt(5, state.id);
		ps.execute();
		} finally {
			ps.close();
		}
	}

	public int bnStateFindIDByContent( BNState state ) throws Exception{
		// -1 means no row matched the node id and name.
		int id = -1;
		String sql = "select * from STATES where nodeid = ? and name = ?";
		sql = sql.toLowerCase();
		PreparedStatement ps = (PreparedStatement) Onyx.ONYX.dbaccess.connection.prepareStatement( sql );
		try {
		// The node id comes from state.node cast to ClassifierNode, not from getBNNode() as in
		// insert and update.
		ps.setInt( 1 , ((ClassifierNode)state.node).id );
		ps.setString(2, state.name);
		ResultSet rs = ps.executeQuery();
		boolean valid = rs.first();
		if ( valid )
			id = rs.getInt(1);
		// The finally block still runs after this return, so the statement is closed once the id
		// has been read.
		return id;
		} finally {
			ps.close();
		}
	}
	
}
