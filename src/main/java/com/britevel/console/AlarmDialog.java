package com.britevel.console;

import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Modal dialog that listens for API events while open and stops listening once its panel hides
 * itself.
 */
public class AlarmDialog  extends JDialog implements DBAPIEventListener{

  AlarmPanel alarmPanel;

  /** The global session information.  This is passed in at construction. */
  GlobalDBAPIEvents apiEvents;

  public AlarmDialog(GlobalDBAPIEvents apiEvents, Frame parent) {
  	super(parent);
    this.apiEvents = apiEvents;
    alarmPanel = new AlarmPanel(apiEvents);

    // Registered here and unregistered when the dialog closes, by Done or by the window's close
    // control; the panel's beep thread ends then too.
    apiEvents.register( this );
    addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e) {
        apiEvents.unregister( AlarmDialog.this );
        alarmPanel.beepThread.interrupt();
      }
    });
    this.setModal(true);
    this.setTitle("SNMPc Alarms");
    this.setSize(400,300);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add("Center", alarmPanel);
    // The panel's Done button hides the panel. This listener turns that into closing the whole
    // dialog.
    alarmPanel.addComponentListener(new ComponentAdapter()
    {
      public void componentHidden(ComponentEvent e) {
        alarmPanel_componentHidden();
      }
    });
  }

  public void itemSelected( DBAPIEvent e ) {
  }

  public void itemDeselected( DBAPIEvent e ) {
  }

  public void performCommand( DBAPIEvent e ) {
    DBAttr attr;
    String msg;

    switch( e.getObjSubType() ) {
      case 0x00B0000:
              // Only this subtype and record pair add an entry. Objects without a name attribute
              // are skipped.
              if( e.getRecno() == 307 ) {
                  DBObject dbobj = (DBObject)e.getObj();
                  // Add the object's name as an alarm entry
                  if( ( attr = dbobj.getAttr( DBAPIConstants.ATTR_OBJ_NAME ) ) != null ) {
                      msg = attr.toString();
                      addEntry( msg );
                  }
              }
              break;
      default:
          // Ignore all other events
          break;
    }

  }

  /** Restore the parent. */
  public void alarmPanel_componentHidden() {
    // Hide first, then stop receiving events, then release the window.
    setVisible(false);
    apiEvents.unregister( this );
    dispose();
  }

  /** Add an entry to the alarm panel. */
  public void addEntry(String entry) {
    alarmPanel.addEntry(entry);
  }
}
