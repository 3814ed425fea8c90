/*
 * Applet showing a MapTree in a scroll pane on its own session. start, stop and destroy each hand
 * their work to a synchronized do-method on the Swing event thread. The first start attaches and a
 * later one restarts the tree. stop and destroy both stop the tree, and destroy also clears the
 * attached flag so the next start attaches again. Credentials come from applet parameters, or from
 * system properties when standalone.
 */
package com.britevel.console;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.map.MapTree;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SNMPcMapTreeApplet extends JApplet
{
	boolean					isStandalone = false;
	boolean					attached = false;
	boolean					inited = false;

	String					server;
	String					userName;
	String					password;

	JScrollPane		scrollPane = new JScrollPane();
	MapTree		mapTree;

	//Get a parameter value
	public String getParameter(String key, String def)
	{
		// Standalone reads a system property; otherwise the applet parameter is used, and def is
		// returned when it is absent.
		return isStandalone ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}

	public SNMPcMapTreeApplet()
	{
		mapTree = new MapTree(GlobalDBAPIEvents.newSession(this));

		getContentPane().setLayout(new BorderLayout(0, 0));

		getContentPane().add("Center", scrollPane);
		scrollPane.getViewport().add(mapTree);
	}

	// Runs doStart() on the event dispatch thread
	public void start()
	{
		boolean	inAWTThread = false;

		try
		{
			// If this check throws, inAWTThread stays false and the work is posted to the event
			// thread.
			inAWTThread = SwingUtilities.isEventDispatchThread();
		}

		catch(Exception e)
		{
			System.out.println("Failed to check isEventDispatchThread in start. Assuming not event thread.");
		}

		if(!inAWTThread)
		{
			try
			{
				// start only queues doStart and returns without waiting, unlike stop and destroy,
				// which block until their work has run.
				SwingUtilities.invokeLater(
					new Runnable()
					{
						public void run()
						{
							doStart();
						}
					}
				);
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		else
			doStart();
	}

	public synchronized void doStart()
	{
		try
		{
			// The server is the host the applet was loaded from, and bWait is passed as true.
			if(!attached)
				attach(getCodeBase().getHost(),true);
			else mapTree.start();
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{
		boolean	inAWTThread = false;

		try
		{
			inAWTThread = SwingUtilities.isEventDispatchThread();
		}

		catch(Exception e)
		{
			System.out.println("Failed to check isEventDispatchThread in stop. Assuming not event thread.");
		}

		if(!inAWTThread)
		{
			try
			{
				SwingUtilities.invokeAndWait(
					new Runnable()
					{
						public void run()
						{
							doStop();
						}
					}
				);
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		else
			doStop();
	}

	public synchronized void doStop()
	{
		try
		{
			mapTree.stop();
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void destroy()
	{
		boolean	inAWTThread = false;

		try
		{
			inAWTThread = SwingUtilities.isEventDispatchThread();
		}

		catch(Exception e)
		{
			System.out.println("Failed to check isEventDispatchThread in destroy. Assuming not event thread.");
		}

		if(!inAWTThread)
		{
			try
			{
				SwingUtilities.invokeAndWait(
					new Runnable()
					{
						public void run()
						{
							doDestroy();
						}
					}
				);
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		else
			doDestroy();
	}

	public synchronized void doDestroy()
	{
		try
		{
			mapTree.stop();
		}
	
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Cleared even when stop throws, so a later start attaches again instead of restarting the
		// tree.
		attached = false;
	}

	//Get Applet information
	public String getAppletInfo()
	{
		return "Applet Information";
	}

	//Get parameter info
	public String[][] getParameterInfo()
	{
		return new String[][]
		{
			{"server",		"String",	"Server address or hostname"}
		};
	}
	
	public void attach(String server, boolean bWait)
	{
		try
		{
			this.server = server;
			userName = getParameter("user", "Administrator");
			password = getParameter("pass", "");
			mapTree.attach(server, userName, password);
			// Set only after mapTree.attach returns. On failure it stays false, the error is
			// shown, and the next start tries again.
			attached = true;
		}

		catch(Exception e)
		{
			e.printStackTrace();
			CRCToolkit.showMessage("Attach Error", "Failed to attach to server " + server + ": " + e.getMessage(),
					CRCToolkit.MESSAGE_TYPE_ERROR);
		}
	}	
}
