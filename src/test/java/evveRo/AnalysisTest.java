/*
 * Runs sentences through an Analysis built from the startup properties and reads back the core
 * concepts it reports, each found by its concept name. Each test builds a fresh Analysis with
 * newAnalysis and checks a concept's value ("acute" or "missing") and its first annotation's
 * string. Two tests analyze a second text on the same Analysis, so a concept found in the first
 * text must read "missing" after a text that lacks it.
 */
package evveRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.FileInputStream;
import java.util.Properties;

import onyx.parser.onyx.Onyx;

import org.junit.Test;

public class AnalysisTest {

	@Test
	public void aSentenceGivesTheCoreConceptOfAWordRule() throws Exception {
		Analysis analysis = newAnalysis();
		analysis.analyzeText("The patient reports vomiting since yesterday.");
		// coreConcept returns null when no concept matches; in the later tests a missing concept
		// throws NullPointerException instead of failing an assertion.
		CoreConcept vomiting = coreConcept(analysis, "vomiting");
		assertNotNull(vomiting);
		assertEquals("acute", vomiting.getValue());
		assertEquals("vomiting", vomiting.getAnnotations().firstElement().getString());
	}

	/** The rules that SKOSAnalysis reads instead of the rule directory. */
	@Test
	public void skosRulesFindAConceptFromItsLabels() throws Exception {
		Analysis analysis = newAnalysis();
		// The SKOS rules are read into this Analysis before any text is analyzed.
		Rule.readSKOSRules(analysis);
		analysis.analyzeText("Emesis twice overnight.");
		assertEquals("acute", coreConcept(analysis, "vomiting").getValue());
		analysis.analyzeText("The patient slept well.");
		assertEquals("missing", coreConcept(analysis, "vomiting").getValue());
	}

	/** Concepts with no annotation of their own, derived by the shiga_fol_rules file. */
	@Test
	public void domainRulesDeriveConceptsFromTheirEvidence() throws Exception {
		Analysis analysis = newAnalysis();
		analysis.analyzeText("Bloody diarrhea since Monday.");
		CoreConcept suspected = coreConcept(analysis, "suspected shigellosis");
		assertEquals("acute", suspected.getValue());
		assertEquals("bloody diarrhea", suspected.getAnnotations().firstElement().getString());
		assertEquals("acute", coreConcept(analysis, "diarrhea").getValue());
		analysis.analyzeText("Chest film shows pneumonia.");
		assertEquals("missing", coreConcept(analysis, "suspected shigellosis").getValue());
	}

	/**
	 * The properties file is opened by a path relative to the working directory, so the tests only
	 * find it when run from the directory that holds resources.
	 */
	static Analysis newAnalysis() throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream("resources/evvero/startup.properties");
		properties.load(in);
		in.close();
		return new Analysis(new Onyx(properties), false);
	}

	/**
	 * Linear search by concept name; gives the first match, or null.
	 */
	static CoreConcept coreConcept(Analysis analysis, String concept) {
		for (CoreConcept cc : analysis.getCoreConcepts()) {
			if (concept.equals(cc.getConcept())) {
				return cc;
			}
		}
		return null;
	}
}
