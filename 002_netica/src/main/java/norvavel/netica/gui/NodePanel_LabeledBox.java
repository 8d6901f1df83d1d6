package norvavel.netica.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import norvavel.netica.Node;

/**
    A node panel showing the node's title (or its name when it has no title)
    in a box.
 */
public class NodePanel_LabeledBox
   extends NodePanel {

  public NodePanel_LabeledBox(Node n)
     throws Exception
  {
    this( n, NODE_STYLE_LABELED_BOX );
  }

  // For the subclasses, which draw the same label in another style.
  NodePanel_LabeledBox(Node n, int style)
     throws Exception
  {
    super( n );
    // Must be set before setupPanel, whose common part branches on style.
    this.style = style;
    setupPanel();
  }

  protected void setupPanel() throws Exception {
    super.setupPanel();
    setLayout(new BorderLayout());
    String nameTitle = parentNode.getTitle();
    // An empty title falls back to the name; getTitle must not return null.
    if(nameTitle.equals(""))
      nameTitle = parentNode.getName();
    nodeTitleJLabel = new JLabel( nameTitle, SwingConstants.CENTER );
    nodeTitleJLabel.setFont( defaultTitleFont );
    nodeTitleJLabel.setBorder( defaultTitleBorder );
    this.add( nodeTitleJLabel, BorderLayout.CENTER );
    // Laid out before sizing so that the preferred size includes the label.
    this.doLayout();
    this.setSize( getPreferredSize() );
  }
}
