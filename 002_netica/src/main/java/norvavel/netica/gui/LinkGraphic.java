package norvavel.netica.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;

import norvavel.netica.NeticaException;
import norvavel.netica.Node;

/** LinkGraphic is a link made of two Points, connecting two nodes
included in two NodePanels. It paints a line and an arrow to materialize
the LinkGraphic (Points returned are absolute).
It listens to mouse events from the parent Container, and reacts in one of two
ways:<BR><br> 1) if the event occurs very near the LinkGraphic,
<BR>
it forwards the event
to the LinkGraphic's MouseListeners
(those subscribed using addMouseListener() on LinkGraphic).
<BR>
<BR>
2) if it doesn't, it does nothing, and IGNORES the event
<BR>
*/
public class LinkGraphic extends Component implements DataDisplayer, MouseListener {


    /**
     * Arrow head length in pixels used when an instance holds a negative length; paint() still
     * adds four times the line width and caps the result at half the link's size.
     */
    public static int LINK_DEFAULT_ARROW_HEAD_LENGTH = 8;



    /**
     * Arrow head half-width in pixels used when an instance holds a negative width; paint() adds
     * the line width and caps the result at a quarter of the link's size.
     */
    public static int LINK_DEFAULT_ARROW_HEAD_WIDTH = 4;



    /**
     * Greatest distance in pixels between a mouse point and the link's line for the event to count
     * as a hit. isWithinBounds() truncates it to an int, so a fractional part only affects the
     * line-distance test.
     */
    public static double LINK_CLICK_DISTANCE_TOLERANCE = 10.0;



    /**
     * Shared by every LinkGraphic created without its own stroke. A null stroke makes paint() draw
     * nothing.
     */
    public static Stroke defaultStroke = new BasicStroke();


    /** The LinkGraphic is displayed in gray. */
    public final static int DISPLAY_MODE_GRAYED = 0;



    /** The LinkGraphic is displayed normally (the default mode). */
    public final static int DISPLAY_MODE_NORMAL = 1;



    /** The LinkGraphic is displayed in red */
    public final static int DISPLAY_MODE_HILITED = 2;



    /** Default color used for line drawing  */
    public static Color defaultForegroundColor = Color.black;



    /** Default linewidth used for line drawing. (default mode) */
    public static int defaultLineWidth = 1;


    /** Default gray color used for line drawing (when the line is "grayed") */
    public static Color grayedModeColor = Color.gray;


    /** Default red color used for line drawing (when the line is "hilited") */
    public static Color hilitedModeColor = Color.red;


    /** The parent Container (this LinkGraphic listens to its mouse events)*/
    Container parentContainer;


    /** A reference to the parent NodePanel */
    NodePanel parentNodePanel;



    /** A reference to the child NodePanel */
    NodePanel childNodePanel;


    /** A reference to the parent Node */
    Node parentNode;


    /** A reference to the child Node */
    Node childNode;

    /** Stroke used to draw the link ( and arrowhead) */
    Stroke stroke = defaultStroke;


    /** Specifies whether this line is being displayed in GRAY, NORMAL or HILITED mode */
    int displayMode = DISPLAY_MODE_NORMAL;

    /**
     * Negative values are kept as set; paint() replaces them with the class default at draw time.
     */
    int arrowHeadWidth = LINK_DEFAULT_ARROW_HEAD_WIDTH;

    int arrowHeadLength = LINK_DEFAULT_ARROW_HEAD_LENGTH;

    /** Absolute coordinates (Container) of the beginning of the link */
    int x1;



    /** Absolute coordinates (Container) of the beginning of the link */
    int y1;



    /** Absolute coordinates (Container) of the end of the link */
    int x2;



    /** Absolute coordinates (Container) of the end of the link */
    int y2;


    /**
    Creates a link. This method must know the container it is drawn in and the two
    nodePanels containing the nodes involved in the link.
    */
    public LinkGraphic(Container parentContainer, NodePanel childNodePanel, NodePanel parentNodePanel) throws NeticaException {
        // The container must be stored before setUp(): computeGeometry() may call
        // setVisible(false), and informMouseListeners() compares against this field.
        this.parentContainer = parentContainer;
        // The link receives every mouse event of the container and decides itself whether a point
        // is near enough to pass it on.
        parentContainer.addMouseListener(this);
        setUp(childNodePanel, parentNodePanel);
        setForeground(defaultForegroundColor);
    }


    /**
    This method is essentially a constructor: it stores the nodepanel references (parent and child) then
    calls the method that computes the coordinates for the drawing beginning and end:  computeGeometry().
     */
    private void setUp(NodePanel childNodePanel, NodePanel parentNodePanel) throws NeticaException {
        this.childNodePanel = childNodePanel;
        this.parentNodePanel = parentNodePanel;
        computeGeometry();
    }



    /** Computes the two sets of coordinates for the link (absolute values) */
    private void computeGeometry() throws NeticaException {
        // Nodes are read again on each recompute, so a NodePanel that now shows another node is
        // picked up by refreshDataDisplayed().
        childNode = childNodePanel.getNode();
        parentNode = parentNodePanel.getNode();
        Point source = childNodePanel.getCenter();
        Point dest = parentNodePanel.getCenter();
        // The start point lies on the parent panel's edge, facing the child's center. The end
        // point lies on the child panel's edge, facing the parent's center. The arrow head is
        // therefore drawn at the child end (x2, y2).
        Point p1 = edgePointInDirec(parentNodePanel, source, 1);
        Point p2 = edgePointInDirec(childNodePanel, dest, 1);
        setStartPoint(p1);
        setEndPoint(p2);

        // Overlapping panels would give a reversed or zero-length segment, so the link is hidden.
        // refreshDataDisplayed() makes it visible again before it recomputes.
        if (parentNodePanel.getBounds().intersects(childNodePanel.getBounds()))
            setVisible(false);
    }



    /** Returns the length (in pixels) of the arrow head */
    public int getArrowHeadLength() {
        return arrowHeadLength;
    }

    /** Returns the width (in pixels) of the arrow head */
    public int getArrowHeadWidth() {
        return arrowHeadWidth;
    }



    /**
        Returns the child NodePanel.
        <BR> To obtain the Node (not the NodePanel) the LinkGraphic connected to,
        execute getChildNodePanel().getNode().
     */
    public NodePanel getChildNodePanel() {
        return childNodePanel;
    }



    /** Returns the absolute coordinates of the center of the line */
    public Point getCenterPoint() {
        // Integer midpoint, truncated toward zero: (0,0) to (5,3) gives (2,1).
        return new Point((x1 + x2) / 2, (y1 + y2) / 2);
    }


    /** Returns the display mode (GRAYED, NORMAL or HILITED) of this LinkGraphic */
    public int getDisplayMode() {
        return displayMode;
    }


    /** Returns the absolute coordinates of this LinkGraphic (end point) */
    public Point getEndPoint() {
        return new Point(x2, y2);
    }


    /**
        Returns the parent NodePanel.
        <BR> To obtain the Node (not the NodePanel) the LinkGraphic connected to,
        execute getParentNodePanel().getNode().
    */
    public NodePanel getParentNodePanel() {
        return parentNodePanel;
    }



    /** Returns the absolute coordinates of this LinkGraphic (starting point) */
    public Point getStartPoint() {
        return new Point(x1, y1);
    }


    /** Returns the stroke (line style) of the LinkGraphic */
    public Stroke getStroke() {
        return stroke;
    }



    /**
        Invokes getDistance (p) to know if the point is within the LINK_CLICK_DISTANCE_TOLERANCE.
        If it is, it returns true, else false.
    */
    public boolean isNear(Point p) {
        // The cheap bounding-box test runs first. A point beyond the segment's ends is then
        // rejected even though ptLineDist measures to the infinite line.
        return (isWithinBounds(p) && getDistance(p) <= LINK_CLICK_DISTANCE_TOLERANCE);
    }



    /**
        This method draws a line linking the two nodes involved in this LinkGraphic. Depending
        on its displayMode, the LinkGraphic look will vary:
        <ul>
            <li> if displayMode is DISPLAY_MODE_NORMAL, the LinkGraphic is drawn in its default value
                (i.e. its foreground color and its stroke are the LinkGraphic's own properties).
            </li>
            <li> if displayMode is DISPLAY_MODE_GRAYED, the LinkGraphic is drawn in gray. 
                (i.e. its foreground color is replaced by gray).
            </li>
           <li> if displayMode is DISPLAY_MODE_HILITED, the LinkGraphic is drawn in red. 
            (i.e. its foreground color is replaced by red).
           </li>
       </ul>
    */
    public void paint(Graphics g) {
        // Local copies let negative field values fall back to the defaults without changing the
        // fields.
        int arrowHLenTMP, arrowHWidTMP; // ArrowHead  Height ( == Length) And Width

        if (stroke == null)  // if there is no stroke specified, nothing is painted
            return;

        // a negative size falls back to the default
        if (arrowHeadLength < 0)
            arrowHLenTMP = LINK_DEFAULT_ARROW_HEAD_LENGTH;
        else
            arrowHLenTMP = arrowHeadLength;

        if (arrowHeadWidth < 0)
            arrowHWidTMP = LINK_DEFAULT_ARROW_HEAD_WIDTH;
        else
            arrowHWidTMP = arrowHeadWidth;

        int lineWidtTMP;
        // The rounded width widens the arrow head so a thick stroke does not hide it. A width of
        // 0.4 rounds to 0.
        if (stroke instanceof BasicStroke)  // only a BasicStroke exposes its line width
            lineWidtTMP = Math.round(((BasicStroke)stroke).getLineWidth());
        else
            lineWidtTMP = 1; // default line width is 1

        switch (getDisplayMode()) {
            case DISPLAY_MODE_NORMAL:
                 g.setColor(getForeground());
                 break;
            case DISPLAY_MODE_GRAYED:
                 g.setColor(grayedModeColor);
                 break;
            case DISPLAY_MODE_HILITED:
                 g.setColor(hilitedModeColor);
                 break;
            default:
                g.setColor(getForeground());
        }

        // set the stroke of the graphic (linewidth)
        
        Graphics2D g2d =  (Graphics2D)g;


        // The Graphics may be shared with other painting, so the previous stroke is saved here and
        // put back at the end.
        Stroke prevStroke = g2d.getStroke();
        g2d.setStroke(stroke);

        try {
            // The segment runs from (x1, y1) to (x2, y2). Its size is estimated with the Manhattan
            // length |dx| + |dy|.
            Point p3 = new Point(x2 - x1, y2 - y1);
            int l3 = Math.abs(p3.x) + Math.abs(p3.y);

            // A zero-length link draws nothing at all, not even a dot.
            if (l3 != 0) {
                // Example: a horizontal link of 40 pixels with defaults and width 1 gives
                // headWidth = min(4+1, 10) = 5 and headLength = min(8+4, 20) = 12. At 8 pixels it
                // gives 2 and 4. At 3 pixels headWidth is 0, so only a plain line is drawn.
                int headWidth = Math.min(arrowHWidTMP + lineWidtTMP, l3 / 4);
                int headLength = Math.min(arrowHLenTMP + lineWidtTMP * 4, l3 / 2);

                if (headWidth != 0 && headLength != 0) {
                    // p4 is the head length along the link direction, and p5 is the base of the
                    // head measured back from the end point. The shaft stops at p5 so it does not
                    // show through the tip.
                    Point p4 = normvec1(p3, headLength);
                    Point p5 = new Point(x2 - p4.x, y2 - p4.y);
                    // p6 is perpendicular to the link with the head's half-width. p7 is a
                    // perpendicular shift of half the line width, taken as absolute values so the
                    // shift is always toward +x / +y.
                    Point p6 = normvec1(new Point(-p3.y, p3.x), headWidth);
                    Point p7 = absc(normvec1(new Point(-p3.y, p3.x), lineWidtTMP / 2));
                    g2d.drawLine(x1, y1, p5.x, p5.y);
                    p5.translate(p7.x, p7.y);
                    int xPoints[] = new int[3];
                    int yPoints[] = new int[3];
                    xPoints[0] = p5.x + p6.x;
                    xPoints[1] = p5.x - p6.x;
                    xPoints[2] = x2 - p7.x;
                    yPoints[0] = p5.y + p6.y;
                    yPoints[1] = p5.y - p6.y;
                    yPoints[2] = y2 - p7.y;
                    g.fillPolygon(xPoints, yPoints, 3);
                } else { // arrowHead too small for arrow
                    g2d.drawLine(x1, y1, x2, y2); // no arrow
                }
            }
        } catch (Exception exception) {}
        // RESTORES THE OLD STROKE OF THE GRAPHICS !!!!
        g2d.setStroke(prevStroke);
    }





    /** Specifies (in pixels) the length of the arrow head. */
    public void setArrowHeadLength(int arrowHeadLength) {
        this.arrowHeadLength = arrowHeadLength;
    }



    /** Specifies (in pixels) the width of the arrow head. */
    public void setArrowHeadWidth(int arrowHeadWidth) {
        this.arrowHeadWidth = arrowHeadWidth;
    }


    /** Displays this LinkGraphic in GRAY, NORMAL or HILITED mode. <BR>
       If <code>displayMode</code> is none of DISPLAY_MODE_GRAYED, DISPLAY_MODE_NORMAL or
       DISPLAY_MODE_HILITED, the link is painted like in NORMAL mode.
       <BR>The LinkGraphic is repainted only if the mode changes and it is visible.
       */
    public void setDisplayMode(int displayMode) { // between DISPLAY_MODE_[GRAYED, NORMAL, HILITED]

        // The value is stored as given, even one outside the three DISPLAY_MODE constants; paint()
        // draws such values like NORMAL.
        if (displayMode == this.displayMode) { // avoids a needless redraw
             return;
        }

        this.displayMode = displayMode;
        if (isVisible())
            repaint();
    }


    /** Sets the new ending coordinates for this LinkGraphic. */
    public void setEndPoint(Point p2) {
        // Only the coordinates are copied; later changes to the Point do not move the link.
        x2 = p2.x;
        y2 = p2.y;
    }


    /** Sets the new starting coordinates for this LinkGraphic. */
    public void setStartPoint(Point p1) {
        x1 = p1.x;
        y1 = p1.y;
    }


    /** Sets the stroke (line style) of the LinkGraphic */
    public void setStroke(Stroke s) {
         stroke = s;
    }


    /** Returns a string description of this LinkGraphic. */
    public String toString() {
        // Either panel may be null or report no node; each case prints NULL instead of failing.
        StringBuffer msg = new StringBuffer("LinkGraphic: ");
        try {
            msg.append("[parent=");
            if (getParentNodePanel() == null || getParentNodePanel().getNode() == null)
                msg.append("NULL");
            else
                msg.append(getParentNodePanel().getNode().getName());
            msg.append(" at (").append(x1).append(",").append(y1).append("), ").append("child=");
            if (getChildNodePanel() == null || getChildNodePanel().getNode() == null)
                msg.append("NULL");
            else
                msg.append(getChildNodePanel().getNode().getName());
            msg.append(" at (").append(x2).append(",").append(y2).append(")]");
        } catch (NeticaException e) {
            msg.append("? ").append(e.getMessage());
        }
        return msg.toString();
    }


    /**
    Draws an arrow with g from the point p1 to p2.
    Length and width of the arrow head are specified as parameters.
    <BR> This method is STATIC, but it is part of LinkGraphic because it draws exactly this sort of
    Arrow.
    @param g the graphics where the arrow will be drawn
    @param p1 the beginning point
    @param p2 the ending point
    @param arrowHeadLength the length of the arrow head (in pixels)
    @param arrowHeadWidth the width of the arrow head (in pixels)
     */
    static void drawArrow(Graphics g, Point p1, Point p2, int arrowHeadLength, int arrowHeadWidth) {

        // Same geometry as paint() with a fixed line width of 1, so lineWidth / 2 is 0 and the
        // head has no perpendicular shift. Any exception is swallowed and may leave only the shaft
        // drawn.
        try {
            Point p3 = new Point(p2.x - p1.x, p2.y - p1.y);
            int l3 = Math.abs(p3.x) + Math.abs(p3.y);

            if (l3 != 0) {
                int lineWidth = 1;
                int headWidth = Math.min(arrowHeadWidth + lineWidth, l3 / 4);
                int headLength = Math.min(arrowHeadLength + lineWidth * 4, l3 / 2);

                if (headWidth != 0 && headLength != 0) {
                    Point p4 = normvec1(p3, headLength);
                    Point p5 = new Point(p2.x - p4.x, p2.y - p4.y);
                    Point p6 = normvec1(new Point(-p3.y, p3.x), headWidth);
                    Point p7 = absc(normvec1(new Point(-p3.y, p3.x), lineWidth / 2));

                    g.drawLine(p1.x, p1.y, p5.x, p5.y);
                    p5.translate(p7.x, p7.y);
                    int xPoints[] = new int[3];
                    int yPoints[] = new int[3];
                    xPoints[0] = p5.x + p6.x;
                    xPoints[1] = p5.x - p6.x;
                    xPoints[2] = p2.x - p7.x;
                    yPoints[0] = p5.y + p6.y;
                    yPoints[1] = p5.y - p6.y;
                    yPoints[2] = p2.y - p7.y;
                    g.fillPolygon(xPoints, yPoints, 3);
                } else { // arrowHead too small for arrow
                    g.drawLine(p1.x, p1.y, p2.x, p2.y); // no arrow
                }
            }
        } catch (Exception exception) {}
    }



    /** Returns the point on the edge of np lying in the direction of p, seen from the center of np.
        The arrowHeadLength argument is not used. */
    static Point edgePointInDirec(NodePanel np, Point p, int arrowHeadLength) {
        // Returns the center itself when p coincides with it, or when the direction is vertical
        // and the rectangle branch cannot place it.
        Point p0 = np.getCenter(),
              p1  = new Point(p.x - p0.x, p.y - p0.y),
              p2  = new Point();

        if (p1.x == 0 && p1.y == 0)  // p and p0 are the same point
            return np.getCenter();   // then return p0

        // Style 2 is treated as an ellipse inscribed in the panel. The point is found from the
        // angle, not by intersecting a ray. Example: on an 80x40 oval, a direction of 45 degrees
        // gives an offset of (28, 14).
        if (np.getStyle() == 2) { // oval style
            double angle       = Math.atan2(p1.y, p1.x);
            p2.x = p0.x + (int) (Math.cos(angle) * np.getWidth() / 2.0);
            p2.y = p0.y + (int) (Math.sin(angle) * np.getHeight() / 2.0);

        } else  { // any other style is treated as a rectangle

            // dxTop is the horizontal offset where the ray meets the top or bottom edge, using
            // integer halves. Example: a 100x40 panel with direction (50,10) gives 50*20/10 = 100.
            // That exceeds the half-width of 50, so the right edge is used, at y offset 10*50/50 =
            // 10. A horizontal direction yields MAX_VALUE to force the side branch.
            int dxTop = (p1.y != 0) ? (p1.x * (np.getHeight() / 2) / Math.abs(p1.y)) : Integer.MAX_VALUE; // Distance from p0 to top corner of np

            if (Math.abs(dxTop) <= np.getWidth() / 2) { // p2 is on the top or the bottom edge
                p2.x = dxTop + p0.x;
                p2.y = (p1.y > 0) ? np.getBounds().y + np.getBounds().height : np.getBounds().y;
            } else { // p2 is on the left or the right edge
                if (p1.x == 0)
                    return p0;
                p2.y = p0.y + (p1.y * (np.getWidth() / 2) / Math.abs(p1.x));
                p2.x = (p1.x > 0) ? np.getBounds().x + np.getBounds().width : np.getBounds().x;
            }
        }
        return p2;
    }



    /** Scales the vector p1 to an approximate length l (using an integer estimate of its norm) */
    static Point normvec1(Point p1, int l) throws Exception {

        // A zero vector has no direction; callers rely on this exception to skip drawing.
        if (p1 == null || (p1.x == 0 && p1.y == 0))
            throw new Exception("Invalid normvec1 input");

        int i = Math.abs(p1.x);
        int j = Math.abs(p1.y);
        long l1;

        // Integer estimate of the Euclidean norm, with no square root. For (100,0): i>>2 = 25 > 0,
        // so the norm is 100. For (30,40): 40>>2 = 10 is not above 30, so the norm is 40 + 15 - 5
        // = 50, which is exact here. The estimate is never 0 for a non-zero input.
        if (i > j)
            l1 = (i >> 2) > j ? (long)i : (long)(i + (j >> 1) - (i >> 3));
        else
            l1 = (j >> 2) > i ? (long)j : (long)(j + (i >> 1) - (j >> 3));

        Point p2 = new Point();
        // The long arithmetic avoids int overflow in coordinate*length before the division.
        // Scaling (30,40) to 10 gives (6,8).
        p2.x = (int) ((long)p1.x * (long)l / l1);
        p2.y = (int) ((long)p1.y * (long)l / l1);
        return p2;
    }


    /** Returns a point holding the absolute values of the coordinates of p */
    static Point absc(Point p) {
       return new Point(Math.abs(p.x), Math.abs(p.y));
    }


    /** Returns the distance from the point p to the line of this LinkGraphic */
    double getDistance(Point p) {
        // This is the distance to the infinite line through both ends; isWithinBounds() bounds it
        // to the segment.
        return Line2D.ptLineDist(x1, y1, x2, y2, p.x, p.y);
    }



    /** Checks whether the point is both in the x bounds and in the y bounds of the line.
        If not it returns false. This test avoids needless distance computations. This method
        is lighter than getDistance(), and is always invoked first in isNear().
     */
    boolean isWithinBounds(Point p) {
      int x = p.x;
      int y = p.y;
      int delta = (int)LINK_CLICK_DISTANCE_TOLERANCE;
      // The point must lie within the segment's x range and y range, each widened by the
      // tolerance. The two alternatives cover either direction of the link, for example x1 < x2 or
      // x1 > x2.
      return ((x1 < x + delta && x < x2 + delta) || (x1 > x - delta && x > x2 - delta)) &&
             ((y1 < y + delta && y < y2 + delta) || (y1 > y - delta && y > y2 - delta));
    }



    /** Recomputes the geometry of this LinkGraphic and redraws it */
    public void refreshDataDisplayed() throws NeticaException {
        // Visibility must be reset before computeGeometry(), which may hide the link again if the
        // panels now overlap.
        setVisible(true);
        computeGeometry();
        repaint();
    }

    void informMouseListeners(int type, MouseEvent mevent) {
       // Includes only listeners added to this LinkGraphic, normally by
       // NetPanel.attachMouseListenerToLinks(), not those of the container.
       MouseListener[] m = getMouseListeners();
        // The same event object the container delivered is changed here, so after forwarding its
        // source is this link.
        mevent.setSource(this);
        for (int i = 0; i < m.length; i++)
            if (m[i] != parentContainer) { // the parent Panel containing the LinkGraphic ! NOT TO INFORM !
                switch (type) {
                case MouseEvent.MOUSE_CLICKED:
                   m[i].mouseClicked(mevent);
                   break;
                case  MouseEvent.MOUSE_PRESSED:
                   m[i].mousePressed(mevent);
                   break;
                case  MouseEvent.MOUSE_RELEASED:
                   m[i].mouseReleased(mevent);
                   break;
                // Only the three event types the mouse* methods pass are forwarded; entered and
                // exited never reach here.
                default:
                   break; // Doing nothing
                }
            }
    }


    /** Does nothing AT ALL IF isEnabled is false OR
    the point where the click occurred is farther than LINK_CLICK_DISTANCE_TOLERANCE from the line.
    Otherwise, informs the Link's Mouselisteners (if any!) with a MOUSE_CLICKED
    */
    public void mouseClicked(MouseEvent mevent) {
        // A disabled or invisible-but-enabled link still tests the point; only isEnabled() turns
        // forwarding off.
        if (isEnabled() && isNear(mevent.getPoint())) {
           informMouseListeners(MouseEvent.MOUSE_CLICKED, mevent);
        }
    }


    /** Does nothing. */
    public void mouseEntered(MouseEvent e) { }


    /** Does nothing. */
    public void mouseExited(MouseEvent e) { }


    /** Does nothing AT ALL IF isEnabled is false OR
        the point where the mouse is pressed is farther than LINK_CLICK_DISTANCE_TOLERANCE from the line.
        Otherwise, informs the link's mouse listeners (if any!) with a MOUSE_PRESSED.
    */
    public void mousePressed(MouseEvent mevent) {
        if (isEnabled() && isNear(mevent.getPoint())) {
           informMouseListeners(MouseEvent.MOUSE_PRESSED, mevent);
        }
    }


    /** Same as mousePressed(), but for the RELEASED event. */
    public void mouseReleased(MouseEvent mevent) {
       if (isEnabled() && isNear(mevent.getPoint())) {
          informMouseListeners(MouseEvent.MOUSE_RELEASED, mevent);
       }
    }

} // End of the class LinkGraphic
