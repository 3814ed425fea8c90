/*
 * Parses one tab-separated line into a poll time, an instance name and column values, and keeps
 * the raw line for toString. The constructor and update share one parse, so each update replaces
 * every derived field. The table model finds rows by recno, calls update on repeats, and reads
 * getName and getColumn.
 */
package com.britevel.dbapi.mib;

import java.util.StringTokenizer;
import java.util.Vector;

public class MibTableRow
{
	/** Last poll time */
	public long pollTime;
	/** Table index */
	public int index;
	/** Instance recno */	
	public int recno;
	/** Raw row string (col1 (instance name ...) col2 ... coln) */
	public String row;
	/** Instance name */
	public String rowName;
	/** Variable values for row */
	public Vector<String> rowstrs;
	/** Number of columns */
	public int numColumns;

	public MibTableRow(int index, int recno, String srow)
	{
		rowName = "";
		rowstrs = new Vector<String>();
		numColumns = 0;
		this.index = index;
		this.recno = recno;
		update(srow);
	}
	public void update(String srow)
	{
		row = srow;
		rowstrs.removeAllElements();
		numColumns = 0;
		// StringTokenizer merges adjacent tabs, so empty fields vanish. For example,
		// "100\tifEntry.1\tup" gives pollTime 100, rowName "ifEntry.1" and one column "up".
		StringTokenizer tok = new StringTokenizer(srow, "\t");
		rowName = "";
		pollTime = 0;
		String s;
		if(tok.hasMoreTokens()) {
			s = tok.nextToken();
			try {
				// A non-numeric first field prints the trace and leaves pollTime at 0, and the
				// remaining fields are still parsed.
				pollTime = Long.valueOf(s).longValue();
			}
			catch(Exception ex) {
				ex.printStackTrace();
				pollTime = 0;
			}
			if(tok.hasMoreTokens()) {
				s = tok.nextToken();
				//blank out unknown instance name
				if(s.compareTo("<unk>") == 0)
					s = "";
				if(rowName.compareTo(s) != 0)
					rowName = s;
				while(tok.hasMoreTokens()) {
					s = tok.nextToken();
					if(s.compareTo("<unk>") == 0)
						s = "";
					rowstrs.addElement(s);
					++numColumns;
				}
			}
		}
	}
	public String getColumn(int col) {
		// Columns past those parsed read as empty, so a short row shows blank cells.
		if(col >= rowstrs.size())
			return "";
		return (String)rowstrs.elementAt(col);
	}
	public String getName() {
		return rowName;
	}
	public String toString() {
		return row;
	}
}
