package be.dradenia.psb.thpar.jesse_cytoscape.tasks;

import org.cytoscape.work.TaskMonitor;

/**
 * Passes the counting library's progress on to a Cytoscape task monitor. The library reports
 * progress from 0 to 1, which is mapped into the band set by setRange.
 */
public class TaskMonitorAdapter implements progress.TaskMonitor {
    private TaskMonitor tm;
    private double min = 0.0;
    private double max = 1.0;
    /**
     * cancel sets this flag on one thread, while the counting code reads it on another.
     */
    private volatile boolean cancelled = false;

    public TaskMonitorAdapter(TaskMonitor tm) {
        this.tm = tm;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public void setProgress(double progress) {
        // For example, after setRange(0.2, 0.6) a library progress of 0.5 becomes 0.2 + 0.5 * 0.4
        // = 0.4. The default range passes progress through unchanged.
        this.tm.setProgress(this.min + progress * (this.max - this.min));
    }

    public void setStatusMessage(String message) { this.tm.setStatusMessage(message); }
    public void cancel() { this.cancelled = true; }
    public boolean isCancelled() { return this.cancelled; }
    public TaskMonitor getTaskMonitor() { return this.tm; }
}
