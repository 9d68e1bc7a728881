// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model;

import java.util.Set;

public interface CyNetworkManager {
    Set<CyNetwork> getNetworkSet();
    void destroyNetwork(CyNetwork network);
}
