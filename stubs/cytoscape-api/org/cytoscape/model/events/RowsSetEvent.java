// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.model.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cytoscape.model.CyTable;

/** Values set in a table. */
public final class RowsSetEvent {
    private final CyTable source;
    private final Collection<RowSetRecord> records;

    public RowsSetEvent(CyTable source, Collection<RowSetRecord> records) {
        this.source = source;
        this.records = records;
    }

    public CyTable getSource() { return source; }

    /** The records of the given column only. */
    public Collection<RowSetRecord> getColumnRecords(String column) {
        List<RowSetRecord> result = new ArrayList<RowSetRecord>();
        for (RowSetRecord record : records)
            if (record.getColumn().equals(column)) result.add(record);
        return result;
    }
}
