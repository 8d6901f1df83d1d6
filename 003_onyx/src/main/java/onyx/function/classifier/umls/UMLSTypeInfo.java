package onyx.function.classifier.umls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;
import onyx.parser.knowledge.KnowledgeBase;

/**
 * A UMLS semantic type: its unique identifier (a TUI) and name, with the ontology type named by the
 * identifier. The KB file tuiInfo holds one (ui "name") list each.
 */
public class UMLSTypeInfo {

	public String ui = null;

	public String name = null;

	public TypeConstant term = null;

	/**
	 * Every type info built, placeholders from create included.
	 */
	static Vector<UMLSTypeInfo> allTypeInfos = new Vector<UMLSTypeInfo>(0);

	// lower-cased ui -> type info
	static Hashtable uiHash = new Hashtable();

	public UMLSTypeInfo(String recordType, String ui, String name, String definition) {
		this.ui = ui;
		this.name = name;
		this.term = (TypeConstant) TypeConstant.create(ui.toLowerCase(), KnowledgeBase.KB.getUMLSOntology());
		allTypeInfos.add(this);
		// Keyed lower-cased, so lookups ignore case; a later info with the same ui replaces the
		// earlier one here, but both stay in allTypeInfos.
		uiHash.put(ui.toLowerCase(), this);
	}

	public static UMLSTypeInfo create(String ui) {
		UMLSTypeInfo info = findByUI(ui);
		if (info == null)
			info = new UMLSTypeInfo("STY", ui, ui, "NODESC");
		return info;
	}

	public static UMLSTypeInfo findByUI(String ui) {
		return (ui != null) ? (UMLSTypeInfo) uiHash.get(ui.toLowerCase()) : null;
	}

	/**
	 * The semantic types of the UMLS table mrsty, through the UMLS connection; an SQL error is only
	 * printed.
	 */
	public static void readMySQL() {
		try {
			Connection connection = MySQLConnection.getConnection();
			if (connection != null) {
				PreparedStatement ps = connection.prepareStatement("select distinct tui, sty from mrsty");
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					new UMLSTypeInfo("STY", rs.getString(1), rs.getString(2), "NODESC");
				rs.close();
				ps.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static Vector<UMLSTypeInfo> getAllTypeInfos() {
		return allTypeInfos;
	}

	public String toLispString() {
		return "(\"" + ui + "\" \"" + name + "\")";
	}

	public String toString() {
		return ui + ":" + name;
	}
}
