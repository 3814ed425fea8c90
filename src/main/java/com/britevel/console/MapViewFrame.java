/*
 * Standalone window around a MapViewPanel on its own session. A listener registered on that
 * session turns submap-open commands into a change of the submap the panel shows. The panel then
 * attaches to a local server with a final argument of 6. Closing the window exits the process.
 */
package com.britevel.console;

import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.map.MapViewPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class MapViewFrame extends JFrame
{
	String	server;
	String	userName;
	String	password;
	MapViewPanel	map;
	
	public MapViewFrame(GlobalDBAPIEvents api)
	{
		map = new MapViewPanel(api);
		
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		setTitle("SNMPc Event Log");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(map,"Center");

		setSize(300,400);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public static void main(String[]	args)
	{
		try
		{
			GlobalDBAPIEvents api = GlobalDBAPIEvents.newSession("MapFrame");
			// Declared final so the anonymous listener below can reach the frame's panel.
			final MapViewFrame frame = new MapViewFrame(api);
			// Open a submap (command 131072) in the map view, as ConsolePanel.showSubmap does
			api.register(new DBAPIEventListener()
			{
				public void itemSelected(DBAPIEvent e) {}
				public void itemDeselected(DBAPIEvent e) {}
				public void performCommand(DBAPIEvent e)
				{
					// Only the event's subtype is compared with 131072 (0x20000), not its object
					// type; the recno check skips reloading the submap already shown.
					if (e.getObjSubType() == 131072 && frame.map.getSubmapRecno() != e.getRecno())
						frame.map.setSubmapRecno(e.getRecno());
				}
			});
			frame.setVisible(true);
			
			frame.map.attach("127.0.0.1","Administrator","",6);
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		switch(e.getID())
		{
			case WindowEvent.WINDOW_CLOSING:
				System.exit(-1);
				break;
			default:
				break;
		}
	}	
}
