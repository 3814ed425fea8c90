package com.britevel.console;

import com.britevel.CRCToolkit;
import com.britevel.GridBagConstraints2;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.log.LogTableModel;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

/**
 * Alarm table with Done and Beep buttons. Adding an entry makes a background thread beep every 2
 * seconds until either button is pressed.
 */
public class AlarmPanel extends JPanel {

    /** The icon shown beside the alarm message. */
    private static ImageIcon alarmIcon = null;

    /** Try to load the AlarmIcon gif from the default location in the Jar file. */
    static{
        Image img;
        // If the image cannot be loaded, alarmIcon stays null and the label shows text only.
        if( ( img = CRCToolkit.getImageResource( "/com/britevel/console/alarm.gif" ) ) != null ) {
            alarmIcon = new ImageIcon( img );
        }
    }

    /** A method of cuasing the client to keep beeping.  Since this can
        block it is executed by a background thread. */
    class BeepThread extends Thread {
        GlobalDBAPIEvents apiEvents;
        /**
         * Set true by addEntry and false by stopBeeping. The loop reads it once per pass, so a
         * change takes effect within about 2 seconds.
         */
        public boolean beep = false;

        public BeepThread(GlobalDBAPIEvents apiEvents) {
            super();
            this.apiEvents = apiEvents;
            // The thread does not keep the application from exiting.
            setDaemon( true );
        }

        public void run() {
            // The loop runs until the thread is interrupted. Only the beep flag decides whether a
            // beep sounds.
            while( !isInterrupted() ) {
                if( beep ) {
                    apiEvents.beep();
                }
                try {
                    // An interrupt while sleeping ends the thread.
                    Thread.sleep( 2000 );
                } catch( Exception e ) {
                    return;
                }
            }
        }
    }

	/** The scroll pane used with the table. */
	JScrollPane jScrollPane1 = new JScrollPane();

	/** The table used for alarms and events. */
	JTable alarmList = new JTable();

	/** A panel needed to fill the space around the table. */
	JPanel listPanel1 = new JPanel();

	/** A panel needed to fill the space around the table. */
	JPanel listPanel2 = new JPanel();

	/** A panel used for the top of the form. */
	JPanel topPanel = new JPanel();

	/** A done button. */
	JButton doneButton = new JButton( "Done" );

	/** A beep button. */
	JButton beepButton = new JButton( "Beep" );

	/** Listeners notified when the panel is closed. */
	ActionListener closeListeners = null;

	BeepThread beepThread;

    /** The global session information.  This is passed in at construction. */
    GlobalDBAPIEvents apiEvents;

	public AlarmPanel( GlobalDBAPIEvents apiEvents ) {
		this.apiEvents = apiEvents;
		this.setLayout(new BorderLayout());
		listPanel1.setLayout(new BorderLayout());
		listPanel2.setLayout(new BorderLayout());
		topPanel.setLayout(new GridBagLayout());
		alarmList.setShowVerticalLines(false);
        // Columns come from CreateColumns. Auto-creating them from the model would replace the
        // custom renderers and widths.
        alarmList.setAutoCreateColumnsFromModel(false);
		alarmList.setIntercellSpacing(new java.awt.Dimension(0, 0));
		// Keeps the widths computed in CreateColumns; wider content scrolls horizontally.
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
		this.add("Center", listPanel1);
		jScrollPane1.setMinimumSize(new java.awt.Dimension(5, 5));
		// Must be set before CreateColumns, which casts the model to LogTableModel.
		alarmList.setModel(new LogTableModel());

		JLabel taLabel = new JLabel("An SNMPc event has occured that requires immediate attention.");

		if(alarmIcon != null) {
			taLabel.setIcon(alarmIcon);
			taLabel.setIconTextGap(4);
		}

		taLabel.setAlignmentX((float) 0.5);
		taLabel.setAlignmentY((float) 0.5);
		topPanel.add(taLabel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 2, 0, 2), 0, 0));

		doneButton.setAlignmentX((float) 0.5);
		doneButton.setAlignmentY((float) 0.5);
		topPanel.add(doneButton, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 2, 0, 2), 0, 0));

		beepButton.setAlignmentX((float) 0.5);
		beepButton.setAlignmentY((float) 0.5);
		topPanel.add(beepButton, new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 2, 0, 10), 0, 0));

		this.add("North", topPanel);

        CreateColumns();

		beepThread = new BeepThread( apiEvents );
		beepThread.start();

		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopBeeping();
				if (closeListeners != null)
					closeListeners.actionPerformed(new ActionEvent(this, e.getID(), e.getActionCommand()));
				// Hiding fires componentHidden, which the dialog uses to close itself. The table
				// is then cleared so the next showing starts empty.
				setVisible(false);
				LogTableModel model = (LogTableModel) alarmList.getModel();
				if (model != null)
					model.clearTable();
			}
		});

		beepButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopBeeping();
			}
		});
	}

    public void stopBeeping(){
		try {
			if( beepThread != null )
			    beepThread.beep = false;
		} catch (Exception ex) {
		}
    }

    /** Create jTable Columns */
    public void CreateColumns() {
        TableColumn column = null;
        TableCellRenderer renderer;
        Component component;
        int width = 0;
        int preferedWidth = 0;

        LogTableModel logModel = (LogTableModel)alarmList.getModel();

        // Create a Column for each attribute
        for( int k = 0; k < logModel.getColumnCount(); k++ ) {
            column = new TableColumn( k );
            column.setHeaderValue( logModel.getColumnName( k ) );

            // Special cell renderer for the types column
            if( k == 0 ) {
                column.setCellRenderer( new com.britevel.dbapi.log.LogTypeCellRenderer() );
            }else
                column.setCellRenderer( new com.britevel.dbapi.log.LogCellRenderer() );

            alarmList.addColumn( column );

            // getDefaultRenderer is looked up by reflection. If it is missing or fails, continue
            // skips sizing for this column only, and the column keeps its default width.
            if( (renderer = column.getHeaderRenderer()) == null ) {
                Method meth = null;
                Class[] argClasses = new Class[0];
                Object[] argObjects = new Object[0];
                try {
                    meth = alarmList.getTableHeader().getClass().getMethod( "getDefaultRenderer", argClasses );
                }catch( Exception err  ) {
                    meth = null;
                }
                if(meth == null)
                    continue;
                try {
                    renderer = (TableCellRenderer)meth.invoke( alarmList.getTableHeader(), argObjects );
                }catch( Exception err ) {
                    continue;
                }
            }
            // The width is the larger of the header text and the model's widest initial string.
            // For example, a 60 px header and a 140 px sample give 140.
            component = renderer.getTableCellRendererComponent( null, column.getHeaderValue(), false, false, 0, 0 );
            preferedWidth = component.getPreferredSize().width;

            component = alarmList.getDefaultRenderer( logModel.getColumnClass( k ) ).getTableCellRendererComponent(alarmList, logModel.getMaxInitialColStr( k ), false, false, 0, k);
            width = component.getPreferredSize().width;

            column.setWidth( Math.max( preferedWidth, width ) );
            column.setPreferredWidth( Math.max( preferedWidth, width ) );
        }
    }

    /** Add a close listener */
    public void addCloseListener(ActionListener l) {
        // AWTEventMulticaster ignores a null listener.
        closeListeners = AWTEventMulticaster.add(closeListeners, l);
    }

    public void removeCloseListener(ActionListener l) {
        closeListeners = AWTEventMulticaster.remove(closeListeners, l);
    }

    /** Add an entry to the pop-up table. */
    public synchronized int addEntry(String msg ) {
        try{
            int priority = getPriority( msg );
            LogTableModel tableModel = (LogTableModel)alarmList.getModel();
            tableModel.addEntry( false, 0, msg, priority, 0 );
            if( beepThread != null ) {
                beepThread.beep = true;
            }
        }catch( Exception e ){e.printStackTrace();}

        return 0;
    }

    private int getPriority( String msg ) {
        int i = 0;
        // Compares the first 8 characters, lower-cased, against names padded with spaces to 8. For
        // example, "Major   link down" gives 3, and an unmatched prefix gives 0. A message shorter
        // than 8 characters throws, and addEntry catches it.
        String m = msg.substring( 0, 8 ).toLowerCase();

        // Critical
        if( m.compareTo( "critical" ) == 0 )
            i = 1;
        else
        // Severe
        if( m.compareTo( "severe  " ) == 0)
            i = 2;
        else
        // Major
        if( m.compareTo( "major   " ) == 0 )
            i = 3;
        else
        // Minor
        if( m.compareTo( "minor   " ) == 0 )
            i = 4;
        else
        // Warnings
        if( m.compareTo( "warning " ) == 0 )
            i = 5;
        else
        // Normal
        if( m.compareTo( "normal  " ) == 0 )
            i = 6;
        else
        // Informational
        if( m.compareTo( "info    " ) == 0 )
            i = 7;

        return i;
    }

}
