/*
 * Tests the JLisp reader in three cases: a quoted nested form is read and printed back, a file of
 * entries loads as one list, and an unbalanced list raises JLispException.
 */
package onyx.jlisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class JLispTest {

	@Test
	public void readsNestedFormAndPrintsItBack() throws Exception {
		Sexp sexp = (Sexp) JLisp.getJLisp().evalString("'(rel \"a b\" 12 -3.5 ?x (sub ?y \"c\")) ; comment");
		// Numbers are read as floats, so 12 prints as 12.0, and the text after the semicolon is
		// dropped as a comment.
		assertEquals("(rel \"a b\" 12.0 -3.5 ?x (sub ?y \"c\"))", sexp.toString());
		assertEquals(Float.valueOf(12), sexp.getThird());
		assertTrue(((Symbol) sexp.getFifth()).isVariable());
		assertEquals("sub", ((Symbol) ((Sexp) sexp.getSixth()).getFirst()).getName());
		// The form has six elements, so the seventh getter gives null rather than throwing.
		assertNull(sexp.getSeventh());
	}

	@Test
	public void loadsFileWithOneQuotedListOfEntries() throws Exception {
		File f = File.createTempFile("domains", "");
		f.deleteOnExit();
		Files.write(f.toPath(), "'(\n(1 \"dental\")\n(2 \"pulmonary\")\n)\n".getBytes());
		Sexp sexp = (Sexp) JLisp.jLisp.loadFile(f.getPath());
		assertEquals(2, sexp.getLength());
		assertEquals("pulmonary", ((Sexp) sexp.getSecond()).getSecond());
		// A path that does not exist gives null from loadFile.
		assertNull(JLisp.jLisp.loadFile(f.getPath() + ".missing"));
	}

	@Test(expected = JLispException.class)
	public void unbalancedListIsAnError() throws Exception {
		JLisp.getJLisp().evalString("'(a (b c)");
	}
}
