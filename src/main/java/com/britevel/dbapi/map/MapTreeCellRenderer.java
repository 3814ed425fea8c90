/*
 * Renders each map tree row as a label whose icon depends on the node type and a colour index, and
 * whose background is painted by hand. A static block fills five icon arrays, each indexed by the
 * colour list. getTreeCellRendererComponent picks an icon and records the selected flag, which
 * paint then uses to fill the background before the label draws over it. The root row takes its
 * colour from the tree's priority, and other map rows take it from their own status.
 */
package com.britevel.dbapi.map;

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

public class MapTreeCellRenderer extends JLabel implements TreeCellRenderer {
    /**
     * Icons are loaded from path + colour + suffix, for example "/com/britevel/dbapi/map/red_root.gif".
     */
    private static String path = "/com/britevel/dbapi/map/";
    /**
     * Each array has one slot per colour; a slot stays null when its image resource is not found,
     * and the renderer then leaves that row without an icon.
     */
    private static ImageIcon[] rootImages, subnetImages,
                                subnetOpenImages,
                                gotoImages, nodeImages;
    /**
     * Position in this list is the colour index: a value v from status or priority maps to entry v
     * - 1, so 1 gives "red" and 7 gives "clear".
     */
    private static String[] colors = {"red", "orange", "yellow", "purple", "blue", "green", "clear"};
    /**
     * Set on every render and read by paint, because this one label instance draws every row in
     * turn.
     */
    boolean bSelected;

    static {
        // If an exception occurs part way, the exception is printed and the slots not yet filled
        // stay null.
        try {
            rootImages = new ImageIcon[colors.length];
            subnetImages = new ImageIcon[colors.length];
            subnetOpenImages = new ImageIcon[colors.length];
            gotoImages = new ImageIcon[colors.length];
            nodeImages = new ImageIcon[colors.length];

            for (int i=0; i<colors.length; i++) {
                Image img = CRCToolkit.getImageResource(path + colors[i] + "_root.gif");
                if (img == null) {
                    rootImages[i] = null;
                } else {
                    rootImages[i] = new ImageIcon(img);
                }
                img = CRCToolkit.getImageResource(path + colors[i] + "_subnet.gif");
                if (img == null) {
                    subnetImages[i] = null;
                } else {
                    subnetImages[i] = new ImageIcon(img);
                }
                img = CRCToolkit.getImageResource(path + colors[i] + "_open_subnet.gif");
                if (img == null) {
                    subnetOpenImages[i] = null;
                } else {
                    subnetOpenImages[i] = new ImageIcon(img);
                }
                img = CRCToolkit.getImageResource(path + colors[i] + "_goto.gif");
                if (img == null) {
                    gotoImages[i] = null;
                } else {
                    gotoImages[i] = new ImageIcon(img);
                }
                img = CRCToolkit.getImageResource(path + colors[i] + "_node.gif");
                if (img == null) {
                    nodeImages[i] = null;
                } else {
                    nodeImages[i] = new ImageIcon(img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Component getTreeCellRendererComponent(JTree tree,
                         Object value,
                         boolean selected,
                         boolean expanded,
                         boolean leaf,
                         int row,
                         boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        String stringValue = node.toString();
        MapTree mapTree = (MapTree)tree;
        Object userObj = node.getUserObject();

        bSelected = selected;
        // White text keeps a selected row readable on the highlight colour that paint fills behind
        // it.
        if ( !selected ) {
            setForeground(Color.black);
        } else {
            setForeground (Color.white);
        }

        // Cleared first so that rows whose user object is not a MapTreeNode, such as the
        // no-children placeholder, show text only.
        setIcon(null);
        if ( userObj instanceof MapTreeNode) {
            MapTreeNode data = (MapTreeNode)node.getUserObject();
            // Compares references, so this branch is taken only when the node's name is the same
            // String object as ROOT_NAME.
            if ( data.toString() == MapTree.ROOT_NAME ) {
                int p = mapTree.getPriority();
                // Priority 0 or above 7 falls back to 7, "clear"; for example, priority 3 picks
                // rootImages[2], the yellow root icon.
                if ( p == 0 || p > 7 ) p = 7;
                ImageIcon im;
                if ((im = rootImages[p - 1]) != null) setIcon (im);
            } else {
                ImageIcon im;
                /** Type 2 is a subnet, type 3 a goto entry */
                if (data.getType() == 2) {
                    if ( expanded ) {
                        // Status indexes the colour list directly, so it must lie between 1 and 7;
                        // expanded subnets use the open-subnet icon.
                        if ((im = subnetOpenImages[data.status - 1]) != null) setIcon(im);
                    } else {
                        if ((im = subnetImages[data.status - 1]) != null) setIcon(im);
                    }
                } else if (data.getType() == 3) {
                    if ((im = gotoImages[data.status - 1]) != null) setIcon(im);
                } else {
                    if ((im = nodeImages[data.status - 1]) != null) setIcon(im);
                }
            }
        }
        setText(stringValue);

        return this;
    }

    /**
     * The fill stops one pixel short of the right and bottom edges before JLabel paints the icon
     * and text on top.
     */
    public void paint (Graphics g) {
        g.setColor (bSelected ? SystemColor.textHighlight : Color.white);
        g.fillRect (0, 0, getWidth() - 1, getHeight() - 1);
        super.paint (g);
    }
}
