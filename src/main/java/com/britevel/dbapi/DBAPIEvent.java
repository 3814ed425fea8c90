/*
 * Record of one selection, deselection or command: event code, record number, source, object, name
 * and a packed type word, set once in the constructor and only read afterwards. The constructor
 * puts the object type in the low 16 bits and the subtype in the high 16, and the getters split
 * them again. Subtype values repeat across object types, so a subtype is read together with its
 * type.
 */
package com.britevel.dbapi;

import java.io.Serializable;
import java.util.EventListener;

public class DBAPIEvent implements EventListener, Serializable
{
	public	static	final	int	SELECTED	= 1;
	public	static	final	int	DESELECTED	= 2;
	public	static	final	int	COMMAND		= 3;
	public	static	final	int	TYPE_MASK	= 0xffff;

	public	static	final	int	OBJTYPE_MAP		= 1;
	public	static	final	int	OBJTYPE_MIB		= 2;
	public	static	final	int	OBJTYPE_CMD		= 3;
	public	static	final	int	OBJTYPE_REPORT	= 4;
	public	static	final	int	OBJTYPE_MENU	= 5;

	/**
	 * As an int this mask is negative; getObjSubType keeps the high half in place rather than
	 * shifting it down.
	 */
	public	static	final	int	SUBTYPE_MASK	= 0xffff0000;


	// Map SubTypes
	public	static	final	int	SUBTYPE_MAP_NODE	= 0x10000;
	public	static	final	int	SUBTYPE_MAP_SUBNET	= 0x20000;

	// Mib SubTypes
	public	static	final	int	SUBTYPE_MIB_TABLE	= 0x10000;
	public	static	final	int	SUBTYPE_MIB_VAR		= 0x20000;
	public	static	final	int	SUBTYPE_MIB_OBJ		= 0x30000;

	// Command SubTypes
	public	static	final	int	SUBTYPE_CMD_STARTGRAPH		= 0x10000;
	public	static	final	int	SUBTYPE_CMD_OPENSUBMAP		= 0x20000;
	public	static	final	int	SUBTYPE_CMD_LOADREPORT		= 0x30000;
	public	static	final	int	SUBTYPE_CMD_VIEWPROPS		= 0x40000;
	public	static	final	int	SUBTYPE_CMD_CONNECTIONLOST	= 0x50000;
	public	static	final	int	SUBTYPE_CMD_LOCATEMAPOBJ	= 0x60000;
	public	static	final	int	SUBTYPE_CMD_STARTTABLE		= 0x70000;
	public	static	final	int	SUBTYPE_CMD_RUNDEVICEAPP	= 0x80000;
	public	static	final	int	SUBTYPE_CMD_VIEWWEB			= 0x90000;
	public	static	final	int	SUBTYPE_CMD_VIEWTELNET		= 0xa0000;
	public	static	final	int	SUBTYPE_CMD_SERVEREVENT		= 0xb0000;
	public	static	final	int	SUBTYPE_CMD_SET				= 0xc0000;
	
	private	Object	source;

	private	int		event = 0;
	private	int		recno;
	private	Object	obj;
	private	int		objType;
	private	String	objName;

	public DBAPIEvent(int event, int rec, Object source, Object obj, int type, int subType, String name)
	{
		this.event = event;
		recno = rec;
		this.source = source;
		this.obj = obj;
		this.objName = name;
		// Example: type OBJTYPE_CMD (3) with SUBTYPE_CMD_OPENSUBMAP (0x20000) packs to 0x20003, so
		// getObjType returns 3 and getObjSubType returns 0x20000. Bits of type above 16, and bits
		// of subType below 16, are dropped.
		objType = (type & TYPE_MASK) | (subType & SUBTYPE_MASK);
	}

	public int getEvent()					{return event;}
	public int getRecno()					{return recno;}
	public Object getSource()				{return source;}
	public Object getObj()					{return obj;}
	public int getObjType()					{return (objType & TYPE_MASK);}
	public int getObjSubType()				{return (objType & SUBTYPE_MASK);}
	public String getObjName()				{return objName;}

};
