package norvavel.netica.gui;

import norvavel.netica.Node;

/**
    A node panel showing only text (the node's title, or its name), with
    neither border nor background; used for TITLEn and NOTEn nodes.
 */
public class NodePanel_Text
   extends NodePanel_LabeledBox {

  public NodePanel_Text(Node n)
     throws Exception
  {
    // Same label as the box; only the style makes it drop the border and background.
    super( n, NODE_STYLE_TEXT );
  }
}
