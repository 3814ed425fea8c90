/*
 * Draws each mib tree node as one reused label whose icon is chosen from the node's type. paint
 * fills the background using the selection state saved by the last render call. Icons load once,
 * in a static block, from class resources. A missing resource leaves its slot null, and that node
 * is drawn without an icon. Placeholder nodes whose text is "<no childeren>" never get an icon.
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
	private static String[] names =
	{
		"mib_root.gif",
		"branch_closed.gif",
		"branch_opened.gif",
		"mib_table.gif"
	};
	/**
	 * The slots follow the order of names: root, closed branch, opened branch, table.
	 */
	private static ImageIcon [] images = new ImageIcon[names.length];
	static {
		Image img;
		for(int i = 0; i < names.length; i++)
		{
			if((img = CRCToolkit.getImageResource(dir + names[i])) == null)
				images[i] = null;
			else
				images[i] = new ImageIcon(img);
		}
	}
	boolean bSelected;
	public MibTreeCellRenderer() {}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		Object obj;
		MibSelection mib;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		String text = node.toString();
		// Saved for paint, which runs after this method returns and has no selection argument.
		bSelected = sel;

		if (sel == false)
			setForeground(Color.black);
		else
			setForeground(Color.white);
		if(!text.equals("<no childeren>")) {
			// The label is shared by every cell, so it is cleared first to keep the previous
			// node's icon from carrying over.
			setIcon(null);
			obj = node.getUserObject();
			if(obj instanceof MibSelection) {
				mib = (MibSelection)obj;
				ImageIcon icon;
				// Type 0 gets the root icon and type 171 the table icon. Any other type gets the
				// opened or closed branch icon, depending on expanded.
				if(mib.getType() == 0)
					icon = images[0];
				else if(mib.getType() == 171)
					icon = images[3];
				else if(expanded)
					icon = images[2];
				else
					icon = images[1];
				if(icon != null)
					setIcon(icon);
			}
		}
		else
			setIcon(null);
		setText(text);
		return this;
	}
	public void paint(Graphics g) {
		Color bColor;
		if (bSelected)
			bColor = SystemColor.textHighlight;
		else
			bColor = Color.white;
		g.setColor(bColor);
		// Filled before super.paint so the icon and text are drawn over the background.
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		super.paint(g);
	}
}
