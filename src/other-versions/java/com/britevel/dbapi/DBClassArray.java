package com.britevel.dbapi;

import com.britevel.CRCToolkit;
import com.britevel.net.CRCSocket;
import com.britevel.net.CRCSocketListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DBClassArray implements CRCSocketListener, DBClassListener {
	Exception eattach = null;
	int maxRecords = 0;
	int startRecno = 0;
	Vector loadData = new Vector();
	Vector newLoadData = new Vector();
	Vector objs = new Vector();
	Vector newObjs = new Vector();
	Hashtable objHash = new Hashtable();
	Vector attrQueue = new Vector();
	boolean loadStarted;
	boolean updateOn;
	boolean synchronous;
	GlobalDBAPIEvents apiEvents = null;

//#ifdef DOC
/**
  Create a new object server communication and storage class.
  <p>
  @param isSynchronous is this a synchronous channel (wait for commands to execute)
	    <li><code>true</code> to wait for command completion.
        <li><code>false</code> to return as quickly as possible, allows you to execute more 
		    commands while a command is in progress.

*/
//#endif

	public DBClassArray(GlobalDBAPIEvents events, boolean isSynchronous) {
		synchronous = isSynchronous;
		apiEvents = events;
	}
	public DBClassArray(GlobalDBAPIEvents events) {
		this(events,false);
	}

//#ifdef DOC
/**
  Is it a synchronous channel
  @return <code>boolean</code> synchronous or not?
*/
//#endif

	public boolean isSynchronous() {
		return synchronous;
	}

//#ifdef DOC
/**
  Set maximum number of records to return in a load command.
  @param recordCount    number of records to return
*/
//#endif
	
	public void setMaxRecords(int recordCount) {
		maxRecords = recordCount;
	}

//#ifdef DOC
/**
  Set starting record for the next load command
  @param recordNum starting record number
*/
//#endif
	
	public void setStartRecno(int recordNum) {
		startRecno = recordNum;
	}

//#ifdef DOC
/**
  Returns the maximum number of records to send with a load command.
  @return <code>int</code> record count.
*/
//#endif

	public int getMaxRecords() {
		return maxRecords;
	}

//#ifdef DOC
/**
  Returns the starting record for the next load command.
  @return <code>int</code> starting record number.
*/
//#endif

	public int getStartRecno() {
		return startRecno;
	}

//#ifdef DOC
/**
	 Reset the current object database.  This removes all objects and load filters in memory and asks the server to reset as well.
   <li> It will clear the objects in memory
   <li> It will clear the loaded filters
   <li> It will send a reset to the object server
   <p>
   @see startLoad
   @see addLoadKey
   @see delLoadKey
   @see addLoadAttr
   @see delLoadAttr
   @see getObjectCount
   @see stopLoad
*/
//#endif

	public void reset() {
		// Local state is cleared before the reset is sent. If the send fails, the error is only
		// printed and the memory stays empty.
		newLoadData.removeAllElements();
		objHash.clear();
		objs.removeAllElements();
		loadData.removeAllElements();
		try {
			sendReset();
		} catch (Exception ex) {ex.printStackTrace();};
	}

/**
	Returns the loaded key attribute with the given attribute number and key value.
*/
	public DBAttr getKey(int attr, Object key) {
		Enumeration e = loadData.elements();
		DBLoadData data;
		DBAttr attribute;

		while (e.hasMoreElements()) {
			data = (DBLoadData)e.nextElement();
			if (!data.hasData()) continue;
			attribute = (DBAttr)data.getData();
			if (attribute.getAttrNum() != attr) continue;
			// Keys compare by their string form, so a key of 5 matches a stored "5".
			if (attribute.toString().compareTo(key.toString()) != 0) continue;
			return attribute;
		}
		return null;
	}
	private DBLoadData getKey(DBAttr attribute, Enumeration iterator) {
		DBLoadData data;
		DBAttr dbdata;

		while (iterator.hasMoreElements()) {
			data = (DBLoadData)iterator.nextElement();
			if (!data.hasData()) continue;
			dbdata = (DBAttr)data.getData();
			if (dbdata.getAttrNum() != attribute.getAttrNum()) continue;
			if (attribute.toString().compareTo(dbdata.toString()) != 0) continue;

			return data;
		}
		return null;
	}
	private DBLoadData getAttr(int attr,Enumeration iterator) {
		DBLoadData data;
		while (iterator.hasMoreElements()) {
			data = (DBLoadData)iterator.nextElement();
			if (data.getAttr() == attr) return data;
		}
		return null;
	}

	private void addLoadData(DBLoadData data) {
		newLoadData.addElement(data);
	}
//#ifdef DOC
/** 
  Add a specific object by key filter to the loaded records filter.
	The key set filters the records you have available on your client.
	<p>
   @param key is the dbattr object
   @see		stopLoad
	 @see		startLoad
	 @see		reset
	 @see		getObjectCount
	 @see		delLoadKey
   @see		addLoadAttr
   @see		delLoadAttr
*/
//#endif

	public void addLoadKey(DBAttr key) {
		// At most one pending entry per key. A pending add makes this a no-op, and a pending
		// delete is dropped and replaced by an add.
		Enumeration e = newLoadData.elements();
		DBLoadData data;
		while (e.hasMoreElements()) {
			data = (DBLoadData)e.nextElement();
			if (key.equals(data.getData())) {
				if (data.isAdd()) return;
				newLoadData.removeElement(data);
				// Leave the loop after removing, because the Vector enumeration is not valid once
				// the Vector has changed.
				break;
			}
		}
		addLoadData(new DBLoadData(key));
	}

//#ifdef DOC
/** 
  Remove a specific object by key filter from the loaded records filter.
	The key set filters the records you have available on your client.	
	<p>
   @param key is the dbattr object
   @see		addLoadKey
	 @see		startLoad
	 @see		reset
	 @see		getObjectCount
   @see		addLoadAttr
   @see		delLoadAttr
*/
//#endif

	public void delLoadKey(DBAttr key) {
		Enumeration e = newLoadData.elements();
		DBLoadData data;

		while (e.hasMoreElements()) {
			data = (DBLoadData)e.nextElement();
			if (key.equals(data.getData())) {
				if (!data.isAdd()) return;
				newLoadData.removeElement(data);
				break;
			}
		}
		addLoadData(new DBLoadData(key,false));
	}

//#ifdef DOC
/**
  Add an object attribute to the loaded records filter.
	<p>
  @param attr	is an object attribute filter
*/
//#endif

	public void addLoadAttr(int attr) {
		// Only attribute entries without key data are matched, so a key filter never cancels an
		// attribute filter.
		Enumeration e = newLoadData.elements();
		DBLoadData data;

		while (e.hasMoreElements()) {
			data = (DBLoadData)e.nextElement();
			if (data.hasData()) continue;
			if (data.getAttr() != attr) continue;
			if (data.isAdd()) return;

			newLoadData.removeElement(data);
			break;
		}
		addLoadData(new DBLoadData(attr));
	}

//#ifdef DOC
/**
  Remove an object attribute from the loaded records filter.
	<p>
   @param attr is an object attribute filter
*/
//#endif

	public void delLoadAttr(int attr) {
		Enumeration e = newLoadData.elements();
		DBLoadData data;

		while (e.hasMoreElements()) {
			data = (DBLoadData)e.nextElement();
			if (data.hasData()) continue;
			if (data.getAttr() != attr) continue;
			if (!data.isAdd()) return;
			
			newLoadData.removeElement(data);
			break;
		}
		addLoadData(new DBLoadData(attr,false));
	}

//#ifdef DOC
/**
   Start loading objects using the filter specified by addLoadKey/addLoadAttr.
*/
//#endif

	public void startLoad() throws Exception {
		boolean oldLoadingState = loadStarted;

		if (!isAttached()) return;
		// With nothing pending, loadStarted is left untouched and nothing is sent.
		if (newLoadData.size() == 0) return;

		loadStarted = true;

		try {
			Enumeration e = newLoadData.elements();
			DBLoadData data;

			// Only add entries are merged into loadData. Keys count as duplicates when their
			// attribute number and string form match, and attributes when their number matches.
			while (e.hasMoreElements()) {
				data = (DBLoadData)e.nextElement();
				if (!data.isAdd()) continue;

				if (loadData.size() == 0) {
					loadData.addElement(data);
				} else {
					if (data.hasData()) {
						if ((getKey((DBAttr)data.getData(),loadData.elements()) == null))
							loadData.addElement(data);
					} else {
						if (getAttr(data.getAttr(),loadData.elements()) == null)
							loadData.addElement(data);
					}
				}
			}
			// sendLoadData appends the record count and start markers to newLoadData. Clearing it
			// afterwards keeps those markers out of the next load.
			sendLoadData(newLoadData);
			newLoadData.removeAllElements();

			if (isSynchronous()) {
				try {
					// Blocks until loadDone clears loadStarted.
					synchronized (this) {
						while (loadStarted) wait();
					}
				} catch (Exception x) {};
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed send restores the previous loading state.
			loadStarted = oldLoadingState;
		}
	}

//#ifdef DOC
/**
  Stop loading objects.
  @see		startLoad
	@see		reset
	@see		addLoadKey
	@see		delLoadKey
	@see		addLoadAttr
	@see		delLoadAttr
	@see		getObjectCount
*/
//#endif

	public void stopLoad() {
		boolean previousState = loadStarted;
    if (!isAttached()) return;
		loadStarted = false;
		try {
			// If the stop message cannot be sent, the previous loading state is restored.
			sendStopLoad();
		} catch (Exception e) {
			e.printStackTrace();
			loadStarted = previousState;
		}
    }

//#ifdef DOC
/** 
  This removes all objects from memory and queues the current load filter again.
  <p>
  You may lose changes which had yet to be applied if you call this.
*/
//#endif
	
	public void unloadAll() {
		objHash.clear();
		objs.removeAllElements();
		// loadData is kept, so the re-queued entries pass startLoad's duplicate check without
		// being added twice and are still sent.
		Enumeration e = loadData.elements();
		
		while (e.hasMoreElements()) {
			newLoadData.addElement(e.nextElement());
		}
	}

//#ifdef DOC
/**
  This removes the object at index from memory.
  <p>
  You may lose changes which had yet to be applied if you call this.
  <p>
  @param index of the DBObject you want to unload
*/
//#endif

	public void unload(int index) {
		if ((index < 0) || (index >= objs.size())) return;

		DBObject dbo = (DBObject)objs.elementAt(index);
		if (dbo != null) {
			// The hash and the vector are always updated together so locateObject and objectAt see
			// the same objects.
			objHash.remove(new Integer(dbo.getRecno()));
			// Objects after index shift down by one, which is why stored indexes go stale.
			objs.removeElementAt(index);
		}
	}

//#ifdef DOC
/**
  Pause updating of objects.
  <p>
  Call continueUpdate to process the queue and continue updating.
*/
//#endif

	public void pauseUpdate() {
		updateOn = false;
	}

//#ifdef DOC
/**
    Continue updating of objects.  This method will also process any queued
    attributes.
*/
//#endif

	public void continueUpdate() {
		updateOn = true;
		// Queued attributes are replayed in arrival order. addAttr creates an empty object for any
		// record number not yet loaded.
		for (int i=0;i<attrQueue.size();i++)
			addAttr((DBAttr)attrQueue.elementAt(i));
		attrQueue.removeAllElements();
	}

//#ifdef DOC
/** 
  Sorting is not implemented; this only prints a notice.
  @param sortKey contains the attribute to sort by
*/
//#endif

	public void sortList(int sortKey) {
		System.out.println("DBClassArray.sortList: called, not implemented.");
	}

//#ifdef DOC
/**
  Get the number of objects currently held in memory.
  @return number of loaded objects
*/
//#endif

	public int getObjectCount() {
		return objs.size();
	}

//#ifdef DOC
/**
  Returns the loaded objects.  Reading them while they are being modified
  is not safe.
  <p>
  @return <code>Enumeration</code> of objects
*/
//#endif

	public Enumeration elements() {
		return objs.elements();
	}

//#ifdef DOC
/**
	Create a new object to be saved to the server.
*/
//#endif

	public DBObject newObject() {
		int recno;

		// new objects get a negative record number until the server assigns one
		recno = CRCToolkit.getGUID();
		// For example, a GUID of 42 gives recno -42. The object goes into objHash at once so
		// locateObject works before the server replies.
		recno *= -1;
		DBObject obj = new DBObject(recno);
		objs.addElement(obj);
		objHash.put(new Integer(recno),obj);
		newObjs.addElement(obj);
		return obj;
	}

//#ifdef DOC
/**
  Get the object at a given record number.
  @param recno server side record number
  @return loaded object
*/
//#endif
	
	public DBObject locateObject(int recno) {
		return (DBObject)objHash.get(new Integer(recno));
	}

//#ifdef DOC
/**
  Look up an object by specifying an attr to key from.
  @param key attribute to lookup by
  @return loaded object
  <p>
	Right now only handles ATTR_OBJ_RECNO.
*/
//#endif

	public DBObject locateObject(DBAttr key) {
		// Only ATTR_OBJ_RECNO keys are handled. Any other attribute returns null.
		if (key.getAttrNum() == DBAPIConstants.ATTR_OBJ_RECNO) {
			return locateObject(key.intValue());
		}
		System.out.println("DBClassArray.locateObject: called, not implemented.");
		return null;
	}

//#ifdef DOC
/**
  Look up an object by array index.
<p>
<font color="red">Index of objects may not be reliable due to changes in the object server or gui
causing the array to shift.  You may be better off using recno when storing locations
independent of the array index.</font>
  @param index position in the objects array
  @return <code>Object</code> object at index
*/
//#endif

	public DBObject objectAt(int index) {
		return (DBObject)objs.elementAt(index);
	}

//#ifdef DOC
/**
  Given an index return the record number of the object.  This is used to
  map array indexes to object record numbers on the server.
<p>
<font color="red">Index of objects may not be reliable due to changes in the object server or gui
causing the array to shift.  You may be better off using recno when storing locations
independent of the array index.</font>
  @param index is the array index
  @return <code>int</code> server side record number
*/
//#endif

	public int getRecno(int index) {
		if (index >= objs.size()) return -1;

		DBObject dbo = (DBObject)objs.elementAt(index);
		if (dbo != null) return dbo.getRecno();
		return -1;
	}

//#ifdef DOC
/**
  Returns the array index of the object with the given record number.
<p>
<font color="red">Index of objects may not be reliable due to changes in the object server or gui
causing the array to shift.  You may be better off using recno when storing locations
independent of the array index.</font>
  @param recno server side object record number
  @return <code>int</code> index of object in array
*/
//#endif

	public int getIndex(int recno) {
		// Checking the hash first skips the linear scan for record numbers that are not loaded.
		if (objHash.get(new Integer(recno)) == null) return -1;
		for (int i=0;i<objs.size();i++) {
			DBObject dbo = (DBObject)objs.elementAt(i);
			if (dbo == null) continue;
			if (dbo.getRecno() == recno) return i;
		}
		return -1;
	}

//#ifdef DOC
/** 
  Returns the attribute from the specified object found at the specified index.
  @param index is the object array position
  @param attr is the attribute code
  @return <code>DBAttr</code> attribute object
*/
//#endif

	public DBAttr getAttribute(int index, int attr) {
		DBObject dbo = (DBObject)objs.elementAt(index);
		if (dbo != null) {
			return dbo.getAttr(attr);
		}
		return null;
	}

//#ifdef DOC
/** 
  Change the attribute of the object specified by the index.
  @param index is the object array position
  @param attr is the new attribute to change the current one with
  @return <code>boolean</code> true if object could be modified 
  (marked dirty) and was, else false
*/
//#endif

	public boolean changeAttribute(int index, DBAttr attr) {
		DBObject dbo = (DBObject)objs.elementAt(index);
		if (dbo == null) return false;
		// Changes are refused while a save is in flight so the dirty set sent to the server stays
		// what it was.
		if (dbo.isSaving()) return false;
		dbo.changeAttr(attr);

		return true;
	}

//#ifdef DOC
/**
  Save changes to the object to the server.
  <p>
  Changes are <b>NOT</b> sent to the server unless this method is called.
	<p>
	@see addLoadKey
	@see delLoadKey
	@see addLoadAttr
	@see delLoadAttr
	@see startLoad
	@see getObjectCount
*/
//#endif

	public void writeChanges() {
		if (!isAttached()) return;

		Enumeration e = objs.elements();
		DBObject attrs;

		while (e.hasMoreElements()) {
			try {
				attrs = (DBObject)e.nextElement();
				// Each object is sent at most once while a save is pending. A failure on one
				// object is printed and the loop goes on to the rest.
				if (!attrs.isDirty()) continue;
				if (!attrs.isSaving()) {
					saveObject(attrs);
				}
			}
			catch (Exception x) {
				x.printStackTrace();
			}
		}
	}

	private void addAttr(DBAttr attr) {
		Integer key = new Integer(attr.getObjRecno());
	  DBObject dbo = (DBObject)objHash.get(key);

	  if (dbo == null) {
			dbo = new DBObject(attr.getObjRecno());
			objHash.put(key,dbo);
			objs.addElement(dbo);
		}

		dbo.setAttr(attr);
	}

	private boolean attachedToServer=false;
//#ifdef DOC
/**
  Are we attached to the DBAPI server
  @return <code>boolean</code> true or false
*/
//#endif

	public boolean isAttached() {
		return attachedToServer;
	}
	private void setIsAttached(boolean state) {
		attachedToServer = state;
	}

	Session sess = null;

//#ifdef DOC
/**
  Attach to the database server
  @param        hostname IP address or name of server
  @param        userName user name to log on with
  @param        password password for the user
  @param        port the integer port number
	@exception		ClassAttachException thrown when the connection fails or the server refuses the attach.
*/
//#endif

	public synchronized boolean attach(String hostname, 
										String userName, 
										String password, 
										int port) throws Exception {
		eattach = null;

		sess = SessionStore.attach(hostname,userName,password,port,this,apiEvents);
		if (sess == null) 
			throw new ClassAttachException("Failed to connect to server.",3);

		// Blocks until attached() reports the server's reply through doneAttach. attached() sets
		// eattach before notifying, so a refused attach is rethrown here.
		wait();
		if (eattach != null) throw eattach;

		return isAttached();
	}

	/**
	 * Must be synchronized because notify needs the monitor that attach is waiting on.
	 */
	synchronized public void doneAttach() {
		notify();
	}

//#ifdef DOC
/**
  Sends the load filter to the DBAPI server, together with the maximum record
  count and starting record number.
*/
//#endif

	private void sendLoadData(Vector v) {
		// The record count and start number travel as entries with object recno 0, after the
		// filter entries.
		v.addElement(new DBLoadData(
							new DBAttr(0,
							DBAPIConstants.ATTR_JDBAPI_MAXRECORDS,
							maxRecords))
						);
		v.addElement(new DBLoadData(
							new DBAttr(0,
							DBAPIConstants.ATTR_JDBAPI_STARTRECNO,
							startRecno))
						);
    sess.send(new DBClassEvent(this, 300, v));
	}

	private void saveObject(DBObject attrPropogationList) {
		// A save message carries the object's record number first, followed by one entry per dirty
		// attribute.
		Vector v = new Vector();
		DBAttr attr;
		Enumeration e;

		 v.addElement(new DBLoadData(
							new DBAttr(0,
							DBAPIConstants.ATTR_OBJ_RECNO,
							attrPropogationList.getRecno()))
						 );

		 e = attrPropogationList.getDirtyAttrs();
		 while (e.hasMoreElements()) {
			 attr = (DBAttr)e.nextElement();
			 v.addElement(new DBLoadData(attr)); 
		 }
		 // The object is marked as saving before the send, so changeAttribute and writeChanges
		 // leave it alone until saveDone calls stopSave.
		 attrPropogationList.startSave();
		 sess.send(new DBClassEvent(this, 302, v));
	}

//#ifdef DOC
/** 
  Delete the object specified by a record number.
  @param recno the record number of the object to delete
  @see addLoadAttr
  @see delLoadAttr
  @see startLoad
  @see stopLoad
  @see getObjectCount
*/
//#endif
	 
	public void deleteRecord(int recno) {
		Vector v = new Vector();

		v.addElement(new DBLoadData(
							new DBAttr(0,
							DBAPIConstants.ATTR_OBJ_RECNO,
							recno)));
		sess.send(new DBClassEvent(this, 11, v));
	}
	
	public void sendStopLoad() {
		sess.send(new DBClassEvent(this, 301, null));
	}

	public void sendReset() {
		sess.send(new DBClassEvent(this, 305, null));
	}

	public void sendCommand(int recno,int commandNo) {
		Vector v = new Vector();
		v.addElement(new DBLoadData(
             new DBAttr(0,
             DBAPIConstants.ATTR_OBJ_RECNO,
             recno)));
		
		// The command number is carried in the ATTR_OBJ_SELECTED attribute next to the target
		// record number.
		v.addElement(new DBLoadData(
             new DBAttr(0,
             DBAPIConstants.ATTR_OBJ_SELECTED,
             commandNo)));
		sess.send(new DBClassEvent(this, 309, v));
	}

	public void clientDisconnect(CRCSocket src) {
		// Turns a dropped socket into a logout event for a channel that had attached. One lost
		// before the attach reply makes attach() stop waiting and throw.
		if (isAttached()) onEvent(new DBClassEvent(this, 5, null));
		else {
			eattach = new ClassAttachException("Failed to connect to server.", 3);
			doneAttach();
		}
	}

	public void clientDataReceived(CRCSocket src, Object data) {
      DBClassEvent ev = (DBClassEvent)data;

			ev.setSrc(this);
			// only the attach reply is accepted before we are attached
			if (ev.getEvent() != 304) {
				if (!isAttached()) return;
			}
			onEvent(ev);
	}

	DBClassListener classListener = null;

	public void addDBClassListener(DBClassListener l) {
		classListener = DBClassEventMulticaster.add(classListener,l);
	}

	public void removeDBClassListener(DBClassListener l) {
		classListener = DBClassEventMulticaster.remove(classListener,l);
	}

	public void onEvent(DBClassEvent e) {
		 switch (e.getEvent()) {
			case 100 : load(e); break;
			case 101 : loadDone(e); break;
			// Both events merge attributes into objects already loaded. Records not in memory are
			// ignored.
			case 2 :
			case 12 : change(e); break;
			// Save replies notify the listener here, before saveDone, and then return so the
			// shared listener call at the end does not fire a second time.
			case 303 :	{
					DBAttr a = ((DBObject)e.getData().elementAt(0)).getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
					if ( a != null && a.intValue() == 39 ) {
               CRCToolkit.showMessage("SNMPc Java Console",
                      "Access Denied",
                      0);
          	}
					if (classListener != null) classListener.onEvent(e);
					saveDone(e);
					return;
			}
			case 5 : logout(e); break;
			case 10 : add(e); break;
			case 11 : delete(e); break;
			case 1 : dettachReset(); break;
			case 304 : attached(e); break;
		}
		if (classListener != null) classListener.onEvent(e);
	}

	public void attached(DBClassEvent e) {
		 DBAttr a = ((DBObject)e.getData().elementAt(0)).getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
		 // An error code of 0 means the attach succeeded. Any other code is kept in the exception
		 // that attach rethrows.
		 setIsAttached(a.intValue() == 0);
		 if (!isAttached()) eattach = new ClassAttachException("Unable to attach to server.",a.intValue());
		 doneAttach();
	}
	public void logout(DBClassEvent e) {
	}

	public void load(DBClassEvent e) {
		Enumeration it = e.getData().elements();
		while (it.hasMoreElements()) {

			DBObject attr = (DBObject)it.nextElement();
			int recno = attr.getRecno();
			
			// getIndex returns -1 for an unknown recno and unload ignores -1, so a new object is
			// simply appended. A known one is replaced, and its replacement moves to the end of
			// the array.
			int i = getIndex(recno);

			unload(i);

			objs.addElement(attr);
			objHash.put(new Integer(attr.getRecno()),attr);
		}
	}

	public void add(DBClassEvent e) {
		Enumeration it = e.getData().elements();
		while (it.hasMoreElements()) {

			DBObject attr = (DBObject)it.nextElement();
			int recno = attr.getRecno();
			
			// Same replace-or-append rule as load. A re-added object moves to the end of the
			// array.
			int i = getIndex(recno);

			unload(i);

			objs.addElement(attr);
			objHash.put(new Integer(attr.getRecno()),attr);

		}
	}

	public void change(DBClassEvent e) {
		Enumeration it = e.getData().elements();
		while (it.hasMoreElements()) {
			DBObject attr = (DBObject)it.nextElement();
			int recno = attr.getRecno();
			DBObject dbo = (DBObject)objHash.get(new Integer(recno));
			if (dbo == null) continue;

			Enumeration keys = attr.elements();
			while (keys.hasMoreElements()) {
				dbo.setAttr((DBAttr)keys.nextElement());
			}
		}
	}

	public void delete(DBClassEvent e) {
		Enumeration it = e.getData().elements();
		while (it.hasMoreElements()) {
			 DBObject obj = (DBObject)it.nextElement();
			 int recno = obj.getRecno();
	
			 unload(getIndex(recno));
		}
	}

	public synchronized void loadDone(DBClassEvent e) {
		loadStarted = false;	
		// Wakes a synchronous startLoad.
		notifyAll();
	}

	public void saveDone(DBClassEvent e) {
		Enumeration it = e.getData().elements();
		while (it.hasMoreElements()) {
			DBObject dbo = (DBObject)it.nextElement();
			DBAttr attr = dbo.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
			
			int recno = dbo.getRecno();
			DBObject data = (DBObject)objHash.get(new Integer(recno));
			// Clears the saving mark on the local copy. The save only counts as successful when
			// the reply's error attribute is 0.
			if (data != null) data.stopSave(attr.intValue() == 0);
		}
	}

	/**
	 * Also run when the server sends event 1. It leaves updating switched on and no load in
	 * progress.
	 */
	private void dettachReset() {
		setIsAttached(false);
		loadData.removeAllElements();
		newLoadData.removeAllElements();
		objs.removeAllElements();
		objHash.clear();
		attrQueue.removeAllElements();
		loadStarted = false;
		updateOn = true;
	}

//#ifdef DOC
/** 
  Disconnect from the server.
  <p>
	You'll need to call attach once again to reconnect.
*/
//#endif

	public void dettach() {
		// Local state is cleared before the session is told to detach.
		dettachReset();
		sess.dettach();
	}
}
