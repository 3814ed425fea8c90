/*
 * Renders log table cells in colours chosen by each row's priority: light text on black normally,
 * darker text on light gray when selected. The table's model must be a LogTableModel. The flags
 * saved when the table asks for the renderer are read again by paint.
 */
package com.britevel.dbapi.log;

import com.britevel.CRCToolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LogCellRenderer extends DefaultTableCellRenderer {
 private boolean isSelected, hasFocus;
 private static Color bgColor    = CRCToolkit.BLACK;
 private static Color bgSelColor = CRCToolkit.LTGRAY;
 /**
  * Both colour tables are indexed by priority minus one, so priority 1 uses index 0 (LTRED, or
  * DKRED when selected) and priority 7 uses index 6.
  */
 private static Color colors[]   = new Color[7];
 private static Color selColors[]= new Color[7];

 static {
  colors[6] = CRCToolkit.WHITE;
  selColors[6]= CRCToolkit.BLACK;

  colors[5] = CRCToolkit.LTGREEN;
  selColors[5]= CRCToolkit.DKGREEN;

  colors[4] = CRCToolkit.LTBLUE;
  selColors[4]= CRCToolkit.DKBLUE;

  colors[3] = CRCToolkit.LTPURPLE;
  selColors[3]= CRCToolkit.DKPURPLE;

  colors[2] = CRCToolkit.YELLOW;
  selColors[2]= CRCToolkit.BROWN;

  colors[1] = CRCToolkit.ORANGE;
  selColors[1]= CRCToolkit.BROWN;

  colors[0] = CRCToolkit.LTRED;
  selColors[0]= CRCToolkit.DKRED;
 }

 @Override
 public Component getTableCellRendererComponent(
   JTable table, Object value, boolean isSelected, boolean hasFocus,
   int row, int column
  )    {
  LogTableModel model = (LogTableModel)table.getModel();
  this.isSelected   = isSelected;
  this.hasFocus     = hasFocus;

  // A priority outside 1 to 7 gives an index outside the arrays and throws
  // ArrayIndexOutOfBoundsException.
  int   pri = model.getPriority(row);

  if (isSelected) {
   setForeground(selColors[pri-1]);
   setBackground(bgSelColor);
  } else {
   setForeground(colors[pri-1]);
   setBackground(bgColor);
  }
  setText(value.toString());
  return this;
 }

 @Override
 public void paint(Graphics g) {
  Color  bg;

  // paint relies on the isSelected flag stored by the last getTableCellRendererComponent call, so
  // it must run after that call.
  if (isSelected) {
   bg = bgSelColor;
  } else {
   bg = bgColor;
  }

  // The background is filled first so that super.paint draws the text on top of it.
  g.setColor(bg);
  g.fillRect(0, 0, this.getWidth()-1, this.getHeight()-1);
  super.paint(g);
 }
}
