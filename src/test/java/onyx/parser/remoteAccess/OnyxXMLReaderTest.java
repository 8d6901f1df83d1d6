/*
 * Round-trips the knowledge base through the XML that OnyxXMLReader exchanges, and writes, updates
 * and deletes a document in the database. The round trip requests networks and training as XML and
 * empties the networks, case groups and case relations. It then reads both strings back and
 * compares a text dump from contents taken before and after. All tests share one Onyx loaded once
 * for the class.
 */
package onyx.parser.remoteAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import onyx.document.document.Document;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNCaseRelation;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.parser.onyx.Onyx;

/**
 * The knowledge base exchanged as XML, and a document written back. Needs the MariaDB knowledge
 * base that ./startup.properties names (db/setup.sh).
 */
public class OnyxXMLReaderTest {

	static Onyx onyx;

	@BeforeClass
	public static void load() {
		onyx = new Onyx(null);
	}

	@Test
	public void networksAndTrainingReadBackIntoAnEmptyKB() {
		OnyxXMLReader reader = new OnyxXMLReader(onyx.domain, onyx.annotator);
		String networks = reader.remoteRequest("request-networks");
		String training = reader.remoteRequest("request-training");
		// The dump is taken before the reset, so it shows the knowledge base as loaded.
		String kb = contents();
		onyx.kb.networks = null;
		BNLite.initialize();
		BNCaseGroup.initialize();
		BNCaseRelation.initialize();

		reader.readXML(networks);
		reader.readXML(training);
		// A non-empty relation list shows that training was read back, so equal dumps cannot be
		// two empty ones.
		assertFalse(BNCaseRelation.allCaseRelations.isEmpty());
		assertEquals(kb, contents());
	}

	// Networks, nodes and states with their trained case counts, then the cases and relations.
	static String contents() {
		// The first line holds the network and case group counts, and each state line carries its
		// caseCount, so differences in training counts also show up in the dump.
		StringBuffer sb = new StringBuffer(onyx.kb.networks.size() + " " + BNCaseGroup.allCaseGroups.size() + "\n");
		for (BNLite bnlite : BNLite.allBNLites) {
			sb.append(bnlite.toLispString() + "\n");
			for (BNNode node : bnlite.getNodes()) {
				sb.append(node.toLispString() + "\n");
				for (BNState state : node.getStates()) {
					sb.append(state.toLispString() + " " + state.caseCount + "\n");
				}
			}
		}
		for (Object bncase : BNCase.allBNCases) {
			sb.append(((BNCase) bncase).toLispString() + "\n");
		}
		for (Object relation : BNCaseRelation.allCaseRelations) {
			sb.append(((BNCaseRelation) relation).toLispString() + "\n");
		}
		return sb.toString();
	}

	@Test
	public void newDocumentWrittenIsThereAfterAReload() throws Exception {
		Document document = new Document("left base note", onyx.domain, "Blunting of the left costophrenic angle.");
		document.writeMySQL(onyx);
		// The first write must give the document an id of zero or more, which findByID uses after
		// the reload.
		assertTrue(document.id >= 0);
		try {
			document.text = "The left costophrenic angle is sharp.";
			document.setMarkedForUpdate(true);
			document.writeMySQL(onyx);
			// Reloading all documents from the database shows that the new text was stored, not
			// just kept in memory.
			Document.readMySQL(onyx);
			assertEquals("The left costophrenic angle is sharp.", Document.findByID(document.id).getText());
		} finally {
			// Deletes the row and reloads the documents even if an assertion fails, so later tests
			// see the database as it was.
			document.deleteMySQL(onyx, "documents");
			Document.readMySQL(onyx);
		}
	}
}
