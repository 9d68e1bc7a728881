package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.model.CyNetwork;

/**
 * The networks that TabPane's network list offers: those of the network manager, or one
 * EmptyNetwork placeholder when there are none.
 */
public class NetworkSelectionModel extends AbstractListModel<CyNetwork>
        implements ComboBoxModel<CyNetwork> {
  private CySwingAppAdapter csa;
  private EmptyNetwork emptyNetwork = new EmptyNetwork();
  private List<CyNetwork> networks = new ArrayList<CyNetwork>();
  /**
   * This is an Object, as ComboBoxModel requires. Once refresh has run it is always a listed
   * entry, since setSelectedItem ignores anything else.
   */
  private Object selected;

  public NetworkSelectionModel(CySwingAppAdapter csa) {
    this.csa = csa;
    refresh();
  }

  /**
   * Lists the networks again. The selection is kept while its network is listed; otherwise the
   * first entry is selected.
   */
  public void refresh() {
    networks = new ArrayList<CyNetwork>(csa.getCyNetworkManager().getNetworkSet());
    if (networks.isEmpty()) {
      // The list is never empty, so get(0) here and in hasEntries always finds an entry.
      networks.add(emptyNetwork);
    }
    if (!networks.contains(selected)) {
      selected = networks.get(0);
    }
    // The -1, -1 range is how Swing combo box models report a changed selection.
    fireContentsChanged(this, -1, -1);
  }

  /** Whether a real network is listed. */
  public boolean hasEntries() {
    // This compares by identity: when the placeholder is listed, it is the only entry.
    return networks.get(0) != emptyNetwork;
  }

  public int getSize() {
    return networks.size();
  }

  public CyNetwork getElementAt(int index) {
    return networks.get(index);
  }

  /** Only a listed network can be selected; anything else is ignored. */
  public void setSelectedItem(Object item) {
    if (networks.contains(item)) {
      selected = item;
      fireContentsChanged(this, -1, -1);
    }
  }

  public Object getSelectedItem() {
    return selected;
  }
}
