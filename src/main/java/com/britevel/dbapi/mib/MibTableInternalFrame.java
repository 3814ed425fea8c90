/*
 * Shows a MibTablePanel filling the center of an internal frame and ties the panel's lifetime to
 * the frame. Closing the frame routes through the SymInternalFrame listener to deleteTable on the
 * panel. The attach method passes the connection details on to the panel only while the panel
 * reports that it is not attached.
 */
package com.britevel.dbapi.mib;

import com.britevel.dbapi.DBAPIInternalFrame;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;

public class MibTableInternalFrame extends DBAPIInternalFrame
{
	String server;
	String userName, password;
	MibTablePanel table;
	
	public MibTableInternalFrame(GlobalDBAPIEvents api) {
		table = new MibTablePanel(api);
		getContentPane().setLayout(new BorderLayout(0,0));
		getContentPane().add("Center", table);
		
		SymInternalFrame aSymInternalFrame = new SymInternalFrame();
		this.addInternalFrameListener(aSymInternalFrame);
	}

	class SymInternalFrame implements javax.swing.event.InternalFrameListener  {
		public void internalFrameActivated (javax.swing.event.InternalFrameEvent event) {}
		public void internalFrameClosed (javax.swing.event.InternalFrameEvent event) {}
		public void internalFrameClosing (javax.swing.event.InternalFrameEvent event) {
			// Only a closing event from this frame deletes the table; events from any other source
			// are ignored.
			if (event.getSource() == MibTableInternalFrame.this)
				MibTableFrame_internalFrameClosing(event);
		}
		public void internalFrameDeactivated (javax.swing.event.InternalFrameEvent event) {}
		public void internalFrameDeiconified (javax.swing.event.InternalFrameEvent event) {}
		public void internalFrameIconified (javax.swing.event.InternalFrameEvent event) {}
		public void internalFrameOpened (javax.swing.event.InternalFrameEvent event) {}
	}

	void MibTableFrame_internalFrameClosing(javax.swing.event.InternalFrameEvent event) {
		table.deleteTable();
	}
	public void attach(String ip, String user, String pass, int interval, String cmd) throws Exception {
		// A repeat call on an attached panel is skipped, so it keeps its first connection.
		if(!table.isAttached())
			table.attach(ip, user, pass, interval, cmd);
	}
}
