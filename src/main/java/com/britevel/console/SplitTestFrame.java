/*
 * Test window holding a vertical split pane with two labelled panels. A resize listener on the
 * content pane keeps the bottom pane's height fixed by shifting the divider by the change in
 * content height. On the first resize the divider goes to the bottom edge. Closing the window
 * exits the process.
 */
package com.britevel.console;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitTestFrame extends JFrame
{
    JSplitPane splitPane;
    JPanel panel1;
    JPanel panel2;
    /**
     * Content height at the last resize; 0 until the first resize.
     */
    int prevHeight;
    
    public SplitTestFrame()
    {
    	splitPane = new JSplitPane();
    	panel1 = new JPanel(new BorderLayout());
    	panel2 = new JPanel(new BorderLayout());
    	prevHeight = 0;
    	
    	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    	setSize(800,600);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(splitPane);
        
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerSize(3);
        splitPane.setContinuousLayout(false);
        
        panel1.add("Center",new JLabel("Pane 1",JLabel.CENTER));
        splitPane.setTopComponent(panel1);
        panel2.add("Center",new JLabel("Pane 2",JLabel.CENTER));
        splitPane.setBottomComponent(panel2);
        

        getContentPane().addComponentListener
        (
        	new ComponentAdapter()
        	{
        		public void componentResized(ComponentEvent e)
        		{
        			int height = getContentPane().getBounds().height;
        			
        			if(prevHeight > 0)
        			{
        				// Example: the content height grows from 500 to 560, so the divider moves
        				// down by 60 and the bottom pane keeps its height.
        				splitPane.setDividerLocation(splitPane.getDividerLocation() + (height - prevHeight));
        			}
        			
        			else
        				splitPane.setDividerLocation(1.0);
        			
        			prevHeight = height;
        		}
        	}
        );
    }
    
	public static void main(String[]	args)
	{
	    SplitTestFrame frame = new SplitTestFrame();
	    frame.setVisible(true);
	}

	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		switch(e.getID())
		{
			case WindowEvent.WINDOW_CLOSING:
				System.exit(0);
				break;
			default:
				break;
		}
	}
}
