// Part of the stand-in management server: one stored object.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** A record of one class: its number and its attributes (String, Integer, int[] or Blob). */
public class Obj {
	final int recno;
	final Map<Integer, Object> attrs = new LinkedHashMap<>();

	Obj(int recno) {
		this.recno = recno;
	}

	Object get(int attr) {
		return attrs.get(attr);
	}

	int getInt(int attr) {
		Object v = attrs.get(attr);
		return (v instanceof Integer) ? (Integer) v : 0;
	}

	String getString(int attr) {
		Object v = attrs.get(attr);
		return (v == null) ? null : v.toString();
	}
}
