/*
 * Internal frame that shows a MapObjectProperties panel for one record number. attach loads the
 * record and connects the panel with the given credentials. It then registers a class-array
 * listener that closes the frame when event code 1 arrives. A later loadObjectData always clears
 * the panel and reloads only once the panel is attached.
 */
package com.britevel.dbapi.map;

import com.britevel.dbapi.DBAPIInternalFrame;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;

public class MapObjectInternalFrame extends DBAPIInternalFrame
{
	String server;
	String userName;
	String password;
	
	MapObjectProperties mapProps;

	public MapObjectInternalFrame(GlobalDBAPIEvents events)
	{
		// The second argument is passed as false.
		mapProps = new MapObjectProperties(events, false);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add("Center", mapProps);
	}

	public void attach(String server, String userName, String password, int recno)
			throws Exception
	{
		// The guard runs the load and the listener registration once; later calls do nothing while
		// the panel stays attached.
		if(!mapProps.isAttached())
		{
			// The record is loaded before the panel is attached, the reverse of the order used in
			// loadObjectData.
			mapProps.loadObjectData(recno);
			mapProps.attach(server, userName, password);

			mapProps.getClassArray().addDBClassListener(new DBClassListener()	
			{
				public void onEvent(DBClassEvent e)
				{
					switch(e.getEvent())
					{
						case 1:
							try
							{
								MapObjectInternalFrame.this.setClosed(true);
							}
							catch(PropertyVetoException pve)
							{
								// A vetoed close is only printed, so the frame stays open.
								pve.printStackTrace();								
							}
							break;
					}	
				}
			});
		}
	}

	public void loadObjectData(int recno)
	{
		// Before attach the panel is left empty, because only attached panels reload.
		mapProps.clearData();
		if(mapProps.isAttached())
			mapProps.loadObjectData(recno);
	}
	
	public int getRecno()
	{
		return mapProps.getRecno();
	}
}
