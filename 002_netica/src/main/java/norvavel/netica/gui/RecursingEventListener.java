package norvavel.netica.gui;

import java.util.EventListener;

/**
    A container that passes listeners on to all of its components.
 */
public interface RecursingEventListener {

    /**
     * Adds the listener to every component inside, not only to the container itself.
     */
    void addListenerToAllComponents(EventListener eventListener);

    void removeListenerFromAllComponents(EventListener eventListener);
}
