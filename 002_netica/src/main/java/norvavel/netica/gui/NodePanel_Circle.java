package norvavel.netica.gui;

import java.awt.Color;
import java.awt.Graphics;

import norvavel.netica.Node;

/**
    A node panel drawn as an oval around the node's title; LinkGraphic ends
    its links on the oval (style 2).
 */
public class NodePanel_Circle
   extends NodePanel_LabeledBox {

  public NodePanel_Circle(Node n)
     throws Exception
  {
    super( n, NODE_STYLE_CIRCLE );
  }

  protected void setupPanel() throws Exception {
    super.setupPanel();
    // The oval is painted here, so neither the box border nor the rectangle background is.
    setBorder( null );
    setOpaque( false );
    // Grows the box by 20 × 16 px so the title sits inside the oval instead of touching it.
    setSize( getWidth() + 20, getHeight() + 16 );
  }

  public void paintComponent(Graphics g){
    manageDisplayMode();
    Color bk = getBackground();
    if( bk != null ){
      g.setColor( bk );
      // Width and height minus one keep the right and bottom edges of the oval inside the panel.
      g.fillOval( 0, 0, getWidth() - 1, getHeight() - 1 );
    }
    g.setColor( defaultBorderColor );
    g.drawOval( 0, 0, getWidth() - 1, getHeight() - 1 );
  }
}
