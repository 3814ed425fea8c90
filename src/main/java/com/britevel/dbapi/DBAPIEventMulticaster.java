package com.britevel.dbapi;

import java.awt.AWTEventMulticaster;

/**
 * Chains listeners as a binary tree; each node calls a and then b, so listeners run in the order
 * they were added.
 */
public class DBAPIEventMulticaster extends AWTEventMulticaster implements DBAPIEventListener
{
	protected DBAPIEventMulticaster(DBAPIEventListener a, DBAPIEventListener b)
	{
		super(a,b);
	}

	/** Called when an item is selected */
	public void itemSelected(DBAPIEvent evt)
	{
		((DBAPIEventListener)a).itemSelected(evt);
		((DBAPIEventListener)b).itemSelected(evt);
	}

	/** Called when an item is deselected */
	public void itemDeselected(DBAPIEvent evt)
	{
		((DBAPIEventListener)a).itemDeselected(evt);
		((DBAPIEventListener)b).itemDeselected(evt);
	}

	/** Called when a command is performed */
	public void performCommand(DBAPIEvent evt)
	{
		((DBAPIEventListener)a).performCommand(evt);
		((DBAPIEventListener)b).performCommand(evt);
	}

	public static DBAPIEventListener add(DBAPIEventListener a, DBAPIEventListener b)
	{
		return (DBAPIEventListener)addInternal(a,b);
	}


	public static DBAPIEventListener remove(DBAPIEventListener l, DBAPIEventListener oldl)
	{
		return (DBAPIEventListener)removeInternal(l,oldl);
	}

	// Rebuilds the chain through this class's addInternal. AWTEventMulticaster.remove would use its
	// own, whose nodes are not DBAPIEventListeners.
	protected java.util.EventListener remove(java.util.EventListener oldl)
	{
		if(oldl == a)
			return b;
		if(oldl == b)
			return a;
		java.util.EventListener a2 = removeInternal(a, oldl);
		java.util.EventListener b2 = removeInternal(b, oldl);
		if(a2 == a && b2 == b)
			return this;
		return addInternal((DBAPIEventListener)a2, (DBAPIEventListener)b2);
	}

	protected static DBAPIEventListener addInternal(DBAPIEventListener a, DBAPIEventListener b)
	{
		// A null on either side returns the other unchanged, so adding to an empty chain creates
		// no multicaster node.
		if(a == null)
			return b;

		if(b == null)
			return a;

		return (new DBAPIEventMulticaster(a,b));
	}
};
