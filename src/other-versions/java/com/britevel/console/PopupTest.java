package com.britevel.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JApplet;
import javax.swing.JPopupMenu;

public class PopupTest extends JApplet
{
    JPopupMenu contextMenu;
    
    public PopupTest()
    {
    	contextMenu = new JPopupMenu();
    	
    	JPopupMenu subMenu = new JPopupMenu("Popup");
    	contextMenu.add(subMenu);
    	
    	// Builds a chain of 21 nested popup menus, each placed inside the previous one.
    	for(int i=0;i<20;i++)
    	{
    		JPopupMenu newSubMenu = new JPopupMenu("Popup");
    		subMenu.add(newSubMenu);
    		subMenu = newSubMenu;
    	}
    	
        addMouseListener(new MouseAdapter()
        {
        	public void mousePressed(final MouseEvent e)
        	{
        		if(e.isPopupTrigger())
        			contextMenu.show(PopupTest.this,e.getX(),e.getY());
        	}
        	
        	public void mouseReleased(final MouseEvent e)
        	{
        		// The trigger is checked on press and on release; isPopupTrigger reports it on press or on
        		// release, depending on the platform.
        		if(e.isPopupTrigger())
        			contextMenu.show(PopupTest.this,e.getX(),e.getY());
        	}
        });
    }
        
}
