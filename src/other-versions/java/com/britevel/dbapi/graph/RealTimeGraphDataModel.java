/*
 * Feeds a live graph from server table data. attach connects in the background, and the mib class
 * array loads first to learn the table's index count and its column names and types. Only when a
 * column has one of the graphable types is the table class array attached and loaded, under a key
 * built from the node, a GUID and the table or variable name. Its add and change events carry
 * tab-separated rows that parseData turns into timed points, one series per variable and index.
 * Poll interval and pause are written to the graph's table record and read back after a save,
 * while stop and dettach end loading.
 */
package com.britevel.dbapi.graph;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.SecondsPollInterval;
import com.britevel.dbapi.mib.MibSelection;

import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class RealTimeGraphDataModel extends AbstractGraphDataModel {

/**
 * Set true at the end of onEvent_attached and cleared by stop; while true, a further attach call
 * returns at once.
 */
private boolean attached = false;
/**
 * attach clears it and stop sets it; while set, onEvent_attached returns before starting any load.
 */
private boolean stopped = true;
private boolean isVar = false;

private String addr;
private String usr;
private String pwd;
private String tableName;
private String varName;
private String instance;
private int nodeRecno;

/**
 * Record number of this graph's row in the table array; -1 means none loaded, and deleteGraph,
 * changePollInt and changePaused do nothing then.
 */
private int objRecno = -1;

private DBClassArray tableClassArray;
private DBClassArray mibClassArray;
private DBClassArray mapClassArray;

/**
 * vars and varTypes are parallel: entry n of each describes data column n of a table row, filled
 * by onEvent_load after the index columns are skipped.
 */
private Vector vars = new Vector();
private Vector varTypes = new Vector();

/**
 * Number of leading index columns in each row; replaced by the mib index count, and again by
 * onEvent_add for type 5 rows.
 */
private int indexCount = 1;
/**
 * Counts loaded columns of the graphable types; onEvent_loadDone attaches the table only when it
 * is above 0.
 */
private int graphableVarCount = 0;
/**
 * Stops onEvent_loadDone from starting the table attach a second time.
 */
private boolean tableAttached = false;

private GlobalDBAPIEvents apiEvents;

  
public RealTimeGraphDataModel(GlobalDBAPIEvents apiEvents) {
  
  this.apiEvents = apiEvents;
  long secs = (new Date ()).getTime() / 1000;
  
  // The poll interval starts at one second until the table load supplies a stored value.
  pollint = new SecondsPollInterval ();
  
  pollint.setPollSeconds (1L);
  }
  

public boolean
isAttached ()
  {
  
  return attached;
  }

public void
attach (String addr, String usr, String pwd, int nodeRecno, String tableName)
throws Exception {
// The shorter overloads pass null for the variable name and instance, which selects the
// whole-table key and naming.
attach(addr, usr, pwd, nodeRecno, tableName, null, null);
}
  
public void
attach (String addr, String usr, String pwd, int nodeRecno, String tableName, String varName)
throws Exception {
attach(addr, usr, pwd, nodeRecno, tableName, varName, null);
}

public void
attach (String addr, String usr, String pwd, int nodeRecno, String tableName, String varName, String instance) 
throws Exception
  {
  
  // Cleared even when already attached, so a repeat call returns without touching any array.
  stopped = false;
  
  if (attached)
    return;
    
  this.addr = addr;
  this.usr = usr;
  this.pwd = pwd;
  this.nodeRecno = nodeRecno;
  this.tableName = tableName;
  this.varName = varName;
  this.instance = instance;
  
  // Old arrays are kept so they can be detached only after their replacements and listeners exist.
  DBClassArray oldTable = tableClassArray;
  DBClassArray oldMap = mapClassArray;
  DBClassArray oldMib = mibClassArray;
  
  tableClassArray = new DBClassArray (apiEvents);
  tableClassArray.addDBClassListener (new DBClassListener () {
    public void onEvent (DBClassEvent ev) {
    	classArray_onEvent (ev);
      }
    });
  
  // The map array gets no listener, so only the table and mib arrays drive classArray_onEvent.
  mapClassArray = new DBClassArray (apiEvents);
  mibClassArray = new DBClassArray (apiEvents);
  mibClassArray.addDBClassListener (new DBClassListener () {
    public void onEvent (DBClassEvent ev) {
    	classArray_onEvent (ev);
      }
    });
    
  // Arrays from an earlier attach are detached once the new ones are in place.
  if (oldTable != null && oldTable.isAttached ())
    oldTable.dettach ();
  if (oldMap != null && oldMap.isAttached ())
    oldMap.dettach ();
  if (oldMib != null && oldMib.isAttached ())
    oldMib.dettach ();
    
  // Runs on a minimum-priority thread so attach returns at once; a map attach failure ends the run
  // before the mib attach, and either failure goes to doneAttach with a nonzero code to show a
  // message.
  Runnable load = new Runnable () {
    public void
    run ()
      {
      try
        {
        mapClassArray.attach (RealTimeGraphDataModel.this.addr, RealTimeGraphDataModel.this.usr, RealTimeGraphDataModel.this.pwd, 1);
        }
      catch (Exception e)
        {
        eattach = e;
        doneAttach (14);
        return;
        }
      try
        {
        mibClassArray.attach (RealTimeGraphDataModel.this.addr, RealTimeGraphDataModel.this.usr, RealTimeGraphDataModel.this.pwd, 3);
        }
      catch (Exception e)
        {
        eattach = e;
        doneAttach (14);
        }
      }
    };

  Thread thread = new Thread (load);
  thread.setPriority (Thread.MIN_PRIORITY);
  thread.start ();
  }
  
/**
 * Last attach exception; doneAttach prefers its message over the bare code, and nothing here
 * resets it.
 */
protected Exception eattach = null;

/**
 * Removes this graph's table record first, then detaches whichever arrays are still attached; any
 * exception is only printed.
 */
public void
dettach ()
  {
  
  try
    {
    deleteGraph ();
    
    if (tableClassArray != null && tableClassArray.isAttached ())
      tableClassArray.dettach ();
      
    if (mapClassArray != null && mapClassArray.isAttached ())
      mapClassArray.dettach ();
    
    if (mibClassArray != null && mibClassArray.isAttached ())
      mibClassArray.dettach ();
    
    }
  catch (Exception e)
    {
    e.printStackTrace ();
    }
  }
  
/**
 * Called from onEvent_loadDone once the mib columns are known; the table's attached event then
 * starts the row load in onEvent_attached.
 */
private void
attachTable ()
throws Exception
  {
  
  Runnable load = new Runnable () {
    public void
    run ()
      {
      try
        {
        // A failure here is recorded in eattach and shown as an error message.
        tableClassArray.attach (addr, usr, pwd, 11); 
        }
      catch (Exception e)
        {
        eattach = e;
        doneAttach (14);
        }
      }
    };

  Thread thread = new Thread (load);
  thread.setPriority (Thread.MIN_PRIORITY);
  thread.start ();
  }
    
public void
deleteGraph ()
  {
  
  // Nothing to delete before an attach has created the arrays.
  if (tableClassArray == null)
    return;
    
  // Resetting to -1 makes a second call a no-op.
  if (objRecno != -1)
    {
    tableClassArray.deleteRecord (objRecno);
    objRecno = -1;
    }
  }
  
/**
 * Only the first call after an attach stops the two loads; the result is true either way.
 */
public boolean stop()
throws Exception
{
	if (!stopped){
		stopped = true;
		attached = false;
		tableClassArray.stopLoad();
		mibClassArray.stopLoad();
}
return true;
}


/**
 * Rows lacking the record number or the row text are dropped.
 */
public void addItem(DBObject obj){
	DBAttr a = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
	if (a == null){
		return;
	}
	int recno = a.intValue();
	a = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
	if (a == null){
		return;
	}

	parseChange(recno, a.toString());
}

public void reset(){
	super.reset();
}


/**
 * Deleted rows leave series already plotted as they are.
 */
public void deleteItem(DBObject obj){
}


private void
parseChange (int objRecno, String rowData)
  {
  parseData (objRecno, rowData);
  }


/**
 * Column one is the sample time in seconds, column two is ignored, the next indexCount columns
 * form the index, and the rest line up with vars. With indexCount 2, the tab-separated row 1000,
 * s, 3, 7, 350 gives time 1000, index 3.7 and value 350 for the first variable.
 */
public synchronized void parseData(int objRecno, String rowData){

	int pointsAdded = 0;
	StringBuffer sbVarName = new StringBuffer();
	StringBuffer sbIndex = new StringBuffer();
	
	Date now = new Date();
	// The current time is the fallback if the first column is not a number; the error is only
	// printed.
	long secs = now.getTime() / 1000;
	
	StringTokenizer tok = new StringTokenizer(rowData, "\t");
	if (!tok.hasMoreTokens())
		return;
	try{
		secs = Long.valueOf(tok.nextToken()).longValue();
	} 
	catch (Exception e){
		e.printStackTrace();
	}
	tok.nextToken();  // skip the second column

	for (int i = 0; i < indexCount && tok.hasMoreTokens(); ++i){
		String index = tok.nextToken();
		
		// An unknown index drops the whole row.
		if (index.compareTo("<unk>") == 0)
			return;
			
		sbIndex.append(index);
		sbIndex.append('.');
		}
	// Removes the trailing dot, turning 3.7. into 3.7.
	if (sbIndex.length() > 0)
		sbIndex.setLength(sbIndex.length() - 1);
	// A row with no data columns after the index adds nothing.
	if (!tok.hasMoreTokens())
		return;
	for (int colNum = 0; tok.hasMoreTokens(); ++colNum){
		String data = tok.nextToken();
		
		String name = (String) vars.elementAt(colNum);
		Integer typeInt = (Integer) varTypes.elementAt(colNum);
		int type = typeInt.intValue();
		// Only the listed types become series; all other columns are read and skipped.
		switch (type){
			// graphable counter/gauge types
			case 70:
			case 65:
			case 172:
			case 174:
			case 66:
				// With no varName the series name is the converted mib name, plus a dot and the
				// index when no instance is set, so X at index 3.7 gives X.3.7; with varName set
				// and no instance it is just the index.
				if (varName == null){
					sbVarName.append(MibSelection.convertMibName (name));
					if (instance == null)
						sbVarName.append(".");
				}
				if (instance == null)
					sbVarName.append(sbIndex.toString());
				name = sbVarName.toString();
				// The buffer is cleared so the next column builds its own name.
				sbVarName.setLength(0);

				GraphDatum gdata = getVariable(name);
				// The first row naming a series only creates it, capped at 500 points; that row's
				// value is not plotted.
				if (gdata == null){
					gdata = addGraphItem(name, typeInt, false, -2.0);
					gdata.setMaxPoints(500);
					}
				else{
					Double dt;
					try{
						dt = Double.valueOf(data);
					}
					catch (NumberFormatException e){
						continue;
					}
					if (dt == null)
						continue;
					double chgd = dt.doubleValue();
					// Counters plot the change since the last reading, and a lastVal of -1.0 means
					// no reading yet, so the first value only primes it. With lastVal 100 and a
					// new value 130 the point is 30; a drop updates lastVal but adds no point.
					if ((gdata.flags & GraphDatum.GRAPH_IS_COUNTER) != 0){ 
						if (gdata.lastVal == -1.0){
							gdata.lastVal = chgd;
						}
						else{
							double del = chgd - gdata.lastVal;
							gdata.lastVal = chgd;
							if (del < 0){
								continue;
							}
							chgd = del;
							pointsAdded++;
							addPoint(gdata, secs, chgd, false);
						}
					}
					else{
						// Non-counter values are plotted as read.
						pointsAdded++;
						addPoint(gdata, secs, chgd, false);
						}
					}
				}
			}
		// Listeners are told once per row, not once per point.
		if (pointsAdded > 0)
			firePointAdded(null, 0, 0.0);
  }


/**
 * Applies a new poll interval locally and writes it in seconds to this graph's table record;
 * refused with an exception while that record is saving, ignored before a record is loaded.
 */
public void changePollInt (Object st) throws Exception {

	if (objRecno == -1) {
		return;
	}
	
	int ind;
	if ((ind = tableClassArray.getIndex (objRecno)) >= 0) {
		DBObject obj = tableClassArray.objectAt(ind);
		if (obj.isSaving()) {
			throw new Exception("Cannot set poll interval until done saving table data.");
		}
	}
	
	// The lookup is repeated, so a record missing from the array means nothing is changed or
	// written.
	if ((ind = tableClassArray.getIndex (objRecno)) >= 0) {
		setPollInt (st);

		tableClassArray.changeAttribute (ind, new DBAttr (objRecno, DBAPIConstants.ATTR_TABLE_POLL, (int) pollint.getPollSeconds()));

		tableClassArray.writeChanges ();
		}
	}
	
public void changePaused (boolean pause) throws Exception {

	// Nothing is written when the state already matches.
	if (pause == paused || objRecno == -1) {
		return;
	}
	int indd;
	
	if ((indd = tableClassArray.getIndex (objRecno)) >= 0) {
		DBObject op = tableClassArray.objectAt(indd);
		if (op.isSaving()) {
			throw new Exception("Cannot pause until done saving table data.");
		}
	}
	int ind;
	if ((ind = tableClassArray.getIndex (objRecno)) >= 0) {
		setPaused(pause);

		// Paused is stored as 0 and running as 1; onEvent_saveDone reads the same mapping back.
		tableClassArray.changeAttribute(ind, new DBAttr(objRecno, DBAPIConstants.ATTR_TABLE_PAUSE, pause ? 0 : 1));

		tableClassArray.writeChanges ();
		}
	}

public void
classArray_onEvent (DBClassEvent event)
  {

  // Both arrays' events arrive here and route by code to the handlers below, each of which checks
  // the source itself; other codes are ignored.
  switch (event.getEvent ())
    {
    case 1:
      onEvent_dettach (event);
      break;
      
    case 2:
    case 12:
      onEvent_change (event);
      break;
      
    case 10:
      onEvent_add (event);
      break;
      
    case 11:
      onEvent_delete (event);
      break;
      
    case 100:
      onEvent_load (event);
      break;
      
    case 101:
      onEvent_loadDone (event);
      break;
      
    case 303:
      onEvent_saveDone (event);
      break;
      
    case 304:
      onEvent_attached (event);
      break;
      
    default:
      break;
    }
  }

/**
 * Returns true for a zero code; otherwise builds a message from eattach when one was recorded,
 * else from the code, shows it and returns false.
 */
public boolean
doneAttach (int err)
  {
  
  if (err != 0)
    {
    String msg;
    
    if (eattach != null)
      {
      if (eattach instanceof ClassAttachException)
        {
        ClassAttachException e = (ClassAttachException) eattach;
        msg = "Error connecting to server.\n" + e.getMessage () + "\nError Code:" + Integer.toString (e.getCauseInt ());
        }
      else
      	{
      	msg = "Error connecting to server.\n" + eattach.getMessage ();
      	}
      }
    else
    	{
    	msg = "Error connecting to server.\nError code:" + Integer.toString (err);
      }

    CRCToolkit.showMessage ("Graph Error", msg, 0);
      
    return false;
    }
    
  return true;
  }


public void
onEvent_attached (DBClassEvent evt)
  {
   
   DBClassArray da = evt.getSrc ();
   
   Vector vObjs = evt.getData ();
   DBObject obj = (DBObject) vObjs.elementAt (0);
   
   // The error attribute of the first object decides success; after stop, or on failure, no load
   // is started.
   DBAttr attr = obj.getAttr (DBAPIConstants.ATTR_JDBAPI_ERROR);
   
   if (stopped || !doneAttach (attr.intValue ()))
     return;

  try
    {
    // The mib array loads the column names, types and index count for tableName, handled by
    // onEvent_load and onEvent_loadDone.
    if (da == mibClassArray)
      {
      mibClassArray.addLoadKey (new DBAttr (0, DBAPIConstants.ATTR_MIB_NAME, tableName));
      mibClassArray.addLoadAttr (DBAPIConstants.ATTR_MIB_TABVARLIST);
      mibClassArray.addLoadAttr (DBAPIConstants.ATTR_MIB_TABVARTYPELIST);
      mibClassArray.addLoadAttr (DBAPIConstants.ATTR_MIB_TABINDEXCOUNT);
      mibClassArray.startLoad ();
      tableAttached = false;
      }
    else if (da == tableClassArray)
      {
      // Key is node record number, GUID and table name, or the variable name when given, then a
      // dot and the instance if set; node 5, GUID 9 and table T give 5:9:T.
      StringBuffer sb = new StringBuffer();
      sb.append(Integer.toString(nodeRecno));
      sb.append(":");
      sb.append(Integer.toString(CRCToolkit.getGUID()));
      sb.append(":");
      if (varName == null) {
      	sb.append(tableName);
      }
      else {
      	sb.append(varName);
      }
      if (instance != null){
      	sb.append(".");
      	sb.append(instance);
      }
      
      tableClassArray.addLoadKey (new DBAttr (0, DBAPIConstants.ATTR_TABLE_NODETABLE, sb.toString()));
      tableClassArray.addLoadAttr (DBAPIConstants.ATTR_TABLE_TYPE);
      tableClassArray.addLoadAttr (DBAPIConstants.ATTR_TABLE_ROWSTR);
      tableClassArray.addLoadAttr (DBAPIConstants.ATTR_OBJ_RECNO);
      tableClassArray.addLoadAttr (DBAPIConstants.ATTR_TABLE_POLL);
      tableClassArray.addLoadAttr (DBAPIConstants.ATTR_TABLE_PAUSE);
      tableClassArray.startLoad ();
      }
    }
  catch (Exception e)
    {
    e.printStackTrace ();
    }
    
  // Set after either array attaches, even if starting the load threw.
  attached = true;
  }
  
  
  /**
   * Only detaching the table or mib array closes the graph.
   */
  public void onEvent_dettach(DBClassEvent ev){
  	if (ev.getSrc() != tableClassArray && ev.getSrc() != mibClassArray)
  		return;
  	fireClose();
  }

public void onEvent_load(DBClassEvent ev){

	Vector data = ev.getData();
  
	if (ev.getSrc() == mibClassArray){
		try{
			DBObject obj = (DBObject) data.elementAt(0);
			// The first skipCount names and types are index columns and are not added to vars.
			int skipCount = indexCount = obj.getAttr(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT).intValue();
			graphableVarCount = 0;
			DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_MIB_TABVARTYPELIST);
			DBAttr namesAttr = obj.getAttr(DBAPIConstants.ATTR_MIB_TABVARLIST);
			// Missing lists leave graphableVarCount at 0, so onEvent_loadDone reports that nothing
			// can be graphed.
			if (attr == null || namesAttr == null)
      	return;
			StringTokenizer tokTypes = new StringTokenizer(attr.toString(), "\t");
			StringTokenizer tokName = new StringTokenizer(namesAttr.toString(), "\t");

			// Stops at the shorter list so names and types stay paired.
			while (tokName.hasMoreTokens() && tokTypes.hasMoreTokens()){
        String name = tokName.nextToken();
        String type = tokTypes.nextToken();
        // the leading columns are the table's index columns
        if (skipCount > 0){
          --skipCount;
          continue;
          }
        // With a varName set, only the column whose converted name equals it is kept.
        if (varName != null){
        	if (varName.compareTo(MibSelection.convertMibName(name)) != 0){
          	continue;
          }
        }

        vars.addElement(name);
        Integer t = Integer.valueOf(type);
        varTypes.addElement(t);
        int it = t.intValue();
        if (it == 70
        ||  it == 65
        ||  it == 172
        ||  it == 174
        ||  it == 66)
          ++graphableVarCount;
      	}
    	}
		catch (Exception e){
			e.printStackTrace();
    	}
  	}
	else if (ev.getSrc() == tableClassArray){
		// The table load gives this graph's record number and its stored poll interval, with one
		// second when none is stored.
		DBObject obj = (DBObject) data.elementAt(0);

		DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
		if (attr != null)
			objRecno = attr.intValue();

		if ((attr = obj.getAttr(DBAPIConstants.ATTR_TABLE_POLL)) != null){
			setPollInt(attr);
		} 
		else{
			setPollInt(Long.valueOf (1L));
		}
	}
}

public void
onEvent_loadDone (DBClassEvent ev)
  {

  if (ev.getSrc () == mibClassArray)
    {
    // The mib data is needed once, so its load is stopped when done.
    mibClassArray.stopLoad ();

    if (graphableVarCount > 0)
      {
      if (!tableAttached)
        {
        tableAttached = true;
        
        try
          {
          attachTable ();
          }
        catch (Exception e)
          {
          e.printStackTrace (); 
          }
        }
      }
    else
      {
      CRCToolkit.showMessage ("Graph Error", "No counter/gauge variables found to be graphed.", 0);
      }
    }
  }

public void
onEvent_add (DBClassEvent ev)
  {
  
  if (ev.getSrc () != tableClassArray)
    return;
    
  Vector data = ev.getData();

  try
    {
    for (Enumeration e = data.elements (); e.hasMoreElements (); )
      {
      DBObject obj = (DBObject) e.nextElement ();
      DBAttr attr;
      attr = obj.getAttr (DBAPIConstants.ATTR_TABLE_TYPE);

      // Type 2 objects are data rows; type 5 objects set indexCount to the row's column count
      // minus the data columns, so 5 columns and 2 vars give 3.
      if (attr.intValue () == 2)
		addItem(obj);
      else if (attr.intValue() == 5)
      {
		DBAttr recnoAttr;
		if ((recnoAttr = obj.getAttr (DBAPIConstants.ATTR_OBJ_RECNO)) != null)
		{
			int recno = recnoAttr.intValue ();
			
			attr = obj.getAttr (DBAPIConstants.ATTR_TABLE_ROWSTR);
			if (attr != null)
			{
			  StringTokenizer tok;
			  tok = new StringTokenizer (attr.toString (), "\t");

			indexCount = tok.countTokens () - vars.size ();
			}
		}
      }
      }
    }
  catch (Exception e)
    {
    e.printStackTrace ();
    }
  }

  public void
onEvent_change (DBClassEvent ev)
  {
  
  if (ev.getSrc () != tableClassArray)
    return;
    
  Vector data = ev.getData();
  
  try
    {
    for (Enumeration e = data.elements (); e.hasMoreElements (); )
      {
      DBObject obj = (DBObject) e.nextElement ();
      DBAttr attr;

      // Changed data rows are parsed like new ones, so each update adds points.
      if ((attr = obj.getAttr (DBAPIConstants.ATTR_TABLE_TYPE)).intValue () == 2) {
		           addItem(obj);
      }
      }
    }
  catch (Exception e)
    {
    e.printStackTrace ();
    }
  }

  public void
onEvent_delete (DBClassEvent ev)
  {
  if (ev.getSrc () != tableClassArray)
    return;
    
  Vector data = ev.getData();
  
  try
    {
    for (Enumeration e = data.elements (); e.hasMoreElements (); )
      {
      DBObject obj = (DBObject) e.nextElement ();
      // Deleting this graph's own record closes the graph; other type 2 deletions go to
      // deleteItem.
      if (obj.getRecno() == objRecno){
      	fireClose();
      	continue;
      }
      DBAttr a = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
      if (a != null && a.intValue() == 2){
		deleteItem(obj);
      }

      }
    }
  catch (Exception e)
    {
    e.printStackTrace ();
    }
  }

/**
 * Shows a message when a saved object carries a nonzero error, then reapplies the dirty poll and
 * pause attributes of this graph's record locally, so the model matches what was written.
 */
public void
onEvent_saveDone (DBClassEvent ev)
  {
  if (ev.getSrc () != tableClassArray)
    return;
    
  Vector data = ev.getData();
  
  try
    {
    for (Enumeration e = data.elements (); e.hasMoreElements (); )
      {
      DBObject obj = (DBObject) e.nextElement ();
      DBAttr a = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
      if (a == null)
      	continue;
      
      if (a.intValue() != 0){
        CRCToolkit.showMessage("Save Table Element...", "Unable to save table info.", 0);
        }
      
      int ind;
      
      if  ((ind = tableClassArray.getIndex(objRecno)) >= 0){
		  DBObject op = tableClassArray.objectAt(ind);
		  
		  if (op == null){
		  	continue;
		  	}

		  Enumeration dirty = op.getDirtyAttrs();
		  
		  while (dirty.hasMoreElements ()) {
		  	a = (DBAttr) dirty.nextElement();
		  	if (a.getAttrNum() == DBAPIConstants.ATTR_TABLE_POLL) {
		  		setPollInt(a);
		  }
		  	else if (a.getAttrNum() == DBAPIConstants.ATTR_TABLE_PAUSE) {
		  		// A stored 0 means paused, matching changePaused.
		  		setPaused(a.intValue() == 0);
		  		}
		  	}
      }
      
      }
    }
  catch (Exception e)
    {
    e.printStackTrace ();
    }
  
  }
  
}
