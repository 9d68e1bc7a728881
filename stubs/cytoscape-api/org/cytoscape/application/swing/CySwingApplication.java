// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application.swing;

import javax.swing.JFrame;

public interface CySwingApplication {
    JFrame getJFrame();
    CytoPanel getCytoPanel(CytoPanelName name);
}
