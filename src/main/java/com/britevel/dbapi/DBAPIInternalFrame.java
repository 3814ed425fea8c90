package com.britevel.dbapi;

import javax.swing.JInternalFrame;

// Utility class to allow for some common JInternalFrame properties
// to be set and, if necessary, changed easily.
public class DBAPIInternalFrame extends JInternalFrame
{
	/**
	 * Static, so these values are shared by every frame.
	 */
	public	static	int	offsetMult = 0;
	public	static	int	xOffset = 30;
	public	static	int	yOffset = 30;

	public	DBAPIInternalFrame()
	{
		super();

		this.setIconifiable(true);
		this.setResizable(true);
		this.setClosable(true);
		this.setMaximizable(true);

		this.setSize(405,305);
	}
	
	public	DBAPIInternalFrame(String title)
	{
		// Delegates to the no-argument constructor so titled frames get the same defaults.
		this();
		this.setTitle(title);
	}

};
