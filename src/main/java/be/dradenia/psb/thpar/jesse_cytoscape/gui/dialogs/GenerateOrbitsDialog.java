/*
 * Shows a modal dialog with an order spinner, an output path and Generate and Cancel buttons.
 * Generate writes either the orbit listing or the orbit tree for that order with the library's
 * writer. Only after the write succeeds does it record the file on the shared Model and close. The
 * OrbitFileType passed in fixes both the title and which writer and Model setter are used.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.gui.dialogs;

import be.dradenia.psb.thpar.jesse_cytoscape.Model;

import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import orbits.OrbitIdentification;

import tree.OrbitTree;

/**
 * Modal dialog that writes an orbit file or an orbit tree file for the order the user picks, then
 * sets it on the model so that the next run uses it.
 */
public class GenerateOrbitsDialog extends JDialog {
  public enum OrbitFileType { ORBIT_FILE, ORBIT_TREE_FILE }

  private Model model;
  private OrbitFileType type;
  private JSpinner orderSpinner;
  private JTextField fileTextField = new JTextField(20);

  /**
   * The third super argument makes the dialog modal, so showing it blocks the caller until
   * dispose.
   */
  public GenerateOrbitsDialog(JFrame parentFrame, Model model, OrbitFileType type) {
    super(parentFrame, type == OrbitFileType.ORBIT_FILE
        ? "Generate orbit file" : "Generate orbit tree file", true);
    this.model = model;
    this.type = type;
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

    JPanel orderPanel = new JPanel();
    // The order starts at the model's current order and is bounded to 3 to 18 in steps of 1;
    // SpinnerNumberModel throws IllegalArgumentException if model.getOrder() lies outside that
    // range.
    orderSpinner = new JSpinner(new SpinnerNumberModel(model.getOrder(), 3, 18, 1));
    orderPanel.add(new JLabel("Order: "));
    orderPanel.add(orderSpinner);
    add(orderPanel);

    JPanel filePanel = new JPanel();
    JButton browseButton = new JButton("Browse...");
    browseButton.addActionListener(e -> browse());
    filePanel.add(new JLabel("Output file: "));
    filePanel.add(fileTextField);
    filePanel.add(browseButton);
    add(filePanel);

    JPanel buttonPanel = new JPanel();
    JButton generateButton = new JButton("Generate");
    generateButton.addActionListener(e -> generate());
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(e -> dispose());
    buttonPanel.add(generateButton);
    buttonPanel.add(cancelButton);
    add(buttonPanel);

    pack();
    setLocationRelativeTo(parentFrame);
  }

  /**
   * This only fills the text field, and cancelling the chooser leaves the typed path unchanged.
   */
  private void browse() {
    JFileChooser fc = new JFileChooser();
    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      fileTextField.setText(fc.getSelectedFile().getAbsolutePath());
    }
  }

  private void generate() {
    // A path made only of spaces counts as empty. After the message the dialog stays open.
    if (fileTextField.getText().isBlank()) {
      JOptionPane.showMessageDialog(this, "Choose an output file first.");
      return;
    }
    File file = new File(fileTextField.getText().trim());
    // The spinner model was built from ints, so its value is an Integer.
    int order = (Integer) orderSpinner.getValue();
    try {
      // The file is written before the model is told about it, so a write that throws IOException
      // leaves the model's file setting unchanged.
      if (type == OrbitFileType.ORBIT_FILE) {
        OrbitIdentification.writeGraphlets(file.getAbsolutePath(), order);
        model.setOrbitFile(file);
      } else {
        new OrbitTree(order).write(file.getAbsolutePath());
        model.setOrbitTreeFile(file);
      }
      // The dialog closes only on success; on IOException it stays open with the same inputs, so
      // another path can be tried.
      dispose();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Could not write " + file + ": " + e.getMessage(),
          getTitle(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
