package com.britevel.dbapi.graph;

import java.awt.AWTEventMulticaster;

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
		if (l instanceof GraphEventMulticaster && l != oldl)
		{
			GraphEventMulticaster m = (GraphEventMulticaster)l;
			if (oldl == m.a)  return (GraphEventListener)m.b;
			if (oldl == m.b)  return (GraphEventListener)m.a;
			GraphEventListener a2 = remove((GraphEventListener)m.a, oldl);
			GraphEventListener b2 = remove((GraphEventListener)m.b, oldl);
			if (a2 == m.a && b2 == m.b)  return l;
			return addInternal(a2, b2);
		}
		return (GraphEventListener)removeInternal(l, oldl);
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
