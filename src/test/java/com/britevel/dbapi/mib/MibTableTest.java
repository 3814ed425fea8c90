package com.britevel.dbapi.mib;

import static com.britevel.dbapi.mib.MibJobs.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.console.ConsoleApplet;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class MibTableTest {
	/** Every cell of the table, row by row (on the event thread). */
	static List<Object> cells(MibTablePanel p) {
		List<Object> list = new ArrayList<>();
		// Reads the model rather than the JTable, so the values do not depend on column order or
		// short names.
		for (int r = 0; r < p.tableModel.getRowCount(); ++r)
			for (int c = 0; c < p.tableModel.getColumnCount(); ++c)
				list.add(p.tableModel.getValueAt(r, c));
		return list;
	}

	@Test
	void doubleClickOnATableOpensItForTheSelectedDeviceAndItsRowsUpdate() throws Exception {
		ConsoleApplet applet = console();
		try {
			MibTablePanel table = openTable(applet, "router1", "mib-2", "interfaces", "ifTable");
			assertEquals("ifTable - router1", edt(() -> tabTitle(table)));
			assertEquals(3, edt(() -> table.tableModel.getRowCount()));
			assertEquals("ifInOctets", edt(() -> table.tableModel.getColumnName(8)));
			assertEquals("router1 ifDescr.2", edt(() -> table.tableModel.getValueAt(1, 1)));
			List<Object> before = edt(() -> cells(table));
			await(() -> !cells(table).equals(before));
			edt(() -> {
				table.closeButton.doClick();
				return null;
			});
			await(() -> find(applet, MibTablePanel.class) == null);
		} finally {
			close(applet);
		}
	}

	@Test
	void aTableNeedsASelectedNode() throws Exception {
		ConsoleApplet applet = console();
		try {
			// Only the trees are loaded here and no device is picked in the map tree, so the
			// double-click has no node to open the table for.
			press(applet, mibPath(applet, "Custom-Tables", "systemInfo"), 2, false);
			JDialog dialog = dialog();
			assertEquals("You must select a node before viewing a table.", edt(() -> find(dialog, JOptionPane.class).getMessage()));
			click(dialog, "OK");
			assertEquals(null, edt(() -> find(applet, MibTablePanel.class)));
		} finally {
			close(applet);
		}
	}

	@Test
	void viewTableFromTheContextMenuThenPausePollIntervalShortNamesAndHelp() throws Exception {
		ConsoleApplet applet = console();
		try {
			selectDevice(applet, "webserver");
			press(applet, mibPath(applet, "mib-2", "ip", "ipRouteTable"), 1, true);
			// The popup shows after the pressed event is handled, so the test waits for a menu
			// path; its first element is the popup, and item 0 is the one clicked.
			await(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
			edt(() -> {
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				((JMenuItem) popup.getComponent(0)).doClick();
				return null;
			});
			MibTablePanel table = rows(applet);
			assertEquals("ipRouteTable - webserver", edt(() -> tabTitle(table)));
			assertEquals("10.5.1.0", edt(() -> table.tableModel.getValueAt(0, 0)));

			// pause: the stand-in stops the rows until play
			edt(() -> {
				table.pauseButton.doClick();
				return null;
			});
			// Also waits until row 0 has finished saving, so the snapshot is taken after the pause
			// has gone through.
			await(() -> table.isPaused() && !table.tableClassArray.objectAt(0).isSaving());
			List<Object> paused = edt(() -> cells(table));
			// Waits 4.5 s and then expects the same cells, showing that no rows arrive while
			// paused.
			Thread.sleep(4500);
			assertEquals(paused, edt(() -> cells(table)));
			edt(() -> {
				table.pauseButton.doClick();
				return null;
			});
			await(() -> !table.isPaused() && !table.tableClassArray.objectAt(0).isSaving());

			// Clicked through invokeLater, because the modal dialog would otherwise block this
			// thread until it closed.
			JDialog dialog = clickForDialog(table.pollIntButton);
			edt(() -> {
				find(dialog, JTextField.class).setText("7");
				return null;
			});
			click(dialog, "OK");
			await(() -> "7 Seconds".equals(table.pollIntButton.getText()) && !table.tableClassArray.objectAt(0).isSaving());

			edt(() -> {
				table.shortNamesButton.doClick();
				return null;
			});
			assertEquals("Dest", edt(() -> table.jTable1.getColumnName(0)));
			// The help button goes through AppletHost.showDocument, which prints the URL; printed
			// captures System.out around the click.
			assertTrue(printed(() -> edt(() -> {
				table.helpButton.doClick();
				return null;
			})).contains("showDocument: http://" + StandIn.HOST + "/manual/tables.htm"));
		} finally {
			close(applet);
		}
	}
}
