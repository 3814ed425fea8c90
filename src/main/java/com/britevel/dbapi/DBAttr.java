/*
 * Holds one attribute value together with the record number and attribute number it belongs to.
 * Each public constructor picks the type code from the Java type of its value and passes it
 * through one private constructor. The typed accessors check the stored value's runtime class and
 * return 0 or null when it does not match, so asking for the wrong type gives a default rather
 * than an exception. Equality and hashing both use the attribute number and the value's contents.
 */
package com.britevel.dbapi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Objects;
import javax.swing.ImageIcon;

//------------------------------------------------------------------------------
// A DBAttr holds one attribute value of one DB object. Its type codes are the
// subtypes SessionStore writes on the wire: 0 String, 1 int, 2 int array,
// 4 icon or image, 7 table.
//------------------------------------------------------------------------------
public class DBAttr 
	implements Serializable {

	private int objRecno;
	private int attrNum;
	private int type;
	private Object value;

	//--------------------------------------------------------------------------
	public DBAttr(int objRecno, int attrNum, int value){
		// The int is boxed, so intValue finds an Integer; for example new DBAttr(5, 3,
		// 42).intValue() gives 42.
		this(objRecno, attrNum, 1, new Integer(value));
	}
	//--------------------------------------------------------------------------
	public DBAttr(int objRecno, int attrNum, String value){
		this(objRecno, attrNum, 0, value);
	}
	//--------------------------------------------------------------------------
	public DBAttr(int objRecno, int attrNum, int[] value){
		// The array is stored by reference, so later changes the caller makes to it show through
		// intArrayValue.
		this(objRecno, attrNum, 2, value);
	}
	//--------------------------------------------------------------------------
	public DBAttr(int objRecno, int attrNum, DBImageIcon value){
		this(objRecno, attrNum, 4, value);
	}
	//--------------------------------------------------------------------------
	public DBAttr(int objRecno, int attrNum, Hashtable value){
		this(objRecno, attrNum, 7, value);
	}
	//--------------------------------------------------------------------------
	private DBAttr(int objRecno, int attrNum, int type, Object value){
		this.objRecno = objRecno;
		this.attrNum = attrNum;
		this.type = type;
		this.value = value;
	}
	//--------------------------------------------------------------------------
	public int getObjRecno(){
		return objRecno;
	}
	//--------------------------------------------------------------------------
	public int getAttrNum(){
		return attrNum;
	}
	//--------------------------------------------------------------------------
	public int getType(){
		return type;
	}
	//--------------------------------------------------------------------------
	public int intValue(){
		// Any value that is not an Integer, including the String "42", gives 0 rather than a
		// parsed number.
		return (value instanceof Integer) ? ((Integer)value).intValue() : 0;
	}
	//--------------------------------------------------------------------------
	public int[] intArrayValue(){
		return (value instanceof int[]) ? (int[])value : null;
	}
	//--------------------------------------------------------------------------
	public Hashtable tableValue(){
		return (value instanceof Hashtable) ? (Hashtable)value : null;
	}
	//--------------------------------------------------------------------------
	// The same ImageIcon instance every time, or null when there is none.
	public ImageIcon iconValue(){
		return (value instanceof DBImageIcon) ? ((DBImageIcon)value).getImage() : null;
	}
	//--------------------------------------------------------------------------
	// The value as text: a string as it is, an int in decimal, an icon by its
	// resource name.
	public String toString(){
		// A null value, which the object constructors accept, gives an empty string.
		if(value == null) return "";
		// An int array has no readable toString of its own, so {1, 2} is turned into "[1, 2]".
		if(value instanceof int[]) return Arrays.toString((int[])value);
		return value.toString();
	}
	//--------------------------------------------------------------------------
	public boolean dataEquals(DBAttr a){
		// deepEquals compares arrays element by element, so two separate int[]{1, 2} values match,
		// and two null values match. A null argument gives false.
		return (a != null) && Objects.deepEquals(value, a.value);
	}
	//--------------------------------------------------------------------------
	public boolean equals(Object o){
		if(!(o instanceof DBAttr)) return false;
		// The record number and type code are not compared, so attribute 3 of record 10 equals
		// attribute 3 of record 20 when their values match.
		return (attrNum == ((DBAttr)o).attrNum) && dataEquals((DBAttr)o);
	}
	//--------------------------------------------------------------------------
	public int hashCode(){
		// Wrapping the value in an array lets deepHashCode accept null and hash an int[] by its
		// contents, which keeps it in step with dataEquals.
		return attrNum ^ Arrays.deepHashCode(new Object[]{value});
	}
}
