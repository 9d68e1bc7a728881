/*
 * Holds the app's shared state as an Observable model: the network to search, the graphlet order,
 * optional orbit and orbit tree files, the history of runs, and the orbit networks created per
 * orbit number. setOrbitFile, setOrbitTreeFile and setOrder notify observers only when the value
 * changes, while setSearchNetwork always notifies. Storing runs, adding orbit networks and the
 * selected-nodes flag notify nobody. isRunnable decides whether a run may start, and reset
 * restores defaults before the result pane factory cleans up.
 */
package be.dradenia.psb.thpar.jesse_cytoscape;

import be.dradenia.psb.thpar.jesse_cytoscape.gui.EmptyNetwork;
import be.dradenia.psb.thpar.jesse_cytoscape.gui.OrbitNetworkStyle;
import be.dradenia.psb.thpar.jesse_cytoscape.gui.ResultPaneFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.model.CyNetwork;

public class Model extends Observable {
    private CySwingAppAdapter csa;
    CyNetwork searchNetwork = null;
    /**
     * Default graphlet order; reset sets it back to 3.
     */
    private int order = 3;
    private File orbitFile;
    private File orbitTreeFile;
    private ArrayList<Run> runs = new ArrayList<Run>();
    private ResultPaneFactory rpf;
    private HashMap<Integer, CyNetwork> orbitNetworks = new HashMap<Integer, CyNetwork>();
    private OrbitNetworkStyle vizmap;
    private boolean selectedNodesOnly = false;

    public Model(CySwingAppAdapter csa) {
        this.csa = csa;
        this.vizmap = new OrbitNetworkStyle(csa);
    }

    public CySwingAppAdapter getCsa() { return this.csa; }
    public CyNetwork getSearchNetwork() { return this.searchNetwork; }

    /**
     * Notifies even when the same network is set again.
     */
    public void setSearchNetwork(CyNetwork searchNetwork) {
        this.searchNetwork = searchNetwork;
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * setChanged must come first, because Observable ignores notifyObservers unless the changed
     * flag is set.
     */
    public void triggerUpdate() {
        this.setChanged();
        this.notifyObservers();
    }

    public void setOrbitFile(File orbitFile) {
        // When the current file is null this always notifies, even for a null argument; passing
        // null over a set file also counts as a change, since equals(null) is false.
        if (this.orbitFile == null || !this.orbitFile.equals(orbitFile)) {
            this.orbitFile = orbitFile;
            this.setChanged();
            this.notifyObservers();
        }
    }

    public void setOrbitTreeFile(File orbitTreeFile) {
        if (this.orbitTreeFile == null || !this.orbitTreeFile.equals(orbitTreeFile)) {
            this.orbitTreeFile = orbitTreeFile;
            this.setChanged();
            this.notifyObservers();
        }
    }

    public File getOrbitFile() { return this.orbitFile; }
    public File getOrbitTreeFile() { return this.orbitTreeFile; }

    public int getOrder() { return this.order; }

    public void setOrder(int order) {
        if (this.order != order) {
            this.order = order;
            this.setChanged();
            this.notifyObservers();
        }
    }

    public ArrayList<Run> getRunHistory() { return this.runs; }
    public void storeRun(Run run) { this.runs.add(run); }

    /**
     * Needs a search network that is neither null nor an EmptyNetwork; above order 7 both files
     * are also required. For example, order 8 with only an orbit file gives false, while order 7
     * with no files gives true.
     */
    public boolean isRunnable() {
        boolean runnable = true;
        if (this.searchNetwork == null || this.searchNetwork instanceof EmptyNetwork)
            runnable = false;
        if (this.order > 7) {
            if (this.orbitFile == null) runnable = false;
            if (this.orbitTreeFile == null) runnable = false;
        }
        return runnable;
    }

    public ResultPaneFactory getResultPaneFactory() { return this.rpf; }

    public void setResultPaneFactory(ResultPaneFactory rpf) {
        this.rpf = rpf;
    }

    /**
     * Returns null when no network is stored under that orbit number.
     */
    public CyNetwork getOrbitNetwork(int orbitNr) { return this.orbitNetworks.get(orbitNr); }
    public HashMap<Integer, CyNetwork> getOrbitNetworks() { return this.orbitNetworks; }
    public void addOrbitNetwork(CyNetwork newOrbitNetwork, int orbitNr) {
        this.orbitNetworks.put(orbitNr, newOrbitNetwork);
    }
    public void removeOrbitNetwork(Integer order) {
        // A stored network that is no longer in the manager's set is not destroyed, but its map
        // entry is still removed.
        Set<CyNetwork> networkSet = this.csa.getCyNetworkManager().getNetworkSet();
        CyNetwork orbitNetwork = this.orbitNetworks.get(order);
        if (orbitNetwork != null) {
            if (networkSet.contains(orbitNetwork))
                this.csa.getCyNetworkManager().destroyNetwork(orbitNetwork);
        }
        this.orbitNetworks.remove(order);
    }

    public OrbitNetworkStyle getVizmap() { return this.vizmap; }

    /**
     * Observers are notified before the result pane factory cleans up. The search network, the
     * selectedNodesOnly flag and the vizmap keep their values.
     */
    public void reset() {
        this.order = 3;
        this.orbitFile = null;
        this.orbitTreeFile = null;
        this.runs.clear();
        this.orbitNetworks.clear();
        this.setChanged();
        this.notifyObservers();
        this.rpf.cleanup();
   }

    public void setSelectedNodesOnly(boolean selected) { this.selectedNodesOnly = selected; }
    public boolean isSelectedNodesOnly() { return this.selectedNodesOnly; }

}
