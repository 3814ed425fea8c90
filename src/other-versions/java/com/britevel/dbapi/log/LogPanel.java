/*
 * Shows a paged event log in a LogList, with a toolbar for switching between the current log, the
 * history log and the log of one selected object, for paging, for setting the page size and for
 * help. Each toolbar handler disables the buttons before asking the LogList to reload, and the
 * LogList's load-done listener turns them back on, setting the paging buttons from getPagePos. A
 * second DBClassArray is attached in a background thread with the same server credentials. When
 * the user locates a log entry, it looks up that entry's map parent and hands the result to the
 * shared GlobalDBAPIEvents as a perform command. The locid field links a locate request to the
 * load event that answers it, and holds -1 while no request is pending.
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
import java.awt.Point;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class LogPanel extends JPanel implements DBAPIPanel {
	/**
	 * Filled once by the static initializer at the end of the class; an icon stays null when its
	 * resource is not found, and the constructor then gives that button a text label instead.
	 */
	private static ImageIcon currentIcon = null;
	private static ImageIcon historyIcon = null;
	private static ImageIcon selectedIcon = null;
	private static ImageIcon prevIcon = null;
	private static ImageIcon nextIcon = null;
	private static ImageIcon firstIcon = null;
	private static ImageIcon lastIcon = null;
	private static ImageIcon helpIcon = null;
	/**
	 * Holds the exception from the last failed map attach so doneAttach can build its message from
	 * it; each attempt clears it first.
	 */
	private Exception eattach = null;
	DBClassArray mapClassArray;
	/**
	 * Object recno of the pending locate request, or -1 when none is pending; onMapEvent_load
	 * matches loaded objects against it.
	 */
	int locid = -1;
	Thread attachThread;
	Exception emapattach;
	/**
	 * Kept after a successful log attach so mapAttach can reattach the map array after a detach
	 * event without the caller passing them again.
	 */
	String srv;
	String usr;
	String pwd;
	/**
	 * Page size passed to every paging call; the default of 100 matches the initial lineCount
	 * label.
	 */
	int lcount = 100;
	
	// Attributes
	JToolBar jToolBar1 = new JToolBar();
	JToggleButton currentButton = new JToggleButton();
	JToggleButton historyButton = new JToggleButton();
	JToggleButton selectedButton = new JToggleButton();
	JButton lineCount = new JButton("100 Lines Per Page");
	JButton prevButton = new JButton();
	JButton nextButton = new JButton();
	JButton firstButton = new JButton();
	JButton lastButton = new JButton();
	JButton helpButton = new JButton();
	SmartPopup contextMenu = new SmartPopup();
	
	/**
	 * Only the current and history buttons join this group, so exactly one of them is selected;
	 * selectedButton toggles on its own.
	 */
	ButtonGroup buttonGroup = new ButtonGroup();

	LogList loglist;
	GlobalDBAPIEvents apiEvents;
	
	// Methods
	public LogPanel(GlobalDBAPIEvents events) {
		apiEvents = events;
		loglist = new LogList(events);
		mapClassArray = new DBClassArray(events);
		
		mapClassArray.addDBClassListener(new DBClassListener() {
			public void onEvent(DBClassEvent evt) {
				mapClassArray_onEvent(evt);
			}
		});
		
		contextMenu.add(new AbstractAction("Locate Object") {
			public void actionPerformed(ActionEvent e) {
				locateSelectedObject();
			}
		});
		
		contextMenu.add(new AbstractAction("Acknowledge") {
			public void actionPerformed(ActionEvent e) {
				acknowledgeSelectedEvent();
			}
		});
		
		setLayout(new BorderLayout(0, 0));

		add("Center", loglist);
		
		// The fixed 24x22 size is applied only to buttons that have an icon; buttons with text
		// labels keep their natural size.
		Dimension sz = new Dimension(24, 22);

		if (currentIcon == null) {
			currentButton.setText("Current");
		} else {
			currentButton.setIcon(currentIcon);
			currentButton.setPreferredSize(sz);
			currentButton.setMinimumSize(sz);
			currentButton.setMaximumSize(sz);
		}
		
		currentButton.setToolTipText("Current Log");
		buttonGroup.add(currentButton);
		
		if (historyIcon == null) {
			historyButton.setText("History");
		} else {
			historyButton.setIcon(historyIcon);
			historyButton.setPreferredSize(sz);
			historyButton.setMinimumSize(sz);
			historyButton.setMaximumSize(sz);
		}
		
		historyButton.setToolTipText("History Log");
		buttonGroup.add(historyButton);
		
		if (selectedIcon == null) {
			selectedButton.setText("Selected Object");
		} else {
			selectedButton.setIcon(selectedIcon);
			selectedButton.setPreferredSize(sz);
			selectedButton.setMinimumSize(sz);
			selectedButton.setMaximumSize(sz);
		}
		
		selectedButton.setToolTipText("Selected Node Log");

		if (prevIcon == null) {
			prevButton.setText("<<");
		} else {
			prevButton.setIcon(prevIcon);
			prevButton.setPreferredSize(sz);
			prevButton.setMinimumSize(sz);
			prevButton.setMaximumSize(sz);
		}
		
		prevButton.setToolTipText("Previous Page");
		
		if (nextIcon == null) {
			nextButton.setText(">>");
		} else {
			nextButton.setIcon(nextIcon);
			nextButton.setPreferredSize(sz);
			nextButton.setMinimumSize(sz);
			nextButton.setMaximumSize(sz);
		}
		
		nextButton.setToolTipText("Next Page");

		if (firstIcon == null) {
			firstButton.setText("|<");
		} else {
			firstButton.setIcon(firstIcon);
			firstButton.setPreferredSize(sz);
			firstButton.setMinimumSize(sz);
			firstButton.setMaximumSize(sz);
		}
		
		firstButton.setToolTipText("First Page");
		
		if (lastIcon == null) {
			lastButton.setText(">|");
		} else {
			lastButton.setIcon(lastIcon);
			lastButton.setPreferredSize(sz);
			lastButton.setMinimumSize(sz);
			lastButton.setMaximumSize(sz);
		}
		
		lastButton.setToolTipText("Last Page");
		
		if (helpIcon == null) {
			helpButton.setText("?");
		} else {
			helpButton.setIcon(helpIcon);
			helpButton.setPreferredSize(sz);
			helpButton.setMinimumSize(sz);
			helpButton.setMaximumSize(sz);
		}
		
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showHelp();
			}
		});
		
		helpButton.setToolTipText("Help");
		
		FontMetrics fm = getFontMetrics(getFont());		
		// Sized for a label of up to four digits plus 34 pixels of padding and fixed, so the
		// toolbar does not shift when the label changes from "100 Lines Per Page" to, say, "2500
		// Lines Per Page".
		sz = new Dimension(fm.stringWidth("0000 Lines Per Page") + 34, 22);
		lineCount.setPreferredSize(sz);
		lineCount.setMinimumSize(sz);
		lineCount.setMaximumSize(sz);
		lineCount.setToolTipText("Maximum Lines Per Page");
		
		currentButton.setAlignmentY(0.5f);
		historyButton.setAlignmentY(0.5f);
		selectedButton.setAlignmentY(0.5f);
		lineCount.setAlignmentY(0.5f);
		prevButton.setAlignmentY(0.5f);
		nextButton.setAlignmentY(0.5f);
		firstButton.setAlignmentY(0.5f);
		lastButton.setAlignmentY(0.5f);
		helpButton.setAlignmentY(0.5f);
		
		// Starts in current-log mode, and setData(0) is the same unfiltered load that
		// selectedButton uses when it is switched off; a failure here is only printed.
		buttonGroup.setSelected(currentButton.getModel(), true);
		currentButton.setSelected(true);
		loglist.setHistory(false);
		
		try {
			loglist.setData(0);
		} catch (Exception e1) {
			e1.printStackTrace();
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
		// The glue pushes the help button to the far end of the toolbar.
		jToolBar1.add(Box.createGlue());
		jToolBar1.add(helpButton);
		add("North", jToolBar1);

		currentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				currentButton_actionPerformed(evt);
			}
		});

		historyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				historyButton_actionPerformed(evt);
			}
		});

		selectedButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectedButton_actionPerformed(evt);
			}
		});

		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				prevButton_actionPerformed(evt);
			}
		});

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				nextButton_actionPerformed(evt);
			}
		});

		firstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				firstButton_actionPerformed(evt);
			}
		});

		lastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				lastButton_actionPerformed(evt);
			}
		});

		lineCount.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				lineCount_actionPerformed(evt);
			}
		});


		// Selection events from elsewhere in the program drive the selected-object view; perform
		// commands are ignored here.
		apiEvents.register(new DBAPIEventListener() {
			public void itemSelected(DBAPIEvent evt) {
				dbapievent_itemSelected(evt);
			}
			
			public void itemDeselected(DBAPIEvent evt) {
				dbapievent_itemDeselected(evt);
			}
			
			public void performCommand(DBAPIEvent evt) {
			}
		});
		
		loglist.logList.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				logList_mouseReleased(evt);
			}

			public void mouseClicked(MouseEvent evt) {
				logList_mouseClicked(evt);
			}
		});
		
		// This is the only place where a successful load turns the buttons back on; the handlers
		// re-enable them themselves only when their own call throws.
		loglist.addLoadDoneListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				enableButtons(true);
			}
		});
	}

	public void showHelp() {
		apiEvents.displayHelp(3);
	}

	/**
	 * The log list attaches first, so if it throws, the credentials are not stored and the map
	 * attach is never started.
	 */
	public void attach(String server, String username, String password) throws Exception {
		loglist.attach(server, username, password);
		srv = server;
		usr = username;
		pwd = password;
		
		mapAttach();
	}

	/**
	 * Does nothing if the map array is already attached. Success is reported later through the
	 * attached event in mapClassArray_onEvent. On failure the exception is stored and
	 * doneAttach(14) is called; any nonzero code makes it show a dialog, and because eattach is
	 * set, the message comes from the exception rather than from the code.
	 */
	private void mapAttach() {
		if (!mapClassArray.isAttached()) {
			attachThread = new Thread(new Runnable() {
				public void run() {
					try {
						emapattach = null;
						eattach = null;
						mapClassArray.attach(srv, usr, pwd, 1);
					} catch (Exception ex) {
						emapattach = ex;
						eattach = ex;
						doneAttach(14);
					}
				}
			});
			
			attachThread.setPriority(Thread.MIN_PRIORITY);
			attachThread.start();
		}
	}
	
	public boolean isAttached() {
		return(loglist.isAttached());
	}

	/**
	 * If loglist.dettach throws, the map array is not detached and locid is not cleared.
	 */
	public void dettach() {
		try {
			loglist.dettach();
			mapClassArray.dettach();
			locid = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enableButtons(boolean enable) {
		currentButton.setEnabled(enable);
		historyButton.setEnabled(enable);
		selectedButton.setEnabled(enable);
		lineCount.setEnabled(enable);

		// bit 1: on the first page, bit 2: on the last page
		int pp = loglist.getPagePos();
		
		if (enable) {
			// For example, pp = 1 (on the first page) disables prev and first but leaves next and
			// last enabled; pp = 3 (a single page) disables all four.
			prevButton.setEnabled(!((pp & 1) != 0));
			nextButton.setEnabled(!((pp & 2) != 0));
			firstButton.setEnabled(!((pp & 1) != 0));
			lastButton.setEnabled(!((pp & 2) != 0));
		} else {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
			firstButton.setEnabled(false);
			lastButton.setEnabled(false);
		}
	}
	
	/**
	 * Reloads only when the mode actually changes; clicking the already-selected button does
	 * nothing, so the buttons are not left disabled with no load coming to re-enable them.
	 */
	public void currentButton_actionPerformed(ActionEvent evt) {
		if (loglist.isHistory()) {
			enableButtons(false);
			loglist.setHistory(false);
		}
	}

	public void historyButton_actionPerformed(ActionEvent evt) {
		if (!loglist.isHistory()) {
			enableButtons(false);
			loglist.setHistory(true);
		}
	}

	/**
	 * Switching the toggle off reloads the unfiltered log; switching it on loads the log of the
	 * currently selected object of type 1.
	 */
	public void selectedButton_actionPerformed(ActionEvent evt) {
		enableButtons(false);
		
		if (!selectedButton.isSelected()) {
			try {
				loglist.setData(0);
			} catch (Exception e) {
				enableButtons(true);
				e.printStackTrace();
			}
		} else {
			DBAPIEvent sel = apiEvents.getSelectedObject(1);
			
			try {
				if (sel != null) {
					loglist.setData(sel.getRecno());
				} else {
					enableButtons(true);
					loglist.setData(-1);
				}
			} catch (Exception e) {
				enableButtons(true);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each paging handler follows the same pattern: disable, request the move with the current
	 * page size, and re-enable only if the request throws.
	 */
	public void prevButton_actionPerformed(ActionEvent evt) {
		try {
			enableButtons(false);
			loglist.goPrev(lcount);
		} catch (Exception e) {
			enableButtons(true);
			e.printStackTrace();
		}
	}

	public void nextButton_actionPerformed(ActionEvent evt) {
		try {
			enableButtons(false);
			loglist.goNext(lcount);
		} catch (Exception e) {
			enableButtons(true);
			e.printStackTrace();
		}
	}

	public void firstButton_actionPerformed(ActionEvent evt) {
		try {
			enableButtons(false);
			loglist.goFirst(lcount);
		} catch (Exception e) {
			enableButtons(true);
			e.printStackTrace();
		}
	}

	public void lastButton_actionPerformed(ActionEvent evt) {
		try {
			enableButtons(false);
			loglist.goLast(lcount);
		} catch (Exception e) {
			enableButtons(true);
			e.printStackTrace();
		}
	}

	/**
	 * The modal dialog blocks until it is closed. The label and lcount change only when OK was
	 * pressed and the number differs; for example, entering 250 while lcount is 100 sets the label
	 * to "250 Lines Per Page" and reloads with 250 lines.
	 */
	public void lineCount_actionPerformed(ActionEvent evt) {
		SetLineCountDialog sldlg = new SetLineCountDialog();
		sldlg.lineCount.setText(Integer.toString(lcount));
		sldlg.setModal(true);
		sldlg.setVisible(true);

		if (sldlg.okPressed) {
			String z = sldlg.lineCount.getText();
			Integer x = Integer.valueOf(z);

			if (x != null) {
				int lines = x.intValue();

				if (lines != lcount) {
					lineCount.setText(z + " Lines Per Page");
					lcount = lines;

					try {
						enableButtons(false);
						loglist.setLineCount(lcount);
					} catch (Exception e) {
						enableButtons(true);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only objects of type 1 matter, and only while selected-object mode is on; the list then
	 * reloads with that object's recno.
	 */
	public void dbapievent_itemSelected(DBAPIEvent evt) {
		if (evt.getObjType() == 1) {
			if (selectedButton.isSelected()) {
				try {
					int recno = evt.getRecno();
					
					enableButtons(false);
					loglist.setData(recno);
				} catch (Exception e) {
					enableButtons(true);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resets the list only when the deselected object is the one whose log is being shown; the
	 * buttons are not touched.
	 */
	public void dbapievent_itemDeselected(DBAPIEvent evt) {
		if (evt.getObjType() == 1) {
			if (selectedButton.isSelected()) {
				if (evt.getRecno() == loglist.curRecno) {
					try {
						loglist.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Stops any load in progress and resets the map array so the next load answers only this
	 * request. locid is set before startLoad so onMapEvent_load can recognise the result. The load
	 * is keyed by the entry's object recno and requests only the map-parent attribute. Entries
	 * with no object recno above zero are ignored, and a failure puts locid back to -1.
	 */
	public void locateSelectedObject() {
		int row = loglist.logList.getSelectedRow();
		LogTableModel mdl = (LogTableModel) loglist.logList.getModel();
		LogEntry le;
		
		if ((le = mdl.getEntryAt(row)) != null) {
			if (le.objectRecno > 0) {
				try {
					mapClassArray.stopLoad();
					mapClassArray.reset();
					
					locid = le.objectRecno;
					
					mapClassArray.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, le.objectRecno));
					mapClassArray.addLoadAttr(DBAPIConstants.ATTR_MAP_PARENT);
					mapClassArray.startLoad();
				} catch (Exception e) {
					e.printStackTrace();
					locid = -1;
				}
			}
		}
	}

	/**
	 * Acknowledges by the log entry's own recno, not the recno of the object it refers to, and
	 * skips entries whose recno is not positive.
	 */
	public void acknowledgeSelectedEvent() {
		int row = loglist.logList.getSelectedRow();
		LogTableModel mdl = (LogTableModel) loglist.logList.getModel();
		LogEntry le;
		
		if ((le = mdl.getEntryAt(row)) != null) {
			if (le.recno > 0) {
				try {
					loglist.acknowledgeEvent(le.recno);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Selects the row under the pointer so the menu actions apply to it; a click outside any row
	 * keeps the previous selection. The event is converted to this panel's coordinates because the
	 * menu is shown relative to the panel.
	 */
	public void logList_mouseReleased(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			Point p = evt.getPoint();
			int row = loglist.logList.rowAtPoint(p);

			if (row >= 0) {
				loglist.logList.setRowSelectionInterval(row, row);
			}
			MouseEvent e = SwingUtilities.convertMouseEvent(loglist.logList, evt, this);
			contextMenu.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * A double click locates the entry's object; popup-trigger clicks return early so they never
	 * start a locate.
	 */
	public void logList_mouseClicked(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			return;
		} else if (evt.getClickCount() == 2) {
			locateSelectedObject();
		}
	}

	/**
	 * Returns true for a zero code. Otherwise it shows an error dialog and returns false. The
	 * message is chosen in this order: a ClassAttachException adds its cause number, any other
	 * stored exception adds its message, and with no stored exception the code itself is shown.
	 */
	public boolean doneAttach(int err) {
		if (err != 0) {
			String msg;
			
			if (eattach != null) {
				if (eattach instanceof ClassAttachException) {
					ClassAttachException ex = (ClassAttachException) eattach;
					msg = "Error connecting to server." + '\n' + ex.getMessage() + '\n' + "Error Code:" + Integer.toString(ex.getCauseInt());
				} else {
					msg = "Error connecting to server." + '\n' + eattach.getMessage();
				}
			} else {
				msg = "Error connecting to server." + '\n' + "Error code:" + Integer.toString(err);
			}

			CRCToolkit.showMessage("Log Error", msg, JOptionPane.ERROR_MESSAGE);
			return(false);
		}
		
		return(true);
	}

	/**
	 * Sends each map-array event to its handler by event code; codes other than these three are
	 * ignored.
	 */
	public void mapClassArray_onEvent(DBClassEvent evt) {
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
	 * The attach result comes from the error attribute of the first object in the event data. On
	 * error, doneAttach reports it and locid is left unchanged.
	 */
	public void onMapEvent_attached(DBClassEvent evt) {
		Vector v = evt.getData();
		DBObject dso = (DBObject) v.elementAt(0);
		int err = dso.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR).intValue();
		
		if (!doneAttach(err)) {
			return;
		}

		locid = -1;
	}

	/**
	 * A detach drops any pending locate request and starts a new attach with the stored
	 * credentials.
	 */
	public void onMapEvent_dettach(DBClassEvent evt) {
		locid = -1;
		
		try {
			mapAttach();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the loaded objects for the one whose recno equals locid. When it is found, its
	 * map-parent recno, if present, is sent as a perform command. The load is then stopped and
	 * reset whether or not the attribute was present, so later loads are not matched against a
	 * stale id.
	 */
	public void onMapEvent_load(DBClassEvent evt) {
		int recno;
		DBAttr attr;
		Vector v = evt.getData();

		try {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				DBObject dso = (DBObject) e.nextElement();

				if (dso.getRecno() == locid) {
					attr = dso.getAttr(DBAPIConstants.ATTR_MAP_PARENT);

					if (attr != null) {
						recno = attr.intValue();
						apiEvents.firePerformCommand(locid, this,
								 new Integer(recno), 393216, null);
					}

					mapClassArray.stopLoad();
					mapClassArray.reset();
					locid = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Status listeners are passed straight through to the log list, which fires the status events.
     */
    public void addStatusChangedListener(ActionListener l) {
		loglist.addStatusChangedListener(l);
	}
	
    public void removeStatusChangedListener(ActionListener l) {
		loglist.removeStatusChangedListener(l);
	}

	static {
		// Runs once when the class loads, so every panel shares the same icons; a resource that is
		// not found leaves its icon null.
		Image im;

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/cur.gif")) != null) {
			currentIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/hist.gif")) != null) {
			historyIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/sel.gif")) != null) {
			selectedIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/prev.gif")) != null) {
			prevIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/next.gif")) != null) {
			nextIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/first.gif")) != null) {
			firstIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/last.gif")) != null) {
			lastIcon = new ImageIcon(im);
		}

		if ((im = CRCToolkit.getImageResource("/com/britevel/dbapi/log/help.gif")) != null) {
			helpIcon = new ImageIcon(im);
		}
	}
}
