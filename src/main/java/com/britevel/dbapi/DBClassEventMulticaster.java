/*
 * Joins DBClassListener objects into a binary tree of multicaster nodes held in
 * AWTEventMulticaster's a and b fields. onEvent calls a before b, recursing through nested nodes.
 * remove reaches the overridden remove(EventListener) through removeInternal, which prunes the
 * tree.
 */
package com.britevel.dbapi;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

//------------------------------------------------------------------------------
public class DBClassEventMulticaster
 	extends AWTEventMulticaster
	implements DBClassListener  {

    /**
     * Only built by addInternal when both listeners are non-null.
     */
    protected DBClassEventMulticaster(DBClassListener first, DBClassListener second) {
        // Both sides must be DBClassListener, because onEvent and remove cast a and b back to that
        // type.
        super(first, second);
    }
	//--------------------------------------------------------------------------
	public void onEvent(DBClassEvent event)
	{
		((DBClassListener)a).onEvent(event);
		((DBClassListener)b).onEvent(event);
	}
	//--------------------------------------------------------------------------
	public static DBClassListener add(DBClassListener first, DBClassListener second) {
		// With one listener null, the other is returned unwrapped, so a single listener costs no
		// wrapper.
		return (DBClassListener)addInternal(first, second);
	}

	//--------------------------------------------------------------------------
	public static DBClassListener remove(DBClassListener l, DBClassListener oldl) {
		return (DBClassListener)removeInternal(l, oldl);
    }
	//--------------------------------------------------------------------------
	protected EventListener remove(EventListener oldl) {
		if (oldl == a)  return b;
		if (oldl == b)  return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// If neither subtree changed, the listener was absent and this node is reused.
		if (a2 == a && b2 == b)  return this;
		// Rebuilding through this class's addInternal keeps every node a DBClassListener; removing
		// L from (L2, (L, L3)) yields (L2, L3).
		return addInternal((DBClassListener)a2, (DBClassListener)b2);
	}
	//--------------------------------------------------------------------------
    protected static DBClassListener addInternal(DBClassListener first, DBClassListener second) {
        if (first == null)  return second;
        if (second == null)  return first;
        return new DBClassEventMulticaster(first, second);
    }
}
//==============================================================================
