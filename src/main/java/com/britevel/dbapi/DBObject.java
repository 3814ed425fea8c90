/*
 * Holds one record's attributes in two tables keyed by attribute number: a committed table and a
 * table of pending changes. The record-number attribute is kept apart from both tables. setAttr
 * loads committed values directly, changeAttr records a pending value only when it differs from
 * the committed one, and getAttr prefers the pending value. A save runs between startSave and
 * stopSave: while saving, changeAttr is ignored, and stopSave either folds pending values into the
 * committed table or discards them, leaving the object clean.
 */
package com.britevel.dbapi;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/** This class holds all the information for a particular
 * SNMPc object.  It is designed to be contained within all
 * the classes within the DBAPI framework with provides the
 * data persistence.
 */

public class DBObject implements Serializable {
	private Hashtable<Integer, DBAttr> attrs = new Hashtable<>();		// unchanged attributes
	private Hashtable<Integer, DBAttr> dirtyAttrs = new Hashtable<>();	// changed attributes not yet saved
	private boolean saving = false;
	/**
	 * Built once in the constructor with the record number as both its record and its value;
	 * setAttr and changeAttr return early for this attribute number, so it cannot be replaced.
	 */
	private DBAttr dbRecno;

	public DBObject(int recno) {
		dbRecno = new DBAttr(recno, DBAPIConstants.ATTR_OBJ_RECNO, recno);
	}

	public void setAttr(int attID, int attVal) {
		setAttr(new DBAttr(dbRecno.intValue(), attID, attVal));
	}

	public void setAttr(int attID, String attVal) {
		setAttr(new DBAttr(dbRecno.intValue(), attID, attVal));
	}
		
	public void setAttr(int attID, int[] attVal) {
		setAttr(new DBAttr(dbRecno.intValue(), attID, attVal));
	}
		
	public void setAttr(int attID, DBImageIcon attVal) {
		setAttr(new DBAttr(dbRecno.intValue(), attID, attVal));
	}
		
	public void setAttr(int attID, Hashtable attVal) {
		setAttr(new DBAttr(dbRecno.intValue(), attID, attVal));
	}
		
	/**
	 * Writes straight into the committed table, replacing any earlier value for the same number,
	 * and leaves pending changes alone, so a pending value for that number still shadows it in
	 * getAttr.
	 */
	public void setAttr(DBAttr attVal) {
		int attID = attVal.getAttrNum();

		if (attID == DBAPIConstants.ATTR_OBJ_RECNO)
    		return;
		else {
			Integer key = new Integer(attID);
			attrs.put(key, attVal);
		}
	}
		
	/**
	 * Example: with attribute 5 committed as 10, changing it to 10 stores nothing and isDirty
	 * stays false, while 11 is stored as pending. Changes made during a save are dropped, so the
	 * set being written cannot shift underneath it.
	 */
	public void changeAttr(DBAttr attVal) {
		int attID = attVal.getAttrNum();
		if (attID == DBAPIConstants.ATTR_OBJ_RECNO || saving)
			return;
		else {
			Integer key = new Integer(attID);
			DBAttr oldAttr = (DBAttr)attrs.get(key);
			if (oldAttr == null || !oldAttr.dataEquals(attVal)) {
				dirtyAttrs.put(key, attVal);
			}
		}
	}

	/**
	 * Returns null when the number is in neither table.
	 */
	public DBAttr getAttr(int attID) {
		DBAttr result = null;
		
		if (attID == DBAPIConstants.ATTR_OBJ_RECNO) {
			result = (DBAttr)dbRecno;
		}
		else {
 			Integer key = new Integer(attID);
			 result = (DBAttr)dirtyAttrs.get(key);
			if (result == null) {
				result = (DBAttr)attrs.get(key);
			}
		}
		return result;
    }

	public int getRecno() {
		return dbRecno.intValue();
	}

    /**
     * Counts committed attributes only; pending values and the record number are not included.
     */
    public int numAttrs() {
		return attrs.size();
	}

	public Enumeration elements() {
		return attrs.elements();
	}

	public Enumeration getDirtyAttrs() {
		return dirtyAttrs.elements();
	}

	public boolean isDirty() {
		return (dirtyAttrs.size() > 0);
	}

	public void startSave() {
		saving = true;
	}

	/**
	 * Does nothing unless startSave ran first. Passing false throws away every pending change;
	 * either way isDirty is false afterwards.
	 */
	public void stopSave(boolean commitIt) {
		if (!saving)
			return;
		if (dirtyAttrs.size() > 0) {
			if(commitIt) {
				Enumeration e = dirtyAttrs.elements();
				while (e.hasMoreElements()) {
    				DBAttr datt = (DBAttr)e.nextElement();
    				attrs.put(new Integer(datt.getAttrNum()), datt);
    			}
			}
			dirtyAttrs.clear();
		}
		saving = false;
	}

	public boolean isSaving () {
		return saving;
	}

	/**
	 * Keys print in hash-table iteration order, not sorted.
	 */
	public void dumpObject(PrintStream out) throws IOException {
		StringBuffer sb = new StringBuffer();
		Enumeration e;

		sb.append("Record ID: ");
		sb.append(dbRecno);
		out.println(sb.toString());
		sb.setLength(0);
		sb.append("Currently Saving: ");
		sb.append(saving);
		out.println(sb.toString());
		sb.setLength(0);
		out.println();
		out.println("Attributes:");
		e = attrs.keys();
		while (e.hasMoreElements()) {
			Integer key = (Integer)e.nextElement();
			DBAttr datt = (DBAttr)attrs.get(key);
			sb.append(key.toString());
			sb.append(": ");
			sb.append(datt.toString());
			out.println(sb.toString());
			sb.setLength(0);
		}
	
    	out.println();
		out.println("Changed Attributes:");
		e = dirtyAttrs.keys();
		while (e.hasMoreElements()) {
			Integer key = (Integer)e.nextElement();
			DBAttr datt = (DBAttr)dirtyAttrs.get(key);
			sb.append(key.toString());
			sb.append(": ");
			sb.append(datt.toString());
			out.println(sb.toString());
			sb.setLength(0);
		}
	}
}
