/*
 * Adds an About entry to the Apps.Jesse menu that shows a message dialog with the app name and
 * credits over the given parent frame.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.actions;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;

public class AboutAction extends AbstractCyAction {
    private JFrame parentFrame;

    public AboutAction(CyApplicationManager cyApplicationManager, JFrame parentFrame, String menuTitle) {
        super(menuTitle, cyApplicationManager, null, null);
        setPreferredMenu("Apps.Jesse");
        this.parentFrame = parentFrame;
    }

    /**
     * The HTML markup puts each part of the text on its own line in the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(this.parentFrame,
            "<html>Jesse for Cytoscape.<br>"+
            "Created by Alex Doe and Sam Roe<br>"+
                "Northwind Research Institute</html>");
    }
}
