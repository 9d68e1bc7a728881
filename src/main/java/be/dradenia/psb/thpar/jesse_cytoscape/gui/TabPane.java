/*
 * Builds the settings form for a search, shown in Cytoscape's west panel, and keeps it in step
 * with the shared Model in both directions. User edits arrive through actionPerformed (combo box,
 * check box, browse buttons) and stateChanged (order spinner), and each one is written straight
 * into the model. Because the pane observes the model, every model notification runs update, which
 * reads the model's state back into the spinner, network list, file fields and button states.
 * Other parts of the form, such as file generation and the run itself, are handed to separate
 * action objects that share the same model.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import be.dradenia.psb.thpar.jesse_cytoscape.Model;
import be.dradenia.psb.thpar.jesse_cytoscape.actions.DisplayGenerateOrbitFileDialogAction;
import be.dradenia.psb.thpar.jesse_cytoscape.actions.DisplayGenerateOrbitTreeFileDialogAction;
import be.dradenia.psb.thpar.jesse_cytoscape.actions.RunAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyNetwork;

public class TabPane extends JPanel implements Observer, CytoPanelComponent,
        ActionListener, ChangeListener {
  /**
   * These action commands route events from the combo box, check box and browse buttons to the
   * matching case in actionPerformed; the spinner does not use them because it reports through
   * stateChanged.
   */
  private static final String SELECT_SEARCHNET = "select_searchnet";
  private static final String ORBIT_FILE_BROWSE = "orbit_file_browse";
  private static final String ORBIT_TREE_FILE_BROWSE = "orbit_tree_file_browse";
  private static final String ONLY_SELECTION = "only_selection";

  private NetworkSelectionModel networkSelectionModel;
  private JComboBox<CyNetwork> networkSelection;
  private Model model;
  private JTextField orbitTreeFileTextField;
  private JTextField orbitFileTextField;
  private JSpinner orderSpinner;
  private JButton orbitFileBrowseButton;
  private JButton orbitTreeFileBrowseButton;
  private JButton runButton;
  private JCheckBox selectionBox;
  
  public TabPane(Model model) {
    this.model = model;
    // Registering as an observer means each later model notification refreshes the controls
    // through update.
    model.addObserver(this);
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    createContent();
  }
  
  private void createContent() {
    add(createOptionsPanel());
    add(createFilePanel());
    add(createGeneratePanel());
    // The glue takes up spare vertical space, so the Run panel sits at the bottom and the three
    // settings panels stay packed at the top.
    add(Box.createGlue());
    add(createButtonPanel());
  }

  private Component createOptionsPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder("Search Options"));
    panel.setAlignmentX(CENTER_ALIGNMENT);

    JPanel orderPanel = new JPanel();
    orderPanel.setAlignmentX(LEFT_ALIGNMENT);
    JLabel orderLabel = new JLabel("Order: ");
    // The spinner starts at the model's current order and allows 3 to 18 in steps of 1;
    // SpinnerNumberModel rejects a starting order outside that range with an
    // IllegalArgumentException.
    orderSpinner = new JSpinner(new SpinnerNumberModel(
        model.getOrder(), 3, 18, 1));
    orderLabel.setLabelFor(orderSpinner);
    // Every spinner change, whether typed, stepped or set by update, reaches stateChanged and is
    // written to the model.
    orderSpinner.addChangeListener(this);
    orderPanel.add(orderLabel);
    orderPanel.add(orderSpinner);
    panel.add(orderPanel);
    
    JPanel networkPanel = new JPanel();
    networkPanel.setAlignmentX(LEFT_ALIGNMENT);
    JLabel networkLabel = new JLabel("Search network: ");
    networkSelectionModel = new NetworkSelectionModel(model.getCsa());
    // The model's current search network is selected before the combo box is built on this
    // selection model, so the box opens showing it.
    networkSelectionModel.setSelectedItem(model.getSearchNetwork());
    networkSelection = new JComboBox<CyNetwork>(networkSelectionModel);
    networkSelection.setActionCommand(SELECT_SEARCHNET);
    networkSelection.addActionListener(this);
    // When the selection model reports no entries, the box is disabled so nothing can be picked
    // from an empty list.
    networkSelection.setEnabled(networkSelectionModel.hasEntries());
    networkLabel.setLabelFor(networkSelection);
    networkPanel.add(networkLabel);
    networkPanel.add(networkSelection);
    panel.add(networkPanel);
    
    selectionBox = new JCheckBox("Only count graphlets for selected nodes.");
    selectionBox.setAlignmentX(LEFT_ALIGNMENT);
    selectionBox.addActionListener(this);
    selectionBox.setActionCommand(ONLY_SELECTION);
    panel.add(selectionBox);

    // Capping the maximum height at the preferred height stops the page-axis BoxLayout from
    // stretching this panel vertically, while its width can still grow.
    panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
            panel.getPreferredSize().height));
    return panel;
  }

  private Component createFilePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder("File Options"));
    panel.setAlignmentX(CENTER_ALIGNMENT);
    
    JPanel orbitFilePanel = new JPanel();
    JLabel orbitFileLabel = new JLabel("Orbit file: ");
    orbitFileTextField = new JTextField();
    if (model.getOrbitFile() != null) {
      orbitFileTextField.setText(model.getOrbitFile().getAbsolutePath());
    }
    // The path fields are disabled, so a file can only be chosen with the Browse buttons; the
    // fields just show the model's current paths.
    orbitFileTextField.setEnabled(false);
    orbitFileTextField.setColumns(10);
    orbitFileLabel.setLabelFor(orbitFileTextField);
    orbitFileBrowseButton = new JButton("Browse...");
    orbitFileBrowseButton.setActionCommand(ORBIT_FILE_BROWSE);
    orbitFileBrowseButton.addActionListener(this);
    orbitFilePanel.add(orbitFileLabel);
    orbitFilePanel.add(orbitFileTextField);
    orbitFilePanel.add(orbitFileBrowseButton);
    panel.add(orbitFilePanel);
    
    JPanel orbitTreeFilePanel = new JPanel();
    JLabel orbitTreeFileLabel = new JLabel("Orbit tree file: ");
    orbitTreeFileTextField = new JTextField();
    if (model.getOrbitTreeFile() != null) {
      orbitTreeFileTextField.setText(model.getOrbitTreeFile().getAbsolutePath());
    }
    orbitTreeFileTextField.setEnabled(false);
    orbitTreeFileTextField.setColumns(10);
    orbitTreeFileLabel.setLabelFor(orbitTreeFileTextField);
    orbitTreeFileBrowseButton = new JButton("Browse...");
    orbitTreeFileBrowseButton.setActionCommand(ORBIT_TREE_FILE_BROWSE);
    orbitTreeFileBrowseButton.addActionListener(this);
    orbitTreeFilePanel.add(orbitTreeFileLabel);
    orbitTreeFilePanel.add(orbitTreeFileTextField);
    orbitTreeFilePanel.add(orbitTreeFileBrowseButton);
    // The browse buttons are enabled only when the order is above 7: order 7 disables them and
    // order 8 enables them. update applies the same rule whenever the model changes.
    orbitFileBrowseButton.setEnabled(model.getOrder() > 7);
    orbitTreeFileBrowseButton.setEnabled(model.getOrder() > 7);
    panel.add(orbitTreeFilePanel);
    
    panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
            panel.getPreferredSize().height));
    return panel;
  }
  
  private Component createGeneratePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder("File Generation"));
    panel.setAlignmentX(CENTER_ALIGNMENT);

    JPanel buttonPanel = new JPanel();
    
    // The label and behaviour of both generation buttons come from their actions, which receive
    // the model.
    JButton generateOrbitFileButton = new JButton(new DisplayGenerateOrbitFileDialogAction(model));
    JButton generateOrbitTreeFileButton = new JButton(new DisplayGenerateOrbitTreeFileDialogAction(model));
    buttonPanel.add(generateOrbitFileButton);
    buttonPanel.add(generateOrbitTreeFileButton);

    panel.add(buttonPanel);
    
    panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
            panel.getPreferredSize().height));
    return panel;
  }
  
  private Component createButtonPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createTitledBorder("Run"));
    panel.setAlignmentX(CENTER_ALIGNMENT);
    
    runButton = new JButton(new RunAction(this.model, "Run Jesse"));
    // The run button starts in the state given by isRunnable, and update re-checks it after each
    // model change.
    runButton.setEnabled(this.model.isRunnable());
    panel.add(runButton);

    panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
            panel.getPreferredSize().height));
    return panel;
  }

  public Component getComponent() {
    return this;
  }

  public CytoPanelName getCytoPanelName() {
    // The pane docks into the west panel, while result panes use the east panel.
    return CytoPanelName.WEST;
  }

  public String getTitle() {
    return "Jesse";
  }

  /**
   * No icon is supplied, so only the title identifies this tab.
   */
  public Icon getIcon() {
    return null;
  }

  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    // The main Cytoscape frame is looked up for every event but is used only as the parent of the
    // file chooser dialogs.
    JFrame parentFrame = model.getCsa().getCySwingApplication().getJFrame();
    switch (action) {
    case SELECT_SEARCHNET:
      CyNetwork selectedNetwork =
        (CyNetwork)this.networkSelection.getSelectedItem();
      this.model.setSearchNetwork(selectedNetwork);
      // The chosen entry always becomes the model's search network, but only a real network is
      // also made Cytoscape's current network; an EmptyNetwork entry is left out of the
      // application manager.
      if (!(selectedNetwork instanceof EmptyNetwork)) {
        this.model.getCsa().getCyApplicationManager().setCurrentNetwork(selectedNetwork);
      }
      break;
    case ONLY_SELECTION:
      this.model.setSelectedNodesOnly(this.selectionBox.isSelected());
      break;
    case ORBIT_FILE_BROWSE:
      JFileChooser fco = new JFileChooser();
      // showOpenDialog blocks until the dialog closes; cancelling or an error leaves the model's
      // file unchanged. The path field is not set here and changes only when update runs.
      int rvo = fco.showOpenDialog(parentFrame);
      if (rvo == JFileChooser.APPROVE_OPTION) {
        File orbitFile = fco.getSelectedFile();
        this.model.setOrbitFile(orbitFile);
      }
      break;
    case ORBIT_TREE_FILE_BROWSE:
      JFileChooser fct = new JFileChooser();
      int rvt = fct.showOpenDialog(parentFrame);
      if (rvt == JFileChooser.APPROVE_OPTION) {
        File orbitTreeFile = fct.getSelectedFile();
        this.model.setOrbitTreeFile(orbitTreeFile);
      }
      break;
    default:
      break;
    }
  }

  public void stateChanged(ChangeEvent e) {
    // The cast relies on the spinner holding Integer values, which follows from building its
    // number model with int arguments. When update sets the spinner to the model's order, any
    // change event that follows writes that same order back.
    this.model.setOrder((Integer)orderSpinner.getValue());
  }

  /**
   * The notification argument is ignored: every control is re-read from the model, and the network
   * list is refreshed before its enabled state is checked, so that check uses the current entries.
   */
  public void update(Observable o, Object arg) {
    this.orderSpinner.setValue(model.getOrder());
    this.networkSelectionModel.setSelectedItem(model.getSearchNetwork());
    this.networkSelectionModel.refresh();
    this.networkSelection.setEnabled(this.networkSelectionModel.hasEntries());
    // A missing file clears the field to an empty string instead of leaving the old path in place.
    orbitFileTextField.setText(
        model.getOrbitFile() == null ? "" : model.getOrbitFile().getAbsolutePath());
    orbitTreeFileTextField.setText(
        model.getOrbitTreeFile() == null ? "" : model.getOrbitTreeFile().getAbsolutePath());
    this.orbitFileBrowseButton.setEnabled(model.getOrder() > 7);
    this.orbitTreeFileBrowseButton.setEnabled(model.getOrder() > 7);
    this.runButton.setEnabled(this.model.isRunnable());
  }
}
