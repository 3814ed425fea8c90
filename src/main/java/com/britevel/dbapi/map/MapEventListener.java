/*
 * Callbacks for map state changes and name changes, each given the MapEvent.
 */
package com.britevel.dbapi.map;

import java.util.EventListener;

public interface MapEventListener extends EventListener
{
	public void stateChanged(MapEvent evt);
	public void nameChanged(MapEvent evt);
}
