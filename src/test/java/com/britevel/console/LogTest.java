/*
 * Drives the console's Log tab through Swing and compares the recnos shown in the log table with
 * lists built by current and range. Each test opens a console logged in against a freshly started
 * StandIn, then clicks toolbar buttons, context-menu items and dialogs. Every UI read or action
 * goes through edt, and every wait for an asynchronous load goes through await. Console and
 * StandIn are shut down after each test by close, which a test that logs in again as another user
 * avoids by closing its first console and nulling applet.
 */
package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.dbapi.log.LogTableModel;
import com.britevel.dbapi.log.SetLineCountDialog;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.StandIn;

/** The event log, acknowledge, alarms and network status. */
class LogTest {
	/**
	 * Left null by tests that never call open, such as the SetLineCountDialog one, and nulled by a
	 * test that closes its console early.
	 */
	ConsoleApplet applet;
	/**
	 * The log panel's table, found once in open; its model is cast to LogTableModel to read each
	 * row's entry.
	 */
	JTable table;

	/** The seed's log: recnos 1-140 in time order; 3, 6, .. 45 and 46-140 are current, 126 the one current Critical. */
	static List<Integer> current(int from, int to) {
		List<Integer> list = new ArrayList<>();
		for (int r = 1; r <= 140; ++r)
			if (r > 45 || r % 3 == 0)
				list.add(r);
		// subList counts positions in the filtered list, not recnos: of 110 entries, positions 0
		// to 14 are 3 to 45, so current(10, 110) is 33, 36, 39, 42, 45 then 46 to 140, the
		// 100-line newest page, and current(60, 110) starts at 91.
		return list.subList(from, to);
	}

	/**
	 * Inclusive at both ends, unlike current: range(41, 140) gives the 100 recnos 41 to 140.
	 */
	static List<Integer> range(int first, int last) {
		List<Integer> list = new ArrayList<>();
		for (int r = first; r <= last; ++r)
			list.add(r);
		return list;
	}

	/**
	 * The console logged in as user on a fresh stand-in, its Log tab loaded. A
	 * closed console leaves its custom-menus session open; when the stand-in it
	 * used stops, it learns of the loss on its 100 ms poll and tells every
	 * console of this JVM: so none may be open during the second after a stop.
	 */
	void open(String user, String password) throws Exception {
		StandIn.start();
		Thread.sleep(1000);
		applet = StandIn.console(user, password);
		// find would return null until the log panel exists, so the table is looked up only once
		// the panel reports itself attached.
		await(() -> applet.cp.logpanel != null && applet.cp.logpanel.isAttached());
		// The predicate accepts any table, so this is the first JTable under the log panel.
		table = edt(() -> find(applet.cp.logpanel, JTable.class, t -> true));
		// clicks the Log tab until it shows the first page, the newest (Next is off then)
		await(() -> {
			applet.cp.contentTabs.setSelectedComponent(applet.cp.logpanel);
			return table.isShowing() && !button("Next Page").isEnabled();
		});
	}

	/** Closes the console and stops the stand-in (see open), for the tests that follow. */
	@AfterEach
	void close() throws Exception {
		// A test that never opened a console, or already closed its own, skips the shutdown and
		// the one-second wait.
		if (applet == null)
			return;
		StandIn.close(applet);
		StandIn.stop();
		Thread.sleep(1000);
	}

	/**
	 * Depth-first in component order: a matching child is returned before its own children are
	 * searched, and null comes back when nothing matches.
	 */
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && p.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** A log toolbar button by its tool tip. */
	AbstractButton button(String tip) {
		// Matches the tool tip exactly; a tip that no button has gives null and the caller's next
		// call on it fails.
		return find(applet.cp.logpanel, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	/** Clicks a log toolbar button and waits for the load it starts. */
	void click(String tip) throws Exception {
		edt(() -> {
			button(tip).doClick();
			return null;
		});
		// The click returns at once, so the load is taken as finished only when Maximum Lines Per
		// Page is enabled again.
		await(() -> button("Maximum Lines Per Page").isEnabled());
	}

	List<Integer> recnos() throws Exception {
		// Reads the recno of every row in model order, on the EDT.
		return edt(() -> {
			LogTableModel m = (LogTableModel) table.getModel();
			List<Integer> list = new ArrayList<>();
			for (int i = 0; i < m.getRowCount(); ++i)
				list.add(m.getEntryAt(i).recno);
			return list;
		});
	}

	int row(int recno) throws Exception {
		// -1 when the recno is not on the page shown, which the tests use to show an entry has
		// gone.
		return recnos().indexOf(recno);
	}

	/** Right-clicks the row and chooses the item of the log's context menu. */
	void menu(int row, String item) throws Exception {
		edt(() -> {
			Rectangle r = table.getCellRect(row, 2, true);
			// A press with popupTrigger true and button 3 at a point inside column 2 of the row;
			// the popup it opens is then the first element of the menu selection path.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true,
					MouseEvent.BUTTON3));
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			find(popup, JMenuItem.class, m -> item.equals(m.getText())).doClick();
			return null;
		});
	}

	/** Waits for a visible dialog other than the console's frame. */
	static JDialog dialog() throws Exception {
		// The AtomicReference carries the found dialog out of the lambda; if several are visible,
		// the last one in getWindows order is kept.
		AtomicReference<JDialog> d = new AtomicReference<>();
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					d.set((JDialog) w);
			return d.get() != null;
		});
		return d.get();
	}

	/**
	 * Checked once, not awaited, so it only holds for the moment of the call.
	 */
	static boolean noDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible())
				return false;
		return true;
	}

	/** Types the count into the lines-per-page dialog and presses OK. */
	void linesPerPage(String count) throws Exception {
		// Queued with invokeLater instead of run through edt, so this thread is free to find the
		// dialog while the click that opened it is still running.
		SwingUtilities.invokeLater(() -> button("Maximum Lines Per Page").doClick());
		JDialog d = dialog();
		edt(() -> {
			// The first text field of the dialog gets the count, replacing what it held.
			find(d, JTextField.class, f -> true).setText(count);
			find(d, JButton.class, b -> b.getText().equals("OK")).doClick();
			return null;
		});
		// Both must hold: the dialog gone and the reload it caused finished.
		await(() -> !d.isVisible() && button("Maximum Lines Per Page").isEnabled());
	}

	int logIcon() throws Exception {
		return edt(() -> {
			ConsolePanel cp = applet.cp;
			// Icons are compared by identity with logIcons 1 to 7; 0 means none of them is shown.
			Object icon = cp.contentTabs.getIconAt(cp.contentTabs.indexOfComponent(cp.logpanel));
			for (int p = 1; p < 8; ++p)
				if (icon == cp.logIcons[p])
					return p;
			return 0;
		});
	}

	@Test
	void logTabListsCurrentEntriesAndHistoryAll() throws Exception {
		open("Administrator", "");
		// The Current view opens on its newest page.
		assertEquals(current(10, 110), recnos());
		click("History Log");
		// History lists every recno, so its newest page is 41 to 140.
		assertEquals(range(41, 140), recnos());
		click("Current Log");
		assertEquals(current(10, 110), recnos());
	}

	@Test
	void doubleClickLocatesTheObjectAndSelectedObjectShowsItsEntries() throws Exception {
		open("Administrator", "");
		int row = row(140); // switch1, in the Lab subnet (6)
		edt(() -> {
			table.setRowSelectionInterval(row, row);
			// A MOUSE_CLICKED with clickCount 2 is the double click; the row selected just before
			// decides which entry is located.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		await(() -> applet.cp.mapview.mv.getSubmapRecno() == 6 && applet.cp.selNode.getText().equals("switch1"));
		click("Selected Node Log");
		List<Integer> rows = recnos();
		assertTrue(rows.size() > 1 && rows.contains(140));
		LogTableModel m = (LogTableModel) table.getModel();
		for (int i = 0; i < rows.size(); ++i)
			assertTrue(m.getEntryAt(i).objectRecno == 7 && m.getEntryAt(i).current);
	}

	@Test
	void linesPerPageAndPagingAtBothEnds() throws Exception {
		open("Administrator", "");
		// A count that is not a number leaves the page size at 100 and no dialog open.
		linesPerPage("ten");
		assertTrue(noDialog());
		assertEquals("100 Lines Per Page", edt(() -> button("Maximum Lines Per Page").getText()));
		linesPerPage("50");
		// With 50 lines the newest page is positions 60 to 109, recnos 91 to 140, and only the
		// backward buttons are on.
		assertEquals(current(60, 110), recnos());
		assertPage(true, false);
		click("First Page");
		assertEquals(current(0, 50), recnos());
		assertPage(false, true);
		click("Next Page");
		assertEquals(current(50, 100), recnos());
		click("Next Page");
		assertEquals(current(100, 110), recnos());
		assertPage(true, false);
		click("Previous Page");
		assertEquals(current(50, 100), recnos());
		click("Previous Page");
		assertEquals(current(0, 50), recnos());
		assertPage(true, true); // the console cannot tell it is the first page yet
		click("Previous Page");
		assertEquals(current(0, 50), recnos());
		assertPage(false, true);
		click("Last Page");
		assertEquals(current(60, 110), recnos());
		click("History Log"); // its newest page has the same top entry, 91; a change of view pages afresh
		assertEquals(range(91, 140), recnos());
		assertPage(true, false);
		click("Previous Page");
		assertEquals(range(41, 90), recnos());
		linesPerPage("20"); // the page is resized, not left
		// The bottom entry, 90, is kept: the 20 lines end where the 50 did.
		assertEquals(range(71, 90), recnos());
	}

	void assertPage(boolean back, boolean on) throws Exception {
		// back covers Previous and First Page, on covers Next and Last Page; all four are read in
		// one EDT call so they describe the same moment.
		assertEquals(List.of(back, back, on, on), edt(() -> List.of(button("Previous Page").isEnabled(),
				button("First Page").isEnabled(), button("Next Page").isEnabled(), button("Last Page").isEnabled())));
	}

	@Test
	void acknowledgeRemovesTheEntryAndTheStatusFollowsTheWorstCurrent() throws Exception {
		open("Administrator", "");
		// Priority 1 comes from recno 126, the one current Critical entry, and the Log tab's icon
		// follows it.
		await(() -> applet.cp.mapTree.getPriority() == 1);
		assertEquals(1, logIcon());
		menu(row(126), "Acknowledge");
		// Acknowledging removes 126 from the current view and the worst current priority becomes
		// 2.
		await(() -> applet.cp.mapTree.getPriority() == 2);
		assertEquals(-1, row(126));
		assertEquals(2, logIcon());
		// The new Critical event becomes recno 141, the bottom row, and brings priority 1 back.
		StandIn.operator("event Critical 4 Link down on interface 3\n");
		await(() -> applet.cp.mapTree.getPriority() == 1);
		List<Integer> rows = recnos();
		assertEquals(141, (int) rows.get(rows.size() - 1));
		assertEquals(1, logIcon());
	}

	@Test
	void acknowledgeInHistoryClearsTheMarkAndReadOnlyIsDenied() throws Exception {
		open("Administrator", "");
		click("History Log");
		LogTableModel m = (LogTableModel) table.getModel();
		menu(row(126), "Acknowledge");
		// In History the entry stays listed and only its current flag clears.
		await(() -> !m.getEntry(126).current);
		StandIn.close(applet);
		// Nulled so the close after the test does not close this console a second time.
		applet = null;

		open("guest", "guest");
		menu(row(140), "Acknowledge");
		JDialog d = dialog();
		// The guest's acknowledge is refused with an option pane, and entry 140 stays listed.
		assertEquals("Access Denied", edt(() -> find(d, JOptionPane.class, o -> true).getMessage()));
		edt(() -> {
			d.dispose();
			return null;
		});
		assertTrue(recnos().contains(140));
	}

	@Test
	void alarmOpensTheAlarmsTabWhichBeepsUntilBeepOrDone() throws Exception {
		open("Administrator", "");
		AlarmPanel alarms = applet.cp.alarmpanel;
		StandIn.operator("alarm Severe 9 Temperature 55 C above threshold 38 C\n");
		// The alarm selects the Alarms tab itself; column 4 of its row holds the message text.
		await(() -> applet.cp.contentTabs.getSelectedComponent() == alarms && alarms.alarmList.getRowCount() == 1);
		assertEquals("Temperature 55 C above threshold 38 C", alarms.alarmList.getValueAt(0, 4));
		assertTrue(alarms.beepThread.beep);
		// The alarm is logged too, as recno 141.
		await(() -> ((LogTableModel) table.getModel()).getEntry(141) != null);
		edt(() -> {
			alarms.beepButton.doClick();
			return null;
		});
		// Beep silences the alarm without removing it; a second alarm starts the beeping again.
		assertFalse(alarms.beepThread.beep);
		StandIn.operator("alarm 3 5 HTTP service not responding\n");
		await(() -> alarms.alarmList.getRowCount() == 2 && alarms.beepThread.beep);
		edt(() -> {
			alarms.doneButton.doClick();
			return null;
		});
		assertFalse(alarms.beepThread.beep);
		// Done silences it and removes the Alarms tab, so indexOfComponent gives -1.
		assertEquals(-1, (int) edt(() -> applet.cp.contentTabs.indexOfComponent(alarms)));
	}

	@Test
	void logHelpShowsItsPage() throws Exception {
		open("Administrator", "");
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// System.out is swapped for a buffer around the click and restored in finally, since the
		// help request is recognised by its printed showDocument line.
		System.setOut(new PrintStream(seen, true));
		try {
			edt(() -> {
				button("Help").doClick();
				return null;
			});
		} finally {
			System.setOut(out);
		}
		assertTrue(seen.toString().contains("showDocument: http://" + StandIn.HOST + "/manual/logview.htm"));
	}

	@Test
	void setLineCountDialogMainShowsTheDialog() throws Exception {
		// Run on its own thread so this test can find and press OK while main runs; the join with
		// a ten-second limit then checks that OK ended it.
		Thread main = new Thread(() -> SetLineCountDialog.main(new String[0]));
		main.start();
		JDialog d = dialog();
		assertEquals("Lines Per Page:", edt(() -> find(d, JLabel.class, l -> true).getText()));
		edt(() -> {
			find(d, JButton.class, b -> b.getText().equals("OK")).doClick();
			return null;
		});
		main.join(10000);
		assertFalse(main.isAlive());
	}
}
