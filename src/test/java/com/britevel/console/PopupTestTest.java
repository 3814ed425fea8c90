/*
 * Presses the right button on a PopupTest applet and checks that its context menu becomes visible
 * and nests 21 levels deep.
 */
package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.edt;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class PopupTestTest {
	@Test
	void rightClickShowsTheChainOfNestedPopups() throws Exception {
		PopupTest applet = StandIn.open(new PopupTest());
		edt(() -> {
			applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					100, 100, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		assertTrue(edt(() -> applet.contextMenu.isVisible()));
		int depth = 0;
		// Follows the first child of each container until one has no children; each step down
		// counts one level.
		for (Container m = applet.contextMenu; m.getComponentCount() > 0; m = (Container) m.getComponent(0))
			++depth;
		assertEquals(21, depth);
		StandIn.close(applet);
	}
}
