/*
 * Shows the current or history log in a paged table, with a toolbar to switch logs, filter by the
 * selected object, page through entries and set the page size. LogList does the loading, and each
 * control disables the buttons before it starts a load. LogList's load-done event turns them back
 * on. A second DBClassArray is attached on a background thread with the stored credentials and is
 * used only to find the map parent of a log entry's object. When that lookup returns the record
 * held in locid, a perform-command event is fired with the parent, and locid goes back to -1.
 */
package com.britevel.dbapi.log;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.menus.SmartPopup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The LogPanel class encapsulates all of the functionality required
 * to monitor and display the Log and History logs.
 * @see com.britevel.dbapi.log.LogList
 * @see com.britevel.dbapi.log.LogTableModel
 * @see com.britevel.dbapi.log.LogEntry
 */
public class LogPanel extends JPanel implements DBAPIPanel {


    /**
     * Icons are loaded once per class in the static block; a resource that cannot be found leaves
     * its icon null, and the constructor then gives that button a text label instead.
     */
    private static ImageIcon currentIcon = null;
    private static ImageIcon historyIcon = null;
    private static ImageIcon selectedIcon = null;
    private static ImageIcon prevIcon = null;
    private static ImageIcon nextIcon = null;
    private static ImageIcon firstIcon = null;
    private static ImageIcon lastIcon = null;
    private static ImageIcon helpIcon = null;

    static {
        //Initialize image icons.
        Image image;
        //Current
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/cur.gif")) != null)
            currentIcon = new ImageIcon(image);
        //History
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/hist.gif")) != null)
            historyIcon = new ImageIcon(image);
        //Selected
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/sel.gif")) != null)
            selectedIcon = new ImageIcon(image);
        //Prev
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/prev.gif")) != null)
            prevIcon = new ImageIcon(image);
        //Next
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/next.gif")) != null)
            nextIcon = new ImageIcon(image);
        //First
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/first.gif")) != null)
            firstIcon = new ImageIcon(image);
        //Last
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/last.gif")) != null)
            lastIcon = new ImageIcon(image);
        //Help
        if ((image = CRCToolkit.getImageResource("/com/britevel/dbapi/log/help.gif")) != null)
            helpIcon = new ImageIcon(image);
    }

    /**
     * Holds the exception from the last failed map attach, cleared at the start of each attempt;
     * doneAttach reads it to build the error message.
     */
    private Exception eattach = null;
    /**
     * Separate class array used only to look up the map parent of a log entry's object; its events
     * go to mapClassArray_onEvent.
     */
    DBClassArray mapClassArray;
    /**
     * Record number of the object being located, or -1 when no lookup is pending; onMapEvent_load
     * compares every loaded record against it.
     */
    int locid = -1;
    Thread attachThread;
    Exception emapattach;
    /**
     * Credentials are kept so mapAttach can attach the map array again, both on the first attach
     * and after a dettach event.
     */
    String srv;
    String usr;
    String pwd;
    /**
     * Page size passed to every paging call; the starting value of 100 matches the starting text
     * of the lineCount button.
     */
    int lcount = 100;

    JToolBar jToolBar1 = new JToolBar();
    JToggleButton currentButton = new JToggleButton();
    JToggleButton historyButton = new JToggleButton();
    JToggleButton selectedButton = new JToggleButton();
    /**
     * Its label is rewritten from the dialog text whenever lcount changes.
     */
    JButton lineCount = new JButton("100 Lines Per Page");
    JButton prevButton = new JButton();
    JButton nextButton = new JButton();
    JButton firstButton = new JButton();
    JButton lastButton = new JButton();
    JButton helpButton = new JButton();

    SmartPopup contextMenu = new SmartPopup();
    /**
     * Only the Current and History buttons join this group, so exactly one log is chosen; the
     * Selected Object toggle stays outside it and acts as a filter on either log.
     */
    ButtonGroup buttonGroup = new ButtonGroup();

    LogList loglist;
    GlobalDBAPIEvents apiEvents;

    /**
     * Creates the log panel with its toolbar, list and context menu.
     * @see com.britevel.dbapi.log.LogList
     */
    public LogPanel(GlobalDBAPIEvents apiEvents) {
        super();
        this.apiEvents = apiEvents;
        loglist = new LogList(apiEvents);
        mapClassArray = new DBClassArray(apiEvents);
        // Attach, dettach and load events of the map array are all dispatched through
        // mapClassArray_onEvent.
        mapClassArray.addDBClassListener(new DBClassListener () {
            @Override
            public void onEvent(DBClassEvent e) {
                mapClassArray_onEvent(e);
            }
        });
        // Both menu actions work on the table row that is selected when the menu is shown.
        contextMenu.add(new AbstractAction("Locate Object") {
            @Override
            public void actionPerformed(ActionEvent e) {
                locateSelectedObject();
            }
        });
        contextMenu.add(new AbstractAction("Acknowledge") {
            @Override
            public void actionPerformed(ActionEvent e) {
                acknowledgeSelectedEvent();
            }
        });
        setLayout(new BorderLayout(0, 0));

        add("Center", loglist);

        // The fixed 24 by 22 size is applied only to buttons that got an icon; text fallback
        // buttons keep their natural size.
        Dimension buttonSize = new Dimension(24, 22);

        //Select Current
        if (currentIcon == null) {
            currentButton.setText("Current");
        } else {
            currentButton.setIcon(currentIcon);
            currentButton.setPreferredSize(buttonSize);
            currentButton.setMinimumSize(buttonSize);
            currentButton.setMaximumSize(buttonSize);
        }
        currentButton.setToolTipText("Current Log");
        buttonGroup.add(currentButton);

        //Select History
        if (historyIcon == null) {
            historyButton.setText("History");
        } else {
            historyButton.setIcon(historyIcon);
            historyButton.setPreferredSize(buttonSize);
            historyButton.setMinimumSize(buttonSize);
            historyButton.setMaximumSize(buttonSize);
        }
        historyButton.setToolTipText("History Log");
        buttonGroup.add(historyButton);

        //Filter for selected object
        if (selectedIcon == null) {
            selectedButton.setText("Selected Object");
        } else {
            selectedButton.setIcon(selectedIcon);
            selectedButton.setPreferredSize(buttonSize);
            selectedButton.setMinimumSize(buttonSize);
            selectedButton.setMaximumSize(buttonSize);
        }
        selectedButton.setToolTipText("Selected Node Log");

        //Prev
        if (prevIcon == null) {
            prevButton.setText("<<");
        } else {
            prevButton.setIcon(prevIcon);
            prevButton.setPreferredSize(buttonSize);
            prevButton.setMinimumSize(buttonSize);
            prevButton.setMaximumSize(buttonSize);
        }
        prevButton.setToolTipText("Previous Page");

        //Next
        if (nextIcon == null) {
            nextButton.setText(">>");
        } else {
            nextButton.setIcon(nextIcon);
            nextButton.setPreferredSize(buttonSize);
            nextButton.setMinimumSize(buttonSize);
            nextButton.setMaximumSize(buttonSize);
        }
        nextButton.setToolTipText("Next Page");

        //First
        if (firstIcon == null) {
            firstButton.setText("|<");
        } else {
            firstButton.setIcon(firstIcon);
            firstButton.setPreferredSize(buttonSize);
            firstButton.setMinimumSize(buttonSize);
            firstButton.setMaximumSize(buttonSize);
        }
        firstButton.setToolTipText("First Page");

        //Last
        if (lastIcon == null) {
            lastButton.setText(">|");
        } else {
            lastButton.setIcon(lastIcon);
            lastButton.setPreferredSize(buttonSize);
            lastButton.setMinimumSize(buttonSize);
            lastButton.setMaximumSize(buttonSize);
        }
        lastButton.setToolTipText("Last Page");

        //Help
        if (helpIcon == null) {
            helpButton.setText("?");
        } else {
            helpButton.setIcon(helpIcon);
            helpButton.setPreferredSize(buttonSize);
            helpButton.setMinimumSize(buttonSize);
            helpButton.setMaximumSize(buttonSize);
        }
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });
        helpButton.setToolTipText("Help");

        //Set line count
        FontMetrics fm = getFontMetrics(getFont());
        // Width is measured for a four-digit count plus 34 pixels of padding, so the button keeps
        // one width while the count changes; for example, switching from 100 to 2500 does not
        // resize the toolbar.
        Dimension l_size = new Dimension(fm.stringWidth("0000 Lines Per Page") + 34, 22);
        lineCount.setPreferredSize(l_size);
        lineCount.setMinimumSize(l_size);
        lineCount.setMaximumSize(l_size);
        lineCount.setToolTipText("Maximum Lines Per Page");

        // Vertical alignment 0.5 keeps icon buttons and text buttons centred on the same line in
        // the toolbar's box layout.
        currentButton.setAlignmentY(0.5f);
        historyButton.setAlignmentY(0.5f);
        selectedButton.setAlignmentY(0.5f);
        lineCount.setAlignmentY(0.5f);
        prevButton.setAlignmentY(0.5f);
        nextButton.setAlignmentY(0.5f);
        firstButton.setAlignmentY(0.5f);
        lastButton.setAlignmentY(0.5f);
        helpButton.setAlignmentY(0.5f);

        //Select Current Log
        buttonGroup.setSelected(currentButton.getModel(), true);
        currentButton.setSelected(true);
        loglist.setHistory(false);
        try {
            loglist.setData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        jToolBar1.setBorder(new EmptyBorder(3, 3, 3, 3));
        jToolBar1.setFloatable(false);
        jToolBar1.add(currentButton);
        jToolBar1.add(historyButton);
        jToolBar1.add(selectedButton);
        jToolBar1.addSeparator();
        jToolBar1.add(lineCount);
        jToolBar1.addSeparator();
        jToolBar1.add(prevButton);
        jToolBar1.add(nextButton);
        jToolBar1.add(firstButton);
        jToolBar1.add(lastButton);
        jToolBar1.addSeparator();
        // The glue takes up the spare width, pushing the help button to the right end of the
        // toolbar.
        jToolBar1.add(Box.createGlue());
        jToolBar1.add(helpButton);

        add("North", jToolBar1);

        //LogPanel listeners
        currentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                currentButton_actionPerformed(e);
            }
        });
        historyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                historyButton_actionPerformed(e);
            }
        });
        selectedButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectedButton_actionPerformed(e);
            }
        });
        prevButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                prevButton_actionPerformed(e);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                nextButton_actionPerformed(e);
            }
        });
        firstButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                firstButton_actionPerformed(e);
            }
        });
        lastButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                lastButton_actionPerformed(e);
            }
        });
        lineCount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                lineCount_actionPerformed(e);
            }
        });

        //Object selection events
        apiEvents.register(new DBAPIEventListener() {
            @Override
            public void itemSelected(DBAPIEvent e) {
                dbapievent_itemSelected(e);
            }

            @Override
            public void itemDeselected(DBAPIEvent e) {
                dbapievent_itemDeselected(e);
            }

            @Override
            public void performCommand(DBAPIEvent e) {
            }
        });
        loglist.logList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                logList_mouseReleased(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // On X11 the popup trigger comes with the press, not the release.
                logList_mouseReleased(e);
            }

            // Double-clicks go to logList_mouseClicked, which locates the object of the clicked
            // entry.
            public void mouseClicked(MouseEvent e) {
                logList_mouseClicked(e);
            }
        });
        // This is the one place that turns the buttons back on after a load that succeeds; each
        // handler that starts a load disables them first and re-enables them itself only when the
        // call throws.
        loglist.addLoadDoneListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableButtons(true);
            }
        });
    }

    /**
     * This method is used to display the help for this panel.
     */
    public void showHelp() {
        apiEvents.displayHelp(3);
    }

    /**
     * This method is called to attach this panel.
     */
    public void attach(String srv, String usr, String pwd) throws Exception {
        // LogList is attached first; if that throws, the credentials are not stored and no map
        // attach is started.
        loglist.attach(srv, usr, pwd);
        this.srv = srv;
        this.usr = usr;
        this.pwd = pwd;
        mapAttach();
    }

    /**
     * Starts a minimum-priority thread that attaches the map array, but only when it is not
     * attached already, so repeated calls do not start a second attach.
     */
    private void mapAttach() {
        if (!mapClassArray.isAttached()) {
            attachThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Both error fields are cleared before each attempt, so doneAttach never
                        // reports an exception left from an earlier attempt.
                        emapattach = null;
                        eattach = null;
                        mapClassArray.attach(srv, usr, pwd, 1);
                    } catch (Exception e) {
                        emapattach = e;
                        eattach = e;
                        // Runs on the attach thread. The non-zero job id sends doneAttach to its
                        // error branch, and because eattach is set, the message comes from the
                        // exception rather than the code 14.
                        doneAttach(14);
                    }
                }
            });
            attachThread.setPriority(Thread.MIN_PRIORITY);
            attachThread.start();
        }
    }

    /**
     * This method returns true if the panel is attached to the server,
     * otherwise returns false.
     */
    public boolean isAttached() {
        // Reflects only the log list; the map array may still be attaching or may have failed.
        return loglist.isAttached();
    }

    /**
     * This method is called to dettach this panel from the server.
     */
    public void dettach() {
        try {
            // Both detaches share one try block, so if loglist.dettach throws, the map array stays
            // attached and locid keeps its value.
            loglist.dettach();
            mapClassArray.dettach();
            locid = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function called by the loglist when a load is done.
     */
    public void enableButtons(boolean e) {
        //Set enable state of lists
        currentButton.setEnabled(e);
        historyButton.setEnabled(e);
        selectedButton.setEnabled(e);
        lineCount.setEnabled(e);

        //Determine enable state of prev/next
        int pgps = loglist.getPagePos();
        if (e) {
            prevButton.setEnabled((pgps & 0x0001) == 0);
            nextButton.setEnabled((pgps & 0x0002) == 0);
            firstButton.setEnabled((pgps & 0x0001) == 0);
            lastButton.setEnabled((pgps & 0x0002) == 0);
        } else {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            firstButton.setEnabled(false);
            lastButton.setEnabled(false);
        }
    }

    /**
     * This method is called to proccess the click of the "Current" button.
     */
    public void currentButton_actionPerformed(ActionEvent e) {
        // The load starts only when the mode really changes, so clicking the already-chosen
        // Current button does not disable the toolbar or reload.
        if (loglist.isHistory()) {
            enableButtons(false);
            loglist.setHistory(false);
        }
    }

    /**
     * This method is called to proccess the click of the "History" button.
     */
    public void historyButton_actionPerformed(ActionEvent e) {
        // Same rule as Current: nothing happens if the History log is already shown.
        if (!loglist.isHistory()) {
            enableButtons(false);
            loglist.setHistory(true);
        }
    }

    /**
     * This method is called to proccess the click of the "Selected" button.
     */
    public void selectedButton_actionPerformed(ActionEvent e) {
        enableButtons(false);
        // isSelected gives the state after the click, so a cleared toggle means the filter was
        // just turned off and the unfiltered log is loaded with setData(0).
        if (!selectedButton.isSelected()) {
            try {
                loglist.setData(0);
            } catch (Exception ex) {
                enableButtons(true);
                ex.printStackTrace();
            }
        } else {
            // The filter uses the currently selected object of type 1, the same type the selection
            // listeners react to.
            DBAPIEvent evt = apiEvents.getSelectedObject(1);
            try {
                if (evt != null)
                    loglist.setData(evt.getRecno());
                else {
                    // With no selected object, the buttons are re-enabled before setData(-1) is
                    // called; the page flags are read before that call.
                    enableButtons(true);
                    loglist.setData(-1);
                }
            } catch (Exception ex) {
                enableButtons(true);
                ex.printStackTrace();
            }
        }
    }

    /**
     * This method is called to proccess the click of the "Prev" button.
     */
    public void prevButton_actionPerformed(ActionEvent e) {
        // Each paging handler follows the same pattern: disable, ask LogList for the move with
        // lcount lines, and re-enable only if the call throws.
        try {
            enableButtons(false);
            loglist.goPrev(lcount);
        } catch (Exception ex) {
            enableButtons(true);
            ex.printStackTrace();
        }
    }

    /**
     * This method is called to proccess the click of the "Next" button.
     */
    public void nextButton_actionPerformed(ActionEvent e) {
        try {
            enableButtons(false);
            loglist.goNext(lcount);
        } catch (Exception ex) {
            enableButtons(true);
            ex.printStackTrace();
        }
    }

    /**
     * This method is called to proccess the click of the "First" button.
     */
    public void firstButton_actionPerformed(ActionEvent e) {
        try {
            enableButtons(false);
            loglist.goFirst(lcount);
        } catch (Exception ex) {
            enableButtons(true);
            ex.printStackTrace();
        }
    }

    /**
     * This method is called to proccess the click of the "Last" button.
     */
    public void lastButton_actionPerformed(ActionEvent e) {
        try {
            enableButtons(false);
            loglist.goLast(lcount);
        } catch (Exception ex) {
            enableButtons(true);
            ex.printStackTrace();
        }
    }

    /**
     * This method is called to proccess the click of the "line Count" button.
     */
    public void lineCount_actionPerformed(ActionEvent e) {
        int nlc;
        // The modal dialog blocks here until it is closed; okPressed tells whether the text should
        // be used.
        SetLineCountDialog slcd = new SetLineCountDialog();
        slcd.lineCount.setText(Integer.toString(lcount));
        slcd.setModal(true);
        slcd.show();
        if (slcd.okPressed) {
            String lct = slcd.lineCount.getText();
            Integer newCount;
            try {
                // Text that is not an integer leaves newCount null, and the whole change is
                // dropped without a message.
                newCount = Integer.valueOf(lct);
            } catch (NumberFormatException ex) {
                newCount = null;
            }

            if (newCount != null) {

                nlc = newCount.intValue();

                // An unchanged count causes no reload. The label uses the raw text, so entering
                // "0250" shows "0250 Lines Per Page" while lcount becomes 250; zero or negative
                // values are passed on as entered.
                if (nlc != lcount) {
                    lineCount.setText(lct + " Lines Per Page");
                    lcount = nlc;
                    try {
                        enableButtons(false);
                        loglist.setLineCount(lcount);
                    } catch (Exception ex) {
                        enableButtons(true);
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This method is called when an object is selected.
     */
    public void dbapievent_itemSelected(DBAPIEvent e) {
        // Only objects of type 1 matter, and only while the Selected Object filter is on; the log
        // is then reloaded for the newly selected record.
        if (e.getObjType() == 1) {
            if (selectedButton.isSelected()) {
                try {
                    int recno = e.getRecno();
                    enableButtons(false);
                    loglist.setData(recno);
                } catch (Exception ex) {
                    enableButtons(true);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * This method is called when an object is deselected.
     */
    public void dbapievent_itemDeselected(DBAPIEvent e) {
        if (e.getObjType() == 1) {
            if (selectedButton.isSelected()) {
                // The log is cleared only when the deselected object is the one whose entries are
                // shown; the toolbar state is not touched on this path.
                if (e.getRecno() == loglist.curRecno) {
                    try {
                        loglist.reset();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This method locates the object in the Map navigator
     */
    public void locateSelectedObject() {
        int r = loglist.logList.getSelectedRow();
        LogTableModel dtm = (LogTableModel) loglist.logList.getModel();
        // The entry comes from the table's selected row; any failure to get one is handled only
        // through the null check below.
        LogEntry le = dtm.getEntryAt(r);
        if (le != null) {
            // Entries with no object record number, zero or less, cannot be located.
            if (le.objectRecno > 0) {
                try {
                    // Any earlier lookup is stopped and cleared first. locid is set before
                    // startLoad, so load events that arrive can be matched to this request.
                    mapClassArray.stopLoad();
                    mapClassArray.reset();
                    locid = le.objectRecno;
                    // The load is keyed by the object's record number and asks only for its map
                    // parent attribute, which onMapEvent_load reads.
                    mapClassArray.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, le.objectRecno));
                    mapClassArray.addLoadAttr(DBAPIConstants.ATTR_MAP_PARENT);
                    mapClassArray.startLoad();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Resetting locid makes any late load results from a failed start be ignored.
                    locid = -1;
                }
            }
        }
    }

    /**
     * This method acknowledges the currently selected event in the list.
     */
    public void acknowledgeSelectedEvent() {
        int r = loglist.logList.getSelectedRow();
        LogTableModel dtm = (LogTableModel) loglist.logList.getModel();
        LogEntry le = dtm.getEntryAt(r);
        if (le != null) {
            // Only entries with a positive record number are sent to LogList for acknowledgement.
            if (le.recno > 0) {
                try {
                    loglist.acknowledgeEvent(le.recno);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Function called by loglist table when a mouse button is released.
     * Used to show the context menu.
     */
    public void logList_mouseReleased(MouseEvent e) {
        // Reached from both press and release, so whichever one carries the popup trigger on the
        // platform opens the menu.
        if (e.isPopupTrigger()) {
            //Select the row at click point.
            int row = loglist.logList.rowAtPoint(e.getPoint());
            // The row under the pointer is selected first, so the menu actions act on the clicked
            // row and not on an earlier selection.
            if (row >= 0)
                loglist.logList.setRowSelectionInterval(row, row);
            //Revise coordinates for local scope.
            MouseEvent ne = SwingUtilities.convertMouseEvent(loglist.logList, e, this);
            contextMenu.show(this, ne.getX(), ne.getY());
        }
    }

    /**
     * Function called by loglist table when a row is double-clicked.
     * Used to locate selected object.
     */
    public void logList_mouseClicked(MouseEvent e) {
        // Popup-trigger clicks are skipped so that opening the menu never also starts a locate.
        if (!e.isPopupTrigger()) {
            if (e.getClickCount() == 2) {
                locateSelectedObject();
            }
        }
    }

    /**
     * This function processes the completion of a attach.
     */
    public boolean doneAttach(int jid) {
        String em;

        // A job id of 0 means success and returns true; any other value shows an error and returns
        // false.
        if (jid != 0) {

            // The message prefers the stored exception, adding the cause code for
            // ClassAttachException. Without an exception, the id itself is shown: an attach result
            // with error 5 gives "Error code:5".
            if (eattach != null) {
                if (eattach instanceof ClassAttachException) {
                    ClassAttachException ce = (ClassAttachException) eattach;
                    em = "Error connecting to server.\n" + ce.getMessage() + "\nError Code:" + Integer.toString(ce.getCauseInt());
                } else {
                    em = "Error connecting to server.\n" + eattach.getMessage();
                }
            } else {
                em = "Error connecting to server.\nError code:" + Integer.toString(jid);
            }

            String cap = "Log Error";
            CRCToolkit.showMessage(cap, em, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * This method is called when an event occurs in the DBClassArray
     * used to look up the map parent object of a log entry.
     */
    public void mapClassArray_onEvent(DBClassEvent evt) {
        // Only three event codes are handled, routed to attach, dettach and load; every other code
        // is ignored.
        switch (evt.getEvent()) {
            case 304:
                onMapEvent_attached(evt);
                break;
            case 1:
                onMapEvent_dettach(evt);
                break;
            case 100:
                onMapEvent_load(evt);
                break;
        }
    }

    /**
     * This method proccesses the Attached event.
     */
    public void onMapEvent_attached(DBClassEvent evt) {
        Vector v = evt.getData();
        // The attach result carries its error code in the first object of the event data.
        DBObject obj = (DBObject) v.elementAt(0);
        int jerr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR).intValue();
        // When the attach failed, locid keeps its value; after a successful attach, any pending
        // lookup is dropped.
        if (!doneAttach(jerr))
            return;
        locid = -1;
    }

    /**
     * This method processes the dettach event.
     */
    public void onMapEvent_dettach(DBClassEvent evt) {
        // Any pending lookup is dropped, and the map array is attached again with the stored
        // credentials; mapAttach skips the attach if it is already attached.
        locid = -1;
        try {
            mapAttach();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method processes the load event.
     */
    public void onMapEvent_load(DBClassEvent evt) {
        Vector v = evt.getData();
        DBObject obj;
        DBAttr attr;
        int id;
        try {
            Enumeration ie = v.elements();
            while (ie.hasMoreElements()) {
                obj = (DBObject) ie.nextElement();
                id = obj.getRecno();
                // Only the record being located is acted on. For example, with locid 42 and
                // records 17 and 42 in the batch, only 42 fires the command.
                if (id == locid) {
                    attr = obj.getAttr(DBAPIConstants.ATTR_MAP_PARENT);
                    // If the map parent attribute is missing, no command is fired, but the lookup
                    // still ends below.
                    if (attr != null)
                        apiEvents.firePerformCommand(locid,
                                this,
                                new Integer(attr.intValue()),
                                393216,
                                null);
                    // The load is stopped and cleared, and locid is reset, so the remaining
                    // records and any later load batches cannot fire the command again.
                    mapClassArray.stopLoad();
                    mapClassArray.reset();
                    locid = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Add ActionListener for data status changes */
    public void addStatusChangedListener(ActionListener l) {
        // The panel keeps no list of its own; status listeners live on LogList, and
        // removeStatusChangedListener removes them there too.
        loglist.addStatusChangedListener(l);
    }

    /* Remove ActionListener for data status changes */
    public void removeStatusChangedListener(ActionListener l) {
        loglist.removeStatusChangedListener(l);
    }
}
