package com.britevel.dbapi.mib;

import com.britevel.dbapi.DBAPITreeNode;

public class MibSelection extends DBAPITreeNode
{
	public MibSelection(String name, int recno, int type) {
		super(name, recno, type);
	}
	public String toString() {
		if(name != null)
			return convertMibName(name);
		if(recno != 0)
			return "MibSelection:recno=" + Integer.toString(recno);
		if(type != 0)
			return "MibSelection:type=" + Integer.toString(type);
		return "<unk>";
	}
	/** Strip the mib name prefix ("mib|name") off a full variable name
	*/
	public static String convertMibName(String name)
	{
		// Only the text after the last '|' is kept, so "IF-MIB|ifTable" gives "ifTable". A name
		// with no '|' comes back unchanged.
		int i = name.lastIndexOf('|');
		if(i >= 0) {
			//strip mib name off front
			name = name.substring(i+1);
		}
		return name;
	}
}
