/*
 * Shows a graph's legend as a JTable inside a scroll pane, backed by a GraphLegendDataModel bound
 * to the chosen GraphDataModel. Column 1 holds colors: they are drawn as swatches and edited with
 * a combo box of palette colors. Column-specific accessors depend on setDataModel having installed
 * the model, because the table has no columns before that.
 */
package com.britevel.dbapi.graph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;

public class GraphLegend extends JScrollPane {
  /**
   * Must stay declared above col_auto, because field initializers run in order and col_auto's size
   * is read from this model.
   */
  GraphLegendDataModel dataModel = new GraphLegendDataModel();
  GraphDataModel graphDataModel = null;

  //Sizing mode for each column.  If 0, the cooresponding column
  //is manually sized.  If 1, it is autosized.
  int col_auto[] = new int[dataModel.getColumnCount()];

  JTable jTable1 = new JTable();
  ColorComboBoxModel model = new ColorComboBoxModel();
  JComboBox colorComboBox = new JComboBox(model);

  public GraphLegend() {
    //Turn off autoresizing, so that we can do it ourselves.
    jTable1.setShowVerticalLines(false);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.setShowHorizontalLines(false);
    getViewport().add(jTable1);
    // Only fills col_auto; these modes are stored for getColAuto and setColAuto callers and are
    // not applied to the table here.
    for(int i=dataModel.getColumnCount()-1; i>=0; i--)
    {
      //Set the style to auto sized by default
      col_auto[i] = 1;
    }
    colorComboBox.setRenderer(new ColorRenderer(true));
    colorComboBox.setEditable(false);
  }


  public void ensureVisible(int index) {
  }

  public void setDataModel(GraphDataModel model) {
    graphDataModel = model;
    dataModel.setGraphDataModel(model);
    jTable1.setModel(dataModel);
    // The renderer and the editor's combo box both use ColorRenderer, so colors look the same
    // while viewing and while editing.
    jTable1.getColumnModel().getColumn(1).setCellRenderer(
        new ColorRenderer());
    jTable1.getColumnModel().getColumn(1).setCellEditor(
        new DefaultCellEditor(colorComboBox));
  }
  public void addTableModelListener(TableModelListener l) {
    dataModel.addTableModelListener(l);
  }
  public int getColumnCount() {
    return dataModel.getColumnCount();
  }
  public int getColumnWidth(int col) {
    return jTable1.getColumnModel().getColumn(col).getWidth();
  }
  public void setColumnWidth(int col, int width) {
    jTable1.getColumnModel().getColumn(col).setWidth(width);
  }
  public int getColAuto(int col) { return col_auto[col]; }
  public void setColAuto(int col, int mode) { col_auto[col] = mode; }

  public int getStringWidth(String s) {
    int width = 0;
    try {
      // Measures s with the table's default String renderer, then returns whichever is wider, that
      // width or nine "9" characters. A column sized from it therefore fits at least nine digits,
      // and any exception is printed and yields 0.
      Component comp = jTable1.getDefaultRenderer(Class.forName("java.lang.String"))
          .getTableCellRendererComponent(jTable1, s, false, false, 2, 0);
      FontMetrics fm = comp.getFontMetrics(comp.getFont());
      int textWidth = fm.stringWidth("999999999");
      Dimension size = comp.getPreferredSize();
      width = Math.max(size.width, textWidth);
    }
    catch(Exception e) {e.printStackTrace();}
    return width;
  }
  public String getItemText(int row, int col) {
    return dataModel.getValueAt(row, col).toString();
  }

  public void update(int row) {
    dataModel.update(row);
  }

  public int getRowHeight() {
    return jTable1.getRowHeight();
  }
  public int getScrollbarSize() {
    // Reads the preferred height of the scroll pane's horizontal scroll bar, whether or not it is
    // currently shown.
    return horizontalScrollBar.getPreferredSize().height;
  }
}
