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
		assertFalse(fever.isSubsumedBy(fever));
		assertTrue(finding.subtypes.contains(fever));
		assertTrue(finding.canUnify(fever));
		assertFalse(fever.canUnify(location));

		new TypeRelSent("tt_at_location", fever, location);
		new TypeRelSent("tt_location_has_part", location, part);
		// The path runs against both relations: part <- location <- fever.
		Vector paths = TypePath.getTypePaths(part, fever);
		assertEquals(1, paths.size());
		assertEquals(2, ((TypePath) paths.firstElement()).sentences.size());
		assertNull(TypePath.getTypePaths(part, fever, 1));
		assertTrue(TypePath.oneLinkTypePathExists(fever, location));
	}
}
