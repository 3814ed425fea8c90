/*
 * Draws MIB tree nodes as a label with an icon chosen by node type and expansion state, and paints
 * its own background so selected rows use the system highlight colour. Icons load once per class
 * from resources under dir; a missing image leaves its slot null and the node is drawn without
 * one.
 */
package com.britevel.dbapi.mib;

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

public class MibTreeCellRenderer extends JLabel implements TreeCellRenderer
{
	private static String dir = "/com/britevel/dbapi/mib/";

	/**
	 * Order matters: indexes 0 to 3 are root, closed branch, open branch and table, as picked in
	 * getTreeCellRendererComponent.
	 */
	private static String names[] = {
		"mib_root.gif",
		"branch_closed.gif", "branch_opened.gif",		
		"mib_table.gif"
	};
		
	private static ImageIcon images[] = new ImageIcon[4];
	/**
	 * Kept from the last render call so paint can choose the background.
	 */
	boolean bSelected;

	static {
		Image tmpImage;
		
		for (int i = 0; i < images.length; i++) {		
			if ((tmpImage = CRCToolkit.getImageResource(dir + names[i])) == null)
				images[i] = null;
			else
				images[i] = new ImageIcon(tmpImage);
		}
	}

	public MibTreeCellRenderer() {
	}
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		String s = node.toString();
		bSelected = selected;
		if (!selected)
			this.setForeground(Color.black);
		else
			this.setForeground(Color.white);
		// setIcon(null) clears the icon left from the previous row, since this one label is reused
		// for every row; placeholders stay iconless.
		if (s.equals("<no childeren>") == false) {
			setIcon(null);
			Object obj = node.getUserObject();
			
			if (obj instanceof MibSelection) { 
				MibSelection mibSel = (MibSelection) obj;

				ImageIcon icon = null;			
				// Type 0 is the root node MibTree creates, 171 a table, and any other type a
				// branch whose icon follows its expanded state.
				if (mibSel.getType() == 0)
					icon = images[0];
				else if (mibSel.getType() == 171)
					icon = images[3];
				else if (expanded == true)
					icon = images[2];
				else
					icon = images[1];
				if (icon != null)
					setIcon(icon);
			}
		} else
			setIcon(null);
		setText(s);
		return this;
	}
	/**
	 * The background is filled one pixel short of the width and height, then the label is drawn
	 * over it.
	 */
	public void paint(Graphics g) {
		g.setColor(bSelected?SystemColor.textHighlight:Color.white);
		g.fillRect(0, 0, getWidth()-1, getHeight()-1);
		super.paint(g);
	}
}
