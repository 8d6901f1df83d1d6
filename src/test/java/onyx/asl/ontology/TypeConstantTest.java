/*
 * Builds a small type hierarchy in a fresh ontology (finding above condition above fever, with
 * location and part unrelated), then checks subsumption, unification and the paths that type
 * relations form between types.
 */
package onyx.asl.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class TypeConstantTest {

	@Test
	public void subsumptionHoldsThroughTwoLevelsAndRelationsLinkTypesIntoPaths() {
		Ontology ontology = new Ontology("typetest");
		TypeConstant finding = TypeConstant.create("tt_finding", ontology);
		TypeConstant condition = TypeConstant.create("tt_condition", ontology);
		condition.addParentType(finding);
		TypeConstant fever = TypeConstant.create("tt_fever", ontology);
		fever.addParentType(condition);
		TypeConstant location = TypeConstant.create("tt_location", ontology);
		TypeConstant part = TypeConstant.create("tt_part", ontology);

		assertTrue(fever.isSubsumedBy(finding));
		assertFalse(finding.isSubsumedBy(fever));
		// Subsumption is strict: a type is not subsumed by itself, though it holds across the two
		// parent links from fever to finding.
		assertFalse(fever.isSubsumedBy(fever));
		assertTrue(finding.subtypes.contains(fever));
		assertTrue(finding.canUnify(fever));
		assertFalse(fever.canUnify(location));

		TypeRelSent atLocation = new TypeRelSent("tt_at_location", fever, location);
		TypeRelSent hasPart = new TypeRelSent("tt_location_has_part", location, part);
		// The relations as they hold for a subtype of location, as the ontology expands them.
		TypeConstant toothloc = TypeConstant.create("tt_toothloc", ontology);
		toothloc.addParentType(location);
		new TypeRelSent("tt_at_location", fever, toothloc, atLocation);
		new TypeRelSent("tt_location_has_part", toothloc, part, hasPart);
		// The path runs against both relations: part <- location <- fever; the empty location
		// between them takes the declared type, not its subtype.
		Vector paths = TypePath.getTypePaths(part, fever);
		assertEquals(1, paths.size());
		assertEquals(2, ((TypePath) paths.firstElement()).sentences.size());
		// With 1 as the third argument no path is found, while the one path found above holds two
		// sentences.
		assertNull(TypePath.getTypePaths(part, fever, 1));
		// fever and location are joined directly by tt_at_location, so one link is enough here.
		assertTrue(TypePath.oneLinkTypePathExists(fever, location));
	}
}
