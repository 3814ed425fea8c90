/*
 * A Swing table model that shows one row per variable of a GraphDataModel, in ten columns. The
 * columns are a display flag, the color, the name and the scale, then the current, minimum,
 * maximum, average, total and baseline values formatted with GraphPanel.nicefp. Cell edits write
 * straight into the GraphDatum fields. Until a data model is set, the table has zero rows and
 * every cell reads as an empty string.
 */
package com.britevel.dbapi.graph;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

public class GraphLegendDataModel extends AbstractTableModel {
    GraphDataModel dataModel = null;
    /**
     * The first header is blank because column 0 holds only the display check box.
     */
    String[] columns = {
	"", "Style", "Variable", "Scale", "Cur", "Min", "Max", "Ave", "Total",
	"Baseline"
    };

    public void setGraphDataModel(GraphDataModel gdm) {
	dataModel = gdm;
    }

    public int getRowCount() {
	int rc = 0;
	if (dataModel != null)
	    rc = dataModel.getVariableCount();
	return rc;
    }

    public int getColumnCount() {
        return 10;
    }

    /**
     * Boolean makes JTable draw column 0 as a check box, and Color lets a renderer registered for
     * that class draw column 1.
     */
    public Class getColumnClass(int column) {
	try {
	    switch (column) {
	    case 0:
		return Class.forName("java.lang.Boolean");
	    case 1:
		return Class.forName("java.awt.Color");
	    default:
		return Class.forName("java.lang.String");
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    public String getColumnName(int column) {
	if (column >= 10)
	    return "";
	else
	    return columns[column];
    }

    public boolean isCellEditable(int row, int column) {
	// Only the display, style and scale cells can be edited.
	if (column < 2 || column == 3)
	    return true;
	else
	    return false;
    }

    public void setValueAt(Object value, int row, int column) {
	if (dataModel == null || row >= dataModel.getVariableCount())
	    return;

	GraphDatum gd = dataModel.getVariable(row);
	if (gd == null)
	    return;
	switch (column) {
	case 0:
	    // Sets or clears only the GRAPH_DISPLAY bit and leaves the other flags as they are.
	    if (((Boolean)value).booleanValue()) {
		gd.flags |= GraphDatum.GRAPH_DISPLAY;
	    } else {
		gd.flags &= ~GraphDatum.GRAPH_DISPLAY;
	    }
	    fireTableCellUpdated(row, 0);
	    break;
	case 1:
	    if (value instanceof Color) {
		gd.color = (Color)value;
		fireTableRowsUpdated(row, row);
	    }
	    break;
	case 3:
	    if (value instanceof String) {
		try {
		    // Text that does not parse leaves the scale unchanged; the row is still refreshed so
		    // the old value is redrawn.
		    gd.scale = Double.valueOf((String)value).doubleValue();
		} catch (Exception e) {
		}
		fireTableRowsUpdated(row, row);
	    } else {
		if (value instanceof Double) {
		    gd.scale = ((Double)value).doubleValue();
		    fireTableRowsUpdated(row, row);
		}
	    }
	    fireTableRowsUpdated(row, row);
	}
    }

    public Object getValueAt(int row, int column) {
	if (dataModel == null || row >= dataModel.getVariableCount())
	    return "";

	GraphDatum gd = dataModel.getVariable(row);
	if (gd == null)
	    return "";
	switch (column) {
	case 0:
	    if ((gd.flags & GraphDatum.GRAPH_DISPLAY) != 0) {
		return new Boolean(true);
	    } else {
		return new Boolean(false);
	    }
	case 1:
	    return gd.color;
	case 2:
	    return gd.name;
	case 3:
	    return Double.toString(gd.scale);
	case 4:
	    // Blank when there are no points yet, or when a counter has bl == -2 and lastVal == -1;
	    // the Min, Max and Ave columns use the same counter test.
	    if (gd.points.size() == 0 ||
		(gd.bl == -2 &&
		 (gd.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
		 gd.lastVal == -1))
		return "";
	    else
		return GraphPanel.
		    nicefp(gd.
			   points.
			   elementAt(gd.points.size() - 1).
			   value);
	case 5:
	    // A minimum still at Double.MAX_VALUE means none has been recorded, so it shows blank.
	    if ((gd.bl == -2 &&
		 (gd.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
		 gd.lastVal == -1) || gd.min == Double.MAX_VALUE)
		return "";
	    else
		return GraphPanel.nicefp(gd.min);
	case 6:
	    if (gd.bl == -2 &&
		(gd.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
		gd.lastVal == -1)
	        return "";
	    else
		return GraphPanel.nicefp(gd.max);
	case 7:
	    if (gd.bl == -2 &&
		(gd.flags & GraphDatum.GRAPH_IS_COUNTER) != 0 &&
		    gd.lastVal == -1)
	        return "";
	    else
		return GraphPanel.nicefp(gd.ave);
	case 8:
	    // A total is shown only for counter variables.
	    if ((gd.flags & GraphDatum.GRAPH_IS_COUNTER) != 0)
	        return GraphPanel.nicefp(gd.getTotal());
	    else
		return "N/A";
	case 9:
	    // bl values of -2 and -1 are markers, shown as text instead of numbers.
	    if (gd.bl == -2)
		return "N/A";
	    else if (gd.bl == -1)
		return "Not Set";
	    else
		return GraphPanel.nicefp(gd.bl);
	default:
	    return "";
	}
    }

    /**
     * A row index inside the range refreshes that row, and a negative index refreshes the whole
     * table. For example, with 3 variables, update(1) refreshes row 1, update(5) does nothing and
     * update(-1) fires a full data change.
     */
    public void update(int r) {
	int vc;

	if (dataModel == null)
	    return;
	vc = dataModel.getVariableCount();
	if (vc > 0 || r < 0) {
	    if (r >= 0 && r < vc)
		fireTableRowsUpdated(r, r);
	    else if (r < 0)
		fireTableDataChanged();
	}
    }

}
