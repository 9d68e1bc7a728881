// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model;

public interface CyEdge extends CyIdentifiable {
    CyNode getSource();
    CyNode getTarget();
}
