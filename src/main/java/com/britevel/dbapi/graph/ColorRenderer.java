/*
 * Renders a Color value as a solid swatch, both as a table cell and as a list or combo box entry.
 * The label's background is set to the color, and list entries also get a cached ColorIcon sized
 * to the label. When bordering is on, a matte border (2 pixels top and bottom, 5 left and right)
 * in the selection or plain background color insets the swatch.
 */
package com.britevel.dbapi.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ColorRenderer extends JLabel implements TableCellRenderer, ListCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    /**
     * Shared by all renderers and keyed by Color, whose equality compares the RGBA value, so equal
     * colors reuse one icon.
     */
    static Hashtable icons = new Hashtable();

    /**
     * As an inner class, its getWidth and getHeight calls resolve to the enclosing label, so the
     * icon fills the label's current size.
     */
    class ColorIcon implements Icon
    {
	Color color;
	public ColorIcon(Color c)
	{
	    this.color = c;
	}

	public void paintIcon(Component c, Graphics g, int x1, int y1)
	{
	    g.setColor(color);
	    g.fillRect(x1, y1, getIconWidth(), getIconHeight());
	}
	public int getIconWidth()
	{
	    return getWidth();
	}
	public int getIconHeight()
	{
	    return getHeight();
	}
    }

    public ColorRenderer(boolean isBordered)
    {
	this.isBordered = isBordered;
	setOpaque(true);
	FontMetrics fm = getFontMetrics(getFont());
	// The preferred size is one "X" wide and one line of text tall, plus 2 pixels.
	setPreferredSize(new Dimension(
	    fm.stringWidth("X"), fm.getMaxAscent() + fm.getMaxDescent() +2));
    }

    public ColorRenderer() {
	this(true);
    }

    public Component getTableCellRendererComponent(
	JTable table,
	Object value,
	boolean isSelected,
	boolean hasFocus,
	int row,
	int column)
    {
	Color newColor = (Color)value;
	setBackground(newColor);
	if(isBordered)
	{
	    if (isSelected)
	    {
		// Built once on first use and then reused, so it keeps the selection color of the first
		// table rendered.
		if (selectedBorder == null)
		    selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getSelectionBackground());
		setBorder(selectedBorder);
	    }
	    else
	    {
		if (unselectedBorder == null)
		    unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());
		setBorder(unselectedBorder);
	    }
	}
	return this;
    }

    public Component getListCellRendererComponent(
	JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
	setBackground((Color)value);
	ColorIcon i = (ColorIcon)icons.get(value);
	if(i == null)
	{
	    i = new ColorIcon((Color)value);
	    icons.put(value, i);
	}
	setIcon(i);
	if(isBordered)
	{
	    if (isSelected)
	    {
		if (selectedBorder == null)
		    selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, list.getSelectionBackground());
		setBorder(selectedBorder);
	    }
	    else
	    {
		if (unselectedBorder == null)
		    unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5, list.getBackground());
		setBorder(unselectedBorder);
	    }
	}
	return this;
    }
}
