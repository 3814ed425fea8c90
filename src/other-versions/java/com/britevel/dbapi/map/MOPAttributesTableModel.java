/*
 * Holds a two-column Swing table of attribute name and value rows, keyed by an integer attribute
 * id, and tracks which values were edited so they can be collected later. Rows sit in a Vector in
 * insertion order, and a Hashtable maps each id to the same entry object, so both must change
 * together. Each entry stores its own row index for change notifications. addEntry loads values as
 * unchanged, changeEntry with merge true marks them, getChangedItems gathers the marked values and
 * clearChanges resets the marks.
 */
package com.britevel.dbapi.map;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MOPAttributesTableModel extends AbstractTableModel
{

	/**
	 * One row: index is its position in entries, and changed is set to true only by changeEntry
	 * with merge true.
	 */
	public class MOPAEntry
	{
		int index;
		int attrNum;
		String attr;
		String val;
		boolean changed;
	}
	private String colNames[] =
	{ "Name", "Value" };
	//Keep a vector of all existing entries	
	Vector entries = new Vector();
	Hashtable hEntries = new Hashtable();

	public String getColumnName( int column )
	{
		if ( column >= colNames.length )
			return "";
		else
			return colNames[ column ];
	}

	public int getRowCount()
	{
		return entries.size();
	}

	public int getColumnCount()
	{
		return colNames.length;
	}

	/**
	 * Returns the row index. An id already present gets its value replaced and its changed flag
	 * cleared, with no new row. For example, adding id 5 to an empty table gives row 0, and adding
	 * id 5 again updates row 0.
	 */
	public int addEntry( int attrid, String attr, String val )
	{
		MOPAEntry e = (MOPAEntry) hEntries.get( new Integer( attrid ) );
		if ( e != null )
		{
			e.val = val;
			e.changed = false;
			fireTableRowsUpdated( e.index, e.index );
			return e.index;
		}

		e = new MOPAEntry();
		e.attrNum = attrid;
		e.attr = attr;
		e.val = val;
		e.changed = false;
		entries.addElement( e );
		hEntries.put( new Integer( attrid ), e );
		// The index is taken after the append, so it is the new last position.
		e.index = entries.size() - 1;
		fireTableRowsInserted( e.index, e.index );
		return e.index;
	}

	public void changeEntry( int attrid, String val )
	{
		changeEntry( attrid, val, false );
	}

	/**
	 * Unknown ids are ignored. An equal value fires nothing and leaves the changed flag as it was.
	 * newval must be non-null because equals is called on it.
	 */
	public void changeEntry( int attrid, String newval, boolean merge )
	{
		MOPAEntry e = (MOPAEntry) hEntries.get( new Integer( attrid ) );
		if ( e != null )
		{
			if ( !newval.equals( e.val ) )
			{
				e.val = newval;
				e.changed = merge;
				fireTableRowsUpdated( e.index, e.index );
			}
		}
	}

	public int getAttrNumAt( int row )
	{
		MOPAEntry e = (MOPAEntry) entries.elementAt( row );
		if ( e == null )
			return -1;
		return e.attrNum;
	}

	public Object getValueAt( int row, int col )
	{
		String ret;
		int n = entries.size();
		MOPAEntry e = (MOPAEntry) entries.elementAt( row );
		if ( e == null )
			return "";
		switch ( col )
		{
		case 0:
			ret = e.attr;
			break;
		case 1:
			ret = e.val;
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * Rows past the end are ignored; values set here go through changeEntry with merge true, so
	 * they count as changed.
	 */
	public void setValueAt( Object value, int row, int col )
	{
		if ( row >= entries.size() )
			return;

		MOPAEntry e = (MOPAEntry) entries.elementAt( row );
		changeEntry( e.attrNum, value.toString(), true );
	}

	public boolean isChanged( int row )
	{
		MOPAEntry e = (MOPAEntry) entries.elementAt( row );
		if ( e != null )
		{
			if ( e.changed )
				return true;
		}
		return false;
	}

	public void clearTable()
	{

		if ( entries.size() > 0 )
		{
			// The size is read before clearing so the deleted range covers every old row; for
			// example, 3 rows give fireTableRowsDeleted(0, 2).
			int n = entries.size();
			entries.removeAllElements();
			hEntries.clear();
			fireTableRowsDeleted( 0, n - 1 );
		}
	}

	/**
	 * Maps attribute id to value for changed rows only, and returns null rather than an empty
	 * table when none changed.
	 */
	public Hashtable getChangedItems()
	{
		Hashtable ret = new Hashtable(); //returned hashtable
		Enumeration e = entries.elements();
		while ( e.hasMoreElements() )
		{
			MOPAEntry me = (MOPAEntry) e.nextElement();
			if ( me.changed )
				ret.put( new Integer( me.attrNum ), me.val );
		}
		int n = ret.size();

		return n > 0 ? ret : null;
	}
	public void clearChanges()
	{
		Hashtable ret = new Hashtable();
		Enumeration e = entries.elements();
		while ( e.hasMoreElements() )
		{
			MOPAEntry me = (MOPAEntry) e.nextElement();
			me.changed = false;
			// Only the value column of each row is reported as updated.
			fireTableCellUpdated( me.index, 1 );
		}
	}

	public boolean isCellEditable( int row, int col )
	{
		return false;
	}

}
