// Part of the stand-in management server (the real server, which commands the
// network's devices, is not here): the wire format both ways.
package standin;

import com.britevel.dbapi.SessionStore;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One packet: a session id, an event and the record number of the one object
 * it carries, with its attributes. Client packets carry nodes instead: load
 * keys and attributes, each added or removed.
 */
public class Packet {
	static final int MARKER = 0xCDCDCDCD;

	/** An icon (subtype 4, .ICO) or a bitmap (subtype 5, .BMP) with its resource name. */
	public static class Blob {
		final int subtype;
		final String name;
		final byte[] data;

		Blob(int subtype, String name, byte[] data) {
			this.subtype = subtype;
			this.name = name;
			this.data = data;
		}

		public String toString() {
			return name;
		}
	}

	/** A client node: attribute id and value (null when it carries none). */
	public static class Node {
		final boolean add;
		final int attr;
		final Object value;

		Node(boolean add, int attr, Object value) {
			this.add = add;
			this.attr = attr;
			this.value = value;
		}
	}

	int session;
	int event;
	int recno;
	Map<Integer, Object> attrs = new LinkedHashMap<>();
	List<Node> nodes = new ArrayList<>();

	Packet(int session, int event, int recno) {
		this.session = session;
		this.event = event;
		this.recno = recno;
	}

	Packet put(int attr, Object value) {
		attrs.put(attr, value);
		return this;
	}

	/** The first node of the attribute, or null. */
	Node node(int attr) {
		for (Node n : nodes)
			if (n.attr == attr)
				return n;
		return null;
	}

	/**
	 * Reads the next client packet: skips to four 0xCD bytes and parses the nodes
	 * by their structure, since the client's lengths are wrong for non-ASCII text.
	 */
	static Packet read(DataInputStream in) throws IOException {
		int seen = 0;
		while (seen < 4)
			seen = (in.readUnsignedByte() == 0xCD) ? seen + 1 : 0;
		in.readInt(); // total length
		Packet p = new Packet(in.readInt(), in.readInt(), 0);
		in.readInt(); // class, always 0
		int count = in.readInt();
		for (int i = 0; i < count; ++i) {
			boolean add = in.readInt() != 0;
			int attr = in.readInt();
			int len = in.readInt();
			int subtype = in.readInt();
			Object value = null;
			if (len > 16) {
				if (subtype == 0 || subtype == 3)
					value = SessionStore.MapString(in.readUTF(), false);
				else if (len == 20)
					value = in.readInt();
				else {
					int[] a = new int[(len - 16) / 4];
					for (int j = 0; j < a.length; ++j)
						a[j] = in.readInt();
					value = a;
				}
			}
			p.nodes.add(new Node(add, attr, value));
		}
		return p;
	}

	/** The packet as the console reads it: marker, length, then the object. */
	byte[] encode() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeInt(MARKER);
		out.writeInt(0);
		out.writeInt(session);
		out.writeInt(event);
		out.writeInt(recno);
		out.writeInt(attrs.size());
		for (Map.Entry<Integer, Object> e : attrs.entrySet()) {
			Object v = e.getValue();
			out.writeInt(0);
			out.writeInt(e.getKey());
			if (v == null) {
				out.writeInt(16);
			} else if (v instanceof Integer) {
				out.writeInt(20);
				out.writeInt(1);
				out.writeInt((Integer) v);
			} else if (v instanceof int[]) {
				int[] a = (int[]) v;
				out.writeInt(16 + 4 * a.length);
				out.writeInt(2);
				for (int x : a)
					out.writeInt(x);
			} else if (v instanceof Blob) {
				Blob b = (Blob) v;
				byte[] name = utf(b.name);
				out.writeInt(16 + name.length + 4 + b.data.length);
				out.writeInt(b.subtype);
				out.write(name);
				out.writeInt(b.data.length);
				out.write(b.data);
			} else {
				byte[] s = utf(SessionStore.MapString(v.toString(), true));
				out.writeInt(16 + s.length);
				out.writeInt(0);
				out.write(s);
			}
		}
		byte[] b = buf.toByteArray();
		int len = b.length;
		b[4] = (byte) (len >> 24);
		b[5] = (byte) (len >> 16);
		b[6] = (byte) (len >> 8);
		b[7] = (byte) len;
		return b;
	}

	private static byte[] utf(String s) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		new DataOutputStream(buf).writeUTF(s);
		return buf.toByteArray();
	}
}
