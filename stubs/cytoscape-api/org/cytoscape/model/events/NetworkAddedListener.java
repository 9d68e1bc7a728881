// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model.events;

public interface NetworkAddedListener {
    void handleEvent(NetworkAddedEvent e);
}
