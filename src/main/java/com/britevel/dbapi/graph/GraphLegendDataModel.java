/*
 * Adapts the variables of a GraphDataModel into a Swing table model for a graph legend, with one
 * row per GraphDatum and one column per header in columns. Cells are read straight from the
 * datum's fields on every call, so the table always reflects the current statistics. Edits to the
 * display checkbox, color and scale are written back into the same GraphDatum objects the graph
 * uses. Rows appear only after setGraphDataModel has been called, and update lets callers refresh
 * one row or the whole table when the data changes.
 */
package com.britevel.dbapi.graph;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

public class GraphLegendDataModel extends AbstractTableModel {

    /**
     * Shared with the graph; while it is null the table has zero rows and getValueAt returns ""
     * for every cell.
     */
    GraphDataModel dataModel = null;
    /**
     * Header names by column index, with column 0 left blank; its length sets getColumnCount, so a
     * header added here also needs a case in getValueAt or its cells fall through to "".
     */
    String[] columns = { "", "Style", "Variable", "Scale", "Cur", "Min", "Max", "Ave", "Total", "Baseline" };

    public GraphLegendDataModel() {
        super();
    }

    public void setGraphDataModel(GraphDataModel gdm) {
        dataModel = gdm;
    }

    public int getRowCount() {
        int ct = 0;
        if (dataModel != null)
            ct = dataModel.getVariableCount();
        return ct;
    }

    public int getColumnCount() {
        return columns.length;
    }

    /**
     * Column classes let JTable pick renderers: Boolean for the display checkbox, Color for the
     * style swatch and String for the rest, including Scale, which is why scale is returned and
     * edited as text.
     */
    public Class getColumnClass(int column) {
        try {
            switch (column) {
                case 0: return Class.forName("java.lang.Boolean");
                case 1: return Class.forName("java.awt.Color");
                default: return Class.forName("java.lang.String");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getColumnName(int column) {
        if (column >= columns.length)
            return "";
        return columns[column];
    }

    /**
     * Only the display checkbox (0), style (1) and scale (3) are editable; every column from 2
     * upward except 3 is read-only.
     */
    public boolean isCellEditable(int row, int column) {
        if (column >= 2 && column != 3) 
            return false;
        return true; 
    }

    public void setValueAt(Object o, int row, int column) 
    {
        if (dataModel == null || row >= dataModel.getVariableCount())
            return;
        GraphDatum g = dataModel.getVariable(row);
        if (g == null)
            return;
        switch (column) {
            case 0: 
                // Ticking sets the GRAPH_DISPLAY bit (0x8000) in the datum's flags and unticking
                // clears only that bit, leaving the style and counter bits intact.
                boolean b = ((Boolean)o).booleanValue();
                if (b)
                    g.flags |= GraphDatum.GRAPH_DISPLAY;
                else
                    g.flags &= ~GraphDatum.GRAPH_DISPLAY;
                fireTableCellUpdated(row, 0);
                break;
            case 1: // Style
                if (o instanceof Color) {
                    g.color = (Color)o;
                    fireTableRowsUpdated(row, row);
                }
                break;
            case 2: // Variable
                break;
            case 3: // Scale
                // The editor returns text: "2.5" becomes a scale of 2.5, while unparsable text
                // throws, is caught and leaves the old scale, and the row is still refreshed so
                // the old value is redrawn.
                if (o instanceof String) {
                    try {
                        g.scale = 
                            Double.valueOf((String)o).doubleValue();
                    } catch (Exception e) {
                    }
                    fireTableRowsUpdated(row, row);
                } else if (o instanceof Double) {
                    g.scale = ((Double)o).doubleValue();
                    fireTableRowsUpdated(row, row);
                }
                fireTableRowsUpdated(row, row);
                break;
        }
    }

    public Object getValueAt(int row, int column) {
        if (dataModel == null || row >= dataModel.getVariableCount())
            return "";
        GraphDatum g = dataModel.getVariable(row);
        if (g == null)
            return "";
        switch (column) {
            case 0: 
                if ((g.flags & GraphDatum.GRAPH_DISPLAY) != 0)
                    return new Boolean(true);
                return new Boolean(false);
            case 1: return g.color;
            case 2: return g.name;
            case 3: return Double.toString(g.scale);
            // Cur shows the last stored point. A counter whose baseline is -2.0 and whose lastVal
            // still holds the -1 that GraphDatum.reset sets is shown blank here, and the same test
            // blanks Min, Max and Ave.
            case 4: 
                if ((g.points.size() == 0) || 
                        ((g.bl == -2.0 && 
                        (g.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
                        g.lastVal == -1))) 
                    return "";
                return GraphPanel.nicefp(((GraphPoint)g.points.elementAt(g.points.size()-1)).value);
            case 5: 
                if ((g.bl == -2.0 && 
                        (g.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
                        g.lastVal == -1) || (g.min == Double.MAX_VALUE)) 
                    return "";
                return GraphPanel.nicefp(g.min);
            case 6: 
                if ((g.bl == -2.0 && 
                        (g.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
                        g.lastVal == -1))
                    return "";
                return GraphPanel.nicefp(g.max);
            case 7: 
                if ((g.bl == -2.0 && 
                        (g.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
                        g.lastVal == -1))
                    return "";
                return GraphPanel.nicefp(g.ave);
            case 8:
                // Total is shown only for counters, where GraphDatum multiplies the summed values
                // by the time between the first and last points.
                if ((g.flags & GraphDatum.GRAPH_IS_COUNTER) != 0)
                     return GraphPanel.nicefp(g.getTotal());
                return "N/A";
            case 9: 
                // Baseline -2.0 means no baseline applies (N/A), and -1 means a baseline is
                // expected but not yet set; any other value is formatted.
                if (g.bl == -2.0)
                    return "N/A";
                else
                    if (g.bl == -1)
                        return "Not Set";
                    else
                        return GraphPanel.nicefp(g.bl);
        }
        return "";
    }

    /**
     * A negative row refreshes the whole table, for example after variables are added. A row
     * inside the range refreshes just that row, and a row at or beyond the count does nothing.
     */
    public void update(int row) {
        if (dataModel == null)
            return;
        int ct = dataModel.getVariableCount();
        if (ct > 0 || row < 0) {
            if (row >= 0 && row < ct)
                fireTableRowsUpdated(row, row);
            else if(row < 0)
                fireTableDataChanged();
        }
    }
}
