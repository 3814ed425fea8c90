/*
 * Window showing a CRTelnet terminal that connects in the constructor to the host named by the
 * crc.telnethost property, or to a default when it is unset. Closing the window exits the process.
 */
package com.britevel.console;

import com.britevel.telnet.CRTelnet;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class TelnetFrame extends JFrame
{
	CRTelnet	term = new CRTelnet();
	
    public TelnetFrame()
    {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center",term);
        setSize(800,600);
    	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    	setTitle("Telnet");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        term.setAddress(System.getProperty("crc.telnethost", "203.0.113.6"));
        // Connects before the frame is shown; an exception from it reaches main's catch, which
        // prints it and exits.
        term.connect();
    }
    
	public static void main(String[]	args)
	{
		try
		{
		    TelnetFrame frame = new TelnetFrame();
		    frame.setVisible(true);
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
