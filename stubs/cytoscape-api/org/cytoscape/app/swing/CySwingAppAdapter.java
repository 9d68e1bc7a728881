// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.app.swing;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * Real Cytoscape adapter has many more service getters.
 */
public interface CySwingAppAdapter {
    CyNetworkManager getCyNetworkManager();
    CySwingApplication getCySwingApplication();
    CyApplicationManager getCyApplicationManager();
    DialogTaskManager getDialogTaskManager();
}
