/*
 * Builds a Swing login form that connects a DBClassArray to a server and reports the outcome to
 * registered ActionListeners. OK calls doLogin, which swaps the form for a status label and runs
 * the attach on a new thread. Success arrives as a class event with code 304, and failure as a
 * caught exception passed back to the event thread; both end in doneAttach. doneAttach shows the
 * message and fires an ActionEvent whose id is the error code, with zero meaning success. Each
 * attempt removes the form, and this class does not rebuild it.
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
import javax.swing.SwingUtilities;
import javax.swing.Timer;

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
	GlobalDBAPIEvents apiEvents;
	JPanel JPanel3 = new JPanel();
	/**
	 * Holds the exception from the latest attach attempt. doneAttach builds its message from it
	 * when it is set, and otherwise from the numeric code alone.
	 */
	Exception eattach = null;
	/**
	 * Pending single-shot timer that detaches a successful connection after 15 seconds; null when
	 * none is waiting.
	 */
	Timer timer;
	DBClassArray classArray;

	public LoginPanel(GlobalDBAPIEvents apiEvents) {
		this.apiEvents = apiEvents;

		setLayout(new BorderLayout());

		JPanel1.setLayout(new GridBagLayout());

		add("Center", JPanel3);
		JPanel3.setLayout(new BoxLayout(JPanel3, BoxLayout.Y_AXIS));
		JPanel3.add(Box.createVerticalGlue());
		JPanel3.add(JPanel1);

		// Alignment 0.5 and the maximum sizes keep the form and the button row at most 300 pixels
		// wide, centered between the vertical glue above and below them.
		JPanel1.setAlignmentX((float) 0.5);
		JPanel1.setAlignmentY((float) 0.5);
		JPanel1.setMaximumSize(new Dimension(300, 100));

		JLabel1.setText("Server:");
		JPanel1.add(JLabel1, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 10, 2, 2), 0, 0));
		JPanel1.add(server, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 2, 2, 10), 0, 0));

		JLabel2.setText("User Name:");
		JPanel1.add(JLabel2, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						2, 10, 2, 2), 0, 0));
		JLabel3.setText("Password:");
		JPanel1.add(JLabel3, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						2, 10, 10, 2), 0, 0));
		JPanel1.add(userName, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 10), 0, 0));
		JPanel1.add(password, new GridBagConstraints2(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 10, 10), 0, 0));

		JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel3.add(JPanel2);
		JPanel2.setAlignmentX((float) 0.5);
		JPanel2.setAlignmentY((float) 0.5);
		JPanel2.setMaximumSize(new Dimension(300, 40));

		JPanel3.add(Box.createVerticalGlue());

		okButton.setText("OK");
		okButton.setActionCommand("OK");
		JPanel2.add(okButton);

		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		JPanel2.add(cancelButton);

		okButton.setMnemonic('O');
		// Null unless the panel already sits under a root pane; then no default button is set
		// here, and the location is centered on the screen instead.
		JRootPane rp = getRootPane();
		if (rp != null)
			rp.setDefaultButton(okButton);

		cancelButton.setMnemonic('C');

		Dimension dlgSize = this.getSize();
		if (rp != null) {
			Dimension parentSize = rp.getSize();
			Point loc = rp.getLocation();
			setLocation(loc.x
					+ Math.abs(parentSize.width / 2 - dlgSize.width / 2), loc.y
					+ Math.abs(parentSize.height / 2 - dlgSize.height / 2));
		} else {
			// The panel's size is still 0x0 here, so on a 1920x1080 screen this places it at (960,
			// 540).
			Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(Math.abs(frmSize.width / 2 - dlgSize.width / 2), Math
					.abs(frmSize.height / 2 - dlgSize.height / 2));
		}

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doLogin();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAll();
				JLabel1.setHorizontalAlignment(JLabel.CENTER);
				JLabel1.setText("Login canceled.");
				add("Center", JLabel1);
				// The source of this event is the panel. Listeners should tell a cancel apart
				// by id 20.
				if (actionListener != null)
					actionListener.actionPerformed(new ActionEvent(LoginPanel.this,
							20, "Attach"));
				validate();
				repaint();
			}
		});
	}

	/**
	 * Runs the panel alone in a 640x480 frame whose closing ends the process.
	 */
	public static void main(String[] args) {
		JFrame fr = new JFrame();
		fr.getContentPane().setLayout(new BorderLayout());
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		fr.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		fr.getContentPane().add("Center",
				new LoginPanel(GlobalDBAPIEvents.newSession("LoginPanel")));
		fr.setSize(640, 480);
		fr.show();
	}

	/**
	 * Passing true locks the server field, so only the user name and password can be edited.
	 */
	public void disableServer(boolean b) {
		server.setEnabled(!b);
	}

	public void setServer(String s) {
		server.setText(s);
	}

	public String getServer() {
		return server.getText();
	}

	public void setUserName(String s) {
		userName.setText(s);
	}

	public String getUserName() {
		return userName.getText();
	}

	public void setPassword(String s) {
		password.setText(CRCToolkit.encrypt(s));
	}

	/**
	 * The attach call receives this value, so the server gets the typed password after
	 * CRCToolkit.encrypt rather than the raw text.
	 */
	public String getPassword() {
		return CRCToolkit.encrypt(new String(password.getPassword()));
	}

	private void doLogin() {
		// connect to the server.

		removeAll();
		JLabel1.setHorizontalAlignment(JLabel.CENTER);
		JLabel1.setText("Connecting to server...");
		add("Center", JLabel1);
		validate();
		repaint();

		// A pending timer means an earlier attach succeeded and is still held. It is stopped and
		// that array detached before a new one replaces it.
		if (timer != null) {
			timer.stop();
			timer = null;
			classArray.dettach();
		}

		classArray = new DBClassArray(apiEvents);
		classArray.addDBClassListener(new DBClassListener() {
			public void onEvent(DBClassEvent event) {
				classArray_onEvent(event);
			}
		});

		(new Thread(new Runnable() {
			public void run() {
				try {
					// Cleared before each attempt so the failure message does not come from an
					// earlier try.
					eattach = null;
					classArray.attach(getServer(), getUserName(),
							getPassword(), 2);
				} catch (final Exception e) {
					// Any non-zero code takes the error path, and the message then comes from
					// eattach. This call is handed to the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							eattach = e;
							doneAttach(14);
						}
					});
				}
			}
		})).start();
	}

	public void classArray_onEvent(DBClassEvent event) {
		switch (event.getEvent()) {
		// Only code 304 leads anywhere, and it carries the attach result.
		case 304: {
			onEvent_attached(event);
			break;
		}
		default: {
		}
		}
	}

	public void doneAttach(int errorCode) {
		// A null array means nothing is waiting for this result, for example after the timer or an
		// error has cleared it. In that case nothing is shown or fired.
		if (classArray == null)
			return;
		if (errorCode != 0) {
			if (eattach != null) {
				if (eattach instanceof ClassAttachException) {
					ClassAttachException ca = (ClassAttachException) eattach;
					// Cause 16 gets the bad-username/password text; any other cause shows the
					// exception message with the cause number.
					if (ca.getCause_2() == 16)
						JLabel1
								.setText("Error connecting to server - bad username/password.");
					else
						JLabel1
								.setText("Error connecting to server (JAVA Server not enabled ?). "
										+ ca.getMessage()
										+ " Error Code:"
										+ Integer.toString(ca.getCause_2()));
				} else {
					JLabel1
							.setText("Error connecting to server (JAVA Server not enabled ?). "
									+ eattach.getMessage());
				}
			} else {
				JLabel1
						.setText("Error connecting to server (JAVA Server not enabled ?). Error code:"
								+ Integer.toString(errorCode));
			}
			// Dropping the array on failure makes any later result for it return early at the
			// check above.
			classArray = null;
		} else {
			JLabel1.setText("Successfully connected to server.");
			// Keeps a successful connection for 15000 ms, then detaches it; setRepeats(false)
			// makes the timer fire once.
			timer = new Timer(15000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					classArray.dettach();
					classArray = null;
					timer = null;
				}
			});
			timer.setRepeats(false);
			timer.start();
		}
		repaint();
		// Listeners get the error code as the event id: 0 after success, and the attribute value
		// or 14 after failure.
		if (actionListener != null)
			actionListener.actionPerformed(new ActionEvent(this, errorCode,
					"Attach"));
	}

	public void onEvent_attached(DBClassEvent event) {
		// The result is the ATTR_JDBAPI_ERROR attribute of the first DBObject in the event data,
		// read as an int error code.
		doneAttach(((DBObject) event.getData().elementAt(0))
				.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR).intValue());
	}

	ActionListener actionListener = null;

	public void addActionListener(ActionListener l) {
		// AWTEventMulticaster chains listeners, so several can register and each receives every
		// Attach event; removing one leaves the rest.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

}
