package norvavel.netica.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import norvavel.netica.Environ;
import norvavel.netica.NeticaException;
import norvavel.netica.Node;

/**
    A node panel showing the title and a vertical stack of rows, one
    per state, each with a belief bar.
 */
public class NodePanel_BeliefBars
   extends NodePanel {

  // Class Fields
  // ------------

  public static Color  defaultBackgroundColor = null;
  /**
   * These copy the NodePanel values at class initialization. Later changes to the NodePanel
   * statics do not reach this class.
   */
  public static Color  defaultForegroundColor = NodePanel.defaultForegroundColor;
  public static Color  defaultBorderColor = NodePanel.defaultBorderColor;
  public static Font defaultTitleFont = NodePanel.defaultTitleFont;
  public static Border defaultTitleBorder = NodePanel.defaultTitleBorder;
  public static int minWidth = 180;
  public static int maxWidth = 500;
  public static Color  defaultBbBarsAreaColor = new Color(192, 220, 192);
  public static Color  defaultBbBarsColor = Color.black;
  public static int defaultBbItemHeight = 13;
  public static int defaultBbBarsAreaWidth = 50;
  public static int defaultBbBarHeight = 8;
  /**
   * States beyond this count get no row; a "..." label is added instead.
   */
  public static int MAX_STATES_DISPLAYED = 10;


  // Fields
  // ------
  
  /** This is the GUI object that will contain the bars rows */
  public BBRowsPanel rowsPanel = new BBRowsPanel( this );

  /** This is the Label used for continuous node's details display */
  public JLabel continuousInfoJLabel;

  // The colors used to display this node.
  Color borderColor = defaultBorderColor;
  Color bbBarsAreaColor = defaultBbBarsAreaColor;
  Color bbBarsColor = defaultBbBarsColor;
  int bbBarHeight = defaultBbBarHeight;
  int bbItemHeight = defaultBbItemHeight;
  int bbBarsAreaWidth = defaultBbBarsAreaWidth;

  
  int nStates;
  int nRows = 0;
  boolean floatsAvailable = true;
  // These two are used only for the display itself
  float[] floats = null;
  /**
   * Recomputed together with floats in setupPanel and refreshDataDisplayed.
   */
  float[] norm_floats = null;   //  Normalized for display

  // Constructors
  // ------------
 
  /**
   * Constructs a NodePanel_BeliefBars from the given Node.
   */
  public NodePanel_BeliefBars(Node n)
     throws Exception
  {
    super( n );
    // Must be set before setupPanel, whose common part branches on style.
    style = NODE_STYLE_BELIEF_BARS;
    setupPanel();
  }

  // Internal Methods
  // ----------------

  // Extends the common setup from the parent
  protected void setupPanel() throws Exception {
    super.setupPanel();
    nStates = parentNode.getNumStates();
    // Row count is capped at MAX_STATES_DISPLAYED and clamped at 0 for a negative state count.
    nRows = Math.min(nStates, MAX_STATES_DISPLAYED);
    if(nRows < 0) nRows = 0;
    
    // A non-null class-wide color replaces the kind color chosen by the common setup.
    if( defaultBackgroundColor != null )
      setBackground( defaultBackgroundColor );

    setLayout(new BorderLayout());

    String nameTitle = parentNode.getTitle();
    if(nameTitle.equals(""))
      nameTitle = parentNode.getName();
    nodeTitleJLabel = new JLabel( nameTitle, SwingConstants.CENTER );
    nodeTitleJLabel.setBackground( null );
    nodeTitleJLabel.setForeground( null );
    nodeTitleJLabel.setFont( defaultTitleFont );
    nodeTitleJLabel.setBorder( defaultTitleBorder );
    this.add( nodeTitleJLabel, BorderLayout.NORTH );

    // With zero states, rowsPanel gets a 3-row grid but is never added, so only the title and any
    // value label show.
    if( nStates == 0 ) {
      nRows = 3;
      rowsPanel.setLayout(new GridLayout(nRows, 1));
    } else {
      floats = getFloats();
      // Sum-to-one scaling is used only for kind 201. Other kinds are spread into 0.2 to 0.8.
      norm_floats = normalize(floats, nodeKind == Node.NATURE_NODE);
      rowsPanel.setLayout(new GridLayout(nRows, 1));
      int i;
      for(i=0; i<nRows; i++){
        NodePanel_BeliefBarsRow row =
           new NodePanel_BeliefBarsRow(this, parentNode.state(i) );
        rowsPanel.add(row);
      }
      rowsPanel.setBorder( null );
      this.add( rowsPanel, BorderLayout.CENTER );
      if(nRows < nStates){
        rowsPanel.setLayout(new GridLayout(nRows + 1, 1));
        rowsPanel.add( new JLabel("..."));
      }
    }

    // The value label appears only for type 101 with a defined calculated value.
    if( parentNode.getType() == Node.CONTINUOUS_TYPE &&
        parentNode.calcValue() != Environ.UNDEF_DBL ){
      String s = "" + parentNode.calcValue();
      continuousInfoJLabel = new JLabel( s, SwingConstants.CENTER);
      add( continuousInfoJLabel, BorderLayout.SOUTH );
    }
    this.doLayout();
    this.setSize( getPreferredSize() );
    // Width is clamped to [minWidth, maxWidth] after layout, e.g. a preferred width of 150 gives
    // 180.
    if( getPreferredSize().width < minWidth ){
      setSize( minWidth, getHeight() );
    }
    if( getPreferredSize().width > maxWidth ){
      setSize( maxWidth, getHeight() );
    }
  }

  /**
   * Returns a normalized version of the array of floats parameter.
   * Without probability scaling, the values are mapped to the range
   * 0.2 to 0.8, so that the bars are never displayed as a full length
   * or zero.
   * @param precisionProbabilityScale whether to rescale so the values sum to 1
   */
  float[] normalize( float[] from, boolean precisionProbabilityScale ){
    // Scaled: [1,3] gives [0.25,0.75] and all zeros give uniform. Unscaled: [2,5,8] gives
    // [0.2,0.5,0.8] and equal values give 1/n each. Empty input returns an empty array.
    if(from == null)
      return(null);
    float[] ires = new float[from.length];
    int i;
    float total=0.0f;
    if( precisionProbabilityScale ) {
      for(i=0; i<from.length; i++)
        total += from[i];
      if( total == 0.0f )       // Uniform distribution
        for(i=0; i<from.length; i++) ires[i] = 1.0f/from.length;
      else
        for(i=0; i<from.length; i++) ires[i] = from[i]/total;
    }
    else {
      float min = Float.MAX_VALUE;
      float max = -Float.MAX_VALUE;
      for(i=0; i<from.length; i++){
        if(from[i] < min)
          min = from[i];
        if(from[i] > max)
          max = from[i];
      }
      float span = max-min;
      if( span == 0 )
        for(i=0; i<from.length; i++) ires[i] = 1.0f/from.length;
      else
        for(i=0; i<from.length; i++) ires[i] = 0.6f*(from[i]-min)/span + 0.2f;
    }
    return(ires);
  }

  /**
   * Returns floats appropriate for this node. If any error, sets the
   * field floatsAvailable to false and returns a uniform distribution
   * for nature nodes, null otherwise.
   */
  float[] getFloats(){
    float[] fres = null;
    floatsAvailable = true;
    try{
      parentNode.getName();
      // Only kinds 203 and 201 produce values; any other kind returns null without error.
      if(nodeKind == Node.DECISION_NODE){
        fres = parentNode.getExpectedUtils();
      }
      else if(nodeKind == Node.NATURE_NODE){
        fres = parentNode.getBeliefs();
      }
    }
    catch(NeticaException exception){
      floatsAvailable = false;
      // On failure, kind 201 shows a uniform placeholder, e.g. 4 states give 0.25 each.
      if(nodeKind == Node.NATURE_NODE){
        fres = new float[nStates];
        int i;
        for(i=0; i<nStates; i++) fres[i] = 1.0f/nStates; // To exemplify
      }
    }
    return(fres);
  }

  /**
     Updates all the data items.
   */
  public void refreshDataDisplayed()  throws NeticaException {
    super.refreshDataDisplayed();
    if(getNode() == null)
      return;                  // It's goodbye...
    // Both arrays are replaced before the row loop, so every row refreshes against the new values.
    floats = getFloats();
    norm_floats = normalize(floats, nodeKind == Node.NATURE_NODE);
    Component[] cs = rowsPanel.getComponents();
    int i;
    for(i=0; i<cs.length; i++){
      if(cs[i] instanceof DataDisplayer)
        (((DataDisplayer) cs[i])).refreshDataDisplayed();
    }
  }

  public void paintComponent(Graphics g){
    try {
      // Nothing is painted once the node is gone. Errors from the check are ignored and painting
      // continues.
      if(getNode() == null)
        return;                 // It's goodbye...
    } catch (Exception e) {
    }
    super.paintComponent(g);
    // Divider lines go under the title and, when present, above the value label.
    g.setColor(defaultBorderColor);
    int y0 = nodeTitleJLabel.getHeight();
    g.drawLine( 0, y0, getWidth(), y0 );
    if( continuousInfoJLabel != null ){
      y0 = getHeight() - continuousInfoJLabel.getHeight() - 1;
      g.drawLine( 0, y0, getWidth(), y0 );
    }
  }

  // Internal classes
  // ----------------

  /**
   * The panel containing the state rows of the belief bars.
   */
  static class BBRowsPanel
     extends JPanel
     implements RecursingEventListener
  {
    private final NodePanel_BeliefBars beliefBars;
    BBRowsPanel(NodePanel_BeliefBars p){ beliefBars = p; }

    /**
     * Same recursion as in NodePanel, applied to the state rows: each child gets the listener, and
     * nested RecursingEventListeners pass it on.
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
  }

}
