// Part of the stand-in management server: history reports: series over the asked range.
package standin;

public class HistoryImport extends TableClass.Computed {
	HistoryImport(TableClass tables, Session session, String key) {
		super(tables, session, key, 3);
	}

	void start() {
	}
}
