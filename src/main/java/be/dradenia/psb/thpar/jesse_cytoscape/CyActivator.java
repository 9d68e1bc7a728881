/*
 * On bundle start this fetches the Swing app adapter, builds one Model and one ResultPaneFactory
 * that refer to each other, and then registers the side panel, four menu actions and four event
 * listeners as OSGi services. The panel, three of the actions and three of the listeners get that
 * same Model, while the row-selection listener goes to the factory.
 */
package be.dradenia.psb.thpar.jesse_cytoscape;

import be.dradenia.psb.thpar.jesse_cytoscape.actions.AboutAction;
import be.dradenia.psb.thpar.jesse_cytoscape.actions.DisplayGenerateOrbitFileDialogAction;
import be.dradenia.psb.thpar.jesse_cytoscape.actions.DisplayGenerateOrbitTreeFileDialogAction;
import be.dradenia.psb.thpar.jesse_cytoscape.actions.RunAction;
import be.dradenia.psb.thpar.jesse_cytoscape.gui.ResultPaneFactory;
import be.dradenia.psb.thpar.jesse_cytoscape.gui.TabPane;

import java.util.Properties;

import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.events.NetworkAddedListener;
import org.cytoscape.model.events.NetworkDestroyedListener;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.session.events.SessionLoadedListener;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator that Cytoscape calls: builds the shared Model, the side panel, the Apps menu
 * entries and the result pane factory, and hands host events to them.
 */
public class CyActivator extends AbstractCyActivator {

    @Override
    public void start(BundleContext bc) {
        CySwingAppAdapter csa = getService(bc, CySwingAppAdapter.class);
        Model model = new Model(csa);
        ResultPaneFactory rpf = new ResultPaneFactory(bc, model);
        // The factory takes the model in its constructor, so the model gets the factory through
        // this setter instead, before any service below is registered and can fire events.
        model.setResultPaneFactory(rpf);

        // As a CytoPanelComponent service, the side panel is shown as a tab of the panel its
        // getCytoPanelName names.
        registerService(bc, new TabPane(model), CytoPanelComponent.class, new Properties());
        registerService(bc, new RunAction(model, "Run Jesse"), CyAction.class, new Properties());
        registerService(bc, new DisplayGenerateOrbitFileDialogAction(model), CyAction.class, new Properties());
        registerService(bc, new DisplayGenerateOrbitTreeFileDialogAction(model), CyAction.class, new Properties());
        // About gets the main frame so that its dialog is owned by the desktop window, which
        // JesseTest checks.
        registerService(bc, new AboutAction(csa.getCyApplicationManager(),
                csa.getCySwingApplication().getJFrame(), "About..."), CyAction.class, new Properties());

        // Node selections reach the result panes; network changes and new sessions reach the model.
        registerService(bc, (RowsSetListener) e -> rpf.updateNodeSelection(e.getSource(),
                e.getColumnRecords(CyNetwork.SELECTED)), RowsSetListener.class, new Properties());
        registerService(bc, (NetworkAddedListener) e -> model.triggerUpdate(),
                NetworkAddedListener.class, new Properties());
        registerService(bc, (NetworkDestroyedListener) e -> model.triggerUpdate(),
                NetworkDestroyedListener.class, new Properties());
        // A loaded session resets the model: newSessionResetsThePanel expects the order, the
        // result tabs, the chosen file and the network list to return to their starting state.
        registerService(bc, (SessionLoadedListener) e -> model.reset(),
                SessionLoadedListener.class, new Properties());
    }
}
