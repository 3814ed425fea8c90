// Part of the stand-in management server: SNMP set commands (event 309), which the
// real server runs on the device's agent. Here the value is kept in server.setValues.
package standin;

import com.britevel.dbapi.DBAPIConstants;

public class SnmpSet {
	/**
	 * Runs the set of a menu item (type 8, args "oid value") on a node; returns
	 * the 310 result code: 12 done, 7 not a device, 8 a variable the menu or the
	 * MIB does not know, 9 no value.
	 */
	static int run(Server server, int menuRecno, int nodeRecno) {
		Obj node = server.dbclass(DBAPIConstants.DB_CLASS_MAP).objects.get(nodeRecno);
		if (node == null || node.getInt(DBAPIConstants.ATTR_MAP_TYPE) != 1)
			return 7;
		Obj item = server.dbclass(DBAPIConstants.DB_CLASS_MENU).objects.get(menuRecno);
		String args = (item == null || item.getInt(DBAPIConstants.ATTR_OBJ_TYPE) != 8) ? null
				: item.getString(DBAPIConstants.ATTR_MENU_CMD_ARGS);
		String[] words = (args == null ? "" : args).trim().split("\\s+", 2);
		if (words[0].isEmpty() || !known(server, words[0].split("\\.")[0]))
			return 8;
		if (words.length < 2)
			return 9;
		server.setValues.put(nodeRecno + ":" + words[0], words[1]);
		return 12;
	}

	/** A variable is known when the MIB names it. */
	static boolean known(Server server, String var) {
		return ((MibClass) server.dbclass(DBAPIConstants.DB_CLASS_MIB)).find(var) != null;
	}
}
