/*
 * Serializable map event that carries an int code together with a source and a payload object.
 */
package com.britevel.dbapi.map;

import java.io.Serializable;

public class MapEvent implements Serializable
{
	// First 16 bits represent mutually-exclusive type
	public static final int TYPE_MASK = 0xFFFF;
	public static final int TYPE_STATECHANGED = 1;
	public static final int TYPE_NAMECHANGED = 1 << 1;
	
	// Second 16 bits represent flags
	public static final int HINT_MASK = 0xFFFF0000;
	/**
	 * Hints are OR-ed onto a type: TYPE_NAMECHANGED | HINT_ZOOM is 0x20002, and masking with
	 * TYPE_MASK gives back 2.
	 */
	public static final int HINT_FLAG = 1 << 16;
	public static final int HINT_ZOOM = 1 << 17;
	public static final int HINT_SUBMAP = 1 << 18;
	public static final int HINT_HISTORY = 1 << 19;

	private Object source;
	private Object obj;
	private int event = 0;

	public MapEvent(int event, Object source, Object obj)
	{
		this.event = event;
		this.source = source;
		this.obj = obj;
	}

	public int getEvent()
	{
		return event;
	}

	public Object getSource()
	{
		return source;
	}

	public Object getObj()
	{
		return obj;
	}
}
