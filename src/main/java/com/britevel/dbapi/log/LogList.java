package com.britevel.dbapi.log;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <p>Title: DBAPI</p>
 * <p>Description: Works with a remote DBAPI server to display active
 *   server log entries.
 * </p>
 */
public class LogList extends JPanel {
	/**
	 * Bit flags combined in pagePos; both may be set at once.
	 */
	public static final int PAGE_POS_FIRST = 0x1;
	public static final int PAGE_POS_LAST = 0x2;

	/**
	 * Values for pos; LOG_POS_UNK means the rows shown no longer match any fixed position.
	 */
	public static final int LOG_POS_UNK = -1;
	public static final int LOG_POS_FIRST = 0;
	public static final int LOG_POS_LAST = 1;
	public static final int LOG_POS_PREV = 2;
	public static final int LOG_POS_NEXT = 3;

	DBClassArray classArray;
	ActionListener loadDoneListeners = null;
	ActionListener statusChangedListeners = null;

	int pageSize;
	int pos;
	int pagePos;
	int firstRecno = -1;
	boolean columnsSized = false;

	Exception eattach;
	String srv;
	String usr;
	String pwd;
	boolean columnSizesSet = false;
	boolean stopped = true;
	boolean history = false;
	int curRecno = -1;
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable logList = new JTable();
	int curStatus = 7;

	/**
	 * Create a new table.
	 * @param events GlobalDBAPIEvents
	 */
	public LogList(GlobalDBAPIEvents events) {
		this.classArray = new DBClassArray(events);
		this.classArray.addDBClassListener(new DBClassListener() {
			public void onEvent(DBClassEvent event) {
				classArray_onEvent(event);
			}
		});

		pageSize = 100;
		pos = LOG_POS_UNK;
		this.setLayout(new BorderLayout(0, 0));
		logList.setShowVerticalLines(false);
		logList.setAutoCreateColumnsFromModel(false);
		logList.setIntercellSpacing(new Dimension(0, 0));
		logList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		logList.setShowHorizontalLines(false);

		logList.setBackground(Color.black);
		logList.setAlignmentY((float) 0.0);
		logList.setAlignmentX((float) 0.0);

		setForeground(SystemColor.control);

		setBackground(Color.black);
		jScrollPane1.setBackground(Color.black);
		jScrollPane1.getViewport().setBackground(Color.black);
		jScrollPane1.getViewport().add(logList, null);

		add(jScrollPane1);
		jScrollPane1.setMinimumSize(new Dimension(5, 5));
		logList.setModel(new LogTableModel());
		CreateColumns();
	}

	public void CreateColumns() {
		Object headerRenderer;
		int i;
		int columnWidth = 0;

		// Columns are built here because automatic column creation is off. Each preferred width is
		// the larger of the header text width and the width of the model's sample string for that
		// column; with AUTO_RESIZE_OFF the table keeps those widths and scrolls sideways.
		LogTableModel logListModel = (LogTableModel) logList.getModel();
		for (i = 0; i < logListModel.getColumnCount(); i++) {
			TableColumn col = new TableColumn(i);

			col.setHeaderValue(logListModel.getColumnName(i));
			if (i == 0) {
				col.setCellRenderer(new LogTypeCellRenderer());
			} else {
				col.setCellRenderer(new LogCellRenderer());
			}
			logList.addColumn(col);

			headerRenderer = col.getHeaderRenderer();
			// The default header renderer is looked up by reflection; if the lookup or the call
			// fails, the column is added with no computed width.
			if (headerRenderer == null) {
				// No renderer set for the header so we need to
				// get the default renderer from the table
				// header.
				Method method = null;
				try {
					method = logList.getTableHeader().getClass()
							.getMethod("getDefaultRenderer", null);
				} catch (Exception ex) {}
				if (method == null) {
					continue;
				}
				try {
					headerRenderer = method.invoke(logList.getTableHeader(),
							null);
				} catch (Exception ex) {
					continue;
				}
			}
			columnWidth = (((TableCellRenderer) headerRenderer)
					.getTableCellRendererComponent(null, col.getHeaderValue(),
					false, false, 0, 0)).getPreferredSize().width;

			columnWidth = Math.max(columnWidth,
								   logList.getDefaultRenderer(logListModel.
					getColumnClass(i))
					.getTableCellRendererComponent(logList,
					logListModel.getMaxInitialColStr(i), false, false, 0, i).
					getPreferredSize().width);

			col.setPreferredWidth(columnWidth);

		}
	}

	/**
	 * Add a listener to a load done event.
	 * @param listener ActionListener
	 */
	public void addLoadDoneListener(ActionListener listener) {
		loadDoneListeners = AWTEventMulticaster.add(loadDoneListeners,
				listener);
	}

	/**
	 * Remove a listener to a load done event.
	 * @param listener ActionListener
	 */
	public void removeLoadDoneListener(ActionListener listener) {
		loadDoneListeners = AWTEventMulticaster
				.remove(loadDoneListeners, listener);
	}

	/**
	 * Add a listener to a status changed event.
	 * @param listener ActionListener
	 */
	public void addStatusChangedListener(ActionListener listener) {
		statusChangedListeners = AWTEventMulticaster.add(statusChangedListeners,
				listener);
	}

	/**
	 * Remove a listener to a status changed event.
	 * @param listener ActionListener
	 */
	public void removeStatusChangedListener(ActionListener listener) {
		statusChangedListeners = AWTEventMulticaster
				.remove(statusChangedListeners, listener);
	}

	/**
	 * Set the history flag to the input value.
	 * @param bool boolean
	 */
	public void setHistory(boolean bool) {
		if (history != bool) {
			history = bool;
			if (isAttached()) {
				try {
					// Clearing curRecno makes the change test in setData see a different recno and
					// reload with the new history flag, unless recno is already -1.
					int recno = curRecno;
					curRecno = -1;
					setData(recno);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Return the page position.
	 * This is a combination of the PAGE_POS_FIRST and PAGE_POS_LAST flags.
	 * @return an int value
	 */
	public int getPagePos() {
		return pagePos;
	}

	/**
	 * Return true if we are in history mode.
	 * @return boolean
	 */
	public boolean isHistory() {
		return history;
	}

	/**
	 * Return true if a connection is open.
	 * @return boolean
	 */
	public boolean isAttached() {
		return classArray.isAttached();
	}

	/**
	 * Deal with the result of an attach to the server.
	 * Display errors if needed.
	 * @param error int
	 * @return boolean true if successful
	 */
	public boolean doneAttach(int error) {
		// Zero means success. A ClassAttachException adds its cause code to the message; with no
		// stored exception, the error code itself is shown.
		if (error != 0) {
			String msg;
			if (eattach != null) {
				if (eattach instanceof ClassAttachException) {
					ClassAttachException cae = (ClassAttachException) eattach;
					msg = "Error connecting to server.\n" + cae.getMessage()
							+ "\nError Code:" + Integer.toString(cae
							.getCauseInt());
				}
				else {
					msg = "Error connecting to server.\n" + eattach.getMessage();
				}
			}
			else {
				msg = "Error connecting to server.\nError code:" + Integer
						.toString(error);
			}
			CRCToolkit.showMessage("Log Error", msg,
								   0);
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Attach to the dbapi server.
	 * The attach runs in a new thread.
	 * If the table is already attached, the load is
	 * simply restarted.
	 * @param server String
	 * @param user String
	 * @param password String
	 * @throws Exception
	 */
	public void attach(String server, String user, String password) throws
			Exception {

		// Already attached: the arguments are ignored and only the load is restarted.
		if (isAttached()) {
			start();
			return;
		}

		srv = server;
		usr = user;
		pwd = password;

		Thread th;

		// The attach runs on its own thread. Success arrives later as the attached event and is
		// handled in onEvent_attached; an exception is reported here through doneAttach with a
		// non-zero code, which shows the message of eattach.
		th = new Thread(new Runnable() {
			public void run() {
				try {
					// Cleared before each try so doneAttach does not report an error from an
					// earlier attach.
					eattach = null;
					classArray.attach(srv, usr, pwd,
									  2);
				} catch (Exception e) {
					eattach = e;
					doneAttach(14);
				}
			}
		});
		th.start();
	}

	/**
	 * Dettach from the DB server.
	 * @throws Exception
	 */
	public void dettach() throws Exception {
		firstRecno = -1;
		reset();
		classArray.dettach();
	}

	/**
	 * Stop an in progress load.
	 * @return boolean
	 * @throws Exception
	 */
	public boolean stop() throws Exception {
		if (!isAttached()) {
			return false;
		}

		// The stopped flag keeps stopLoad from being called twice in a row.
		if (!stopped) {
			classArray.stopLoad();
			stopped = true;
		}
		return true;
	}

	/**
	 * Restart the stopped load.
	 */
	public void start() {
		if (!isAttached()) {
			return;
		}
		if (stopped) {
			try {
				classArray.startLoad();
				// stopped is cleared only when startLoad succeeds.
				stopped = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stop any load in progress and clear the list.
	 * @throws Exception
	 */
	public void reset() throws Exception {
		// The load in progress is stopped before the table is emptied.
		stop();

		// Clear the table
		((LogTableModel) logList.getModel()).clearTable();
		classArray.reset();
		curRecno = -1;
		pagePos = 0;
		pos = LOG_POS_LAST;
		// Back to the field's initial status; loaded priorities below it lower it in addEntry.
		setCurStatus(7);
	}

	/**
	 * From the current record, get the previous lines.
	 * @param lineSize int
	 * @throws Exception
	 */
	public void goPrev(int lineSize) throws Exception {
		setData(curRecno, lineSize, LOG_POS_PREV);
	}

	/**
	 * From the current record, get the next lines.
	 * @param lineSize int
	 * @throws Exception
	 */
	public void goNext(int lineSize) throws Exception {
		setData(curRecno, lineSize, LOG_POS_NEXT);
	}

	/**
	 * From the current record, get the first lines.
	 * @param lineSize int
	 * @throws Exception
	 */
	public void goFirst(int lineSize) throws Exception {
		setData(curRecno, lineSize, LOG_POS_FIRST);
	}

	/**
	 * From the current record, get the last (recent) lines.
	 * @param lineSize int
	 * @throws Exception
	 */
	public void goLast(int lineSize) throws Exception {
		setData(curRecno, lineSize, LOG_POS_LAST);
	}

	/**
	 * Set the line count to the input value.
	 * @param lineSize int
	 * @return boolean true
	 * @throws Exception
	 */
	public boolean setLineCount(int lineSize) throws Exception {
		return setData(curRecno, lineSize, pos);
	}

	/**
	 * Set the logs to the input recno.
	 * @param recno int
	 * @return boolean true
	 * @throws Exception
	 */
	public boolean setData(int recno) throws Exception {
		firstRecno = -1;
		return setData(recno, pageSize, LOG_POS_LAST);
	}

	/**
	 * Set the logs to the input recno.
	 * @param lastRecno int
	 * @param lineSize int
	 * @param position int LOG_POS_FIRST, LOG_POS_LAST, LOG_POS_PREV or LOG_POS_NEXT
	 * @return boolean true
	 * @throws java.lang.Exception
	 */
	public boolean setData(int lastRecno, int lineSize, int position) throws
			Exception {
		if (!isAttached()) {
			// not connected, so just save and return
			pageSize = lineSize;
			pos = position;
			curRecno = lastRecno;
			if (loadDoneListeners != null) {
				loadDoneListeners.actionPerformed(new ActionEvent(this,
						101, "Load Done"));
			}
			return true;
		}

		// Find the entry to continue the paging from
		LogTableModel model = (LogTableModel) logList.getModel();
		LogEntry lastPos = null;
		// A new line count for a page reached by PREV or NEXT reloads it from the anchor it was
		// loaded from, so the page is resized and not left.
		boolean resize = lastRecno == curRecno && position == pos && lineSize != pageSize;
		stop();

		// With rows on screen, LAST, PREV and NEXT set pos to LOG_POS_UNK so the change test below
		// always reloads. PREV and NEXT also keep the top or bottom row as the paging anchor,
		// which must be read before reset() clears the table. FIRST is not listed, so a repeated
		// FIRST with the same recno and line count only restarts the load.
		if (model.getRowCount() > 0) {
			switch (position) {
				case LOG_POS_LAST:
					pos = LOG_POS_UNK;
					break;
				case LOG_POS_PREV:
					pos = LOG_POS_UNK;
					lastPos = model.getEntryAt(0);
					break;
				case LOG_POS_NEXT:
					pos = LOG_POS_UNK;
					lastPos = model.getEntryAt(model.getRowCount() - 1);
					break;
			}
		}

		// only need to clear the table if the parameters have changed
		if (((curRecno != lastRecno) || (pos != position) ||
				(pageSize != lineSize))) {
			// reset() sets curRecno to -1 and pos to LOG_POS_LAST, so the new values are stored
			// after it, not before.
			reset();

			curRecno = lastRecno;
			// A negative recno leaves the table empty and reports the load as done without loading
			// anything; pageSize and pos keep the values reset() left.
			if (curRecno < 0) {
				if (loadDoneListeners != null) {
					loadDoneListeners.actionPerformed(new ActionEvent(this,
							101, "Load Done"));
				}
				return true;
			}
			pageSize = lineSize;
			pos = position;

			// Set start point for entries to be loaded
			switch (pos) {
				// The sign of the max-records count and the start recno pick the window; LAST asks
				// for -pageSize starting at recno -1.
				case LOG_POS_LAST:
					classArray.setMaxRecords(-pageSize);
					classArray.setStartRecno(-1);
					break;

				// With no anchor row, NEXT uses the same window as LAST; otherwise it asks for
				// pageSize records from the bottom row's recno.
				case LOG_POS_NEXT:
					if (lastPos == null) {
						classArray.setMaxRecords(-pageSize);
						classArray.setStartRecno(-1);
					}
					else {
						classArray.setMaxRecords(pageSize);
						classArray.setStartRecno(resize ? classArray.getStartRecno() : lastPos.recno);
					}
					break;

				// With no anchor row, FIRST and PREV ask for pageSize records from recno 0; PREV
				// with an anchor asks for -pageSize from the top row's recno.
				case LOG_POS_FIRST:
				case LOG_POS_PREV:
					if (lastPos == null) {
						classArray.setMaxRecords(pageSize);
						classArray.setStartRecno(0);
					}
					else {
						classArray.setMaxRecords(-pageSize);
						classArray.setStartRecno(resize ? classArray.getStartRecno() : lastPos.recno);
					}
					break;
			}

			/* A recno of zero loads all entries (ATTR_LOG_ALL in history
			 * mode, otherwise ATTR_LOG_CURRENT); any other recno loads the
			 * entries for that map recno.
			 * -all loads add ATTR_LOG_MESG, ATTR_LOG_MAPRECNO,
			 *  ATTR_LOG_PRIORITY and ATTR_LOG_CURRENT load attrs.
			 */
			if (lastRecno == 0) {
				DBAttr la;
				if (isHistory()) {
					la = new DBAttr(0, DBAPIConstants.ATTR_LOG_ALL, 1);
				}
				else {
					la = new DBAttr(0, DBAPIConstants.ATTR_LOG_CURRENT, 1);
				}
				classArray.addLoadKey(la);
			}
			else {
				DBAttr la;
				if (isHistory()) {
					la = new DBAttr(0, DBAPIConstants.ATTR_LOG_MAPRECNO,
									lastRecno);
				}
				else {
					la = new DBAttr(0, DBAPIConstants.ATTR_LOG_CURMAPRECNO,
									lastRecno);
				}
				classArray.addLoadKey(la);
			}

			classArray.addLoadAttr(DBAPIConstants.ATTR_LOG_MESG);
			classArray.addLoadAttr(DBAPIConstants.ATTR_LOG_MAPRECNO);
			classArray.addLoadAttr(DBAPIConstants.ATTR_LOG_PRIORITY);
			classArray.addLoadAttr(DBAPIConstants.ATTR_LOG_CURRENT);

			start();
			if (stopped && isAttached()) {
				throw new Exception("Log load could not be started");
			}
			return true;
		}
		// Nothing changed, so the stopped load is resumed and done is reported at once.
		start();
		if (loadDoneListeners != null) {
			loadDoneListeners.actionPerformed(new ActionEvent(this,
					101, "Load Done"));
		}
		return true;
	}

	/**
	 * Add a DBObject to the table.
	 * Called from the onEvent_() routine.
	 * @param dbobject the dbobject to add to the data table.
	 * @return int
	 */
	public synchronized int addEntry(DBObject dbobject) {
		int priority = 0;
		int mapRecno = 0;
		boolean current = false;
		DBAttr da;
		DBAttr mesg;

		try {
			mesg = dbobject.getAttr(DBAPIConstants.ATTR_LOG_MESG);
			da = dbobject.getAttr(DBAPIConstants.ATTR_LOG_PRIORITY);
			if (da != null) {
				priority = da.intValue();
				// curStatus holds the lowest priority seen. It is lowered before the message and
				// duplicate checks, so an entry that is not added can still lower it.
				if (priority < curStatus) {
					setCurStatus(priority);
				}
			}

			da = dbobject.getAttr(DBAPIConstants.ATTR_LOG_CURRENT);
			if (da != null) {
				current = (da.intValue() != 0) ? true : false;
			}

			da = dbobject.getAttr(DBAPIConstants.ATTR_LOG_MAPRECNO);
			if (da != null) {
				mapRecno = da.intValue();
			}

			if (mesg != null) {
				LogTableModel model = (LogTableModel) logList.getModel();

				// Don't add it if it already exists
				if (model.getEntry(dbobject.getRecno()) != null) {
					return 0;
				}

				// Add the new entry
				String str = mesg.toString();
				model
						.addEntry(current, dbobject.getRecno(), str, priority,
								  mapRecno);
				repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Delete a DB Object from the list.
	 * Called from the onEvent_() routine.
	 * @param obj DBObject
	 * @return int
	 */
	public synchronized int delEntry(DBObject obj) {
		LogEntry entry;
		int entryPriority = 0;

		try {
			LogTableModel model = (LogTableModel) logList.getModel();
			int recno;

			// get the recno from the DBObject
			recno = obj.getRecno();

			// see if the recno is in the list, and if 
			// it is then delete it
			entry = model.getEntry(recno);
			if (entry != null) {
				entryPriority = entry.priority;
				model.removeEntryByRecno(recno);
				// Only removing an entry at the current lowest priority can raise the status, so
				// the model recomputes it only then.
				if (entryPriority == curStatus) {
					setCurStatus(model.getStatus());
				}
				repaint();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Flag a recno as having been responded to.
	 * To do this, set its ATTR_LOG_CURRENT to zero.
	 * @param recno int
	 */
	public void acknowledgeEvent(int recno) {
		int index = classArray.getIndex(recno);
		// Only the stored attribute is changed and written; the table is not touched here.
		classArray.changeAttribute(index, new DBAttr(recno,
				DBAPIConstants.ATTR_LOG_CURRENT, 0));
		classArray.writeChanges();
	}

	/**
	 * Set the current status and notify the listeners.
	 * The current status is the lowest priority value of the logs.
	 * @param status int
	 */
	public void setCurStatus(int status) {
		this.curStatus = status;
		if (statusChangedListeners != null) {
			statusChangedListeners.actionPerformed(new ActionEvent(this,
					curStatus, "StatusChanged"));
		}
	}

	/**
	 * Handle events from dbclassarray.
	 * @param event DBClassEvent
	 */
	public void classArray_onEvent(DBClassEvent event) {
		switch (event.getEvent()) {
		// Event codes not listed here are ignored.
		case 304:
			onEvent_attached(event);
			break;

		case 1:
			onEvent_dettach(event);
			break;

		case 100:
			onEvent_load(event);
			break;

		case 101:
			onEvent_loadDone(event);
			break;

		case 10:
			onEvent_add(event);
			break;

		case 2:
		case 12:
			onEvent_change(event);
			break;

		case 11:
			onEvent_delete(event);
			break;
		}
	}

	/**
	 * Handle the onEvent_attached event.
	 * @param event DBClassEvent
	 */
	public void onEvent_attached(DBClassEvent event) {
		DBAttr da;
		DBObject dbobject = (DBObject) (event.getData().elementAt(0));

		// Check status of attach
		da = dbobject.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
		if (!doneAttach(da.intValue())) {
			return;
		}

		// Same as in setHistory: clearing curRecno makes setData reload the saved recno instead of
		// finding nothing changed.
		int recno = curRecno;
		curRecno = -1;

		try {
			setData(recno);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deal with the dettach event by attaching again.
	 * @param event DBClassEvent
	 */
	public void onEvent_dettach(DBClassEvent event) {
		// Recno 0 loads all entries, so after the re-attach onEvent_attached reloads the whole
		// log.
		curRecno = 0;
		try {
			stop();
			attach(srv, usr, pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle the log load event from the DBAPI.
	 * @param event DBClassEvent
	 */
	public void onEvent_load(DBClassEvent event) {
		Vector data = event.getData();

		try {
			Enumeration enumeration = data.elements();
			while (enumeration.hasMoreElements()) {
				addEntry((DBObject) enumeration.nextElement());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle the load done event.
	 * Reset the position variables.
	 * @param event DBClassEvent
	 */
	public void onEvent_loadDone(DBClassEvent event) {
		LogTableModel model = (LogTableModel) logList.getModel();
		LogEntry firstEntry = model.getEntryAt(0);

		// Set the PagePos
		pagePos = 0;
		if (model.getRowCount() < pageSize) {
			pagePos |= PAGE_POS_LAST;
		}
		else if (pos == LOG_POS_LAST) {
			pagePos |= PAGE_POS_LAST;
		}
		if (pos == LOG_POS_FIRST) {
			pagePos |= PAGE_POS_FIRST;
		}
		else if (event == null) {
			pagePos |= PAGE_POS_FIRST;
		}
		else if (firstEntry != null && firstRecno == firstEntry.recno) {
			pagePos |= PAGE_POS_FIRST;
		}

		// Kept for the next load's comparison; dettach and setData(recno) set it back to -1.
		if (firstEntry != null) {
			firstRecno = firstEntry.recno;
		}

		// notify listener
		if (loadDoneListeners != null) {
			loadDoneListeners.actionPerformed(new ActionEvent(this,
					event.getEvent(), "Load Done"));
		}
	}

	/**
	 * Handle the entries added to the database.
	 * New entries are only shown while the last page is displayed;
	 * the first row is dropped when the page is full.
	 * @param event DBClassEvent
	 */
	public void onEvent_add(DBClassEvent event) {
		Vector data = event.getData();

		try {
			Enumeration enumeration = data.elements();
			while (enumeration.hasMoreElements()) {
				DBObject dbobject = (DBObject) enumeration.nextElement();

				// only add new entries while on the last page
				if ((pagePos & PAGE_POS_LAST) == 0) {
					continue;
				}

				LogTableModel model = (LogTableModel) logList.getModel();
				if (model.getRowCount() >= pageSize
						&& model.getEntry(dbobject.getRecno()) == null) {
					LogEntry removed = model.getEntryAt(0);
					model.removeEntry(0);
					if (removed != null && removed.priority == curStatus) {
						setCurStatus(model.getStatus());
					}
				}
				addEntry(dbobject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle the change events for changes to the log entries.
	 * When not in history mode, entries that are no longer current
	 * are removed; otherwise the current flag of a listed entry
	 * is updated.
	 * @param event DBClassEvent
	 */
	public void onEvent_change(DBClassEvent event) {
		Vector data = event.getData();

		try {
			Enumeration enumeration = data.elements();
			while (enumeration.hasMoreElements()) {
				DBObject dbobject = (DBObject) enumeration.nextElement();
				DBAttr da = dbobject.getAttr(
						DBAPIConstants.ATTR_LOG_CURRENT);

				// If this is a viewing current-only entries (ie no history)
				// then delete the entry as it is no longer current.
				if ((!isHistory()) && (da.intValue() == 0)) {
					// if so then just delete it from the list
					delEntry(dbobject);
					continue;
				}

				// Might be a change for an existing entry
				// just change its current status
				LogTableModel model = (LogTableModel) logList.getModel();
				LogEntry entry = model.getEntry(dbobject.getRecno());
				if (entry != null) {
					entry.current = (da.intValue() != 0) ? true : false;
					int i = model.entries.indexOf(entry);
					// Tells the table to redraw just that row with the new flag.
					model.fireTableRowsUpdated(i, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle the delete event, delete just those entries in the list.
	 * @param event DBClassEvent
	 */
	public void onEvent_delete(DBClassEvent event) {
		Vector data = event.getData();

		try {
			Enumeration enumeration = data.elements();
			while (enumeration.hasMoreElements()) {
				delEntry((DBObject) enumeration.nextElement());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
