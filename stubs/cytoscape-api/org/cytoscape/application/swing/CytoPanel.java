// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application.swing;

import java.awt.Component;

public interface CytoPanel {
    CytoPanelState getState();
    void setState(CytoPanelState state);
    int indexOfComponent(Component component);
    void setSelectedIndex(int index);
}
