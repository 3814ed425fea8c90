/*
 * Chains graph event listeners into a binary tree, so a model can hold one listener reference and
 * still notify several. add and remove return null, a single listener, or a node whose a and b
 * halves each receive every forwarded event.
 */
package com.britevel.dbapi.graph;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class GraphEventMulticaster extends AWTEventMulticaster implements GraphEventListener
{
	protected GraphEventMulticaster(GraphEventListener first, GraphEventListener second)
	{
		super(first, second);
	}
	/**
	 * a is always called before b, so listeners receive events in the order they were added.
	 */
	public void itemAdded(GraphEvent e)
	{
		((GraphEventListener)a).itemAdded(e);
		((GraphEventListener)b).itemAdded(e);
	}
	public void pointAdded(GraphEvent e)
	{
		((GraphEventListener)a).pointAdded(e);
		((GraphEventListener)b).pointAdded(e);
	}
	public void propertyChanged(GraphEvent e)
	{
		((GraphEventListener)a).propertyChanged(e);
		((GraphEventListener)b).propertyChanged(e);
	}
	public void close(GraphEvent e)
	{
		((GraphEventListener)a).close(e);
		((GraphEventListener)b).close(e);
	}
	public static GraphEventListener add(GraphEventListener first, GraphEventListener second)
	{
		return (GraphEventListener)addInternal(first, second);
    }

	public static GraphEventListener remove(GraphEventListener l, GraphEventListener oldl)
	{
		return (GraphEventListener)removeInternal(l, oldl);
	}

	protected EventListener remove(EventListener oldl)
	{
		// Removing a direct child collapses this node to its other half instead of keeping a node
		// with a null side.
		if (oldl == a)  return b;
		if (oldl == b)  return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// If neither subtree held oldl, the same node is returned, so removing an unknown listener
		// leaves the chain unchanged.
		if (a2 == a && b2 == b)  return this;
		// Calls this class's addInternal, so the rebuilt node stays castable to
		// GraphEventListener.
		return addInternal((GraphEventListener)a2, (GraphEventListener)b2);
	}

	/**
	 * Hides the AWT version so that add builds GraphEventMulticaster nodes. An AWTEventMulticaster
	 * could not be cast to GraphEventListener.
	 */
	protected static GraphEventListener addInternal(GraphEventListener first, GraphEventListener second)
	{
		if (first == null)  return second;
		if (second == null)  return first;
		return new GraphEventMulticaster(first, second);
	}
}
