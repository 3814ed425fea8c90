// Part of the stand-in management server: MIB tables and real-time graphs: rows computed every
// poll interval, standing in for the SNMP polling of a device.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The object of a key "node:guid:name[.instance]", name a table, a column or
 * a scalar (MibClass.columns). Every POLL seconds while PAUSE is 1 it sends
 * one row per instance of the node ("time\tname.inst\tindex..\tvalue.."), as
 * 10 the first time and 12 after; an instance in the key keeps that row only.
 * Values come from the node, the row and the time, or from an SNMP set.
 */
public class TablePoller extends TableClass.Computed {
	static final int POLL = 2;
	static final long BOOT = System.currentTimeMillis() / 1000;
	private static final Pattern ENUM = Pattern.compile("\\((\\d+)\\)");
	final int node;
	final String name, instance;
	final Set<Integer> sent = new HashSet<>();
	ScheduledFuture<?> task;

	TablePoller(TableClass tables, Session session, String key) {
		super(tables, session, key, 1);
		String[] parts = key.split(":", 3);
		int n;
		try {
			n = Integer.parseInt(parts[0]);
		} catch (NumberFormatException e) {
			n = 0;
		}
		node = n;
		String rest = (parts.length < 3) ? "" : parts[2].substring(parts[2].lastIndexOf('|') + 1);
		int dot = rest.indexOf('.');
		name = (dot < 0) ? rest : rest.substring(0, dot);
		instance = (dot < 0) ? "" : rest.substring(dot).replaceFirst("^\\.+", "");
		table.attrs.put(DBAPIConstants.ATTR_TABLE_POLL, POLL);
		table.attrs.put(DBAPIConstants.ATTR_TABLE_PAUSE, 1);
	}

	void start() {
		schedule(0);
	}

	void stop() {
		if (task != null)
			task.cancel(false);
		task = null;
	}

	/** POLL and PAUSE take effect at once: rows stop, or start again one interval on. */
	int save(List<Packet.Node> changes) {
		super.save(changes);
		schedule(Math.max(1, table.getInt(DBAPIConstants.ATTR_TABLE_POLL)));
		return 0;
	}

	void schedule(long delay) {
		stop();
		if (table.getInt(DBAPIConstants.ATTR_TABLE_PAUSE) == 0)
			return;
		task = tables.server.timer.scheduleAtFixedRate(() -> {
			synchronized (tables.server) {
				if (tables.computed.get(table.recno) == this)
					poll();
			}
		}, delay, Math.max(1, table.getInt(DBAPIConstants.ATTR_TABLE_POLL)), TimeUnit.SECONDS);
	}

	void poll() {
		MibClass mib = (MibClass) tables.server.dbclass(DBAPIConstants.DB_CLASS_MIB);
		Obj o = mib.find(name);
		if (o == null)
			return;
		List<Obj> columns = mib.columns(o);
		int indexCount = 0;
		for (Obj c : columns)
			indexCount += MibClass.isIndex(c) ? 1 : 0;
		// a table has 2 to 4 rows on a node; scalars have one, instance 0
		int rows = (indexCount == 0) ? 1 : 2 + (node + columns.get(0).getInt(DBAPIConstants.ATTR_MIB_PARENT)) % 3;
		long now = System.currentTimeMillis() / 1000;
		for (int r = 1; r <= rows; ++r) {
			List<String> index = new ArrayList<>();
			for (Obj c : columns.subList(0, indexCount))
				index.add(value(c, r, "", now));
			String inst = (indexCount == 0) ? "0" : String.join(".", index);
			if (!instance.isEmpty() && !instance.equals(inst))
				continue;
			StringBuilder s = new StringBuilder().append(now).append('\t').append(name).append('.').append(inst);
			for (Obj c : columns) {
				String v = value(c, r, inst, now);
				s.append('\t').append(v.isEmpty() ? "<unk>" : v); // an empty field would shift the rest
			}
			Obj row = new Obj(table.recno * 1000 + r);
			row.attrs.put(DBAPIConstants.ATTR_TABLE_TYPE, 2);
			row.attrs.put(DBAPIConstants.ATTR_TABLE_ROWSTR, s.toString());
			sendRow(sent.add(r) ? 10 : 12, row);
		}
	}

	/** The value of a variable in row r (instance inst) of the node at a time. */
	String value(Obj var, int r, String inst, long now) {
		String varName = var.getString(DBAPIConstants.ATTR_OBJ_NAME);
		int type = var.getInt(DBAPIConstants.ATTR_OBJ_TYPE);
		Obj device = tables.server.dbclass(DBAPIConstants.DB_CLASS_MAP).objects.get(node);
		if (MibClass.isIndex(var))
			return (type == DBAPIConstants.MIB_IPADDR_TYPE) ? "10." + node + "." + r + ".0" : String.valueOf(r);
		String set = tables.server.setValues.get(node + ":" + varName + "." + inst);
		if (set == null)
			set = tables.server.setValues.get(node + ":" + varName);
		if (set != null)
			return set;
		List<String> values = new ArrayList<>();
		Matcher m = ENUM.matcher(String.valueOf(var.getString(DBAPIConstants.ATTR_MIB_INTENUM)));
		while (m.find())
			values.add(m.group(1));
		// the first listed value, the second on every fourth row
		if (!values.isEmpty())
			return values.get(((node + r) % 4 == 0 ? 1 : 0) % values.size());
		long seed = Math.floorMod(varName.hashCode(), 97) + 7 * node + 3 * r;
		long t = now - BOOT + seed;
		switch (type) {
		// counters grow at a rate that swings between 0 and twice its mean
		case DBAPIConstants.MIB_COUNTER_TYPE:
		case DBAPIConstants.MIB_COUNT64_TYPE:
		case DBAPIConstants.MIB_EXPRESSION_COUNTER_TYPE:
			long rate = 100 + 10 * (seed % 90);
			return Long.toString(1000 * seed + Math.round(rate * (t + 10 - 10 * Math.cos(t / 10.0))));
		// gauges swing between 10 and 90
		case DBAPIConstants.MIB_GAUGE_TYPE:
		case DBAPIConstants.MIB_EXPRESSION_GAUGE_TYPE:
			return Long.toString(50 + Math.round(40 * Math.sin(t / 20.0)));
		// time ticks since the node came up, an hour per recno before the stand-in
		case DBAPIConstants.MIB_TIME_TICKS_TYPE:
			return Long.toString((now - BOOT + 3600L * node) * 100);
		case DBAPIConstants.MIB_INTEGER_TYPE:
			return Long.toString(1 + seed % 100);
		case DBAPIConstants.MIB_IPADDR_TYPE:
			return (device == null) ? "0.0.0.0" : device.getString(DBAPIConstants.ATTR_MAP_ADDRESS);
		default:
			return ((device == null) ? "node" + node : device.getString(DBAPIConstants.ATTR_OBJ_NAME)) + " " + varName + "." + inst;
		}
	}
}
