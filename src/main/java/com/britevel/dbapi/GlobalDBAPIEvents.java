/*
 * Keeps one event hub per session key in a static table, tracking the current map, MIB and report
 * selections and forwarding select, deselect and command events to listeners combined through
 * DBAPIEventMulticaster. The constructor reads the crc.codebase and crc.browser properties, picks
 * a path separator, builds two context menus whose fixed first items fire commands from the stored
 * selections, and loads a list of help pages. displayURL opens pages through the applet context
 * when an applet has been set, or else runs the browser command as an external process. The
 * SELECTION_ fields index the selection array, while events carry selection types 1, 2 and 4.
 */
package com.britevel.dbapi;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.menus.SmartPopup;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class GlobalDBAPIEvents {

	// All the separate sessions for this instance
	private static Hashtable<Object, GlobalDBAPIEvents> apiSessions = new Hashtable<>();

	/**
	 * Replaces any session already stored under the same key.
	 */
	public static GlobalDBAPIEvents
	newSession(Object key) {
		GlobalDBAPIEvents g = new GlobalDBAPIEvents(key);
		apiSessions.put(key, g);
		return g;
	}

	public static GlobalDBAPIEvents
	getSession(Object key) {
		return (GlobalDBAPIEvents)apiSessions.get(key);
	}

	public static void
	removeSession(Object key) {
		apiSessions.remove(key);
	}

	private Object key;
	public  String fileSep;
	public  String snmpcBase;
	public  String browser;public String server;
	Vector<String> helpIndex;

	public GlobalDBAPIEvents(Object key) {
		this.key = key;

		// curSelection is created in its field declaration, and Java runs field initializers
		// before this constructor body, so the array already exists here.
		curSelection[0] = null;
		curSelection[1] = null;
		curSelection[2] = null;

		try {
			snmpcBase = System.getProperty("crc.codebase");
		} catch (Exception ex) {
			snmpcBase = null;
		}
		if (snmpcBase == null)
			snmpcBase = "http://127.0.0.1/snmpc";

		// An http base means targets are URLs, so '/' is used; otherwise the local file separator
		// applies.
		if (snmpcBase.toLowerCase().startsWith("http")) {
			fileSep = "/";
		} else {
			try {
				fileSep = System.getProperty("file.separator");
			} catch (Exception ex) {
				fileSep = "\\";
			}
		}

		try {
			browser = System.getProperty("crc.browser");
		} catch (Exception ex) {
			browser = null;
		}
		if (browser == null)
			browser = "netscape";

		// Each menu's first entry stays fixed; showContextMenu calls initPopup with base 1, so
		// later items replace only what follows it.
		mibObjectContextMenu = new SmartPopup();
		mibObjectContextMenu.add(new AbstractAction("View Table") {
			public void actionPerformed(ActionEvent e) {
				DBAPIEvent ndbo = curSelection[SELECTION_MAP];
				DBAPIEvent tdbo = curSelection[SELECTION_MIB];

				// Both the map selection and the MIB selection must exist and carry sub-type 65536
				// before the command fires. The content array holds the MIB object first and the
				// map object second.
				if (ndbo == null ||
					ndbo.getObjSubType() != 65536) {
					CRCToolkit.showMessage(
						"View Table Error",
						"You must select a node before viewing a table.",
						0);
					return;
				}
				if (tdbo == null ||
					tdbo.getObjSubType() != 65536) {
					CRCToolkit.showMessage(
						"View Table Error",
						"You must select a table to view.",
						0);
					return;
				}
				Object content[] = {tdbo, ndbo};
				firePerformCommand(
					0,
					mibObjectContextMenu.getInvoker(),
					content,
					458752,
					curSelection[SELECTION_MIB].getObjName() + ":" + curSelection[SELECTION_MAP].getObjName()
				);
				mibObjectContextMenu.setVisible(false);
			}
		});

		reportObjectContextMenu = new SmartPopup();
		reportObjectContextMenu.add(new AbstractAction("View Report") {
			public void actionPerformed(ActionEvent e) {
				DBAPIEvent tdbo = curSelection[SELECTION_REPORT];

				if (tdbo == null) {
					CRCToolkit.showMessage(
						"View Report Error",
						"You must select a report to view.",
						0);
					return;
				}
				// The report command carries the report's record number and no content, unlike the
				// table command, which passes 0 and both selections.
				firePerformCommand(
					tdbo.getRecno(),
					reportObjectContextMenu.getInvoker(),
					null,
					196608,
					tdbo.getObjName()
				);
				reportObjectContextMenu.setVisible(false);
			}
		});

		// Initialize the help system
		createHelpIndex();
	}

	public String toString() {
		return ("GlobalDBAPIEvents: " + key.toString());
	}

	private Applet applet = null;
	private AudioClip beepSound = null;

	public void
	setApplet(Applet a) {
		applet = a;
	}

	public Applet
	getApplet() {
		return applet;
	}

	static public int SELECTION_MAP		= 0;
	static public int SELECTION_MIB		= 1;
	static public int SELECTION_REPORT	= 2;

	static public final int MENU_MIB		= 2;
	static public final int MENU_REPORT	= 3;

	private DBAPIEventListener		apiEventListener		= null;
	private DBAPIEvent				curSelection[]			= new DBAPIEvent[3];
	private SmartPopup				mibObjectContextMenu;
	private SmartPopup				reportObjectContextMenu;

	/**
	 * Removes items from the end until only base remain, then appends a separator and the new
	 * items. Null entries are skipped, and objects of other types are added as text through
	 * toString. A null or empty array leaves just the base items, with no separator.
	 */
	private void
	initPopup(JPopupMenu menu, int base, Object items[]) {
		int	mc = menu.getComponentCount();

		// Get rid of previous menu items
		while (mc > base) {
			menu.remove(mc - 1);
			mc--;
		}

		if (items == null || Array.getLength(items) == 0)
			return;

		// Add the new menu items
		menu.addSeparator();
		for (int i = 0; i < Array.getLength(items); i++) {
			Object obj = items[i];
			if (obj != null) {
				if (obj instanceof JMenuItem)
					menu.add(((JMenuItem)obj));
				else if (obj instanceof JMenu)
					menu.add(((JMenu)obj));
				else if (obj instanceof JSeparator)
					menu.add(((JSeparator)obj));
				else if (obj instanceof Action)
					menu.add(((Action)obj));
				else if (obj instanceof JComponent)
					menu.add(((JComponent)obj));
				else
					menu.add(obj.toString());
			}
		}
	}

	public void
	showContextMenu(int type, Component invoker, int x, int y, Object menuItems[]) {
		switch (type) {
			case MENU_MIB:
				initPopup(mibObjectContextMenu, 1, menuItems);
				mibObjectContextMenu.show(invoker, x, y);
				break;

			case MENU_REPORT:
				initPopup(reportObjectContextMenu, 1, menuItems);
				reportObjectContextMenu.show(invoker, x, y);
				break;
		}
	}

	/**
	 * Maps selection types 1, 2 and 4 to slots 0, 1 and 2; any other value is used directly as the
	 * index.
	 */
	public DBAPIEvent
	getSelectedObject(int selectionType) {
		int cidx = selectionType;

		switch (selectionType) {
			case 1:
				cidx = SELECTION_MAP;
				break;
			case 2:
				cidx = SELECTION_MIB;
				break;
			case 4:
				cidx = SELECTION_REPORT;
				break;
		}

		return (curSelection[cidx]);
	}

	public void
	displayURL(String url) {
		displayURL(url, "_blank");
	}

	public void
	displayURL(String url, String frameName) {
		SecurityManager	sm = System.getSecurityManager();

		try {
			if (applet == null) {
				StringBuffer target = new StringBuffer();
				if (url.indexOf(':') >= 0)
					target.append(url);
				else {
					target.append(snmpcBase);
					target.append(fileSep);
					for (int i = 0; i < url.length(); i++) {
						char c = url.charAt(i);
						if (c == '/')
							target.append(fileSep);
						else
							target.append(c);
					}
			   }
			   // The browser property is split on whitespace, so it may include arguments; the
			   // target becomes the last argument. The security check sees the same command joined
			   // into one string.
			   StringTokenizer st = new StringTokenizer(browser);
			   String[] cmdArray = new String[st.countTokens() + 1];
			   int n = 0;
			   while (st.hasMoreTokens())
					cmdArray[n++] = st.nextToken();
			   cmdArray[n] = target.toString();
			   String cmdString = browser + " " + cmdArray[n];
			   if (sm != null) {
					sm.checkExec(cmdString);
				}
			   Runtime.getRuntime().exec(cmdArray);
			} else {
				applet.getAppletContext().showDocument(
					new URL(applet.getCodeBase(), url),
					frameName
				);
			}
		} catch (SecurityException e) {
			// A refused exec shows a message; any other failure is only printed.
			CRCToolkit.showMessage(
				"Run Device App Error",
				"Not allowed to run the application\n" +
					"associated with this device.",
				0);
			e.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public void
	register(DBAPIEventListener a) {
		apiEventListener = DBAPIEventMulticaster.add(apiEventListener, a);
	}

	public void
	unregister(DBAPIEventListener a) {
		apiEventListener = DBAPIEventMulticaster.remove(apiEventListener, a);
	}

	/**
	 * The selection is recorded only when a listener is registered; with none, the stored
	 * selection keeps its old value. Selected events use event type 1.
	 */
	public void
	fireItemSelected(int recno, Object source, Object data, int selectionType, int dataType, String objName) {
		if (apiEventListener == null)
			return;

		int selIndex = -1;
		DBAPIEvent		evt = new DBAPIEvent(
			1,
			recno,
			source,
			data,
			selectionType,
			dataType,
			objName
		);

		switch (selectionType) {
			case 1:
				selIndex = SELECTION_MAP;
				break;
			case 2:
				selIndex = SELECTION_MIB;
				break;
			case 4:
				selIndex = SELECTION_REPORT;
				break;
		}

		if (selIndex != -1)
			curSelection[selIndex] = evt;

		apiEventListener.itemSelected(evt);
	}

	/**
	 * Unlike fireItemSelected, this clears the stored selection even when no listener is
	 * registered. Deselected events use event type 2.
	 */
	public void
	fireItemDeselected(int recno, Object source, Object data, int selectionType, int dataType, String objName) {
		int selIndex = -1;

		switch (selectionType) {
			case 1:
				selIndex = SELECTION_MAP;
				break;
			case 2:
				selIndex = SELECTION_MIB;
				break;
			case 4:
				selIndex = SELECTION_REPORT;
				break;
		}

		if (selIndex != -1)
			curSelection[selIndex] = null;

		if (apiEventListener == null)
			return;

		apiEventListener.itemDeselected(
			new DBAPIEvent(
				2,
				recno,
				source,
				data,
				selectionType,
				dataType,
				objName
			)
		);
	}

	/**
	 * Commands go out with event type 3 and selection type 3, so they never change the stored
	 * selections.
	 */
	public void
	firePerformCommand(int recno, Object source, Object data, int dataType, String objName) {
		if (apiEventListener == null)
			return;

		apiEventListener.performCommand(
			new DBAPIEvent(
				3,
				recno,
				source,
				data,
				3,
				dataType,
				objName
			)
		);
	}

	/**
	 * Each session passes the command only to its own listeners.
	 */
	public static void
	broadcastPerformCommand(int recno, Object source, Object data, int dataType, String objName) {
		for (Enumeration it = apiSessions.elements(); it.hasMoreElements(); ) {
			((GlobalDBAPIEvents)it.nextElement())
				.firePerformCommand(recno, source, data, dataType, objName);
		}
	}

	public void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	private void
	createHelpIndex() {
		helpIndex = new Vector<>();
		helpIndex.addElement(new String("manual/default.htm"));
		helpIndex.addElement(new String("manual/submapview.htm"));
		helpIndex.addElement(new String("manual/properties.htm"));
		helpIndex.addElement(new String("manual/logview.htm"));
		helpIndex.addElement(new String("manual/tables.htm"));
		helpIndex.addElement(new String("manual/graphs.htm"));
		helpIndex.addElement(new String("manual/telnet.htm"));
	}

	/**
	 * Topics 0 to 6 map, in order, to the pages added by createHelpIndex and open in the frame
	 * named crchelp; a topic at or above the list size shows a message instead.
	 */
	public void
	displayHelp(int topic) {
		if (topic >= helpIndex.size()) {
			CRCToolkit.showMessage(
				"SNMPc Java Console",
				"Unable to find help topic.",
				0
			);
		} else
			displayURL((String)helpIndex.elementAt(topic), "crchelp");
	}
}
