/*
 * Shows alarm log lines in a table under a message and two buttons, and keeps beeping until a user
 * responds. addEntry takes a priority from the first eight characters, appends the line to the
 * LogTableModel and sets the shared beep flag; the daemon BeepThread started by the constructor
 * polls that flag and calls apiEvents.beep every two seconds. Beep clears the flag only, while
 * Done clears it, notifies listeners added through addCloseListener, hides the panel and empties
 * the table. The model must be set before CreateColumns runs, since headers and widths come from
 * it.
 */
package com.britevel.console;

import com.britevel.CRCToolkit;
import com.britevel.GridBagConstraints2;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.log.LogCellRenderer;
import com.britevel.dbapi.log.LogTableModel;
import com.britevel.dbapi.log.LogTypeCellRenderer;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AlarmPanel extends javax.swing.JPanel
{
  /**
   * Loaded once for all panels by the static block; it stays null if the image resource is
   * missing, and the label then shows no icon.
   */
  private static ImageIcon alarmIcon = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable alarmList = new JTable();
  JPanel listPanel1 = new JPanel();
  JPanel listPanel2 = new JPanel();
  JPanel topPanel = new JPanel();
  JButton doneButton = new JButton("Done");
  JButton beepButton = new JButton("Beep");
  ActionListener closeListeners = null;
  BeepThread beepThread = null;
  GlobalDBAPIEvents apiEvents;

  static {
      Image img;
      if((img = CRCToolkit.getImageResource("/com/britevel/console/alarm.gif")) != null)
          alarmIcon = new ImageIcon(img);
  }

  public AlarmPanel(GlobalDBAPIEvents api)
  {
      apiEvents = api;

        setLayout(new BorderLayout());        
        listPanel1.setLayout(new BorderLayout());
        listPanel2.setLayout(new BorderLayout());
        topPanel.setLayout(new GridBagLayout());

        alarmList.setShowVerticalLines(false);
        // Columns are not created from the model, so CreateColumns must add them; without it the
        // table shows no columns.
        alarmList.setAutoCreateColumnsFromModel(false);
        alarmList.setIntercellSpacing(new Dimension(0,0));
        // With resizing off, the widths set in CreateColumns are kept rather than stretched to
        // fill the view.
        alarmList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        alarmList.setShowHorizontalLines(false);
        
        alarmList.setBackground(Color.black);
        alarmList.setAlignmentY((float) 0.0);
        alarmList.setAlignmentX((float) 0.0);
        listPanel2.setForeground(SystemColor.control);
        listPanel2.setBackground(Color.black);
        jScrollPane1.setBackground(Color.black);
        jScrollPane1.getViewport().add(alarmList, null);
        listPanel2.add("Center", jScrollPane1);
        listPanel1.add("Center", listPanel2);
        listPanel1.setBorder(new EmptyBorder(10,10,10,10));
        
        add("Center", listPanel1);

        jScrollPane1.setMinimumSize(new Dimension(5,5));

        // CreateColumns and addEntry both cast the model to LogTableModel, so another model type
        // makes them throw.
        alarmList.setModel(new LogTableModel());

        JLabel msg = new JLabel("An SNMPc event has occured that requires immediate attention.");
        if(alarmIcon != null) {
            msg.setIcon(alarmIcon);
            msg.setIconTextGap(4);
        }
        msg.setAlignmentX((float) .5);
        msg.setAlignmentY((float) .5);
        topPanel.add(msg, 
          new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
                                  GridBagConstraints.CENTER, 
                                  GridBagConstraints.BOTH, 
                                  new Insets(10, 2, 0, 2), 0, 0));

        doneButton.setAlignmentX((float) .5);
        doneButton.setAlignmentY((float) .5);
        topPanel.add(doneButton, 
          new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.CENTER, 
                                  GridBagConstraints.NONE, 
                                  new Insets(10, 2, 0, 2), 0, 0));

        beepButton.setAlignmentX((float) .5);
        beepButton.setAlignmentY((float) .5);
        topPanel.add(beepButton, 
          new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.CENTER, 
                                  GridBagConstraints.NONE,
                                  new Insets(10, 2, 0, 10), 0, 0));

        add("North", topPanel);

        CreateColumns();

        // The thread starts with beep false, so it loops silently until the first addEntry.
        beepThread = new BeepThread(this, apiEvents);
        beepThread.start();

        doneButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            stopBeeping();
            if(closeListeners != null)
              closeListeners.actionPerformed(
                new ActionEvent(this,
                                evt.getID(), 
                                evt.getActionCommand()));
            setVisible(false);
            // Clearing the model leaves the panel empty for the next alarm; the beep thread keeps
            // running and beeps again on the next entry.
            LogTableModel ltm = (LogTableModel)alarmList.getModel();
            if (ltm != null)
            {
                ltm.clearTable();
            }
          }
        });

        beepButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            stopBeeping();
          }
        });
  }

  public void stopBeeping() {
    try {
      // Only the flag is cleared; the thread keeps polling, so a later addEntry turns beeping back
      // on.
      if(beepThread != null)
        beepThread.beep = false;
    }
    catch (Exception ex) {}
  }

  public void CreateColumns()
  {
    TableColumn column = null;
    TableCellRenderer renderer = null;
    Method method = null;
    int w2 = 0;
    int w1 = 0;

    LogTableModel ltm = (LogTableModel)alarmList.getModel();  

    // Column 0 gets the type renderer and the rest the plain log renderer; each width is the
    // larger of the header text and the model's widest initial sample, so a 60-pixel header over a
    // 140-pixel sample gives 140.
    for (int k=0; k<ltm.getColumnCount(); k++)
    {
      column = new TableColumn(k);
      column.setHeaderValue(ltm.getColumnName(k));
      if (k == 0)
        column.setCellRenderer(new LogTypeCellRenderer());
      else
        column.setCellRenderer(new LogCellRenderer());

      alarmList.addColumn(column);

      // Without a header renderer of its own, the column uses the table
      // header's default renderer, looked up by reflection.
      renderer = column.getHeaderRenderer();
      if (renderer==null)
      {
        method=null;
        try
        {
          // A null parameter list looks up the no-argument method; any lookup or call failure, or
          // a null renderer, skips sizing so the column keeps its default width.
          method = alarmList.getTableHeader().getClass().getMethod("getDefaultRenderer",null);
        }
        catch (Exception ex) { method=null; }
        // method is null if it does not exist
        if (method == null)
          continue;
        try
        {
          renderer = (TableCellRenderer) method.invoke(alarmList.getTableHeader(),null);
        }
        catch (Exception ex) { continue; }
        if (renderer == null)
          continue;
      }
      // The header component is measured with no table, while the sample value uses the table's
      // default renderer for the column's class at row 0.
      w2 = renderer.getTableCellRendererComponent(null, column.getHeaderValue(),false,false,0,0).getPreferredSize().width;
      w1 = alarmList.getDefaultRenderer(ltm.getColumnClass(k)).getTableCellRendererComponent(alarmList, ltm.getMaxInitialColStr(k),false, false, 0, k).getPreferredSize().width;
      column.setWidth(Math.max(w2,w1));
      column.setPreferredWidth(Math.max(w2,w1));
    }
  }

  public void addCloseListener(ActionListener listener) {
    // AWTEventMulticaster chains listeners, so closeListeners is null when none are registered and
    // the Done handler then skips notification.
    closeListeners = AWTEventMulticaster.add(closeListeners, listener);
  }

  public void removeCloseListener(ActionListener listener) {
    closeListeners = AWTEventMulticaster.remove(closeListeners, listener);    
  }

  /**
   * synchronized makes concurrent addEntry calls append one at a time; the result is 0 whether or
   * not the entry was added.
   */
  public synchronized int addEntry(String logEntry)
  {
    int ret_val = 0;

    try {
      // An entry shorter than eight characters makes getPriority throw; the catch below prints it,
      // so the entry is not added and beeping is not started.
      int priority = getPriority(logEntry);
      LogTableModel ltm = (LogTableModel)alarmList.getModel();  
      ltm.addEntry(false, 0, logEntry, priority, 0);
      if(beepThread != null)
        beepThread.beep = true;
    }
    catch (Exception ex) { ex.printStackTrace(); }

    return ret_val;
  }

  private int getPriority(String logEntry) {
    // The first eight characters, lower-cased, must match a name padded with spaces: "MAJOR   link
    // down" gives "major   " and 3, from 1 for critical to 7 for info; anything else gives 0.
    String priorityStr = logEntry.substring(0, 8).toLowerCase();
    if(priorityStr.compareTo("critical") == 0)
      return 1;    
    else
    if(priorityStr.compareTo("severe  ") == 0)
      return 2;    
    else
    if(priorityStr.compareTo("major   ") == 0)
      return 3;
    else
    if(priorityStr.compareTo("minor   ") == 0)
      return 4;
    else
    if(priorityStr.compareTo("warning ") == 0)
      return 5;
    else
    if(priorityStr.compareTo("normal  ") == 0)
      return 6;
    else
    if(priorityStr.compareTo("info    ") == 0)
      return 7;

    return 0;
  }

  // Beep at regular intervals until user acknowledges.
  static class BeepThread extends Thread {
    private final AlarmPanel ap;
    public boolean beep;
    GlobalDBAPIEvents apiEvents;

    public BeepThread(AlarmPanel a, GlobalDBAPIEvents evs) {
      ap = a;
      beep = false;
      apiEvents = evs;
      // The thread does not keep the application from exiting.
      setDaemon(true);
    }

    public void run() {
      // The flag is checked every 2 seconds, so beeps repeat at that interval until the flag is
      // cleared. An interrupt ends the thread.
      while(!isInterrupted()) {
        if(beep)
          apiEvents.beep();

        try {
          sleep(2000);
        }
        catch (Exception ex) {return;}
      }
    }
  }
}
