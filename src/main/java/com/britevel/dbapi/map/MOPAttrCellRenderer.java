package com.britevel.dbapi.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer for rendering the Attributes table
 * 
 */
public class MOPAttrCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Set per cell in getTableCellRendererComponent and read in paint, since one renderer instance
	 * paints every cell.
	 */
	boolean isChanged;
	static Color changedColor = new Color(0, 0, 255);
	
	/**
	 * Configure the component prior to rendering
	 * 
	 * @param table The table being rendered
	 * @param value The object being rendered
	 * @param isSelected True if the cell is selected
	 * @param hasFocus True if the cell has focus
	 * @param row The row of the cell being rendered
	 * @param column The column of the cell being rendered
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		MOPAttributesTableModel madm = (MOPAttributesTableModel)table.getModel();
		// Only the Value column is highlighted for changed rows.
		if (column == 1)
			this.isChanged = madm.isChanged(row);
		else
			this.isChanged = false;
		
		return this;
	}

	/**
	 * Paint the component
	 * 
	 * @param g The graphics context to use to paint the component
	 */
	public void paint(Graphics g)
	{
		// The colour swap lasts only for this paint. Restoring it afterwards means the next cell
		// starts from the colour the superclass chose.
		Color oldColor = getForeground();
		
		if (isChanged)
		{
			setForeground(changedColor);
		}
		super.paint(g);
		
		setForeground(oldColor);
	}
}
