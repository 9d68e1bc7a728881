/*
 * Adds a menu entry under Apps.Jesse that opens a GenerateOrbitsDialog in orbit tree file mode,
 * owned by the main Cytoscape frame and given the shared model.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.actions;

import be.dradenia.psb.thpar.jesse_cytoscape.Model;
import be.dradenia.psb.thpar.jesse_cytoscape.gui.dialogs.GenerateOrbitsDialog;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.cytoscape.application.swing.AbstractCyAction;

public class DisplayGenerateOrbitTreeFileDialogAction extends AbstractCyAction {
    private Model model;
    private static String TITLE =  "Generate orbit tree file...";

    public DisplayGenerateOrbitTreeFileDialogAction(Model model) {
        super(
                TITLE,
                model.getCsa().getCyApplicationManager(),
                null,
                null
        );
        setPreferredMenu("Apps.Jesse");
        this.model = model;
    }

    public void actionPerformed(ActionEvent e){
        // The main frame is looked up through the model's adapter on each click, and a fresh
        // dialog is built for every click.
        JFrame parentFrame = this.model.getCsa().getCySwingApplication().getJFrame();
        JDialog orbitTreeFileDialog =
                new GenerateOrbitsDialog(parentFrame, model, GenerateOrbitsDialog.OrbitFileType.ORBIT_TREE_FILE);
        orbitTreeFileDialog.setVisible(true);
    }
}
