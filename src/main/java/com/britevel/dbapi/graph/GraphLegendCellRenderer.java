/*
 * Draws legend cells by column, reading each value from the table model. Column 0 holds a Boolean
 * shown as a check icon, or as "X" when the icon could not be loaded. Column 1 holds a Color drawn
 * as a bordered swatch in paint. Any other column is shown as text.
 */
package com.britevel.dbapi.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class GraphLegendCellRenderer extends JLabel implements TableCellRenderer {
  /**
   * Static and set before loading, so the resource lookup happens once for all instances and is
   * not retried if it fails.
   */
  private static boolean gotIcon = false;
  private static ImageIcon check = null;

  public final static int STRING = 0;
  public final static int STYLE = 1;

  private int type;
  private Color color;

  public final static int VISIBLE = 0;

  public GraphLegendCellRenderer() {
    super();
    if(!gotIcon) {
      gotIcon = true;
      URL url = this.getClass().getResource(
          "/com/britevel/dbapi/graph/check.gif");
      if(url != null)
        check = new ImageIcon(url);
      if(check == null)
        System.out.println("Could not load check icon for graph legend.");
    }
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column) {

    TableModel model = table.getModel();
    switch(column) {
      case VISIBLE :
        type = STRING;
        // False clears whichever of text or icon the available check display uses.
        boolean val = ( ( Boolean) model.getValueAt(row, column)).booleanValue();
        if(val) {
          if(check != null)
            setIcon(check);
          else setText("X");
        }
        else {
          if(check == null)
            setText("");
          else setIcon(null);
        }
        break;
      case 1 :
        // Only the kind and color are stored here; paint then draws the swatch inset by 2 pixels,
        // so a 40 by 16 cell gets a 36 by 12 rectangle.
        type = STYLE;
        color = (Color) model.getValueAt(row, column);
        break;
      default :
        type = STRING;
        setText(model.getValueAt(row, column).toString());
        break;
    }

    setForeground(Color.black);
    setBackground(Color.white);
    return this;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if(type == STYLE) {
      g.setColor(color);
      g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
      g.setColor(Color.black);
      g.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
    }
  }
}
