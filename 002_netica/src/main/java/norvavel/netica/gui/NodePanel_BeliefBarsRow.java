/*
 * Paints one state's row in a belief-bars display: the state name at the left, its value
 * right-aligned just before the bar area, and a bar whose length scales with the normalized value.
 * It reads floats, norm_floats, nodeKind and all sizes and colours from its NodePanel_BeliefBars,
 * so that panel must fill those arrays before a repaint. refreshDataDisplayed only re-reads the
 * state name.
 */
package norvavel.netica.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

import norvavel.netica.NeticaException;
import norvavel.netica.Node;
import norvavel.netica.State;

/**
    One row of a NodePanel_BeliefBars: the state's name, its belief (or
    expected utility) and a bar of the normalized value.
 */
public class NodePanel_BeliefBarsRow
   extends JComponent
   implements DataDisplayer {

  public static Font defaultFont = new Font("SansSerif", Font.PLAIN, 11);

  NodePanel_BeliefBars beliefBars;
  State state;
  String stateName;

  public NodePanel_BeliefBarsRow(NodePanel_BeliefBars beliefBars, State state)
     throws NeticaException
  {
    this.beliefBars = beliefBars;
    this.state = state;
    stateName = state.getName();
    setFont( defaultFont );
    FontMetrics fm = getFontMetrics( defaultFont );
    // Preferred width leaves room for the name, a value as wide as "100.0", the bar area and 20
    // pixels of margin; the height is the row height set by the parent.
    setPreferredSize( new Dimension( fm.stringWidth(stateName) + fm.stringWidth("100.0")
                                     + beliefBars.bbBarsAreaWidth + 20,
                                     beliefBars.bbItemHeight ) );
  }

  public void refreshDataDisplayed() throws NeticaException {
    stateName = state.getName();
    repaint();
  }

  public void paintComponent(Graphics g){
    int w = getWidth();
    int h = getHeight();
    // The bar area sits against the right edge with a 2-pixel gap; for example, width 200 and area
    // 100 give barsX 98.
    int barsX = w - beliefBars.bbBarsAreaWidth - 2;
    g.setColor( beliefBars.bbBarsAreaColor );
    g.fillRect( barsX, 0, beliefBars.bbBarsAreaWidth, h );

    g.setColor( NodePanel.defaultForegroundColor );
    FontMetrics fm = g.getFontMetrics();
    // This baseline centres the text vertically; for example, h 20, ascent 11 and descent 3 give
    // base 14.
    int base = (h + fm.getAscent() - fm.getDescent()) / 2;
    g.drawString( stateName, 4, base );

    int i = state.getIndex();
    float[] floats = beliefBars.floats;
    // When no values are present, or the state's index lies beyond them, only the name is drawn.
    if( floats == null || i >= floats.length )
      return;
    // Beliefs of nature nodes are shown as probabilities; expected utilities as plain numbers.
    String value = (beliefBars.nodeKind == Node.NATURE_NODE)
       ? NodePanel.prob2String( floats[i], NodePanel.probabilitiesFormat )
       : NodePanel.sigDigits( floats[i], 2, true );
    g.drawString( value, barsX - 4 - fm.stringWidth(value), base );
    g.setColor( beliefBars.bbBarsColor );
    // The bar is centred vertically, and its length is the normalized value times the area width,
    // truncated; for example, 0.5 of 100 gives 50 pixels.
    g.fillRect( barsX, (h - beliefBars.bbBarHeight) / 2,
                (int)(beliefBars.norm_floats[i] * beliefBars.bbBarsAreaWidth),
                beliefBars.bbBarHeight );
  }
}
