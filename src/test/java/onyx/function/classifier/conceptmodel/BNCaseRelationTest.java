package onyx.function.classifier.conceptmodel;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class BNCaseRelationTest {

	/**
	 * The stored form is "relation:subjecttype:modifiertype", as getTypeRelationString and the
	 * case_relations table write it.
	 */
	@Test
	public void typeRelationStringRoundTrips() {
		String str = "condition_at_location" + ":" + "dental condition" + ":" + "tooth location";
		Vector parts = BNCaseRelation.unpackTypeRelationString(str);
		assertEquals(3, parts.size());
		assertEquals("condition_at_location", parts.elementAt(0));
		assertEquals("dental condition", parts.elementAt(1));
		assertEquals("tooth location", parts.elementAt(2));
		assertEquals(str, parts.elementAt(0) + ":" + parts.elementAt(1) + ":" + parts.elementAt(2));
	}
}
