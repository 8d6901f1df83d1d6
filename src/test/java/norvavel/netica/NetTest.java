package norvavel.netica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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

	@Test
	public void posteriorAfterFinding() throws Exception {
		b.enterFinding("yes");
		// P(B=yes) = 0.3*0.9 + 0.7*0.2 = 0.41; P(A=yes | B=yes) = 0.27 / 0.41
		assertEquals(0.41, net.getFindingsProbability(), 1e-6);
		assertEquals(0.27 / 0.41, a.getBelief("yes"), 1e-6);
		assertEquals(0.14 / 0.41, a.getBelief("no"), 1e-6);
	}

	interface Call {
		void run() throws Exception;
	}

	/** The checks the Java side makes before a native call, and a native error handed on. */
	@Test
	public void javaSideChecksRaise() throws Exception {
		NodeList mixed = new NodeList(net);
		mixed.add(a);
		mixed.add(new Node("C", "yes,no", new Net(env)));
		Call[] calls = {
			() -> b.setKind(Node.DISCONNECTED_NODE + 1),
			() -> b.reorderStates(new int[] {0}),
			() -> b.state(2),
			() -> b.state("maybe"),
			() -> b.setExperTable(new int[] {0, 0}, 1.0),
			() -> b.hasTable(new boolean[0]),
			() -> b.state(0).user(),
			() -> net.copyNodes(null),
			() -> net.getJointProbability(mixed, new int[] {0, 0}),
			() -> new Environ(null),
			() -> a.addLink(b),   // a cycle: the native error comes back as a NeticaException
		};
		for (int i = 0; i < calls.length; i++) {
			try {
				calls[i].run();
				fail("call " + i + " did not raise");
			} catch (NeticaException e) {
			}
		}
		assertEquals(1, a.getChildren().size());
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

	/** A user field gives back an object of the java.base classes, and no object of another class. */
	@Test
	public void userFieldsReadOnlyJavaBaseObjects() throws Exception {
		net.user().setObject("list", new java.util.Vector(java.util.Arrays.asList("a", 3)));
		assertEquals(java.util.Arrays.asList("a", 3), net.user().getObject("list"));
		net.user().setObject("point", new java.awt.Point(1, 2));
		try {
			net.user().getObject("point");
			fail("read a java.awt.Point");
		} catch (NeticaException e) {
		}
	}
}
