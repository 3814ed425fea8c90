// Part of the stand-in management server: history reports: series over the asked range.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The import object of a key "import(recno,start,end,split,pointType)" (times in
 * epoch seconds): for each series of report recno a 10 "name\ttype\tbaseline",
 * then 12s "name\tt1\tv1\tt2\tv2..." at the report's save interval, inside both
 * the asked range and the period the report's data covers. Without any sample
 * in it, one 10 "$error$\tmessage". Split and point type are not used.
 */
public class HistoryImport extends TableClass.Computed {
	static final int PAIRS = 200;

	HistoryImport(TableClass tables, Session session, String key) {
		super(tables, session, key, 3);
		table.attrs.put(DBAPIConstants.ATTR_OBJ_RECNO, table.recno);
	}

	void start() {
		String key = table.getString(DBAPIConstants.ATTR_TABLE_NODETABLE);
		long[] args = new long[3];
		try {
			String[] a = key.substring(7, key.indexOf(')')).split(",");
			for (int i = 0; i < 3; ++i)
				args[i] = Long.parseLong(a[i].trim());
		} catch (RuntimeException e) {
			error("Bad import request " + key);
			return;
		}
		Obj report = tables.server.dbclass(DBAPIConstants.DB_CLASS_REPORT).objects.get((int) args[0]);
		if (report == null || report.getInt(DBAPIConstants.ATTR_REPORT_TYPE) != DBAPIConstants.REPORT_TYPE_REPORT) {
			error("There is no report " + args[0] + ".");
			return;
		}
		long step = Math.max(1, report.getInt(DBAPIConstants.ATTR_REPORT_SAVEINT)) * 60L;
		long now = System.currentTimeMillis() / 1000;
		long from = Math.max(args[1], now - report.getInt(DBAPIConstants.ATTR_REPORT_RAWSAVED) * 86400L);
		long to = Math.min(args[2], now);
		long first = (from + step - 1) / step * step;
		String name = report.getString(DBAPIConstants.ATTR_OBJ_NAME);
		if (first > to) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			error("No data saved for " + name + " between " + f.format(new Date(args[1] * 1000)) + " and "
					+ f.format(new Date(args[2] * 1000)) + ".");
			return;
		}
		String threshold = report.getString(DBAPIConstants.ATTR_REPORT_THRESHOLD);
		double baseline = (threshold == null || threshold.isEmpty()) ? 0 : Double.parseDouble(threshold);
		String vars = report.getString(DBAPIConstants.ATTR_REPORT_TABLE);
		int row = 0;
		for (int node : ints(report.get(DBAPIConstants.ATTR_REPORT_NODES))) {
			Obj device = tables.server.dbclass(DBAPIConstants.DB_CLASS_MAP).objects.get(node);
			String dev = (device == null) ? "node" + node : device.getString(DBAPIConstants.ATTR_OBJ_NAME);
			for (String var : vars.split(",")) {
				String[] v = var.split(":");
				int type = Integer.parseInt(v[1]);
				String series = dev + " " + v[0];
				Obj r = row(++row, series + "\t" + type + "\t" + baseline);
				sendRow(10, r);
				StringBuilder s = new StringBuilder(series);
				int n = 0;
				for (long t = first; t <= to; t += step) {
					double x = value(node, v[0], t, step, baseline);
					boolean counter = type == DBAPIConstants.MIB_COUNTER_TYPE || type == DBAPIConstants.MIB_COUNT64_TYPE;
					s.append('\t').append(t).append('\t').append(counter ? Math.round(x) : Math.round(x * 10) / 10.0);
					if (++n == PAIRS || t + step > to) {
						r.attrs.put(DBAPIConstants.ATTR_TABLE_ROWSTR, s.toString());
						sendRow(12, r);
						s = new StringBuilder(series);
						n = 0;
					}
				}
			}
		}
	}

	/** One series row of this import object. */
	private Obj row(int i, String rowstr) {
		Obj r = new Obj(table.recno * 1000 + i);
		r.attrs.put(DBAPIConstants.ATTR_TABLE_TYPE, 4);
		r.attrs.put(DBAPIConstants.ATTR_TABLE_ROWSTR, rowstr);
		r.attrs.put(DBAPIConstants.ATTR_OBJ_RECNO, r.recno);
		return r;
	}

	private void error(String message) {
		sendRow(10, row(1, "$error$\t" + message));
	}

	/**
	 * The sample of a device's variable saved at time t: a daily swing about the
	 * baseline, by device and variable, and a little noise by the sample.
	 */
	static double value(int node, String var, long t, long step, double baseline) {
		double phase = mix(node * 31L + var.hashCode());
		double day = Math.sin(2 * Math.PI * ((t % 86400) / 86400.0 + phase));
		double noise = mix((node * 31L + var.hashCode()) * 1000003L + t / step) - 0.5;
		double level = 0.8 + 0.1 * (node % 5);
		return Math.max(0, (baseline > 0 ? baseline : 100) * level * (0.55 + 0.3 * day + 0.25 * noise));
	}

	/** A fraction in [0,1) mixed from h. */
	private static double mix(long h) {
		h ^= h >>> 33;
		h *= 0xff51afd7ed558ccdL;
		h ^= h >>> 33;
		h *= 0xc4ceb9fe1a85ec53L;
		h ^= h >>> 33;
		return (h >>> 11) / (double) (1L << 53);
	}

	private static int[] ints(Object v) {
		return (v instanceof int[]) ? (int[]) v : (v instanceof Integer) ? new int[] {(Integer) v} : new int[0];
	}
}
