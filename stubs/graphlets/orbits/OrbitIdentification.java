// Replacement for the graphlet counting library, which no registry serves.
package orbits;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import progress.TaskMonitor;

/**
 * The graphlet definitions: graphlets of 2..order nodes, each a node count and adjacency masks of
 * at most 11 nodes. Orbits are numbered graphlet after graphlet; inside a graphlet, in ascending
 * order of their nodes' degree, ties by the canonical labelling.
 */
public class OrbitIdentification {
    private static TaskMonitor monitor;
    /** Orbit of each canonical position, by canonical code and size of the graphlet. */
    private static HashMap<Long, int[]> orbits = new HashMap<Long, int[]>();
    /** orbitsUpTo[k]: the number of orbits of the graphlets of at most k nodes. */
    private static int[] orbitsUpTo = new int[0];

    public static void setTaskMonitor(TaskMonitor taskMonitor) { monitor = taskMonitor; }

    /**
     * Reads the definitions from an orbit file, graphlets with more nodes than order skipped, or
     * computes them when fileName is null. A cancelled computation keeps the old definitions.
     */
    public static void readGraphlets(String fileName, int order) {
        List<int[]> graphlets = fileName == null ? compute(order, monitor) : read(fileName, order);
        if (monitor != null && monitor.isCancelled()) return;
        HashMap<Long, int[]> newOrbits = new HashMap<Long, int[]>();
        int[] upTo = new int[order + 1];
        int count = 0;
        for (int[] adjacency : graphlets) {
            Canon canon = new Canon(adjacency, true);
            int[] inverse = new int[adjacency.length];
            for (int i = 0; i < inverse.length; i++) inverse[canon.perms.get(0)[i]] = i;
            // Every automorphism shows as another optimal labelling.
            int[] ids = new int[adjacency.length];
            for (int i = 0; i < ids.length; i++) {
                int first = i;
                for (int[] perm : canon.perms) first = Math.min(first, inverse[perm[i]]);
                ids[i] = first == i ? count++ : ids[first];
            }
            newOrbits.put((canon.best << 4) | adjacency.length, ids);
            Arrays.fill(upTo, adjacency.length, upTo.length, count);
        }
        orbits = newOrbits;
        orbitsUpTo = upTo;
    }

    /** Writes the computed definitions: a line a graphlet, its edges as node number pairs. */
    public static void writeGraphlets(String fileName, int order) throws IOException {
        try (PrintWriter out = new PrintWriter(fileName)) {
            for (int[] adjacency : compute(order, null)) {
                StringBuilder line = new StringBuilder();
                for (int j = 1; j < adjacency.length; j++)
                    for (int i = 0; i < j; i++)
                        if ((adjacency[i] >> j & 1) != 0)
                            line.append(line.length() == 0 ? "" : " ").append(i + " " + j);
                out.println(line);
            }
        }
    }

    public static int orbitCount(int order) { return orbitsUpTo[order]; }

    /** The orbit of node 0 in the graphlet with the given adjacency masks. */
    public static int orbitOf(int[] adjacency) {
        Canon canon = new Canon(adjacency, false);
        int[] ids = orbits.get((canon.best << 4) | adjacency.length);
        int position = 0;
        while (canon.perms.get(0)[position] != 0) position++;
        return ids[position];
    }

    private static List<int[]> read(String fileName, int order) {
        List<int[]> graphlets = new ArrayList<int[]>();
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isBlank()) continue;
                int[] nodes = Arrays.stream(line.trim().split(" ")).mapToInt(Integer::parseInt).toArray();
                int[] adjacency = new int[Arrays.stream(nodes).max().getAsInt() + 1];
                if (adjacency.length > order) continue;
                for (int e = 0; e + 1 < nodes.length; e += 2) {
                    adjacency[nodes[e]] |= 1 << nodes[e + 1];
                    adjacency[nodes[e + 1]] |= 1 << nodes[e];
                }
                graphlets.add(adjacency);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return graphlets;
    }

    /**
     * All connected graphs of 2..order nodes up to isomorphism: each size joins a new node to
     * every non-empty node set of each graphlet one size smaller, and drops the duplicates.
     */
    private static List<int[]> compute(int order, TaskMonitor tm) {
        List<int[]> graphlets = new ArrayList<int[]>();
        graphlets.add(new int[] {2, 1});
        int from = 0;
        for (int size = 3; size <= order; size++) {
            HashSet<Long> seen = new HashSet<Long>();
            int to = graphlets.size();
            for (int g = from; g < to; g++) {
                if (tm != null) {
                    if (tm.isCancelled()) return graphlets;
                    tm.setProgress((size - 3 + (double) (g - from) / (to - from)) / (order - 2));
                }
                for (int mask = 1; mask < 1 << (size - 1); mask++) {
                    int[] adjacency = Arrays.copyOf(graphlets.get(g), size);
                    adjacency[size - 1] = mask;
                    for (int i = 0; i < size - 1; i++)
                        if ((mask >> i & 1) != 0) adjacency[i] |= 1 << (size - 1);
                    if (seen.add(new Canon(adjacency, false).best)) graphlets.add(adjacency);
                }
            }
            from = to;
        }
        return graphlets;
    }

    /**
     * Canonical labelling: of the node orders that sort nodes by ascending degree, those whose
     * code is smallest. A code holds, position after position, the adjacency of the node at that
     * position to the nodes before it.
     */
    private static class Canon {
        final int[] adjacency, degree, degrees, perm;
        final long[] path, bestPath;
        final boolean[] used;
        final boolean all;
        long best = Long.MAX_VALUE;
        final List<int[]> perms = new ArrayList<int[]>();

        /** With all, perms gets every optimal order; else only the first one found. */
        Canon(int[] adjacency, boolean all) {
            int n = adjacency.length;
            this.adjacency = adjacency;
            this.all = all;
            degree = Arrays.stream(adjacency).map(Integer::bitCount).toArray();
            degrees = Arrays.stream(degree).sorted().toArray();
            perm = new int[n];
            used = new boolean[n];
            path = new long[n];
            bestPath = new long[n];
            Arrays.fill(bestPath, Long.MAX_VALUE);
            place(0, 0);
        }

        private void place(int position, long code) {
            if (position == perm.length) {
                if (code < best) {
                    best = code;
                    perms.clear();
                    System.arraycopy(path, 0, bestPath, 0, path.length);
                }
                if (all || perms.isEmpty()) perms.add(perm.clone());
                return;
            }
            for (int v = 0; v < perm.length; v++) {
                if (used[v] || degree[v] != degrees[position]) continue;
                long next = code << position;
                for (int i = 0; i < position; i++)
                    if ((adjacency[v] >> perm[i] & 1) != 0) next |= 1L << i;
                if (next > bestPath[position]) continue;
                perm[position] = v;
                path[position] = next;
                used[v] = true;
                place(position + 1, next);
                used[v] = false;
            }
        }
    }
}
