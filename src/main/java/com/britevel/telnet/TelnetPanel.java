/*
 * Panel hosting a telnet terminal, with a toolbar holding help and close buttons. The constructor
 * sets the address, port and proxy on the terminal and calls connect, so building the panel starts
 * the session. The close button tells registered close listeners, with the panel as the event
 * source, and then disconnects. Focus that reaches the panel, or comes with addNotify, is passed
 * on to the terminal.
 */
package com.britevel.telnet;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class TelnetPanel extends JPanel 
{
  CRTelnet telnet = new CRTelnet();
  JToolBar jToolBar1 = new JToolBar();
  JButton closeButton = new JButton();
  JButton helpButton = new JButton();
  ActionListener closeListeners = null;
  GlobalDBAPIEvents apiEvents;
 
  private static ImageIcon helpIcon = null;
  private static ImageIcon closeIcon = null;
  static {
	Image img;

	if( (img = CRCToolkit.getImageResource("/com/britevel/telnet/help.gif")) != null) 
	  helpIcon = new ImageIcon(img);
	
	if( (img = CRCToolkit.getImageResource("/com/britevel/telnet/close.gif")) != null) 
	  closeIcon = new ImageIcon(img);
  }

  public TelnetPanel(GlobalDBAPIEvents apiEvents, 
                     String address, 
                     int port,
                     String proxyAddr,
                     int proxyPort) 
  {
	setLayout(new BorderLayout());
	add("Center", telnet);
	this.apiEvents = apiEvents;

	// The fixed 24x22 size is applied only to icon buttons; text buttons keep their natural size.
	Dimension d = new Dimension(24,22);
	if(helpIcon == null) {
	  helpButton.setText("?");
	} else {
	  helpButton.setIcon(helpIcon);
	  helpButton.setPreferredSize(d);
	  helpButton.setMinimumSize(d);
	  helpButton.setMaximumSize(d);
	}
	helpButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		showHelp();
	  }
	});
	helpButton.setToolTipText("Help");

	if(closeIcon == null) {
	  closeButton.setText("X");
	} else {
	  closeButton.setIcon(closeIcon);
	  closeButton.setPreferredSize(d);
	  closeButton.setMinimumSize(d);
	  closeButton.setMaximumSize(d);
	}
	closeButton.setToolTipText("Close Telnet Session");

	helpButton.setAlignmentY(0.5f);
	closeButton.setAlignmentY(0.5f);
	jToolBar1.setBorder(new EmptyBorder(3, 3, 3, 3));
	jToolBar1.setFloatable(false);
	// Glue added first pushes both buttons to the right end of the toolbar.
	jToolBar1.add(Box.createGlue());
	jToolBar1.add(helpButton);
	jToolBar1.add(closeButton);
	add(jToolBar1, BorderLayout.NORTH);
    closeButton.addActionListener(new java.awt.event.ActionListener(){
	  public void actionPerformed(ActionEvent e){
		closeButton_actionPerformed(e);
	  }
	});
	// Focus is passed on so that keystrokes go to the terminal, not to the panel.
	this.addFocusListener(new FocusListener() {
	  public void focusGained(FocusEvent e) {
		this_focusGained(e);
	  }
	  public void focusLost(FocusEvent e) {
	  }
	});

    telnet.setAddress(address);
    telnet.setPort(port);
    telnet.setProxyAddr(proxyAddr);
    telnet.setProxyPort(proxyPort);
    telnet.connect();
    telnet.requestFocus();
  }

  public void showHelp() {
	// help topic for the telnet panel
	apiEvents.displayHelp(6);
  }
  
  public void dispose() {
    telnet.disconnect();
  }
  
  public void addCloseListener(ActionListener l) {
	closeListeners = AWTEventMulticaster.add(closeListeners, l);
  }
  
  public void removeCloseListener(ActionListener l) {
	closeListeners = AWTEventMulticaster.remove(closeListeners, l);
  }

  /**
   * Listeners are told first, with the panel as the event source, and then the session is
   * disconnected.
   */
  public void closeButton_actionPerformed(ActionEvent e) {
	if(closeListeners != null) {
	  closeListeners.actionPerformed(new ActionEvent(this,
		  e.getID(),e.getActionCommand()));
	}
	dispose();
  }

  public void this_focusGained(FocusEvent e) {
    telnet.requestFocus();
  }
 
  /**
   * Focus is requested again after addNotify, once the panel has a native peer, since a request
   * made in the constructor may have no effect before then.
   */
  public void addNotify() {
    super.addNotify();
    telnet.requestFocus();
  }
}
