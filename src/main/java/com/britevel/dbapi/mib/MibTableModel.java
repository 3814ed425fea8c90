package com.britevel.dbapi.mib;

import com.britevel.CRCToolkit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** Table model for SNMP table selections.
*/
public class MibTableModel implements TableModel
{
	/** Listeners */
	protected EventListenerList listenerList;
	/** Flip tabel 90 degs */
	boolean flipped = false;
	/** Use short names for headers */
	boolean useShortNames = false;
	/** Variable list for headers */
	Vector<String> colNames, shortNames;
	/** Instance entries */
	Vector<MibTableRow> entries;
	/** Row entries by index */
	Hashtable<Integer, MibTableRow> hEntries;
	/** number of index vars */
	int indexCount;

	public MibTableModel() {
		indexCount = 0;
		listenerList = new javax.swing.event.EventListenerList();
		colNames = new Vector<String>();
		shortNames = new Vector<String>();
		entries = new Vector<MibTableRow>();
		hEntries = new Hashtable<Integer, MibTableRow>();
	}
	/** make short names for variables for display headers
		init a vector of strings of min index length to make columns for a table.
	*/
	public void init(int columns) {
		// Each column without a short name is compared with the other unabbreviated columns. The
		// prefix length from CRCToolkit.strcomm that the most columns agree with is cut off this
		// name and off matching names. Ties keep the earlier, shorter length.
		int cnt = 0, len, i, i1, n;
		String name, name1, shortName, shortName1;

		// The argument only sets indexCount; the abbreviation below does not use it.
		indexCount = columns;
		Enumeration<String> me = colNames.elements(), se = shortNames.elements();
		while(me.hasMoreElements())
		{
			name = MibSelection.convertMibName(me.nextElement());
			// shortNames always has the same length and order as colNames, so both enumerations
			// advance together.
			shortName = (String)se.nextElement();
			i = 0;
			n = 0;
			if(shortName == null) {
				//compute a short name
				Enumeration<String> me2 = colNames.elements(), se2 = shortNames.elements();
				while(me2.hasMoreElements())
				{
					name1 = MibSelection.convertMibName(me2.nextElement());
					shortName1 = (String)se2.nextElement();
					if(name.equals(name1))
						continue;
					if(shortName1 != null)
						continue;
					len = CRCToolkit.strcomm(name, name1);
					if(len > i) {
						i1 = 0;
						Enumeration<String> me1 = colNames.elements();
						while(me1.hasMoreElements())
						{
							name1 = MibSelection.convertMibName((String)me1.nextElement());
							// i1 counts the columns for this candidate length; the best count
							// wins.
							if(name1.length() <= len || !name.startsWith(name1.substring(len)))
								++i1;
						}
						if(i1 > n) {
							n = i1;
							i = len;
						}
					}
				}
				// With no shared prefix, the full stripped name is stored, so it is not computed
				// again.
				if(i == 0)
					shortNames.setElementAt(name, cnt);
				else {
					//reset any shortnames that are comparable
					i1 = 0;
					me2 = colNames.elements();
					se2 = shortNames.elements();
					while(me2.hasMoreElements())
					{
						name1 = MibSelection.convertMibName((String)me2.nextElement());
						shortName1 = (String)se2.nextElement();
						// i1 tracks the position in colNames, so a short name set here lands on
						// the matching column.
						if(name1.length() > i && name != name1 && shortName1 == null)
							if(name.startsWith(name1.substring(i)))
								shortNames.setElementAt(name1.substring(i, name1.length()), i1);
						++i1;
					}
					// For example, "ifInOctets" with i = 2 gets the short name "InOctets".
					shortNames.setElementAt(name.substring(i, name.length()), cnt);
				}
			}
			++cnt;
		}
	}
	/** Use Short Names */
	public boolean getUseShortNames() {
		return useShortNames;
	}
	public void setUseShortNames(boolean b) {
		if(b == useShortNames)
			return;
		useShortNames = b;
		// Headers have to be rebuilt to show the other set of names.
		fireTableStructureChanged();
	}
	/** @return The model index number
	*/
	public int getIndexCount() {
		return indexCount;
	}
	/** @return The name of the variable corresponding to a column
	*/
	public String getVarName(int col) {
		return (String)colNames.elementAt(col);
	}
	/** Change a columns variable name in the header
		this is only used to resolve an OID that was set to a construct value on a set oper.
		If that was all you could get for a variable name, then this set it back again.
	*/
	public void setColumnName(int col, String name) {
		colNames.setElementAt(name, col);
		// A null short name makes the header fall back to the full name until init computes a new
		// one.
		shortNames.setElementAt(null, col); //reset any abbreviated names
	}
	/** add a column with a string name and update model
	*/
	public void addColumn(String name) {
		colNames.addElement(name);
		// Every column gets a null short-name slot to keep both vectors index-aligned.
		shortNames.addElement(null);
	}
	/** Get the name of a column for the table.
		this is either the name of the column or the name of the row normally, but can be flipped
	*/
	public String getColumnName(int col) {
		String name = "";

		// When flipped, column 0 is the "Variable" column and column k shows entry k-1. Past the
		// end, the name is "".
		if(flipped) {
			if(col == 0)
				return "Variable";
			--col;
			if(col < entries.size())
				name = ((MibTableRow)entries.elementAt(col)).getName();
		}
		else
			if(col < colNames.size()) {
				name = null;
				if(useShortNames)
					name = (String)shortNames.elementAt(col);
				if(name == null)
					name = MibSelection.convertMibName((String)colNames.elementAt(col));
			}
		return name;
	}
	/** Update the columns
	*/
	public void updateColumns(String list) {
		int oldSize = colNames.size();
		colNames.removeAllElements();
		shortNames.removeAllElements();
		StringTokenizer tok = new StringTokenizer(list, "\t");
		while(tok.hasMoreTokens()) {
			addColumn(tok.nextToken());
		}
		// This test uses the indexCount from before init changes it.
		if(flipped && indexCount > 1) {
			setFlipped(false);
		}
		// With 3 old columns, 5 new ones and indexCount 1, init gets 3. A shorter list lowers the
		// value.
		init(colNames.size() - oldSize + indexCount);
		fireTableStructureChanged();
	}
	/** @return The class of a column
		this is the class of the object on the corresponding row for the instances
	*/
	public Class getColumnClass(int col) {
		Class c = null;
		
		try {
			// Every column reports String, whatever the content.
			c = Class.forName("java.lang.String");
		}
		catch(Exception ex) {}
		return c;
	}
	/** @return Number of rows in the table
		this is either the number of entries, or the number of columns if flipped
	*/
	public int getRowCount()
	{
		int cnt;
		
		// When flipped, rows are variables and columns are entries plus one. For example, 4
		// variables and 3 entries give 4 rows and 4 columns.
		if(!flipped)
			cnt = entries.size();
		else
			cnt = colNames.size();
		return cnt;
	}
	/** @return Number of columns in table
		this is either the number of values per entry or the number of instances plus one for column names if flipped
	*/
	public int getColumnCount()
	{
		int cnt;
		
		if(!flipped)
			cnt = colNames.size();
		else
			cnt = entries.size() + 1;
		return cnt;
	}
	/** Get a row name for a row
		normally row names are not supported, but if flipped then they are
	*/
	public String getRowName(int row)
	{
		String name = null;
		
		if(!flipped) {
			if(row < entries.size())
				return ((MibTableRow)entries.elementAt(row)).getName();
			return "";
		}
		if(row < colNames.size()) {
			if(useShortNames)
				name = (String)shortNames.elementAt(row);
			if(name == null)
				name = MibSelection.convertMibName((String)colNames.elementAt(row));
		}
		if(name == null)
			name = "";
		return name;
	}
	/** Row type getter
		this is really just for the renderer interrogater since a row is not implied in this display
		@return The row class item corresponding to the instance
	*/
	public MibTableRow getRow(int ix) {
		// The key is the instance recno, not the display index.
		return (MibTableRow)hEntries.get(new Integer(ix));
	}
	/** Cells are never editable
	*/
	public boolean isCellEditable(int row, int col)
	{
		// Every cell returns false, flipped or not.
		if(flipped)
			if(col == 0)
				return false;
			else
				--col;
		return false;
	}
	/** Add an entry row to the table
	*/
	public MibTableRow addEntry(int recno, String rowstr)
	{
		// A known recno is updated in place and keeps its index. A new one is appended with index
		// equal to its position.
		MibTableRow row = getRow(recno);
		if(row != null) {
			String oldName = row.getName();
			row.update(rowstr);
			// When flipped, an entry is a column headed by its name, so a rename needs a structure
			// change. Otherwise only its column, index + 1 after "Variable", repaints.
			if(flipped)
				if(oldName.compareTo(row.getName()) != 0) {
					fireTableStructureChanged();
				}
				else
					fireTableColumnUpdated(row.index + 1);
			else
				fireTableRowsUpdated(row.index, row.index);
		}	
		else {
			row = new MibTableRow(entries.size(), recno, rowstr);
			row.index = entries.size();
			entries.addElement(row);
			hEntries.put(new Integer(recno), row);
			if(flipped)
				fireTableStructureChanged();
			else
				fireTableRowsInserted(row.index, row.index);
		}
		return row;
	}
	/** Get the data at a cell
	*/
	public Object getValueAt(int row, int col)
	{
		Object val = "";
		int i;
		MibTableRow entry;

		// When flipped, column 0 lists variable names. Cell (r, c) reads value r of entry c - 1.
		if(flipped)
			if(col == 0) {
				if(row < colNames.size()) {
					val = null;
					if(useShortNames)
						val = shortNames.elementAt(row);
					if(val == null) 
						val = MibSelection.convertMibName((String)colNames.elementAt(row));
				}
				return val;
			}
			else
			{	//swap row and column on a flipped table
				i = row;
				row = col - 1;
				col = i;
			}
		if(row < entries.size()) {
			entry = (MibTableRow)entries.elementAt(row);
			if(entry != null) {
				val = entry.getColumn(col);
			}
		}
		return val;
	}
	public void setValueAt(Object value, int row, int col)
	{
		if(flipped)
			if(col == 0)
				return;
			else
				--col;
	}
	/** Clear data for table
		fires a single change before clearing, to reduce graphic paints
	*/
	public void clearTable() {
		// Listeners are told before the data goes, using the row count from before the clear.
		int n = getRowCount();
		if(n > 0) {
			if(flipped)
				fireTableDataChanged();
			else
				fireTableRowsDeleted(0, n-1);
		}
		if(entries.size() > 0) {
			n = entries.size();
			entries.removeAllElements();
			hEntries.clear();
		}
	}
	/** Remove entry from model
	*/
	public boolean removeEntry(int recno) {
		// The argument is used as a position in entries, not as a key into hEntries.
		if(recno >= entries.size())
			return false;
		MibTableRow removed = entries.elementAt(recno);
		entries.removeElementAt(recno);
		hEntries.values().remove(removed);
		for(int k = recno; k < entries.size(); ++k)
			entries.elementAt(k).index = k;
		if(flipped)
			fireTableDataChanged();
		else
			fireTableRowsDeleted(recno, recno);
		return true;
	}
	/** Flip the table
	*/
	public void setFlipped(boolean b) {
		// This fires no event. updateColumns follows its call with a structure change.
		flipped = b;
	}
	public boolean isFlipped() {
		return flipped;
	}
	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}
	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}
	public void fireTableDataChanged() {
		fireTableChanged(new TableModelEvent(this));
	}
	public void fireTableStructureChanged() {
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}
	public void fireTableRowsInserted(int first, int last) {
		fireTableChanged(new TableModelEvent(this, first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}
	public void fireTableRowsUpdated(int first, int last) {
		fireTableChanged(new TableModelEvent(this, first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}
	public void fireTableColumnUpdated(int col) {
		// The event covers every current row of the one column.
		int last = getRowCount()-1;
		int first = 0;
		fireTableChanged(new TableModelEvent(this, first, last, col, TableModelEvent.UPDATE));
	}            
	public void fireTableRowsDeleted(int first, int last) {
		fireTableChanged(new TableModelEvent(this, first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}
	public void fireTableCellUpdated(int row, int col) {
		fireTableChanged(new TableModelEvent(this, row, row, col));
	}
	public void fireTableChanged(TableModelEvent evt) {
		//Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		//Process the listeners last to first, notifying those that are interested in this event
		for(int i = listeners.length-2; i >= 0; i-=2) {
			// The list holds (class, listener) pairs, so i steps by two and i + 1 is the listener.
			if(listeners[i] == TableModelListener.class) {
				((TableModelListener)listeners[i+1]).tableChanged(evt);
			}
		}
	}
}
