/*
 * Shows a MibTree in a scrolling window and connects it to a server on request. The tree and its
 * session are built during field initialization, the constructor puts the tree in the scroll pane,
 * and attach stores the credentials before starting the tree's own connection.
 */
package com.britevel.console;

import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.mib.MibTree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class MIBTreeFrame extends JFrame {
	String server;
	String userName;
	String password;
	/**
	 * Built before either constructor body runs, with a session created for this frame.
	 */
	MibTree tree = new MibTree(GlobalDBAPIEvents.newSession(this));
	JScrollPane scrollPane1 = new JScrollPane();
	public MIBTreeFrame() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add("Center", scrollPane1);
		
		scrollPane1.getViewport().add(tree);
		setSize(300, 400);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public MIBTreeFrame(String title) {
		this();
		setTitle(title);
	}
	
	public static void main(String[] args) {
		try {
			MIBTreeFrame f=new MIBTreeFrame("MIB Tree");
			f.show();
			f.attach("127.0.0.1","Administrator","");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The superclass runs first, so the dispose-on-close setting takes effect before the whole
	 * process exits with status -1.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		switch (e.getID()) {
		case WindowEvent.WINDOW_CLOSING: {
			System.exit(-1);
			break;
		}
		}
	}
	
	public void attach(String server,String userName,String password) throws Exception {
		this.server=server;
		this.userName=userName;
		this.password=password;
		// A second call still overwrites the stored fields but leaves an existing tree connection
		// untouched.
		if (!tree.isAttached()) {
			tree.attach(server,userName,password);
		}
	}
}
