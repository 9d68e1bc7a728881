// Replacement for the graphlet counting library, which no registry serves.
package graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Undirected simple graph of named nodes, numbered in order of first appearance. */
public class DanglingGraph {
    private List<String> names = new ArrayList<String>();
    private HashMap<String, Integer> numbers = new HashMap<String, Integer>();
    private List<Set<Integer>> links = new ArrayList<Set<Integer>>();
    private int[][] neighbours;

    /** A self-loop is ignored, so it adds no node; a repeated edge counts once. */
    public void addEdge(String from, String to) {
        if (from.equals(to)) return;
        int a = number(from), b = number(to);
        links.get(a).add(b);
        links.get(b).add(a);
    }

    private int number(String name) {
        Integer nr = numbers.get(name);
        if (nr == null) {
            nr = names.size();
            numbers.put(name, nr);
            names.add(name);
            links.add(new LinkedHashSet<Integer>());
        }
        return nr;
    }

    /** The library fixes its edge lists here; this replacement keeps them as they are. */
    public void finalise() {
    }

    /**
     * Prepares the neighbour look-up that the counting uses. The library also stores common
     * neighbours up to the given depth, which counting by enumeration does not need.
     */
    public void calculateCommons(int depth) {
        neighbours = new int[names.size()][];
        for (int i = 0; i < neighbours.length; i++)
            neighbours[i] = links.get(i).stream().mapToInt(Integer::intValue).toArray();
    }

    public String getName(int nr) { return names.get(nr); }
    public int size() { return names.size(); }
    /** -1 for a name that is not in the graph. */
    public int getNumber(String name) { return numbers.getOrDefault(name, -1); }
    public int[] getNeighbours(int nr) { return neighbours[nr]; }
}
