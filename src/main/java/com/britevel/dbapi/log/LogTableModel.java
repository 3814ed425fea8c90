/*
 * Holds log rows for a Swing JTable in two views: a Vector that gives row order and a Hashtable
 * keyed by record number for lookup. Each add or remove updates both views and fires the matching
 * row event so the table repaints. Rows are appended by addEntry and read by index through
 * getValueAt, getEntryAt and getPriority. They are dropped one at a time by index or record
 * number, or all at once by clearTable, and getStatus scans every row for the lowest priority.
 */
package com.britevel.dbapi.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LogTableModel extends AbstractTableModel
{
	String[] colNames =
	{
			"",
			"Type",
			"Date",
			"node",
			"Message"
	};
	boolean[] autoWidth =
	{
			true,
			true,
			true,
			true,
			true
	};
	String[] maxColStrs =
	{
			"X",
			"XXXXXXXXX",
			"XXXXXXXXXXXXXXXXXXXX",
			"XXXXXXXXXXXXXXXXXXXX",
			"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"
	};
	
	/**
	 * Row order; index i here is table row i, so removing a row shifts every later row up by one.
	 */
	Vector<LogEntry> entries = new Vector<LogEntry>();
	/**
	 * Keyed by record number; adding a second entry with the same recno replaces the earlier
	 * mapping, while both entries stay in entries.
	 */
	Hashtable<Integer, LogEntry> hEntries = new Hashtable<Integer, LogEntry>();

	/**
	 * Get the lowest priority value of all entries (7 if there are none)
	 */
	public int getStatus()
	{
		// Starts at 7 so an empty table returns 7; rows with priorities 3 and 5 return 3.
		int status = 7;
		LogEntry  entry;
		
		for ( Enumeration enumeration = entries.elements(); enumeration.hasMoreElements(); )
		{
			entry = (LogEntry)enumeration.nextElement();
			if( entry.priority < status )
				status = entry.priority;
		}
		return status;
	}
	
	/**
	 * Returns the column name to use in the table header
	 */
	public String getColumnName (int col) {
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
		return 5;
	}

	public int addEntry(boolean current, int recno, String current_dt, int severity, int tag)
	{
		LogEntry  entry;
		
		entry = new LogEntry(current, recno, current_dt, severity, tag);
		entries.addElement(entry);
		hEntries.put(new Integer(recno), entry);
		
		fireTableRowsInserted(entries.size() - 1, entries.size() - 1);
		// Returns the new row's index, e.g. 2 when two rows already existed.
		return entries.size() - 1;
	}

	public LogEntry getEntry(int recno)
	{
		return (LogEntry) hEntries.get(new Integer(recno));
	}
	
	public LogEntry getEntryAt(int i)
	{
		LogEntry entry;
		if (i >= entries.size())
			return null;

		entry = (LogEntry)entries.elementAt(i);
		return entry;
	}

	// Return the value shown when a table cell is redisplayed
	public Object getValueAt (int row, int col)
	{
		LogEntry entry;
		entry = (LogEntry)entries.elementAt(row);

		switch(col)
		{
			case 0:
				return new Boolean(entry.current);

			case 1:
			case 2:
			case 3:
				// Columns 1 to 3 map to substrings 0 to 2; column 4 falls to the default and reads
				// substring 3.
				return entry.getSubString(col-1);

			default:
				return entry.getSubString(3);
		}
	}

	public boolean colAutoWidth(int col)
	{
		if (col < getColumnCount())
			return autoWidth[col];
		else
			return false;
	}

	
	public void clearTable()
	{
		if (entries.size() > 0)
		{
			// Taken before clearing, because the deleted-rows event needs the old last index and
			// the size is 0 afterwards.
			int last = entries.size() - 1;
			entries.removeAllElements();
			hEntries.clear();
			fireTableRowsDeleted(0, last);
		}
	}

	public void removeEntry(int i)
	{
		LogEntry entry;
		
		if (i < entries.size())
		{
			entry = (LogEntry)entries.elementAt(i);
			// Drops the mapping only if it still points to this entry, so a newer entry that
			// shares the recno stays findable by getEntry.
			if (hEntries.get(new Integer(entry.recno)) == entry)
				hEntries.remove(new Integer(entry.recno));
			entries.removeElementAt(i);
			
			fireTableRowsDeleted(i, i);
		}
	}

	public void removeEntryByRecno(int recno)
	{
		LogEntry entry;
		int i;

		Integer tempRecno = new Integer(recno);
		entry = (LogEntry)hEntries.get(tempRecno);
		if (entry != null)
		{
			i = entries.indexOf(entry);
			if (i >= 0)
			{
				entries.removeElementAt(i);
				fireTableRowsDeleted(i, i);
			}
			hEntries.remove(tempRecno);
		}
	}
	
	public int getPriority(int i)
	{
		LogEntry entry;

		// First, make sure the row is valid
		if (i<entries.size())
		{
			entry = (LogEntry)entries.elementAt(i);

			if (entry != null)
				return entry.priority;
		}
		// Rows past the end report priority 0.
		return 0;
	}

	public String getMaxInitialColStr(int col)
	{
		return maxColStrs[col];
	}

}
