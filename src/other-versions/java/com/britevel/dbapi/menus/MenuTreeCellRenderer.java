/*
 * Draws each menu tree node as a label whose icon is chosen by the MenuTreeNode type and whose
 * text is the node's toString. Icons are loaded once, in the static block, from classpath
 * resources under path through CRCToolkit. The same renderer instance is reused for every row, so
 * getTreeCellRendererComponent records the selected flag in bSelected for paint, which fills the
 * background before the label draws itself.
 */
package com.britevel.dbapi.menus;

import com.britevel.CRCToolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class MenuTreeCellRenderer extends JLabel
	implements TreeCellRenderer
{
        private static String path = "/com/britevel/dbapi/menus/";
        /**
         * Same index order as imageNames; an entry stays null when its image fails to load.
         */
        private static ImageIcon[] images = new ImageIcon[10];
        private static String[] imageNames = {
            "menus.gif",
            "popupclosed.gif",
            "popupopened.gif",
            "break.gif",
            "table.gif",
            "graph.gif",
            "chart.gif",
            "pie.gif",
            "dist.gif",
            "run.gif"
        };
        
	static
	{
            Image image;
            try
            {
                // An exception ends the loop, leaving later icons null.
                for(int i = 0; i < 10; i++)
                {
                    image = CRCToolkit.getImageResource(path + imageNames[i]);
                    if(image == null)
                        images[i] = null;
                    else
                        images[i] = new ImageIcon(image);
                }
            }
            catch(Exception e) { e.printStackTrace(); }
        }
    /**
     * Set by each getTreeCellRendererComponent call and read by the next paint.
     */
    boolean bSelected;

	public Component getTreeCellRendererComponent(
		JTree tree, Object value,
		boolean selected, boolean expanded,
		boolean leaf, int row, boolean hasFocus)
	{
            ImageIcon image = null;
		//Set the Text
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		String stringValue = node.toString();
		Object userObject = node.getUserObject();
            bSelected = selected;
		//Set Foreground based on selected
		
		if(!selected)
			setForeground(Color.black);
		else
			setForeground(Color.white);
		
		// Icon based on node type
		
            if(userObject instanceof MenuTreeNode)
		{
                MenuTreeNode info = (MenuTreeNode)node.getUserObject();

                 // Compares references, so only a name that is the ROOT_NAME instance itself
                 // matches; an equal but separate string falls through to the type switch.
                 if(info.toString() == MenuTree.ROOT_NAME)
                 {
                    if((image = images[0]) != null)
                        setIcon(image);
                 }
                 else
				switch(info.getType())
				{
				    case 11 :  // Container
                        // Containers show the opened icon when expanded and the closed one
                        // otherwise.
                        image = (expanded) ? images[2] : images[1];
				       break;
    
				    case 1 :
				    case 3 : 
                        image = images[4];
                         break;
				    case 4 : 
                        image = images[5];
                         break;
				    case 5 :
                        image = images[6];
                        break;
				    case 6 : 
                        image = images[7];
                        break;
				    case 7 : 
                        image = images[8];
                        break;
				    case 9 : 
                        image = images[9];
                        break;
				    case 10 : 
                        image =  images[3];
                        break;
					}
		}
            // Types with no case, and placeholder nodes, leave image null and so draw without an
            // icon.
            setIcon(image);
            setText(stringValue);
		
		return this;
	}
	public void paint(Graphics g)
	{
            // Uses the system highlight colour for a selected row and white otherwise, matching
            // the white or black text set earlier.
            g.setColor(bSelected ? SystemColor.textHighlight : Color.white);
            g.fillRect(0,0,getWidth() - 1, getHeight() - 1);
            super.paint(g);
	}
}
