// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application.swing;

import javax.swing.Action;

/** An action that the desktop puts in its menus. */
public interface CyAction extends Action {
    /** Menu path such as "Apps.Jesse". */
    String getPreferredMenu();
}
