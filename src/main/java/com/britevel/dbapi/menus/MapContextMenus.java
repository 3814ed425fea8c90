/*
 * A context menu with four fixed actions around one separator. Each action asks apiEvents for the
 * object selected in the map and fires a perform command with that object's recno and name, the
 * menu's invoker and a per-action numeric code. When nothing is selected an action shows an error
 * dialog, and with no apiEvents set it does nothing. reset trims the menu back to those fixed
 * entries.
 */
package com.britevel.dbapi.menus;

import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class MapContextMenus extends SmartPopup {

	// default items number
	protected int DEFAULT_ITEM_COUNT = 5;

	// apievents
	GlobalDBAPIEvents apiEvents = null;

	/**
	 * Constructor.
	 */
	public MapContextMenus(GlobalDBAPIEvents apievents) {
		// this() builds the entries first; the actions read apiEvents only when clicked, so a
		// later setApiEvents also takes effect.
		this();
		this.apiEvents = apievents;
	}

	/**
	 * Constructor.
	 */
	public MapContextMenus() {
		add(new AbstractAction("Properties") {
			public void actionPerformed(ActionEvent e) {
				if (apiEvents != null) {
					DBAPIEvent ev = apiEvents
							.getSelectedObject(GlobalDBAPIEvents.SELECTION_MAP);
					if (ev != null) {
						// The invoker is the component the menu was last shown on.
						apiEvents.firePerformCommand(ev.getRecno(),
								getInvoker(), null, 262144,
								ev.getObjName());
					} else {
						com.britevel.CRCToolkit
								.showMessage("View Properties Error",
										"Error: No node selected.", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		add(new AbstractAction("Locate") {
			public void actionPerformed(ActionEvent e) {
				if (apiEvents != null) {
					DBAPIEvent ev = apiEvents
							.getSelectedObject(GlobalDBAPIEvents.SELECTION_MAP);
					if (ev != null) {
						apiEvents.firePerformCommand(ev.getRecno(),
								getInvoker(), null, 393216,
								ev.getObjName());
					} else {
						com.britevel
								.CRCToolkit.showMessage("Locate Error",
										"Error: No node selected.", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		addSeparator();
		add(new AbstractAction("Web Browser") {
			public void actionPerformed(ActionEvent e) {
				if (apiEvents != null) {
					DBAPIEvent ev = apiEvents
							.getSelectedObject(GlobalDBAPIEvents.SELECTION_MAP);
					if (ev != null) {
						apiEvents.firePerformCommand(ev.getRecno(),
								getInvoker(), null, 589824,
								ev.getObjName());
					} else {
						com.britevel.CRCToolkit
								.showMessage("View Web Error",
										"Error: No node selected.", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		add(new AbstractAction("Telnet") {
			public void actionPerformed(ActionEvent e) {
				if (apiEvents != null) {
					DBAPIEvent ev = apiEvents
							.getSelectedObject(GlobalDBAPIEvents.SELECTION_MAP);
					if (ev != null) {
						apiEvents.firePerformCommand(ev.getRecno(),
								getInvoker(), null, 655360,
								ev.getObjName());
					} else {
						com.britevel.CRCToolkit.showMessage("Telnet Error",
								"Error: No node selected.", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

	}

	/**
	 * @return Returns the apiEvents.
	 */
	public GlobalDBAPIEvents getApiEvents() {
		return apiEvents;
	}

	/**
	 * @param apiEvents
	 *            The apiEvents to set.
	 */
	public void setApiEvents(GlobalDBAPIEvents apiEvents) {
		this.apiEvents = apiEvents;
	}

	/**
	 * Reset the menu
	 */
	public void reset() {
		// DEFAULT_ITEM_COUNT matches the four actions plus the separator built in the constructor,
		// so only entries added after construction are removed.
		int itemCount = getComponentCount();
		// Counting down keeps each index valid as components shift: with 8 components it removes
		// indices 7, 6 and 5 and leaves 0 to 4.
		for (int i = itemCount; i > DEFAULT_ITEM_COUNT; i--) {
			remove(i - 1);
		}
	}
}
