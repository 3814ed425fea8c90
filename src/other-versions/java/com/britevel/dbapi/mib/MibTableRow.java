/*
 * Parses one tab-separated row string into a poll time, a row name and a list of column strings,
 * and keeps the raw string for toString. The constructor and every later update call reparse from
 * scratch, so the fields match the last string given.
 */
package com.britevel.dbapi.mib;

import java.util.StringTokenizer;
import java.util.Vector;

public class MibTableRow {

	public int index;
	public int recno;	
	public String rowName = "";
	public Vector rowstrs = new Vector();
	public int numColumns = 0;
	public long pollTime;
	
	public String row;

	public MibTableRow(int ix, int recno, String rowstr) {
		this.index = ix;
		this.recno = recno;
		update(rowstr);
	}
	/**
	 * Example: "1700\tifTable\t3\t<unk>" gives pollTime 1700, rowName "ifTable" and the columns
	 * "3" and "". A first token that is not a long is logged and leaves pollTime at 0.
	 */
	public void update(String rowstr) {
		row = rowstr;
		rowstrs.removeAllElements();
		numColumns = 0;
	
		StringTokenizer T = new StringTokenizer(row,"\t");
		String s;
	
		rowName = "";
		pollTime = 0;
		if (T.hasMoreTokens()) {
			s = T.nextToken();
			try {
				pollTime = Long.valueOf(s).longValue();
			} 
			catch (Exception e) {
				e.printStackTrace();
				pollTime = 0;
			}
			if (T.hasMoreTokens()){
				s = T.nextToken();
				if (s.compareTo("<unk>") == 0)
					s = "";
				if (rowName.compareTo(s) != 0)
					rowName = s;
				while (T.hasMoreTokens()) {
					s = T.nextToken();
					if (s.compareTo("<unk>") == 0)
						s = "";
					rowstrs.addElement(s);
					numColumns++;
				}
			}
		}
	}
	/**
	 * Indexes at or past the column count return an empty string instead of throwing.
	 */
	public String getColumn(int i) {
		if (i >= rowstrs.size())
			return "";
		return (String) rowstrs.elementAt(i);
	}
	public String getName() {
		return rowName;
	}
	public String toString() {
		return row;
	}
}
