// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model.events;

import org.cytoscape.model.CyRow;

/** One value set in one row. */
public final class RowSetRecord {
    private final CyRow row;
    private final String column;
    private final Object value;

    public RowSetRecord(CyRow row, String column, Object value) {
        this.row = row;
        this.column = column;
        this.value = value;
    }

    public CyRow getRow() { return row; }
    public String getColumn() { return column; }
    public Object getValue() { return value; }
}
