/*
 * Drives MIB table graphs through the console as a user would, using the statically imported
 * MibJobs helpers to open a console, open an ifTable, select a column or row and graph it. Each
 * test finds the new GraphPanel by its tab title and then waits with await until the panel's
 * GraphDataModel holds the expected series. The helpers here read the legend's model, total its
 * points, and recover the time-axis labels by painting the renderer into a logging DebugGraphics
 * and parsing the logged strings. Both tests close the applet in a finally block, so a failed
 * assertion still closes the console.
 */
package com.britevel.dbapi.graph;

import static com.britevel.dbapi.mib.MibJobs.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.console.ConsoleApplet;
import com.britevel.dbapi.mib.MibTablePanel;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class GraphJobsTest {
	/** The graph panel whose tab has that title. */
	static GraphPanel graphTab(ConsoleApplet applet, String title) throws Exception {
		// A one-element array lets the lambda hand back the match, because a lambda can capture
		// only effectively final locals. If several panels carry the title, the last one scanned
		// is returned.
		GraphPanel[] found = new GraphPanel[1];
		await(() -> {
			for (GraphPanel g : all(applet, GraphPanel.class))
				if (title.equals(tabTitle(g)))
					found[0] = g;
			// The lambda reports whether a match was found, and that is the condition handed to
			// await.
			return found[0] != null;
		});
		return found[0];
	}

	static GraphDataModel model(GraphPanel g) {
		return g.legend.graphDataModel;
	}

	/** The series names of the graph, in order. */
	static List<String> series(GraphPanel g) {
		List<String> names = new ArrayList<>();
		// The order is the order in which getVariables yields them, and the tests compare it
		// against fixed lists.
		for (Enumeration<?> e = model(g).getVariables(); e.hasMoreElements();)
			names.add(((GraphDatum) e.nextElement()).name);
		return names;
	}

	/** The number of points of every series. */
	static int points(GraphPanel g) {
		int n = 0;
		// Adds up the point counts of all series, so 12 series of 3 points each give 36. The tests
		// compare only totals, such as before and after a pause.
		for (int i = 0; i < model(g).getVariableCount(); ++i)
			n += model(g).getVariable(i).points.size();
		return n;
	}

	/** The times of day that painting the graph writes under its time axis. */
	static List<Calendar> timeLabels(GraphRendererPanel panel) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The log stream is static and shared by every DebugGraphics, so it is pointed at the
		// buffer for this one paint and set to System.out again afterwards.
		DebugGraphics.setLogStream(new PrintStream(log, true));
		// The panel is painted into an offscreen image of its own size, so nothing is shown. A
		// zero width or height would make BufferedImage throw.
		DebugGraphics g = new DebugGraphics(new BufferedImage(panel.getWidth(), panel.getHeight(),
				BufferedImage.TYPE_INT_RGB).getGraphics());
		// LOG_OPTION makes each drawing call, drawString included, write a line to the log stream.
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		panel.paintComponent(g);
		DebugGraphics.setLogStream(System.out);
		List<Calendar> times = new ArrayList<>();
		// Captures the quoted text of each logged string-drawing call.
		Matcher m = Pattern.compile("Drawing string: \"([^\"]*)\"").matcher(log.toString());
		while (m.find())
			try {
				Calendar c = Calendar.getInstance();
				// A string is kept only if it parses as a time in the default time format. Value
				// and date labels throw ParseException and are dropped. Callers read only the
				// time-of-day fields.
				c.setTime(DateFormat.getTimeInstance().parse(m.group(1)));
				times.add(c);
			} catch (ParseException e) { // a value or a date
			}
		return times;
	}

	/**
	 * The click and the read run in one event-thread task. The value is therefore taken just after
	 * the click's listeners have run, before a later event can change it.
	 */
	static <T> T clickThen(AbstractButton b, Callable<T> then) throws Exception {
		return edt(() -> {
			b.doClick();
			return then.call();
		});
	}

	@Test
	void graphATableColumnThenARow() throws Exception {
		ConsoleApplet applet = console();
		try {
			MibTablePanel table = openTable(applet, "router1", "mib-2", "interfaces", "ifTable");
			// Graphing column 8 gives the ifInOctets tab, with one series for each row instance,
			// named 1, 2 and 3.
			selectColumn(table, 8);
			graph(table);
			GraphPanel column = graphTab(applet, "router1 - ifInOctets");
			await(() -> series(column).equals(List.of("1", "2", "3")));
			// Graphing a selected row gives one series for each graphed column of that row, 12
			// here, in a tab named after the row instance.
			selectRow(table, 1);
			graph(table);
			GraphPanel row = graphTab(applet, "router1 - ifTable.2");
			await(() -> series(row).size() == 12);
			assertEquals(List.of("ifType", "ifMtu", "ifSpeed"), edt(() -> series(row).subList(0, 3)));
		} finally {
			close(applet);
		}
	}

	@Test
	void aRealTimeGraphAsAUserWorksIt() throws Exception {
		ConsoleApplet applet = console();
		try {
			MibTablePanel table = openTable(applet, "webserver", "mib-2", "interfaces", "ifTable");
			selectRow(table, 0);
			graph(table);
			GraphPanel g = graphTab(applet, "webserver - ifTable.1");
			await(() -> series(g).size() == 12);
			// The poll-interval dialog takes a number of seconds. The button shows the new
			// interval once it is applied.
			JDialog poll = clickForDialog(g.pollIntButton);
			edt(() -> {
				find(poll, JTextField.class).setText("1");
				return null;
			});
			click(poll, "OK");
			await(() -> "1 Seconds".equals(g.pollIntButton.getText()));
			// the time axis: a label under every fifth tick, and the ticks stand at whole seconds
			await(() -> g.gpanel.m_pollint == 1 && !timeLabels(g.gpanel).isEmpty());
			for (Calendar label : edt(() -> timeLabels(g.gpanel)))
				assertEquals(0, label.get(Calendar.SECOND) % 5);

			assertEquals(1, (int) clickThen(g.chartButton, () -> g.gpanel.m_type));
			assertEquals(3, (int) clickThen(g.distButton, () -> g.gpanel.m_type));
			assertEquals(0, (int) clickThen(g.graphButton, () -> g.gpanel.m_type));

			GraphScaleDialog scale = (GraphScaleDialog) clickForDialog(g.scaleButton);
			edt(() -> {
				scale.logCheckBox.setSelected(true);
				// doClick fires the manual check box's listeners as a user's click would, whereas
				// setSelected on the log box only changes its state.
				scale.manualCheckBox.doClick();
				scale.max.setText("5000");
				scale.min.setText("10");
				return null;
			});
			click(scale, "OK");
			assertTrue(edt(() -> g.isLog() && g.isManScale() && g.getManMax() == 5000 && g.getManMin() == 10));

			// paging: 12 variables make two pages of 8
			assertEquals("Page 1/2", clickThen(g.pageButton, () -> g.pageNumberLabel.getText()));
			// Turning to page 2 clears GRAPH_DISPLAY on variable 0, which belongs to page 1.
			assertEquals("Page 2/2", clickThen(g.pageNextButton, () -> g.pageNumberLabel.getText()));
			assertFalse(edt(() -> (model(g).getVariable(0).flags & GraphDatum.GRAPH_DISPLAY) != 0));
			// A second press of the page button leaves paging and blanks the label. The button is
			// then pressed again, so that the double-click can be shown to leave paging as well.
			assertEquals("", clickThen(g.pageButton, () -> g.pageNumberLabel.getText()));
			clickThen(g.pageButton, () -> null); // and a double-click on the graph leaves it too
			assertFalse(edt(() -> {
				// A MOUSE_CLICKED event with a click count of 2 at (5, 5); the paging state is
				// read in the same event-thread task.
				g.gpanel.dispatchEvent(new MouseEvent(g.gpanel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
				return g.pageButton.isSelected() || g.pageNumberLabel.getText().length() > 0;
			}));

			// legend: hide a variable (the manual scale stays), pick its colour and scale
			assertEquals(5000.0, (double) edt(() -> {
				// Legend column 0 is the display check, column 1 the colour and column 3 the scale
				// factor. max is read right after hiding, to show that the manual maximum of 5000
				// is kept.
				g.legend.jTable1.setValueAt(Boolean.FALSE, 0, 0);
				double max = g.getMaxValue();
				g.legend.jTable1.setValueAt(Color.red, 0, 1);
				g.legend.jTable1.setValueAt("2.5", 0, 3);
				return max;
			}));
			GraphDatum first = edt(() -> model(g).getVariable(0));
			assertEquals(0, first.flags & GraphDatum.GRAPH_DISPLAY);
			assertEquals(Color.red, first.color);
			assertEquals(2.5, first.scale);

			// the time scrollbar moves the graph back once there is more than a page (5 polls)
			await(() -> model(g).getMaxTime() - model(g).getMinTime() > 6);
			long end = edt(() -> g.gpanel.m_maxtime);
			edt(() -> {
				g.scroller.setValue(g.scroller.getMinimum());
				return null;
			});
			// Moving to the scrollbar minimum shows older data, so the right edge m_maxtime falls
			// below the live end captured earlier.
			assertTrue(edt(() -> g.gpanel.m_maxtime) < end);

			// pause: the stand-in sends no more rows until play
			clickThen(g.pauseButton, () -> null);
			await(() -> model(g).isPaused() && "Play".equals(g.pauseButton.getToolTipText()));
			// The first sleep lets a row that is already on its way arrive before the count is
			// taken. The second sleep checks that no point is added over the next 3 s.
			Thread.sleep(1000);
			int paused = edt(() -> points(g));
			Thread.sleep(3000);
			assertEquals(paused, (int) edt(() -> points(g)));
			// A reset while paused empties every series.
			assertEquals(0, (int) clickThen(g.resetButton, () -> points(g)));
			clickThen(g.pauseButton, () -> null);
			// Play resumes, so points arrive again after the reset.
			await(() -> !model(g).isPaused() && points(g) > 0);

			// The manual page request is looked for in the text printed while the help button
			// runs.
			assertTrue(printed(() -> clickThen(g.helpButton, () -> null))
					.contains("showDocument: http://" + StandIn.HOST + "/manual/graphs.htm"));
			clickThen(g.closeButton, () -> null);
			// Closing removes the panel, so the wait ends when the applet holds no GraphPanel.
			await(() -> all(applet, GraphPanel.class).isEmpty());
		} finally {
			close(applet);
		}
	}
}
