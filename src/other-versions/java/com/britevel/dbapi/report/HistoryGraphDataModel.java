/*
 * Feeds a trend graph from two database class arrays. The report array (class id 15) supplies the
 * report's save interval. The table array (class id 11) delivers rows that carry variable names
 * and time/value samples. attach stores the connection and query settings and attaches the report
 * array on a low-priority thread; its attached event loads the report record and then attaches the
 * table array the same way, and that array's attached event starts an import load. Events from
 * both arrays pass through classArray_onEvent, and the stopped and attached flags, eattach and
 * objRecno are shared between these callbacks and the attach threads.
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

/**
 * Trend report data model
 */
public class HistoryGraphDataModel
    extends AbstractGraphDataModel {

/** True if inserted into classarray*/
  private boolean attached = false;
  /**
   * Starts true, so stop() does nothing until attach has run; an attached event that arrives while
   * this is set is dropped before any load starts.
   */
  private boolean stopped = true;
  private boolean isVar = false;

  private String addr;
  private String usr;
  private String pwd;
  private int recno;
  /**
   * Record number of the table object reported by the table array's load event; -1 means none is
   * held.
   */
  private int objRecno = -1;
  private int split = 0;
  private int pointType = 0;
  /**
   * Time range written into the import load key, divided by 1000 there; the four-argument attach
   * passes 0 and -1.
   */
  private long start = 0, end = Integer.MAX_VALUE;

  private DBClassArray tableClassArray;
  private DBClassArray reportClassArray;
  private int indexCount = 1;
  private GlobalDBAPIEvents apiEvents;
  private GraphPanel graphPanel = null;

  public HistoryGraphDataModel(GlobalDBAPIEvents apiEvents) {
    super();
    this.apiEvents = apiEvents;

    // attach and onEvent_load cast pollint to PointCountPollInterval, so it must stay this type.
    pollint = new PointCountPollInterval();
  }

/** True if in class array*/
  public boolean isAttached() {
    return attached;
  }

  public void attach(String addr,
                     String usr,
                     String pwd,
                     int recno) throws Exception {

    attach(addr, usr, pwd, recno, 0, -1, 0, 0);
  }

  public void attach(String addr,
                     String usr,
                     String pwd,
                     int recno,
                     long start,
                     long end) throws
      Exception {

    attach(addr, usr, pwd, recno, start, end, 0, 0);
  }

  public void attach(final String addr, final String usr, final String pwd,
                     final int recno, final long start, final long end,
                     final int split, final int pointType) throws Exception {

    stopped = false;
    // A repeated attach while attached only clears stopped; the stored settings and class arrays
    // are left unchanged.
    if (attached) {
      return;
    }

    this.addr = addr;
    this.usr = usr;
    this.pwd = pwd;
    this.recno = recno;
    this.start = start;
    this.end = end;
    this.split = split;
    this.pointType = pointType;

    // Default sample interval is 600 seconds for point type 0 and 86400 for any other type; the
    // report's save interval replaces it once the report record loads.
    if (pointType == 0) {
      ( (PointCountPollInterval) pollint).setSamplePollInt(10 * 60);
    }
    else {
      ( (PointCountPollInterval) pollint).setSamplePollInt(24 * 60 * 60);

    }

    this.firePropertyChanged("PollInterval",
                             pollint.getPollSeconds());

    // The old arrays are kept so they can be released after the fields point to new ones; late
    // events from them then match neither field and are ignored by classArray_onEvent.
    DBClassArray oldReportClassArray = reportClassArray;
    DBClassArray oldTableClassArray = tableClassArray;

    reportClassArray = new DBClassArray(apiEvents);
    // Attach the event listener interface
    reportClassArray.addDBClassListener(new DBClassListener() {
      public void onEvent(DBClassEvent e) {
        classArray_onEvent(e);
      }
    });

    //init and attach the edit class array
    tableClassArray = new DBClassArray(apiEvents);
    // Attach the event listener interface
    tableClassArray.addDBClassListener(new DBClassListener() {
      public void onEvent(DBClassEvent e) {
        classArray_onEvent(e);
      }
    });

    // Class arrays from an earlier attach are released before the new ones are used.
    if (oldTableClassArray != null && objRecno != -1) {
      // The record is deleted through the old table array, so this runs before that array is
      // detached below.
      oldTableClassArray.deleteRecord(objRecno);
      objRecno = -1;
    }
    if (oldReportClassArray != null && oldReportClassArray.isAttached()) {
      oldReportClassArray.dettach();
    }
    if (oldTableClassArray != null && oldTableClassArray.isAttached()) {
      oldTableClassArray.dettach();
    }

    // Success arrives later as event 304, handled in onEvent_attached; a thrown exception is
    // stored in eattach and reported through doneAttach(14).
    Thread attachReportThread = new Thread(new Runnable() { //do attach on a background thread
      public void run() {

        try {
          eattach = null;
          // Class id 15 is the same id that ReportTree uses for its report class.
          reportClassArray.attach(addr, usr, pwd,
                                  15);
        }
        catch (Exception e) { //an attach error
          eattach = e;
          doneAttach(14);
        }
      }
    });

    attachReportThread.setPriority(Thread.MIN_PRIORITY);
    attachReportThread.start();
  }

  //Exception if one occurred on the attach thread, not null means in error
  protected Exception eattach = null;

  public void dettach() {
    // deleteGraph deletes through tableClassArray, so it runs before that array is detached.
    deleteGraph();
    if (reportClassArray != null && reportClassArray.isAttached()) {
      reportClassArray.dettach();
    }
    if (tableClassArray != null && tableClassArray.isAttached()) {
      tableClassArray.dettach();
    }
  }

  public void deleteGraph() {

    if (tableClassArray != null && objRecno != -1) {
      tableClassArray.deleteRecord(objRecno);
      // Reset so a second call deletes nothing.
      objRecno = -1;
    }

  }

  public boolean stop() throws Exception {
    if (!stopped) {
      // Clearing attached lets a later attach build fresh class arrays; only the table load is
      // stopped here.
      stopped = true;
      attached = false;
      tableClassArray.stopLoad();
    }
    return true;
  }

  public boolean isPausable() {
    return false;
  }

  public boolean isResetable() {
    return false;
  }

  public void addItem(DBObject obj) {

    DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
    // Objects missing a record number or a row string are skipped without notice.
    if (attr == null) {
      return;
    }
    int objRecno = attr.intValue();

    DBAttr vattr = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
    if (vattr == null) {
      return; //no row
    }
    parseAdd(objRecno, vattr.toString());

  }

  public void changeItem(DBObject obj) {

    DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
    if (attr == null) {
      return;
    }
    int objRecno = attr.intValue();

    DBAttr vattr = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
    if (vattr == null) {
      return; //no row
    }

    parseChange(objRecno, vattr.toString());
  }

  public void deleteItem(DBObject obj) {}

  /**
   * Parses a row of report data and adds a graph variable for it.
   * @param objRecno int
   * @param rowString String
   */
  private void parseAdd(int objRecno, String rowString) {

    //tab separated: name, recno, value
    StringTokenizer tk = new StringTokenizer(rowString, "\t");

    // Expected row is name, record number, value, separated by tabs; for example "flow\t42\t3.5"
    // adds variable flow with key 42 and initial value 3.5.
    if (!tk.hasMoreTokens()) {
      return; //bad format
    }
    String var = tk.nextToken();
    if (!tk.hasMoreTokens()) {
      return; //bad format
    }
    // For an error row, the second token is the message; the model then detaches and closes its
    // window.
    if (var.compareTo("$error$") == 0) {
      //parse error result
      String error = tk.nextToken();
      if (error != null) {
        CRCToolkit.showMessage("View Report Error",
                               error,
                               0);
      }

      //close window

      dettach();
      this.fireClose();
      return;
    }

    //else parse obj recno
    Integer objRecnoInt = Integer.valueOf(tk.nextToken());

    // A non-numeric record number or value throws NumberFormatException, which reaches the catch
    // in onEvent_add.
    if (!tk.hasMoreTokens()) {
      return; //bad format
    }
    Double value = Double.valueOf(tk.nextToken());

    //create a new var
    if (this.getVariable(var) == null) {
      // A name that already exists is skipped, so a duplicate add row keeps the first record
      // number and value.
      this.addGraphItem(var, objRecnoInt, false, value);
    }

  }

  long fakeTime = System.currentTimeMillis();

  /**
   * Row is a name followed by time/value pairs; points are appended only to a variable that
   * parseAdd has already created.
   */
  public synchronized void parseData(int objRecno, String poStr) {

    StringBuffer varname = new StringBuffer();

    Object val = null;
    //tab separated: name, then time and value pairs
    StringTokenizer tk = new StringTokenizer(poStr, "\t");
    if (!tk.hasMoreTokens()) {
      return; //bad format
    }
    String var = tk.nextToken();
    final GraphDatum dataArray = (GraphDatum) this.getVariable(var);

    if (dataArray == null) {
      // Rows for a variable that no add row has created are dropped.
      return; //bad format
    }

    try {
      while (tk.hasMoreTokens()) {
        // A non-numeric token throws; the catch below logs it, and the points added before it
        // stay.
        Long rtm = Long.valueOf(tk.nextToken());
        if (rtm == null) {
          continue;
        }
        long tm = rtm.longValue();

        if (!tk.hasMoreTokens()) {
          // A trailing time with no value is ignored.
          break; //bad format
        }
        Double value = Double.valueOf(tk.nextToken());
        if (value == null) {
          continue;
        }
        // The last flag is true only for the final pair: "t\t100\t1.5\t200\t2.0" gives (100, 1.5,
        // false) and then (200, 2.0, true).
        this.addPoint(dataArray, tm, value.doubleValue(), ! (tk.hasMoreTokens()));

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (graphPanel != null) {
      // The panel is handed this model again after every row, even if no point was added.
      graphPanel.setDataModel(this);

    }

  }

  private void parseChange(int recno, String poStr) {

    try {
      parseData(recno, poStr);
    }
    catch (Exception ex) {
      ex.printStackTrace();

    }
  }

  public void changePollInt(Object val) throws Exception {
    setPollInt(val);
  }

  /**
   *
   * @param result a result code or 0 for OK
   */
  public boolean doneAttach(int result) {
    // result is 0 on success, 14 for an exception on an attach thread, or the error attribute from
    // an attached event.
    if (result != 0) { //problem
      String msg;

      // Message precedence: the ClassAttachException message with its cause code, then any other
      // exception's message, then the bare result code.
      if (eattach != null) {
        if (eattach instanceof ClassAttachException) {
          ClassAttachException ceattach = (ClassAttachException) eattach;
          msg = "Error connecting to server.\n" +
              ceattach.getMessage();
          msg += "\nError Code:" + Integer.toString(ceattach.getCauseInt());
        }
        else { //unknown
          msg = "Error connecting to server.\n" +
              eattach.getMessage();

        }
      }
      else { //unknown
        msg = "Error connecting to server.\n" +
            "Error code:" + Integer.toString(result);

      }
      CRCToolkit.showMessage("View Report Error",
                             msg, 0);

      // A false return makes onEvent_attached stop before starting any load.
      return false;
    }
    return true;
  }

/** Process class array events.*/
  public void classArray_onEvent(DBClassEvent evt) {

    // Events from both class arrays arrive here. Events 2 and 12 are both treated as changes.
    // Events from class arrays replaced by a later attach are ignored.
    if (evt.getSrc() != reportClassArray && evt.getSrc() != tableClassArray) {
      return;
    }
    switch (evt.getEvent()) {
      case 100:
        onEvent_load(evt);
        break;

      case 304:
        onEvent_attached(evt);
        break;

      case 1:
        onEvent_dettach(evt);
        break;

      case 10:
        onEvent_add(evt);
        break;

      case 2:
        onEvent_change(evt);
        break;

      case 12:
        onEvent_change(evt);
        break;

      case 11:
        onEvent_delete(evt);
        break;

      default:
        break; //ignored
    }

  }

/** Class attached start load */
  public void onEvent_attached(DBClassEvent evt) {

    evt.getSrc();

    //get the attach status
    Vector items = evt.getData();

    // The first data item carries the attach error code; it is read before the stopped check.
    DBObject obj = (DBObject) items.elementAt(0);
    DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
    if (stopped) { //been stopped
      return;
    }
    if (! (doneAttach(attr.intValue()))) { //did not work
      return;
    }

    try {

      // The report array attaches first, and its branch starts the table attach; the table array's
      // own attached event then takes the else branch.
      if (evt.getSrc() == reportClassArray) {
        //Load report atts
        reportClassArray.addLoadKey(new DBAttr(0,
            DBAPIConstants.ATTR_OBJ_RECNO, recno));

        // The save interval is converted to the poll interval in onEvent_load.
        reportClassArray.addLoadAttr(DBAPIConstants.ATTR_REPORT_SAVEINT);
        reportClassArray.startLoad();

        //do attach on a separate thread
        Thread attachTableThread = new Thread(new Runnable() {
          public void run() {
            try {
              eattach = null;
              // The table array attaches with class id 11 and reports through eattach and
              // doneAttach like the report attach.
              tableClassArray.attach(addr, usr,
                                     pwd,
                                     11);
            }
            catch (Exception e) { //an attach error
              eattach = e;
              doneAttach(14);
            }
          }
        });

        attachTableThread.setPriority(Thread.MIN_PRIORITY);
        attachTableThread.start();

      }
      else {
        //Load report data atts

        StringBuffer key = new StringBuffer("import(");
        // Example: recno 7, start 1500000, end 3600000, split 0 and pointType 1 give
        // "import(7,1500,3600,0,1)".
        key.append(Integer.toString(recno));
        key.append(",");
        key.append(Long.toString(start / 1000));
        key.append(",");
        key.append(Long.toString(end / 1000));
        key.append(",");
        key.append(Integer.toString(this.split));
        key.append(",");
        key.append(Integer.toString(pointType));

        key.append(")");

        tableClassArray.addLoadKey(new DBAttr(0,
                                              DBAPIConstants.ATTR_TABLE_NODETABLE,
                                              key.toString()));

        tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_TYPE);
        tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
        tableClassArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_RECNO);

        try {
          // A failed load start is only logged; attached is still set below.
          tableClassArray.startLoad();

        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Set after either branch, so attached becomes true once the report array attaches, before the
    // table array has.
    attached = true;

  }

/** Class array dettach */
  public void onEvent_dettach(DBClassEvent evt) {
    // A detach of either array closes the window.
    this.fireClose();
  }

  public void onEvent_load(DBClassEvent evt) {

    Vector items = evt.getData();

    //Its a object
    if (evt.getSrc() == reportClassArray) {
      DBAttr attr = ( (DBObject) items.elementAt(0)).
          getAttr(DBAPIConstants.
                  ATTR_REPORT_SAVEINT);
      if (attr != null) {
        ( (PointCountPollInterval) pollint).setSamplePollInt(attr.intValue() *
            60);
        this.firePropertyChanged("PollInterval",
                                 pollint.getPollSeconds());

      }
      // The report load is stopped after its first load event.
      reportClassArray.stopLoad();

    }
    else { //Reporttable stop
      DBAttr attr = ( (DBObject) items.elementAt(0)).
          getAttr(DBAPIConstants.
                  ATTR_OBJ_RECNO);
      if (attr != null) {
        // The record number read here is what deleteGraph deletes and what onEvent_delete compares
        // against.
        objRecno = attr.intValue();
      }
    }
  }

  public void onEvent_add(DBClassEvent evt) {

    Vector items = evt.getData();
    DBObject obj;

    try {

      // Add events from the report array are ignored.
      if (evt.getSrc() == tableClassArray) { //add the read report data
        Enumeration enumItem = items.elements();

        while (enumItem.hasMoreElements()) {
          obj = (DBObject) enumItem.nextElement();
          DBAttr objtypeAttr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);

          // Only type 4 rows reach addItem; a row without a type attribute throws, the catch logs
          // it, and the rest of the event's items are skipped.
          switch (objtypeAttr.intValue()) {
            case 4: //report data
              addItem(obj);
              break;

            default: //ignored

          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void onEvent_change(DBClassEvent evt) {

    Vector items = evt.getData();
    DBObject obj;

    try {
      // Change events follow the same rules as add events and lead to parseData through
      // changeItem.
      if (evt.getSrc() == tableClassArray) { //change the read report data
        Enumeration enumItem = items.elements();

        while (enumItem.hasMoreElements()) {
          obj = (DBObject) enumItem.nextElement();
          DBAttr objtypeAttr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);

          switch (objtypeAttr.intValue()) {
            case 4: //report data
              changeItem(obj);
              break;

            default: //ignored

          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void onEvent_delete(DBClassEvent evt) {
    //check to see if the ObjRecno is the one being deleted
    Vector items = evt.getData();
    DBObject obj;

    try {
      if (evt.getSrc() == tableClassArray) {
        Enumeration enumItem = items.elements();
        while (enumItem.hasMoreElements()) {
          obj = (DBObject) enumItem.nextElement();
          // If the deleted object is this graph's own table record, the window closes; type 4 rows
          // otherwise go to deleteItem, which has an empty body.
          if (obj.getRecno() == objRecno) { //close the window due to delete
            this.fireClose();
            continue;
          }

          DBAttr objtypeAttr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);
          if (objtypeAttr == null) {
            continue; //something is wrong
          }

          switch (objtypeAttr.intValue()) {
            case 4: //report data
              deleteItem(obj);
              break;

            default: //ignored

          }

        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void setGraphPanel(GraphPanel graphPanel) {
    // parseData hands the model to this panel after each row; while it is null, no panel is
    // updated.
    this.graphPanel = graphPanel;
  }

}
