package com.britevel.dbapi.log;

import com.britevel.CRCToolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer for rendering the type column
 * 
 */
public class LogTypeCellRenderer extends JComponent implements TableCellRenderer
{
	private boolean isCurrent;
	private boolean isSelected;
	private boolean hasFocus;

	private static Color bgColor;
    private static Color bgSelColor;

	/**
	 * Indexed by priority - 1, so priorities 1 to 7 use indices 0 to 6. selColors holds the
	 * variant drawn on the light selection background.
	 */
	private static Color[] colors = new Color[7];
	private static Color[] selColors = new Color[7];
	
	static
	{
		bgColor = CRCToolkit.BLACK;
		bgSelColor = CRCToolkit.LTGRAY;	

		colors[6] = CRCToolkit.WHITE;
		selColors[6] = CRCToolkit.BLACK;
		
		colors[5] = CRCToolkit.LTGREEN;
		selColors[5] = CRCToolkit.DKGREEN;
		
		colors[4] = CRCToolkit.LTBLUE;
		selColors[4] = CRCToolkit.DKBLUE;
		
		colors[3] = CRCToolkit.LTPURPLE;
		selColors[3] = CRCToolkit.DKPURPLE;
		
		colors[2] = CRCToolkit.YELLOW;
		selColors[2] = CRCToolkit.BROWN;
		
		colors[1] = CRCToolkit.ORANGE;
		selColors[1] = CRCToolkit.BROWN;

		colors[0] = CRCToolkit.LTRED;
		selColors[0] = CRCToolkit.DKRED;
	}
	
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
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		LogTableModel ltm = ((LogTableModel)table.getModel());
		this.isSelected = isSelected;
		this.hasFocus = hasFocus;
		
		int priority = ltm.getPriority(row);

		// Set the colors
		if (isSelected)
		{
			setForeground(selColors[priority-1]);
			setBackground(bgSelColor);
		}
		else
		{
			setForeground(colors[priority-1]);
			setBackground(bgColor);
		}

		// Configure the bar which may be drawn
		Boolean b = (Boolean)ltm.getValueAt(row, 0);
		if (b != null)
			this.isCurrent = b.booleanValue();
		else
			this.isCurrent = false;
		
		return this;
	}

	/**
	 * Paint the component
	 * 
	 * @param g The graphics context to use to paint the component
	 */
	public void paint(Graphics g)
	{
		Color c = g.getColor();

		// Paint the background
		g.setColor( this.isSelected ? bgSelColor : bgColor);
		g.fillRect(0, 0, this.getWidth()-1, this.getHeight()-1);

		if (isCurrent)
		{
			// Paint the current bar
			g.setColor( this.getForeground() );
			int ht = this.getHeight();
			// Square marker inset from the cell's top-left corner. For height 20, st = 15 and ht
			// becomes 5, so a 9x9 square is filled at (5,5).
			int st = (int)(ht*0.75);
			ht = ht-st;
			g.fillRect(ht, ht, st-ht-1, st-ht-1);
		}
		// Restores the caller's colour so the Graphics is handed back as it came.
		g.setColor(c);
	}
}
