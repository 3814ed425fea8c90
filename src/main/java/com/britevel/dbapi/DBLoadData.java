/*
 * One entry of a load selection: either a DBAttr key or a bare attribute number, flagged as an add
 * or a removal. DBClassArray queues these in newLoadData, checks them against its loaded list, and
 * sends them with event 300; saves, deletes and commands reuse the type to wrap single attributes.
 * Equality covers the flag, the attribute number and the key.
 */
package com.britevel.dbapi;

import java.io.Serializable;

//------------------------------------------------------------------------------
// A DBLoadData object holds either a DBAttr key or an attribute number.
// It is sent to the server to select which data is loaded into a
// DBClassArray, or removed from it.
//------------------------------------------------------------------------------
public class DBLoadData 
	implements Serializable {
	
	/**
	 * New entries are adds unless a constructor is given false.
	 */
	private boolean isAdd = true;
	private int		attrNum;
	private DBAttr 	data = null;//An attribute key
	
	//Required by serializable
	//--------------------------------------------------------------------------
	public DBLoadData(){
	}
	//--------------------------------------------------------------------------
	public DBLoadData(int attrNum, boolean isAdd){
		this.isAdd = isAdd;
		this.attrNum = attrNum;
	}
	//--------------------------------------------------------------------------
	public DBLoadData(int attrNum){
		this.attrNum = attrNum;
	}
	//--------------------------------------------------------------------------
	public DBLoadData(DBAttr data, boolean isAdd){
		this.isAdd = isAdd;
		// The attribute number is copied from the key, so getAttr() works for both kinds of entry.
		attrNum = data.getAttrNum();
		this.data = data;
	}
	//--------------------------------------------------------------------------
	public DBLoadData(DBAttr data){
		attrNum = data.getAttrNum();
		this.data = data;
	}
	//--------------------------------------------------------------------------
	public boolean hasData(){
		return (data != null);
	}
	//--------------------------------------------------------------------------
	public boolean isAdd(){
		return isAdd;
	}
	//--------------------------------------------------------------------------
	public void setAdd(boolean isAdd){
		this.isAdd = isAdd;
	}
	//--------------------------------------------------------------------------
	public Object getData(){
		// Callers can compare this result with either a DBAttr or an Integer, as addLoadKey does
		// with key.equals.
		Object obj;
		
		if(data != null){
			obj = data;
		}else{
			obj = new Integer(attrNum);
		}
		return obj;
	}
	//--------------------------------------------------------------------------
	public int getAttr(){
		return attrNum;
	}
	//--------------------------------------------------------------------------
	public void setData(int attr){
		// Turns the entry into a bare-attribute entry by dropping any key.
		attrNum = attr;
		data = null;
	}	
	//--------------------------------------------------------------------------
	public void setData(DBAttr data){
		attrNum = data.getAttrNum();
		this.data = data;
	}
	//--------------------------------------------------------------------------
	public boolean equals(Object o){
		// Two entries differing only in the flag are unequal; for example, an add and a delete of
		// attribute 5 do not match.
		if(!(o instanceof DBLoadData))return false;
		DBLoadData d = (DBLoadData)o;
		
		if(isAdd != d.isAdd())return false;
		if(attrNum != d.getAttr())return false;
		if(data == null){
			// Without its own key, this entry equals another only when that one has no key either.
			return !d.hasData();
		}
		return data.equals(d.getData());
	}
}
