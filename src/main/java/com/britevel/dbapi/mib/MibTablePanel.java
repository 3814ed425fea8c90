/*
 * Shows one MIB table of one node in a Swing panel and keeps it in step with a server through two
 * DBClassArray connections. The attach method starts the MIB array on a background thread. Its
 * attached event loads the table's variable list and index count, and onEvent_load turns these
 * into model columns and calls initTable. The first load-done event from the MIB array then
 * attaches the table array, whose attached event loads the server record keyed by node, GUID and
 * table name; its add and change events then feed rows into the model. Toolbar actions for pause
 * and poll interval write attributes back through the table array, and onEvent_saveDone applies
 * the saved values to the buttons. The fields objRecno, stopped and attached are shared by all of
 * these steps, and every event from both arrays enters through classArray_onEvent.
 */
package com.britevel.dbapi.mib;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.PollInterval;
import com.britevel.dbapi.SecondsPollInterval;
import com.britevel.dbapi.SetPollIntDialog;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The panel is driven from two directions: user clicks on the toolbar and table, and DBClassArray
 * events, which arrive through classArray_onEvent.
 */
public class MibTablePanel extends javax.swing.JPanel implements DBAPIPanel
{
    /**
     * Backing model for the view; jTable1 does not use it until initTable installs it. It is set
     * to null by dispose.
     */
    MibTableModel tableModel = new MibTableModel();
    JScrollPane jScrollPane1;
    JTable jTable1;
    JToolBar jToolBar1;
    JButton pauseButton;
    JToggleButton shortNamesButton;
    JButton graphButton;
    JButton pollIntButton;
    JButton closeButton;
    JButton helpButton;

    /**
     * The toolbar icons are shared by all panels and are loaded once. Each stays null when its
     * image resource cannot be found, and the constructor and setPauseButton then fall back to a
     * text label.
     */
    private static javax.swing.ImageIcon pauseIcon = null;
    private static javax.swing.ImageIcon playIcon = null;
    private static javax.swing.ImageIcon shortNamesIcon = null;
    private static javax.swing.ImageIcon graphIcon = null;
    private static javax.swing.ImageIcon helpIcon = null;
    private static javax.swing.ImageIcon closeIcon = null;

    /**
     * Each image is fetched and wrapped only when the lookup returns non-null, so one missing GIF
     * affects only its own button.
     */
    static
    {
        Image img = null;

        if((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/pause.gif")) != null)
            pauseIcon = new javax.swing.ImageIcon(img);

        if((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/play.gif")) != null)
            playIcon = new javax.swing.ImageIcon(img);

        if((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/shortnames.gif")) != null)
            shortNamesIcon = new javax.swing.ImageIcon(img);

        if((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/graph.gif")) != null)
            graphIcon = new javax.swing.ImageIcon(img);

        if((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/help.gif")) != null)
            helpIcon = new javax.swing.ImageIcon(img);

        if((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/close.gif")) != null)
            closeIcon = new javax.swing.ImageIcon(img);

    }

    boolean doAttach = false;
    boolean attached = false;
    /**
     * Starts true so that attached events are ignored until attach runs; stop sets it back to
     * true.
     */
    boolean stopped = true;
    boolean paused = false;
    /**
     * Ensures that the MIB array's load-done event starts attachTable only once per MIB attach.
     * onEvent_attached resets it to false.
     */
    boolean tableAttached = false;

    DBClassArray tableClassArray = null;
    DBClassArray mibClassArray = null;

    int nodeRecno;
    /**
     * Record number of this view's table object on the server, taken from the table array's load
     * event. -1 means there is none, and deleteTable resets it to -1 after deleting the record.
     */
    int objRecno = -1;

    PollInterval pollInt = null;

    String tableName;
    String addr;
    String usr;
    String pwd;

    /**
     * AWTEventMulticaster chain of close listeners; null while no listener is registered.
     */
    ActionListener closeListeners = null;

    GlobalDBAPIEvents apiEvents;

    /**
     * Builds the table and toolbar and wires every listener. No server work happens here; the
     * connection starts only when attach is called.
     */
    public MibTablePanel(GlobalDBAPIEvents apiEvents)
    {
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jToolBar1 = new JToolBar();
        pauseButton = new JButton();
        shortNamesButton = new JToggleButton();
        graphButton = new JButton();
        pollIntButton = new JButton();
        closeButton = new JButton();
        helpButton = new JButton();


        this.apiEvents = apiEvents;
        setLayout(new BorderLayout());

        // With auto-resize off, columns keep the widths that updateRowWidth gives them, and wide
        // tables scroll sideways instead of squeezing.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.getViewport().add(jTable1);
        add(jScrollPane1, "Center");

        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Model changes are routed to table_tableChanged so the column 0 renderer can be set again
        // after the column structure is rebuilt.
        tableModel.addTableModelListener(
          new TableModelListener()
          {
              public void tableChanged(TableModelEvent evt)
              {
                  table_tableChanged(evt);
              }
          }
        );
        // A click on the header switches the table to column selection and a click in the body
        // switches it to row selection. getSelectedVariable and getSelectedInstance read that mode
        // to work out what is selected.
        jTable1.getTableHeader().addMouseListener(
          new MouseListener()
          {
              public void mouseClicked(MouseEvent event)
              {
                  tableHeader_mouseClicked(event);
              }
              public void mouseEntered(MouseEvent event){}
              public void mouseExited(MouseEvent event){}
              public void mousePressed(MouseEvent event){}
              public void mouseReleased(MouseEvent event){}
          }
        );

        jTable1.addMouseListener(
          new MouseListener()
          {
              public void mouseClicked(MouseEvent event)
              {
                  table_mouseClicked(event);
              }
              public void mouseEntered(MouseEvent event){}
              public void mouseExited(MouseEvent event){}
              public void mousePressed(MouseEvent event){}
              public void mouseReleased(MouseEvent event){}
          }
        );

        // Only buttons that show icons get the fixed 24 by 22 size; the text fallbacks keep their
        // natural size so the label fits.
        Dimension buttonSize = new Dimension(24, 22);
        if(pauseIcon == null)
            pauseButton.setText("pause");
        else
        {
            pauseButton.setIcon(pauseIcon);
            pauseButton.setPreferredSize(buttonSize);
            pauseButton.setMinimumSize(buttonSize);
            pauseButton.setMaximumSize(buttonSize);
        }
        pauseButton.setToolTipText("Pause");

        if(shortNamesIcon == null)
            shortNamesButton.setText("Short Names");
        else
        {
            shortNamesButton.setIcon(shortNamesIcon);
            shortNamesButton.setPreferredSize(buttonSize);
            shortNamesButton.setMinimumSize(buttonSize);
            shortNamesButton.setMaximumSize(buttonSize);
        }
        shortNamesButton.setToolTipText("Shorten MIB Names");

        if(graphIcon == null)
            graphButton.setText("Graph");
        else
        {
            graphButton.setIcon(graphIcon);
            graphButton.setPreferredSize(buttonSize);
            graphButton.setMinimumSize(buttonSize);
            graphButton.setMaximumSize(buttonSize);
        }
        graphButton.setToolTipText("Graph Selected Column or Row");

        if(helpIcon == null)
            helpButton.setText("?");
        else
        {
            helpButton.setIcon(helpIcon);
            helpButton.setPreferredSize(buttonSize);
            helpButton.setMinimumSize(buttonSize);
            helpButton.setMaximumSize(buttonSize);
        }
        helpButton.addActionListener(
          new ActionListener()
          {
              public void actionPerformed(ActionEvent evt){showHelp();}
          }
        );
        helpButton.setToolTipText("Help");

        if(closeIcon == null)
            closeButton.setText("X");
        else
        {
            closeButton.setIcon(closeIcon);
            closeButton.setPreferredSize(buttonSize);
            closeButton.setMinimumSize(buttonSize);
            closeButton.setMaximumSize(buttonSize);
        }
        closeButton.setToolTipText("Close Table");

        FontMetrics fm = pollIntButton.getFontMetrics(pollIntButton.getFont());
        // The width is the text width of "0000 Seconds" plus 40 pixels, so a poll label of up to
        // four digits with its unit fits without the button resizing.
        Dimension pollIntSize = new Dimension(fm.stringWidth("0000 Seconds") + 40, 22);
        pollIntButton.setPreferredSize(pollIntSize);
        pollIntButton.setMinimumSize(pollIntSize);
        pollIntButton.setMaximumSize(pollIntSize);
        pollIntButton.setToolTipText("Polling Interval");

        helpButton.setAlignmentY(0.5f);
        pauseButton.setAlignmentY(0.5f);
        shortNamesButton.setAlignmentY(0.5f);
        graphButton.setAlignmentY(0.5f);
        pollIntButton.setAlignmentY(0.5f);
        closeButton.setAlignmentY(0.5f);

        jToolBar1.setBorder(new EmptyBorder(3, 3, 3, 3));
        jToolBar1.setFloatable(false);

        jToolBar1.add(pauseButton);
        jToolBar1.add(shortNamesButton);
        jToolBar1.add(graphButton);
        jToolBar1.add(pollIntButton);

        // The glue pushes help and close to the far end of the toolbar, away from the table
        // actions.
        jToolBar1.add(Box.createGlue());

        jToolBar1.add(helpButton);
        jToolBar1.add(closeButton);

        add(jToolBar1, "North");

        pauseButton.addActionListener(
          new ActionListener()
          {
              public void actionPerformed(ActionEvent evt){pauseButton_actionPerformed(evt);}
          }
        );

        shortNamesButton.addActionListener(
          new ActionListener()
          {
              public void actionPerformed(ActionEvent evt){shortNamesButton_actionPerformed(evt);}
          }
        );

        graphButton.addActionListener(
          new ActionListener()
          {
              public void actionPerformed(ActionEvent evt){graphButton_actionPerformed(evt);}
          }
        );

        pollIntButton.addActionListener(
          new ActionListener()
          {
              public void actionPerformed(ActionEvent evt){pollIntButton_actionPerformed(evt);}
          }
        );

        closeButton.addActionListener(
          new ActionListener()
          {
              public void actionPerformed(ActionEvent evt){closeButton_actionPerformed(evt);}
          }
        );

        // Default interval object; setPollInt later replaces its value with the server's or the
        // user's choice.
        pollInt = new SecondsPollInterval();
    }

    public void finalize() throws Throwable
    {
    }

    public void showHelp()
    {
        apiEvents.displayHelp(4);
    }

    /**
     * AWTEventMulticaster.add returns the other argument when one of them is null, so the first
     * listener becomes the whole chain.
     */
    public void addCloseListener(ActionListener l)
    {
        closeListeners = AWTEventMulticaster.add(closeListeners, l);
    }

    public void removeCloseListener(ActionListener l)
    {
        closeListeners = AWTEventMulticaster.remove(closeListeners, l);
    }

    /**
     * deleteTable runs first because dispose sets tableClassArray to null. Listeners then get a
     * fresh event whose source is this panel rather than the button.
     */
    public void closeButton_actionPerformed(ActionEvent evt)
    {
        deleteTable();

        if(closeListeners != null)
            closeListeners.actionPerformed(new ActionEvent(this, evt.getID(), evt.getActionCommand()));

        dispose();
    }

    /**
     * An exception from stop is printed but does not halt the teardown. Afterwards the members
     * that use the model, arrays or buttons find null, so the panel cannot be used again.
     */
    public void dispose()
    {
        try
        {
            stop();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        setVisible(false);
        tableModel = null;
        jScrollPane1 = null;
        jTable1 = null;
        jToolBar1 = null;
        pauseButton = null;
        shortNamesButton = null;
        graphButton = null;
        pollIntButton = null;
        tableClassArray = null;
        mibClassArray = null;
        pollInt = null;
        tableName = null;
        addr = null;
        usr = null;
        pwd = null;
    }

    public DBClassArray getClassArray()
    {
        return tableClassArray;
    }

    public boolean isAttached()
    {
        return attached;
    }

    /**
     * stopped is cleared before the attached check, so calling this on an attached panel only
     * re-enables event handling. Both arrays report to the same handler, which tells them apart by
     * event source. The MIB attach runs on a low-priority thread so this call returns at once. Its
     * failure is stored in eattach and reported through doneAttach with the fixed code 14.
     */
    public void attach(String addr, String usr, String pwd, int nodeRecno, String tableName) throws Exception
    {
        stopped = false;
        if(attached)
            return;

        this.addr = addr;
        this.usr = usr;
        this.pwd = pwd;

        this.nodeRecno = nodeRecno;
        this.tableName = tableName;

        tableClassArray = new DBClassArray(apiEvents);
        tableClassArray.addDBClassListener(
        new DBClassListener()
          {
              public void onEvent(DBClassEvent evt)
              {
                  classArray_onEvent(evt);
              }
          }
          );

        mibClassArray = new DBClassArray(apiEvents);
        mibClassArray.addDBClassListener(
          new DBClassListener()
          {
              public void onEvent(DBClassEvent evt)
              {
                  classArray_onEvent(evt);
              }
          }
        );

        Thread t = new Thread(
          new Runnable()
          {
              public void run()
              {
                  try
                  {
                      eattach = null;

                      // Reads the fields stored above rather than the method parameters; the
                      // attach call is passed the fixed code 3.
                      mibClassArray.attach(MibTablePanel.this.addr, MibTablePanel.this.usr, MibTablePanel.this.pwd, 3);
                  }
                  catch(Exception e)
                  {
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
     * deleteTable runs first, while the table array is still connected. The null and attached
     * checks let this be called before attach or after a partial attach.
     */
    public void dettach()
    {
        deleteTable();
        if(tableClassArray != null && tableClassArray.isAttached())
            tableClassArray.dettach();
        if(mibClassArray != null && mibClassArray.isAttached())
            mibClassArray.dettach();
    }

    /**
     * Same thread pattern as the MIB attach, passing code 11. It is called only from
     * onEvent_loadDone, so table rows start arriving after the model already has its columns.
     */
    private void attachTable() throws Exception
    {
        Thread t = new Thread(
          new Runnable()
          {
              public void run()
              {
                  try
                  {
                      eattach = null;

                      tableClassArray.attach(addr, usr, pwd, 11);
                  }
                  catch(Exception e)
                  {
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
     * Resetting objRecno to -1 means a second call, such as a close followed by a detach event,
     * does not delete the record again.
     */
    public void deleteTable()
    {
        if(tableClassArray != null && objRecno != -1)
        {
            tableClassArray.deleteRecord(objRecno);
            objRecno = -1;
        }
    }

    /**
     * Record number 0 counts as invalid, as does the unset value -1.
     */
    public boolean isTableValid()
    {
        if(objRecno <= 0)
            return false;

        return true;
    }

    /**
     * Only the first call after attach does any work, which makes repeated calls from dispose and
     * close harmless. It always returns true.
     */
    public boolean stop() throws Exception
    {
        if(!stopped)
        {
            stopped = true;
            attached = false;

            tableClassArray.stopLoad();
            mibClassArray.stopLoad();
        }
        return true;
    }

    /**
     * Objects that lack a record number or a row string are skipped without any message. Otherwise
     * the row string is passed to the model as one entry keyed by that record number.
     */
    public void addItem(DBObject obj)
    {
        DBAttr tempAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
        if(tempAttr == null)
            return;

        int recno = tempAttr.intValue();

        tempAttr = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
        if(tempAttr == null)
            return;

        addRowToTable(recno, tempAttr.toString());
    }

    public void deleteItem(DBObject obj)
    {
        DBAttr tempAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
    }

    /**
     * Accepts any object whose toString gives the poll value, such as a DBAttr or the dialog's
     * result. For example, a value printing as 30 produces the label "30", a space, and
     * pollInt.unitString().
     */
    protected void setPollInt(Object obj)
    {
        pollInt.setPollValue(obj);
        pollIntButton.setText(obj.toString() + " " + pollInt.unitString());
    }

    /**
     * Written by both attach threads and read by doneAttach. Each attempt first clears it so that
     * an error message does not report an older exception.
     */
    protected Exception eattach = null;

    /**
     * Returns true without a message when errCode is 0. Otherwise it builds the error text from
     * eattach: a ClassAttachException adds its cause code, any other exception adds its message,
     * and without an exception only errCode is shown. It returns false so that onEvent_attached
     * stops.
     */
    public boolean doneAttach(int errCode)
    {
        if(errCode != 0)
        {
            String msg;

            if(eattach != null)
            {
                if(eattach instanceof ClassAttachException)
                {
                    ClassAttachException cae = (ClassAttachException)eattach;
                    msg = "Error connecting to server.\n" + cae.getMessage() + "\n" +
                      "Error Code:" + Integer.toString(cae.getCauseInt());
                }
                else
                    msg = "Error connecting to server.\n" + eattach.getMessage();
            }
            else
                msg = "Error connecting to server.\n" + "Error code:" + Integer.toString(errCode);

            CRCToolkit.showMessage("View Table Error", msg, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Sends each numeric event code to its handler. Codes 2 and 12 both go to onEvent_change, and
     * codes not listed are ignored.
     */
    public void classArray_onEvent(DBClassEvent evt)
    {
        switch(evt.getEvent())
        {
            case 1:
                onEvent_dettach(evt);
                break;
            case 10:
                onEvent_add(evt);
                break;
            case 11:
                onEvent_delete(evt);
                break;
            case 2:
            case 12:
                onEvent_change(evt);
                break;
            case 303:
                onEvent_saveDone(evt);
                break;
            case 304:
                onEvent_attached(evt);
                break;
            case 100:
                onEvent_load(evt);
                break;
            case 101:
                onEvent_loadDone(evt);
                break;
            default:
                break;
        }

    }

    /**
     * The first data object carries the attach error attribute. Nothing happens after stop or when
     * doneAttach reports an error.
     */
    public void onEvent_attached(DBClassEvent evt)
    {
        DBClassArray ca = evt.getSrc();

        Vector v = evt.getData();
        DBObject tempObj = (DBObject)v.elementAt(0);
        DBAttr errorAttr = tempObj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);

        if(stopped || !doneAttach(errorAttr.intValue()))
            return;

        try
        {

            // For the MIB array the load is keyed by table name and asks for the variable list and
            // index count. tableAttached is reset so that the next load-done event attaches the
            // table array.
            if(ca == mibClassArray)
            {
                DBAttr nameAttr = new DBAttr(0, DBAPIConstants.ATTR_OBJ_NAME, tableName);
                mibClassArray.addLoadKey(nameAttr);
                mibClassArray.addLoadAttr(DBAPIConstants.ATTR_MIB_TABVARLIST);
                mibClassArray.addLoadAttr(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT);
                mibClassArray.startLoad();
                tableAttached = false;
            }
            else if(ca == tableClassArray)
            {
                // The key joins the node record number, the toolkit GUID and the table name with
                // colons. For example, node 12, GUID 7 and table tbl give "12:7:tbl".
                DBAttr nodeAttr = new DBAttr(0, DBAPIConstants.ATTR_TABLE_NODETABLE,
                  Integer.toString(nodeRecno) + ":" + Integer.toString(CRCToolkit.getGUID()) + ":" + tableName);
                tableClassArray.addLoadKey(nodeAttr);
                tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_TYPE);
                tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
                tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_POLL);
                tableClassArray.addLoadAttr(DBAPIConstants.ATTR_TABLE_PAUSE);
                tableClassArray.startLoad();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Set even if preparing the load threw, because the exception above is only printed.
        attached = true;
    }

    /**
     * A detach from the server removes this view's record and tears down the panel.
     */
    public void onEvent_dettach(DBClassEvent evt)
    {
        deleteTable();
        dispose();
    }

    /**
     * For the MIB array, each object's tab-separated variable list is added as columns in order.
     * The index count of the last object is kept. initTable runs once after all objects, and gets
     * 0 if there were none.
     */
    public void onEvent_load(DBClassEvent evt)
    {
        Vector v = evt.getData();
        int indexCount = 0;

        if(evt.getSrc() == mibClassArray)
        {
            try
            {
                Enumeration e = v.elements();

                while(e.hasMoreElements())
                {
                    DBObject obj = (DBObject)e.nextElement();

                    DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT);
                    indexCount = attr.intValue();

                    attr = obj.getAttr(DBAPIConstants.ATTR_MIB_TABVARLIST);
                    StringTokenizer st = new StringTokenizer(attr.toString(), "\t");
                    while(st.hasMoreTokens())
                        addColumn(st.nextToken());
                }
                initTable(indexCount);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
        else if(evt.getSrc() == tableClassArray)
        {
            // For the table array only the first object is read: its record number becomes
            // objRecno, and its poll attribute, if present, sets the poll button label.
            DBObject obj = (DBObject)v.elementAt(0);
            objRecno = obj.getRecno();

            // should be only one object
            DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_TABLE_POLL);
            if(attr != null)
                setPollInt(attr);
        }
    }

    /**
     * Only the MIB array's load-done event matters here. It stops further MIB loading and, the
     * first time only, starts the table attach.
     */
    public void onEvent_loadDone(DBClassEvent evt)
    {
        if(evt.getSrc() == mibClassArray)
        {
            mibClassArray.stopLoad();
            if(!tableAttached)
            {
                tableAttached = true;

                try
                {
                    attachTable();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only table-array events are handled. Objects of type 2 become rows through addItem, the row
     * string of a type 5 object is passed to the model's updateColumns, and other types are
     * ignored.
     */
    public void onEvent_add(DBClassEvent evt)
    {
        if(evt.getSrc() != tableClassArray)
            return;

        Vector v = evt.getData();

        try
        {
            Enumeration e = v.elements();

            while(e.hasMoreElements())
            {
                DBObject obj = (DBObject)e.nextElement();

                DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);

                if(attr.intValue() == 2)
                    addItem(obj);
                else if(attr.intValue() == 5)
                {
                    DBAttr recnoAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_RECNO);
                    if(recnoAttr != null)
                    {
                        recnoAttr.intValue();
                        DBAttr strAttr = obj.getAttr(DBAPIConstants.ATTR_TABLE_ROWSTR);
                        if(strAttr != null)
                            tableModel.updateColumns(strAttr.toString());
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A changed type 2 object goes through addItem, the same addEntry path used for new rows.
     */
    public void onEvent_change(DBClassEvent evt)
    {
        if(evt.getSrc() != tableClassArray)
            return;

        Vector v = evt.getData();

        try
        {
            Enumeration e = v.elements();

            while(e.hasMoreElements())
            {
                DBObject obj = (DBObject)e.nextElement();

                DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);

                if(attr.intValue() == 2)
                    addItem(obj);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * If the deleted object is this view's own table record, the panel is disposed. Otherwise,
     * type 2 objects are passed to deleteItem.
     */
    public void onEvent_delete(DBClassEvent evt)
    {
        if(evt.getSrc() != tableClassArray)
            return;

        Vector v = evt.getData();

        try
        {
            Enumeration e = v.elements();
            while(e.hasMoreElements())
            {
                DBObject obj = (DBObject)e.nextElement();
                if(obj.getRecno() == objRecno)
                    dispose();
                else
                {
                    DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_TABLE_TYPE);

                    if(attr != null && attr.intValue() == 2)
                        deleteItem(obj);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A non-zero error attribute shows a message, but the dirty attributes of this view's record
     * are still applied to the poll label and pause state.
     */
    public void onEvent_saveDone(DBClassEvent evt)
    {
        if(evt.getSrc() != tableClassArray)
            return;

        Vector v = evt.getData();
        try
        {
            Enumeration e = v.elements();
            while(e.hasMoreElements())
            {
                DBObject obj = (DBObject)e.nextElement();

                DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
                if(attr != null)
                {
                    if(attr.intValue() != 0)
                        CRCToolkit.showMessage("Save Table Element...", "Unable to save table info.", JOptionPane.ERROR_MESSAGE);

                    // update all dirty attrs
                    int index;
                    if((index = tableClassArray.getIndex(objRecno)) >= 0)
                    {
                        DBObject updateObj = (DBObject)tableClassArray.objectAt(index);
                        if(updateObj != null)
                        {
                            Enumeration dirtyAttrs = updateObj.getDirtyAttrs();
                            while(dirtyAttrs.hasMoreElements())
                            {
                                DBAttr dirtyAttr = (DBAttr)dirtyAttrs.nextElement();
                                if(dirtyAttr.getAttrNum() == DBAPIConstants.ATTR_TABLE_POLL)
                                {
                                    setPollInt(dirtyAttr);
                                }
                                else if(dirtyAttr.getAttrNum() == DBAPIConstants.ATTR_TABLE_PAUSE)
                                {
                                    // A stored pause value of 0 means paused, matching the 0 that
                                    // changePaused writes when pausing.
                                    setPaused(dirtyAttr.intValue() == 0);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the node, table, selected variable and selected instance with command code 65536.
     * Either selection may be null when nothing suitable is selected.
     */
    void graphButton_actionPerformed(java.awt.event.ActionEvent e)
    {
        Object arr[] = new Object[4];
        arr[0] = new Integer(nodeRecno);
        arr[1] = tableName;
        arr[2] = getSelectedVariable();
        arr[3] = getSelectedInstance();
        apiEvents.firePerformCommand(0, this, arr, 65536, tableName);
    }

    /**
     * The button state is set from the model flag rather than from the button's own toggle, so the
     * two cannot drift apart.
     */
    void shortNamesButton_actionPerformed(java.awt.event.ActionEvent e)
    {
        tableModel.setUseShortNames(!tableModel.getUseShortNames());
        shortNamesButton.setSelected(tableModel.getUseShortNames());
    }

    /**
     * The dialog is refused while the record is still saving. The index is looked up again after
     * the modal dialog closes, because the array may have changed while it was open. The label is
     * updated first, then the interval is written in whole seconds, and the server's confirmation
     * arrives in onEvent_saveDone.
     */
    public void pollIntButton_actionPerformed(ActionEvent evt)
    {
        int index;
        if((index = tableClassArray.getIndex(objRecno)) >= 0)
        {
            DBObject tableObj = (DBObject)tableClassArray.objectAt(index);
            if(tableObj.isSaving())
            {
                CRCToolkit.showMessage(
                        "Set Poll Interval",
                        "Cannot set poll interval until done saving table data.",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        SetPollIntDialog dlg = new SetPollIntDialog(pollInt.getPollValue(), pollInt.unitString());
        dlg.setModal(true);
        dlg.show();

        if(dlg.isOKPressed() && ((index = tableClassArray.getIndex(objRecno)) >= 0))
        {
            setPollInt(dlg.getPollInt());
            tableClassArray.changeAttribute(index, new DBAttr(objRecno, DBAPIConstants.ATTR_TABLE_POLL, (int)pollInt.getPollSeconds()));
            tableClassArray.writeChanges();
        }
    }

    /**
     * Does nothing when the state is unchanged, and throws while the record is still saving. The
     * local flag changes before the write; the attribute stores 0 for paused and 1 for running.
     * When the record is not found in the array, nothing changes.
     */
    public void changePaused(boolean pause) throws Exception
    {
        if(pause == paused)
            return;

        // can only pause once done writing changes to server
        int index;
        if((index = tableClassArray.getIndex(objRecno)) >= 0)
        {
            DBObject tableObj = (DBObject)tableClassArray.objectAt(index);
            if(tableObj.isSaving())
                throw new Exception("Cannot pause until done saving table data.");

            setPaused(pause);
            tableClassArray.changeAttribute(index, new DBAttr(objRecno, DBAPIConstants.ATTR_TABLE_PAUSE, pause ? 0 : 1));
            tableClassArray.writeChanges();
        }
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Keeps the flag and the button's look together, so the button always reflects paused.
     */
    private void setPaused(boolean pause)
    {
        paused = pause;
        setPauseButton(paused);
    }

    /**
     * The button shows the action a click will take: Play while paused and Pause while running.
     * With an icon only the icon changes; without one only the text changes.
     */
    private void setPauseButton(boolean isPaused)
    {
        if(isPaused)
        {
            if(playIcon != null)
                pauseButton.setIcon(playIcon);
            else
                pauseButton.setText("Play");
            pauseButton.setToolTipText("Play");
        }
        else
        {
            if(pauseIcon != null)
                pauseButton.setIcon(pauseIcon);
            else
                pauseButton.setText("Pause");
            pauseButton.setToolTipText("Pause");
        }
    }

    /**
     * The button flips at once for feedback and is then reset from isPaused. If changePaused
     * throws or finds no record, the button returns to its old look. For example, while a save is
     * pending, a click shows Play briefly and then Pause again with an error.
     */
    public void pauseButton_actionPerformed(ActionEvent evt)
    {
        boolean pause = !isPaused();
        setPauseButton(pause);
        try
        {
            changePaused(pause);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            CRCToolkit.showMessage("Pause Table", e.toString(), JOptionPane.ERROR_MESSAGE);
        }
        setPauseButton(isPaused());
    }

    /**
     * A first row of -1 marks a structure change, after which JTable rebuilds its columns. With no
     * index columns, column 0's cells must again be drawn with its header renderer.
     */
    public void table_tableChanged(TableModelEvent evt)
    {
        if(evt.getFirstRow() == -1 && tableModel.getIndexCount() == 0)
        {
            TableColumn col = jTable1.getColumnModel().getColumn(0);
            col.setCellRenderer(jTable1.getColumnModel().getColumn(0).getHeaderRenderer());
        }
    }

    /**
     * A click outside every column gives -1 and leaves the selection unchanged.
     */
    public void tableHeader_mouseClicked(MouseEvent event)
    {
        Point p = event.getPoint();
        int col = jTable1.getTableHeader().columnAtPoint(p);
        if(col >= 0)
        {
            jTable1.setColumnSelectionAllowed(true);
            jTable1.setRowSelectionAllowed(false);
            jTable1.setColumnSelectionInterval(col, col);
            jTable1.repaint();
        }
    }

    public void table_mouseClicked(MouseEvent event)
    {
        Point p = event.getPoint();
        int row = jTable1.rowAtPoint(p);
        if(row >= 0)
        {
            jTable1.setColumnSelectionAllowed(false);
            jTable1.setRowSelectionAllowed(true);
            jTable1.setRowSelectionInterval(row, row);

            jTable1.repaint();
        }
    }

    /**
     * Widens each column to fit the text of the given row, measured with the font of column 0's
     * renderer or, failing that, the table's default Object renderer. Columns never shrink. For
     * example, a column 80 wide whose text measures 120 becomes 120.
     */
    public void updateRowWidth(int rowNum)
    {
        TableColumnModel model = jTable1.getColumnModel();

        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)model.getColumn(0).getCellRenderer();
        if(renderer == null)
            renderer = (DefaultTableCellRenderer)jTable1.getDefaultRenderer(Object.class);
        if(renderer == null)
            return;

        FontMetrics fm = renderer.getFontMetrics(renderer.getFont());

        for(int i = 0; i < tableModel.getColumnCount(); i++)
        {
            int width = fm.stringWidth(tableModel.getValueAt(rowNum, i).toString());
            TableColumn col = model.getColumn(i);
            if(col.getWidth() < width)
            {
                col.setWidth(width);
                col.setPreferredWidth(width);
            }
        }
    }

    /**
     * addEntry returns the entry it stored, and its index is the model row whose cells are then
     * measured.
     */
    public void addRowToTable(int recno, String rowStr)
    {
        updateRowWidth(tableModel.addEntry(recno, rowStr).index);
    }

    /**
     * Columns must all be added before initTable, which builds the model from them.
     */
    public void addColumn(String name)
    {
        tableModel.addColumn(name);
    }

    /**
     * With zero index columns the model is flipped, so variables run down the rows and column 0
     * acts as a header column. init runs before setModel so JTable builds its columns from the
     * final structure. Column reordering is turned off in that layout so the header column stays
     * first.
     */
    public void initTable(int numIndices)
    {
        if(numIndices == 0)
            tableModel.setFlipped(true);
        tableModel.init(numIndices);

        jTable1.setModel(tableModel);

        shortNamesButton.setSelected(tableModel.getUseShortNames());

        try
        {
            if(numIndices == 0)
            {
                jTable1.getTableHeader().setReorderingAllowed(false);

                TableColumn col = jTable1.getColumnModel().getColumn(0);
                col.setCellRenderer(jTable1.getColumnModel().getColumn(0).getHeaderRenderer());
            }
            else
            {
                jTable1.getTableHeader().setReorderingAllowed(true);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Normally variables are columns, so a column selection is required. In the flipped layout
     * variables are rows and the selected row is used instead. Returns null when the selection
     * mode does not match or nothing is selected.
     */
    public String getSelectedVariable()
    {
        int colNum = -1;

        if(!tableModel.isFlipped())
        {
            if(!jTable1.getColumnSelectionAllowed())
                return null;
            colNum = jTable1.getSelectedColumn();
        }
        else
        {
            if(!jTable1.getRowSelectionAllowed())
                return null;
            colNum = jTable1.getSelectedRow();
        }

        if(colNum < 0)
            return null;

        return tableModel.getVarName(colNum);
    }

    /**
     * Joins the first getIndexCount cells of the selected row, or of the selected column when
     * flipped, each preceded by a dot. For example, index cells 1 and 3 give ".1.3". With no index
     * columns the result is an empty string, not null.
     */
    public String getSelectedInstance()
    {
        StringBuffer instance = new StringBuffer();

        if(!tableModel.isFlipped())
        {
            if(!jTable1.getRowSelectionAllowed())
                return null;

            int rowNum = jTable1.getSelectedRow();

            if(rowNum < 0)
                return null;

            for(int i = 0; i < tableModel.getIndexCount(); i++)
            {
                instance.append(".");
                instance.append(tableModel.getValueAt(rowNum, i).toString());
            }
        }
        else
        {
            if(!jTable1.getColumnSelectionAllowed())
                return null;

            int colNum = jTable1.getSelectedColumn();

            if(colNum < 0)
                return null;

            for(int i = 0; i < tableModel.getIndexCount(); i++)
            {
                instance.append(".");
                instance.append(tableModel.getValueAt(i, colNum).toString());
            }
        }

        return instance.toString();
    }

}
