/*
 * Wraps one Run as a Cytoscape Task, passing the framework's run call, with its TaskMonitor, and
 * its cancel call straight to the Run.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.tasks;

import be.dradenia.psb.thpar.jesse_cytoscape.Run;

import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Cytoscape task that executes one Run.
 */
public class RunTask implements Task {
    private Run run;

    public RunTask(Run run) {
        this.run = run;
    }

    public void run(TaskMonitor tm) {
        this.run.run(tm);
    }

    public void cancel() {
        this.run.cancel();
    }
}
