// Replacement for the graphlet counting library, which no registry serves.
package progress;

/** What the counting library reports its progress to. */
public interface TaskMonitor {
    /** From 0 to 1. */
    void setProgress(double progress);
    void setStatusMessage(String message);
    boolean isCancelled();
}
