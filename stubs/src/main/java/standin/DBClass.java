// Part of the stand-in management server: the objects of one DB class and the
// rules the server answers its sessions by. Classes with rules of their own
// extend it.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DBClass {
	final Server server;
	final int num;
	final TreeMap<Integer, Obj> objects = new TreeMap<>();

	DBClass(Server server, int num) {
		this.server = server;
		this.num = num;
	}

	/** The class root, which a key RECNO=0 asks for: the lowest record. */
	Obj root() {
		return objects.isEmpty() ? null : objects.firstEntry().getValue();
	}

	/** A key matches an object whose attribute has the same text; RECNO matches its recno. */
	boolean matches(Packet.Node key, Obj o) {
		if (key.attr == DBAPIConstants.ATTR_OBJ_RECNO) {
			int r = (key.value instanceof Integer) ? (Integer) key.value : -1;
			return (r == 0) ? o == root() : o.recno == r;
		}
		Object v = o.get(key.attr);
		return v != null && key.value != null && v.toString().equals(key.value.toString());
	}

	boolean matchesAny(List<Packet.Node> keys, Obj o) {
		for (Packet.Node k : keys)
			if (matches(k, o))
				return true;
		return false;
	}

	/** The objects that match any of the keys, in recno order. */
	List<Obj> select(Session s, List<Packet.Node> keys) {
		List<Obj> list = new ArrayList<>();
		for (Obj o : objects.values())
			if (matchesAny(keys, o))
				list.add(o);
		return list;
	}

	/**
	 * Answers a 300 before its 101: the objects of the keys it added, or when it
	 * added load attributes only, those of all the session's keys.
	 */
	void load(Session s, List<Packet.Node> addedKeys, boolean addedAttrs) {
		List<Packet.Node> keys = !addedKeys.isEmpty() ? addedKeys : addedAttrs ? s.keys : null;
		if (keys != null)
			for (Obj o : select(s, keys))
				s.send(DBAPIConstants.EVENT_LOAD, o);
	}

	/** A value saved by a client, as the class stores it. */
	Object convert(int attr, Object value) {
		return value;
	}

	/** Applies a 302; returns the error code for the 303. */
	int save(Session s, Obj o, List<Packet.Node> changes) {
		if (s.user.readOnly)
			return 39;
		for (Packet.Node n : changes)
			if (n.value != null)
				o.attrs.put(n.attr, convert(n.attr, n.value));
		return 0;
	}

	/** After a save was answered and pushed. */
	void saved(Session s, Obj o) {
	}

	/** Event 11: a client deletes a record. */
	void delete(Session s, int recno) {
	}

	/** The session is gone (event 1 or its connection closed). */
	void detach(Session s) {
	}

	/** Adds an object and pushes it as 10 to the sessions whose keys match it. */
	void add(Obj o) {
		objects.put(o.recno, o);
		for (Session s : server.sessions(this))
			if (matchesAny(s.keys, o))
				s.send(DBAPIConstants.EVENT_ADD, o);
	}

	/** Pushes a changed object as 12 to every session that holds it or whose keys match it. */
	void changed(Obj o) {
		for (Session s : server.sessions(this))
			if (s.held.contains(o.recno) || matchesAny(s.keys, o))
				s.send(DBAPIConstants.EVENT_CHANGE, o);
	}

	/** Removes an object and pushes 11 to the sessions that hold it. */
	void remove(Obj o) {
		objects.remove(o.recno);
		for (Session s : server.sessions(this))
			if (s.held.contains(o.recno))
				s.send(DBAPIConstants.EVENT_DELETE, o);
	}
}
