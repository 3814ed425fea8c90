/*
 * Links MapEventListeners into a binary tree on top of AWTEventMulticaster, so one reference
 * passes each event to every listener it holds. The static add and remove methods return null, a
 * single listener or a new node.
 */
package com.britevel.dbapi.map;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class MapEventMulticaster extends AWTEventMulticaster implements
		MapEventListener
{
	protected MapEventMulticaster(MapEventListener a, MapEventListener b)
	{
		super(a, b);
	}

	public void stateChanged(MapEvent evt)
	{
		((MapEventListener) a).stateChanged(evt);
		((MapEventListener) b).stateChanged(evt);
	}
	
	public void nameChanged(MapEvent evt)
	{
		((MapEventListener) a).nameChanged(evt);
		((MapEventListener) b).nameChanged(evt);
	}

	public static MapEventListener add(MapEventListener a, MapEventListener b)
	{
		return addInternal(a, b);
	}

	public static MapEventListener remove(MapEventListener l, MapEventListener oldl)
	{
		return (MapEventListener) removeInternal(l, oldl);
	}

	protected EventListener remove(EventListener oldl)
	{
		// When the listener being removed is a direct child, the node collapses to its other
		// child.
		if (oldl == a) return b;
		if (oldl == b) return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// When oldl is in neither subtree the same node is returned, so no new node is allocated.
		if (a2 == a && b2 == b) return this;
		return addInternal((MapEventListener) a2, (MapEventListener) b2);
	}

	protected static MapEventListener addInternal(MapEventListener a,
			MapEventListener b)
	{
		// A null side means an empty chain, so the other listener is returned as is.
		if (a == null) return b;
		if (b == null) return a;
		return new MapEventMulticaster(a, b);
	}
}
