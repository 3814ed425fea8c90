// Part of the stand-in management server: the rules of the MIB (class 3).
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;

/**
 * The MIB store: branches (type 6), tables (type 171) whose columns are their
 * children, index columns marked MIB_ISINDEX, and scalars under their group.
 * A key OBJ_NAME asks for the one definition of a table, a column or a scalar,
 * with its column list computed from the store.
 */
public class MibClass extends DBClass {
	MibClass(Server server) {
		super(server, 3);
	}

	/** The first object of that name; a "MODULE|name" also needs the module. */
	Obj find(String name) {
		int i = name.lastIndexOf('|');
		String module = (i < 0) ? null : name.substring(0, i);
		for (Obj o : objects.values())
			if (name.substring(i + 1).equals(o.getString(DBAPIConstants.ATTR_OBJ_NAME))
					&& (module == null || module.equals(o.getString(DBAPIConstants.ATTR_MIB_MIBNAME))))
				return o;
		return null;
	}

	static boolean isIndex(Obj o) {
		return o.getInt(DBAPIConstants.ATTR_MIB_ISINDEX) != 0;
	}

	static boolean isGroup(Obj o) {
		int type = o.getInt(DBAPIConstants.ATTR_OBJ_TYPE);
		return type == 6 || type == 171;
	}

	/**
	 * The variables an object stands for, index columns first: the variables
	 * under a table or a group; for a table column, the table's index columns
	 * and the column; for a scalar, itself.
	 */
	List<Obj> columns(Obj o) {
		List<Obj> list = new ArrayList<>();
		Obj parent = objects.get(o.getInt(DBAPIConstants.ATTR_MIB_PARENT));
		if (isGroup(o)) {
			for (Obj c : objects.values())
				if (c.getInt(DBAPIConstants.ATTR_MIB_PARENT) == o.recno && !isGroup(c))
					list.add(c);
			list.sort(Comparator.comparing(c -> !isIndex(c)));
		} else if (parent != null && parent.getInt(DBAPIConstants.ATTR_OBJ_TYPE) == 171) {
			for (Obj c : columns(parent))
				if (isIndex(c))
					list.add(c);
			if (!isIndex(o))
				list.add(o);
		} else
			list.add(o);
		return list;
	}

	/** The object with its column names, their SNMP types and the index count. */
	Obj definition(Obj o) {
		Obj d = new Obj(o.recno);
		d.attrs.putAll(o.attrs);
		StringJoiner names = new StringJoiner("\t"), types = new StringJoiner("\t");
		int indexCount = 0;
		for (Obj c : columns(o)) {
			names.add(c.getString(DBAPIConstants.ATTR_OBJ_NAME));
			types.add(String.valueOf(c.getInt(DBAPIConstants.ATTR_OBJ_TYPE)));
			indexCount += isIndex(c) ? 1 : 0;
		}
		d.attrs.put(DBAPIConstants.ATTR_MIB_TABVARLIST, names.toString());
		d.attrs.put(DBAPIConstants.ATTR_MIB_TABVARTYPELIST, types.toString());
		d.attrs.put(DBAPIConstants.ATTR_MIB_TABINDEXCOUNT, indexCount);
		return d;
	}

	/** A name key gives the definition of the first object of that name; other keys match as stored. */
	@Override
	List<Obj> select(Session s, List<Packet.Node> keys) {
		List<Obj> list = new ArrayList<>();
		List<Packet.Node> others = new ArrayList<>();
		for (Packet.Node k : keys) {
			Obj o = (k.attr == DBAPIConstants.ATTR_OBJ_NAME) ? find(k.value.toString()) : null;
			if (o != null)
				list.add(definition(o));
			else if (k.attr != DBAPIConstants.ATTR_OBJ_NAME)
				others.add(k);
		}
		list.addAll(super.select(s, others));
		return list;
	}
}
