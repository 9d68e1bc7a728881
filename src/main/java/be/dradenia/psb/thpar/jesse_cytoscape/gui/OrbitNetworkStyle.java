package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import org.cytoscape.app.swing.CySwingAppAdapter;

/**
 * Visual style for orbit networks. This version draws no orbit networks, so the style holds only
 * the adapter it is made with.
 */
public class OrbitNetworkStyle {
  private CySwingAppAdapter csa;

  public OrbitNetworkStyle(CySwingAppAdapter csa) {
    this.csa = csa;
  }
}
