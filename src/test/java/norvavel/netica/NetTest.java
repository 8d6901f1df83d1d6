package norvavel.netica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Java API over the plain stand-in library (stubs/neticaj), found through java.library.path.
 */
public class NetTest {

	Environ env;
	Net net;
	Node a, b;

	/** A -> B, P(A=yes) = 0.3, P(B=yes | A=yes) = 0.9, P(B=yes | A=no) = 0.2. */
	@Before
	public void setUp() throws Exception {
		env = new Environ(null);
		net = new Net(env);
		a = new Node("A", "yes,no", net);
		b = new Node("B", "yes,no", net);
		b.addLink(a);
		a.setCPTable(new float[] {0.3f, 0.7f});
		b.setCPTable("yes", new float[] {0.9f, 0.1f});
		b.setCPTable("no", new float[] {0.2f, 0.8f});
		net.compile();
	}

	@After
	public void tearDown() throws Exception {
		env.finalize();
	}

	Streamer cases(String text) throws Exception {
		return new Streamer(new ByteArrayInputStream(text.getBytes("UTF-8")), null, env);
	}

	@Test
	public void posteriorAfterFinding() throws Exception {
		b.enterFinding("yes");
		// P(B=yes) = 0.3*0.9 + 0.7*0.2 = 0.41; P(A=yes | B=yes) = 0.27 / 0.41
		assertEquals(0.41, net.getFindingsProbability(), 1e-6);
		assertEquals(0.27 / 0.41, a.getBelief("yes"), 1e-6);
		assertEquals(0.14 / 0.41, a.getBelief("no"), 1e-6);
	}

	@Test
	public void findingOnMissingNodeRaises() throws Exception {
		try {
			net.readFindings(new long[] {Net.FIRST_CASE}, cases("A\tNoSuchNode\nyes\tno\n"), null, null, null);
			fail("a finding on a node the net does not have was accepted");
		} catch (NeticaException e) {
			assertEquals(Node.NO_FINDING, a.getFinding());
		}
	}

	@Test
	public void learningCountsCases() throws Exception {
		Caseset set = new Caseset(null, env);
		set.addCases(cases("A B\nyes yes\nyes yes\nyes no\nno no\n"), 1.0, null);
		b.setExperTable(new int[] {1}, 2.0);   // row A=no: 0.2/0.8 as worth two cases
		new Learner(Learner.COUNTING_LEARNING).learnCPTs(net.getNodes(), set, 1.0);

		assertArrayEquals(new float[] {0.75f, 0.25f}, a.getCPTable(null), 1e-6f);
		assertArrayEquals(new float[] {2f / 3, 1f / 3}, b.getCPTable("yes", null), 1e-6f);
		// (0.2*2 + 0, 0.8*2 + 1) / 3
		assertArrayEquals(new float[] {0.4f / 3, 2.6f / 3}, b.getCPTable("no", null), 1e-6f);
		assertEquals(3.0, b.getExperTable(new int[] {1}, null)[0], 1e-9);
	}

	/** Needs the MariaDB server of the machine, reached as root through its socket. */
	@Test
	public void findingsInsertedIntoATableAreLearned() throws Exception {
		DatabaseManager db = new DatabaseManager("localhost", "root", env);
		db.executeSql("create database if not exists netica_test; drop table if exists netica_test.cases; "
			+ "create table netica_test.cases (id int primary key, A varchar(30), B varchar(30), n int)", null);
		String[][] rows = {{"yes", "yes"}, {"yes", "no"}, {"no", null}};
		for (String[] row : rows) {
			net.retractFindings();
			a.enterFinding(row[0]);
			if (row[1] != null) b.enterFinding(row[1]);
			db.insertFindings(net.getNodes(), "netica_test.cases", "id", "n");
		}
		Net fromTable = new Net(env);
		db.addNodes(fromTable, "netica_test.cases", "A,B", "n", "T");
		assertEquals("yes", fromTable.getNode("TA").state(1).getName());
		assertEquals(2, fromTable.getNode("TB").getNumStates());   // NULL is no state
		Caseset set = new Caseset(null, env);
		set.addCases(db, 2.0, net.getNodes(), null, "netica_test.cases", "id", "n");
		db.finalize();
		new Learner(Learner.COUNTING_LEARNING).learnCPTs(net.getNodes(), set, 1.0);

		// each row is a case of weight 2; the tables had no experience, so they become the counts
		assertArrayEquals(new float[] {2f / 3, 1f / 3}, a.getCPTable(null), 1e-6f);
		assertArrayEquals(new float[] {0.5f, 0.5f}, b.getCPTable("yes", null), 1e-6f);
		assertArrayEquals(new float[] {0.2f, 0.8f}, b.getCPTable("no", null), 1e-6f);   // B unknown there
		assertEquals(4.0, b.getExperTable(new int[] {0}, null)[0], 1e-9);
	}

	@Test
	public void netWrittenAndReadBackIsTheSame() throws Exception {
		File file = File.createTempFile("net", ".txt");
		file.deleteOnExit();
		b.state(0).setTitle("B is true");
		Streamer out = new Streamer(file.getPath(), env);
		net.write(out);
		out.close();
		Net copy = new Net(new Streamer(file.getPath(), env));

		assertEquals(net.getNodes().toString(), copy.getNodes().toString());
		for (int i = 0; i < 2; i++) {
			Node n = net.getNodes().getNode(i), m = copy.getNodes().getNode(i);
			assertEquals(n.getParents().toString(), m.getParents().toString());
			assertArrayEquals(n.getCPTable(null), m.getCPTable(null), 0f);
		}
		assertEquals("B is true", copy.getNode("B").state(0).getTitle());
	}

	@Test
	public void deleteZeroesTheWrappers() throws Exception {
		net.delete();
		assertEquals(0, net.netPtr);
		assertEquals(0, a.nodePtr);
		try {
			net.delete();
			fail("a deleted net was deleted again");
		} catch (NeticaException e) {
			assertEquals(6005, ((NeticaError) e.getNeticaErrors().get(0)).getIdNumber());
		}
	}
}
