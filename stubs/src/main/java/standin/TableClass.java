// Part of the stand-in management server: class 11, the computed objects behind
// MIB tables, real-time graphs and history reports.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A load key TABLE_NODETABLE makes one computed object for the session: a
 * history import for "import(...)", a polled table or graph otherwise. The
 * session gets that object as its one 100; the rows follow as 10 and 12.
 */
public class TableClass extends DBClass {
	private int nextRecno = 1000;
	final Map<Integer, Computed> computed = new HashMap<>();

	/** One computed object and what sends its rows. */
	abstract static class Computed {
		final TableClass tables;
		final Session session;
		final Obj table;

		Computed(TableClass tables, Session session, String key, int type) {
			this.tables = tables;
			this.session = session;
			this.table = new Obj(tables.nextRecno++);
			table.attrs.put(DBAPIConstants.ATTR_TABLE_TYPE, type);
			table.attrs.put(DBAPIConstants.ATTR_TABLE_NODETABLE, key);
		}

		/** Called once the 100 of the object and the 101 are out. */
		abstract void start();

		/** The object is deleted or its session is gone. */
		void stop() {
		}

		/** A 302 on the object: stores the values; returns the error code. */
		int save(List<Packet.Node> changes) {
			for (Packet.Node n : changes)
				if (n.value != null)
					table.attrs.put(n.attr, n.value);
			return 0;
		}

		/** Sends a row object as 10 or 12 from the timer thread. */
		void sendRow(int event, Obj row) {
			session.send(event, row);
		}
	}

	TableClass(Server server) {
		super(server, DBAPIConstants.DB_CLASS_TABLE);
	}

	@Override
	void load(Session s, List<Packet.Node> addedKeys, boolean addedAttrs) {
		for (Packet.Node k : addedKeys) {
			if (k.attr != DBAPIConstants.ATTR_TABLE_NODETABLE)
				continue;
			String key = k.value.toString();
			Computed c = key.startsWith("import(") ? new HistoryImport(this, s, key) : new TablePoller(this, s, key);
			computed.put(c.table.recno, c);
			objects.put(c.table.recno, c.table);
			s.send(DBAPIConstants.EVENT_LOAD, c.table);
			server.timer.execute(() -> {
				synchronized (server) {
					if (computed.get(c.table.recno) == c)
						c.start();
				}
			});
		}
	}

	@Override
	int save(Session s, Obj o, List<Packet.Node> changes) {
		Computed c = computed.get(o.recno);
		return (c == null) ? 3 : c.save(changes);
	}

	@Override
	void delete(Session s, int recno) {
		Computed c = computed.get(recno);
		if (c != null && c.session == s)
			drop(c);
	}

	@Override
	void detach(Session s) {
		for (Computed c : computed.values().toArray(new Computed[0]))
			if (c.session == s)
				drop(c);
	}

	private void drop(Computed c) {
		c.stop();
		computed.remove(c.table.recno);
		objects.remove(c.table.recno);
	}
}
