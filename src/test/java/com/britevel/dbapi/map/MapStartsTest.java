/*
 * Shows the map through entry points other than the console: SNMPcMapTreeApplet and the main
 * methods of MOPFrame and MapViewFrame. Each test starts StandIn, finds its component with
 * MapJobsTest.find, waits for the loaded data and then releases what it opened. After each test,
 * stop shuts StandIn down. The two frame tests run only when StandIn.HOST is 127.0.0.1.
 */
package com.britevel.dbapi.map;

import static com.britevel.dbapi.map.MapJobsTest.find;
import static com.britevel.dbapi.map.MapJobsTest.names;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.console.MOPFrame;
import com.britevel.console.SNMPcMapTreeApplet;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.StandIn;

/** The other starts that show the map: the map tree applet and the frames of this machine's server. */
class MapStartsTest {
	@AfterEach
	void stop() throws Exception {
		MapJobsTest.stopStandIn();
	}

	@Test
	void mapTreeAppletShowsTheLiveMapTree() throws Exception {
		StandIn.start();
		SNMPcMapTreeApplet applet = StandIn.open(new SNMPcMapTreeApplet());
		MapTree tree = edt(() -> find(applet, MapTree.class));
		// The root's children must match those of the console's tree.
		await(() -> names((DefaultMutableTreeNode) tree.getModel().getRoot())
				.equals(List.of("Backbone", "router1", "To Lab", "webserver")));
		assertTrue(edt(() -> { // a right-click, though this applet has no custom menus
			// The popup's visibility is read in the same event-thread task, right after the click.
			Rectangle r = tree.getRowBounds(0);
			MapJobsTest.click(tree, new Point(r.x + 5, r.y + 5), 1, true);
			return tree.contextMenus.isVisible();
		}));
		StandIn.close(applet);
	}

	@Test
	void mopFrameShowsObject7() throws Exception {
		// assumeTrue skips the test, rather than failing it, when StandIn.HOST is a different
		// host.
		assumeTrue(StandIn.HOST.equals("127.0.0.1"));
		StandIn.start();
		MOPFrame.main(new String[0]);
		JFrame frame = frame(MOPFrame.class);
		MapObjectProperties props = edt(() -> find(frame, MapObjectProperties.class));
		// Ready once switch1 shows with more than 10 rows and row 2 holds auto.exe.
		await(() -> "switch1".equals(props.generalPanel.label.getText()) && props.tableModel.getRowCount() > 10
				&& "auto.exe".equals(props.tableModel.getValueAt(2, 1)));
		edt(() -> {
			// The properties panel is detached before its frame is disposed, both on the event
			// thread.
			props.dettach();
			frame.dispose();
			return null;
		});
	}

	@Test
	void mapViewFrameShowsSubmap6() throws Exception {
		assumeTrue(StandIn.HOST.equals("127.0.0.1"));
		StandIn.start();
		com.britevel.console.MapViewFrame.main(new String[0]);
		JFrame frame = frame(com.britevel.console.MapViewFrame.class);
		MapViewPanel view = edt(() -> find(frame, MapViewPanel.class));
		MapPanel mv = view.mv;
		// The frame opens on Lab, with object 9 and the background bitmap loaded and home enabled.
		await(() -> "Lab".equals(mv.submapName) && mv.classArray.locateObject(9) != null && mv.bgBitmap != null
				&& view.homeButton.isEnabled());
		MapJobsTest.press(view.homeButton); // the open-submap command
		await(() -> mv.getSubmapRecno() == 2);
		edt(() -> {
			mv.dettach();
			frame.dispose();
			return null;
		});
	}

	/** The shown frame of that class. */
	static JFrame frame(Class<? extends JFrame> type) throws Exception {
		JFrame[] frame = new JFrame[1];
		await(() -> {
			// The last showing window of the type found in a scan is kept; await repeats the scan
			// until one appears.
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					frame[0] = (JFrame) w;
			return frame[0] != null;
		});
		return frame[0];
	}
}
