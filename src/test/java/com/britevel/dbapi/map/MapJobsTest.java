/*
 * Drives the console's map jobs against StandIn, sending mouse events and button clicks as a user
 * would, and checks the tree, map view, status bar, properties panel and message dialogs. console
 * logs in, copies System.out into a buffer so that showDocument lines can be searched, and stores
 * the MapTree, MapViewPanel, MapObjectProperties and their tabbed pane in fields that the tests
 * and helpers share. Each test must call console before using those fields. After each test, close
 * puts System.out back, closes the applet and stops StandIn. Component access runs inside edt, and
 * any condition that depends on a reply is polled with await.
 */
package com.britevel.dbapi.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.console.ConsoleApplet;
import com.britevel.console.StatusBar;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.GlobalDBAPIEvents;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.StandIn;

/** The map jobs of the console, driven as a user drives them, against the stand-in. */
class MapJobsTest {
	/**
	 * Set by console and null until it runs; close checks this before closing.
	 */
	ConsoleApplet applet;
	MapTree tree;
	MapViewPanel view;
	MapObjectProperties props;
	JTabbedPane content;
	/**
	 * Collects everything printed during a test; the tests search it for showDocument lines.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real System.out, kept so that close can restore it and the copying stream can still echo
	 * to it.
	 */
	final PrintStream stdout = System.out;

	/** The console logged in, with the root's children in the tree; System.out is copied to out. */
	void console(String user, String password) throws Exception {
		// Only println(String) is also echoed to the real stdout; other print calls reach the
		// buffer alone.
		System.setOut(new PrintStream(out, true) {
			public void println(String s) {
				stdout.println(s);
				super.println(s);
			}
		});
		StandIn.start();
		applet = StandIn.console(user, password);
		// Waits until the tree and the properties panel exist before the edt block reads them. The
		// view is looked up in the same pass.
		await(() -> find(applet, MapTree.class) != null && find(applet, MapObjectProperties.class) != null);
		edt(() -> {
			tree = find(applet, MapTree.class);
			view = find(applet, MapViewPanel.class);
			props = find(applet, MapObjectProperties.class);
			// The tabbed pane that holds the map view; the tests use it for tab titles and tab
			// selection.
			content = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, view);
			return null;
		});
		// Ready once the tree shows router1 and the map has loaded object 4, which several tests
		// click and read.
		await(() -> node("router1") != null && view.mv.classArray.locateObject(4) != null);
	}

	@AfterEach
	void close() throws Exception {
		// Restored first, so that a failure while closing still leaves System.out as it was.
		System.setOut(stdout);
		if (applet != null)
			StandIn.close(applet);
		// Runs even when a test never called console.
		stopStandIn();
	}

	@Test
	void treeShowsTheMapAndSelectionDrivesStatusBarAndProperties() throws Exception {
		console("Administrator", "");
		// The root's children in display order, with the leading space of subnet names trimmed
		// off.
		assertEquals(List.of("Backbone", "router1", "To Lab", "webserver"), edt(() -> names(top())));
		assertTrue(edt(() -> tree.isExpanded(new TreePath(top().getPath()))));
		open("Backbone");
		open("Lab");
		assertEquals(List.of("printer", "sensor", "switch1"), edt(() -> names(node("Lab"))));
		clickNode("switch1", 1, false);
		await(() -> "switch1".equals(statusNode()) && "switch1".equals(props.generalPanel.label.getText()));
		// The rows fill in only after the selection reaches the properties panel, so they are
		// awaited as well.
		await(() -> "30".equals(row("Poll Interval")) && "Diamond".equals(row("Background Shape")));
	}

	@Test
	void doubleClickOpensASubmapFromTreeAndMap() throws Exception {
		console("Administrator", "");
		clickNode("Backbone", 2, false);
		// Recno 3 is the Backbone submap, as the tab title check shows.
		await(() -> view.getSubmapRecno() == 3 && content.getTitleAt(content.indexOfComponent(view)).trim().equals("Backbone"));
		// Object 6 is double-clicked on the Backbone submap and opens Lab.
		clickMap(6, 2, false);
		await(() -> view.getSubmapRecno() == 6 && content.getTitleAt(content.indexOfComponent(view)).equals("Lab"));
	}

	@Test
	void gotoOpensTheSubnetItNames() throws Exception {
		console("Administrator", "");
		// Double-clicking the To Lab node opens submap 6 directly.
		clickNode("To Lab", 2, false);
		await(() -> view.getSubmapRecno() == 6 && content.getTitleAt(content.indexOfComponent(view)).equals("Lab"));
		press(view.homeButton);
		await(() -> view.getSubmapRecno() == 2);
		// Object 10 on the root submap leads to submap 6 as well.
		clickMap(10, 2, false);
		await(() -> view.getSubmapRecno() == 6);
	}

	@Test
	void mapToolbarZoomsAndNavigates() throws Exception {
		console("Administrator", "");
		MapPanel mv = view.mv;
		press(view.zoomNormButton);
		// Zoom normal gives 15, zoom out raises it to 17, and zoom in brings it back to 15.
		assertEquals(15, (int) edt(mv::getZoom));
		press(view.zoomOutButton);
		assertEquals(17, (int) edt(mv::getZoom));
		press(view.zoomInButton);
		assertEquals(15, (int) edt(mv::getZoom));
		press(view.showAllButton);
		assertTrue(edt(mv::getShowAll));
		// The drag is sent with the pan button pressed, and the test then expects zoom_mult below
		// 0.5.
		press(view.showPanButton);
		edt(() -> drag(mv, new Point(10, 10), new Point(60, 40)));
		assertTrue(edt(() -> mv.zoom_mult < 0.5));
		press(view.showAllButton);
		clickMap(3, 2, false);
		await(() -> "Backbone".equals(mv.submapName) && view.goUpButton.isEnabled());
		// Go up returns from Backbone (3) to the root (2). Previous goes back to 3, next goes
		// forward to 2, and home later returns to 2 as well.
		press(view.goUpButton);
		await(() -> mv.getSubmapRecno() == 2 && view.prevButton.isEnabled());
		press(view.prevButton);
		await(() -> mv.getSubmapRecno() == 3 && view.nextButton.isEnabled());
		press(view.nextButton);
		await(() -> mv.getSubmapRecno() == 2);
		clickMap(3, 2, false);
		await(() -> mv.getSubmapRecno() == 3 && view.homeButton.isEnabled());
		press(view.homeButton);
		await(() -> mv.getSubmapRecno() == 2);
	}

	@Test
	void locateFromTheTreeMenuShowsTheObjectInItsSubmap() throws Exception {
		console("Administrator", "");
		open("Backbone");
		open("Lab");
		// The right-click selects the node and shows the context menu, which menu then waits for.
		clickNode("switch1", 1, true);
		menu(tree.contextMenus, "Locate");
		await(() -> view.getSubmapRecno() == 6 && content.getSelectedComponent() == view);
		// Locate selects object 7 and sets the map offsets vXoff and vYoff to 60.
		await(() -> tree.apiEvents.getSelectedObject(1).getRecno() == 7 && view.mv.vXoff == 60 && view.mv.vYoff == 60);
	}

	@Test
	void propertiesFromTheMapMenuShowsTheObject() throws Exception {
		console("Administrator", "");
		clickMap(4, 1, true);
		menu(view.mv.contextMenus, "Properties");
		await(() -> content.getSelectedComponent() == props && "router1".equals(props.generalPanel.label.getText()));
		// The general panel must get at least its preferred height.
		assertTrue(edt(() -> props.generalPanel.getHeight() >= props.generalPanel.getPreferredSize().height));
		await(() -> "telnet://127.0.0.21/".equals(row("Exec Program")));
	}

	@Test
	void webBrowserFromTheMenuShowsTheDevicePage() throws Exception {
		console("Administrator", "");
		clickNode("webserver", 1, true);
		menu(tree.contextMenus, "Web Browser");
		// The menu's URL has no trailing slash, while a double-click on the same device prints
		// one.
		await(() -> out.toString().contains("showDocument: http://127.0.0.22\n"));
	}

	@Test
	void commitSavesLabelAndTableValueAndDiscardRestores() throws Exception {
		console("Administrator", "");
		open("Backbone");
		open("Lab");
		clickNode("switch1", 1, false);
		await(() -> "30".equals(row("Poll Interval")));
		edt(() -> {
			content.setSelectedComponent(props);
			return null;
		});
		// The buttons are checked only after the properties tab is selected, since only then can
		// they be showing.
		assertTrue(edt(() -> props.commitButton.isShowing() && props.discardButton.isShowing()));
		edt(() -> {
			props.generalPanel.label.setText("switch1-lab");
			// The edits and the commit click run in one event-thread task, so the table holds the
			// new values when commit runs.
			edit("Poll Interval", "45");
			props.commitButton.doClick();
			return null;
		});
		// The committed label shows up in the tree as a node with the new name.
		await(() -> node("switch1-lab") != null);
		// Selecting another object and coming back shows that the committed values persist.
		clickNode("printer", 1, false);
		await(() -> "120".equals(row("Poll Interval")));
		clickNode("switch1-lab", 1, false);
		await(() -> "45".equals(row("Poll Interval")) && "switch1-lab".equals(props.generalPanel.label.getText()));
		edt(() -> {
			// Discard drops the unsaved label and shows the saved values again.
			props.generalPanel.label.setText("scratch");
			props.discardButton.doClick();
			return null;
		});
		await(() -> "switch1-lab".equals(props.generalPanel.label.getText()) && "45".equals(row("Poll Interval")));
	}

	@Test
	void savedTextsAreStoredAsValuesAndShownAgain() throws Exception {
		console("Administrator", "");
		clickNode("router1", 1, false);
		await(() -> "30".equals(row("Poll Interval")));
		edt(() -> {
			// Each text picks the matching item of the cell's combo box, or is typed in when no
			// item matches.
			edit("Background Shape", "Octagon");
			edit("Status OK Exp", "<=");
			edit("Has FTP", "True");
			edit("Poll Retries", "4");
			props.commitButton.doClick();
			return null;
		});
		// The stored ints checked are 5 for Octagon, 5 for <=, 1 for True and 4 for Poll Retries.
		await(() -> value(DBAPIConstants.ATTR_MAP_BKSHAPE) == 5 && value(DBAPIConstants.ATTR_MAP_STATUSEXP) == 5
				&& value(DBAPIConstants.ATTR_MAP_HASFTP) == 1 && value(DBAPIConstants.ATTR_MAP_POLLRETRY) == 4);
		// Discard reloads the stored ints, which must show as the same texts.
		press(props.discardButton);
		await(() -> "Octagon".equals(row("Background Shape")) && "<=".equals(row("Status OK Exp"))
				&& "True".equals(row("Has FTP")) && "4".equals(row("Poll Retries")));
		edt(() -> {
			// A Poll Timeout that is not a number is not kept: after discard the row still shows
			// the earlier 3.
			edit("Poll Timeout", "soon");
			props.commitButton.doClick();
			return null;
		});
		press(props.discardButton);
		await(() -> "3".equals(row("Poll Timeout")));
	}

	@Test
	void readOnlyUserIsDeniedAndNothingIsSaved() throws Exception {
		// The guest user's commit is refused with an Access Denied dialog.
		console("guest", "guest");
		clickNode("router1", 1, false);
		await(() -> "30".equals(row("Poll Interval")));
		edt(() -> {
			props.generalPanel.label.setText("hacked");
			props.commitButton.doClick();
			return null;
		});
		assertEquals("Access Denied", dismiss());
		// Any further Access Denied dialog that shows within 2 s is dismissed as well.
		while (dialog(2000) != null)
			assertEquals("Access Denied", dismiss());
		// Discard must bring back the unchanged label, and the tree must still hold router1.
		press(props.discardButton);
		await(() -> "router1".equals(props.generalPanel.label.getText()) && node("router1") != null);
	}

	@Test
	void doubleClickRunsTheDeviceApplication() throws Exception {
		console("Administrator", "");
		clickNode("webserver", 2, false);
		await(() -> out.toString().contains("showDocument: http://127.0.0.22/\n"));
		clickNode("router1", 2, false);
		await(() -> content.indexOfTab("Telnet - 127.0.0.21") >= 0);
		// Objects 3 and 6 open Backbone and then Lab, so object 9 is double-clicked on Lab. It has
		// no application, and a message dialog says so.
		clickMap(3, 2, false);
		clickMap(6, 2, false);
		clickMap(9, 2, false);
		assertEquals("No application available for device.", dismiss());
	}

	@Test
	void autoExecOpensTheWebPageElseTelnet() throws Exception {
		console("Administrator", "");
		open("Backbone");
		open("Lab");
		// switch1 opens its web page, while printer falls back to a Telnet tab.
		clickNode("switch1", 2, false);
		await(() -> out.toString().contains("showDocument: http://127.0.0.23\n"));
		clickNode("printer", 2, false);
		await(() -> content.indexOfTab("Telnet - 127.0.0.24") >= 0);
	}

	@Test
	void helpButtonsShowTheManual() throws Exception {
		console("Administrator", "");
		press(view.helpButton);
		press(props.helpButton);
		// Each help button prints a showDocument line for its manual page under StandIn.HOST.
		String base = "showDocument: http://" + StandIn.HOST + "/manual/";
		await(() -> out.toString().contains(base + "submapview.htm") && out.toString().contains(base + "properties.htm"));
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Stops the stand-in and waits up to 2 s for the consoles to hear that the
	 * connection is lost: a closed console leaves its custom-menu session open,
	 * and the next console would take that news for its own.
	 */
	static void stopStandIn() throws Exception {
		CountDownLatch lost = new CountDownLatch(1);
		// A new session keyed by this class counts the latch down on the performCommand event
		// whose sub-type is 327680. The session is removed again after the wait.
		GlobalDBAPIEvents.newSession(MapJobsTest.class).register(new DBAPIEventListener() {
			public void itemSelected(DBAPIEvent e) {
			}

			public void itemDeselected(DBAPIEvent e) {
			}

			public void performCommand(DBAPIEvent e) {
				if (e.getObjSubType() == 327680)
					lost.countDown();
			}
		});
		StandIn.stop();
		// The result of the timed wait is ignored, so a missing event costs 2 s but does not fail.
		lost.await(2, TimeUnit.SECONDS);
		GlobalDBAPIEvents.removeSession(MapJobsTest.class);
	}

	DefaultMutableTreeNode top() {
		return (DefaultMutableTreeNode) tree.getModel().getRoot();
	}

	/** The tree node shown with that name (subnets show a leading space), or null. */
	DefaultMutableTreeNode node(String name) {
		// The search is breadth first, so the shallowest node with the trimmed name is returned.
		for (Enumeration<?> e = top().breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.toString().trim().equals(name))
				return n;
		}
		return null;
	}

	static List<String> names(DefaultMutableTreeNode parent) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); ++i)
			names.add(parent.getChildAt(i).toString().trim());
		return names;
	}

	/** Expands a subnet of the tree and waits for its children. */
	void open(String name) throws Exception {
		edt(() -> {
			tree.expandPath(new TreePath(node(name).getPath()));
			return null;
		});
		// The wait ends when the first child is no longer the <no childeren> placeholder.
		await(() -> node(name).getChildCount() > 0 && !node(name).getFirstChild().toString().equals("<no childeren>"));
	}

	void clickNode(String name, int count, boolean right) throws Exception {
		edt(() -> {
			TreePath path = new TreePath(node(name).getPath());
			// Scrolling into view first lets getPathBounds return a rectangle, whose centre is
			// then clicked.
			tree.scrollPathToVisible(path);
			Rectangle r = tree.getPathBounds(path);
			click(tree, new Point(r.x + r.width / 2, r.y + r.height / 2), count, right);
			return null;
		});
	}

	/** Clicks the map object of that recno where the map view draws it. */
	void clickMap(int recno, int count, boolean right) throws Exception {
		// Waits for the object itself, because its position comes from its ATTR_MAP_POS attribute.
		await(() -> view.mv.classArray.locateObject(recno) != null);
		edt(() -> {
			MapPanel mv = view.mv;
			int[] pos = mv.classArray.locateObject(recno).getAttr(DBAPIConstants.ATTR_MAP_POS).intArrayValue();
			// scale_x and scale_y convert the stored position into the panel's pixel coordinates.
			click(mv, new Point(mv.scale_x(pos[0]), mv.scale_y(pos[1])), count, right);
			return null;
		});
	}

	/** Presses, releases and clicks as the X11 toolkit does: a right press is the popup trigger. */
	static void click(Component c, Point p, int count, boolean right) {
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// Pass n sends press, release and click with a click count of n, so a count of 2 gives
		// counts 1 and then 2. Only the press carries the popup-trigger flag.
		for (int n = 1; n <= count; ++n) {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, p.x, p.y, n, right, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, p.x, p.y, n, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, p.x, p.y, n, false, button));
		}
	}

	static Object drag(Component c, Point from, Point to) {
		// All events share one timestamp. A first 5-pixel step is sent before the end point, so
		// listeners see the drag move before it ends.
		long t = System.currentTimeMillis();
		int mask = InputEvent.BUTTON1_DOWN_MASK;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, from.x, from.y, 1, false, 1));
		for (Point p : new Point[] { new Point(from.x + 5, from.y + 5), to })
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, mask, p.x, p.y, 0, false, 1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, to.x, to.y, 1, false, 1));
		return null;
	}

	static void press(AbstractButton button) throws Exception {
		edt(() -> {
			button.doClick();
			return null;
		});
	}

	/** Chooses the item of a shown context menu. */
	static void menu(JPopupMenu popup, String item) throws Exception {
		// The popup is shown only after the right-click is handled, so it is awaited before its
		// items are searched.
		await(popup::isVisible);
		edt(() -> {
			for (Component c : popup.getComponents())
				if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
					// The popup is hidden before the item is clicked. Every button with matching
					// text is clicked.
					popup.setVisible(false);
					((AbstractButton) c).doClick();
				}
			return null;
		});
	}

	/** The value the properties table shows on the row of that name. */
	String row(String name) {
		// Column 0 holds the attribute name and column 1 its shown value. Null is returned when no
		// row has that name.
		for (int i = 0; i < props.tableModel.getRowCount(); ++i)
			if (name.equals(props.tableModel.getValueAt(i, 0)))
				return (String) props.tableModel.getValueAt(i, 1);
		return null;
	}

	/** Edits a table value the way its cell editor takes it: picks the item of that text or types it. */
	void edit(String name, String text) {
		for (int i = 0; i < props.tableModel.getRowCount(); ++i)
			if (name.equals(props.tableModel.getValueAt(i, 0))) {
				// Starting the edit creates the editor component, which is cast to a JComboBox;
				// any other editor throws ClassCastException.
				props.attrsTable.editCellAt(i, 1);
				JComboBox<?> combo = (JComboBox<?>) props.attrsTable.getEditorComponent();
				Object choice = text;
				// An item with matching text replaces the raw string, so listed values select
				// their item object. If several items match, the last one is kept.
				for (int j = 0; j < combo.getItemCount(); ++j)
					if (combo.getItemAt(j).toString().equals(text))
						choice = combo.getItemAt(j);
				combo.setSelectedItem(choice);
				// stopCellEditing writes the choice into the table model; it is skipped when
				// selecting the item has already ended the edit.
				if (props.attrsTable.isEditing())
					props.attrsTable.getCellEditor().stopCellEditing();
			}
	}

	/** The int the properties panel holds for router1's attribute as the stand-in sent it, or -1. */
	int value(int attr) {
		// A missing attribute, or one whose type is not 1, gives -1.
		DBAttr a = props.classArray.locateObject(4).getAttr(attr);
		return (a != null && a.getType() == 1) ? a.intValue() : -1;
	}

	String statusNode() {
		// The status bar's first JLabel shows the selected node's name.
		return find(find(applet, StatusBar.class), JLabel.class).getText();
	}

	/** The first component of that class in the container, depth first, or null. */
	static <T> T find(Container c, Class<T> type) {
		// Each child is tested before its descendants, and the first match in component order is
		// returned.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** A message dialog shown within that many milliseconds, or null. */
	static JDialog dialog(long millis) throws Exception {
		// Checks for a visible JDialog holding a JOptionPane every 50 ms, and runs at least one
		// check even when the wait is zero.
		long end = System.currentTimeMillis() + millis;
		do {
			JDialog d = edt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible() && find((JDialog) w, JOptionPane.class) != null)
						return (JDialog) w;
				return null;
			});
			if (d != null)
				return d;
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Waits for a message dialog, presses its button and returns its message. */
	static String dismiss() throws Exception {
		JDialog d = dialog(10000);
		String message = edt(() -> find(d, JOptionPane.class).getMessage().toString());
		// invokeLater queues the button click without waiting for it; the wait below then confirms
		// that the dialog has closed.
		SwingUtilities.invokeLater(() -> find(d, AbstractButton.class).doClick());
		await(() -> !d.isVisible());
		return message;
	}
}
