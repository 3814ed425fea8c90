/*
 * Keeps a client-side list of database records (DBObject) for one class and keeps it in step with
 * a server session. Records are held both by position in objs and by record number in objHash.
 * Callers first attach, which blocks until the server's event 304 or a disconnect. They then queue
 * keys and attributes into newLoadData and call startLoad, which sends them as event 300 and
 * records the adds in loadData. Socket data enters through clientDataReceived and goes to onEvent,
 * which dispatches on the event code to update the lists and then passes the event to the listener
 * chain. Local edits go out through writeChanges as event 302 and are closed off by saveDone when
 * event 303 comes back.
 */
package com.britevel.dbapi;

import com.britevel.CRCToolkit;
import com.britevel.net.CRCSocket;
import com.britevel.net.CRCSocketListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//==============================================================================
public class DBClassArray 
	implements CRCSocketListener, DBClassListener {
	
	/**
	 * Set by attached() or clientDisconnect() just before doneAttach(); attach() rethrows it once
	 * its wait() returns.
	 */
	Exception eattach = null;
	/**
	 * Appended to every load request as an extra DBLoadData entry with record number 0, together
	 * with startRecno.
	 */
	int maxRecords = 0;
	int startRecno = 0;
	
	Vector<DBLoadData> loadData 		= new Vector<DBLoadData>(); //(DBLoadData) Keys loaded (indexed on)
	Vector<Object> newLoadData 			= new Vector<Object>();		//(DBLoadData) The keys going to be loaded (indexed on)
	Vector<Object> objs 				= new Vector<Object>();		//(DBObject) A list of DBObjects loaded into the console
	Vector<DBObject> newObjs 			= new Vector<DBObject>();	// List of objects not yet on server
	/**
	 * objs and objHash must always hold the same objects; newObject, load, add, addAttr and unload
	 * each update both.
	 */
	Hashtable<Integer, Object> objHash 	= new Hashtable<Integer, Object>();//(DBObject) The same list as above but in a hash list
	Vector<DBAttr> attrQueue 			= new Vector<DBAttr>();		//(DBAttr) Attributes waiting to be applied by continueUpdate()
	
	/**
	 * True from startLoad until loadDone or stopLoad; a synchronous startLoad waits on this flag.
	 */
	boolean loadStarted;
	/**
	 * Set false by pauseUpdate and true by continueUpdate and dettachReset.
	 */
	boolean updateOn;
	/**
	 * When true, startLoad blocks the calling thread until the server's event 101 reaches
	 * loadDone.
	 */
	boolean synchronous;
	GlobalDBAPIEvents apiEvents = null;
	
    //--------------------------------------------------------------------------
	public DBClassArray(GlobalDBAPIEvents apiEvents, boolean synchronous) {
		// Nothing is sent here; the server is contacted only by attach().
		this.synchronous = synchronous;
		this.apiEvents = apiEvents;
	}

	//--------------------------------------------------------------------------
	public DBClassArray(GlobalDBAPIEvents apiEvents) {
		// Defaults to asynchronous loading, so startLoad returns without waiting for event 101.
		this(apiEvents, false);
	}
	//--------------------------------------------------------------------------
	public boolean isSynchronous(){ return synchronous; }
	//--------------------------------------------------------------------------
	public void setMaxRecords(int max)  { maxRecords = max; }
	//--------------------------------------------------------------------------
	public void setStartRecno(int start){ startRecno = start; }
	//--------------------------------------------------------------------------
	public int getMaxRecords()	 { return maxRecords; }
	//--------------------------------------------------------------------------
	public int getStartRecno()	 { return startRecno; }
	//--------------------------------------------------------------------------
	public void reset()
	{
		// Local lists are cleared before event 305 is sent, so a failed send leaves them empty and
		// only prints the error.
		newLoadData.removeAllElements();//Reset load data
		objHash.clear();				//Reset object hash table	
		objs.removeAllElements();
		loadData.removeAllElements();	//Reset loaded keys
		try{ 
		    sendReset();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	//Check if the DB class already has a key with this specific attribute value
	//--------------------------------------------------------------------------
	public DBAttr getKey(int attr, Object val)
	{
		// Scans only loaded keys in loadData, not pending ones, and skips attribute-only entries;
		// values match by comparing toString() of both sides, so values of different types match
		// when their text is equal; returns the first match or null.
		for (Enumeration e = loadData.elements(); e.hasMoreElements();) {
			DBLoadData data = (DBLoadData)e.nextElement();
			if(data.hasData()){
				DBAttr key = (DBAttr)data.getData();
				// If the attributes and values are the same 
				if(key.getAttrNum() == attr){
					if(key.toString().compareTo(val.toString()) == 0){
						return key;
					}
				}
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	private DBLoadData getKey(DBAttr key, Enumeration e)
	{
		// Same match as the public getKey but over an enumeration the caller supplies, and returns
		// the DBLoadData wrapper; startLoad uses it to avoid adding a key twice to loadData.
		while(e.hasMoreElements()) {
			DBLoadData data = (DBLoadData)e.nextElement();
			if(data.hasData()){
				DBAttr k = (DBAttr)data.getData();
				// If the attributes and values are the same 
              	if(k.getAttrNum() == key.getAttrNum()){
					if(key.toString().compareTo(k.toString()) == 0){
						return data;
					}
		        }
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	private DBLoadData getAttr(int attr, Enumeration e)
	{
		// Does not check hasData(), so an entry carrying a key with the same attribute number also
		// counts as a match for a bare attribute.
		while(e.hasMoreElements()) {
			DBLoadData data = (DBLoadData)e.nextElement();
			if(data.getAttr() == attr){
				return data;
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	private void addLoadData(DBLoadData ld)
	{
		// Only queues the entry; nothing reaches the server until startLoad.
		newLoadData.addElement(ld);
	}
	//--------------------------------------------------------------------------
	public void addLoadKey(DBAttr key)
	{		
		//Check load stack for already existing key. 
		LoadDataLoop:
		for (Enumeration e = newLoadData.elements(); e.hasMoreElements();) {
			// A pending add of the same key makes this a no-op; a pending delete is removed and
			// replaced by an add. The loop breaks right after removeElement, so the enumeration
			// never advances over the changed vector.
			DBLoadData data = (DBLoadData)e.nextElement();
			if(key.equals(data.getData())){
				if(data.isAdd()){
					return;
				}else{
					newLoadData.removeElement(data);
					break LoadDataLoop;
				}
			}
		}
		addLoadData(new DBLoadData(key));
	}
	//--------------------------------------------------------------------------
	public void delLoadKey(DBAttr key)
	{
		//Check load stack for already existing key. 
		LoadDataLoop:
		for (Enumeration e = newLoadData.elements(); e.hasMoreElements();) {
			// Mirror of addLoadKey: a pending add is removed, yet a delete entry is still appended
			// below. For example, addLoadKey(k) then delLoadKey(k) leaves one entry, a delete of
			// k.
			DBLoadData data = (DBLoadData)e.nextElement();
			if(key.equals(data.getData())){
				if(data.isAdd()){
					newLoadData.removeElement(data);
					break LoadDataLoop;
				}else{
					return;
				}
			}
		}
		addLoadData(new DBLoadData(key, false));
	}
	//--------------------------------------------------------------------------
	public void addLoadAttr(int attr)
	{		
		//Check load stack for already existing attr
		AttrLoop:
		for (Enumeration e = newLoadData.elements(); e.hasMoreElements();) {
			// Only bare-attribute entries (no key) are compared, so a queued key with the same
			// attribute number does not block this add.
			DBLoadData data = (DBLoadData)e.nextElement();
			if(!data.hasData()){
				if(data.getAttr() == attr){
					if(data.isAdd()){
						return;
					}else{
						newLoadData.removeElement(data);
						break AttrLoop;
					}
				}
			}
		}
		addLoadData(new DBLoadData(attr));
	}
	//--------------------------------------------------------------------------
	public void delLoadAttr(int attr)
	{
		//Check load stack for already existing attr
		AttrLoop:
		for (Enumeration e = newLoadData.elements(); e.hasMoreElements();) {
			// Mirror of addLoadAttr: a pending add is swapped for a delete entry, and a pending
			// delete makes this a no-op.
			DBLoadData data = (DBLoadData)e.nextElement();
			if(!data.hasData()){
				if(data.getAttr() == attr){
					if(data.isAdd()){
						newLoadData.removeElement(data);
						break AttrLoop;
					}else{
						return;
					}
				}
			}
		}
		addLoadData(new DBLoadData(attr, false));
	}
	//--------------------------------------------------------------------------
	public void startLoad() throws Exception
	{
		// The old flag is kept so a failed send can restore it in the catch below.
		boolean startedLoad = this.loadStarted;
		
		// Returns silently, sending nothing, when not attached or when nothing is queued.
		if(!isAttached())return;
		if(newLoadData.size() == 0)return;
		
		try{
			// Set before the send so that the synchronous wait below has a flag to wait on.
			this.loadStarted = true;
			//Add all the new loaded keys to the class
			for (Enumeration e = newLoadData.elements(); e.hasMoreElements();) {
				DBLoadData data = (DBLoadData)e.nextElement();
				if(data.isAdd()){
					// The first add goes straight in when loadData is empty. After that, a key
					// entry is added only if no equal key is loaded, and an attribute entry only
					// if no entry with that attribute number exists. Delete entries never remove
					// anything from loadData here; they are only sent.
					if(loadData.size() == 0){
						loadData.addElement(data);
						continue;
					}
					if(data.hasData()){
						if(getKey((DBAttr)data.getData(), loadData.elements()) == null){
							loadData.addElement(data);
						}
					}else{
						if(getAttr(data.getAttr(), loadData.elements()) == null){
							loadData.addElement(data);
						}
					}
				}
			}
			// The whole pending list, deletes included, is sent. sendLoadData appends the
			// max-records and start-recno entries to this same vector, so two queued entries go
			// out as four before the vector is cleared.
			sendLoadData(newLoadData);
			newLoadData.removeAllElements();
			if(isSynchronous()){
				// Looping on the flag means that if loadDone already ran before this point, no
				// wait happens at all.
				try{
					// Blocks until loadDone clears loadStarted. Any exception from wait() is ignored.
					synchronized(this){
						while(loadStarted)wait();
					}
				}catch(Exception e){
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// On failure the flag goes back to its value from before the call; entries already
			// merged into loadData stay there.
			this.loadStarted = startedLoad;
		}
	}
	//--------------------------------------------------------------------------
	public void stopLoad()
	{
		// The flag is cleared before event 301 is sent and restored if the send throws.
		boolean startedLoad = this.loadStarted;
		
		if(!isAttached())return;
		
		this.loadStarted = false;
		
		try{
			sendStopLoad();
		}catch(Exception e){
			e.printStackTrace();
			this.loadStarted = startedLoad;
		}
	}

	//--------------------------------------------------------------------------
	public void unloadAll()
	{
		// Local objects are dropped, and every loaded entry is queued again without clearing
		// loadData. The next startLoad therefore resends them, while its duplicate checks keep
		// loadData from growing.
		objHash.clear();
		objs.removeAllElements();
		for (Enumeration e = loadData.elements(); e.hasMoreElements();) {
			newLoadData.addElement(e.nextElement());
		}
	}

	//--------------------------------------------------------------------------
	public void unload(int index)
	{
		// Out-of-range indexes, including the -1 from getIndex, are ignored; load, add and delete
		// rely on this for unknown record numbers.
		if(index < 0 || index >= objs.size())return;
		DBObject obj = (DBObject)objs.elementAt(index);
		if(obj != null){
			objHash.remove(new Integer(obj.getRecno()));
			objs.removeElementAt(index);
		}
	}
	
	//Disable updates
	//--------------------------------------------------------------------------
	public void pauseUpdate(){
		updateOn = false;
	}
	
	//Enable updates and apply the queued attributes
	//--------------------------------------------------------------------------
	public void continueUpdate()
	{
		updateOn = true;
		// Each queued attribute goes through addAttr, which creates a placeholder object for any
		// record number not yet held.
		for (int i = 0; i < attrQueue.size(); i++){
			addAttr((DBAttr)attrQueue.elementAt(i));
		}
		attrQueue.removeAllElements();
	}	
	//--------------------------------------------------------------------------
	public void sortList(int attr)
	{
		System.out.println("DBClassArray.sortList: called, not implemented.");
	}
	//--------------------------------------------------------------------------
	public int getObjectCount()
	{
		return objs.size();
	}
	//--------------------------------------------------------------------------
	public Enumeration elements()
	{
		// Enumerates the live objs vector, so later loads and unloads affect what callers see.
		return objs.elements();
	}

	//--------------------------------------------------------------------------
	public DBObject newObject()
	{
		// The GUID is negated, so a positive GUID gives a negative record number for an object
		// that exists only locally; it is stored in all three lists.
		int recno = CRCToolkit.getGUID() * -1;
				
		DBObject obj = new DBObject(recno);
		objs.addElement(obj);
		objHash.put(new Integer(recno), obj);
		newObjs.addElement(obj);
		return obj;
	}
	
	//--------------------------------------------------------------------------
	public DBObject locateObject(int recno)
	{
		// Returns null when the record number is not held.
		return (DBObject)objHash.get(new Integer(recno));
	}
	//--------------------------------------------------------------------------
	public DBObject locateObject(DBAttr attr)
	{
		// Only a record-number attribute can be looked up; any other attribute returns null.
		if(attr.getAttrNum() != DBAPIConstants.ATTR_OBJ_RECNO){
			System.out.println("DBClassArray.locateObject: called, not implemented.");
			return null;
		}
		return locateObject(attr.intValue());
	}
	//--------------------------------------------------------------------------
	public DBObject objectAt(int index)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
		return (DBObject)objs.elementAt(index);
	}
	
	//--------------------------------------------------------------------------
	public int getRecno(int index)
	{
		// An index at or past the end yields -1 instead of an exception.
		if(index >= objs.size())return -1;
		DBObject obj = (DBObject)objs.elementAt(index);
		if(obj != null)return obj.getRecno();
		return -1;
	}
	//--------------------------------------------------------------------------
	public int getIndex(int recno)
	{
		// The hash lookup returns -1 quickly for unknown record numbers; otherwise a linear scan
		// finds the position.
		DBObject obj = (DBObject)objHash.get(new Integer(recno));
		if(obj == null)return -1;
		for(int i = 0; i < objs.size(); i++){
			obj = (DBObject)objs.elementAt(i);
			if(obj != null){
				if(obj.getRecno() == recno){
					return i;
				}
			}
		}
		return -1;
	}
	//--------------------------------------------------------------------------
	public DBAttr getAttribute(int index, int attrNum)
	{
		// A bad index throws from elementAt; null is returned only for a null slot.
		DBObject obj = (DBObject)objs.elementAt(index);
		if(obj != null){
			return obj.getAttr(attrNum);
		}
		return null;
	}
	//--------------------------------------------------------------------------
	public boolean changeAttribute(int index, DBAttr attr)
	{
		// An object with a save in flight is left unchanged and false is returned; accepted
		// changes stay local until writeChanges.
		DBObject obj = (DBObject)objs.elementAt(index);
		if(obj != null){
			if(!obj.isSaving()){
				obj.changeAttr(attr);
				return true;
			}
		}
		return false;
	}

	//--------------------------------------------------------------------------
	public void writeChanges()
	{
		// Each dirty object not already saving gets its own event 302. An exception on one object
		// is printed and the loop moves on to the next.
		if(!isAttached())return;
		for (Enumeration e = objs.elements(); e.hasMoreElements();) {
			try{
				DBObject obj = (DBObject)e.nextElement();
				if(obj.isDirty() && !obj.isSaving()){
					saveObject(obj);
				}
			}catch(Exception ev){
				ev.printStackTrace();
			}
		}
	}
	//--------------------------------------------------------------------------
	private void addAttr(DBAttr attr)
	{
		// A record number not yet held gets a new empty object added to both objs and objHash
		// before the attribute is set.
		Integer index = new Integer(attr.getObjRecno());
		DBObject obj = (DBObject)objHash.get(index);

		if(obj == null){
			obj = new DBObject(attr.getObjRecno());
			objHash.put(index, obj);
			objs.addElement(obj);
		}
		obj.setAttr(attr);
	}
	/**
	 * Changed only by attached() and dettachReset().
	 */
	private boolean attachedToServer = false;
	//--------------------------------------------------------------------------
	public boolean isAttached()
	{
		return attachedToServer;
	}
	//--------------------------------------------------------------------------
	private void setIsAttached(boolean attach)
	{
		attachedToServer = attach;
	}
	
	/**
	 * Every send method below goes through this session, so attach must come first.
	 */
	Session sess = null;

	//Synchronizes with the server and blocks till this operation returns
	//--------------------------------------------------------------------------
	synchronized public boolean attach(String host, String user, String pass, int port)
		throws Exception
	{
		// The stored error is cleared so a failure from an earlier attach is not rethrown.
		eattach = null;
		sess = SessionStore.attach(host, user, pass, port, this, apiEvents);
		if(sess == null){
			throw new ClassAttachException("Failed to connect to server.", 3);
		}
		// The lock is held from method entry until wait() releases it. doneAttach is also
		// synchronized, so a reply on another thread cannot notify before this wait starts.
		wait();
		// Throws the error left by attached() or clientDisconnect(); otherwise returns whether the
		// server accepted the attach.
		if(eattach != null)throw eattach;
		return isAttached();
	}

    //--------------------------------------------------------------------------
	synchronized public void doneAttach()
	{
		// Wakes the single thread blocked in attach().
		notify();
	}
	
    //--------------------------------------------------------------------------
    private void sendLoadData(Vector<Object> newLoadData)
    {// Sends the select and sort data to the server
    
		//Append retrieval settings
		newLoadData.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_JDBAPI_MAXRECORDS, maxRecords)));
		// Appended to the caller's vector itself, each under record number 0, so the server
		// receives the settings after the selection entries.
		newLoadData.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_JDBAPI_STARTRECNO, startRecno)));
		// Event 300 carries the selection.
		sess.send(new DBClassEvent(this, 300, newLoadData));
	}	
	//--------------------------------------------------------------------------
	private void saveObject(DBObject obj)
	{
		Vector<Object> saveData = new Vector<Object>();
		// The payload starts with the record number and is followed by one entry per dirty
		// attribute.
		saveData.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, obj.getRecno())));
		
		// For each dirty attr
		for(Enumeration e = obj.getDirtyAttrs(); e.hasMoreElements();){
			DBAttr attr = (DBAttr)e.nextElement();
			saveData.addElement(new DBLoadData(attr));
		}
		// startSave runs before the send, so changeAttribute and writeChanges skip this object
		// until saveDone.
		obj.startSave();
		sess.send(new DBClassEvent(this, 302, saveData));
	}
	//--------------------------------------------------------------------------
	public void deleteRecord(int recno)
	{
		Vector<Object> saveData = new Vector<Object>();
		saveData.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, recno)));
		// Sends only the record number as event 11; the local list changes only when an event 11
		// comes back in through onEvent.
		sess.send(new DBClassEvent(this, 11, saveData));
	}

    //--------------------------------------------------------------------------
	public void sendStopLoad()
    {
		sess.send(new DBClassEvent(this, 301, null));
    }

    //--------------------------------------------------------------------------
	public void sendReset()
    {
		sess.send(new DBClassEvent(this, 305, null));
    }

    //--------------------------------------------------------------------------
	public void sendCommand(int recNo, int command)
    {
		Vector<Object> v = new Vector<Object>();
		v.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, recNo)));
		// The command value travels under the selected-attribute number, paired with the record
		// number, as event 309.
		v.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_OBJ_SELECTED, command)));
		sess.send(new DBClassEvent(this, 309, v));
    }

    //--------------------------------------------------------------------------
	public void clientDisconnect(CRCSocket socket)
    {
		if(isAttached()){
			// While attached, a disconnect is turned into event 5 and goes through onEvent so
			// listeners see it too.
			onEvent(new DBClassEvent(this, 5, null));
		}else{
			// Lost before the attach reply: attach() stops waiting and throws.
			eattach = new ClassAttachException("Failed to connect to server.", 3);
			doneAttach();
		}
    }
	//--------------------------------------------------------------------------
	public void clientDataReceived(CRCSocket socket, Object object)
	{
	// This method receives a DBClassEvent from the socket
	// and passes it to the onEvent() method
	    DBClassEvent dbClassEvent = (DBClassEvent)object;      

		// The source is reset to this array so that listeners see the local instance.
		dbClassEvent.setSrc(this);
		// Until attached, every event except the attach reply 304 is dropped.
		if(dbClassEvent.getEvent() != 304 && !isAttached())return;
		onEvent(dbClassEvent);
	}

	DBClassListener classListener;

	//--------------------------------------------------------------------------
	public void addDBClassListener(DBClassListener listener)
    {
		classListener = DBClassEventMulticaster.add(classListener, listener);
    }

	//--------------------------------------------------------------------------
	public void removeDBClassListener(DBClassListener listener)
    {
		classListener = DBClassEventMulticaster.remove(classListener, listener);
    }
    
	//--------------------------------------------------------------------------
	public void onEvent(DBClassEvent event)
	{
		// Local state is updated first and listeners are told afterwards, so they see the new
		// lists. Codes not listed here skip local handling and go straight to the listeners.
		switch(event.getEvent())
		{
		case 304:
			attached(event);
			break;
		case 1:
			dettachReset();
			break;
		case 5:
			logout(event);
			break;
		case 10:
			add(event);
			break;
		case 11:
			delete(event);
			break;
		case 100:
			load(event);
			break;
		case 2:
		case 12:
			change(event);
			break;
		case 101:
			loadDone(event);
			break;
		case 303:
			// Only the first object's error attribute is checked for code 39 before the message is
			// shown.
			DBObject obj = (DBObject)event.getData().elementAt(0);
			DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
			if(attr != null){
				if(attr.intValue() == 39){
					CRCToolkit.showMessage("SNMPc Java Console", "Access Denied", 0);
				}
			}
			// Listeners get event 303 before saveDone, while the objects are still marked as
			// saving.
			if(classListener != null){
				classListener.onEvent(event);
			}
			saveDone(event);
			// The return skips the listener call below, so listeners are not told twice.
			return;
		}
		if(classListener != null){
			classListener.onEvent(event);
		}
	}
	//--------------------------------------------------------------------------
	public void attached(DBClassEvent event)
	{
		// An error attribute of 0 means attached; any other value becomes the ClassAttachException
		// code.
		DBObject obj = (DBObject)event.getData().elementAt(0);
		DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
		setIsAttached(attr.intValue() == 0);
		if(!isAttached()){
			eattach = new ClassAttachException("Unable to attach to server.", attr.intValue());
		}
		doneAttach();
	}
    //--------------------------------------------------------------------------
	public void load(DBClassEvent event)
	{
		//Enumerate through the object in the data vector
		for (Enumeration e = event.getData().elements(); e.hasMoreElements();) {
			// A record already held is removed and the new object is appended, so replacement
			// moves it to the end. For example, [A(1), B(2)] loading B'(2) becomes [A, B'].
			DBObject obj = (DBObject)e.nextElement();
			int recNo = obj.getRecno();
			// Assume duplicate records replace the current records 
			unload(getIndex(recNo));
			// Add the record to the lists
			objs.addElement(obj);
			objHash.put(new Integer(recNo), obj);
		}
	}
		//--------------------------------------------------------------------------
	public void logout(DBClassEvent event)
	{
	}
    //--------------------------------------------------------------------------
		public void add(DBClassEvent event)
	{
		for (Enumeration e = event.getData().elements(); e.hasMoreElements();) {
			DBObject obj = (DBObject)e.nextElement();
			// Handled the same way as load: an existing record number is replaced and the new
			// object goes to the end.
			int recNo = obj.getRecno();
			// Assume duplicate records replace the current records 
			unload(getIndex(recNo));
			// Add the record to the lists
			objs.addElement(obj);
			objHash.put(new Integer(recNo), obj);
		}
	}
    //--------------------------------------------------------------------------
	public void change(DBClassEvent event)
	{ 
	// Update attributes for an object
		for (Enumeration e = event.getData().elements(); e.hasMoreElements();) {
			DBObject obj = (DBObject)e.nextElement();
			int recno = obj.getRecno();
			// Attributes are merged into the held object; unknown record numbers are skipped, not
			// created as in addAttr.
			DBObject objDB = (DBObject)objHash.get(new Integer(recno));
			if(objDB == null)continue;
			// Set all the updated attributes
			for (Enumeration en = obj.elements(); en.hasMoreElements();) {
				objDB.setAttr((DBAttr) en.nextElement());				
			}
		}
	}
    //--------------------------------------------------------------------------
	public void delete(DBClassEvent event)
	{
		for (Enumeration e = event.getData().elements(); e.hasMoreElements();) {
			DBObject obj = (DBObject)e.nextElement();
			// Unknown record numbers give -1 from getIndex, which unload ignores.
			unload(getIndex(obj.getRecno()));
		}
	}

	//--------------------------------------------------------------------------
	synchronized public void loadDone(DBClassEvent event)
	{
		// Clearing the flag under the lock before notifyAll lets the waiting startLoad loop exit.
		loadStarted = false;
		// Wakes a synchronous startLoad.
		notifyAll();
	}
    //--------------------------------------------------------------------------
	public void saveDone(DBClassEvent event)
	{
		for (Enumeration e = event.getData().elements(); e.hasMoreElements();) {
			DBObject obj = (DBObject)e.nextElement();
			DBAttr errAttr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
			int recno = obj.getRecno();
			// Record numbers not held are skipped; the save counts as successful only when the
			// error attribute is 0.
			DBObject objDB = (DBObject)objHash.get(new Integer(recno));
			if(objDB == null)continue;
			objDB.stopSave(errAttr.intValue() == 0);
		}
	}
	//--------------------------------------------------------------------------
	private void dettachReset(){
		// Clears every list except newObjs and sets the flags back to their start values; the
		// session itself is left open.
		setIsAttached(false);
		loadData.removeAllElements();
		newLoadData.removeAllElements();
		objs.removeAllElements();
		objHash.clear();
		attrQueue.removeAllElements();
		loadStarted = false;
		updateOn = true;		
	}
	//--------------------------------------------------------------------------
	public void dettach()
	{
	// This method detaches from the 
	// current session
		dettachReset();
		// Local state is reset first, then the session is detached if attach ever set one.
		if(sess != null){
			sess.dettach();
		}
	}
}
