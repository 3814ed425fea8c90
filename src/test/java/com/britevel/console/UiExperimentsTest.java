/*
 * Checks two UI experiment frames: SplitTestFrame keeps its bottom pane's height when the window
 * grows, and ColorTest's combo box lists the second half of the graph colours.
 */
package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.dbapi.graph.AbstractGraphDataModel;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;

class UiExperimentsTest {
	@Test
	void splitTestFrameKeepsTheBottomPaneHeightWhenResized() throws Exception {
		SplitTestFrame frame = edt(() -> {
			SplitTestFrame f = new SplitTestFrame();
			f.setVisible(true);
			return f;
		});
		// prevHeight becomes positive only once the frame has been laid out, so the divider is set
		// after that.
		await(() -> frame.prevHeight > 0);
		edt(() -> {
			frame.splitPane.setDividerLocation(300);
			frame.validate();
			return null;
		});
		int bottom = edt(() -> frame.panel2.getHeight());
		edt(() -> {
			frame.setSize(800, 700);
			return null;
		});
		// The added height must go to the top pane alone, so its height passes 300 while the
		// bottom pane keeps its measured height.
		await(() -> frame.panel1.getHeight() > 300 && frame.panel2.getHeight() == bottom);
		edt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	void colorTestOffersTheSecondHalfOfTheGraphColours() throws Exception {
		ColorTest frame = edt(ColorTest::new);
		JComboBox combo = (JComboBox) frame.getContentPane().getComponent(0);
		// With 12 colours, for example, the combo holds 6 items starting at colors[6].
		assertEquals(AbstractGraphDataModel.colors.length / 2, combo.getItemCount());
		assertEquals(AbstractGraphDataModel.colors[AbstractGraphDataModel.colors.length / 2], combo.getItemAt(0));
		edt(() -> {
			frame.dispose();
			return null;
		});
	}
}
