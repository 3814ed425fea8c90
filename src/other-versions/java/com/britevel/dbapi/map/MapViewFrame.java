/*
 * Wraps a map panel in an internal frame with a toolbar of six buttons. The constructor lays out
 * the toolbar and the map and gives each button an icon loaded from the classpath, or a short text
 * label if the icon can't be had. It then routes every button click through one shared listener to
 * a handler per button. The handlers keep the show-all and show-pan toggles apart and forward zoom
 * requests to the panel. Attach and centering calls are forwarded to the panel only when its
 * attached state allows it, and addNotify grows the frame once to make room for its borders and
 * menu bar.
 */
package com.britevel.dbapi.map;

import com.britevel.dbapi.DBAPIInternalFrame;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MapViewFrame extends DBAPIInternalFrame {

    /**
     * The map panel that every toolbar action, attach call and centering request is forwarded to;
     * package-visible, and created first in the constructor because the layout and the ancestor
     * listener below both need it.
     */
    MapPanel mv;

    /**
     * Constructor
     */
    public MapViewFrame(GlobalDBAPIEvents apiEvents) {
        // Construct the map panel before the frame is sized.
        mv = new MapPanel(apiEvents);

        // BorderLayout puts the toolbar in "North" and the map in "Center", so the map takes all
        // the space the toolbar leaves.
        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().setBackground(new Color(204, 204, 204));
        // Treated as the content size: addNotify later adds the insets and any menu bar height,
        // e.g. insets of 4 on each side and no menu bar turn 405x305 into 413x313.
        setSize(405, 305);
        setVisible(false);

        // put components in toolbar
        jToolBar1.add(showAllButton);
        // The order of these add calls is the left-to-right order of the buttons in the toolbar.
        jToolBar1.add(showPanButton);
        jToolBar1.add(zoomNormButton);
        jToolBar1.add(zoomOutButton);
        jToolBar1.add(zoomInButton);
        jToolBar1.add(goUpButton);

        getContentPane().add("North", jToolBar1);

        // add map view to frame
        getContentPane().add("Center", mv);

        // The resource paths below start with "/", so they resolve from the classpath root rather
        // than relative to this class's package.
        Class cls = getClass(); // for geting resources

        // handle for removal of this frame [setClosed(true)]
        mv.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
            }
            public void ancestorMoved(AncestorEvent event) {
            }
            // Fires when the map panel leaves a showing hierarchy; the frame is then closed so it
            // does not linger without its map, and a vetoed close is only printed.
            public void ancestorRemoved(AncestorEvent event) {
                try {
                    setClosed(true);
                } catch (PropertyVetoException e) {
                    e.printStackTrace();
                }
            }
        });

        // insert icons for toolbar. On error, display text instead.
        try {
            // show all icon
            URL iconURL = cls.getResource(
                    "/com/britevel/dbapi/map/showall.gif");
            ImageIcon icon = null;
            // getResource returns null when the gif is not on the classpath, and the button then
            // gets a short text label instead; the same fallback label is used if anything in this
            // block throws. The five blocks below repeat this pattern for the other buttons.
            if (iconURL != null && (icon = new ImageIcon(iconURL)) != null)
                showAllButton.setIcon(icon);
            else {
                System.out.println("Could not load icon for show all.");
                showAllButton.setText("All");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            showAllButton.setText("All");
        }

        try {
            // show pan icon
            URL iconURL = cls.getResource("/com/britevel/dbapi/map/showpan.gif");
            ImageIcon icon = null;
            if (iconURL != null && (icon = new ImageIcon(iconURL)) != null)
                showPanButton.setIcon(icon);
            else {
                System.out.println("Could not load icon for show pan.");
                showPanButton.setText("Pan");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            showPanButton.setText("Pan");
        }

        try {
            // zoom out icon
            URL iconURL = cls.getResource(
                    "/com/britevel/dbapi/map/zoomout.gif");
            ImageIcon icon = null;
            if (iconURL != null && (icon = new ImageIcon(iconURL)) != null) {
                zoomOutButton.setIcon(icon);
            }
            else {
                System.out.println("Could not load icon for zoom out.");
                zoomOutButton.setText("-");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            zoomOutButton.setText("-");
        }

        try {
            // zoom in icon
            URL iconURL = cls.getResource(
                    "/com/britevel/dbapi/map/zoomin.gif");
            ImageIcon icon = null;
            if (iconURL != null && (icon = new ImageIcon(iconURL)) != null) {
                zoomInButton.setIcon(icon);
            }
            else {
                System.out.println("Could not load icon for zoom in.");
                zoomInButton.setText("+");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            zoomInButton.setText("+");
        }

        try {
            // zoom normal icon
            URL iconURL = cls.getResource(
                    "/com/britevel/dbapi/map/zoomnorm.gif");
            ImageIcon icon = null;
            if (iconURL != null && (icon = new ImageIcon(iconURL)) != null) {
                zoomNormButton.setIcon(icon);
            }
            else {
                System.out.println("Could not load icon for zoom normal.");
                zoomNormButton.setText("1:1");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            zoomNormButton.setText("1:1");
        }

        try {
            // go to parent icon
            URL iconURL = cls.getResource(
                    "/com/britevel/dbapi/map/goup.gif");
            ImageIcon icon = null;
            if (iconURL != null && (icon = new ImageIcon(iconURL)) != null) {
                goUpButton.setIcon(icon);
            }
            else {
                System.out.println("Could not load icon for go to parent.");
                goUpButton.setText("Parent");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            goUpButton.setText("Parent");
        }

        // center the buttons within the toolbar
        showAllButton.setAlignmentY(.5f);
        showPanButton.setAlignmentY(.5f);
        zoomOutButton.setAlignmentY(.5f);
        zoomInButton.setAlignmentY(.5f);
        zoomNormButton.setAlignmentY(.5f);
        goUpButton.setAlignmentY(.5f);

        // remove the spacing around the buttons.
        Insets insets = new Insets(0, 0, 0, 0);
        showAllButton.setMargin(insets);
        showPanButton.setMargin(insets);
        zoomOutButton.setMargin(insets);
        zoomInButton.setMargin(insets);
        zoomNormButton.setMargin(insets);
        goUpButton.setMargin(insets);

        // add listners for the buttons

        SymAction aSymAction = new SymAction();
        showAllButton.addActionListener(aSymAction);
        showPanButton.addActionListener(aSymAction);
        zoomOutButton.addActionListener(aSymAction);
        zoomInButton.addActionListener(aSymAction);
        zoomNormButton.addActionListener(aSymAction);
        goUpButton.addActionListener(aSymAction);
    }

    /**
     * Delegates to the map panel.
     */
    public int getSubmapRecno() {
        return mv.getSubmapRecno();
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        // The window size is read before this call, and the insets are read only after it, once
        // the native peer exists and reports real border sizes.
        super.addNotify();

        // Guards against growing the frame again each time it is removed and re-added, which would
        // call addNotify once more.
        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        // Adjust size of frame according to the insets and menu bar
        Insets insets = getInsets();
        JMenuBar menuBar = getRootPane().getJMenuBar();
        int menuBarHeight = 0;
        if(menuBar != null)
            menuBarHeight = menuBar.getPreferredSize().height;
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height +
                menuBarHeight);
    }
    /**
     * Set by the first addNotify so the inset adjustment happens only once per frame.
     */
    boolean frameSizeAdjusted = false;
    JToolBar jToolBar1 = new JToolBar();
    /**
     * Show-all and show-pan are toggle buttons, so they hold a selected state that the handlers
     * clear; the zoom and go-up buttons are plain buttons.
     */
    JToggleButton showAllButton = new JToggleButton();
    JToggleButton showPanButton = new JToggleButton();
    JButton zoomInButton = new JButton();
    JButton zoomOutButton = new JButton();
    JButton zoomNormButton = new JButton();
    JButton goUpButton = new JButton();
    /**
     * Attaches with a type of 0.
     */
    public void attach(String srv, String usr, String pwd, int recno) {
        attach(srv, usr, pwd, recno, 0);
    }
    public void attach(String srv, String usr, String pwd, int recno, int type) {
        // A second attach while the panel is already attached is ignored.
        if (mv.isAttached())
            return;

        try {
            mv.attach(srv, usr, pwd, recno, type);
        }
        catch(Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }
    /**
     * Does nothing until the panel is attached.
     */
    public void centerRecno(int recno) {
        if (mv.isAttached())
            mv.centerRecno(recno);
    }
    /**
     * Dispatches each click by comparing the event source against the button fields by reference;
     * a source that matches none of them is ignored.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if (object == showAllButton)
                showAllButton_actionPerformed(event);
            else if (object == showPanButton)
                showPanButton_actionPerformed(event);
            else if (object == zoomInButton)
                zoomInButton_actionPerformed(event);
            else if (object == zoomOutButton)
                zoomOutButton_actionPerformed(event);
            else if (object == zoomNormButton)
                zoomNormButton_actionPerformed(event);
            else if (object == goUpButton)
                goUpButton_actionPerformed(event);
        }
    }
    /**
     * Deselects the pan button so the two toggles are never both shown selected, then flips the
     * panel's show-all flag based on the panel's current value rather than the button's state.
     */
    public void showAllButton_actionPerformed(ActionEvent event) {
        // if show pan is selected, turn it off
        showPanButton.setSelected(false);
        mv.setShowAll(!mv.getShowAll());
    }
    /**
     * Mirror of the show-all handler: deselects show-all, then flips the panel's show-pan flag.
     */
    public void showPanButton_actionPerformed(ActionEvent event) {
        // if show all is selected, turn it off
        showAllButton.setSelected(false);
        mv.setShowPan(!mv.getShowPan());
    }
    /**
     * Each zoom handler clears both toggle buttons before asking the panel to zoom, so neither
     * mode appears active after a manual zoom.
     */
    public void zoomInButton_actionPerformed(ActionEvent event) {
        // turn off show all and show pan if they are on
        showAllButton.setSelected(false);
        showPanButton.setSelected(false);
        mv.zoomIn();
    }
    public void zoomOutButton_actionPerformed(ActionEvent event) {
        // turn off show all and show pan if they are on
        showAllButton.setSelected(false);
        showPanButton.setSelected(false);
        mv.zoomOut();
    }
    public void zoomNormButton_actionPerformed(ActionEvent event) {
        // turn off show all and show pan if they are on
        showAllButton.setSelected(false);
        showPanButton.setSelected(false);
        mv.zoomNorm();
    }
    public void goUpButton_actionPerformed(ActionEvent event) {
    }
}
