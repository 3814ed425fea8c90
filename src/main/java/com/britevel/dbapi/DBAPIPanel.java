package com.britevel.dbapi;

/**
 * Implemented by panels that attach to the DBAPI and release it through dettach.
 */
public interface DBAPIPanel
{
	boolean isAttached();	// panel is attached to CRCmgr DBAPI
	void dettach();			// stop monitoring CRCmgr DBAPI and clean up
}
