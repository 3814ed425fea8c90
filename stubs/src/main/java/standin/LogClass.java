// Part of the stand-in management server: the rules of the event log (class 2),
// and the operator commands that raise log events and alarms as devices do on
// the real server.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * A log entry has LOG_MESG (an 8-character priority name, a 21-character date,
 * a 32-character node name, then the text), LOG_PRIORITY 1..7, LOG_CURRENT 1
 * until acknowledged, and LOG_MAPRECNO. A view asks for one key (LOG_CURRENT=1,
 * LOG_ALL=1, LOG_CURMAPRECNO=n or LOG_MAPRECNO=n) and a page of it.
 */
public class LogClass extends DBClass {
	/** The priority names as the console reads them, by priority 1..7. */
	static final String[] NAMES = { "Critical", "Severe", "Major", "Minor", "Warning", "Normal", "Info" };
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The worst current priority before a save, for the 307 after it. */
	private int before;

	LogClass(Server server) {
		super(server, DBAPIConstants.DB_CLASS_LOG);
		server.operator.put("event", w -> raise(w, false));
		server.operator.put("alarm", w -> raise(w, true));
	}

	@Override
	boolean matches(Packet.Node key, Obj o) {
		boolean current = o.getInt(DBAPIConstants.ATTR_LOG_CURRENT) == 1;
		if (key.attr == DBAPIConstants.ATTR_LOG_ALL)
			return true;
		if (key.attr == DBAPIConstants.ATTR_LOG_CURMAPRECNO)
			return current && String.valueOf(o.getInt(DBAPIConstants.ATTR_LOG_MAPRECNO)).equals(String.valueOf(key.value));
		return super.matches(key, o);
	}

	/**
	 * The page the session asks for, in ascending order. MAXRECORDS n > 0: the
	 * first n after STARTRECNO (0 for the oldest). n < 0: the last -n before
	 * STARTRECNO (-1 for the newest); when fewer are before it, the first -n, so
	 * the console sees its first row again and knows it is on the first page.
	 */
	@Override
	List<Obj> select(Session s, List<Packet.Node> keys) {
		List<Obj> all = super.select(s, keys);
		int n = s.maxRecords, start = s.startRecno;
		if (n == 0)
			return all;
		List<Obj> page = new ArrayList<>();
		if (n > 0) {
			for (Obj o : all)
				if (o.recno > start && page.size() < n)
					page.add(o);
			return page;
		}
		for (Obj o : all)
			if (start < 0 || o.recno < start)
				page.add(o);
		if (page.size() < -n)
			return all.subList(0, Math.min(-n, all.size()));
		return page.subList(page.size() + n, page.size());
	}

	@Override
	int save(Session s, Obj o, List<Packet.Node> changes) {
		before = worst();
		return super.save(s, o, changes);
	}

	/** An acknowledged entry goes as 12 to every log session: a current view drops it. */
	@Override
	void changed(Obj o) {
		for (Session s : server.sessions(this))
			s.send(DBAPIConstants.EVENT_CHANGE, o);
	}

	@Override
	void saved(Session s, Obj o) {
		update(before);
	}

	int worst() {
		return (Integer) server.priority().attrs.get(DBAPIConstants.ATTR_LOG_CURPRIORITY);
	}

	/** Sends 307 to every connection when the worst current priority is no longer what it was. */
	void update(int was) {
		if (worst() != was)
			server.broadcast(server.priority());
	}

	/** The log line of an entry. */
	static String line(int priority, LocalDateTime date, String node, String text) {
		return String.format("%-8s%-21s%-32.32s%s", NAMES[priority - 1], date.format(DATE), node, text);
	}

	/** Operator "event|alarm <priority 1-7 or name> <map recno> <text>". */
	void raise(String[] w, boolean alarm) {
		int p = 0;
		Obj node = null;
		if (w.length == 4) {
			for (int i = 0; i < NAMES.length; ++i)
				if (NAMES[i].equalsIgnoreCase(w[1]) || w[1].equals(String.valueOf(i + 1)))
					p = i + 1;
			node = w[2].matches("\\d+") ? server.dbclass(DBAPIConstants.DB_CLASS_MAP).objects.get(Integer.parseInt(w[2])) : null;
		}
		if (p == 0 || node == null) {
			System.out.println("usage: " + w[0] + " <priority 1-7 or name> <map recno> <text>");
			return;
		}
		int was = worst();
		Obj o = new Obj(objects.isEmpty() ? 1 : objects.lastKey() + 1);
		String mesg = line(p, LocalDateTime.now(), node.getString(DBAPIConstants.ATTR_OBJ_NAME), w[3]);
		o.attrs.put(DBAPIConstants.ATTR_LOG_MESG, mesg);
		o.attrs.put(DBAPIConstants.ATTR_LOG_PRIORITY, p);
		o.attrs.put(DBAPIConstants.ATTR_LOG_CURRENT, 1);
		o.attrs.put(DBAPIConstants.ATTR_LOG_MAPRECNO, node.recno);
		add(o);
		if (alarm)
			server.broadcast(new Packet(0, DBAPIConstants.EVENT_SNMPCALARM, o.recno).put(DBAPIConstants.ATTR_OBJ_NAME, mesg));
		update(was);
	}
}
