// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application.swing;

import java.awt.Component;

import javax.swing.Icon;

/** A service of this type is shown as a tab of the panel it names. */
public interface CytoPanelComponent {
    Component getComponent();
    CytoPanelName getCytoPanelName();
    String getTitle();
    Icon getIcon();
}
