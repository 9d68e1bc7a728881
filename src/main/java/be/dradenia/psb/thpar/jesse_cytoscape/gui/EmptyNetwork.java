package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import java.util.Collections;
import java.util.List;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * Placeholder that the network list shows when there is no network: no nodes, no edges. The Model
 * refuses to run on it and TabPane never makes it current.
 */
public class EmptyNetwork implements CyNetwork {
  /**
   * The SUID and row lookups give null, so code that reads either must first rule out this
   * placeholder.
   */
  public Long getSUID() { return null; }
  public List<CyNode> getNodeList() { return Collections.emptyList(); }
  public List<CyEdge> getEdgeList() { return Collections.emptyList(); }
  public CyRow getRow(CyIdentifiable entry) { return null; }
  public CyTable getDefaultNodeTable() { return null; }

  @Override
  public String toString() {
    // The network list shows this text for the placeholder.
    return "No network";
  }
}
