package com.britevel;

import java.awt.Dimension;

import javax.swing.JPanel;

/** A spacer used in creating CRCToolbars. */
public class ToolbarDivider extends JPanel {
	int width;
	
	public ToolbarDivider( int w ) {
		setWidth( w );
	}
	
	/** Create a toolbar divider with a width of 4. */
	public ToolbarDivider() {
		this( 4 );
	}
	
	/**
	 * Preferred, minimum and maximum sizes are all fixed to w by 2, so layouts cannot stretch or
	 * shrink the divider.
	 */
	public void setWidth( int w ) {
		width = w;
		Dimension d = new Dimension( w, 2 );
		setPreferredSize( d );
		setMinimumSize( d );
		setMaximumSize( d );
	}
	
	/**
	 * Returns the width that was set, not the laid-out width that Component.getWidth would give.
	 */
	public int getWidth() {
		return width;
	}

}
