package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import javax.swing.tree.TreeNode;
import org.junit.jupiter.api.Test;
import com.britevel.dbapi.mib.MibJobs;
import standin.StandIn;

class MIBTreeFrameTest {
	/** The frame's main attaches to 127.0.0.1, so this runs only when the stand-in is there. */
	@Test
	void theFrameBrowsesTheMibTree() throws Exception {
		assumeTrue(StandIn.HOST.equals("127.0.0.1"));
		MibJobs.standIn();
		MIBTreeFrame f = edt(() -> new MIBTreeFrame("MIB Tree"));
		try {
			edt(() -> {
				f.setVisible(true);
				f.attach("127.0.0.1", "Administrator", "");
				return null;
			});
			TreeNode root = (TreeNode) f.tree.getModel().getRoot();
			// The children appear only after attach has returned, so the count is polled.
			await(() -> root.getChildCount() == 2);
			assertEquals("Custom-Tables mib-2", edt(() -> root.getChildAt(0) + " " + root.getChildAt(1)));
		} finally {
			// This runs even when an assertion fails, so no attached tree or open window outlives
			// the test.
			edt(() -> {
				f.tree.dettach();
				f.dispose();
				return null;
			});
		}
	}
}
