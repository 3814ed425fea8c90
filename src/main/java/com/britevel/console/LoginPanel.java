/*
 * Builds a Swing form for server, user name and password, and attaches a DBClassArray on a
 * background thread when OK is pressed. The attach result arrives either as class-array event 304
 * or, when attach throws, as doneAttach(14) posted to the event thread. doneAttach turns the error
 * code into a status label and fires registered ActionListeners with command "Attach" and the
 * error code as event id. After a success, classArray stays attached for 15 seconds until a
 * one-shot timer detaches it. Cancel swaps the form for a message and fires id 20.
 */
package com.britevel.console;

import com.britevel.CRCToolkit;
import com.britevel.GridBagConstraints2;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Collects user attach information.
 */
public class LoginPanel extends JPanel {
  boolean ok = false;
    JPanel JPanel1 = new JPanel();
    JLabel JLabel1 = new JLabel();
    JTextField server = new JTextField();
    JLabel JLabel2 = new JLabel();
    JLabel JLabel3 = new JLabel();
    JTextField userName = new JTextField();
    JPasswordField password = new JPasswordField();
    JPanel JPanel2 = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JPanel JPanel3 = new JPanel();
    GlobalDBAPIEvents	  apiEvents;
    /**
     * Holds the exception from the latest failed attach. It is cleared at the start of each
     * attempt, and doneAttach reads it to refine the error code and text.
     */
    Exception eattach = null;
    /**
     * Non-null only between a successful attach and its one-shot firing. doLogin checks it to
     * learn whether an earlier classArray is still attached.
     */
    Timer timer;
    /**
     * Nulled by doneAttach on failure and by the timer after success. doneAttach returns early
     * while it is null.
     */
    DBClassArray classArray;

	public LoginPanel(GlobalDBAPIEvents ae) {
		apiEvents = ae;
		this.setLayout(new BorderLayout());
		JPanel1.setLayout(new GridBagLayout());
		add("Center",JPanel3);
		JPanel3.setLayout(new BoxLayout(JPanel3,BoxLayout.Y_AXIS));
		JPanel3.add(Box.createVerticalGlue());
		JPanel3.add(JPanel1);
		JPanel1.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel1.setAlignmentY(Component.CENTER_ALIGNMENT);
		JPanel1.setMaximumSize(new Dimension(300,100));
		JLabel1.setText("Server:");
		JPanel1.add(JLabel1,new GridBagConstraints2(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,10,2,2),0,0));
		JPanel1.add(server,new GridBagConstraints2(1,0,1,1,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(10,2,2,10),0,0));
		JLabel2.setText("User Name:");
		JPanel1.add(JLabel2,new GridBagConstraints2(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,10,2,2),0,0));
		JLabel3.setText("Password:");
		JPanel1.add(JLabel3,new GridBagConstraints2(0,2,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,10,10,2),0,0));
		JPanel1.add(userName,new GridBagConstraints2(1,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,10),0,0));
		JPanel1.add(password,new GridBagConstraints2(1,2,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,10,10),0,0));
		JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel3.add(JPanel2);
		JPanel2.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel2.setAlignmentY(Component.CENTER_ALIGNMENT);
		JPanel2.setMaximumSize(new Dimension(300,40));
		JPanel3.add(Box.createVerticalGlue());
		okButton.setText("OK");
		okButton.setActionCommand("OK");
		JPanel2.add(okButton);
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		JPanel2.add(cancelButton);
    	okButton.setMnemonic('O');
		// The panel has no parent yet, so this is normally null. addNotify sets the default button
		// again once the panel is placed.
		JRootPane rp = getRootPane();
		if (rp != null)
			rp.setDefaultButton(okButton);
    	cancelButton.setMnemonic('C');
		// The size is still 0 by 0 here, so with no root pane a 1920 by 1080 screen gives the
		// location (960, 540).
		Dimension ds = this.getSize();
		if (rp != null) {
			Dimension dp = rp.getSize();
			Point pp = rp.getLocation();
			this.setLocation(pp.x+Math.abs(dp.width/2-ds.width/2),pp.y+Math.abs(dp.height/2-ds.height/2));
		}
		else {
			Dimension dss = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation(Math.abs(dss.width/2-ds.width/2),Math.abs(dss.height/2-ds.height/2));
		}
		okButton.addActionListener
		(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					doLogin();
				}
			}
		);
		cancelButton.addActionListener
		(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					// Replaces the whole form with a single centered message, reusing JLabel1.
					removeAll();
					JLabel1.setHorizontalAlignment(SwingConstants.CENTER);
					JLabel1.setText("Login canceled.");
					add("Center",JLabel1);
					// The event id is 20 and its source is the panel.
					if (actionListener != null)
						actionListener.actionPerformed(new ActionEvent(LoginPanel.this,20,"Attach"));
					validate();
					repaint();
				}
			}
		);
	}

	/**
	 * Runs once the panel joins a component hierarchy, where a root pane exists, so Enter triggers
	 * OK.
	 */
	public void addNotify() {
		super.addNotify();
		JRootPane r = getRootPane();
		if (r != null)
			r.setDefaultButton(okButton);
	}

	/**
	 * Shows the panel alone in a 640 by 480 frame with a new session; closing the window exits the
	 * JVM.
	 */
	public static void main(String[] args) {
	    JFrame f = new JFrame();
	    f.getContentPane().setLayout(new BorderLayout());
	    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    f.addWindowListener
	    (
		    new WindowAdapter() {
		      public void windowClosing (WindowEvent e) {
		        System.exit(0);
		      }
		    }
	    );

		f.getContentPane().add("Center",new LoginPanel(GlobalDBAPIEvents.newSession("LoginPanel")));
	    f.setSize(640,480);
	    f.show();
	}

	/**
	 *
	 * @param disable boolean
	 */
	public void disableServer(boolean disable) {
		server.setEnabled(!disable);
	}

	/**
	 *
	 * @param s String
	 */
	public void setServer(String s) {
		server.setText(s);
	}


	/**
	 *
	 * @return String
	 */
	public String getServer() {
		return server.getText();
	}


	/**
	 *
	 * @param s String
	 */
	public void setUserName(String s) {
		userName.setText(s);
	}


	/**
	 *
	 * @return String
	 */
	public String getUserName() {
		return userName.getText();
	}


	/**
	 *
	 * @param s String
	 */
	public void setPassword(String s) {
		password.setText(CRCToolkit.encrypt(s));
	}


	/**
	 *
	 * @return String
	 */
	public String getPassword() {
		return CRCToolkit.encrypt(new String(password.getPassword()));
	}

	/**
	 * The server, user name and password fields are removed from view but still read by the worker
	 * thread below.
	 */
	private void doLogin() {
		removeAll();
		JLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel1.setText("Connecting to server...");
		add("Center",JLabel1);
		validate();
		repaint();
		// A live timer means an earlier successful array is still attached. Stopping the timer
		// first keeps its callback from later detaching the new classArray through the shared
		// field.
		if (timer != null) {
			timer.stop();
			timer = null;
			classArray.dettach();
		}
		classArray = new DBClassArray(apiEvents);
		classArray.addDBClassListener
		(
			new DBClassListener() {
				public void onEvent(DBClassEvent classEvent) {
					classArray_onEvent(classEvent);
				}
			}
		);
		// Attaching off the event thread lets the "Connecting" label paint. Failures are posted
		// back with invokeLater so doneAttach updates the UI on the event thread.
		new Thread
		(
			new Runnable() {
				public void run() {
					try {
						eattach = null;
						classArray.attach(getServer(),
							   getUserName(),
							   getPassword(),
							   2);
					}
					catch (final Exception e){
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								eattach = e;
								// Any thrown exception enters doneAttach as code 14. A
								// ClassAttachException may then replace it with its own cause
								// code.
								doneAttach(14);
							}
						});
					}
				}
			}
		).start();
	}

	  public void classArray_onEvent(DBClassEvent classArrayEvent) {
		  // Only event 304 is acted on; every other event id is ignored.
		  switch (classArrayEvent.getEvent()) {
			case 304:
			  onEvent_attached(classArrayEvent);
			  break;
		  }

	  }

	  /**
	   * Zero means success. For example, a ClassAttachException with cause 16 shows "bad
	   * username/password", while another exception with message "x" keeps code 14 and shows "...
	   * x Error Code:14".
	   */
	  public void doneAttach(int error) {
			String strErrText = "";
			if (classArray == null)
				return;
			if (error != 0) {
				if (eattach != null) {
					if (eattach instanceof ClassAttachException) {
						ClassAttachException ce = (ClassAttachException)eattach;
						error = ce.getCauseInt();
						strErrText = ce.getMessage();
					}
					else {
						strErrText = eattach.getMessage();
					}
				}
				// Codes 16, 100, 101 and 102 replace the text entirely. Any other code keeps the
				// exception message and appends the number.
				switch (error) {
					case 16:
						strErrText = "Error connecting to server - bad username/password.";
						break;
					case 100:
						strErrText = "Error connecting to server - password expired.";
						break;
					case 101:
						strErrText = "Error connecting to server - Remote login not allowed for this user.";
						break;
					case 102:
						strErrText = "Error connecting to server - User temporarily blocked due to excessive failed login attempts.";
						break;
					default:
						strErrText = "Error connecting to server (JAVA Server not enabled?). "+strErrText+" Error Code:"+Integer.toString(error);
				}
				JLabel1.setText(strErrText);
				// Nulling this makes any later doneAttach call return without touching the label
				// or listeners.
				classArray = null;
			}
			else {
				JLabel1.setText("Successfully connected to server.");
				// Keeps the successful attach for 15000 ms, then detaches it and clears both
				// fields once.
				timer = new Timer
				(
					15000,
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							classArray.dettach();
							classArray = null;
							timer = null;
						}
					}
				);
				timer.setRepeats(false);
				timer.start();
			}
			repaint();
			// Listeners receive the final error code as the event id, so 0 signals success and
			// codes taken from a ClassAttachException replace 14.
			if (actionListener != null)
				actionListener.actionPerformed(new ActionEvent(this,error,"Attach"));
	  }

	  public void onEvent_attached(DBClassEvent classEvent) {
		// Takes the error attribute of the first data element, so the event must carry at least
		// one DBObject.
		doneAttach(((DBObject)classEvent.getData().elementAt(0)).getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR).intValue());
	  }

	  ActionListener actionListener = null;
	  /**
	   *
	   * @param listener ActionListener
	   */
	  public void addActionListener(ActionListener listener) {
	    // AWTEventMulticaster chains listeners into one, so every added listener is called in
	    // turn.
	    actionListener = AWTEventMulticaster.add(actionListener,listener);
	  }

	  /**
	   *
	   * @param listener ActionListener
	   */
	  public void removeActionListener(ActionListener listener) {
	    actionListener = AWTEventMulticaster.remove(actionListener,listener);
	  }

}
