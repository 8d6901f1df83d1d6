package norvavel.netica;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import norvavel.netica.gui.NetPanel;
import norvavel.netica.gui.NodePanel;

/**
 * A short use of the API: builds a three-node net, sets its tables, compiles it, enters a
 * finding, prints the beliefs, writes the net to a file and reads it back, and shows the net in
 * a NetPanel window when there is a display. The file is the first argument, or a file in the
 * temporary directory.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		Environ env = new Environ(null);

		Net net = new Net(env);
		net.setName("Lawn");
		Node rain = new Node("Rain", "yes,no", net);
		Node sprinkler = new Node("Sprinkler", "on,off", net);
		Node wet = new Node("WetGrass", "yes,no", net);
		// Rain becomes the first parent and Sprinkler the second; that order decides how the
		// condition strings below are read, e.g. "yes,on" means Rain=yes, Sprinkler=on.
		wet.addLink(rain);
		wet.addLink(sprinkler);
		wet.visual().setPosition(240, 240);   // below its parents in the window

		// Values follow the declared state order and sum to 1: P(Rain=yes)=0.2, P(Rain=no)=0.8.
		rain.setCPTable(new float[] {0.2f, 0.8f});
		sprinkler.setCPTable(new float[] {0.4f, 0.6f});
		wet.setCPTable("yes,on", new float[] {0.99f, 0.01f});
		wet.setCPTable("yes,off", new float[] {0.9f, 0.1f});
		wet.setCPTable("no,on", new float[] {0.8f, 0.2f});
		// No rain and sprinkler off never wet the grass, so a finding of yes rules this
		// combination out.
		wet.setCPTable("no,off", new float[] {0.0f, 1.0f});
		// Compiled before the finding is entered and beliefs are read.
		net.compile();

		// Expected beliefs: Rain=yes 0.1872/0.4432 ≈ 0.422, Sprinkler=on 0.3352/0.4432 ≈ 0.756.
		wet.enterFinding("yes");
		System.out.println("Finding: WetGrass = yes");
		printBeliefs(rain);
		printBeliefs(sprinkler);

		File file = new File(args.length > 0 ? args[0] : System.getProperty("java.io.tmpdir") + "/lawn_net.txt");
		Streamer out = new Streamer(file.getPath(), env);
		net.write(out);
		// Closed before the same file is opened for reading, so the net is completely written.
		out.close();
		Streamer in = new Streamer(file.getPath(), env);
		Net copy = new Net(in);
		in.close();
		System.out.println("Wrote " + file + " and read back net " + copy.getName()
		                   + " with nodes " + copy.getNodes());

		if (GraphicsEnvironment.isHeadless()) {
			// With no window, nothing uses the environment any more, so it is ended here;
			// otherwise the NetPanel keeps using it.
			env.finalize();
			return;
		}
		JFrame frame = new JFrame("Net " + net.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(new NetPanel(net, NodePanel.NODE_STYLE_AUTO_SELECT)));
		frame.pack();
		frame.setVisible(true);
	}

	static void printBeliefs(Node node) throws NeticaException
	{
		float[] beliefs = node.getBeliefs();
		StringBuffer line = new StringBuffer("P(" + node.getName() + " | finding):");
		for (int i = 0; i < beliefs.length; i++)
			line.append("  " + node.state(i).getName() + " = " + beliefs[i]);
		System.out.println(line);
	}
}
