// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.work;

import java.util.ArrayList;
import java.util.List;

/** Tasks to run one after another. */
public final class TaskIterator {
    private final List<Task> tasks = new ArrayList<Task>();
    private int next = 0;

    public void append(Task task) { tasks.add(task); }
    public boolean hasNext() { return next < tasks.size(); }
    public Task next() { return tasks.get(next++); }
}
