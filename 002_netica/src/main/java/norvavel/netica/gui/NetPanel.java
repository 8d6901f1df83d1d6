package norvavel.netica.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import norvavel.netica.Net;
import norvavel.netica.NeticaEvent;
import norvavel.netica.NeticaException;
import norvavel.netica.NeticaListener;
import norvavel.netica.Node;
import norvavel.netica.NodeList;

/**
    A NetPanel holds the nodePanels corresponding to every Node in the Net
 */
public class NetPanel extends JPanel implements RecursingEventListener, EventListener,
                                                DataDisplayer, NeticaListener {


    /**
     * Links are not drawn at all.
     */
    public static final int LINK_POLICY_NONE   = 0;


    /**
     * Links are painted before the child components, so nodes cover them.
     */
    public static final int LINK_POLICY_BELOW  = 1;


    /**
     * Links are painted after the child components, on top of the nodes.
     */
    public static final int LINK_POLICY_ABOVE  = 2;


    /** Default color for the background (white).*/
    public static Color defaultBackgroundColor   = Color.white;


    /** Default foreground color (black). */
    public static Color defaultForegroundColor   = Color.black;


    /** Default color for drawing links between nodes (black). */
    public static Color defaultLinkColor         = Color.black;


    /** The default link policy used by NetPanels (links drawn below the nodes)  */
    public static int defaultLinkPolicy = LINK_POLICY_BELOW;


    /** The default link width  */
    public static int defaultLinkWidth = 1;


    /** The net whose graphical representation is this NetPanel. */
    Net parentNet;


    /** The list of links in the net. */
    Vector links;


    /** Stores references to all EventListeners that have been added to all components */
    HashSet eventListeners = new HashSet();


    /** If != null, restricts the net display to only these nodes */
    NodeList subNetNodes = null;


    /**
     * This flag is not read when links are drawn; linkPolicy decides whether links are drawn.
     */
    boolean linksVisible = true;

    /** representing the link policy for the NetPanel (how links are drawn).
    Used when painting the component (the method paintComponent() of the parent,
    i.e. JPanel).
    */
    int linkPolicy = defaultLinkPolicy;


    /** The style used to draw the Nodes (see NodePanel)*/
    int nodeStyle;


    /**
       Creates the panel and sets up its node panels by invoking the
       method setupPanel().
    */
    public NetPanel(Net net, int style) throws Exception {
        // The fields must be set before setupPanel(), which reads parentNet and uses nodeStyle for
        // every NodePanel.
        parentNet = net;
        nodeStyle = style;
        // Listens to the net's events (deletions)
        net.addListener(this);
        setupPanel();
    }



    /*
      Adds the given listener to every component of this NetPanel: if it is a
      MouseMotionListener and/or a MouseListener it is added as such to the
      components (e.g. the NodePanels), and components that are themselves
      RecursingEventListeners pass it on to their own components.
      @param eventListener the EventListener added to all the components of the NetPanels
             and its associated Nodepanels & LinkGraphics.
    */
    public void addListenerToAllComponents(EventListener eventListener) {
        // A null listener is ignored and is not stored.
        if (eventListener == null)
            return;

        // The set keeps listeners so they can be attached again to panels and links created later
        // by setupPanel(), replaceNodePanel() or setNodeStyle(). Being a set, adding the same
        // listener twice stores it once.
        eventListeners.add(eventListener);

        // Add the given listener to all the JPanel's components 
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (eventListener instanceof java.awt.event.MouseMotionListener)
                components[i].addMouseMotionListener((java.awt.event.MouseMotionListener)eventListener);

            if (eventListener instanceof java.awt.event.MouseListener)
                components[i].addMouseListener((java.awt.event.MouseListener)eventListener);

            // Components that recurse receive the listener once more for their own children.
            if (components[i] instanceof RecursingEventListener)
                ((RecursingEventListener)components[i]).addListenerToAllComponents(eventListener);
        }
        // If eventListener is a MouseListener, adds it to all LinkGraphics involved in Net
        // (note that even if none of links are present in the Panel at the moment, the
        // listener will be added whenever a new NodePanel is added to this NetPanel)
        if (eventListener instanceof MouseListener) 
            attachMouseListenerToLinks((MouseListener) eventListener);
    }


    /** Empties this NetPanel when its net is being destroyed; a node deletion
    is only reported on the error stream.
    */
    public void eventOccurred(NeticaEvent event) {
        // Kind 4 on the net itself clears the panel, and links is emptied so that drawLinks() and
        // refreshDataDisplayed() have nothing left to touch. The same kind on a node only prints a
        // message; its NodePanel stays.
        if (event.getObject().equals(parentNet) && (event.getKind() == 4)) { // the object is being destroyed
            setVisible(false);
            removeAll();
            links.clear();
            subNetNodes = null; // (case of a NetPanel defined on a restricted area/portion of a net)
        } else
            if (event.getObject() instanceof Node && event.getKind() == 4)
                System.err.println(" NODE DELETION DETECTED !!!!!!");
    }



    /** Returns the net of this NetPanel. */
    public Net getNet() {
        return parentNet;
    }


    /** Returns the NodePanels contained in this NetPanel */
    public NodePanel[] getNodePanels() {
        // Only NodePanel children are returned; any other component in this panel is skipped. The
        // array may be empty, never null.
        Component components[] = getComponents();
        ArrayList nodePanels = new ArrayList();

        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof NodePanel)
                nodePanels.add((NodePanel)components[i]);

        NodePanel nodePanelArr[] = new NodePanel[nodePanels.size()];
 
        Iterator it = nodePanels.iterator();
        int i = 0;
        while (it.hasNext())
            nodePanelArr[i++] = (NodePanel)it.next();

        return nodePanelArr;
    }


    /** Returns the list of nodes whose NodePanels in this NetPanel are assigned the given
        display mode (0 = grayed, 1 = normal, 2 = hilited; see NodePanel).
        The NodeList object returned may be empty, but is never null,
        and one may check isEmpty() to know whether it has any member.
     */
    public NodeList getNodesWithDisplayMode(int nodePanelDisplayMode) throws Exception {

        // Checked before any work, so an invalid mode fails even when the panel holds no
        // NodePanels.
        if (nodePanelDisplayMode != NodePanel.DISPLAY_MODE_GRAYED &&
            nodePanelDisplayMode != NodePanel.DISPLAY_MODE_NORMAL &&
            nodePanelDisplayMode != NodePanel.DISPLAY_MODE_HILITED)
            throw new NeticaException("Invalid NodePanel display mode: " + nodePanelDisplayMode);

        NodeList nodes = new NodeList(parentNet);
        Component components[] = getComponents();
        NodePanel nodePanel;

        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof NodePanel) {
                nodePanel = (NodePanel)components[i];
                if (nodePanel.getDisplayMode() == nodePanelDisplayMode)
                    nodes.add(nodePanel.getNode());
            }
        return nodes;
    }


    /** Paints the background, the links (below or above the nodes, depending on the
        link policy) and the components of the NetPanel.
    */
    public void paintComponent(Graphics g) {
        Graphics2D g2d =  (Graphics2D) g;
        // Antialiasing is set on the shared Graphics before the links are drawn, so links and
        // child components are smoothed alike.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);

	// The whole area is filled first because setupPanel() makes the panel non-opaque, so
	// super.paintComponent() does not clear it.
	g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());   // Erases the background
	g.setColor(getForeground());

        // Draws Links BELOW nodes
        if (linkPolicy == LINK_POLICY_BELOW)
            drawLinks(g2d);

        // Paints all components!
        super.paintComponent(g);

        // Draws links ABOVE nodes
        if (linkPolicy == LINK_POLICY_ABOVE)
           drawLinks(g2d);
    }


    /** Redraws the NetPanel, and for each of its components:
        re-reads all data and redraws, so that it shows newest node values.
    */
    public void refreshDataDisplayed() throws NeticaException {
        // Node panels are refreshed first so that each link recomputes its geometry from updated
        // panel bounds.
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof DataDisplayer)
                 ((DataDisplayer)components[i]).refreshDataDisplayed();

        // Updates also the link graphics
        for (Iterator i = links.iterator(); i.hasNext(); )
            ((LinkGraphic)i.next()).refreshDataDisplayed();

        repaint();
    }


    /** Removes the component @param c from its list of components,
    AND, if it is a NodePanel, also removes all the links attached to it.*/
    public void remove(Component c) {
        // Accumulates all the links to be removed
        Vector removeList = new Vector();
        // Links are gathered first and removed afterward, because removing from the Vector while
        // iterating over it would break the iterator.
        if (c instanceof NodePanel) {
            LinkGraphic lnk;
            for (Iterator i = links.iterator(); i.hasNext(); ) {
                lnk = (LinkGraphic)i.next();
                if (lnk.getChildNodePanel() == c || lnk.getParentNodePanel() == c)
                    removeList.add(lnk);
            }
        }
        
        // Removes the links to be removed
        LinkGraphic lnk;
        for (Iterator i = removeList.iterator(); i.hasNext(); ) {
            lnk = (LinkGraphic)i.next();
            links.remove(lnk);
        }

        // The links are gone before the component is removed, so a repaint never draws a link to a
        // removed panel.
        super.remove(c); // Removes the NodePanel
        repaint();       // Repaint the NetPanel
    }



    /** @see NetPanel#addListenerToAllComponents(EventListener).
    */
    public void removeListenerFromAllComponents(EventListener eventListener) {
        // Listeners already attached to LinkGraphics are not removed here, so a removed
        // MouseListener may still get link events.
        eventListeners.remove(eventListener);

        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (eventListener instanceof java.awt.event.MouseMotionListener)
                components[i].removeMouseMotionListener((MouseMotionListener)eventListener);

            if (eventListener instanceof java.awt.event.MouseListener)
                components[i].removeMouseListener((MouseListener)eventListener);

            if (components[i] instanceof RecursingEventListener)
                ((RecursingEventListener)components[i]).removeListenerFromAllComponents(eventListener);
        }
    }


    /** Returns the list of links of this Net
    */
    public Vector getLinkGraphics() {
        return links;
    }


    /** Replaces a NodePanel of this NetPanel with another one for the same Node
    (e.g. one drawn in a different node style).
    */
    public void replaceNodePanel(NodePanel oldNodePanel, NodePanel newNodePanel) throws NeticaException {
        // The old panel's node must belong to this panel's net, and both panels must show the same
        // node.
        if (oldNodePanel.getNode().getNet() != getNet())
            throw new NeticaException("The (original) NodePanel for " + oldNodePanel.getNode().getName() +
                                      " is not a member of this NetPanel");
        if (oldNodePanel.getNode() != newNodePanel.getNode())
            throw new NeticaException("The two nodePanels are not for the same Netica Node.");
        // Removal comes first so that the links of the old panel are dropped while it can still be
        // matched by identity.
        remove(oldNodePanel); // remove oldNodePanel and also removes its LinkGraphics.

        addNodePanel(newNodePanel);
        // If there are some listeners added to the components they must be added too (Events..) !
        attachEventListenersToComponent(newNodePanel);
        // createLinks() builds a new Vector of new LinkGraphics, so every stored MouseListener
        // must be attached again to all links, not only to those of the new panel.
        createLinks(); // Recreates all the links
        attachEventListenersToLinks(); // Attach the listeners to ALL the new links
        revalidate();
    }



    /** Changes the link drawing policy of this NetPanel.
        Possible values include LINK_POLICY_NONE, LINK_POLICY_BELOW, LINK_POLICY_ABOVE
    */
    public void setLinkPolicy(int linkPolicy) {
        this.linkPolicy = linkPolicy;
        if (isVisible())
            repaint();
    }



    /** Restricts the net displaying to only those nodes given in @param subNet,
        and rebuilds the panel. A null value displays all the nodes of the net.
    */
    public void setSubnet(NodeList subNet) throws Exception {
      // The panel is fully rebuilt: every NodePanel and link is new, and the stored listeners are
      // attached again by setupPanel().
      subNetNodes = subNet;
      removeAll();
      setupPanel();
      revalidate();
      repaint();
    }



    /**
        Resets the node style used for the display of all, or some NodePanels of this NetPanel.
        <br>1) The NodeList is null: if the style differs from the current default style,
        every NodePanel is rebuilt with the given style, which becomes the default style.
        <br>2) Otherwise, only the NodePanels of the given nodes are replaced by new NodePanels
        of the given style, and the default style (nodeStyle) is set to -1.
    */
    public void setNodeStyle(NodeList nodes, int style) throws Exception {
       // With a null list and an unchanged style nothing is rebuilt, but the panel is still
       // revalidated and repainted below.
       if (nodes == null) { // Every node Panel is affected !!!
           if (style != nodeStyle) {
               removeAll();
               nodeStyle = style;
               setupPanel();
           }
           // else Do Nothing !
       } else { // only some components concerned
           // -1 marks the style as mixed, so a later call with a null list always rebuilds,
           // whatever its style.
           nodeStyle = -1; // no default style

           NodePanel newNodePanel;
           // A snapshot of the children is taken, so replacing panels inside the loop does not
           // disturb the iteration. Each replacement rebuilds all links, so the cost grows with
           // the number of nodes changed.
           Component components[] = getComponents();
           for (int i = 0; i < components.length; i++) // loops on all the components - NodePanels - of the PAnel
               if (components[i] instanceof NodePanel) {
                   NodePanel nodePanel = (NodePanel)components[i];
                   Node node = nodePanel.getNode();
                   if (nodes.contains(node)) {
                       newNodePanel = NodePanel.createNodePanel(node, style);
                       replaceNodePanel(nodePanel, newNodePanel);
                   }
               }
       } // end else (only) some nodepanels have to be replaced  !
       revalidate();
       repaint();
    }


    // Attaches the stored EventListeners to every component.
    // Also attaches the MouseListeners (if any) to LinkGraphics.
    void attachEventListenersToAllComponents() {
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            attachEventListenersToComponent(components[i]);
        }
        attachEventListenersToLinks();
    }



    // Attaches all stored MouseListeners to all the LinkGraphics. This method
    // is useful when the Event Listeners have been added (thru
    // addListenerToAllComponents()) BEFORE a new NodePanel with its
    // LinkGraphics has been added.
    void attachEventListenersToLinks() {
        Object listener;
        for (Iterator i = eventListeners.iterator(); i.hasNext(); )
           if ((listener = i.next()) instanceof MouseListener)
               attachMouseListenerToLinks((MouseListener)listener);
    }



    // Assigns MouseListener @param ml to all the LinkGraphics of this NetPanel
    void attachMouseListenerToLinks(MouseListener ml) {
        LinkGraphic link;
        for (Iterator i = links.iterator(); i.hasNext(); ) {
            link = (LinkGraphic)i.next();
            link.addMouseListener(ml);
        }
    }


    // Attaches all stored eventListeners to the given component.
    void attachEventListenersToComponent(Component component) {
       for (Iterator i = eventListeners.iterator(); i.hasNext(); ) {
           EventListener eventListener = (EventListener)i.next(); // retrieve the next eventListener

           if (eventListener instanceof java.awt.event.MouseMotionListener)
               component.addMouseMotionListener((MouseMotionListener)eventListener);

           if (eventListener instanceof java.awt.event.MouseListener)
               component.addMouseListener((MouseListener)eventListener);

           if (component instanceof RecursingEventListener)
               ((RecursingEventListener)component).addListenerToAllComponents(eventListener);
        }
    }



    /** Adds a NodePanel for every node of the net (or of the subnet, if one is set),
        placed at the node's position (no layout manager is used), creates the
        links and attaches the stored listeners.
    */
    void setupPanel() throws Exception {
        // The absolute layout keeps every NodePanel at the bounds set in addNodePanel(); a layout
        // manager would move them.
        setLayout(null);                // to be sure that there is no layout set

        setBackground(defaultBackgroundColor);
        setForeground(defaultForegroundColor);

        NodeList nodes; // loops over this NodeList
        if (subNetNodes == null)
            nodes = parentNet.getNodes();
        else
            nodes = subNetNodes;

        // The panel is non-opaque, so paintComponent() must fill the background itself.
        setOpaque(false);

        // Loops over all nodes to be processed.
        Enumeration nodesList = nodes.elements();
        NodePanel nodePanel;
        // The rectangle starts as (0,0,0,0) and each add() grows it, so the preferred size reaches
        // from the origin to the farthest panel edge. For example, a single panel at (60,35) sized
        // 80x30 gives 140x65.
        Rectangle r = new Rectangle();
        while (nodesList.hasMoreElements()) {
            nodePanel = NodePanel.createNodePanel((Node)nodesList.nextElement(), nodeStyle);
            addNodePanel(nodePanel);
            r.add(nodePanel.getBounds());
        }
        // Links are created after all panels are placed, because each LinkGraphic computes its
        // ends from panel bounds in its constructor.
        doLayout();
        //=========== CREATES ALL LINKS
        createLinks();
        //=========== ATTACH THE STORED LISTENERS
        attachEventListenersToAllComponents();
        setPreferredSize(r.getSize());
    }


    /** Adds the given @param nodePanel to the Panel,
        centered on the position of its Node */
    void addNodePanel(NodePanel nodePanel) throws NeticaException {
        if (nodePanel != null) {
            // The node's position is its center. For example, position (100,50) with an 80x30
            // panel gives bounds starting at (60,35). A null panel is skipped silently.
            double coord[] = nodePanel.getNode().visual().getPosition();
            int x = (int)coord[0]; // double to int (truncated)
            int y = (int)coord[1];
            nodePanel.setBounds(x - nodePanel.getWidth()  / 2,
                                y - nodePanel.getHeight() / 2,
                                nodePanel.getWidth() , nodePanel.getHeight());
            this.add(nodePanel);
        }
    }


    /** Draws the visible links of this NetPanel. */
    void drawLinks(Graphics g) {
        Point p1 = new Point();
        Point p2 = new Point();

        // Hidden links, such as those between overlapping panels, are skipped.
        for (Iterator i = links.iterator(); i.hasNext(); ) {
            LinkGraphic linkGraphic = (LinkGraphic)i.next();
            if (linkGraphic.isVisible())
                linkGraphic.paint(g); // don't draw if linkGraphic is invisible
        }
    }


    /**
    Retrieves the NodePanels, and for each of them, checks which other nodes are their
    parents, creates a LinkGraphic between the nodePanels, and puts every LinkGraphic in a new
    link list (Vector links).
    */
    void createLinks() throws NeticaException {
        // Each link is created for a child panel and a parent panel that are both present. Parents
        // outside the shown subnet get no link. The nested loop costs n*n over the components.
        Component components[] = getComponents();

        // A new Vector replaces the old list, so existing LinkGraphics are dropped. They stay
        // registered as mouse listeners of this panel.
        links = new Vector();
        NodePanel nodePanel1, nodePanel2;
        Node node;

        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof NodePanel) {
                nodePanel1 = (NodePanel)components[i]; // first node
                node       = nodePanel1.getNode();  // Node associated with nodePanel1
                nodePanel1.getBounds();
                NodeList nodeParents = node.getParents();

                for (int j = 0; j < components.length; j++)
                    if (components[j] instanceof NodePanel) {
                        nodePanel2 = (NodePanel)components[j];  // 2nd node
                        if (nodeParents.contains(nodePanel2.getNode()))  // nodePanel2's node is a parent of node
                            links.add(new LinkGraphic(this, nodePanel1, nodePanel2));
                    }
            }
    }

}
