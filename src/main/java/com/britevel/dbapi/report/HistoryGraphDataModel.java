/*
 * Feeds a history graph with points that a server produces for one trend report. attach stores the
 * connection and query settings, then attaches a report class array on a background thread; that
 * array's attach event loads the report's save interval and starts attaching a table class array,
 * whose own attach event loads an import(...) table for the report. Both arrays report to
 * classArray_onEvent, which dispatches by event code: type-4 add rows create graph variables,
 * type-4 change rows carry time/value pairs parsed into points, and deleting the loaded table
 * record closes the graph. dettach deletes that record and detaches both arrays.
 */
package com.britevel.dbapi.report;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.PointCountPollInterval;
import com.britevel.dbapi.graph.AbstractGraphDataModel;
import com.britevel.dbapi.graph.GraphDatum;
import com.britevel.dbapi.graph.GraphPanel;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This is the data model for the history graph 
 */
public class HistoryGraphDataModel extends AbstractGraphDataModel
{
    /**
     * Set in onEvent_attached once an attach event passes doneAttach; attach returns early while
     * it is true, and stop clears it.
     */
    private boolean attached = false;
    /**
     * Starts true, so stop before any attach returns without touching the arrays, which are still
     * null then.
     */
    private boolean stopped = true;
    private boolean isVar = false;
    
    private String addr;
    private String usr;
    private String pwd;
    private int recno;
    /**
     * Record number of the loaded table object, taken from onEvent_load; -1 means there is none,
     * so deleteGraph has nothing to delete.
     */
    private int objRecno = -1;
    private int split = 0; 
    private int pointType = 0;
    /**
     * start and end are divided by 1000 into the seconds the import key takes; the four-argument
     * attach passes -1 as end, not this default.
     */
    private long start = 0;
    private long end = 0x7fffffff;
    private DBClassArray tableClassArray;
    private DBClassArray reportClassArray;
    private int indexCount = 1;
    private GlobalDBAPIEvents apiEvents;
    private GraphPanel graphPanel = null;
    
    /**
     * Exception from the latest background attach, read by doneAttach to pick its message; each
     * attach thread clears it before trying.
     */
    protected Exception eattach = null;
    
    public HistoryGraphDataModel(GlobalDBAPIEvents apiEvents)
    {
        this.apiEvents = apiEvents;
        // pollint must stay a PointCountPollInterval, because attach and onEvent_load cast it to
        // set the sample interval.
        this.pollint = new PointCountPollInterval();
    
    }
    public boolean isAttached()
    {
        return attached;
    }
    public void attach(String addr, String usr, String pwd, int recno)
        throws Exception
    {
        // Passes end -1, split 0 and point type 0.
        attach(addr,usr, pwd, recno, 0, -1, 0, 0);
    }
    
    public void attach(String addr, String usr, String pwd, int recno, long start, long end)
        throws Exception
    {
        attach(addr,usr, pwd, recno, start, end, 0, 0);
    }
    public void attach(String addr, String usr, String pwd, int recno, long start, long end,
                int split, int pointType)
        throws Exception
    {
        // stopped is cleared before the attached check, so a repeated call while attached only
        // resets stopped and changes nothing else.
        stopped = false;
        if(this.attached == true)
            return;
        this.addr = addr;
        this.usr = usr;
        this.pwd = pwd;
        this.recno = recno;
        this.start = start;
        this.end = end;
        this.split = split;
        this.pointType = pointType;
        
		// Point type 0 samples every 600 seconds and any other type every 86400 (one day); a save
		// interval loaded from the report replaces this later.
		if (pointType == 0)	{
			((PointCountPollInterval) pollint).setSamplePollInt(600);
		} else {
			((PointCountPollInterval) pollint).setSamplePollInt(60 * 60 * 24);
		}
        
        firePropertyChanged("PollInterval", pollint.getPollSeconds());
        // Arrays left from an earlier attach are released before new ones take their place.
        dettach();
        // Both arrays send events to classArray_onEvent, which tells them apart by source; the
        // table array is created here but attached only after the report array's attach event.
        reportClassArray = new DBClassArray(apiEvents);
        reportClassArray.addDBClassListener(new DBClassListener() {
            public void onEvent(DBClassEvent cae) {
                classArray_onEvent(cae);
            }
        });
        tableClassArray = new DBClassArray(apiEvents);
        tableClassArray.addDBClassListener(new DBClassListener() {
            public void onEvent(DBClassEvent cae) {
                classArray_onEvent(cae);
            }
        });
        
        // The attach runs on a minimum-priority thread so this method returns at once; a failure
        // is stored in eattach and reported through doneAttach with code 14.
        Thread attachThread = new Thread (new Runnable() {
            public void run() {
                try {
                    eattach = null;
                    reportClassArray.attach(HistoryGraphDataModel.this.addr, HistoryGraphDataModel.this.usr,
                            HistoryGraphDataModel.this.pwd, 15);
                }
                catch(Exception e) {
                    eattach = e;
                    doneAttach(14);    
                }
            }
        });
        attachThread.setPriority(Thread.MIN_PRIORITY);
        attachThread.start();
    }
    
    public void dettach()
    {
        // deleteGraph runs first, while the table array can still be attached, and removes the
        // loaded table record.
        deleteGraph();       
        if(reportClassArray != null && reportClassArray.isAttached()) {
            reportClassArray.dettach();
        }
        if(tableClassArray != null && tableClassArray.isAttached()) {
            tableClassArray.dettach();
        }
    }
    public void deleteGraph()
    {
        if(tableClassArray != null && objRecno != -1){
            tableClassArray.deleteRecord(objRecno);
            // Resetting to -1 keeps a second dettach from deleting the record again.
            objRecno = -1;
        }
    }
    public boolean stop()
        throws Exception
    {
        // Because stopped starts true, tableClassArray is only reached here after attach created
        // it. Only the table load is stopped; the report array stops its own load after reading
        // the interval.
        if(stopped)
            return true;
        this.stopped = true;
        this.attached = false;
        tableClassArray.stopLoad();
        return true;
    }
    
    public boolean isPausable()
    {
        // Neither pause nor reset is offered for this model.
        return false;
    }
    
    public boolean isResetable()
    {
        return false;
    }
   
    public void addItem(DBObject obj)
    {
        //Get values form table
        DBAttr tmpattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
        if(tmpattr == null)
            return;
        // recno is passed along, but parsing keys on the variable name inside the row.
        int recno = tmpattr.intValue();
        
        tmpattr = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
        if(tmpattr == null)
            return;
        String row = tmpattr.toString();
        
        parseAdd(recno, row);    
    }
    
    public void changeItem(DBObject obj)
    {
        //Get values from table.
        DBAttr tmpattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
        if(tmpattr == null)
            return;
        int recno = tmpattr.intValue();
        
        tmpattr = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
        if(tmpattr == null)
            return;
        String row = tmpattr.toString();
        parseChange(recno, row);
    }
    
    public void deleteItem(DBObject obj)
    {
        //Delete events from the server are ignored.
    }
    /**
    * We got an add on one of the tables. Adds the graph variable named in the row
    * if it doesn't exist yet, or closes the graph on a server error.
    */
    private void parseAdd(int recno, String data)
    {
        // An add row holds name, type and time, e.g. "flow\t3\t1700" adds variable flow with type
        // 3 at time 1700; a row of fewer than three tokens is dropped, and a non-numeric type or
        // time throws out of this method.
        StringTokenizer strtoken = new StringTokenizer(data, "\t");
        if(strtoken.hasMoreTokens() == false) //blank line
            return;
        //Name of the variable
        String str = strtoken.nextToken();
        if(strtoken.hasMoreTokens() == false) //blank line
            return;
        // An "$error$" row carries the message as its second token; the graph detaches and closes.
        if(str.compareTo("$error$") == 0) { //error from server:force dettach
            String err = strtoken.nextToken();
            if(err != null) {
                CRCToolkit.showMessage("View Report Error", err, JOptionPane.ERROR_MESSAGE);
            }
            dettach();
            fireClose();
            return;
        }    
        Integer antype = Integer.valueOf(strtoken.nextToken());
        if(strtoken.hasMoreTokens() == false) //blank line
            return;
        Double time = Double.valueOf(strtoken.nextToken());
        //Fill in the analog
        GraphDatum var = getVariable(str);
        // Repeated add rows for the same name keep the existing variable.
        if (var == null) { // only add if doesn't exist
            addGraphItem(str, antype, false, time);
        }        
    }
    /**
    * Parses the data from the server and adds it to the graph.
    *<PRE><SIZE=-1><I>&lt;varname&gt;</I>&lt;\t&gt;<I>&lt;time&gt;</I>&lt;\t&gt;<I>&lt;val&gt;</I>&lt;\t&gt;<I>&lt;time&gt;</I>&lt;\t&gt;<I>&lt;val&gt;</I> etc.
    * </SIZE></PRE>    
    *@param data A string of data tokens in the standerd format.
    */
    synchronized public void parseData(int recno, String data)
    {   
        // Synchronized on the model so rows fed from an AddPointsThread and from change events are
        // parsed one at a time. Example: "flow\t100\t1.5\t200\t2.5" calls addPoint(flow, 100, 1.5,
        // false) then addPoint(flow, 200, 2.5, true); only the last pair gets true. Rows for a
        // name that has no variable yet are dropped, so points count only after the variable's add
        // row.
        StringBuffer vname = new StringBuffer();
        Long xval = null;
        Double yval = null;
        StringTokenizer strtoken = new StringTokenizer(data, "\t");
        if(strtoken.hasMoreTokens() == false) //blank line
            return;
        //Name of the variable
        String str = strtoken.nextToken();
        GraphDatum var = getVariable(str);
        if(var == null)
           return;
        //We have the analog to handle
       
        try {
            while(strtoken.hasMoreTokens()) {
                xval = Long.valueOf(strtoken.nextToken());
                if(xval == null)
                    break;
                long time = xval.longValue();
                // A time with no value after it ends the row without a point.
                if(strtoken.hasMoreTokens() == false)
                    break;
                yval = Double.valueOf(strtoken.nextToken());
                if(yval == null)
                    continue;
                addPoint(var, time, yval.doubleValue(), !strtoken.hasMoreTokens());
            }
        }
        catch(Exception e)
        {
            // A malformed number ends the row; points added before it remain.
            e.printStackTrace();
        }
		// Reached only for rows naming a known variable; the panel is handed this model again
		// after each one.
		if (graphPanel != null) {
			graphPanel.setDataModel(this);
		}
    }
    
    private void parseChange(int recno, String data)
    {
        try {
            parseData(recno, data);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void changePollInt(Object o)
        throws Exception
    {
        setPollInt(o);
    }
    
    public boolean doneAttach(int err)
    {
        // Zero means success. Otherwise a ClassAttachException gives its message and cause code,
        // any other exception its message, and with no stored exception the message shows err
        // itself.
        if(err != 0)
        {
            String msg = null;
            if(eattach != null) {
                if(eattach instanceof ClassAttachException) {
                    ClassAttachException ae = (ClassAttachException)eattach;
                    msg = "Error connecting to server.\n"+ae.getMessage()+"\nError Code:"
                            +Integer.toString(ae.getCauseInt());
                }
                else {
                    msg = "Error connecting to server.\n"+eattach.getMessage();
                }
            }
            else {
                msg = "Error connecting to server.\nError code:"+Integer.toString(err);
            }
               
            CRCToolkit.showMessage("View Report Error",msg, JOptionPane.ERROR_MESSAGE);
            return false;
        }   
        return true;
    }
    
    public void classArray_onEvent(DBClassEvent event)
    {
        // Codes 2 and 12 both count as changes; code 1 closes the graph.
        // Events from arrays of an earlier attach are ignored.
        if(event.getSrc() != reportClassArray && event.getSrc() != tableClassArray)
            return;
        // 304 is an attach, 100 a load, 10 an add and 11 a delete.
        switch(event.getEvent()) {
            case 304: /* something attached */
                onEvent_attached(event);
                break;
            case 100:
                onEvent_load(event);        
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
            case 1:
                onEvent_dettach(event);
            default:
                break;
        }
    }
    
    public void onEvent_attached(DBClassEvent event)
    {
        Object src = event.getSrc();
        Vector data = event.getData();
        DBObject obj;
        int err;
        
        // The first object carries the attach error code; it is read before the stopped check.
        obj = (DBObject)data.elementAt(0);
        err = ((DBAttr)obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR)).intValue();
    
        // An attach that finishes after stop is ignored and leaves attached false.
        if(stopped) {
            return;
        }
        
        if(doneAttach(err) == false) {
            return;
        }   
        try {
            // The report array is handled first: load the report's record and save interval, then
            // attach the table array on another thread, whose attach event returns here to the
            // else branch.
            if(event.getSrc() == reportClassArray) {
                reportClassArray.addLoadKey(
                    new DBAttr(0,
                                DBAPIConstants.ATTR_OBJ_RECNO,
                                recno));   
                reportClassArray.addLoadAttr(DBAPIConstants.ATTR_REPORT_SAVEINT);
                reportClassArray.startLoad();
                Thread attachThread = new Thread (new Runnable() {
                    public void run() {
                        try {
                            eattach = null;
                            tableClassArray.attach(addr, usr, pwd, 11);
                        }
                        catch(Exception e) {
                            eattach = e;
                            doneAttach(14);    
                        }
                    }
                });
                attachThread.setPriority(Thread.MIN_PRIORITY);
                attachThread.start();  
            }  
            else {
            //This is the table object.
            //Fill it in
            StringBuffer strbuf = new StringBuffer("import(");
            strbuf.append(Integer.toString(recno)); //report recno
            strbuf.append(",");
            strbuf.append(Long.toString((start / 1000))); //start time in seconds.
            strbuf.append(",");     
            strbuf.append(Long.toString((end / 1000))); //End time in seconds.
            strbuf.append(",");     
            strbuf.append(Integer.toString(split));
            strbuf.append(",");     
            strbuf.append(Integer.toString(pointType));
            
            strbuf.append(")");
            
            tableClassArray.addLoadKey(new DBAttr(0,
                                               DBAPIConstants.ATTR_TABLE_NODETABLE,
                                               strbuf.toString()));
            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_TYPE);   
            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);   
            tableClassArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_RECNO);   
			try {
				tableClassArray.startLoad();
			}
			catch(Exception e)
			{
                e.printStackTrace();
			}
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		// Reached after either branch once doneAttach has passed, including when a load call
		// threw.
		attached = true;
    }
    
    public void onEvent_dettach(DBClassEvent event)
    {
         fireClose();
    }
    
    public void onEvent_load(DBClassEvent event)
    {
        //load recno from the table
        Vector data = event.getData();
        DBAttr attr;
        DBObject obj;
    
        // The report array's single object gives the save interval in minutes, e.g. 15 becomes 900
        // sample seconds; its load stops after this first load event.
        if(event.getSrc() == reportClassArray) {
            obj = (DBObject)data.elementAt(0); //1 point only
            attr = obj.getAttr(DBAPIConstants.ATTR_REPORT_SAVEINT);
            if(attr != null) {
                ((PointCountPollInterval)pollint).setSamplePollInt(attr.intValue() * 60);
                firePropertyChanged("PollInterval", pollint.getPollSeconds());
            }
			reportClassArray.stopLoad();
            return;
        }   
        // From the table array, the first object's record number is kept as objRecno for
        // deleteGraph and onEvent_delete.
        obj = (DBObject)data.elementAt(0); //1 point only
        attr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
        if(attr != null)
            objRecno = attr.intValue(); 
        
        
    }
    public void onEvent_add(DBClassEvent event)
    {
        Vector data = event.getData();
        Enumeration con;
        DBObject obj;
        try {
            if(event.getSrc() == tableClassArray) { //table add
                con = data.elements();
                while(con.hasMoreElements()) {
                    obj = (DBObject)con.nextElement();
                    DBAttr tattr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
                    // Only rows whose table type is 4 become graph variables.
                    if(tattr.intValue() == 4) {
                        addItem(obj);
                    } 
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void onEvent_change(DBClassEvent event)
    {
        Vector data = event.getData();
        Enumeration con;
        DBObject obj;
        try {
            if(event.getSrc() == tableClassArray) { //table change
                con = data.elements();
                while(con.hasMoreElements()) {
                    obj = (DBObject)con.nextElement();
                    DBAttr tattr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
                    // Type-4 change rows carry the points.
                    if(tattr.intValue() == 4)
                        changeItem(obj);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onEvent_delete(DBClassEvent event)
    {
        Vector data = event.getData();
        Enumeration con;
        DBObject obj;
        try {
            if(event.getSrc() == tableClassArray) { //table delete
                con = data.elements();
                while(con.hasMoreElements()) {
                    obj = (DBObject)con.nextElement();
                        // Deleting the table's own record closes the graph; other type-4 rows go
                        // to deleteItem, which ignores them.
                        if(obj.getRecno() == objRecno)
                            fireClose();
                        else {
                            DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
                            if(attr != null && attr.intValue() == 4) {
                                deleteItem(obj);
                            }
                        }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
   
    public void setGraphPanel(GraphPanel graphPanel) {
    	// With a panel set, parseData hands it this model after each parsed row.
    	this.graphPanel = graphPanel;
    }
}
