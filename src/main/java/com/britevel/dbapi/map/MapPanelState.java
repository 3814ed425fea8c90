/*
 * Holds a map view setting: a flag bitmask, a zoom, and a submap record id and name, all fixed at
 * construction.
 */
package com.britevel.dbapi.map;

public class MapPanelState
{
	/**
	 * Single-bit values that are OR-ed into flag; for example VIEW_SHOWPAN | VIEW_GRID gives 5.
	 */
	public static final int VIEW_SHOWPAN = 1;
	public static final int VIEW_SHOWPORTS = 1 << 1;
	public static final int VIEW_GRID = 1 << 2;
	public static final int VIEW_ZOOMALL = 1 << 11;
	public static final int VIEW_SIZED = 1 << 12;
	
	public static final int VIEW_SAMEZOOM = 1 << 13;
	public static final int VIEW_CHANGEZOOM = 1 << 14;
	
	/**
	 * Stored as a long although every constant here fits in an int.
	 */
	private long flag;
	private int zoom;
	private int submapID;
	private String submapName;
	
	public MapPanelState(long flag, int zoom, int submapID, String submapName)
	{
		this.flag = flag;
		this.zoom = zoom;
		this.submapID = submapID;
		this.submapName = submapName;
	}
	
	public long getFlag()
	{
		return flag;
	}
	
	public int getZoom()
	{
		return zoom;
	}
	
	/**
	 * Returns the submapID field passed to the constructor.
	 */
	public int getSubmapRecno()
	{
		return submapID;
	}
		
	public String getSubmapName()
	{
		return submapName;
	}
}
