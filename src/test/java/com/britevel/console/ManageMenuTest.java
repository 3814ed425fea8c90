/*
 * Drives the map tree's context menu with synthetic mouse events and checks what the custom Manage
 * items do: open table, graph and Telnet tabs, request a web page, and run SNMP sets that are
 * confirmed through message boxes. The static helpers open a node's popup, click an item, press a
 * message box button and close a tab by its tool tip, and other console tests import them. Clicks
 * that may open a modal dialog are queued with invokeLater so the waiting thread stays free. Each
 * step waits for its effect with await before the next one starts.
 */
package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.Test;
import standin.StandIn;

/** Custom Manage menu commands and SNMP set from the map tree's context menu. */
class ManageMenuTest {
	/**
	 * The button labels come from the look and feel, so these lookups match whatever text the
	 * option panes actually show.
	 */
	static final String YES = UIManager.getString("OptionPane.yesButtonText");
	static final String OK = UIManager.getString("OptionPane.okButtonText");

	@Test
	void manageItemsOpenTableGraphPageAndTelnet() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.console("Administrator", "");
		JTabbedPane tabs = applet.cp.contentTabs;
		// The map tree fills in asynchronously, so the menu is polled until its last custom item
		// is there.
		await(() -> item(rightClick(applet, "router1"), "Telnet to router1") != null);
		assertEquals(List.of("Properties", "Locate", "Web Browser", "Telnet", "Interface Table", "Interface Graphs",
				"Set Contact to admin", "Disable Interface 2", "Intranet Home Page", "Telnet to router1"),
				edt(() -> labels(rightClick(applet, "router1"))));

		choose(applet, "router1", "Interface Table");
		await(() -> tabs.getTitleAt(tabs.getSelectedIndex()).equals("ifTable - router1"));
		close(tabs, "Close Table");

		choose(applet, "router1", "In Octets");
		await(() -> tabs.getTitleAt(tabs.getSelectedIndex()).equals("router1 - ifInOctets"));
		Component graph = edt(tabs::getSelectedComponent);
		// without a MIB definition of the variable the graph says so; with one it fills its legend
		String none = "No counter/gauge variables found to be graphed.";
		// Either outcome ends the wait: a message box with OK, or a legend table holding at least
		// one row.
		await(() -> button(none, OK) != null || find(graph, JTable.class).getRowCount() > 0);
		if (edt(() -> button(none, OK)) != null)
			press(none, OK);
		close(tabs, "Close Graph");

		// The page request shows up only as printed text, so standard output is captured for the
		// wait and restored in finally, even on a timeout.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			choose(applet, "router1", "Intranet Home Page");
			await(() -> printed.toString().contains("showDocument: http://127.0.0.22/"));
		} finally {
			System.setOut(out);
		}

		choose(applet, "router1", "Telnet to router1");
		await(() -> tabs.getTitleAt(tabs.getSelectedIndex()).equals("Telnet - 127.0.0.21"));
		close(tabs, "Close Telnet Session");
		StandIn.close(applet);
	}

	@Test
	void snmpSetConfirmsAndReportsTheResult() throws Exception {
		// a MIB that knows sysContact, and an item that sets a variable it does not know
		Path extra = Files.createTempFile("menus", ".txt");
		Files.write(extra, List.of("3 9999 OBJ_NAME=\"sysContact\"",
				"7 90 OBJ_NAME=\"Set Unknown\" OBJ_TYPE=8 MENU_PARENTID=2 MENU_CMD_ARGS=\"noSuchVariable.0 1\""));
		// The extra entries are loaded before the console starts, so its menus include them.
		StandIn.start().load(extra.toString());
		Files.delete(extra);
		ConsoleApplet applet = StandIn.console("Administrator", "");

		choose(applet, "router1", "Set Contact to admin");
		// Each set asks first and then reports its result in a second box, so both boxes are
		// pressed in turn.
		press("Do you want to set sysContact.0 to admin?", YES);
		press("Set completed successfully.", OK);

		choose(applet, "router1", "Set Unknown");
		press("Do you want to set noSuchVariable.0 to 1?", YES);
		press("Unknown variable name.", OK);

		// a goto is no device
		choose(applet, "To Lab", "Disable Interface 2");
		press("Do you want to set ifAdminStatus.2 to 2?", YES);
		press("Invalid node ID.", OK);
		StandIn.close(applet);
	}

	// ---- helpers shared by the console's tests

	/** Right-clicks the map tree's node of that name (the press is the trigger, as on X11); returns its menu. */
	static JPopupMenu rightClick(ConsoleApplet applet, String name) {
		JTree tree = applet.cp.mapTree;
		// Returning null while the tree is missing or hidden lets await callers poll until the
		// console is ready.
		if (tree == null || !tree.isShowing())
			return null;
		// Row 0 is expanded so the nodes under the root have rows to search.
		tree.expandRow(0);
		for (int row = 0; row < tree.getRowCount(); ++row)
			if (tree.getPathForRow(row).getLastPathComponent().toString().trim().equals(name)) {
				Rectangle r = tree.getRowBounds(row);
				long now = System.currentTimeMillis();
				// The press carries the popup-trigger flag, and the release follows with no
				// buttons down.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON3_DOWN_MASK,
						r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, r.x + 5, r.y + 5, 1, false,
						MouseEvent.BUTTON3));
				// The opened popup is the first element of the menu selection path; the result is
				// null when nothing opened.
				MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
				return open.length > 0 ? (JPopupMenu) open[0] : null;
			}
		return null;
	}

	/** Right-clicks the node, once its menu holds the item, and clicks the item (in a submenu too). */
	static void choose(ConsoleApplet applet, String node, String item) throws Exception {
		await(() -> item(rightClick(applet, node), item) != null);
		// The menu is opened again on the event thread, so the item comes from a fresh popup.
		JMenuItem mi = edt(() -> item(rightClick(applet, node), item));
		edt(() -> {
			// Clearing the selection path closes the popup before the click.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		// doClick is queued rather than run through edt, because the item may open a modal dialog
		// that would hold the calling thread.
		SwingUtilities.invokeLater(mi::doClick);
	}

	/**
	 * Searches depth first and recurses into every element, so items inside submenus are found
	 * too; returns the first exact text match, or null for a null menu.
	 */
	static JMenuItem item(MenuElement menu, String text) {
		if (menu == null)
			return null;
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text))
				return (JMenuItem) e;
			JMenuItem sub = item(e, text);
			if (sub != null)
				return sub;
		}
		return null;
	}

	/**
	 * Only the popup's top-level elements are listed, in order, each cast to JMenuItem.
	 */
	static List<String> labels(JPopupMenu menu) {
		List<String> list = new ArrayList<>();
		for (MenuElement e : menu.getSubElements())
			list.add(((JMenuItem) e).getText());
		return list;
	}

	/** The button of a shown message box with that message. */
	static JButton button(String message, String text) {
		// Only visible dialogs count, and the message is compared as text through String.valueOf.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible()) {
				JOptionPane pane = find(w, JOptionPane.class);
				if (pane != null && message.equals(String.valueOf(pane.getMessage())))
					for (JButton b : all(pane, JButton.class))
						if (text.equals(b.getText()))
							return b;
			}
		return null;
	}

	/** Waits for the message box and presses its button; the box is modal, so from the test thread. */
	static void press(String message, String text) throws Exception {
		await(() -> button(message, text) != null);
		JButton b = edt(() -> button(message, text));
		SwingUtilities.invokeLater(b::doClick);
		// Waiting until the button is gone confirms the box has closed before the next step.
		await(() -> button(message, text) == null);
	}

	/** Clicks the close button of the shown tab; the tab goes. */
	static void close(JTabbedPane tabs, String tip) throws Exception {
		// The click runs synchronously on the event thread, so the tab count right afterwards must
		// be one less.
		int count = edt(tabs::getTabCount);
		edt(() -> {
			tooltip(tabs.getSelectedComponent(), tip).doClick();
			return null;
		});
		assertEquals(count - 1, (int) edt(tabs::getTabCount));
	}

	static AbstractButton tooltip(Component c, String tip) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (tip.equals(b.getToolTipText()))
				return b;
		return null;
	}

	static <T> T find(Component c, Class<T> type) {
		List<T> list = all(c, type);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Collects depth first in pre-order starting with c itself, so find returns c when c already
	 * has the type.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> list = new ArrayList<>();
		if (type.isInstance(c))
			list.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				list.addAll(all(child, type));
		return list;
	}
}
