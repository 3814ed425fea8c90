/*
 * Draws each cell of a report tree as a label whose icon and colours depend on the node.
 * getTreeCellRendererComponent sets text, icon and foreground, and stores the selection state in
 * bSelected. paint then reads that state to fill the background before the label draws itself, so
 * for each cell the first call must come before the paint. Returning this means one label serves
 * every cell drawn with this renderer.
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

public class ReportTreeCellRenderer extends JLabel implements TreeCellRenderer {

  private static String path = "/com/britevel/dbapi/report/";
  /**
   * Icons by slot: 0 root, 1 leaf report, 2 opened branch, 3 closed branch. A slot stays null when
   * its image resource is not found.
   */
  private static ImageIcon[] images = new ImageIcon[4];
  /**
   * Selection state of the last cell configured, read later by paint.
   */
  boolean bSelected;

  static {
    // Runs once when the class loads, so every renderer shares the same four icons.
    Image tmp;

    if ((tmp = CRCToolkit.getImageResource(path + "root.gif")) == null)
      images[0] = null;
    else
      images[0] = new ImageIcon(tmp);

    if ((tmp = CRCToolkit.getImageResource(path + "report.gif")) == null)
      images[1] = null;
    else
      images[1] = new ImageIcon(tmp);

    if ((tmp = CRCToolkit.getImageResource(path + "branch_opened.gif")) == null)
      images[2] = null;
    else
      images[2] = new ImageIcon(tmp);

    if ((tmp = CRCToolkit.getImageResource(path + "branch_closed.gif")) == null)
      images[3] = null;
    else
      images[3] = new ImageIcon(tmp);
  }

  public ReportTreeCellRenderer() {
  }

  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean bselected,
                                                boolean expanded,
                                                boolean bleaf,
                                                int row,
                                                boolean hasFocus) {
    // Values must be DefaultMutableTreeNode, or the cast throws ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    String s = node.toString();

    bSelected = bselected;
    if (!bselected)
      setForeground(Color.black);
    else {
      setForeground(Color.white);
    }

    // Nodes with exactly this placeholder text get no icon. Any other node starts from no icon, so
    // a cell without a ReportTreeNode, or whose image is missing, does not keep the previous
    // cell's icon.
    if (!s.equals("<no childeren>")) {
      setIcon(null);
      Object obj = node.getUserObject();
      if (obj instanceof ReportTreeNode) {
        ReportTreeNode dataNode = (ReportTreeNode) obj;

        ImageIcon icon;

        if (dataNode.getIsRoot())
          icon = images[0]; // root
        else {
          // Type 4 marks a branch. For example, an expanded type-4 node gets images[2] and a
          // collapsed one gets images[3]; every other type gets images[1].
          if (dataNode.getType() == 4) { // branch node
            if (expanded)
              icon = images[2]; // opened folder
            else
              icon = images[3]; // closed folder
          } else
            icon = images[1]; // leaf
        }
        if (icon != null)
          setIcon(icon);
      }
    } else
      setIcon(null);

    setText(s);

    return this;
  }

  public void paint(Graphics g) {
    // Fills the background itself, with the highlight colour when selected and white otherwise,
    // then lets the label paint its icon and text on top.
    g.setColor(bSelected ? SystemColor.textHighlight : Color.white);
    g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    super.paint(g);
  }
}
