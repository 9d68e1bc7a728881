// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.work.swing;

import org.cytoscape.work.TaskIterator;

/** Runs tasks in the background and shows their progress in a window. */
public interface DialogTaskManager {
    void execute(TaskIterator iterator);
}
