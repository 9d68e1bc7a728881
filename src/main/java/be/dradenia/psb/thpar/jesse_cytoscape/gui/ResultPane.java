package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import be.dradenia.psb.thpar.jesse_cytoscape.Model;
import be.dradenia.psb.thpar.jesse_cytoscape.Run;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowSetRecord;

/**
 * Results tab of one run: the counts per node, a Save button, and a row selection that follows the
 * node selection of the run's network both ways.
 */
public class ResultPane extends JPanel implements CytoPanelComponent, ChangeListener,
        ListSelectionListener {
  private Model model;
  private Run run;
  private ResultPaneFactory factory;
  private JTable table;
  /** Set while one selection is copied to the other, so that the copy is not echoed back. */
  private boolean updatingSelection = false;

  public ResultPane(Model model, Run run, ResultPaneFactory factory) {
    super(new BorderLayout());
    this.model = model;
    this.run = run;
    this.factory = factory;

    // Row i of the table is getRowNames().get(i). Both selection handlers index by that, so the
    // table must not be sorted or reordered.
    table = new JTable(new ResultTableModel(run.getRowNames(), run.getResults()));
    // Higher orders have thousands of orbit columns, so the table scrolls both ways.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getSelectionModel().addListSelectionListener(this);
    add(new JScrollPane(table), BorderLayout.CENTER);

    JButton saveButton = new JButton("Save...");
    saveButton.addActionListener(e -> save());
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(saveButton);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  private void save() {
    JFileChooser fc = new JFileChooser();
    // Cancelling the chooser writes nothing. A failed write is reported, and the pane stays as it
    // is.
    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      try {
        run.writeOutputToFile(fc.getSelectedFile());
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this, "Could not save the results: " + e.getMessage(),
            "Save", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /** The tab's header: the title and a button that closes the tab. */
  public Component createTabHeader() {
    JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    header.setOpaque(false);
    header.add(new JLabel(getTitle()));
    JButton closeButton = new JButton("x");
    closeButton.setMargin(new Insets(0, 2, 0, 2));
    // Closing goes through the factory that made the pane. A test checks that a closed pane no
    // longer reacts to node selections.
    closeButton.addActionListener(e -> factory.delete(this));
    header.add(closeButton);
    return header;
  }

  public Run getRun() {
    return run;
  }

  /** Selects the same nodes in the run's network and deselects the others. */
  public void valueChanged(ListSelectionEvent e) {
    // Adjusting events come in while a drag is under way; only the final selection is copied to
    // the network.
    if (updatingSelection || e.getValueIsAdjusting()) {
      return;
    }
    updatingSelection = true;
    // Every node of the network is written. Nodes with no row, such as those left out of a subset
    // run, are therefore deselected too.
    HashSet<Long> selectedSuids = new HashSet<Long>();
    for (int row : table.getSelectedRows()) {
      // Each row index maps to a node name, and the name maps to the node's SUID.
      selectedSuids.add(run.getSuid(run.getRowNames().get(row)));
    }
    CyNetwork network = run.getSearchNetwork();
    for (CyNode node : network.getNodeList()) {
      network.getRow(node).set(CyNetwork.SELECTED, selectedSuids.contains(node.getSUID()));
    }
    updatingSelection = false;
  }

  /** Selects and deselects the rows of the nodes whose "selected" value was set. */
  public void updateNodeSelection(Collection<RowSetRecord> records) {
    if (updatingSelection) {
      return;
    }
    updatingSelection = true;
    for (RowSetRecord record : records) {
      // Rows are matched by node name. A node that is not in this run gives -1 and is skipped.
      int row = run.getRowNames().indexOf(record.getRow().get(Run.NODE_NAME, String.class));
      if (row < 0) {
        continue;
      }
      // Any value other than TRUE, including null, deselects the row.
      if (Boolean.TRUE.equals(record.getValue())) {
        table.addRowSelectionInterval(row, row);
      } else {
        table.removeRowSelectionInterval(row, row);
      }
    }
    updatingSelection = false;
  }

  /** Makes the run's network current when this tab becomes the selected one. */
  public void stateChanged(ChangeEvent e) {
    // The source is cast, so this listener must only be added to a JTabbedPane.
    if (((JTabbedPane) e.getSource()).getSelectedComponent() == this) {
      model.getCsa().getCyApplicationManager().setCurrentNetwork(run.getSearchNetwork());
    }
  }

  public Component getComponent() {
    return this;
  }

  public CytoPanelName getCytoPanelName() {
    return CytoPanelName.EAST;
  }

  public String getTitle() {
    // Example titles are "Run 0 (order 3)" and "Run 2 (order 4, selected nodes)".
    return "Run " + run.getId() + " (order " + run.getOrder()
        + (run.isUsesSubset() ? ", selected nodes)" : ")");
  }

  public Icon getIcon() {
    return null;
  }
}
