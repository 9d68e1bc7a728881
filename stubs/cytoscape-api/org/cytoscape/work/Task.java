// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.work;

public interface Task {
    void run(TaskMonitor taskMonitor) throws Exception;
    void cancel();
}
