// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application.swing;

public enum CytoPanelName { WEST, EAST }
