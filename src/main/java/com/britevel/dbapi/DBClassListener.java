package com.britevel.dbapi;

import java.util.EventListener;

//------------------------------------------------------------------------------
public interface DBClassListener extends EventListener  {
	//--------------------------------------------------------------------------
	public void onEvent(DBClassEvent event);
}
//==============================================================================
