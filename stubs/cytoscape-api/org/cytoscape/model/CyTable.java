// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model;

public interface CyTable {
    CyRow getRow(Object primaryKey);
}
