/*
 * Menu action under Apps.Jesse that starts a graphlet count: it creates a Run, which records
 * itself in the run history, wraps it in a RunTask and passes it to the dialog task manager.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.actions;

import be.dradenia.psb.thpar.jesse_cytoscape.Model;
import be.dradenia.psb.thpar.jesse_cytoscape.Run;
import be.dradenia.psb.thpar.jesse_cytoscape.tasks.RunTask;

import java.awt.event.ActionEvent;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.swing.DialogTaskManager;

public class RunAction extends AbstractCyAction {
    private Model model;

    public RunAction(Model model, String menuTitle) {
        super(menuTitle, model.getCsa().getCyApplicationManager(), null, null);
        setPreferredMenu("Apps.Jesse");
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        // When the model is not runnable, a click does nothing and no message is shown.
        if (this.model.isRunnable()) {
            Run run = new Run(this.model);
            TaskIterator it = new TaskIterator();
            it.append(new RunTask(run));
            DialogTaskManager dtm = this.model.getCsa().getDialogTaskManager();
            dtm.execute(it);
        }
    }

}
