package com.britevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Bevel border with 2-pixel insets. Any color left null is derived from the component's background
 * each time it is painted, so the border follows background changes.
 */
public class SmallBevelBorder extends AbstractBorder{
	/** A type of border which indicates a Raised bevel border. 
	 *   (The top & left edges are highlighted and the bottom & right edges are 
	 *    shadowed.)
	 */
	public static final int RAISED = 0;
	/** A type of border which indicates a lowered bevel border. 
	 *   (The top & left edges are shadowed and the bottom & right edges are 
	 *    highlighted.)
	 */
	public static final int LOWERED = 1;
	
	// the type of bevel border drawn (raised or lowered)
	protected int bevelType;
	
	// used to explicitly define the colors or defer the border color to 
	//  the border's parent.
	protected Color highlightOuter;
	protected Color highlightInner;
	protected Color shadowInner;
	protected Color shadowOuter;
	
	
	/** Construct a border of the given type. 
	 *   NOTE: The colors will be determined by the border's parent component. */
	public SmallBevelBorder( int type ) {
		bevelType = type;
	}
	
	/** Construct a bevel border with the specified type, highlight and shadow 
	 *    colors. */
	public SmallBevelBorder( int type, Color highlight, Color shadow) {
		// The outer highlight is made brighter than the given highlight, and the inner shadow
		// brighter than the given shadow. A null highlight or shadow throws here.
		this( type, highlight.brighter(), highlight,
							shadow,        shadow.brighter());
	}
	
	public SmallBevelBorder(int type, Color highlightOuterColor, 
	                     Color highlightInnerColor,
	                     Color shadowOuterColor, 
	                     Color shadowInnerColor) 
	{
		this( type );
		highlightOuter = highlightOuterColor;
		highlightInner = highlightInnerColor;
		shadowOuter    = shadowOuterColor;
		shadowInner    = shadowInnerColor;
	}
	
	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// A type other than RAISED or LOWERED paints nothing, but the insets still reserve 2
		// pixels on each side.
		if ( bevelType == RAISED ) {
			paintRaisedBevel(c, g, x, y, width, height);
		}
		else if ( bevelType == LOWERED ) {
			paintLoweredBevel(c, g, x, y, width, height);
		}
	}
	
	/**
	 * Returns new Insets of 2 pixels on each side. 
	 * @param c the component for which this border insets value applies
	 */
	public Insets getBorderInsets(Component c)	{
		// A new object on each call, so callers may change it freely.
		return new Insets(2, 2, 2, 2);
	}
	
	/**
	 * Reinitialize the insets parameter with this Border's current Insets. 
	 * @param c the component for which this border insets value applies
	 * @param insets the <code>Insets</code> object to be reinitialized
	 * @return the reference passed in, with it's insets initialized
	 */
	public Insets getBorderInsets(Component c, Insets insets)	{
		// Must stay in step with the 2 returned by getBorderInsets(Component).
		insets.bottom = insets.right = insets.top = insets.left = 2;
		return insets;
	}
	
	public Color getHighlightOuterColor(Component c) {
		return highlightOuter != null ? highlightOuter :
		c.getBackground().brighter().brighter();
	}
	
	public Color getHighlightInnerColor(Component c) {
		return highlightInner != null ? highlightInner :
		c.getBackground().brighter();
	}
	
	public Color getShadowInnerColor(Component c) {
		return shadowInner != null ? shadowInner :
		c.getBackground().darker();
	}
	
	public Color getShadowOuterColor(Component c) {
		return shadowOuter != null ? shadowOuter :
		c.getBackground().darker().darker();
	}
	
	/**
	 * Returns the type of bevel border being drawn.
	 * @return The bevelType member variable.
	 */
	public int getBevelType() {
		return bevelType;
	}
	
	/** Returns true. */
	public boolean isBorderOpaque() { return true; }
	
	/**
	 * Draws only the inner highlight and inner shadow colors, one pixel wide along the outermost
	 * edge.
	 */
	protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		int h = height;
		int w = width;
		
		// Drawing is relative to the border's origin. The translate and the color are both undone
		// at the end, so g is handed back as it came.
		g.translate(x, y);
		
		g.setColor(getHighlightInnerColor(c));
		g.drawLine( 0, 0, 0, h-1);
		g.drawLine( 1, 0, w-1 , 0);
		
		g.setColor(getShadowInnerColor(c));
		// The far edges sit at w-1 and h-1. For example, width 10 puts the right edge at x 9.
		g.drawLine( 1, h-1, w-1, h-1);
		// Stops at h-2 because the bottom line already covers the corner pixel.
		g.drawLine( w-1, 1, w-1, h-2);
		
		g.translate(-x, -y);
		g.setColor(oldColor);
		
	}
	
	protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		int h = height;
		int w = width;
		
		g.translate(x, y);
		
		// Lowered uses the outer shadow but the inner highlight.
		g.setColor(getShadowOuterColor(c));
		g.drawLine(0, 0, 0, h-1);
		g.drawLine(1, 0, w-1, 0);
		
		g.setColor(getHighlightInnerColor(c));
		g.drawLine( 1, h-1, w-1 , h-1);
		g.drawLine( w-1, 1, w-1, h-2);
		
		g.translate(-x, -y);
		g.setColor(oldColor);
	}
	
}
