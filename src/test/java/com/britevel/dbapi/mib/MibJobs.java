package com.britevel.dbapi.mib;

import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.console.ConsoleApplet;
import com.britevel.dbapi.map.MapTree;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import standin.StandIn;

/** Test helpers: the console's MIB jobs driven through its components, as a user would. */
public class MibJobs {
	/** The components of a kind under a container, in tree order. */
	public static <T extends Component> List<T> all(Container c, Class<T> kind) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (kind.isInstance(child))
				list.add(kind.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, kind));
		}
		return list;
	}

	public static <T extends Component> T find(Container c, Class<T> kind) {
		List<T> list = all(c, kind);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A fresh stand-in. The one before is stopped first and given time for its clients to close
	 * their ends (a closed console leaves its menu session's socket open, and its "connection
	 * lost" must not reach the next console); until they do, the address is still in use.
	 */
	public static void standIn() throws Exception {
		try {
			StandIn.stop();
		} catch (NullPointerException e) {
			// none started yet
		}
		Thread.sleep(500);
		StandIn.start();
	}

	/**
	 * Closes the console and stops the stand-in, giving the console's left-over menu socket time
	 * to close, so the next test's stand-in finds its address free.
	 */
	public static void close(ConsoleApplet applet) throws Exception {
		StandIn.close(applet);
		StandIn.stop();
		Thread.sleep(500);
	}

	/** The console logged in on a fresh stand-in, its map and MIB trees loaded. */
	public static ConsoleApplet console() throws Exception {
		standIn();
		ConsoleApplet applet = StandIn.console("Administrator", "");
		await(() -> find(applet, MapTree.class) != null && find(applet, MapTree.class).isAttached()
				&& find(applet, MibTree.class) != null && find(applet, MibTree.class).getRowCount() > 1);
		return applet;
	}

	/** The path of the child of that name, once it is loaded; expands the parent to load it. */
	static TreePath child(JTree tree, TreePath parent, String name) throws Exception {
		edt(() -> {
			tree.expandPath(parent);
			return null;
		});
		TreePath[] found = new TreePath[1];
		await(() -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getLastPathComponent();
			for (int i = 0; i < node.getChildCount(); ++i)
				if (node.getChildAt(i).toString().equals(name))
					found[0] = parent.pathByAddingChild(node.getChildAt(i));
			return found[0] != null;
		});
		return found[0];
	}

	/** Selects the map tree's device of that name, a child of the root subnet. */
	public static void selectDevice(ConsoleApplet applet, String name) throws Exception {
		MapTree tree = find(applet, MapTree.class);
		TreePath path = child(tree, tree.getPathForRow(0), name);
		edt(() -> {
			tree.setSelectionPath(path);
			return null;
		});
	}

	/** The MIB tree's row of the names under the root, loaded and shown on the Mib tab. */
	public static TreePath mibPath(ConsoleApplet applet, String... names) throws Exception {
		MibTree tree = find(applet, MibTree.class);
		TreePath path = tree.getPathForRow(0);
		for (String name : names)
			path = child(tree, path, name);
		TreePath last = path;
		edt(() -> {
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree);
			tabs.setSelectedComponent(SwingUtilities.getAncestorOfClass(JScrollPane.class, tree));
			tree.makeVisible(last);
			tabs.validate();
			return null;
		});
		return last;
	}

	/** Presses the mouse on a row of the MIB tree: 2 clicks, or the popup button. */
	public static void press(ConsoleApplet applet, TreePath path, int clicks, boolean popup) throws Exception {
		MibTree tree = find(applet, MibTree.class);
		Rectangle r = edt(() -> tree.getPathBounds(path));
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				r.x + 5, r.y + r.height / 2, clicks, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** The table tab opened on the device by a double-click on the table in the MIB tree, its rows in. */
	public static MibTablePanel openTable(ConsoleApplet applet, String device, String... path) throws Exception {
		selectDevice(applet, device);
		press(applet, mibPath(applet, path), 2, false);
		return rows(applet);
	}

	/** The open table panel, once it has rows. */
	public static MibTablePanel rows(ConsoleApplet applet) throws Exception {
		await(() -> find(applet, MibTablePanel.class) != null && find(applet, MibTablePanel.class).tableModel.getRowCount() > 0);
		return edt(() -> find(applet, MibTablePanel.class));
	}

	/** Selects a column of the table by its header, as a click on the header does. */
	public static void selectColumn(MibTablePanel panel, int col) throws Exception {
		edt(() -> {
			Rectangle r = panel.jTable1.getTableHeader().getHeaderRect(col);
			panel.tableHeader_mouseClicked(new MouseEvent(panel.jTable1.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					0, 0, r.x + 2, r.y + 2, 1, false));
			return null;
		});
	}

	/** Selects a row of the table, as a click on one of its cells does. */
	public static void selectRow(MibTablePanel panel, int row) throws Exception {
		edt(() -> {
			Rectangle r = panel.jTable1.getCellRect(row, 0, true);
			panel.table_mouseClicked(new MouseEvent(panel.jTable1, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
			return null;
		});
	}

	/** Clicks the table's Graph button. */
	public static void graph(MibTablePanel panel) throws Exception {
		edt(() -> {
			panel.graphButton.doClick();
			return null;
		});
	}

	/** The title of the tab that holds the component. */
	public static String tabTitle(Component c) {
		JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, c);
		return (tabs == null) ? null : tabs.getTitleAt(tabs.indexOfComponent(c));
	}

	/** Clicks a button that opens a modal dialog; returns the dialog once it shows. */
	public static JDialog clickForDialog(AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		return dialog();
	}

	/** The modal dialog that shows. */
	public static JDialog dialog() throws Exception {
		JDialog[] found = new JDialog[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Clicks the button of that text in a dialog. */
	public static void click(JDialog dialog, String text) throws Exception {
		for (AbstractButton b : edt(() -> all(dialog, AbstractButton.class)))
			if (text.equals(b.getText()))
				edt(() -> {
					b.doClick();
					return null;
				});
		await(() -> !dialog.isShowing());
	}

	/** What the action printed on System.out. */
	public static String printed(Callable<?> action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			action.call();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}
}
