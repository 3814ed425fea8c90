/*
 * Horizontal status bar built up by calls in order: labels in bevelled panels, glue, fixed gaps
 * and buttons are placed left to right as they are added.
 */
package com.britevel.console;

import com.britevel.SmallBevelBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class StatusBar  extends JPanel
{
    public StatusBar()
    {
    	setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    	setBorder(new EmptyBorder(2,2,2,2));
    }
    
    public void addString(JLabel comp, int length)
    {
    	JPanel panel = new JPanel();
    	
    	comp.setBorder(new SmallBevelBorder(1));
    	panel.setLayout(new BorderLayout());
    	panel.add("Center",comp);

    	// A length of zero or less leaves the panel with no fixed size. Example: length 10 with an
    	// X that is 7 pixels wide gives 74 pixels wide and the font height plus 4 tall.
    	if(length > 0)
    	{
	    	FontMetrics metrics = panel.getFontMetrics(panel.getFont());
	    	Dimension dim = new Dimension(metrics.stringWidth("X") * length + 4,metrics.getHeight() + 4);
	
			panel.setPreferredSize(dim);
			panel.setMaximumSize(dim);
		}

    	add(panel);
    }
    
    public void addGlue()
    {
    	// Glue takes up spare width, so items added after it are pushed to the right.
    	add(Box.createGlue());
    }
    
    public void addSeparator()
    {
    	add(Box.createHorizontalStrut(3));
    }
    
    public void addButton(JButton b)
    {
    	int height = getSize().height;
    	FontMetrics metrics = b.getFontMetrics(b.getFont());
    	Dimension dim = new Dimension(b.getPreferredSize().width, metrics.getHeight() + 4);
    	
    	b.setMaximumSize(dim);
    	b.setPreferredSize(dim);

    	add(b);
    }
    
}
