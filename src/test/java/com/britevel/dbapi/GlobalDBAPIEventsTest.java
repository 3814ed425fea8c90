/*
 * Registers three listeners that record their names on performCommand, removes the first one,
 * fires one command and expects the remaining two to hear it in registration order.
 */
package com.britevel.dbapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GlobalDBAPIEventsTest {
	/** The console unregisters itself from the middle of the chain when the connection is lost. */
	@Test
	void unregisterTakesOneListenerOutOfTheChain() {
		GlobalDBAPIEvents events = new GlobalDBAPIEvents("GlobalDBAPIEventsTest");
		List<String> heard = new ArrayList<>();
		List<DBAPIEventListener> listeners = new ArrayList<>();
		for (String name : List.of("a", "b", "c")) {
			listeners.add(new DBAPIEventListener() {
				public void itemSelected(DBAPIEvent e) {
				}

				public void itemDeselected(DBAPIEvent e) {
				}

				public void performCommand(DBAPIEvent e) {
					heard.add(name);
				}
			});
			// Registers the listener just added, so the registration order is a, b, c.
			events.register(listeners.get(listeners.size() - 1));
		}
		events.unregister(listeners.get(0));
		// Only performCommand records anything, so the other two callbacks are left empty.
		events.firePerformCommand(0, null, null, DBAPIEvent.SUBTYPE_CMD_CONNECTIONLOST, null);
		assertEquals(List.of("b", "c"), heard);
	}
}
