/*
 * Holds an attribute number with its value stored as text; integer values are converted to their
 * decimal string when set.
 */
package com.britevel.dbapi;

import java.io.Serializable;

//------------------------------------------------------------------------------
// A DBKey holds an attribute number and its value as a string.
//------------------------------------------------------------------------------
public class DBKey 
	implements Serializable {
	

	private int attrNum;
	private String val;
	
	//--------------------------------------------------------------------------
	public DBKey(){
	}
	//--------------------------------------------------------------------------
	public DBKey(DBKey key){
		// The value is copied into a new String; a null value throws NullPointerException.
		this.attrNum = key.attrNum;
		this.val = new String(key.val);
	}
	//--------------------------------------------------------------------------
	public DBKey(int attrNum, String val){
		this.setKey(attrNum, val);
	}

	public DBKey(int attrNum, int val){
		this.setKey(attrNum, val);
	}
	//--------------------------------------------------------------------------
	public void setKey(int attrNum, String val){
		this.attrNum = attrNum;
		// new String(val) throws NullPointerException when val is null.
		this.val = new String(val);
	}
	//--------------------------------------------------------------------------
	public void setKey(int attrNum, int val){
		this.attrNum = attrNum;
		// The int is stored as its decimal text, so 42 becomes "42".
		this.val = new Integer(val).toString();
	}
	//--------------------------------------------------------------------------		
	public String toString()
	{
		// For example, attribute 7 with value "42" prints as [7, 42].
		return "[" + attrNum + ", " + val + "]";
	}
	//--------------------------------------------------------------------------
	public String getValue()
	{
		return val;
	}
	//--------------------------------------------------------------------------
	public int getAttrNum()
	{
		return attrNum;
	}
}
