/*
 * Draws each Swing tree node as a label, choosing a root or report icon from the node's
 * ReportTreeNode user object. Icons load once in the static block, and each render call stores the
 * selection state that paint reads to fill the background.
 */
package com.britevel.dbapi.report;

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

public class ReportTreeCellRenderer extends JLabel implements TreeCellRenderer
{
	private static String path = "/com/britevel/dbapi/report/";
	/**
	 * Index 0 is the root icon and index 1 the report icon; a missing image leaves null, and the
	 * cell then shows no icon.
	 */
	private static ImageIcon images[] = new ImageIcon[2];
	boolean bSelected;
	static
	{
		Image img;
		img = CRCToolkit.getImageResource(path + "root.gif");
		if (img == null)
			images[0] = null;
		else
			images[0] = new ImageIcon(img);

		img = CRCToolkit.getImageResource(path + "report.gif");
		if (img == null)
			images[1] = null;
		else
			images[1] = new ImageIcon(img);
	}

	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{

		// Any value that is not a DefaultMutableTreeNode throws ClassCastException here.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		String name = node.toString();
		bSelected = selected;

		
		if (!bSelected)
			setForeground(Color.black);
		else
			setForeground(Color.white);

		if (name.equals("<no childeren>"))
			setIcon(null);
		else
		{
			// Cleared first so that this reused label drops the previous cell's icon.
			setIcon(null);
			Object object = node.getUserObject();
			if (object instanceof ReportTreeNode)
			{
				ReportTreeNode temp = (ReportTreeNode) object;
				if (temp.getIsRoot())
				{
					if (images[0] != null)
						setIcon(images[0]);
				}
				else
				{
					if (images[1] != null)
						setIcon(images[1]);
				}
			}
		}
		setText(name);
		return this;

	}
	public void paint(Graphics g)
	{
		// Fills before super.paint so the text and icon draw on top.
		g.setColor(bSelected ? SystemColor.textHighlight : Color.white);
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		super.paint(g);
	}
}
