/*
 * Draws each menu tree row as a label whose icon depends on the node's numeric type. The ten GIF
 * icons are loaded once from the class path when the class is initialized.
 * getTreeCellRendererComponent stores the selection state and sets the text colour, text and icon.
 * paint then uses that stored state to fill the background before the label draws itself. If an
 * image fails to load, its slot stays null and the rows that use it show no icon.
 */
package com.britevel.dbapi.menus;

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

public class MenuTreeCellRenderer extends JLabel implements TreeCellRenderer
{
    private static String path = "/com/britevel/dbapi/menus/";
    private static ImageIcon images[] = new ImageIcon[10];
    private static String[] imageNames =
        {
        "menus.gif",
        "popupclosed.gif",
        "popupopened.gif",
        "break.gif",
        "table.gif",
        "graph.gif",
        "chart.gif",
        "pie.gif",
        "dist.gif",
        "run.gif"
        };

    static {
      int i;

      // The try wraps the whole loop, so an exception stops the loading, and every later slot
      // keeps its default null.
      try {
         for (i = 0; i < images.length; ++i) {
            Image img;

            if ( (img =
                  CRCToolkit.getImageResource(path + imageNames[i])) == null) {
               images[i] = null;
            }
            else
               images[i] = new ImageIcon(img);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
    }

    boolean bSelected;

    public MenuTreeCellRenderer() {
      super();
    }


    public Component getTreeCellRendererComponent(
                        JTree tree,
                            Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {
        DefaultMutableTreeNode node  = (DefaultMutableTreeNode)value;
        String      nodeText    = node.toString();
        Object      userObj     = node.getUserObject();
        ImageIcon   icon        = null;

        // Kept in a field because paint runs later and has no access to the sel argument.
        bSelected = sel;

        if (!sel)
            setForeground(Color.black);
        else
            setForeground(Color.white);


        if (userObj instanceof MenuTreeNode) {
            MenuTreeNode  nodeData = (MenuTreeNode)node.getUserObject();

            // The root row takes slot 0. The assignment inside the test leaves icon set, so the
            // setIcon after the switch shows it again.
            if (nodeData.toString() == MenuTree.ROOT_NAME) {
                if ( (icon = images[0]) != null)
                    setIcon(icon);
            }
            else {
                // Maps the node type to an icon slot. For example, type 4 takes slot 5 and type 10
                // takes slot 3. Any type not listed leaves icon null, so the row shows text only.
                switch (nodeData.getType()) {
                case 11:
                    // Submenus (type 11) show the opened popup image when expanded and the closed
                    // one otherwise.
                    if (expanded)
                        icon = images[2];
                    else
                        icon  = images[1];

                    break;

                case 1:
                case 3:
                    icon  = images[4];
                    break;

                case 9:
                    icon  = images[9];
                    break;

                case 4:
                    icon  = images[5];
                    break;

                case 5:
                    icon  = images[6];
                    break;

                case 6:
                    icon  = images[7];
                    break;

                case 7:
                    icon  = images[8];
                    break;

                case 10:
                    icon  = images[3];
                    break;
                    }
                }
            }

        setIcon(icon);
        setText(nodeText);

        return this;
    }

    public void paint(Graphics g)
    {
      Color clr;

      // Selected rows are filled with the system highlight colour and all other rows with white,
      // under the label's own painting.
      clr = bSelected ? SystemColor.textHighlight : java.awt.Color.white;
        g.setColor(clr);
        g.fillRect(0, 0, getWidth()-1, getHeight()-1);
        super.paint(g);
    }
}
