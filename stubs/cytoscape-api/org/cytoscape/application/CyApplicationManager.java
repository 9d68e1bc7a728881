// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;

public interface CyApplicationManager {
    void setCurrentNetwork(CyNetwork network);
}
