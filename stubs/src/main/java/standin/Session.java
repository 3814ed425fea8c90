// Part of the stand-in management server: one client session.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A session the client opened with 304 under an id it chose, and its filter:
 * the load keys that choose objects, the load attributes sent back, the
 * paging values, and the objects it holds.
 */
public class Session {
	final Connection conn;
	final int id;
	final DBClass dbclass;
	final Server.User user;
	final List<Packet.Node> keys = new ArrayList<>();
	final Set<Integer> attrs = new LinkedHashSet<>();
	final Set<Integer> held = new HashSet<>();
	int maxRecords, startRecno;
	/** What a class keeps for the session, such as its computed objects. */
	final Map<String, Object> state = new HashMap<>();

	Session(Connection conn, int id, DBClass dbclass, Server.User user) {
		this.conn = conn;
		this.id = id;
		this.dbclass = dbclass;
		this.user = user;
	}

	void reset() {
		keys.clear();
		attrs.clear();
		held.clear();
		maxRecords = startRecno = 0;
	}

	/** The object as this session loads it: its recno and the load attributes it has. */
	Packet object(int event, Obj o) {
		Packet p = new Packet(id, event, o.recno);
		for (Map.Entry<Integer, Object> e : o.attrs.entrySet())
			if (attrs.isEmpty() || attrs.contains(e.getKey()))
				p.put(e.getKey(), e.getValue());
		return p;
	}

	/** Sends the object, and from then on the session holds it. */
	void send(int event, Obj o) {
		if (event == 11)
			held.remove(o.recno);
		else
			held.add(o.recno);
		conn.send(object(event, o));
	}

	void send(Packet p) {
		conn.send(p);
	}
}
