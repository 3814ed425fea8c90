package com.britevel.dbapi;

import java.util.EventListener;

/**
 * Listeners are chained through DBAPIEventMulticaster, so one reference can stand for many.
 */
public interface DBAPIEventListener extends EventListener
{
	/** Called when an item is selected */
	public void itemSelected(DBAPIEvent evt);

	/** Called when an item is deselected */
	public void itemDeselected(DBAPIEvent evt);

	/** Called when a command is performed */
	public void performCommand(DBAPIEvent evt);
};
