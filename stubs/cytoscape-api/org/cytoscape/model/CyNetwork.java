// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model;

import java.util.List;

public interface CyNetwork extends CyIdentifiable {
    String SELECTED = "selected";

    List<CyNode> getNodeList();
    List<CyEdge> getEdgeList();
    CyRow getRow(CyIdentifiable entry);
    CyTable getDefaultNodeTable();
}
