package com.britevel.dbapi;

import static com.britevel.dbapi.DBAPIConstants.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class SessionStoreTest {
	/**
	 * A session of the console against a server played by the test on the
	 * stand-in's address: the bytes it writes and the object it reads.
	 */
	@Test
	void aSessionWritesAndReadsPacketsAsLaidOut() throws Exception {
		StandIn.stop();
		try (ServerSocket listener = new ServerSocket(standin.Server.PORT, 1, InetAddress.getByName(StandIn.HOST))) {
			DBClassArray array = new DBClassArray(new GlobalDBAPIEvents("SessionStoreTest"));
			CompletableFuture<Boolean> attached = attach(array);
			try (Socket socket = listener.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] attach = readPacket(in);
				// The session id follows the marker and the length at byte offset 8, and the
				// expected packet is rebuilt with it.
				int id = ByteBuffer.wrap(attach).getInt(8);
				assertArrayEquals(clientPacket(id, 304, node(1, ATTR_JDBAPI_SERVER, StandIn.HOST),
						node(1, ATTR_JDBAPI_USERNAME, "Administrator"), node(1, ATTR_JDBAPI_PASSWORD, ""),
						node(1, ATTR_JDBAPI_CLASSNUM, 2)), attach);
				// The reply reuses the attach event and carries ATTR_JDBAPI_ERROR with value 0,
				// after which attach returns true and the array takes the id.
				socket.getOutputStream().write(serverPacket(id, 304, 0, attr(ATTR_JDBAPI_ERROR, 1, 0)));
				assertTrue(attached.get(10, TimeUnit.SECONDS));
				assertEquals(id, array.sess.getID());

				array.addLoadKey(new DBAttr(0, ATTR_MAP_PARENT, 2));
				array.delLoadKey(new DBAttr(0, ATTR_OBJ_RECNO, 0));
				array.addLoadAttr(ATTR_OBJ_NAME);
				array.startLoad();
				// One node for each call in the order made, with the delete's add flag 0, followed
				// by ATTR_JDBAPI_MAXRECORDS and ATTR_JDBAPI_STARTRECNO, both 0, which startLoad
				// adds by itself.
				assertArrayEquals(clientPacket(id, 300, node(1, ATTR_MAP_PARENT, 2), node(0, ATTR_OBJ_RECNO, 0),
						node(1, ATTR_OBJ_NAME, null), node(1, ATTR_JDBAPI_MAXRECORDS, 0),
						node(1, ATTR_JDBAPI_STARTRECNO, 0)), readPacket(in));

				socket.getOutputStream().write(new byte[] { 7, (byte) 0xCD, (byte) 0xCD, 7 }); // skipped
				// One object with record number 4 arrives despite the junk bytes before it: an
				// escaped name, an address without value, an int, an int array and a table string.
				socket.getOutputStream().write(serverPacket(id, 100, 4, attr(ATTR_OBJ_NAME, 0, "Z\u007f~rich"),
						attr(ATTR_MAP_ADDRESS, -1, null), attr(ATTR_MAP_STATUS, 1, 6),
						attr(ATTR_MAP_POS, 2, new int[] { 80, 240 }), attr(ATTR_OBJ_DESCR, 7, "|{5}{abc}|")));
				await(() -> array.locateObject(4) != null);
				DBObject o = edt(() -> array.locateObject(4));
				assertEquals("Z\u00fcrich", o.getAttr(ATTR_OBJ_NAME).toString());
				// The attribute sent without a value is not stored.
				assertNull(o.getAttr(ATTR_MAP_ADDRESS));
				assertEquals(6, o.getAttr(ATTR_MAP_STATUS).intValue());
				assertArrayEquals(new int[] { 80, 240 }, o.getAttr(ATTR_MAP_POS).intArrayValue());
				assertEquals(Map.of(5, "abc"), o.getAttr(ATTR_OBJ_DESCR).tableValue());

				// the server goes away in the middle of a packet: the session is told
				boolean[] lost = new boolean[1];
				// The flag is OR-ed so that a later event of another kind cannot clear it.
				array.addDBClassListener(e -> lost[0] |= e.getEvent() == 5);
				// A marker and a declared length of 100 are followed by only one more byte before
				// the close, so the packet is cut short.
				socket.getOutputStream().write(new byte[] { (byte) 0xCD, (byte) 0xCD, (byte) 0xCD, (byte) 0xCD, 0, 0, 0, 100, 1 });
				socket.close();
				await(() -> lost[0]);
				array.dettach();
			}
		}
	}

	/** A synchronous array's load returns on load done; a server gone before the attach reply fails the attach. */
	@Test
	void aSynchronousLoadWaitsForLoadDoneAndALostServerFailsTheAttach() throws Exception {
		StandIn.stop();
		try (ServerSocket listener = new ServerSocket(standin.Server.PORT, 1, InetAddress.getByName(StandIn.HOST))) {
			// The second argument makes the array synchronous, so startLoad blocks its calling
			// thread.
			DBClassArray array = new DBClassArray(new GlobalDBAPIEvents("SessionStoreTest sync"), true);
			CompletableFuture<Boolean> attached = attach(array);
			try (Socket socket = listener.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				int id = ByteBuffer.wrap(readPacket(in)).getInt(8);
				socket.getOutputStream().write(serverPacket(id, 304, 0, attr(ATTR_JDBAPI_ERROR, 1, 0)));
				assertTrue(attached.get(10, TimeUnit.SECONDS));
				array.addLoadKey(new DBAttr(0, ATTR_MAP_PARENT, 2));
				CompletableFuture<Void> load = CompletableFuture.runAsync(() -> {
					try {
						array.startLoad();
					} catch (Exception e) {
						throw new CompletionException(e);
					}
				});
				// Consumes the load request, and after half a second the load must still be
				// waiting.
				readPacket(in);
				Thread.sleep(500);
				assertFalse(load.isDone());
				// An empty reply with event 101 is what the test expects to let startLoad return.
				socket.getOutputStream().write(serverPacket(id, 101, 0));
				load.get(10, TimeUnit.SECONDS);
			}
			CompletableFuture<Boolean> lost = attach(new DBClassArray(new GlobalDBAPIEvents("SessionStoreTest lost")));
			// The connection is accepted and closed at once, before any attach reply, so the
			// attach must fail with ClassAttachException.
			listener.accept().close();
			ExecutionException e = assertThrows(ExecutionException.class, () -> lost.get(10, TimeUnit.SECONDS));
			assertTrue(e.getCause() instanceof ClassAttachException);
		}
	}

	static CompletableFuture<Boolean> attach(DBClassArray array) {
		// The checked exception is wrapped so that get reports it as the cause of an
		// ExecutionException.
		return CompletableFuture.supplyAsync(() -> {
			try {
				return array.attach(StandIn.HOST, "Administrator", "", 2);
			} catch (Exception e) {
				throw new CompletionException(e);
			}
		});
	}

	@Test
	void mapStringEscapesCharactersPast127BothWays() {
		assertEquals("caf\u007fk \u007f\u007fU", SessionStore.MapString("caf\u00e9 \u0151", true));
		assertEquals("caf\u00e9 \u0151", SessionStore.MapString("caf\u007fk \u007f\u007fU", false));
		assertEquals("plain", SessionStore.MapString("plain", true));
	}

	@Test
	void tablesTravelAsKeyValueText() {
		assertEquals("|{5}{abc}|", SessionStore.HTtoSTR(new Hashtable<>(Map.of(5, "abc"))));
		Map<Integer, String> two = Map.of(5, "abc", 7, "x");
		assertEquals(two, SessionStore.STRtoHT(SessionStore.HTtoSTR(new Hashtable<>(two))));
		// An empty string gives null rather than an empty table.
		assertNull(SessionStore.STRtoHT(""));
	}

	// ------------------------------------------------------------------ packets

	static Object[] node(int add, int attr, Object value) {
		return new Object[] { add, attr, value };
	}

	/** subtype -1: an attribute without a value. */
	static Object[] attr(int attr, int subtype, Object value) {
		return new Object[] { attr, subtype, value };
	}

	static byte[] readPacket(DataInputStream in) throws IOException {
		byte[] head = in.readNBytes(8);
		// The length at offset 4 counts the whole frame, so 8 fewer bytes remain after the first
		// two ints; a 60-byte frame leaves 52.
		byte[] rest = in.readNBytes(ByteBuffer.wrap(head).getInt(4) - 8);
		return ByteBuffer.allocate(head.length + rest.length).put(head).put(rest).array();
	}

	/** A client packet: nodes of an add flag, attribute and value (none, an int or a string). */
	static byte[] clientPacket(int session, int event, Object[]... nodes) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		for (Object[] n : nodes) {
			out.writeInt((Integer) n[0]);
			out.writeInt((Integer) n[1]);
			// A node without a value has size 16 and subtype 0, four ints in all; an int value has
			// size 20, subtype 1 and the value itself.
			if (n[2] == null) {
				out.writeInt(16);
				out.writeInt(0);
			} else if (n[2] instanceof Integer) {
				out.writeInt(20);
				out.writeInt(1);
				out.writeInt((Integer) n[2]);
			} else {
				// The size is 16 plus the two-byte length prefix of writeUTF plus the text;
				// Administrator gives 18 + 13 = 31.
				out.writeInt(18 + n[2].toString().length());
				out.writeInt(0);
				out.writeUTF(n[2].toString());
			}
		}
		// The 24 counts the marker, the length and the four header ints, and the header's third
		// int is 0 in client packets.
		return frame(24 + buf.size(), new int[] { session, event, 0, nodes.length }, buf.toByteArray());
	}

	/** A server packet: one object, its attributes given as attribute, subtype and value. */
	static byte[] serverPacket(int session, int event, int recno, Object[]... attrs) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		for (Object[] a : attrs) {
			out.writeInt(0);
			out.writeInt((Integer) a[0]);
			int subtype = (Integer) a[1];
			// With subtype -1, only the size of 16 is written, with no subtype or value.
			if (subtype == -1) {
				out.writeInt(16);
			} else if (a[2] instanceof Integer) {
				out.writeInt(20);
				out.writeInt(subtype);
				out.writeInt((Integer) a[2]);
			} else if (a[2] instanceof int[]) {
				int[] v = (int[]) a[2];
				// Four bytes per element, so {80, 240} gives 16 + 8 = 24.
				out.writeInt(16 + 4 * v.length);
				out.writeInt(subtype);
				for (int x : v)
					out.writeInt(x);
			} else {
				out.writeInt(18 + a[2].toString().length());
				out.writeInt(subtype);
				out.writeUTF(a[2].toString());
			}
		}
		return frame(24 + buf.size(), new int[] { session, event, recno, attrs.length }, buf.toByteArray());
	}

	private static byte[] frame(int length, int[] header, byte[] body) {
		// Every frame begins with the marker 0xCDCDCDCD and its total length, followed by the
		// header ints in order.
		ByteBuffer b = ByteBuffer.allocate(length).putInt(0xCDCDCDCD).putInt(length);
		for (int h : header)
			b.putInt(h);
		return b.put(body).array();
	}
}
