/*
 * Builds three Swing menu trees, for manage, tools and help, from menu records loaded through a
 * DBClassArray, and keeps them in step with its later change and delete events. attach calls
 * classArray.attach on a low-priority thread. The attached event then loads recno 0, the first
 * load result fixes rootRecno, and each later request loads the children of one parent recno.
 * Loaded records go through addItem, which stores top-level records named Manage, Tools or Help as
 * heads and places other components under a head vector or a parent CustomMenu's popup. The
 * recno-keyed items table is shared by the synchronized add, change and delete methods, and
 * fillMenu or fillPopup copy a tree into a caller's menu; a detach event clears all state and
 * reattaches with the stored address and credentials.
 */
package com.britevel.dbapi.menus;

import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CustomMenus {
	/**
	 * Selectors for fillPopup and fillMenu; any other value makes those methods return without
	 * adding anything.
	 */
	public static final int MENUTREE_MANAGE = 0;
	public static final int MENUTREE_TOOL = 1;
	public static final int MENUTREE_HELP = 2;

	DBClassArray classArray;
	/**
	 * Kept so the reattach after a detach event can reuse them.
	 */
	String addr;
	String usr;
	String pwd;
	/**
	 * Top-level entries of each tree, in display order; the head records themselves never appear
	 * here, only components whose parent recno is that head's recno.
	 */
	Vector<Object> manageMenus = new Vector<Object>();
	Vector<Object> toolMenus = new Vector<Object>();
	Vector<Object> helpMenus = new Vector<Object>();
	/**
	 * Maps a record's recno to the component built for it, so parents, siblings named by
	 * insert-after ids and changed records can be found.
	 */
	Hashtable<Integer, Object> items = new Hashtable<Integer, Object>();
	/**
	 * attaching blocks a second attach while one is pending and is cleared by the attached event
	 * or by stop; stopped makes stop a no-op until the next attach.
	 */
	boolean attaching = false;
	boolean stopped = true;
	/**
	 * Zero means not yet known: rootRecno 0 marks the next load as the root load, and head recnos
	 * stay 0 until their head records arrive.
	 */
	int rootRecno = 0;
	int manageRecno = 0;
	int toolRecno = 0;
	int helpRecno = 0;
	GlobalDBAPIEvents apiEvents;
	/**
	 * Set by the background attach thread when classArray.attach throws, and cleared at the start
	 * of each try; attach itself never sees that exception.
	 */
	protected Exception eattach = null;

	public CustomMenus(GlobalDBAPIEvents apiEvents) {
		classArray = new DBClassArray(apiEvents);
		// Every event from classArray, load results included, goes through this listener.
		classArray.addDBClassListener(new DBClassListener() {
			public void onEvent(DBClassEvent evnt) {
				classArray_onEvent(evnt);
			}
		});

		this.apiEvents = apiEvents;
	}

	public boolean isAttached() {
		return classArray.isAttached();
	}

	public void attach(String addr, String usr, String pwd) throws Exception {
		// Returns quietly when already attached or while an earlier attach is still pending.
		if (isAttached() || attaching)
			return;

		attaching = true;
		stopped = false;

		try {
			this.addr = addr;
			this.usr = usr;
			this.pwd = pwd;

			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						eattach = null;
						classArray.attach(CustomMenus.this.addr, CustomMenus.this.usr,
								CustomMenus.this.pwd, 7);
					} catch (Exception e) {
						eattach = e;
					}
				}
			});
			// The catch below covers only creating and starting the thread; failures inside the
			// thread land in eattach.
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		} catch (Exception e) {
			attaching = false;
			throw e;
		}
	}

	/**
	 * Always returns true; afterwards attaching is false, so attach can run again unless
	 * classArray still reports attached.
	 */
	public boolean stop() throws Exception {
		if (stopped)
			return true;

		attaching = false;
		stopped = true;

		classArray.stopLoad();

		return true;
	}

	public void fillPopup(JPopupMenu popupMenu, int menuTree) {
		Vector theMenus = null;
		switch (menuTree) {
		case MENUTREE_MANAGE:
			theMenus = manageMenus;
			break;
		case MENUTREE_TOOL:
			theMenus = toolMenus;
			break;
		case MENUTREE_HELP:
			theMenus = helpMenus;
			break;
		default:
			return;
		}

		// The vectors hold the live components, so filling a second menu from the same tree moves
		// them, since a Swing component has only one parent. A CustomSeparator matches none of
		// these types and is not added.
		Enumeration e = theMenus.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof JPopupMenu)
				popupMenu.add((JPopupMenu) o);
			else if (o instanceof JMenu)
				popupMenu.add((JMenu) o);
			else if (o instanceof Action)
				popupMenu.add((Action) o);
			else if (o instanceof JMenuItem)
				popupMenu.add((JMenuItem) o);
		}
	}

	public void fillMenu(JMenu menu, int menuTree) {
		Vector theMenus = null;
		switch (menuTree) {
		case MENUTREE_MANAGE:
			theMenus = manageMenus;
			break;
		case MENUTREE_TOOL:
			theMenus = toolMenus;
			break;
		case MENUTREE_HELP:
			theMenus = helpMenus;
			break;
		default:
			return;
		}
		// Same dispatch as fillPopup, with the same effect on separators and shared components.
		Enumeration e = theMenus.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof JPopupMenu)
				menu.add((JPopupMenu) o);
			else if (o instanceof JMenu)
				menu.add((JMenu) o);
			else if (o instanceof Action)
				menu.add((Action) o);
			else if (o instanceof JMenuItem)
				menu.add((JMenuItem) o);
		}
	}

	public void loadMenus(int parentRecno) {
		DBAttr attr_key = null;

		try {
			// A non-null key means this parent's children were already requested, so each parent
			// is requested once.
			Object o = classArray.getKey(DBAPIConstants.ATTR_MENU_PARENTID,
					new Integer(parentRecno));
			if (o != null)
				return;

			attr_key = new DBAttr(0,
					DBAPIConstants.ATTR_MENU_PARENTID, parentRecno);
			if (attr_key == null)
				return;

			// The load is stopped, given the new key and restarted; any exception is printed and
			// the request dropped.
			classArray.stopLoad();
			classArray.addLoadKey(attr_key);
			classArray.startLoad();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Returns true when the record became a head or a component, false when it is skipped. Type 11
	 * builds a CustomMenu, type 10 a CustomSeparator and the other listed types a CustomMenuItem,
	 * while unlisted types are ignored.
	 */
	protected synchronized boolean addItem(DBObject o) throws Exception {
		boolean isMenu = false;
		JPopupMenu popupMenu = null;
		DBAttr attr = null;

		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
		if (attr == null)
			return false;

		int type = attr.intValue();
		switch (type) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
			break;
		case 11:
			isMenu = true;
			break;
		default:
			return false;
		}

		int recno = o.getRecno();
		Integer recnoWrapper = new Integer(recno);

		// Only menus are skipped when repeated; a repeated record of another type builds a new
		// component that replaces the items entry.
		if (isMenu && (CustomMenu) items.get(recnoWrapper) != null) {
			return true;
		}

		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
		if (attr == null)
			return false;

		String name = attr.toString();

		String args = "";
		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
		if (attr != null)
			args = attr.toString();

		if (type == 9) {
			String lowerArgs = args.toLowerCase();
			if (!lowerArgs.startsWith("class:") && !lowerArgs.startsWith("ftp:")
					&& !lowerArgs.startsWith("http") && !lowerArgs.startsWith("telnet:"))
				return false;
		}

		// -1 inserts at the top, -2 and -3 append, any other value is the recno to insert after
		int insertAfterID = -2;
		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_MENU_INSERTAFTERID);
		if (attr != null)
			insertAfterID = attr.intValue();

		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);
		if (attr == null)
			return false;

		Vector theMenus = null;
		CustomMenu menu = null;

		int parentID = attr.intValue();
		// Parent 0 also counts as top level. Head names match exactly and case-sensitively, and a
		// head only stores its recno and requests its children, with no component built.
		if (parentID == rootRecno || parentID == 0) {
			if (name.compareTo("Manage") == 0) {
				manageRecno = recno;
				loadMenus(recnoWrapper.intValue());
				return true;
			}
			if (name.compareTo("Tools") == 0) {
				toolRecno = recno;
				loadMenus(recnoWrapper.intValue());
				return true;
			}
			if (name.compareTo("Help") == 0) {
				helpRecno = recno;
				loadMenus(recnoWrapper.intValue());
				return true;
			}
		} else {
			// A record whose parent is a head goes into that head's vector; otherwise its parent
			// must already be a loaded CustomMenu, or the record is dropped with false, so a child
			// that arrives before its parent menu is not placed.
			if (parentID == manageRecno) {
				theMenus = manageMenus;
			} else if (parentID == toolRecno) {
				theMenus = toolMenus;
			} else if (parentID == helpRecno) {
				theMenus = helpMenus;
			} else {
				Integer parentIDWrapper = new Integer(parentID);
				menu = (CustomMenu) items.get(parentIDWrapper);
				if (menu == null)
					return false;
				popupMenu = menu.getPopupMenu();
			}
		}

		// A top-level record with any other name leaves both theMenus and menu null, so its
		// component is recorded in items but put in no tree.
		JComponent menuItem = null;
		if (type == 11) {
			menuItem = new CustomMenu(name, recno, parentID);

			// Requesting a new menu's children at once makes nested levels load one after another
			// as each CustomMenu arrives.
			loadMenus(recno);
		} else if (type == 10) {
			menuItem = new CustomSeparator(recnoWrapper.intValue(), parentID);
		} else {
			menuItem = new CustomMenuItem(apiEvents, name, recnoWrapper
					.intValue(), parentID, type, args);
		}

		items.put(recnoWrapper, menuItem);

		// With menu set the target is its popup, otherwise the head vector.
		if (insertAfterID == -1) {
			if (menu != null)
				popupMenu.insert(menuItem, 0);
			else if (theMenus != null)
				theMenus.insertElementAt(menuItem, 0);
		} else if ((insertAfterID == -2)
				|| (insertAfterID == -3)) {

			if (menu != null)
				menu.add(menuItem);
			else if (theMenus != null)
				theMenus.addElement(menuItem);
		} else {
			// Places the item right after the named sibling: with [A, B, C] and B's recno, indexOf
			// gives 1 and the item goes in at 2, giving [A, B, new, C]; an unknown or absent
			// sibling appends.
			Component menuComp = (Component) items
					.get(new Integer(insertAfterID));
			if (menu != null) {
				int index = 0;
				if ((menuComp != null)
						&& ((index = popupMenu.getComponentIndex(menuComp)) >= 0))
					popupMenu.insert(menuItem, index + 1);
				else
					menu.add(menuItem);
			} else if (theMenus != null) {
				int index = 0;
				if ((menuComp != null)
						&& ((index = theMenus.indexOf(menuComp)) >= 0))
					theMenus.insertElementAt(menuItem, index + 1);
				else
					theMenus.addElement(menuItem);
			}
		}
		return true;
	}

	/**
	 * Updates only a record already in items; one that is not there returns false and is not
	 * added. A missing or unlisted type removes the item.
	 */
	protected synchronized boolean changeItem(DBObject o) throws Exception {
		boolean isMenu = false;
		JPopupMenu popupMenu = null;
		DBAttr attr = null;

		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
		if (attr == null) {
			deleteItem(o);
			return false;
		}

		int type = attr.intValue();
		switch (type) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
			break;
		case 11:
			isMenu = true;
			break;
		default:
			deleteItem(o);
			return false;
		}

		int recno = o.getRecno();
		Integer recnoWrapper = new Integer(recno);

		Component menuItem = (Component) items.get(recnoWrapper);
		if (menuItem == null)
			return false;

		CustomInterface ci = (CustomInterface) menuItem;

		// When the stored component's kind no longer matches the type, the item is removed and
		// rebuilt through addItem, which then applies its own placement rules.
		if ((type == 11) && (!(menuItem instanceof CustomMenu))) {
			deleteItem(o);
			return addItem(o);
		}

		if ((type == 10)
				&& (!(menuItem instanceof CustomSeparator))) {
			deleteItem(o);
			return addItem(o);
		}

		if ((type != 11) && (type != 10) && !(menuItem instanceof CustomMenuItem)) {
			deleteItem(o);
			return addItem(o);
		}

		if ((type != 11) && (type != 10))
			((CustomMenuItem) menuItem).setType(type);

		// Name and args change only when their attributes are present; otherwise the old text and
		// args stay.
		if (type != 10) {
			attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
			if (attr != null)
				((JMenuItem) menuItem).setText(attr.toString());
		}

		if ((type != 10) && (type != 11)) {
			String args = "";
			attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
			if (attr != null) {
				args = attr.toString();
				// A type 9 record whose new args fail the same prefix check as in addItem is
				// removed.
				if (type == 9) {
					String lowerArgs = args.toLowerCase();
					if (!lowerArgs.startsWith("class:") && !lowerArgs.startsWith("ftp:")
							&& !lowerArgs.startsWith("http")
							&& !lowerArgs.startsWith("telnet:")) {
						deleteItem(o);
						return false;
					}
				}

				((CustomMenuItem) menuItem).setArgs(args);
			}
		}

		// Without the attribute the item is appended to its new parent.
		int insertAfterID = -2;
		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_MENU_INSERTAFTERID);
		if (attr != null)
			insertAfterID = attr.intValue();

		// -3 leaves the item where it is
		if (insertAfterID == -3) {
			return true;
		}

		// Read before setParentRecno so the removal below uses the old parent.
		int oldParentID = ci.getParentRecno();

		attr = (DBAttr) o.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);
		// Without a parent attribute the item is updated in place and not moved.
		if (attr == null) {
			return true;
		}

		int newParentID = attr.intValue();
		ci.setParentRecno(newParentID);

		Vector theMenus = null;
		CustomMenu menu = null;

		// An item under the root or parent 0 returns here with only its parent recno updated, even
		// when the new parent differs.
		if (oldParentID == rootRecno || oldParentID == 0)
			return true;

		// The item is taken out and put back even when its parent is unchanged, so a change with
		// insert-after -2 moves it to the end of its list.
		if (oldParentID == manageRecno) {
			manageMenus.removeElement(menuItem);
		} else if (oldParentID == toolRecno) {
			toolMenus.removeElement(menuItem);
		} else if (oldParentID == helpRecno) {
			helpMenus.removeElement(menuItem);
		} else {
			Integer parentIDWrapper = new Integer(oldParentID);
			CustomMenu oldMenu = (CustomMenu) items.get(parentIDWrapper);

			if (oldMenu != null) {
				popupMenu = oldMenu.getPopupMenu();
				popupMenu.remove(menuItem);
			}
		}

		if (newParentID == rootRecno || newParentID == 0)
			return true;

		if (newParentID == manageRecno) {
			theMenus = manageMenus;
		} else if (newParentID == toolRecno) {
			theMenus = toolMenus;
		} else if (newParentID == helpRecno) {
			theMenus = helpMenus;
		} else {
			Integer parentIDWrapper = new Integer(newParentID);
			menu = (CustomMenu) items.get(parentIDWrapper);
			// An unknown new parent returns false with the item out of its old list but still in
			// items.
			if (menu == null)
				return false;
			popupMenu = menu.getPopupMenu();
		}

		// Same placement rules as addItem, except that -3 never reaches here.
		if (insertAfterID == -1) {
			if (menu != null)
				popupMenu.insert(menuItem, 0);
			else if (theMenus != null)
				theMenus.insertElementAt(menuItem, 0);
		} else if (insertAfterID == -2) {
			if (menu != null)
				menu.add(menuItem);
			else if (theMenus != null)
				theMenus.addElement(menuItem);
		} else {
			Component menuComp = (Component) items
					.get(new Integer(insertAfterID));
			if (menu != null) {
				int index = 0;
				if ((menuComp != null)
						&& ((index = popupMenu.getComponentIndex(menuComp)) >= 0))
					popupMenu.insert(menuItem, index + 1);
				else
					menu.add(menuItem);
			} else if (theMenus != null) {
				int index = 0;
				if ((menuComp != null)
						&& ((index = theMenus.indexOf(menuComp)) >= 0))
					theMenus.insertElementAt(menuItem, index + 1);
				else
					theMenus.addElement(menuItem);
			}
		}
		return true;
	}

	protected synchronized boolean deleteItem(DBObject o) throws Exception {
		CustomMenu menu = null;
		JPopupMenu popupMenu = null;
		Vector theMenus = null;

		int recno = o.getRecno();
		Integer recnoWrapper = new Integer(recno);

		// Heads still unset are 0, so without the recno check below, deleting recno 0 would match
		// manageRecno and empty the manage tree.
		Component menuItem = (Component) items.get(recnoWrapper);
		// The heads are never stored in items.
		if (menuItem == null)
			return recno != 0 && clearHead(recno);
		// The entry is removed before the parent lookup, so it is gone even when the method later
		// returns false.
		items.remove(recnoWrapper);

		CustomInterface ci = (CustomInterface) menuItem;
		popupMenu = null;

		int parentID = ci.getParentRecno();
		if (parentID == rootRecno || parentID == 0) {
			return clearHead(recno);
		} else {
			if (parentID == manageRecno) {
				manageMenus.removeElement(menuItem);
			} else if (parentID == toolRecno) {
				toolMenus.removeElement(menuItem);
			} else if (parentID == helpRecno) {
				helpMenus.removeElement(menuItem);
			} else {
				Integer parentIDWrapper = new Integer(parentID);
				// Deleting a CustomMenu removes only its own entry; entries for its children stay
				// in items.
				menu = (CustomMenu) items.get(parentIDWrapper);
				if (menu == null)
					return false;
				menu.getPopupMenu().remove(menuItem);
			}
		}
		return true;
	}

	/**
	 * Empties the tree whose head has that recno. Returns false if the recno is no head.
	 */
	private boolean clearHead(int recno) {
		// Checked in manage, tools, help order, so when two heads share a recno, such as both
		// still 0, only the first matching tree is emptied.
		if (recno == manageRecno)
			manageMenus.removeAllElements();
		else if (recno == toolRecno)
			toolMenus.removeAllElements();
		else if (recno == helpRecno)
			helpMenus.removeAllElements();
		else
			return false;
		return true;
	}

	public void dettach() {
		// reset runs after detaching, so trees, items and head recnos start empty for the next
		// attach.
		classArray.dettach();
		reset();
	}

	public void reset() {
		try {
			// A failure in stopLoad or classArray.reset is printed, and the local trees and recnos
			// are still cleared below.
			classArray.stopLoad();
			stopped = true;
			classArray.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		manageMenus.removeAllElements();
		toolMenus.removeAllElements();
		helpMenus.removeAllElements();
		items.clear();
		// rootRecno back at 0 makes the next load event count as the root load.
		rootRecno = 0;
		manageRecno = 0;
		toolRecno = 0;
		helpRecno = 0;
	}

	public void classArray_onEvent(DBClassEvent evnt) {
		// Codes not listed here are ignored.
		switch (evnt.getEvent()) {
		case 10:
		case 100:
			onEvent_load(evnt);
			break;
		case 1:
			onEvent_dettach(evnt);
			break;
		case 2:
		case 12:
			onEvent_change(evnt);
			break;
		case 11:
			onEvent_delete(evnt);
			break;
		case 304:
			onEvent_attached(evnt);
			break;
		}
	}

	protected void onEvent_attached(DBClassEvent evnt) {
		// Cleared before the error check, so a failed attach also allows a new attach call.
		attaching = false;

		DBObject o = (DBObject) evnt.getData().elementAt(0);
		DBAttr attr_error = (DBAttr) o.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);

		// A non-zero error attribute ends the attach with nothing loaded.
		if (attr_error.intValue() != 0)
			return;

		try {
			// The first load asks for recno 0, and onEvent_load takes its first result as the
			// root.
			DBAttr attr_key = new DBAttr(0,
					DBAPIConstants.ATTR_OBJ_RECNO, 0);
			classArray.addLoadKey(attr_key);
			classArray.startLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onEvent_dettach(DBClassEvent evnt) {
		reset();

		try {
			// Reattaches on a low-priority thread with the stored address and credentials;
			// failures go to eattach, as in attach.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						eattach = null;
						classArray.attach(addr, usr, pwd, 7);
					} catch (Exception e) {
						eattach = e;
					}
				}
			});
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onEvent_load(DBClassEvent evnt) {
		Vector vect = evnt.getData();
		// The first load, with rootRecno still 0, drops the recno-0 key, adds the attributes that
		// addItem and changeItem read, takes the first record's recno as root and requests its
		// children; other records in that batch are not passed to addItem.
		if (rootRecno == 0) {
			DBAttr attr_key = new DBAttr(0,
					DBAPIConstants.ATTR_OBJ_RECNO, 0);
			classArray.delLoadKey(attr_key);
			classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
			classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);
			classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_PARENTID);
			classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
			classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_INSERTAFTERID);

			DBObject menuItem = (DBObject) vect.firstElement();

			rootRecno = menuItem.getRecno();

			loadMenus(rootRecno);
		} else {
			try {
				// One exception ends the loop, so the rest of the batch is not added; change and
				// delete batches behave the same way.
				Enumeration e = vect.elements();
				while (e.hasMoreElements())
					addItem((DBObject) e.nextElement());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onEvent_change(DBClassEvent evnt) {
		Vector vect = evnt.getData();
		try {
			Enumeration e = vect.elements();
			while (e.hasMoreElements())
				changeItem((DBObject) e.nextElement());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onEvent_delete(DBClassEvent evnt) {
		Vector vect = evnt.getData();
		try {
			Enumeration e = vect.elements();
			while (e.hasMoreElements())
				deleteItem((DBObject) e.nextElement());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
