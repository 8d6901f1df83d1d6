package norvavel.netica.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import norvavel.netica.NeticaEvent;
import norvavel.netica.NeticaException;
import norvavel.netica.NeticaListener;
import norvavel.netica.Node;
import norvavel.netica.VisualNode;

/**
 * <p>The abstract basic NodePanel class, which is a JPanel that can
 * appear on a graph, used to represent {@link VisualNode}s.</p>
 *
 * <p>On the API level, your code will normally never have to instantiate a
 * {@link norvavel.netica.gui.NodePanel}.  You will create the NetView
 * from the Net instead, and this will take care of creating appropriate
 * NodePanels for each node, according to the Style settings in
 * {@link VisualNode}.  Your code must however deal with the
 * NodePanels if it makes use of any mouse listening capability, as the
 * use of listeners has to deal with NodeView components.</p>
 *
 */

public abstract class NodePanel
   extends JPanel
   implements RecursingEventListener, DataDisplayer, NeticaListener
{
  // Fields
  // ------

  /** Index for formatting probability values: percent format */
  public static final int PROBABILITY_FORMAT_1 = 1;  
  /** Index for formatting probability values: percent with one decimal */
  public static final int PROBABILITY_FORMAT_2 = 2;  
  /** Index for formatting probability values: two decimals */
  public static final int PROBABILITY_FORMAT_3 = 3;  
  /** Index for formatting probability values: three decimals */
  public static final int PROBABILITY_FORMAT_4 = 4;

  /**
   * These style names are matched as prefixes of the style stored on the VisualNode, so a stored
   * style that only starts with one of them still selects it.
   */
  static String  NETICA_APPL_STYLE_BELIEF_BARS = "belief_bars";
  static String  NETICA_APPL_STYLE_LABELED_BOX = "labeled_box";
  static String  NETICA_APPL_STYLE_SMALL_SHAPE = "small_shape";
  static String  NETICA_APPL_STYLE_METER = "meter";

  /** Index for the node display style: display the node as text.
   */
  public static final int NODE_STYLE_TEXT = 5;  

  /** Index for the node display style: don't display the node at all.
   */
  public static final int NODE_STYLE_ABSENT = 3;  
  /** Index for the node display style: use bar display, if possible,
   * and otherwise the labeled box one.
   */
  public static final int NODE_STYLE_BELIEF_BARS = 4;  
  /** Index for the node display style: display node as a circle. */
  public static final int NODE_STYLE_CIRCLE = 2;  
  /** Index for the node display style: use the style specified in the
   * node itself. */
  public static final int NODE_STYLE_AUTO_SELECT = 0;  
  /** Index for the node display style: use a labeled box.
   */
  public static final int NODE_STYLE_LABELED_BOX = 1;  

  /** Index for the display (color) mode: ``Grayed out'' display mode,
   * to indicate the node is not currently active.  The corresponding
   * color is {@link #grayedModeBGColor}. */
  public static final int DISPLAY_MODE_GRAYED = 0;
  /** Index for the display (color) mode: If you highlight a node, it
   * will turn this color.  The corresponding color is {@link
   * #hilitedModeBGColor}.  Highlighting a node is done calling {@link
   * #setDisplayMode}.
   */
  public static final int DISPLAY_MODE_HILITED = 2;
  /** Index for the display (color) mode: Normal display mode, to
   * indicate the node is currently active.  When a node is in this
   * mode, it it displayed with the color contained in {@link
   * #defaultBackgroundColor_NatureNode},{@link #defaultBackgroundColor_UtilityNode},
   * {@link #defaultBackgroundColor_DecisionNode} or
   * {@link #defaultBackgroundColor_ConstantNode}, depending on its node type.
   */
  public static final int DISPLAY_MODE_NORMAL = 1;

  /** This is the background color of the node panel when showing a
   * Nature node.
   */
  public static Color  defaultBackgroundColor_NatureNode = new Color(255, 250, 220);
  /** This is the background color of the node panel when showing a
   * Utility node.
   */
  public static Color  defaultBackgroundColor_UtilityNode = new Color(192, 220, 192);
  /** This is the background color of the node panel when showing a
   * Decision node.
   */
  public static Color  defaultBackgroundColor_DecisionNode = new Color(0, 255, 255); // cyan
  /** This is the background color of the node panel when showing a
      Constant node.  The default is not to display a background for
      such nodes. */
  public static Color  defaultBackgroundColor_ConstantNode = null;
  
  /** The border color */
  public static Color  defaultBorderColor = Color.black;
  /** This is the background color used for a grayed out node.  */
  public static Color  grayedModeBGColor = Color.gray;
  /** This is the background color used for a highlighted node. */
  public static Color  hilitedModeBGColor = Color.red;

  /** This is the default foreground color of the node panel.
   */
  public static Color defaultForegroundColor = Color.black;
  /** This is the font of the node title */
  public static Font defaultTitleFont = new Font("SansSerif", Font.BOLD, 14);
  /** This is the border of the node title */
  public static Border defaultTitleBorder = BorderFactory.createEmptyBorder(2, 8, 2, 8);

  /** 
   * Current probability format index.
   */
  public static int probabilitiesFormat = PROBABILITY_FORMAT_2;

  /** This is the actual GUI object used to display the title of the
   * node */
  public JLabel nodeTitleJLabel;
  /**
   * Set to null when this node's deletion event arrives. From then on refreshDataDisplayed and
   * subclass painting treat the panel as discarded.
   */
  Node   parentNode;
  VisualNode parentVisualNode;
  int style = NODE_STYLE_AUTO_SELECT;
  /**
   * Captured at the end of setupPanel. manageDisplayMode restores it whenever the panel is in
   * normal mode.
   */
  Color normalModeBGColor;
  int displayMode = DISPLAY_MODE_NORMAL;
  int nodeKind;
  int xPos;
  int yPos;


  // Constructors
  // ------------
  NodePanel(Node n)
     throws Exception
  {
    // The constructor does not call setupPanel. Each subclass sets style first and then calls it,
    // because setupPanel branches on style.
    super();
    parentNode = n;
    parentVisualNode = n.visual();
    nodeKind = n.getKind();
    // Registration lets eventOccurred see the deletion of this node and detach the panel.
    n.addListener(this);
  }


  // Public Methods
  // --------------

  /** Creates the NodePanel subclass matching the given display style
   * index for the given node.
   */
  public static NodePanel createNodePanel(Node node, int nodeStyle) throws NeticaException {
    // Kind 205 always gets the hidden panel, whatever style was requested.
    if( node.getKind() == Node.DISCONNECTED_NODE && nodeStyle != NODE_STYLE_ABSENT )
      nodeStyle = NODE_STYLE_ABSENT;
    NodePanel panel;
    try {
      switch(nodeStyle){
      // Auto-select resolves to a concrete style and recurses. The recursion always ends, because
      // no recursive call passes NODE_STYLE_AUTO_SELECT.
      case NODE_STYLE_AUTO_SELECT: {
        String name = node.getName();
        if( node.visual().getStyle() != null ){
          String visualStyle = node.visual().getStyle();
          if( visualStyle.startsWith(NETICA_APPL_STYLE_LABELED_BOX) ){
            panel = createNodePanel(node, NODE_STYLE_LABELED_BOX);
            break;
          }
          if( visualStyle.startsWith(NETICA_APPL_STYLE_SMALL_SHAPE) ){
            panel = createNodePanel(node, NODE_STYLE_CIRCLE);
            break;
          }
          if( visualStyle.startsWith(NETICA_APPL_STYLE_BELIEF_BARS) ){
            panel = createNodePanel(node, NODE_STYLE_BELIEF_BARS);
            break;
          }
          // Any other stored style falls back to belief bars.
          panel = createNodePanel(node, NODE_STYLE_BELIEF_BARS);
          break;
        }
        // Nodes named TITLEn or NOTEn are shown as text
        if( node.getKind() == Node.CONSTANT_NODE && name.startsWith("TITLE") && name.length() > 5
            && "0123456789".indexOf(name.charAt(5)) >= 0 || name.startsWith("NOTE")
            && name.length() > 4 && "0123456789".indexOf(name.charAt(4)) >= 0 ){
          // The kind 202 test applies only to the TITLE branch, because && binds tighter than ||.
          // "TITLE3" of kind 202 and "NOTE1" of any kind become text, while "TITLE" or "NOTEX"
          // does not.
          panel = createNodePanel(node, NODE_STYLE_TEXT);
          break;
        }
        panel = createNodePanel(node, NODE_STYLE_BELIEF_BARS);
        break;
      }
      case NODE_STYLE_LABELED_BOX:
        panel = new NodePanel_LabeledBox(node);
        break;
      case NODE_STYLE_CIRCLE:
        panel = new NodePanel_Circle(node);
        break;
      case NODE_STYLE_ABSENT: {
        // Built as a circle, so its setup runs with circle style. The style is overwritten only
        // afterwards. It is then shrunk to 10x10 around its current center, e.g. bounds
        // (100,40,60,30) become (125,50,10,10).
        panel = new NodePanel_Circle(node);
        panel.style = NODE_STYLE_ABSENT;
        Point center = panel.getCenter();
        panel.setBounds(center.x - 5, center.y - 5, 10, 10);
        break;
      }
      case NODE_STYLE_BELIEF_BARS:
        // Only kinds 201 and 203 get bars; every other kind gets a labeled box.
        if( node.getKind() != Node.NATURE_NODE && node.getKind() != Node.DECISION_NODE ){
          panel = new NodePanel_LabeledBox(node);
          break;
        }
        panel = new NodePanel_BeliefBars(node);
        break;
      case NODE_STYLE_TEXT:
        panel = new NodePanel_Text(node);
        break;
      default:
        throw new NeticaException("Invalid VisualNode style");
      }
    } catch (Exception e) {
      // Every failure, including the invalid-style exception above, is printed and replaced by
      // this generic message.
      e.printStackTrace();
      throw new NeticaException("Internal NeticaJ error creating a NodePanel for node: " + node.getName());
    }
    if( panel == null )
      throw new NeticaException("null panel for node=" + node.getName());
    return panel;
  }

  /**
   * Only the child components receive the listener, not this panel itself. Children that are
   * RecursingEventListeners pass it further down. A listener implementing both mouse interfaces is
   * registered as each.
   */
  public void addListenerToAllComponents(EventListener l){
    Component[] cs = this.getComponents();
    int i;
    for(i=0; i<cs.length; i++){
      if(l instanceof MouseMotionListener){
        cs[i].addMouseMotionListener((MouseMotionListener)l);
      }
      if(l instanceof MouseListener){
        cs[i].addMouseListener((MouseListener)l);
      }
      if(cs[i] instanceof RecursingEventListener){
        ((RecursingEventListener)cs[i]).addListenerToAllComponents(l);
      }
    }
  }


  /** Method meant for internal use of NeticaJ.  Looks for node being
   * deleted, and removes the NodePanel accordingly.  Clients should
   * not call it.
   */
  public void eventOccurred(NeticaEvent e){
    // Only kind 4 events about this panel's own node are handled; all others are ignored.
    if( e.getObject().equals( parentNode ) &&
        e.getKind() == 4 ){

      // Cleared first, so any refresh or repaint triggered during removal already sees the panel
      // as discarded.
      parentNode = null;

      // Read before removal, since getParent() no longer returns the container once the panel is
      // removed.
      Container parent = getParent();

      this.setVisible( false );
      this.setEnabled( false );

      if( parent != null )
        parent.remove(this);
      this.removeNotify();      // Complete cleanup

      return;
    }
  }

  /** Returns the display (color) mode for this node panel.  See {@link
   * #DISPLAY_MODE_GRAYED}.
   */
  public int getDisplayMode(){
    return displayMode;
  }                                            

  /**
      Returns corresponding Node object.
   */
  public Node getNode()  throws NeticaException {
    return parentNode;
  }

  /** Returns the display style index for this NodePanel.  See {@link
   * #NODE_STYLE_BELIEF_BARS}.
   */
  public int getStyle(){
    return style;
  }        

    
  /**
      Moves nodepanel by given x and y offset.  Both {@link
      #getLocation()} and {@link
      norvavel.netica.Node#visual() <code>node.visual()</code>} positions
      get updated.
   */
  public void moveBy(int dx, int dy)  throws NeticaException {
    // Both positions move by the same offset. The panel location is in ints, while the VisualNode
    // position is in doubles.
    Point p = getLocation();
    setLocation(p.x + dx, p.y + dy);
    double[] position = parentVisualNode.getPosition();
    parentVisualNode.setPosition( position[0] + dx, position[1] + dy );
  }
    
  /** 
      Forces the updating of the data being displayed, such as the
      title and the data of the contained components, and repaints
      the panel.
    */
  public void refreshDataDisplayed() throws NeticaException {
    if(parentNode == null)
      return;                  // It's goodbye...
    // Child components are refreshed only when a title label exists. The repaint below happens
    // either way.
    if(nodeTitleJLabel != null){
      String name = parentNode.getTitle();
      // An empty title falls back to the node name, the same rule used when the label is first
      // built.
      if(name.equals(""))
        name = parentNode.getName();
      nodeTitleJLabel.setText(name);
      Component[] cs = this.getComponents();
      int i;
      for(i=0; i<cs.length; i++){
        if(cs[i] instanceof DataDisplayer)
          ((DataDisplayer) cs[i]).refreshDataDisplayed();
      }
    }
    repaint();
  }

  public void removeListenerFromAllComponents(EventListener l){
    Component[] cs = this.getComponents();
    int i;
    for(i=0; i<cs.length; i++){
      if(l instanceof MouseMotionListener){
        cs[i].removeMouseMotionListener((MouseMotionListener)l);
      }
      if(l instanceof MouseListener){
        cs[i].removeMouseListener((MouseListener)l);
      }
      if(cs[i] instanceof RecursingEventListener){
        ((RecursingEventListener)cs[i]).removeListenerFromAllComponents(l);
      }
    }
  }
    
  /** Sets the display (color) mode for this node panel.  See
   * {@link #DISPLAY_MODE_GRAYED}.
   */
  public void setDisplayMode(int mode){
    // Nothing is repainted when the mode is unchanged or the panel is hidden. The color itself
    // changes only in manageDisplayMode at paint time.
    if( mode != displayMode ){
      displayMode = mode;
      if( isVisible() )
        repaint();
    }
  }


  // Internal Stuff
  // --------------

  /**
      Sets up the border and background common to all subclasses.
      Subclasses overriding it call it first from their constructor.
   */
  protected void setupPanel()  throws Exception {
    // Overridden by various subclasses
    // Set up what is common to all subclasses. Must be called first,
    // as it will complete the construction of the panel.
    if( style == NODE_STYLE_TEXT )
      setBackground( null );    // Transparent
    else {
      // Text-style panels get neither this border nor a kind color.
      setBorder(BorderFactory.createLineBorder(defaultBorderColor));
      switch(nodeKind) {
      case Node.CONSTANT_NODE:
        setBackground(defaultBackgroundColor_ConstantNode);
        break;
      case Node.DECISION_NODE:
        setBackground(defaultBackgroundColor_DecisionNode);
        break;
      case Node.UTILITY_NODE:
        setBackground(defaultBackgroundColor_UtilityNode);
        break;
      case Node.DISCONNECTED_NODE:
        setBackground( null );
        break;
      default:
        setBackground(defaultBackgroundColor_NatureNode);
      }
    }
    // At construction the panel has no parent, so for kinds given a null background this stays
    // null. manageDisplayMode reads null as "no own background".
    normalModeBGColor = this.getBackground();
  }

  // ----------------------------------------------------------
  // Methods checking the parent node & handling the Display Mode
  // ----------------------------------------------------------------

  public void paintComponent(Graphics g){
    // Mode colors are applied before painting, so the background painted in this pass already
    // matches the mode.
    manageDisplayMode();
    super.paintComponent(g);
  }

  void manageDisplayMode(){
    Color newbk = null;
    Color oldbk = this.getBackground();

    // Set the colors appropriately
    // ----------------------------
    switch(displayMode){
    case DISPLAY_MODE_GRAYED:
      newbk = grayedModeBGColor;
      break;
    case DISPLAY_MODE_HILITED:
      newbk = hilitedModeBGColor;
      break;
    case DISPLAY_MODE_NORMAL:
    default:
      newbk = normalModeBGColor;
    }

    // Actually effect the color changes
    // ---------------------------------
    if(newbk == null) {
      // A component without its own background reports its parent's. Clearing only when the color
      // differs from the parent's keeps every paint from calling setBackground(null).
      if(oldbk != null){
        if(   getParent() == null ||
              oldbk != getParent().getBackground()) {
          setBackground( null ); // Introduces internal JComponent oddities
        }
      }
    }
    else if (!newbk.equals(oldbk))
      setBackground(newbk);   // This will trigger the repaint
  }


  Point getVisualNodeCenter() throws NeticaException {
    double[] ires = parentVisualNode.getPosition();
    // Fractions are truncated toward zero, e.g. (12.9, -3.7) gives (12, -3).
    return(new Point((int)ires[0], (int)ires[1]));
  }

  Point getCenter(){
    Rectangle ires = getBounds();
    // Integer division in parent coordinates, e.g. bounds (100,40,61,30) give (130,55).
    return(new Point(ires.x + ires.width/2, ires.y + ires.height/2));
  }

  /**
   * Rounds to ndec decimals and optionally pads with zeros. For example, (12.3456,1,true) gives
   * "12.3" and (0.5,3,true) gives "0.500". Padding draws from an 18-zero string, so ndec minus the
   * digits present must not exceed 18. A negative ndec returns the raw value.
   */
  static String sigDigits(double r, int ndec, boolean fillWithZeros){
    if(ndec < 0)
      return ("" + r);
    // First, round to ndec decimals
    double factor = Math.round(Math.pow(10.0, ndec));
    r = Math.round(r*factor)/factor;
    String s = r + "";
    if(fillWithZeros){
      int idec = s.indexOf('.');
      if(idec >= 0){
        int n = s.length() - idec - 1;
        if( n < ndec ) // Need to add zeroes
          s += "000000000000000000".substring( 0, ndec - n );
      }
    }
    if(r > 0 && ("0.00000000000000".indexOf(s) >= 0)){ // Perhaps too small to display
      // Add plus sign to cheat
      s = s.substring(0, s.length()-1) + "+";
    }
    return(s);
  }

  /**
   * Percent format with whole-percent rounding in the default locale, e.g. 0.256 gives "26%" in an
   * English locale.
   */
  static NumberFormat numFormat1 = NumberFormat.getPercentInstance();

  /**
   * For p = 0.1234, formats 2, 3 and 4 give "12.3", "0.12" and "0.123". An unknown index is logged
   * and the unrounded value is returned.
   */
  static String prob2String(double p, int idx){
    switch(idx){
    case PROBABILITY_FORMAT_1:
      return numFormat1.format(p);
    case PROBABILITY_FORMAT_2:
      return(sigDigits(p*100, 1, true));
    case PROBABILITY_FORMAT_3:
      return(sigDigits(p, 2, true));
    case PROBABILITY_FORMAT_4:
      return(sigDigits(p, 3, true));
    default:
      System.err.println("Invalid probability format: " + idx);
      return(p + "");
    }
  }


  static void drawDashedLine(Graphics g, int x0, int y0, int x1, int y1,
                             double segLength, double emptyLength){
    // r is the line length. x_dl/y_dl advance one dash plus gap, and x_dx/y_dy span one dash.
    double r = Math.sqrt((x1-x0)*(x1-x0) + (y1-y0)*(y1-y0));
    double x_dl = (x1-x0)/(r/(segLength+emptyLength));
    double y_dl = (y1-y0)/(r/(segLength+emptyLength));
    double x_dx = (x1-x0)/(r/segLength);
    double y_dy = (y1-y0)/(r/segLength);
    int step = 0;
    // Stops before a full dash would overrun the end. For (0,0)-(12,0) with dash 3 and gap 2, this
    // draws 0-3 and 5-8 and leaves step = 2.
    for(double dist = 0; dist<r-segLength; dist+=segLength+emptyLength){
      g.drawLine((int)(x0+x_dl*step), (int)(y0+y_dl*step), (int)(x0+x_dl*step+x_dx), (int)(y0+y_dl*step+y_dy));
      step++;
    }
    // If the last dash-plus-gap period already reaches past the end, nothing more is drawn.
    // Otherwise the shorter remainder is drawn, e.g. 10-12 above.
    if((segLength+emptyLength)*step > r)
      return;                         // Fully drawn already.
    g.drawLine((int)(x0+x_dl*step), (int)(y0+y_dl*step), x1, y1);
    return;
  }

  /**
   * As coded, h spans x and w spans y, with the corner cut a = w/2. The four corner triangles are
   * filled in the Graphics' current color on entry. The caller sets that color, typically to blank
   * the area outside the hexagon.
   */
  static void drawFilledHexagon(Graphics g, int w, int h, Color linesColor, Color fillColor){
    int[] x = new int[3], y = new int[3];
    int a = w/2;
    // Fill the four corner triangles outside the hexagon
    x[0] = 0; y[0] = a;
    x[1] = a; y[1] = 0;
    x[2] = 0; y[2] = 0;
    g.fillPolygon(x, y, 3);
    // The x array is reused; only y changes, giving the bottom-left triangle.
    y[2] = w; y[1] = w;
    g.fillPolygon(x, y, 3);
    // The right-hand pair of triangles mirrors the left at x = h.
    x[2] = x[0] = h;
    x[1] = h-a-1;
    g.fillPolygon(x, y, 3);
    y[2] = 0; y[1] = 0;
    g.fillPolygon(x, y, 3);
    // The six corners of the hexagon
    x = new int[6]; y = new int[6];
    x[0] = 0;   y[0] = a;
    x[1] = a;   y[1] = 0;
    x[2] = h-a-1; y[2] = 0;
    x[3] = h-1;   y[3] = a;
    x[4] = h-a-1; y[4] = w-1;
    x[5] = a;   y[5] = w-1;
    // A null fillColor leaves the interior unpainted. The outline is always drawn, and the
    // Graphics is left set to linesColor.
    if(fillColor != null){
      g.setColor(fillColor);
      g.fillPolygon(x, y, 6);
    }
    g.setColor(linesColor);
    g.drawPolygon(x, y, 6);
  }

}
