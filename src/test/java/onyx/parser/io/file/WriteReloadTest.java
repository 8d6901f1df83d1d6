/*
 * Loads the shipped knowledge base, writes every KB file into a temporary folder, then builds a
 * new Onyx from the same properties with kbdirectory pointed at that folder. Round-trip equality
 * is judged by text snapshots: networks() and dictionary() read the static BNLite.allBNLites and
 * Lexicon.currentLexicon, so each call captures whichever KB was loaded last.
 */
package onyx.parser.io.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.document.lexicon.Lexicon;
import onyx.document.lexicon.Word;
import onyx.function.classifier.conceptmodel.BNCase;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNode;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.parser.onyx.Onyx;

/**
 * The knowledge base files shipped in kb/, started as kb/startup.properties says, then written
 * and read back.
 */
public class WriteReloadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// The conjunction rule of the grammar and the training cases of the documents decide this one.
	static final String SENTENCE = "Multifocal pneumonia involving the entire left lung and right lower lobe.";

	@Test
	public void shippedFilesLoadAndWrittenFilesLoadTheSame() throws Exception {
		Properties properties = new Properties();
		properties.load(new FileInputStream("kb/startup.properties"));
		Onyx onyx = new Onyx(properties);
		assertNotNull(onyx.getKB().fileIO);
		// A quick check that negation works on the shipped KB before anything is written.
		String absent = onyx.parseToXML("There is no pneumothorax.");
		assertTrue(absent, absent.contains("<concept name=\"*pneumothorax\">\n            <state name=\"absent\"/>"));
		String networks = networks();
		String dictionary = dictionary();
		String xml = onyx.parseToXML(SENTENCE);

		File dir = folder.getRoot();
		// The write goes to the temporary folder, the same path kbdirectory names for the reload
		// below.
		onyx.KBDirectory = dir.getPath();
		onyx.getKB().fileIO.writeAllKBFiles();
		properties.setProperty("kbdirectory", dir.getPath());
		Onyx reloaded = new Onyx(properties);

		// The snapshots were taken before the write, while the static state now holds the reloaded
		// KB, so any loss in writing or reading shows up here.
		assertEquals(networks, networks());
		assertEquals(dictionary, dictionary());
		assertEquals(xml, reloaded.parseToXML(SENTENCE));
	}

	/** A case group made since the load gets its ID before the cases that name it are written. */
	@Test
	public void aNewCaseGroupKeepsItsCaseWhenReadBack() throws Exception {
		Properties properties = new Properties();
		properties.load(new FileInputStream("kb/startup.properties"));
		Onyx onyx = new Onyx(properties);
		BNCase old = BNLite.allBNLites.firstElement().getCases().firstElement();
		// The new group copies the old group's annotator, document and text span and is added to
		// the document's case groups.
		BNCaseGroup group = new BNCaseGroup(-1, old.getCaseGroup().getAnnotator(), old.getCaseGroup().getDocument(),
			old.getCaseGroup().getTextStart(), old.getCaseGroup().getTextEnd(), "new");
		group.getDocument().getCaseGroups().add(group);
		// The new case reuses the old case's net, states and offset but points at the new group.
		new BNCase(old.getNet(), -1, group, old.getStates(), old.getOffset(), 0, 0, false);

		onyx.KBDirectory = folder.getRoot().getPath();
		onyx.getKB().fileIO.writeAllKBFiles();
		properties.setProperty("kbdirectory", folder.getRoot().getPath());
		new Onyx(properties);

		// The lookup uses the ID the group holds after the write, and exactly one case must point
		// to it after the reload.
		assertEquals(1, BNCaseGroup.findByID(group.getId()).getCases().size());
	}

	static String networks() {
		StringBuffer sb = new StringBuffer();
		for (BNLite bnlite : BNLite.allBNLites) {
			// The case count is part of each network's line, so cases dropped on reload make the
			// snapshots differ.
			sb.append(bnlite.toLispString() + " " + bnlite.getCases().size() + "\n");
			for (BNNode node : bnlite.getNodes()) {
				sb.append(node.toLispString() + "\n");
				for (BNState state : node.getStates()) {
					sb.append(state.toLispString() + "\n");
				}
			}
		}
		return sb.toString();
	}

	static String dictionary() {
		Vector<String> entries = new Vector<String>();
		for (Object o : Lexicon.currentLexicon.getAllWords()) {
			entries.add(((Word) o).toLispString());
		}
		// Sorting makes the comparison independent of the order in which getAllWords returns the
		// words.
		Collections.sort(entries);
		return entries.toString();
	}
}
