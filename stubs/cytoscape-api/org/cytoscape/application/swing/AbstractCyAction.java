// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;

import org.cytoscape.application.CyApplicationManager;

public abstract class AbstractCyAction extends AbstractAction implements CyAction {
    private String preferredMenu;

    /** enableFor and the last argument (a network view manager) are not used by this stand-in. */
    public AbstractCyAction(String name, CyApplicationManager applicationManager, String enableFor,
            Object networkViewManager) {
        super(name);
    }

    public void setPreferredMenu(String preferredMenu) { this.preferredMenu = preferredMenu; }
    public String getPreferredMenu() { return preferredMenu; }
}
