/*
 * Listener whose callbacks do nothing, so subclasses override only the ones they need.
 */
package com.britevel.dbapi.map;

public class MapEventAdapter implements MapEventListener
{
	public MapEventAdapter()
	{
	}

	public void stateChanged(MapEvent evt)
	{
	}
	
	public void nameChanged(MapEvent evt)
	{
	}
}
