package norvavel.netica.gui;

import norvavel.netica.NeticaException;

/**
    A component showing data of the net, which it re-reads on request.
 */
public interface DataDisplayer {

    /** Re-reads the data shown and repaints. */
    void refreshDataDisplayed() throws NeticaException;
}
