/*
 * Feeds a live graph from table rows kept on a server. attach stores the connection settings,
 * builds new map, mib and table class arrays, and then attaches the map and mib arrays on a
 * background thread. When the mib array reports its attach, it loads the table's variable names,
 * types and index count. onEvent_load keeps the non-index variables and counts the graphable ones,
 * and onEvent_loadDone then attaches the table array. The table array's add and change events pass
 * row strings to parseData, which turns values into points on one series per variable and row
 * index. parseData matches columns to vars and varTypes by position, so those lists must be filled
 * before any row arrives.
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
	 * stopped starts true, so attach events are ignored until attach clears it; stop sets it back
	 * to true.
	 */
	private boolean attached, stopped, isVar;
	private String addr, usr, pwd, tableName;
	private String varName, instance;
	private int nodeRecno, objRecno;
	private DBClassArray tableClassArray, mibClassArray, mapClassArray;
	private Vector<String> vars;
	private Vector<Integer> varTypes;
	/**
	 * indexCount is the number of index columns that follow the timestamp and the discarded column
	 * in each row; the mib load sets it, and type 5 rows in onEvent_add overwrite it.
	 */
	private int indexCount, graphableVarCount;
	private boolean tableAttached; //have to wait for var list to attach table
	private GlobalDBAPIEvents apiEvents;

	/**
	 * Holds the last exception from a background attach thread so that doneAttach can put its
	 * message in the error dialog.
	 */
	protected Exception eattach = null;

	/**
	 * objRecno of -1 means no table record is known yet, which turns deleteGraph, changePollInt
	 * and changePaused into no-ops; the poll interval starts at 1 second.
	 */
	public RealTimeGraphDataModel(GlobalDBAPIEvents apiEvents) {
		super();
		attached = false;
		objRecno = -1;
		vars = new Vector<String>();
		varTypes = new Vector<Integer>();
		indexCount = 1;
		graphableVarCount = 0;
		isVar = false;
		stopped = true;
		tableAttached = false;
		this.apiEvents = apiEvents;

		pollint = new SecondsPollInterval();
		pollint.setPollSeconds(1);
	}

	public boolean isAttached() {
		return attached;
	}
	public void attach(String addr, String usr, String pwd, int nodeRecno, String tableName) throws Exception {
		attach(addr, usr, pwd, nodeRecno, tableName, null, null);
	}
	public void attach(String addr, String usr, String pwd, int nodeRecno, String tableName, String varName) throws Exception {
		attach(addr, usr, pwd, nodeRecno, tableName, varName, null);
	}
	
	/**
	 * stopped is cleared before the attached check, so events are handled again even when the call
	 * returns early. The new arrays replace the fields before the old ones are detached, so late
	 * events from the old arrays fail the source comparisons in the handlers. mapClassArray gets
	 * no listener, and the table array is attached later, from onEvent_loadDone.
	 */
	public void attach(String addr, String usr, String pwd, int nodeRecno, String tableName, String varName, String instance) throws Exception {
		stopped = false;
		if(attached)
			return;
		this.addr = addr; this.usr = usr; this.pwd = pwd; this.nodeRecno = nodeRecno; this.tableName = tableName;
		this.varName = varName;
		this.instance = instance;
		
		DBClassArray oldTable = tableClassArray, oldMap = mapClassArray, oldMib = mibClassArray;
		tableClassArray = new DBClassArray(apiEvents);
		tableClassArray.addDBClassListener(new DBClassListener() {
				public void onEvent(DBClassEvent e) {
					classArray_onEvent(e);
				}
		});
		
		mapClassArray = new DBClassArray(apiEvents);

		mibClassArray = new DBClassArray(apiEvents);
		mibClassArray.addDBClassListener(new DBClassListener() {
				public void onEvent(DBClassEvent e) {
					classArray_onEvent(e);
				}
		});
		dettachOld(oldTable, oldMap, oldMib);
		
		// The map array is attached before the mib array, and a map failure skips the mib attach;
		// both failures pass a nonzero code to doneAttach so a message is shown.
		Thread t = new Thread(
				new Runnable() {
					
					public void run() {
						try {
							mapClassArray.attach(addr, usr, pwd, 1);
						} catch (Exception e) {
							eattach = e;
							doneAttach(14);
							return;
						}
						try{
							mibClassArray.attach(addr, usr, pwd, 3);
						} catch (Exception e) {
							eattach = e;
							doneAttach(14);
							return;
						}
					}
					
				}
		);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Deletes the graph's table record while the table array is still attached, then detaches each
	 * attached array; an exception stops the remaining steps and is only printed.
	 */
	public void dettach() {
		try {
			deleteGraph();
					
			if (tableClassArray != null && tableClassArray.isAttached()) {
				tableClassArray.dettach();
			}
			if (mapClassArray != null && mapClassArray.isAttached()) {
				mapClassArray.dettach();           
			}
			if (mibClassArray != null && mibClassArray.isAttached()) {
				mibClassArray.dettach();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each array gets its own try, so one failing detach does not keep the others attached.
	 */
	private void dettachOld(DBClassArray... arrays) {
		for (DBClassArray old : arrays) {
			try {
				if (old != null && old.isAttached())
					old.dettach();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only onEvent_loadDone calls this, after the mib load has filled vars, so rows parsed from
	 * the table find their variable names.
	 */
	private void attachTable() throws Exception {
		Thread t = new Thread(
				new Runnable() {
					
					public void run() {
						try {
							tableClassArray.attach(addr, usr, pwd,
									11);
						} catch (Exception e) {
							// A failure here is stored in eattach and reported.
							eattach = e;
							doneAttach(14);
						}
					}
					
				}
		);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Resets objRecno so that a second call does not delete the record again.
	 */
	public void deleteGraph() {
		if (tableClassArray != null && objRecno != -1) {
			tableClassArray.deleteRecord(objRecno);
			objRecno = -1;
		}
	}
	
	/**
	 * Acts once per attach; clearing attached lets the next attach call rebuild the arrays. It
	 * returns true in every case.
	 */
	public boolean stop() throws Exception {
		if(!stopped) {
			stopped = true;
			attached = false;
			tableClassArray.stopLoad();
			mibClassArray.stopLoad();
		}
		return true;
	}
	
	/**
	 * Objects missing either the record number or the row string are skipped.
	 */
	public void addItem(DBObject o) {
		DBAttr a = o.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
		if (a == null) {
			return;
		}
		int recno = a.intValue();
		a = o.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
		if (a == null) {
			return;
		}
		String svals = a.toString();
		parseChange(recno, svals);
	}
	
	@Override
	public void reset() {
		super.reset();
	}
	
	public void deleteItem(DBObject o) {
	}

	private void parseChange(int recno, String svals) {
		parseData(recno, svals);
	}
	@Override
	public synchronized void parseData(int recno, String svals) {
		StringBuffer buf = new StringBuffer();
		StringBuffer sbRecval = new StringBuffer();
		long ts;
		Date d = new Date();
		boolean fired = false;
		StringTokenizer toks = new StringTokenizer(svals, "\t");
		if(!toks.hasMoreTokens())
			return;

		try {
			// If the first column is not numeric, the current time in seconds is used instead, so
			// ts is always in seconds.
			ts = Long.valueOf(toks.nextToken()).longValue();
		} catch (Exception ee) {
			ee.printStackTrace();
			ts = d.getTime();
			ts /= 1000;
		}
			
		toks.nextToken();  //discard the second column

		/* first indexCount tokens are the index values */
		for (int i = 0; i < indexCount; i++) {
			if (!toks.hasMoreTokens())
				return;
			String st = toks.nextToken();
			// A "<unk>" in any index column drops the whole row.
			if(st.compareTo("<unk>") == 0) 
				return; //incomplete index
			sbRecval.append(st);
			sbRecval.append(".");
		}
		int len = sbRecval.length();
		if (len > 0)
			sbRecval.setLength(len - 1); //clip off last .

		if (!toks.hasMoreTokens())
			return;
			
		// Value columns are matched to vars and varTypes by position.
		for (int i = 0; toks.hasMoreTokens(); i++) {
			String val = toks.nextToken();
			String name = vars.elementAt(i).toString();
			Integer type = varTypes.elementAt(i);
			// Only the listed type codes produce points; values of other types are passed over.
			switch (type.intValue()) {
			case 70:
			case 65:
			case 172:
			case 174:
			case 66:
			case 2:
			{
				if((isVar && varName != null) || varName == null) {
					buf.append(MibSelection.convertMibName(name));
					if(!isVar && instance == null) {
						buf.append(".");
					}
				}
				if(instance == null) {
					buf.append(sbRecval.toString());
				}
				String rName = buf.toString();
				buf.setLength(0);
				GraphDatum gi;
				gi = getVariable(rName);
				// The first time a series name appears, it is only created, capped at 500 points,
				// and this reading is not plotted.
				if (gi == null) {
					gi = addGraphItem(rName, type, false, -2.0);
					gi.setMaxPoints(500);
				}
				else {
					Double dd;
					try {
						dd = Double.valueOf(val);
					} catch (NumberFormatException e) {
						continue;
					}
					if (dd != null) {
						double d1;
						d1 = dd.doubleValue();
						// A counter series plots the change between readings. If lastVal is 100
						// and the reading is 150, it plots 50 and stores 150. A next reading of 20
						// gives -130, which is skipped, and 20 is stored. A lastVal of -1 only
						// seeds the value.
						if ((gi.flags & GraphDatum.GRAPH_IS_COUNTER) != 0) {
							if (gi.lastVal == -1) {
								gi.lastVal = d1;
							}
							else {
								double dtmp = d1;
								d1 -= gi.lastVal;
								gi.lastVal = dtmp;
								if (d1 < 0) {
									continue; /* rolled over val */
								}
								fired = true;
								addPoint(gi, ts, d1, false);
							}
						}
						else {
							fired = true;
							addPoint(gi, ts, d1, false);
						}
					}
				}
				continue;
			}
			}
		}				
		// Listeners get one notification per row, after all of its points are added, and none if
		// nothing was plotted.
		if (fired) {
			firePointAdded(null, 0, 0.0);
		}
	}	
	@Override
	public void changePollInt(Object v) throws Exception {
		if(objRecno == -1)
			return;
		int index;
		if ((index = tableClassArray.getIndex(objRecno)) >= 0) {
			DBObject o = tableClassArray.objectAt(index);
			if (o.isSaving()) {
				throw new Exception("Cannot set poll interval until done saving table data.");
			}
		}
		if ((index = tableClassArray.getIndex(objRecno)) >= 0) {
			setPollInt(v);
			tableClassArray.changeAttribute(index, new DBAttr(objRecno, DBAPIConstants.ATTR_TABLE_POLL, (int)pollint.getPollSeconds()) ); 
			tableClassArray.writeChanges();
		}
	}
	
	@Override
	public void changePaused(boolean b) throws Exception {
		int index;
		if(b == paused)
			return;
		if(objRecno == -1)
			return;
			
		if ((index = tableClassArray.getIndex(objRecno)) >= 0) {
			DBObject o = tableClassArray.objectAt(index);
			if (o.isSaving()) {
				throw new Exception("Cannot pause until done saving table data.");
			}
		}
		if ((index = tableClassArray.getIndex(objRecno)) >= 0) {
			setPaused(b);
			tableClassArray.changeAttribute(index, new DBAttr(objRecno, DBAPIConstants.ATTR_TABLE_PAUSE, (b ? 0 : 1)) ); 
			tableClassArray.writeChanges();
		}
	}

	/** Listen to the data array */

	public void classArray_onEvent(DBClassEvent e)
	{
		switch (e.getEvent()) {
		case 304:
			onEvent_attached(e);
			break;
		case 1:
			onEvent_dettach(e);
			break;
		case 10:
			onEvent_add(e);
			break;
		case 11:
			onEvent_delete(e);
			break;
		case 2:
		case 12:
			onEvent_change(e);
			break;
		case 303:
			onEvent_saveDone(e);
			break;
		case 100:
			onEvent_load(e);
			break;
		case 101:
			onEvent_loadDone(e);
			break;
		}
		}

	/** Attach or error stuff */

	public boolean doneAttach(int code) {
		if (code != 0) {
			String m;
			if (eattach != null) { 
				if (eattach instanceof ClassAttachException) {
					ClassAttachException cae = (ClassAttachException)eattach;
					m = "Error connecting to server.\n" + cae.getMessage() + "\nError Code:" + Integer.toString(cae.getCauseInt());
				}
				else
					m = "Error connecting to server.\n" + eattach.getMessage();
			}
			else 
				m = "Error connecting to server.\nError code:" + Integer.toString(code);

			CRCToolkit.showMessage("Graph Error", m, 0);
			return false;
		}
		return true;
	}

	/**
	 * The first data object carries the attach error code, and a late attach after stop is
	 * ignored. For the mib array, it loads the variable list, types and index count for tableName,
	 * and it resets tableAttached so the table can be attached once more. For the table array, the
	 * load key is nodeRecno:GUID:name[.instance]; for example, node 7, GUID 42 and table T give
	 * "7:42:T".
	 */
	public void onEvent_attached(DBClassEvent e) {
		DBClassArray a = (DBClassArray)e.getSrc();
		DBAttr attr;
		Vector v = e.getData();
		DBObject o = (DBObject)v.elementAt(0);
		attr = o.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
		if (stopped || !doneAttach(attr.intValue())) {
			return;
		}
		
		try {
			if (a == mibClassArray) {
				mibClassArray.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_MIB_NAME, tableName));
				mibClassArray.addLoadAttr(DBAPIConstants.ATTR_MIB_TABVARLIST);
				mibClassArray.addLoadAttr(DBAPIConstants.ATTR_MIB_TABVARTYPELIST);
				mibClassArray.addLoadAttr(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT);
				mibClassArray.startLoad();
				tableAttached = false;
			}
			else if (a == tableClassArray) {
				StringBuffer sb = new StringBuffer();
				sb.append(Integer.toString(nodeRecno));
				sb.append(":");
				sb.append(Integer.toString(CRCToolkit.getGUID()));
				sb.append(":");
				if(varName == null)
					sb.append(tableName);
				else
					sb.append(varName);
				if(instance != null) {
					sb.append(".");
					sb.append(instance);
				}
				
				tableClassArray.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_TABLE_NODETABLE, sb.toString()));
	            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_TYPE);
	            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
	            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_RECNO);
	            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_POLL);
	            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_PAUSE);
	            tableClassArray.startLoad();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		attached = true;
	}
	
	/** Class load events */

	public void onEvent_dettach(DBClassEvent e) {
		DBClassArray a = (DBClassArray)e.getSrc();
		if (a != tableClassArray && a != mibClassArray)
			return;
		fireClose();
	}

	/**
	 * For the mib array, the first indexCount name and type pairs describe index columns and are
	 * skipped. The rest are kept, and only the variable whose converted name equals varName is
	 * kept when varName is set. Example: with indexCount 1, names "i a b" and types "2 2 65", a
	 * and b are kept and graphableVarCount becomes 2. For the table array, it records the graph's
	 * record number and poll interval, which defaults to 1.
	 */
	public void onEvent_load(DBClassEvent e) {
		Vector v = e.getData();
		DBObject o;
		int cnt;
		
		if (e.getSrc() == mibClassArray) {
			try {
				o = (DBObject)v.elementAt(0);
				indexCount = o.getAttr(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT).intValue();
				graphableVarCount = 0;
				DBAttr tvals = o.getAttr(DBAPIConstants.ATTR_MIB_TABVARTYPELIST);
				DBAttr svals = o.getAttr(DBAPIConstants.ATTR_MIB_TABVARLIST);
				if (tvals == null || svals == null)
					return;
				StringTokenizer tvt = new StringTokenizer(tvals.toString(),"\t");
				StringTokenizer svt = new StringTokenizer(svals.toString(),"\t");
				cnt = indexCount;
				while (svt.hasMoreTokens() && tvt.hasMoreTokens()) {
					String sv = svt.nextToken();
					String tv = tvt.nextToken();
					if(cnt > 0) {
						cnt--;
						continue;
					}
					//skip vars other than the selected one
					if(varName != null && varName.compareTo(MibSelection.convertMibName(sv)) != 0)
						continue;
					vars.addElement(sv);
					Integer type = Integer.valueOf(tv);
					varTypes.addElement(type);
					switch (type.intValue()) {
					case 70:
					case 65:
					case 172:
					case 174:
					case 66:
					case 2:
						graphableVarCount++;
					break;
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		
		else if (e.getSrc() == tableClassArray) {
			o = (DBObject)v.elementAt(0);
			DBAttr attr = o.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
			if (attr != null) {
				objRecno = attr.intValue();
			}
			attr = o.getAttr(DBAPIConstants.ATTR_TABLE_POLL);
            if(attr != null) {
            	setPollInt(attr);
            }
            else {
            	setPollInt(Long.valueOf(1));
            }
		}
	}

	/**
	 * The table is attached only when at least one graphable variable was found, and tableAttached
	 * limits this to once per mib attach.
	 */
	public void onEvent_loadDone(DBClassEvent e) {
		if (e.getSrc() == mibClassArray) {
			mibClassArray.stopLoad();
			if (graphableVarCount <= 0) {
				CRCToolkit.showMessage("Graph Error", "No counter/gauge variables found to be graphed.", 0);
			} else if (!tableAttached) {
				tableAttached = true;
				try {
					attachTable();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
	}

	/** Changes of table data */

	public void onEvent_add(DBClassEvent e) {
		DBObject o;

		if (e.getSrc() != tableClassArray)
			return;
		Vector v = e.getData();
		try {
			for (Enumeration en = v.elements(); en.hasMoreElements();) {
				o = (DBObject)en.nextElement();
				DBAttr attr = o.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
				if (attr.intValue() == 2) {
					addItem(o);
				} else if (attr.intValue() == 5) {
					attr = o.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
					if (attr != null) {
						int rec = attr.intValue();
						attr = o.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
						if (attr != null) {
							String svals = attr.toString();
							StringTokenizer toks = new StringTokenizer(svals,"\t");
							indexCount = toks.countTokens() - vars.size();
						}
					}
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Changed type 2 rows are parsed the same way as new ones.
	 */
	public void onEvent_change(DBClassEvent e) {
		if (e.getSrc() != tableClassArray)
			return;
		Vector v = e.getData();
		try {
			for (Enumeration en = v.elements(); en.hasMoreElements();) {
				DBObject o = (DBObject)en.nextElement();
				DBAttr attr = o.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
				if (attr.intValue() == 2) {
					addItem(o);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Deleting the graph's own record closes the graph; deleting other type 2 rows goes to
	 * deleteItem.
	 */
	public void onEvent_delete(DBClassEvent e) {
		if (e.getSrc() != tableClassArray)
			return;
		Vector v = e.getData();
		try {
			for (Enumeration en = v.elements(); en.hasMoreElements();) {
				DBObject o = (DBObject)en.nextElement();
				if (o.getRecno() == objRecno) {
					fireClose();
				} else {
					DBAttr attr = o.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
					if (attr != null && attr.intValue() == 2) {
						deleteItem(o);
					}
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Each saved object that carries an error code shows a message when the code is nonzero. The
	 * dirty poll and pause attributes of the graph's record are then copied into local state,
	 * where pause 0 means paused.
	 */
	public void onEvent_saveDone(DBClassEvent e) {
		DBObject o;
		DBAttr attr;
		DBAttr dattr;
		int index;

		if (e.getSrc() != tableClassArray)
			return;
		Vector v = e.getData();
		try {
			for (Enumeration en = v.elements(); en.hasMoreElements();) {
				o = (DBObject)en.nextElement();
				attr = o.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
				if (attr != null) {
					if (attr.intValue() != 0) {
						CRCToolkit.showMessage("Save Table Element...", "Unable to save table info.", 0);
					}
					if ((index = tableClassArray.getIndex(objRecno)) >= 0 && (o = tableClassArray.objectAt(index)) != null) {
						for (Enumeration aen = o.getDirtyAttrs(); aen.hasMoreElements();) {
							dattr = (DBAttr)aen.nextElement();
							if (dattr.getAttrNum() == DBAPIConstants.ATTR_TABLE_POLL) {
								setPollInt(dattr);
							} else if (dattr.getAttrNum() == DBAPIConstants.ATTR_TABLE_PAUSE) {
								setPaused(dattr.intValue() == 0);
							}
						}
					}
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}


}
