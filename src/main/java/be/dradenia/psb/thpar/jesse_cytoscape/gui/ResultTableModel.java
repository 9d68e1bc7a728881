/*
 * Shows a matrix of counts as a Swing table: column 0 holds each row's name, taken from the list
 * at the same index, and every later column holds one count, headed "orbit 0", "orbit 1" and so
 * on.
 */
package be.dradenia.psb.thpar.jesse_cytoscape.gui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {
  long[][] results;
  private List<String> rowNames;

  public ResultTableModel(List<String> rowNames, long[][] results) {
    this.rowNames = rowNames;
    this.results = results;
  }
  
  public int getRowCount() {
    return this.results.length;
  }

  public int getColumnCount() {
    // The width comes from row 0 alone, so every row should have as many counts as row 0; with
    // three counts per row the table has four columns.
    if (this.results.length > 0) {
      // plus one for the node labels
      return this.results[0].length + 1;
    } else {
      return 0;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (this.results.length > 0) {
      if (columnIndex == 0) {
        return rowNames.get(rowIndex);
      } else {
        return this.results[rowIndex][columnIndex - 1];
      }
    } else {
      return null;
    }
  }
  
  @Override
  public String getColumnName(int column) {
    if (column == 0) {
      // column with the node labels
      return "Node";
    } else {
      return "orbit " + (column - 1);
    }
  }
  
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == 0) {
      return String.class;
    } else {
      return long.class;
    }
  }
}
