/*
 * Popup menu that keeps itself on screen by flipping its position before showing. show converts
 * the popup's far corner to screen coordinates. If that corner passes the bottom or right screen
 * edge, it moves y up or x left by the popup's height or width.
 */
package com.britevel.dbapi.menus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SmartPopup extends JPopupMenu
{
    public SmartPopup()
    {
        super();
    }

    public void show(Component c, int x, int y)
    {
        Point p1 = null;
        Dimension d1 = null;
        Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d3 = getSize();

        d1 = new Dimension(x + d3.width, y + d3.height);
        p1 = new Point(d1.width, d1.height);
        SwingUtilities.convertPointToScreen(p1, c);
        if(d2.height < p1.y)
        {
            y -= d3.height;
        }
        if(d2.width < p1.x)
        {
            x -= d3.width;
        }
        
        super.show(c, x, y);
    }
}
