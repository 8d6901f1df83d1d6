/*
 * Checks the pattern structures built for the default domain: they hold the pattern keyed for
 * patchy and yield provisional states. Parsing a document after extracting its patterns must make
 * that same pattern the rule of the sentence phrase. One Onyx instance supplies the domain for
 * both checks.
 */
package onyx.ml.autoslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import onyx.document.document.Document;
import onyx.parser.onyx.Onyx;
import onyx.parser.parse.sentence.Phrase;

/**
 * Needs the MariaDB knowledge base that ./startup.properties names (db/setup.sh).
 */
public class AutoslotManagerTest {

	@Test
	public void patternsOfTheShippedGrammarProposeWordsAndParse() {
		Onyx onyx = new Onyx(null);
		AutoslotManager manager = new AutoslotManager();
		Autoslot ps = manager.getPatternStructures(onyx.domain);
		assertNotNull(ps.patternHash.get("[ap-np:?ap=patchy&?np=*]"));
		assertNotNull(ps.getProvisionalBNStates());
		assertNotNull(manager.gatherProvisionalStates(onyx.domain, null));

		Document document = new Document("report", onyx.domain, "Patchy edema.");
		manager.extractPatternsAndParse(document);
		Phrase phrase = document.getAllSentences().firstElement().parse.getSentencePhrase();
		assertEquals("[ap-np:?ap=patchy&?np=*]", phrase.getRule().getPtoken());
	}
}
