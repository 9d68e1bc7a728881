/*
 * Captures one graphlet-counting job. The constructor copies the model's order, orbit files and
 * search network, and reads the selected node names if the model asks for that. It takes the id
 * after the highest one in the run history and adds itself to that history. run drives the
 * counting through a task monitor: it reads graphlet definitions when a higher order is needed,
 * turns the network into a DanglingGraph, loads an orbit tree and lets a DanglingInterpreter
 * count, then builds a result pane. A cancelled run removes itself from the history.
 */
package be.dradenia.psb.thpar.jesse_cytoscape;

import be.dradenia.psb.thpar.jesse_cytoscape.tasks.TaskMonitorAdapter;

import codegenerating.DanglingInterpreter;

import equations.EquationManager;

import graph.DanglingGraph;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import orbits.OrbitIdentification;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.work.TaskMonitor;

import tree.OrbitTree;

public class Run {
    public static final String NODE_NAME = "name";
    private int id;

    int order;
    private CyNetwork searchNetwork;
    private File orbitFile;
    private File orbitTreeFile;
    /**
     * Maps node name to SUID and is filled while building the search graph; a name met again
     * overwrites its entry with the SUID seen last.
     */
    private HashMap<String, Long> suidMap = new HashMap<String, Long>();
    private ArrayList<String> rowNames = new ArrayList<String>();
    /**
     * Row i holds the counts for the name at index i of rowNames.
     */
    private long[][] results;
    private DanglingGraph danglingGraph;
    private Model model;
    private EquationManager equationManager;
    private DanglingInterpreter danglingInterpreter;
    private TaskMonitorAdapter tma;
    private ArrayList<String> selectedNodes = new ArrayList<String>();

    // Highest graphlet order whose definitions have already been read; shared by all runs,
    // so definitions are only read again when a higher order is requested.
    private static int graphletOrderLoaded = 0;

    public Run(Model model) {
        this.model = model;
        // Starting at -1 gives the first run id 0; otherwise the next id follows the highest, e.g.
        // history ids 0 and 4 give 5.
        int highestRunID = -1;
        for (Run r : model.getRunHistory()) {
            highestRunID = Math.max(highestRunID, r.getId());
        }
        this.id = highestRunID + 1;
        this.order = model.getOrder();
        this.orbitFile = model.getOrbitFile();
        this.orbitTreeFile = model.getOrbitTreeFile();
        this.searchNetwork = model.getSearchNetwork();
        // The selection is read here, so selection changes after construction do not affect this
        // run.
        if (model.isSelectedNodesOnly())
            getNodeSelection();
        model.storeRun(this);
    }

    public void run(TaskMonitor tm) {
        tm.setTitle("Jesse - Counting graphlets up to order " + this.order);
        tm.setProgress(0.0);
        tm.setStatusMessage("Starting algorithm");
        this.tma = new TaskMonitorAdapter(tm);
        // The result pane is created only when counting ends without cancellation; the finally
        // block sets progress to 1.0 in either case.
        try {
            this.runAlgorithm(this.tma);
            this.model.getResultPaneFactory().create(this);
        }
        catch (CancelledException e) { this.cleanup(); }
        finally { tm.setProgress(1.0); }
    }
    private void runAlgorithm(TaskMonitorAdapter tma) throws CancelledException {
        TaskMonitor tm = tma.getTaskMonitor();
        String orbitFileName;
        if (this.orbitFile == null)
            orbitFileName = null;
        else
            orbitFileName = this.orbitFile.getAbsolutePath();
        // graphletOrderLoaded is raised only after a reading that was not cancelled, so a
        // cancelled read is done again by the next run.
        if (this.order > graphletOrderLoaded) {
            // Read the orbit file
            tma.setStatusMessage("Reading graphlet definitions");
            // Reading definitions gets the progress range 0.0 to 0.2, counting later gets 0.2 to
            // 0.95, and listing names starts at 0.95.
            tma.setRange(0.0, 0.2);
            OrbitIdentification.setTaskMonitor(tma);
            OrbitIdentification.readGraphlets(orbitFileName, this.order);
            if (tma.isCancelled()) throw new CancelledException();
            graphletOrderLoaded = this.order;
        }

        // Create search graph
        tm.setStatusMessage("Creating Search Graph");
        this.danglingGraph = this.createSearchGraph(this.searchNetwork);

        // Find commons
        tm.setStatusMessage("Calculating common neighbors");
        // Common neighbours are computed for order minus two, e.g. 3 for order 5.
        this.danglingGraph.calculateCommons(this.order - 2);

        // Read orbit tree
        tm.setStatusMessage("Reading orbit tree");
        OrbitTree orbitTree;
        // Without an orbit tree file the tree is loaded from the bundled resource for this order,
        // e.g. /resources/tree-4 for order 4.
        if (this.orbitTreeFile != null)
            orbitTree = new OrbitTree(this.orbitTreeFile.getAbsolutePath());
        else {
            URL url = OrbitTree.class.getResource("/resources/tree-" + this.order);
            orbitTree = new OrbitTree(url);
        }

        // Construct Dangling Interpreter
        this.danglingInterpreter = new DanglingInterpreter(this.danglingGraph, orbitTree);
        this.equationManager = this.danglingInterpreter.getEquationManager();

        // Solve
        tm.setStatusMessage("Counting graphlets");
        tma.setRange(0.2, 0.95);
        this.danglingInterpreter.setTaskMonitor(tma);
        // A non-empty selection limits counting to those nodes; with no selection every node of
        // the graph is counted.
        if (selectedNodes.size() > 0)
            this.results = this.danglingInterpreter.run(selectedNodes);
        else
            this.results = this.danglingInterpreter.run();
        if (tma.isCancelled()) throw new CancelledException();

        // Get node names
        tm.setStatusMessage("Listing node names");
        tm.setProgress(0.95);
        // With a selection the rows are named after the selected names in the order they were
        // read; otherwise row i takes the name of node i in the graph.
        if (selectedNodes.size() > 0)
            this.rowNames = selectedNodes;
        else {
            for (int rowNr=0; rowNr<this.results.length; rowNr++) {
                this.rowNames.add(this.danglingGraph.getName(rowNr));
            }
        }
    }

    /**
     * Removes this run from the history, so a cancelled run leaves no entry behind.
     */
    private void cleanup() {
        this.model.getRunHistory().remove(this);
    }

    /**
     * Only edges are walked, so nodes without edges enter neither the graph nor suidMap; finalise
     * runs once all edges are added.
     */
    private DanglingGraph createSearchGraph(CyNetwork searchNetwork) {
        DanglingGraph graph = new DanglingGraph();
        List<CyEdge> cyEdges = searchNetwork.getEdgeList();

        for (CyEdge cyEdge : cyEdges) {
            CyNode sourceCyNode = cyEdge.getSource();
            CyNode targetCyNode = cyEdge.getTarget();

            String fromName = searchNetwork.getRow(sourceCyNode).get(NODE_NAME, String.class);
            this.suidMap.put(fromName, sourceCyNode.getSUID());

            String toName = searchNetwork.getRow(targetCyNode).get(NODE_NAME, String.class);
            this.suidMap.put(toName, targetCyNode.getSUID());

            graph.addEdge(fromName, toName);
        }

        graph.finalise();
        return graph;
    }

    public int getId() { return this.id; }
    public long[][] getResults() { return this.results; }
    public CyNetwork getSearchNetwork() { return this.searchNetwork; }
    public ArrayList<String> getRowNames() { return this.rowNames; }

    public void cancel() { this.tma.cancel(); }

    /**
     * Writes one line per row: the row name, then each count after a tab, e.g. name, tab, 3, tab,
     * 0.
     */
    public void writeOutputToFile(File outputFile) throws IOException {
        PrintWriter out = new PrintWriter(outputFile);
        int rowNr = 0;
        for (long[] row : this.results) {
            out.print(this.rowNames.get(rowNr++));
            for (long i : row) {
                out.print('\t');
                out.print(i);
            }
            out.println();
        }
        out.close();
    }

    public long getSuid(String nodeName) { return this.suidMap.get(nodeName); }

    public int getOrder() { return this.order; }

    /**
     * Collects the names of nodes whose SELECTED value is true in the default node table; nothing
     * is collected when there is no search network.
     */
    private void getNodeSelection() {
        if (searchNetwork == null)
            return;
        List<CyNode> allCyNodes = searchNetwork.getNodeList();
        for(CyNode cyNode : allCyNodes){
            boolean selected = searchNetwork.getDefaultNodeTable().getRow(cyNode.getSUID())
                                                                  .get(CyNetwork.SELECTED, Boolean.class);
            if(selected){
                String nodeName = searchNetwork.getDefaultNodeTable().getRow(cyNode.getSUID()).get(Run.NODE_NAME, String.class);
                selectedNodes.add(nodeName);
            }
        }
    }

    public boolean isUsesSubset() { return selectedNodes.size() > 0; }

    public EquationManager getEquationManager() { return this.equationManager; }

    /**
     * Thrown by runAlgorithm when the monitor reports cancellation and caught in run, which then
     * cleans up.
     */
    private class CancelledException extends Exception {
        @Override
        public String getMessage() { return "The task was cancelled"; }
    }
}
