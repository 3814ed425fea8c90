/*
 * Exercises the console's report tree, where a double-click or the View Report menu item opens the
 * modal ViewReportDlg and the range chosen there decides what a history graph tab loads. Helpers
 * find tree nodes by name, wait for windows and tabs to appear, and queue button clicks on the
 * event thread so a modal dialog does not block the test. The graph's private data model is read
 * by reflection to check its variables and time bounds. A third test drives the dialog alone with
 * a year that is not a number.
 */
package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.dbapi.graph.GraphDataModel;
import com.britevel.dbapi.graph.GraphPanel;
import com.britevel.dbapi.report.ViewReportDlg;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;
import pv.jfcx.JPVCalendar;
import standin.StandIn;

/** The report tree, the View Report dialog and the history graph. */
class ReportTest {
	@Test
	void dailyRangeOfADoubleClickedReportOpensAGraphOfThatRange() throws Exception {
		ConsoleApplet applet = console();
		Rectangle row = showReport(applet, "Network Traffic", "Router traffic");
		// A MOUSE_CLICKED with a click count of 2 is the double-click, and it is queued because it
		// opens a modal dialog.
		SwingUtilities.invokeLater(() -> applet.cp.reportTree.dispatchEvent(
				new MouseEvent(applet.cp.reportTree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1)));
		ViewReportDlg dlg = (ViewReportDlg) window(w -> w instanceof ViewReportDlg);
		JPVCalendar cal = (JPVCalendar) find(dlg, c -> c instanceof JPVCalendar);
		edt(() -> {
			cal.dispatchEvent(new KeyEvent(cal, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			cal.dispatchEvent(new KeyEvent(cal, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		click(dlg, "OK");
		GraphDataModel model = model(graph(applet, "Router traffic"));
		// The times are in milliseconds and are compared in seconds; 86400 seconds is one day, so
		// the range must span more than a day and end before now.
		long start = dlg.getStartTime() / 1000, end = dlg.getEndTime() / 1000;
		assertTrue(end - start > 86400 && end < System.currentTimeMillis() / 1000);
		// The graph loads asynchronously; its last sample must come within 900 seconds of the end,
		// and its first sample within 900 seconds after the start.
		await(() -> model.getVariableCount() == 2 && model.getMaxTime() > end - 900);
		assertEquals("router1 ifInOctets", model.getVariable(0).name);
		assertTrue(model.getMinTime() >= start && model.getMinTime() < start + 900);
		assertTrue(model.getMaxTime() <= end);
		click(graph(applet, "Router traffic"), "Close Graph");
		await(() -> applet.cp.contentTabs.indexOfTab("Router traffic") < 0);
		StandIn.close(applet);
	}

	@Test
	void monthlyRangeWithoutDataShowsTheServersMessageAndClosesTheGraph() throws Exception {
		ConsoleApplet applet = console();
		Rectangle row = showReport(applet, "Network Traffic", "Lab switch errors");
		edt(() -> { // a right press, the popup trigger on X11
			applet.cp.reportTree.dispatchEvent(new MouseEvent(applet.cp.reportTree, MouseEvent.MOUSE_PRESSED, 0,
					InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		Window frame = SwingUtilities.getWindowAncestor(applet);
		// The popup item is searched for among the showing buttons in the applet's window.
		AbstractButton item = (AbstractButton) find(frame, c -> c instanceof AbstractButton && c.isShowing()
				&& "View Report".equals(((AbstractButton) c).getText()));
		SwingUtilities.invokeLater(item::doClick);
		ViewReportDlg dlg = (ViewReportDlg) window(w -> w instanceof ViewReportDlg);
		click(dlg, "Monthly");
		// The year before the current one is typed into every text field of the dialog.
		String lastYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 1);
		edt(() -> {
			for (Component c : all(dlg))
				if (c instanceof JTextField)
					((JTextField) c).setText(lastYear);
			return null;
		});
		click(dlg, "OK");
		// Waits for a visible dialog that holds an option pane; its message must name the report
		// and the year.
		JDialog message = (JDialog) window(w -> w instanceof JDialog && find(w, c -> c instanceof JOptionPane) != null);
		JOptionPane pane = (JOptionPane) find(message, c -> c instanceof JOptionPane);
		assertTrue(pane.getMessage().toString().startsWith("No data saved for Lab switch errors between " + lastYear));
		click(message, "OK");
		// Dismissing the message also removes the graph tab, so the wait ends when no tab has that
		// title.
		await(() -> applet.cp.contentTabs.indexOfTab("Lab switch errors") < 0);
		StandIn.close(applet);
	}

	@Test
	void aMonthlyRangeWithAYearThatIsNoNumberIsNotOK() throws Exception {
		assertFalse(edt(() -> {
			// Built with a null owner and never shown, so the whole test runs on the event thread
			// without a modal wait.
			ViewReportDlg dlg = new ViewReportDlg(null);
			button(dlg, "Monthly").doClick();
			for (Component c : all(dlg))
				if (c instanceof JTextField)
					((JTextField) c).setText("next year");
			// A NumberFormatException from the year is tolerated; the test only requires that the
			// dialog does not report OK.
			try {
				button(dlg, "OK").doClick();
			} catch (NumberFormatException e) {
			}
			return dlg.isOK();
		}));
	}

	/** The button of that text or tool tip. */
	private static AbstractButton button(Container in, String text) {
		// Matches either the label text or the tool tip, so buttons known only by their tool tip,
		// such as Close Graph, match too.
		return (AbstractButton) find(in, c -> c instanceof AbstractButton
				&& (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText())));
	}

	/** The console on a fresh stand-in. */
	private static ConsoleApplet console() throws Exception {
		StandIn.start();
		return StandIn.console("Administrator", "");
	}

	/** Shows the Report tab, expands the group and selects the report; returns its row. */
	private static Rectangle showReport(ConsoleApplet applet, String group, String report) throws Exception {
		// The tree and its group node appear asynchronously after the console starts.
		await(() -> applet.cp.reportTree != null && node(applet, group) != null);
		edt(() -> {
			// The report tab is selected so the tree is showing, which the next wait requires.
			applet.cp.selectionTabs.setSelectedComponent(applet.cp.reportScrollPane);
			applet.cp.reportTree.expandPath(new TreePath(node(applet, group).getPath()));
			return null;
		});
		await(() -> node(applet, report) != null && applet.cp.reportTree.isShowing());
		return edt(() -> {
			TreePath path = new TreePath(node(applet, report).getPath());
			applet.cp.reportTree.setSelectionPath(path);
			return applet.cp.reportTree.getPathBounds(path);
		});
	}

	private static DefaultMutableTreeNode node(ConsoleApplet applet, String name) {
		DefaultMutableTreeNode top = (DefaultMutableTreeNode) applet.cp.reportTree.getModel().getRoot();
		// The search is breadth first from the root, and the first node whose text matches wins.
		for (TreeNode n : Collections.list(top.breadthFirstEnumeration()))
			if (n.toString().equals(name))
				return (DefaultMutableTreeNode) n;
		return null;
	}

	/** The graph tab of that title, once it is there. */
	private static GraphPanel graph(ConsoleApplet applet, String title) throws Exception {
		await(() -> applet.cp.contentTabs.indexOfTab(title) >= 0);
		return edt(() -> (GraphPanel) applet.cp.contentTabs.getComponentAt(applet.cp.contentTabs.indexOfTab(title)));
	}

	private static GraphDataModel model(GraphPanel graph) throws Exception {
		// dataModel is private to GraphPanel, so it is read through reflection.
		Field f = GraphPanel.class.getDeclaredField("dataModel");
		f.setAccessible(true);
		return (GraphDataModel) f.get(graph);
	}

	/** Waits for a visible window, such as a modal dialog that blocks the event thread. */
	private static Window window(Predicate<Window> p) throws Exception {
		AtomicReference<Window> found = new AtomicReference<>();
		await(() -> {
			// Every window is rescanned on each poll, and when several match, the last one listed
			// is kept.
			for (Window w : Window.getWindows())
				if (w.isVisible() && p.test(w))
					found.set(w);
			return found.get() != null;
		});
		return found.get();
	}

	/** Clicks the button of that text or tool tip, later on the event thread (it may open a modal dialog). */
	private static void click(Container in, String text) throws Exception {
		SwingUtilities.invokeLater(button(in, text)::doClick);
	}

	private static Component find(Container in, Predicate<Component> p) {
		for (Component c : all(in))
			if (p.test(c))
				return c;
		return null;
	}

	/**
	 * Unlike ManageMenuTest.all, this leaves out the container itself and collects every component
	 * of any type, depth first.
	 */
	private static java.util.List<Component> all(Container in) {
		java.util.List<Component> list = new java.util.ArrayList<>();
		for (Component c : in.getComponents()) {
			list.add(c);
			if (c instanceof Container)
				list.addAll(all((Container) c));
		}
		return list;
	}
}
