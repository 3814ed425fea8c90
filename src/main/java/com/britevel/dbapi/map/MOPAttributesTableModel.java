package com.britevel.dbapi.map;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A model for the Attributes table
 * 
 */

public class MOPAttributesTableModel extends AbstractTableModel {
    /**
     * One row. index is the row's position in entries, which stays valid because rows are only
     * appended or all cleared.
     */
    public class MOPAEntry
    {
        int index;
        int attrNum;
        String attr;
        String val;
        boolean changed;
    }

	private String[] colNames = {"Name", "Value"};

	Vector<MOPAEntry> entries = new Vector<MOPAEntry>();

	/**
	 * Keyed by attribute number, so each attribute appears at most once.
	 */
	Hashtable<Integer, MOPAEntry> hEntries = new Hashtable<Integer, MOPAEntry>();

	/**
	 * Returns the column name to use in the table header
	 */
	public String getColumnName(int col) {
		// Columns past Value get an empty header instead of an index error.
		if (col >= 2)
			return "";
		else
			return colNames[col];
	}

	/**
	 * Get the number of rows to display in the table
	 */
	public int getRowCount()
	{
		return entries.size();
	}

	/**
	 *  Get the number of columns in the table
	 */
	public int getColumnCount() {
		return 2;
	}

	// Add an attribute, or update the value if it is already in the table
	public int addEntry(int attrNum, String attr, String val)
	{
        MOPAEntry  entry = hEntries.get(new Integer(attrNum));
        if (entry != null)
        {
            // Adding an attribute that already exists overwrites its value and clears its changed
            // mark.
            entry.val = val;
            entry.changed = false;
            fireTableRowsUpdated(entry.index, entry.index);
            return entry.index;
        }
        // we need to insert a new entry
        entry = new MOPAEntry();
        entry.attrNum = attrNum;
        entry.attr = attr;
        entry.val = val;
        entry.changed = false;

		entries.addElement(entry);
		hEntries.put(new Integer(attrNum),entry);

        entry.index = entries.size()-1;
		fireTableRowsInserted(entry.index, entry.index);
		return entry.index;
	}

    public void changeEntry(int attrNum, String val)
    {
        changeEntry(attrNum,val,false);
    }

    /**
     * The mark is set to markChanged only when the value actually differs. An equal value
     * leaves both value and mark untouched. val must not be null.
     */
    public void changeEntry(int attrNum, String val, boolean markChanged)
    {
        MOPAEntry entry = hEntries.get(new Integer(attrNum));
        if (entry != null)
        {
            if (!val.equals(entry.val))
            {
                entry.val = val;
                entry.changed = markChanged;
                fireTableRowsUpdated(entry.index, entry.index);
            }
        }
    }

    public int getAttrNumAt(int i)
    {
        MOPAEntry  entry = entries.elementAt(i);
        if (entry != null)  return entry.attrNum;
        else return -1;
    }

	public Object getValueAt(int row, int col)
	{
		MOPAEntry entry = entries.elementAt(row);
		if (entry == null)
			return "";
		switch (col) {
			case 0 :
				return entry.attr;
			case 1 :
				return entry.val;
		}
		return "";
	}

    public void setValueAt(Object obj, int row, int col)
    {
        if (row >= entries.size()) return;
        MOPAEntry entry = entries.elementAt(row);
        // Edits made through the table are marked as changed, so getChangedItems reports them.
        changeEntry(entry.attrNum,obj.toString(),true);
    }

	public boolean isCellEditable(int row, int col) {
		return col == 1;
	}

	/**
	 * Maps attribute number to value for rows marked changed. Returns null, not an empty table,
	 * when none are marked.
	 */
	public Hashtable getChangedItems()
	{
		MOPAEntry entry;
		Hashtable tempTable = new Hashtable();
		for(Enumeration enumeration = entries.elements(); enumeration.hasMoreElements(); )
		{
			entry = (MOPAEntry)enumeration.nextElement();
            if (entry.changed)
            {
                tempTable.put(new Integer(entry.attrNum), entry.val);
            }
		}
		if (tempTable.size() > 0)
			return tempTable;
		else
			return null;
	}

	public boolean isChanged(int row)
	{
		MOPAEntry  entry;

		entry = entries.elementAt(row);
		if (entry != null)
		{
            if (entry.changed)
				return true;
			else
				return false;
		}
		return false;
	}

    public void clearTable()
    {
        if (entries.size() > 0)
        {
            // Nothing is fired on an empty table, where the range 0 to -1 would be invalid.
            int count = entries.size();
            entries.removeAllElements();
            hEntries.clear();
            fireTableRowsDeleted(0,count-1);
        }
    }

    /**
     * Clears the marks without touching values; one event per row repaints its Value cell.
     */
    public void clearChanges()
    {
        MOPAEntry entry;
        for(Enumeration enumeration = entries.elements(); enumeration.hasMoreElements(); )
        {
            entry = (MOPAEntry)enumeration.nextElement();
            entry.changed = false;
            fireTableCellUpdated(entry.index,1);
        }
    }

}
