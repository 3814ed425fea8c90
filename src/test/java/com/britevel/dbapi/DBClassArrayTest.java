/*
 * Checks that a DBClassArray with no event target queues load-key requests one per distinct key
 * value.
 */
package com.britevel.dbapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DBClassArrayTest {
	/** Keys are told apart by value, not by instance: each has one pending request. */
	@Test
	void queuesOneRequestPerKey() {
		DBClassArray array = new DBClassArray(null);
		array.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_MAP_PARENT, 2));
		array.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_MAP_PARENT, 2));
		assertEquals(1, array.newLoadData.size());
		// Deleting an equal key replaces its pending add, so the size stays 1 and the entry
		// becomes a delete.
		array.delLoadKey(new DBAttr(0, DBAPIConstants.ATTR_MAP_PARENT, 2));
		assertEquals(1, array.newLoadData.size());
		assertFalse(((DBLoadData) array.newLoadData.get(0)).isAdd());
		// Adding it again turns index 0 back into an add, and only the key of value 3 makes a
		// second entry.
		array.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_MAP_PARENT, 2));
		array.addLoadKey(new DBAttr(0, DBAPIConstants.ATTR_MAP_PARENT, 3));
		assertEquals(2, array.newLoadData.size());
		assertTrue(((DBLoadData) array.newLoadData.get(0)).isAdd());
	}
}
