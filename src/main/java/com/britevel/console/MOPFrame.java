/*
 * Standalone window that hosts one MapObjectProperties panel on a new session. main loads object
 * data for record 7, then attaches to a local server, and closing the window ends the process.
 */
package com.britevel.console;

import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.map.MapObjectProperties;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class MOPFrame extends JFrame
{
	String	server;
	String	userName;
	String	password;
	MapObjectProperties	mop;
	
	public MOPFrame(GlobalDBAPIEvents api)
	{
		mop = new MapObjectProperties(api,false);
		
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		setTitle("SNMPc Map Object Properties");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mop,"Center");

		setSize(300,400);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public static void main(String[]	args)
	{
		try
		{
			GlobalDBAPIEvents api = GlobalDBAPIEvents.newSession("MapObjectProperties");
			MOPFrame frame = new MOPFrame(api);
			frame.setVisible(true);
			
			// Data is loaded before attach; a failure in either call lands in the catch, which
			// prints the trace and exits.
			frame.mop.loadObjectData(7);
			frame.mop.attach("127.0.0.1","Administrator","");			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	protected void processWindowEvent(WindowEvent e)
	{
		// The superclass runs first so the dispose-on-close default and any window listeners act
		// before the exit below.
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
