/*
 * Receives the four notifications a graph model fires: item added, point added, property change
 * and close.
 */
package com.britevel.dbapi.graph;

import java.util.EventListener;

public interface GraphEventListener extends EventListener
{
	public void itemAdded(GraphEvent e);
	public void pointAdded(GraphEvent e);
	public void propertyChanged(GraphEvent e);
	public void close(GraphEvent e);
}
