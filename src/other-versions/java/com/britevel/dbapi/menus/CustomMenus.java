/*
 * Builds three Swing menu trees (manage, tool and help) from menu records that a DBClassArray
 * loads in the background, and keeps them in step with later record events. attach starts a
 * low-priority thread. The attach-complete event loads record 0 by recno, and the first record of
 * that load becomes the root. Loading the root's children finds the heads named Manage, Tools and
 * Help, and loading theirs builds the trees through addItem. The items table, keyed by record
 * number, is shared by addItem, changeItem and deleteItem. A record can only be placed once its
 * parent folder is already in that table.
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
    * Selectors for fillMenu and fillPopup; any other value makes them return without adding
    * anything.
    */
   public final static int MENUTREE_MANAGE = 0;
   public final static int MENUTREE_TOOL = 1;
   public final static int MENUTREE_HELP = 2;

   /**
    * Every event from this array reaches classArray_onEvent through the listener registered in the
    * constructor.
    */
   DBClassArray classArray;
   /**
    * Kept so that onEvent_dettach can attach again with the same values.
    */
   String addr;
   String usr;
   String pwd;

   /** rooted trees
    */
   Vector manageMenus = new Vector();
   /**
    * Like manageMenus, each vector holds only the top-level entries of its tree, in display order;
    * deeper entries live in their parent CustomMenu's popup.
    */
   Vector toolMenus = new Vector();
   Vector helpMenus = new Vector();

   /**
    * Maps a record number (Integer) to the component built for it, across all three trees; parents
    * and insert-after anchors are looked up here.
    */
   Hashtable items = new Hashtable();

   /**
    * attaching blocks a second attach until onEvent_attached clears it; stopped makes stop call
    * stopLoad only once per attach.
    */
   boolean attaching = false;
   boolean stopped = true;

   /**
    * 0 means not yet known; rootRecno still being 0 is what tells onEvent_load that a load result
    * is the root lookup.
    */
   int rootRecno = 0;
   int manageRecno = 0;
   int toolRecno = 0;
   int helpRecno = 0;

   GlobalDBAPIEvents apiEvents = null;

   /**
    * Holds the exception thrown by the last background attach attempt, or null once a new attempt
    * starts.
    */
   protected Exception eattach = null;

   public CustomMenus(GlobalDBAPIEvents apiEvents) {
	  super();
	  classArray = new DBClassArray(apiEvents);
	  classArray.addDBClassListener(
		 new DBClassListener() {
			public void onEvent(DBClassEvent e) {
			   classArray_onEvent(e);
			}
		 }
	  );
	  this.apiEvents = apiEvents;
   }

   public boolean isAttached() {
	  return classArray.isAttached();
   }

   /**
    * Returns at once without waiting; completion arrives later as event 304. A call while already
    * attached or attaching is ignored.
    */
   public void attach(String addr, String usr, String pwd) throws Exception {
	  if (isAttached() || attaching)
		 return;

	  attaching = true;
	  stopped = false;

	  try {
		 this.addr = addr;
		 this.usr = usr;
		 this.pwd = pwd;

		 Thread t = new Thread(
			new Runnable() {
			   public void run() {
				  try {
					 eattach = null;
					 // Exceptions thrown here cannot reach attach's caller, so they are kept in
					 // eattach.
					 classArray.attach(CustomMenus.this.addr, CustomMenus.this.usr, CustomMenus.this.pwd, 7);
				  } catch (Exception e) {
					 eattach = e;
				  }
			   }
			}
		 );
		 t.setPriority(Thread.MIN_PRIORITY);
		 t.start();
	  } catch (Exception e) {
		 attaching = false;
		 throw e;
	  }
   }
   /**
    * Always returns true.
    */
   public boolean stop() throws Exception {
	  if (!stopped) {
		 attaching = false;
		 stopped = true;
		 classArray.stopLoad();
	  }
	  return true;
   }

   /**
    * Copies the chosen tree's top-level entries into otop in order, choosing the add overload by
    * runtime type; entries of none of the four types are skipped. Swing gives a component only one
    * parent, so filling a second menu moves the shared components out of the first.
    */
   public void fillPopup(JPopupMenu otop, int which) {
	  Vector top = null;
	  switch (which) {
		 case MENUTREE_MANAGE:
			top = manageMenus;
			break;
		 case MENUTREE_TOOL:
			top = toolMenus;
			break;
		 case MENUTREE_HELP:
			top = helpMenus;
			break;
		 default:
			return;
	  }

	  Enumeration e = top.elements();
	  while (e.hasMoreElements()) {
		 Object o = e.nextElement();
		 if (o instanceof JPopupMenu) {
			otop.add((JPopupMenu)o);
		 } else if (o instanceof JMenu) {
			otop.add((JMenu)o);
		 } else if (o instanceof Action) {
			otop.add((Action)o);
		 } else if (o instanceof JMenuItem) {
			JMenuItem item = (JMenuItem)o;
			otop.add(item);
		 }
	  }
   }
   /**
    * Same as fillPopup, but it adds to a JMenu.
    */
   public void fillMenu(JMenu otop, int which) {
	  Vector top = null;
	  switch (which) {
		 case MENUTREE_MANAGE:
			top = manageMenus;
			break;
		 case MENUTREE_TOOL:
			top = toolMenus;
			break;
		 case MENUTREE_HELP:
			top = helpMenus;
			break;
		 default:
			return;
	  }

	  Enumeration e = top.elements();
	  while (e.hasMoreElements()) {
		 Object o = e.nextElement();
		 if (o instanceof JPopupMenu) {
			otop.add((JPopupMenu)o);
		 } else if (o instanceof JMenu) {
			otop.add((JMenu)o);
		 } else if (o instanceof Action) {
			otop.add((Action)o);
		 } else if (o instanceof JMenuItem) {
			JMenuItem item = (JMenuItem)o;
			otop.add(item);
		 }
	  }
   }

   /**
    * Requests the records whose parent id is pRecno. The results arrive later through
    * onEvent_load, which passes them to addItem. Printed exceptions keep failures from reaching
    * the event handlers that call this.
    */
   public void loadMenus(int pRecno) {
	  try {
		 Object os = classArray.getKey(DBAPIConstants.ATTR_MENU_PARENTID, new Integer(pRecno));
		 if (os != null) {
			// this parent already loaded
			return;
		 }

		 DBAttr a = new DBAttr(0, DBAPIConstants.ATTR_MENU_PARENTID, pRecno);
		 if (a == null)
			return;

		 // The key is added between stopLoad and startLoad, so the restarted load includes it.
		 classArray.stopLoad();
		 classArray.addLoadKey(a);

		 classArray.startLoad();
	  } catch (Exception e) {
		 e.printStackTrace();
	  }
   }

   /**
    * Returns false when the type, name or parent id is missing, when the type is not listed, when
    * a type 9 command fails the scheme check, or when the parent folder is not yet in items.
    * Returns true once the item is placed, or when the record is a head.
    */
   protected synchronized boolean addItem(DBObject dbObj) throws Exception {
	  boolean addKey = false;

	  JComponent item = null;
	  JPopupMenu popupMenuParent = null;
	  CustomMenu menuParent = null;
	  Vector top = null;

	  DBAttr a = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
	  if (a == null)
		 return false;
	  int objType = a.intValue();

	  // Only the listed types pass. Only folders (11) check for an existing entry, so a folder
	  // that is loaded again keeps its component and its children.
	  switch (objType) {
		 case 1:
			break;
		 case 3:
			break;
		 case 4:
			break;
		 case 5:
			break;
		 case 7:
			break;
		 case 8:
			break;
		 case 9: // internal command
			break;
		 case 10: // separator
			break;
		 case 11: // folder
			addKey = true;
			break;
		 default:
			return false;
	  }

	  int recno = dbObj.getRecno();
	  Integer key = new Integer(recno);

	  if (addKey) {
		 if ((CustomMenu) items.get(key) != null)
			return true;
	  }

	  a = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
	  if (a == null)
		 return false;

	  String name = a.toString();
	  String args = "";

	  a = dbObj.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
	  if (a != null)
		 args = a.toString();
	  // Type 9 args must start, ignoring case, with class:, ftp:, http or telnet:. Because "http"
	  // has no colon, https also passes.
	  if (objType == 9) {
		 String sa = args.toLowerCase();
		 if (!sa.startsWith("class:")
			&& !sa.startsWith("ftp:")
			&& !sa.startsWith("http")
			&& !sa.startsWith("telnet:")) {
			return false;
		 }
	  }

	  // When the insert-after attribute is missing, -2 is used, which appends the item.
	  int insertionPoint = -2;
	  a = dbObj.getAttr(DBAPIConstants.ATTR_MENU_INSERTAFTERID);
	  if (a != null)
		 insertionPoint = a.intValue();

	  a = dbObj.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);
	  if (a == null)
		 return false;
	  int parent = a.intValue();
	  // The head records are only recorded and have their children requested; they get no
	  // component. A root child with any other name leaves both top and menuParent null, so it is
	  // stored in items but placed nowhere.
	  if (parent == rootRecno || parent == 0) {
		 // this is going to be added to the head menu.
		 if (name.compareTo("Manage") == 0) {
			manageRecno = recno;

			// return, don't add this item
			loadMenus(((Integer) key).intValue());
			return true;
		 } else if (name.compareTo("Tools") == 0) {
			toolRecno = recno;

			// return, don't add this item
			loadMenus(((Integer) key).intValue());
			return true;
		 } else if (name.compareTo("Help") == 0) {
			helpRecno = recno;

			// return, don't add this item
			loadMenus(((Integer) key).intValue());
			return true;
		 }
	  } else if (parent == manageRecno) {
		 top = manageMenus;
	  } else if (parent == toolRecno) {
		 top = toolMenus;
	  } else if (parent == helpRecno) {
		 top = helpMenus;
	  } else {
		 // A child that arrives before its folder is dropped. Folders request their children only
		 // after being built, which normally keeps parents first.
		 Integer k = new Integer(parent);
		 menuParent = (CustomMenu) items.get(k);

		 // remember: returns false if the parent is not there for us.
		 if (menuParent == null)
			return false;

		 popupMenuParent = menuParent.getPopupMenu();
	  }

	  // A new folder requests its own children at once; they arrive in later load events and find
	  // the folder in items.
	  if (objType == 11) {
		 item = new CustomMenu(name, ((Integer) key).intValue(), parent);
		 loadMenus(recno);
	  } else if (objType == 10) {
		 item = new CustomSeparator(key, parent);
	  } else {
		 item = new CustomMenuItem(apiEvents, name, (Integer) key, parent, objType, args);
	  }

	  // The item is stored before it is placed, so later siblings can use it as an anchor.
	  items.put(key, item);

	  // -1 puts the item first, -2 or -3 appends it, and any other value is the record number to
	  // follow. Example: with an insertionPoint of 57, where record 57 is at index 2, the item
	  // goes to index 3. If 57 is unknown or sits in another container, the item is appended.
	  if (insertionPoint == -1) {
		 if (menuParent != null) {
			popupMenuParent.insert(item, 0);
		 } else if (top != null) {
			top.insertElementAt(item, 0);
		 }
	  } else if (insertionPoint == -2 || insertionPoint == -3) // -2 and -3 both append at the end of the container.
	  {
		 if (menuParent != null) {
			menuParent.add(item);
		 } else if (top != null) {
			top.addElement(item);
		 }
	  } else {
		 int translatedInsertionPoint;
		 // getComponentIndex and indexOf return -1 when the anchor is not in this container, which
		 // sends the item to the end.
		 Component insertAfterComponent = (Component) items.get(new Integer(insertionPoint));
		 if (menuParent != null) {
			if ((insertAfterComponent != null)
			   && (((translatedInsertionPoint = popupMenuParent.getComponentIndex(insertAfterComponent)) >= 0))) {
			   popupMenuParent.insert(item, (translatedInsertionPoint + 1));
			} else {
			   menuParent.add(item);
			}
		 } else if (top != null) {
			if ((insertAfterComponent != null)
			   && ((translatedInsertionPoint = top.indexOf(insertAfterComponent)) >= 0)) {
			   top.insertElementAt(item, (translatedInsertionPoint + 1));
			} else {
			   top.addElement(item);
			}
		 }
	  }

	  return true;
   }

   /**
    * Updates an existing component from a changed record. A record with no type or an unlisted
    * type is deleted; the listed types match those addItem accepts. Returns false for records
    * never added.
    */
   protected synchronized boolean changeItem(DBObject dbObj) throws Exception {
	  boolean modifyKey = false;
	  DBAttr a;

	  Component item = null;
	  JPopupMenu popupMenuParent = null;
	  CustomMenu menuParent = null;
	  Vector top = null;

	  a = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
	  if (a == null) {
		 // this will delete it, as well as its entry in this.items.
		 deleteItem(dbObj);
		 return false;
	  }

	  int objType = a.intValue();

	  switch (objType) {
		 case 1:
			break;
		 case 3:
			break;
		 case 4:
			break;
		 case 5:
			break;
		 case 7:
			break;
		 case 8:
			break;
		 case 9: // internal command
			break;
		 case 10: // separator
			break;
		 case 11: // folder
			modifyKey = true;
			break;
		 default:
			// this will delete it, as well as its entry in this.items.
			deleteItem(dbObj);
			return false;
	  }

	  int recno = dbObj.getRecno();
	  Integer key = new Integer(recno);

	  // A record that was never added returns false and is not added now.
	  item = (Component) items.get(key);
	  if (item == null)
		 return false;
	  CustomInterface customItem = (CustomInterface)item;

	  // The component's class must match the new type; otherwise the item is rebuilt through
	  // deleteItem and addItem, and addItem's result is returned.
	  if (objType == 11 && item instanceof CustomMenu == false) {
		 // this will delete it, as well as its entry in this.items
		 deleteItem(dbObj);
		 return addItem(dbObj);
	  } else if (objType == 10 && item instanceof CustomSeparator == false) {
		 // this will delete it, as well as its entry in this.items
		 deleteItem(dbObj);
		 return addItem(dbObj);
	  } else if (objType != 11 && objType != 10 && item instanceof CustomMenuItem == false) {
		 // this will delete it, as well as its entry in this.items
		 deleteItem(dbObj);
		 return addItem(dbObj);
	  }

	  // For command types, the type is updated in place on the existing component.
	  if (objType != 11 && objType != 10) {
		 CustomMenuItem mi = (CustomMenuItem)item;
		 mi.setType(objType);
	  }

		// set title of item.
	  if (objType != 10) {
		 a = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
		 if (a != null) {
			String name = a.toString();
			((JMenuItem)item).setText(name);
		 }
	  }

		// get args
	  String args = "";
	  // Args change only when the attribute is present. A type 9 record whose new args fail the
	  // scheme check is removed.
	  if (objType != 10 && objType != 11) {
		 a = dbObj.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
		 if (a != null) {
			args = a.toString();
			if (objType == 9) {
			   String sa = args.toLowerCase();
			   if (!sa.startsWith("class:")
				  && !sa.startsWith("ftp:")
				  && !sa.startsWith("http")
				  && !sa.startsWith("telnet:")) {
				  // this will delete it, as well as its entry in this.items
				  deleteItem(dbObj);
				  return false;
			   }
			}
			CustomMenuItem mi = (CustomMenuItem)item;
			mi.setArgs(args);
		 }
	  }

	  // Here -3 means keep the current position, so the method returns before looking at the
	  // parent.
	  int insertionPoint = -2;
	  a = dbObj.getAttr(DBAPIConstants.ATTR_MENU_INSERTAFTERID);
	  if (a != null)
		 insertionPoint = a.intValue();

	  /* we're done except for the insertion point.*/
	  if (insertionPoint == -3)
		 return true;

	  // Read before setParentRecno overwrites it, since the old parent decides which container to
	  // remove the item from.
	  int oldParent = customItem.getParentRecno();

	  a = dbObj.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);
	  if (a == null)
		 return true; // we're done.

	  int parent = a.intValue();
	  customItem.setParentRecno(parent);

	  // If the old or new parent is the root or 0, the item is not moved, but the new parent id is
	  // already stored.
	  if (oldParent != rootRecno && oldParent != 0) {
		 if (oldParent == manageRecno) {
			manageMenus.removeElement(item);
		 } else if (oldParent == toolRecno) {
			toolMenus.removeElement(item);
		 } else if (oldParent == helpRecno) {
			helpMenus.removeElement(item);
		 } else {
			Integer k = new Integer(oldParent);
			CustomMenu parentMenu = (CustomMenu) items.get(k);
			if (parentMenu != null) {
			   popupMenuParent = parentMenu.getPopupMenu();
			   popupMenuParent.remove(item);
			}
		 }
	  } else {
		 return true;
	  }

	  // The new container is resolved as in addItem. If the new parent folder is unknown, the
	  // method returns false after the item has left its old place.
	  if (parent != rootRecno && parent != 0) {
		 if (parent == manageRecno) {
			top = manageMenus;
		 } else if (parent == toolRecno) {
			top = toolMenus;
		 } else if (parent == helpRecno) {
			top = helpMenus;
		 } else {
			Integer k = new Integer(parent);
			menuParent = (CustomMenu) items.get(k);

			// remember: returns false if the parent is not there for us.
			if (menuParent == null)
			   return false;

			popupMenuParent = menuParent.getPopupMenu();
		 }
	  } else {
		 return true;
	  }

	  // -3 returned earlier, so only -1, -2 and anchor record numbers reach here.
	  if (insertionPoint == -1) {
		 if (menuParent != null) {
			popupMenuParent.insert(item, 0);
		 } else if (top != null) {
			top.insertElementAt(item, 0);
		 }
	  } else if (insertionPoint == -2)
	  {
		 if (menuParent != null) {
			menuParent.add(item);
		 } else if (top != null) {
			top.addElement(item);
		 }
	  } else {
		 int translatedInsertionPoint;
		 Component insertAfterComponent = (Component) items.get(new Integer(insertionPoint));
		 if (menuParent != null) {
			if ((insertAfterComponent != null)
			   && (((translatedInsertionPoint = popupMenuParent.getComponentIndex(insertAfterComponent)) >= 0))) {
			   popupMenuParent.insert(item, (translatedInsertionPoint + 1));
			} else {
			   menuParent.add(item);
			}
		 } else if (top != null) {
			if ((insertAfterComponent != null)
			   && ((translatedInsertionPoint = top.indexOf(insertAfterComponent)) >= 0)) {
			   top.insertElementAt(item, (translatedInsertionPoint + 1));
			} else {
			   top.addElement(item);
			}
		 }
	  }
	  return true;
   }

   /**
    * Removes a record's component from items and from its container, returning false if the record
    * was never added.
    */
   protected synchronized boolean deleteItem(DBObject dbObj) throws Exception {
	  Component item = null;
	  JPopupMenu popupMenuParent = null;

	  int recno = dbObj.getRecno();
	  Integer key = new Integer(recno);

	  item = (Component) items.get(key);
	  if (item == null)
		 return false;
	  // The entry is removed before the parent lookup, so even when false is returned below, the
	  // record no longer resolves. Children of a removed folder stay in items.
	  items.remove(key);
	  CustomInterface customMenuItem = (CustomInterface) item;

	  int parent = customMenuItem.getParentRecno();
	  if (parent != rootRecno && parent != 0) {
		 if (parent == manageRecno) {
			manageMenus.removeElement(item);
		 } else if (parent == toolRecno) {
			toolMenus.removeElement(item);
		 } else if (parent == helpRecno) {
			helpMenus.removeElement(item);
		 } else {
			Integer k = new Integer(parent);
			CustomMenu parentMenu = (CustomMenu) items.get(k);

			// remember: returns false if the parent is not there for us.
			if (parentMenu == null)
			   return false;

			popupMenuParent = parentMenu.getPopupMenu();
			popupMenuParent.remove(item);
		 }
	  } else {
		 if (recno == manageRecno)
			manageMenus.removeAllElements();
		 else if (recno == toolRecno)
			toolMenus.removeAllElements();
		 else if (recno == helpRecno)
			helpMenus.removeAllElements();
		 else
			return false;
	  }
	  return true;
   }

   /**
    * Errors from the class array are printed, and the trees and the items table are cleared
    * regardless.
    */
   public void reset() {
	  try {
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
   }

   /**
    * Code 1 goes to onEvent_dettach, 2 and 12 to onEvent_change, 10 and 100 to onEvent_load, 11 to
    * onEvent_delete and 304 to onEvent_attached; other codes are ignored.
    */
   public void classArray_onEvent(DBClassEvent e) {
	  switch (e.getEvent()) {
		 case 1:
			onEvent_dettach(e);
			break;
		 case 2:
		 case 12:
			onEvent_change(e);
			break;
		 case 10:
		 case 100:
			onEvent_load(e);
			break;
		 case 11:
			onEvent_delete(e);
			break;
		 case 304:
			onEvent_attached(e);
			break;
		 default:
			break;
	  };
   }
   /**
    * Clears attaching, and stops if the first record's error attribute is nonzero. Otherwise it
    * requests record 0 by recno, whose result onEvent_load treats as the root.
    */
   protected void onEvent_attached(DBClassEvent e) {
	  attaching = false;

	  Vector v = e.getData();
	  DBObject dbObj = (DBObject) v.elementAt(0);
	  DBAttr a = dbObj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
	  if (a.intValue() != 0)
		 return;

	  try {
		 a = new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, 0);
		 classArray.addLoadKey(a);
		 classArray.startLoad();
	  } catch (Exception ae) {
		 ae.printStackTrace();
	  }
   }

   /**
    * Clears all state, then attaches again on a low-priority thread with the stored credentials;
    * the completion event restarts loading through onEvent_attached.
    */
   protected void onEvent_dettach(DBClassEvent e) {
	  reset();
	  try {
		 Thread t = new Thread(
			new Runnable() {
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
	  } catch (Exception ee) {
		 ee.printStackTrace();
	  }
   }

   protected void onEvent_load(DBClassEvent e) {
	  Vector dbObjs = e.getData();
	  DBAttr a;

	  // The first load after attaching is the root lookup. The recno key is dropped, the
	  // attributes read by addItem and changeItem are requested, the first record becomes the
	  // root, and its children are requested.
	  if (rootRecno == 0) {
		 a = new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, 0);
		 classArray.delLoadKey(a);
		 classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
		 classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);
		 classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_PARENTID);
		 classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
		 classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_INSERTAFTERID);

		 DBObject dbObj = (DBObject) dbObjs.firstElement();
		 rootRecno = dbObj.getRecno();
		 loadMenus(dbObj.getRecno());
	  } else {
		 // Later loads go through addItem in order; an exception ends this batch and skips the
		 // records after it.
		 try {
			Enumeration ee = dbObjs.elements();
			while (ee.hasMoreElements()) {
			   DBObject dbObj = (DBObject) ee.nextElement();
			   addItem(dbObj);
			}
		 } catch (Exception ae) {
			ae.printStackTrace();
		 }
	  }
   }

   /**
    * Each changed record goes to changeItem; an exception ends the batch and skips the remaining
    * records.
    */
   protected void onEvent_change(DBClassEvent e) {
	  Vector dbObjs = e.getData();
	  try {
		 Enumeration ee = dbObjs.elements();
		 while (ee.hasMoreElements()) {
			DBObject dbObj = (DBObject) ee.nextElement();
			changeItem(dbObj);
		 }
	  } catch (Exception ae) {
		 ae.printStackTrace();
	  }
   }

   /**
    * Each deleted record goes to deleteItem; an exception ends the batch and skips the remaining
    * records.
    */
   protected void onEvent_delete(DBClassEvent e) {
	  Vector dbObjs = e.getData();
	  try {
		 Enumeration ee = dbObjs.elements();
		 while (ee.hasMoreElements()) {
			DBObject dbObj = (DBObject) ee.nextElement();
			deleteItem(dbObj);
		 }
	  } catch (Exception ae) {
		 ae.printStackTrace();
	  }
   }
}
