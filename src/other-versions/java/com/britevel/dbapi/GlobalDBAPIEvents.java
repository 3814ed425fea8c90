/*
 * Keeps one event hub per session key in a static table, and each hub passes selection,
 * deselection and command events to the listeners registered through DBAPIEventMulticaster.
 * Sources call the fire methods, which also record or clear the latest event for each selection
 * kind in curSelection. The two context menus read curSelection when their fixed first item is
 * chosen. Each hub also opens pages, either through an applet context or by running a browser
 * command, and maps help topic numbers to manual pages.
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class GlobalDBAPIEvents {
	/**
	 * Maps session key to hub; newSession replaces any hub already stored under the same key, and
	 * Hashtable rejects null keys.
	 */
	private static Hashtable apiSessions = new Hashtable();
	public static GlobalDBAPIEvents newSession(Object sessionKey) {
		GlobalDBAPIEvents apiEvents = new GlobalDBAPIEvents(sessionKey);
		apiSessions.put(sessionKey,apiEvents);
		return apiEvents;
	}
	public static GlobalDBAPIEvents getSession(Object sessionKey) {
		return (GlobalDBAPIEvents)apiSessions.get(sessionKey);
	}
	public static void removeSession(Object sessionKey) {
		apiSessions.remove(sessionKey);
	}
	
	/**
	 * Indices into curSelection; the fire methods and getSelectedObject map the selection codes 1,
	 * 2 and 4 onto these values.
	 */
	public static int SELECTION_MAP = 0;
	public static int SELECTION_MIB = 1;
	public static int SELECTION_REPORT = 2;
	
	/**
	 * Menu type codes accepted by showContextMenu; any other value shows nothing.
	 */
	public static final int MENU_MIB = 2;
	public static final int MENU_REPORT = 3;
	
	private DBAPIEventListener	apiEventListener = null;
	/**
	 * Last selected event per kind, indexed by the SELECTION_* values; an entry is null until
	 * selected or after deselection.
	 */
	DBAPIEvent curSelection[] = new DBAPIEvent[3];
	
	SmartPopup mibObjectContextMenu;
	SmartPopup reportObjectContextMenu;
	
	private Applet  applet = null;
	private AudioClip beepSound = null;
	private Object key;
	public String fileSep;
	public String snmpcBase;
	public String browser;
	
	public String server;
	
	Vector  helpIndex;
		
	public GlobalDBAPIEvents(Object sessionKey) {
		super ();
		key = sessionKey;
		curSelection[0] = null;
		curSelection[1] = null;
		curSelection[2] = null;
		try {
			// Reading a system property can throw a SecurityException under an applet sandbox, so
			// failure falls back to the default below.
			snmpcBase = System.getProperty("crc.codebase");
		} 
		catch (Exception e) {
			snmpcBase = null;
		}
		if(snmpcBase == null) {
			snmpcBase = "http://127.0.0.1/snmpc";
		}
		// An http base means URL paths, which always use '/', otherwise the platform's file
		// separator is used.
		if(snmpcBase.toLowerCase().startsWith("http")) {
			fileSep = "/";
		}
		else {
			try {
				fileSep = System.getProperty("file.separator");
			} 
			catch (Exception e) {
				fileSep = "\\";
			}
		}
		try {
			browser = System.getProperty("crc.browser");
		} 
		catch (Exception e) {
			browser = null;
		}
		if(browser == null) {
			browser = "netscape";
		}
		
		// Each popup starts with one fixed action that re-fires the stored selection of its kind;
		// initPopup keeps this first item when rebuilding.
		mibObjectContextMenu = new SmartPopup(); 
		mibObjectContextMenu.add(new AbstractAction("View Table"){
					public void actionPerformed(ActionEvent actionEvent) {
						fireItemSelected(0,curSelection[SELECTION_MIB].getTarget(), 
										 curSelection[SELECTION_MIB].getData(),
										 curSelection[SELECTION_MIB].getEvent(),
										 curSelection[SELECTION_MIB].getInfo(),
										 curSelection[SELECTION_MIB].getDesc());
					}          
		});
		
		reportObjectContextMenu = new SmartPopup();  
		reportObjectContextMenu.add(new AbstractAction("View Report"){
					public void actionPerformed(ActionEvent actionEvent) {
						fireItemSelected(0,curSelection[SELECTION_REPORT].getTarget(), 
										 curSelection[SELECTION_REPORT].getData(),
										 curSelection[SELECTION_REPORT].getEvent(),
										 curSelection[SELECTION_REPORT].getInfo(),
										 curSelection[SELECTION_REPORT].getDesc());
					}          
		});
		createHelpIndex();
	}

	public String toString() {
		return "GlobalDBAPIEvents: " + key.toString();
	}
	public void setApplet(Applet app) {
		applet = app;
	}
	public Applet getApplet() {
		return applet;
	}
	
	/**
	 * Removes components from the end down to startRemovePos, then adds a separator and the items.
	 * For example, with 5 components and startRemovePos 1, indices 4 to 1 are removed and only
	 * item 0 remains. Null items are skipped, and unrecognised objects become text items via
	 * toString. JMenu instances match the JMenuItem test first.
	 */
	private void initPopup(JPopupMenu popup,int startRemovePos,Object[] menuItems) {
		for(int idx=popup.getComponentCount();idx>startRemovePos;idx--) {
			popup.remove(idx-1);
		}	
		if(menuItems == null || Array.getLength(menuItems) == 0) {
			return;
		}
		popup.addSeparator();
		for(int i=0;i<Array.getLength(menuItems);i++) {
			Object childMenu = menuItems[i];
			if(childMenu != null) {
				if(childMenu instanceof JMenuItem) {
					popup.add((JMenuItem)childMenu);
				}
				else if(childMenu instanceof JMenu) {
					popup.add((JMenu)childMenu);
				}
				else if(childMenu instanceof JSeparator) {
					popup.add((JSeparator)childMenu);
				}
				else if(childMenu instanceof Action) {
					popup.add((Action)childMenu);
				}
				else if(childMenu instanceof JComponent) {
					popup.add((JComponent)childMenu);
				}
				else {
					popup.add(childMenu.toString());
				}
			}
		}
	}
	/**
	 * The popup is rebuilt on every call, so extra items from a previous call never carry over.
	 */
	public void showContextMenu(int menuType,Component invoker,int x, int y,Object[] menuItems) {
		switch(menuType) {
			case MENU_MIB: initPopup(mibObjectContextMenu,1,menuItems);
						   mibObjectContextMenu.show(invoker,x,y);
						   break;
			case MENU_REPORT : initPopup(reportObjectContextMenu,1,menuItems);
							   reportObjectContextMenu.show(invoker,x,y);
							   break;
		}
	}
	
	/**
	 * Codes 1, 2 and 4 map to indices 0, 1 and 2; for example, 2 gives SELECTION_MIB. Any other
	 * value is used directly as the index, so 0 reads the map entry and 3 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DBAPIEvent getSelectedObject(int selection) {
		switch(selection) {
			case 1: selection = SELECTION_MAP; break;
			case 2: selection = SELECTION_MIB; break;
			case 4: selection = SELECTION_REPORT; break;
		}
		return (curSelection[selection]);
	}
	
	public void displayURL(String cmd){
		displayURL(cmd,"_blank");
	}
	public void displayURL(String cmd,String target){
		SecurityManager security = System.getSecurityManager();
		try {
			if(applet == null) {
			   StringBuffer sb = new StringBuffer(browser);
			   sb.append(" ");
			   if(cmd.indexOf(':') >= 0) {//have device /'s already
				   sb.append(cmd);
			   }
			   else {//convert from / based to device specific
				   sb.append(snmpcBase);
				   sb.append(fileSep);
				   for(int i=0;i<cmd.length();i++) {
					   char c = cmd.charAt(i);
					   if(c == '/') {
						   sb.append(fileSep);
					   }
					   else {
						   sb.append(c);
					   }
				   }
			   }
			   String cmdS = sb.toString();
			   if(security != null) {
				   // Throws SecurityException when execution is denied, which the handler below
				   // reports to the user.
				   security.checkExec(cmdS);
			   }	   
			   Runtime.getRuntime().exec(cmdS); 
			}
			else {
				applet.getAppletContext().showDocument(new URL(applet.getCodeBase(), cmd),target);
			}
		} 
		catch (SecurityException e) {
			CRCToolkit.showMessage("Run Device App Error","Not allowed to run the application\nassociated with this device.",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

// register and unregister for event listener
	public void register(DBAPIEventListener l) {
		// The multicaster chains listeners into one; apiEventListener stays null while none are
		// registered.
		apiEventListener = DBAPIEventMulticaster.add(apiEventListener, l);
	}
	
	public void unregister(DBAPIEventListener l) {
		apiEventListener = DBAPIEventMulticaster.remove(apiEventListener, l);
	}
// Event create and dispatch
	// sources will call the following to create the event and send it
	public void fireItemSelected(int target,Object data,Object event,int selection,int info,String description) {
		// Returns before the selection is recorded, so with no listeners curSelection keeps its
		// old entry and the popups re-fire that stale event.
		if(apiEventListener == null) {
			return;
		}
		int addIdx =  -1;
		// Type 1 marks a selection event; deselection uses 2 and commands use 3.
		DBAPIEvent apiEvent = new DBAPIEvent(1,target,data,
											 event,selection,info,description);
		switch(selection) {
			case 1: addIdx = SELECTION_MAP;break;
			case 2: addIdx = SELECTION_MIB;break;
			case 4: addIdx = SELECTION_REPORT;break;
		}
		if(addIdx != -1) {
			curSelection[addIdx] = apiEvent;
		}
		apiEventListener.itemSelected(apiEvent);
	}
	// sources will call the following to create the event and send it
	public void fireItemDeselected(int target,Object data,Object event,int selection,int info,String description) {
		// Unlike selection, the stored entry is cleared even when no listener is registered.
		int addIdx =  -1;
		switch(selection) {
			case 1: addIdx = SELECTION_MAP;break;
			case 2: addIdx = SELECTION_MIB;break;
			case 4: addIdx = SELECTION_REPORT;break;
		}
		if(addIdx != -1) {
			curSelection[addIdx] = null;
		}
		if(apiEventListener == null) {
			return;
		}
		apiEventListener.itemDeselected(new DBAPIEvent(2,target,data,
										event,selection,info,description));
	}
	// sources will call the following to create the event and send it
	public void firePerformCommand(int target,Object data,Object event,int info,String description) {
		if(apiEventListener == null) {
			return;
		}
		// Commands carry no selection kind, so the selection field is fixed at 3, which matches
		// none of the codes 1, 2 or 4.
		apiEventListener.performCommand(new DBAPIEvent(3,target,data,event,
									   3,info,description));
	}
	
	// sources will call the following to create the event and send it
	public static void broadcastPerformCommand(int target,Object data,Object event,int info,String description) {
		// Sends the command to every live session, in the Hashtable's unspecified order.
		Enumeration e = apiSessions.elements();
		while(e.hasMoreElements()) {
			((GlobalDBAPIEvents)e.nextElement()).firePerformCommand(target,data,event,info,description);
		}
	}
	public void beep(){
		Toolkit.getDefaultToolkit().beep();
	}
		
	private void createHelpIndex(){
		// Insertion order defines the topic IDs, from 0 for default.htm to 6 for telnet.htm.
		helpIndex = new Vector();
		helpIndex.addElement(new String("manual/default.htm"));
		helpIndex.addElement(new String("manual/submapview.htm"));
		helpIndex.addElement(new String("manual/properties.htm"));
		helpIndex.addElement(new String("manual/logview.htm"));
		helpIndex.addElement(new String("manual/tables.htm"));
		helpIndex.addElement(new String("manual/graphs.htm"));
		helpIndex.addElement(new String("manual/telnet.htm"));
	}
	
	public void displayHelp(int topicID){
		// IDs of 7 or more show an error; negative IDs are not checked here, and elementAt throws
		// for them.
		if(topicID >= helpIndex.size()) {
			CRCToolkit.showMessage("SNMPc Java Console", "Unable to find help topic.", JOptionPane.ERROR_MESSAGE);
		}
		else {
			// The "crchelp" target reuses one named frame for help when running as an applet.
			displayURL((String)helpIndex.elementAt(topicID),"crchelp");
		}
	}
}
