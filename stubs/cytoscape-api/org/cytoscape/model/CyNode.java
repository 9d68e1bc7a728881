// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model;

public interface CyNode extends CyIdentifiable {
}
