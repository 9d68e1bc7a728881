package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import be.dradenia.psb.thpar.jesse_cytoscape.Model;
import be.dradenia.psb.thpar.jesse_cytoscape.Run;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JTabbedPane;

import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.RowSetRecord;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Tracks every result pane it creates together with the OSGi service registration that puts it in
 * a Cytoscape panel, so that the pane can be unregistered again on delete or cleanup.
 */
public class ResultPaneFactory {
  private Model model;
  private BundleContext bc;
  /**
   * Keys are the panes themselves. Iteration order over this HashMap is unspecified.
   */
  private HashMap<ResultPane, ServiceRegistration> resultPanels = new HashMap<ResultPane, ServiceRegistration>();
  private JTabbedPane tabs;
  
  public ResultPaneFactory(BundleContext bc, Model model) {
    this.model = model;
    this.bc = bc;
  }
  
  public ResultPane create(Run run) {
    ResultPane rp = new ResultPane(model, run, this);
    // Registering the pane as a CytoPanelComponent is what gives it a parent. The later
    // getParent() cast to JTabbedPane relies on this call having run first.
    ServiceRegistration rpService = bc.registerService(
        CytoPanelComponent.class.getName(), rp, new Hashtable<String, Object>());

    // focusTab docks the east panel and selects the pane. The returned index is where the custom
    // tab header goes.
    int tabIndex = focusTab(rp);

    // register the result panel
    resultPanels.put(rp, rpService);
    
    // add a tab header
    tabs = (JTabbedPane)rp.getParent();
    // Replaces the plain title with the pane's own header component at the index just selected.
    tabs.setTabComponentAt(tabIndex, rp.createTabHeader());
    // Each pane listens to the shared tabs itself. This registration must be undone in delete, or
    // a removed pane keeps getting selection events.
    tabs.addChangeListener(rp);

    return rp;
  }
  
  /**
   * Selects the tab for rp and returns its index. When rp is already the selected tab it returns
   * at once, without touching the panel state.
   */
  private int focusTab(ResultPane rp) {
    // do nothing when we are already on the desired tab
    if (tabs != null) {
      // Every component in tabs is assumed to be a ResultPane. Any other component here throws
      // ClassCastException.
      ResultPane currentTab = (ResultPane)tabs.getSelectedComponent();
      // if this is a pane we already created,
      if (currentTab == rp) {
        // simply focus the tab
        return tabs.getSelectedIndex();
      }
    }
    
    // make sure the east panel is docked
    CytoPanel cytoPanelEast = model.getCsa().getCySwingApplication().
          getCytoPanel(CytoPanelName.EAST);
    // Makes sure the east panel is docked before a tab in it is selected.
    if (cytoPanelEast.getState() != CytoPanelState.DOCK) {
      cytoPanelEast.setState(CytoPanelState.DOCK);
    }
    
    // and focus the corresponding tab
    int tabIndex = cytoPanelEast.indexOfComponent(rp);
    cytoPanelEast.setSelectedIndex(tabIndex);
    
    return tabIndex;
  }
  
  /**
   * Requires that rp was created here and not yet deleted. Otherwise get(rp) returns null and
   * unregister throws NullPointerException. With bulkDelete the map entry is kept, so a caller
   * iterating the map is not disturbed by removal.
   */
  public void delete(ResultPane rp, boolean bulkDelete) {
    // do not listen to tab selection events
    tabs.removeChangeListener(rp);
    
    // delete tab
    tabs.remove(rp);
    
    // unregister the service for rp
    resultPanels.get(rp).unregister();
    
    // stop tracking this result pane
    if (!bulkDelete) {
        // Removing during a loop over keySet would throw ConcurrentModificationException, hence
        // the bulkDelete flag.
        resultPanels.remove(rp);
    }
  }
  
  public void delete(ResultPane rp) {
    delete(rp, false);
  }

  /**
   * Deletes every pane, then empties the map in one step after the loop has finished.
   */
  public void cleanup() {
      for (ResultPane rp: resultPanels.keySet()) {
          // delete but don't update the resultPanels list yet
          delete(rp, true);
      }
      resultPanels.clear();
  }

  /* Determine whether focus has to be switched
   * and pass to each of the ResultPanes for the
   * given table */
  public void updateNodeSelection(CyTable originTable,
          Collection<RowSetRecord> columnRecords) {
    // Focus only moves when the selected tab belongs to another network's node table. Once one
    // matching pane is focused, the flag is cleared.
    boolean switchTabs = false;

    // is the panel for the origin network focussed?
    // After the last tab is closed, no tab is selected.
    if (tabs != null && tabs.getSelectedComponent() != null) {
      ResultPane currentTab = (ResultPane)tabs.getSelectedComponent();
      if (!currentTab.getRun().getSearchNetwork().
              getDefaultNodeTable().equals(originTable)) {
        // if not, mark that focus needs to be switched
        switchTabs = true;
      }
    }
    
    // go over all suitable result panes
    for (ResultPane rp: resultPanels.keySet()) {
        CyTable nodeTable = rp.getRun().getSearchNetwork().
                getDefaultNodeTable();
        // All panes on this node table get the selection update. Only the first one found in map
        // order is focused.
        if (nodeTable.equals(originTable)) {
            rp.updateNodeSelection(columnRecords);
            
            // focus the tab if necessary
            if (switchTabs) {
                focusTab(rp);
                // only focus the topmost tab for this node table
                switchTabs = false;
            }
        }
    }
  }
}
