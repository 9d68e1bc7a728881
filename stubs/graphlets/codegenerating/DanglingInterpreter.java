// Replacement for the graphlet counting library, which no registry serves.
package codegenerating;

import equations.EquationManager;

import graph.DanglingGraph;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import orbits.OrbitIdentification;

import progress.TaskMonitor;

import tree.OrbitTree;

/**
 * Counts, for each node, the connected induced subgraphs of 2..order nodes that hold it, by the
 * orbit it has in each. The graphlet definitions must have been read by OrbitIdentification.
 */
public class DanglingInterpreter {
    private DanglingGraph graph;
    private int order;
    private EquationManager equationManager = new EquationManager();
    private TaskMonitor monitor;
    /** Orbit of position 0, by the labelled adjacency code and size of a node set. */
    private HashMap<Long, Integer> orbitCache = new HashMap<Long, Integer>();
    /** Per graph node: bit i is set when it is adjacent to the node at position i of the set. */
    private int[] positionMask;
    private boolean[] inSet;
    private int[] rows;

    public DanglingInterpreter(DanglingGraph graph, OrbitTree orbitTree) {
        this.graph = graph;
        this.order = orbitTree.getOrder();
    }

    public EquationManager getEquationManager() { return this.equationManager; }
    public void setTaskMonitor(TaskMonitor monitor) { this.monitor = monitor; }

    /** Row i holds the counts of node i. */
    public long[][] run() {
        int[] nodes = new int[graph.size()];
        for (int i = 0; i < nodes.length; i++) nodes[i] = i;
        return count(nodes);
    }

    /** One row per name, in that order; zeros for a name that is not in the graph. */
    public long[][] run(List<String> names) {
        return count(names.stream().mapToInt(graph::getNumber).toArray());
    }

    /** Returns early, with the rows counted so far, when the monitor is cancelled. */
    private long[][] count(int[] nodes) {
        long[][] result = new long[nodes.length][OrbitIdentification.orbitCount(order)];
        positionMask = new int[graph.size()];
        inSet = new boolean[graph.size()];
        rows = new int[order];
        for (int i = 0; i < nodes.length; i++) {
            if (monitor != null) {
                if (monitor.isCancelled()) return result;
                monitor.setProgress((double) i / nodes.length);
            }
            if (nodes[i] < 0) continue;
            add(nodes[i], 0);
            int[] neighbours = graph.getNeighbours(nodes[i]);
            extend(1, neighbours, neighbours.length, 0, result[i]);
            remove(nodes[i], 0);
        }
        return result;
    }

    /**
     * ESU-style enumeration of every connected node set that holds the node at position 0, each
     * once: the set grows by a node of ext, and ext by that node's exclusive neighbours. ext is
     * only read. Stops when the monitor is cancelled.
     */
    private void extend(int size, int[] ext, int extSize, long code, long[] counts) {
        if (size > 1) counts[orbitOfFirst(size, code)]++;
        if (size == order) return;
        while (extSize > 0 && (monitor == null || !monitor.isCancelled())) {
            int w = ext[--extSize];
            int[] neighbours = graph.getNeighbours(w);
            int[] next = Arrays.copyOf(ext, extSize + neighbours.length);
            int nextSize = extSize;
            for (int u : neighbours)
                if (positionMask[u] == 0 && !inSet[u]) next[nextSize++] = u;
            rows[size] = positionMask[w];
            add(w, size);
            extend(size + 1, next, nextSize, (code << size) | rows[size], counts);
            remove(w, size);
        }
    }

    private void add(int node, int position) {
        inSet[node] = true;
        for (int u : graph.getNeighbours(node)) positionMask[u] |= 1 << position;
    }

    private void remove(int node, int position) {
        inSet[node] = false;
        for (int u : graph.getNeighbours(node)) positionMask[u] &= ~(1 << position);
    }

    private int orbitOfFirst(int size, long code) {
        Long key = (code << 4) | size;
        Integer orbit = orbitCache.get(key);
        if (orbit == null) {
            int[] adjacency = new int[size];
            for (int p = 1; p < size; p++)
                for (int i = 0; i < p; i++)
                    if ((rows[p] >> i & 1) != 0) {
                        adjacency[p] |= 1 << i;
                        adjacency[i] |= 1 << p;
                    }
            orbit = OrbitIdentification.orbitOf(adjacency);
            orbitCache.put(key, orbit);
        }
        return orbit;
    }
}
