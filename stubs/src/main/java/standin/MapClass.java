// Part of the stand-in management server: the rules of the map (class 1).
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The root is the subnet recno 2. The properties panel saves the text it
 * shows; a save is turned back into the values the map holds.
 */
public class MapClass extends DBClass {
	/** The words the properties panel shows for coded values: a word's index is its value. */
	static final Map<Integer, List<String>> WORDS = Map.of(
			DBAPIConstants.ATTR_MAP_BKSHAPE, List.of("", "Square", "Circle", "Diamond", "Hexagon", "Octagon"),
			DBAPIConstants.ATTR_MAP_STATUSEXP, List.of("", "=", "!=", "<", ">", "<=", ">="),
			DBAPIConstants.ATTR_MAP_SHOWLINKNAME, List.of("No", "Yes"),
			DBAPIConstants.ATTR_MAP_TYPE,
			List.of("", "Device", "Subnet", "Goto", "Link", "Network", "Ring Network", "Bus Network"));
	static final List<String> BOOL = List.of("False", "True");

	MapClass(Server server) {
		super(server, 1);
	}

	@Override
	Obj root() {
		return objects.get(2);
	}

	/**
	 * The value of a shown text: a number or word for int and flag attributes
	 * (null when it is neither), a blank image of that name for icons and
	 * bitmaps, the text itself otherwise.
	 */
	@Override
	Object convert(int attr, Object value) {
		if (!(value instanceof String))
			return value;
		String text = (String) value;
		int type = DBAPIConstants.DB_ATTR_TYPE(attr);
		try {
			if (type == DBAPIConstants._T_ICON)
				return Server.value("ico:" + text);
			if (type == DBAPIConstants._T_BITMAP)
				return Server.value("bmp:" + text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (type != DBAPIConstants._T_INT && type != DBAPIConstants._T_BOOL)
			return text;
		List<String> words = WORDS.getOrDefault(attr, type == DBAPIConstants._T_BOOL ? BOOL : List.of());
		if (words.contains(text))
			return words.indexOf(text);
		try {
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Stores all the values of a save, or none when a text is not a value of its attribute. */
	@Override
	int save(Session s, Obj o, List<Packet.Node> changes) {
		if (s.user.readOnly)
			return DBAPIConstants.DB_ERR_ACCESS;
		Map<Integer, Object> values = new LinkedHashMap<>();
		for (Packet.Node n : changes) {
			if (n.value == null)
				continue;
			Object v = convert(n.attr, n.value);
			if (v == null)
				return DBAPIConstants.DB_ERR_NOTINT;
			values.put(n.attr, v);
		}
		o.attrs.putAll(values);
		return 0;
	}
}
