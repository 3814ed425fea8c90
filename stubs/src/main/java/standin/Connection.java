// Part of the stand-in management server: one console connection, which
// carries many sessions.
package standin;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIConstants;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Connection extends Thread {
	final Server server;
	final Socket socket;
	final OutputStream out;
	final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
	private boolean loggedIn = false;

	Connection(Server server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = socket.getOutputStream();
		setDaemon(true);
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				Packet p = Packet.read(in);
				synchronized (server) {
					handle(p);
				}
			}
		} catch (IOException e) {
			// the console closed the connection
		} finally {
			close();
		}
	}

	void close() {
		synchronized (server) {
			for (Session s : sessions.values())
				s.dbclass.detach(s);
			sessions.clear();
			server.connections.remove(this);
			try {
				socket.close(); // under the lock, so never in the middle of a packet
			} catch (IOException e) {
			}
		}
	}

	synchronized void send(Packet p) {
		try {
			out.write(p.encode());
			out.flush();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e2) {
			}
		}
	}

	void handle(Packet p) {
		if (p.event == DBAPIConstants.EVENT_ATTACH) {
			attach(p);
			return;
		}
		Session s = sessions.get(p.session);
		if (s == null)
			return; // unknown or detached session
		Packet.Node recno = p.node(DBAPIConstants.ATTR_OBJ_RECNO);
		int r = (recno != null && recno.value instanceof Integer) ? (Integer) recno.value : 0;
		switch (p.event) {
		case DBAPIConstants.EVENT_SETLOADATA:
			load(s, p);
			break;
		case DBAPIConstants.EVENT_RESET:
			s.reset();
			break;
		case DBAPIConstants.EVENT_SAVE:
			save(s, r, p);
			break;
		case DBAPIConstants.EVENT_DELETE:
			s.dbclass.delete(s, r);
			break;
		case DBAPIConstants.EVENT_COMMAND:
			Packet.Node sel = p.node(DBAPIConstants.ATTR_OBJ_SELECTED);
			int node = (sel != null && sel.value instanceof Integer) ? (Integer) sel.value : 0;
			send(new Packet(s.id, DBAPIConstants.EVENT_COMMANDDONE, 8)
					.put(DBAPIConstants.ATTR_JDBAPI_ERROR, SnmpSet.run(server, r, node)));
			break;
		case 1:
			sessions.remove(s.id);
			s.dbclass.detach(s);
			break;
		}
	}

	/** 304: checks the user and password and opens the session; then 307 once a connection is logged in. */
	void attach(Packet p) {
		Packet.Node user = p.node(DBAPIConstants.ATTR_JDBAPI_USERNAME);
		Packet.Node pass = p.node(DBAPIConstants.ATTR_JDBAPI_PASSWORD);
		Packet.Node cls = p.node(DBAPIConstants.ATTR_JDBAPI_CLASSNUM);
		Server.User u = (user == null) ? null : server.users.get(String.valueOf(user.value));
		String given = (pass == null || pass.value == null) ? "" : pass.value.toString();
		DBClass dbclass = (cls != null && cls.value instanceof Integer) ? server.dbclass((Integer) cls.value) : null;
		int error = (u == null || !CRCToolkit.encrypt(u.password).equals(given)) ? 16 : (dbclass == null) ? 4 : 0;
		if (error == 0)
			sessions.put(p.session, new Session(this, p.session, dbclass, u));
		send(new Packet(p.session, DBAPIConstants.EVENT_ATTACH, 0).put(DBAPIConstants.ATTR_JDBAPI_ERROR, error));
		if (error == 0 && !loggedIn) {
			loggedIn = true;
			send(server.priority());
		}
	}

	/** 300: applies the delta of keys and attributes, answers with 100s and ends with 101. */
	void load(Session s, Packet p) {
		List<Packet.Node> addedKeys = new ArrayList<>();
		boolean addedAttrs = false;
		for (Packet.Node n : p.nodes) {
			if (n.attr == DBAPIConstants.ATTR_JDBAPI_MAXRECORDS)
				s.maxRecords = (n.value instanceof Integer) ? (Integer) n.value : 0;
			else if (n.attr == DBAPIConstants.ATTR_JDBAPI_STARTRECNO)
				s.startRecno = (n.value instanceof Integer) ? (Integer) n.value : 0;
			else if (n.value == null) {
				if (n.add)
					addedAttrs |= s.attrs.add(n.attr);
				else
					s.attrs.remove(n.attr);
			} else {
				s.keys.removeIf(k -> k.attr == n.attr && k.value.toString().equals(n.value.toString()));
				if (n.add) {
					s.keys.add(n);
					addedKeys.add(n);
				}
			}
		}
		s.dbclass.load(s, addedKeys, addedAttrs);
		send(new Packet(s.id, DBAPIConstants.EVENT_LOADDONE, 0));
	}

	/** 302: saves, answers 303 with the error code and pushes the object as 12 to its holders. */
	void save(Session s, int recno, Packet p) {
		Obj o = s.dbclass.objects.get(recno);
		List<Packet.Node> changes = new ArrayList<>(p.nodes);
		changes.removeIf(n -> n.attr == DBAPIConstants.ATTR_OBJ_RECNO);
		int error = (o == null) ? 3 : s.dbclass.save(s, o, changes);
		send(new Packet(s.id, DBAPIConstants.EVENT_SAVEDONE, recno).put(DBAPIConstants.ATTR_JDBAPI_ERROR, error));
		if (error == 0) {
			s.dbclass.changed(o);
			s.dbclass.saved(s, o);
		}
	}
}
