// Part of the stand-in management server: MIB tables and real-time graphs: rows computed every poll interval.
package standin;

public class TablePoller extends TableClass.Computed {
	TablePoller(TableClass tables, Session session, String key) {
		super(tables, session, key, 1);
	}

	void start() {
	}
}
