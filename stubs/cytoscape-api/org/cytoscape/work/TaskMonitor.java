// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.work;

public interface TaskMonitor {
    void setTitle(String title);
    /** From 0 to 1. */
    void setProgress(double progress);
    void setStatusMessage(String message);
}
