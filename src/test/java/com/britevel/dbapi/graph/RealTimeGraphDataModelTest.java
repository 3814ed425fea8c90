/*
 * Tests RealTimeGraphDataModel and GraphDatum without the console window. The first test loads a
 * MIB table definition through onEvent_load and then feeds raw tab-separated rows through
 * parseData, to show how counter and gauge columns become points. The second attaches a model to
 * StandIn.HOST and polls a single named column. The third checks GraphDatum's lookup from a time
 * to a point index.
 */
package com.britevel.dbapi.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;

import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import com.britevel.dbapi.mib.MibJobs;
import standin.StandIn;

class RealTimeGraphDataModelTest {
	/**
	 * Copies the plotted values in point order, so they can be compared as a list.
	 */
	static List<Double> values(GraphDatum d) {
		List<Double> list = new ArrayList<>();
		for (Object p : d.points)
			list.add(((GraphPoint) p).value);
		return list;
	}

	@Test
	void countersPlotTheirDeltasFromTheThirdRowGaugesTheirValuesFromTheSecond() {
		RealTimeGraphDataModel m = new RealTimeGraphDataModel(GlobalDBAPIEvents.newSession("graph model test"));
		DBObject def = new DBObject(21);
		def.setAttr(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT, 1);
		def.setAttr(DBAPIConstants.ATTR_MIB_TABVARLIST, "ifIndex\tifInOctets\tifOutQLen");
		// Names and type codes are matched by position. ifInOctets gets 65 and behaves as a
		// counter, and ifOutQLen gets 66 and behaves as a gauge, as the assertions show.
		def.setAttr(DBAPIConstants.ATTR_MIB_TABVARTYPELIST, "2\t65\t66");
		Vector<Object> data = new Vector<>();
		data.add(def);
		m.onEvent_load(new DBClassEvent(null, 100, data)); // the MIB definition (before attach, its array is null too)
		// Each row is time, row name, index value, then one field for each other column. For
		// ifInOctets, 1000 at time 100 and 1060 at time 102 plot nothing, and 1180 at time 104
		// plots 1180 - 1060 = 120. The gauge skips its first row and plots 40 and 45.
		m.parseData(7, "100\tifTable.1\t1\t1000\t50");
		m.parseData(7, "102\tifTable.1\t1\t1060\t40");
		m.parseData(7, "104\tifTable.1\t1\t1180\t45");
		assertEquals(List.of(120.0), values(m.getVariable("ifInOctets.1")));
		assertEquals(List.of(40.0, 45.0), values(m.getVariable("ifOutQLen.1")));
		// a value that is not a number, and a counter that starts again, plot nothing for that column
		m.parseData(7, "106\tifTable.1\t1\t<unk>\t47");
		m.parseData(7, "108\tifTable.1\t1\t10\t48");
		assertEquals(List.of(120.0), values(m.getVariable("ifInOctets.1")));
		assertEquals(List.of(40.0, 45.0, 47.0, 48.0), values(m.getVariable("ifOutQLen.1")));
	}

	@Test
	void aColumnNamedAloneAsMenusDoIsGraphedForItsInstanceOnly() throws Exception {
		MibJobs.standIn();
		RealTimeGraphDataModel m = new RealTimeGraphDataModel(GlobalDBAPIEvents.newSession("graph model test"));
		// The column is named alone, and the series comes out named ifOutQLen with no instance
		// suffix.
		m.attach(StandIn.HOST, "Administrator", "", 4, "ifOutQLen", null, "2");
		try {
			await(() -> m.getVariable("ifOutQLen") != null && m.getVariable("ifOutQLen").points.size() > 1);
			assertEquals(1, m.getVariableCount());
			// one row a poll: two instances would give two points of one time
			GraphDatum d = m.getVariable("ifOutQLen");
			// Strictly rising times show that each poll added one point.
			assertTrue(((GraphPoint) d.points.get(0)).time < ((GraphPoint) d.points.get(1)).time);
		} finally {
			// dettach runs even when the wait or an assertion fails.
			m.dettach();
		}
	}

	/** The renderer starts each line at the first point later than the right edge. */
	@Test
	void theIndexForATimeIsTheFirstLaterPoint() {
		// Points at times 10, 20, 30 and 40. Time 5 gives index 0 and 15 gives index 1, the point
		// at 20. Time 45 is past the end and gives 3, the last index, not one past it.
		GraphDatum d = new GraphDatum();
		for (long t = 10; t <= 40; t += 10)
			d.points.addElement(new GraphPoint(t, 1));
		assertEquals(0, d.getIndexForTime(5));
		assertEquals(1, d.getIndexForTime(15));
		assertEquals(3, d.getIndexForTime(45));
	}
}
