// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model.events;

public interface NetworkDestroyedListener {
    void handleEvent(NetworkDestroyedEvent e);
}
