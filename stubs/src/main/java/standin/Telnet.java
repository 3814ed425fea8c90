// Part of the stand-in management server: the telnet relay (a console applet may
// connect only to its code base host, so the server opens its telnet sessions for
// it), and stand-ins for the devices' telnet servers, which are not here.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Telnet {
	public static final int RELAY_PORT = 31415;
	static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
	static final int ECHO = 1, SGA = 3, TTYPE = 24, NAWS = 31;

	/** The listeners and connections of each server, closed when it stops. */
	static final Map<Server, List<Closeable>> open = new HashMap<>();

	interface Handler {
		void run(Socket s) throws IOException;
	}

	/**
	 * The relay on the server's address, and a device telnet server on port 23
	 * of the address of every device of the map that has telnet.
	 */
	static void start(Server server) {
		listen(server, server.host, RELAY_PORT, s -> relay(server, s));
		List<Obj> devices = new ArrayList<>();
		synchronized (server) {
			for (Obj o : server.dbclass(DBAPIConstants.DB_CLASS_MAP).objects.values())
				if (o.getInt(DBAPIConstants.ATTR_MAP_TYPE) == 1 && o.getInt(DBAPIConstants.ATTR_MAP_HASTELNET) == 1
						&& o.getString(DBAPIConstants.ATTR_MAP_ADDRESS) != null)
					devices.add(o);
		}
		for (Obj d : devices) {
			String name = d.getString(DBAPIConstants.ATTR_OBJ_NAME);
			String address = d.getString(DBAPIConstants.ATTR_MAP_ADDRESS);
			String descr = d.getString(DBAPIConstants.ATTR_OBJ_DESCR);
			listen(server, address, 23, s -> device(s, name, address, descr));
		}
	}

	static void stop(Server server) {
		List<Closeable> list;
		synchronized (open) {
			list = open.remove(server);
		}
		if (list != null)
			for (Closeable c : list)
				try {
					c.close();
				} catch (IOException e) {
				}
	}

	private static void keep(Server server, Closeable c) {
		synchronized (open) {
			open.computeIfAbsent(server, k -> new ArrayList<>()).add(c);
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Accepts connections on host:port, each handled on its own thread; a failed bind prints one line. */
	private static void listen(Server server, String host, int port, Handler handler) {
		ServerSocket listener;
		try {
			listener = new ServerSocket(port, 50, InetAddress.getByName(host));
		} catch (IOException e) {
			System.out.println("telnet stand-in: cannot listen on " + host + ":" + port + ": " + e.getMessage());
			return;
		}
		Thread acceptor = daemon(() -> {
			try {
				while (true) {
					Socket s = listener.accept();
					keep(server, s);
					daemon(() -> {
						try {
							handler.run(s);
						} catch (IOException e) {
							// the other side closed
						} finally {
							close(s);
						}
					});
				}
			} catch (IOException e) {
				// stopped
			}
		});
		// the port is free again only once the thread blocked in accept has left it
		keep(server, () -> {
			listener.close();
			try {
				acceptor.join();
			} catch (InterruptedException e) {
			}
		});
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/** Reads "relay <host> <port>\n", connects there, and copies bytes both ways. */
	static void relay(Server server, Socket client) throws IOException {
		InputStream in = client.getInputStream();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			line.write(c);
		String[] words = line.toString().trim().split("\\s+");
		Socket target;
		try {
			if (words.length != 3 || !words[0].equals("relay"))
				throw new IOException("expected relay <host> <port>");
			target = new Socket(words[1], Integer.parseInt(words[2]));
		} catch (IOException | NumberFormatException e) {
			client.getOutputStream().write(("relay: " + e.getMessage() + "\r\n").getBytes());
			return;
		}
		keep(server, target);
		daemon(() -> copy(target, client));
		copy(client, target);
	}

	private static void copy(Socket from, Socket to) {
		byte[] buf = new byte[4096];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// one side closed
		} finally {
			close(from);
			close(to);
		}
	}

	/**
	 * A device's telnet server: offers to echo and asks the terminal type and
	 * window size, sends a banner and a prompt, then echoes what is typed, a new
	 * prompt after each line; "exit" or "logout" closes the session.
	 */
	static void device(Socket s, String name, String address, String descr) throws IOException {
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		String prompt = name + "> ";
		out.write(new byte[] {(byte) IAC, (byte) WILL, ECHO, (byte) IAC, (byte) WILL, SGA, (byte) IAC, (byte) DO, TTYPE,
				(byte) IAC, (byte) DO, NAWS});
		out.write(("\r\n" + name + " (" + address + ")" + (descr == null ? "" : " - " + descr) + "\r\n\r\n" + prompt).getBytes());
		out.flush();
		StringBuilder typed = new StringBuilder();
		int state = 0, verb = 0, c;
		while ((c = in.read()) >= 0) {
			if (state == 1) { // after IAC
				state = (c >= WILL && c <= DONT) ? 2 : (c == SB) ? 3 : 0;
				verb = c;
			} else if (state == 2) { // the option: ask a terminal that will tell its type for it
				if (verb == WILL && c == TTYPE)
					out.write(new byte[] {(byte) IAC, (byte) SB, TTYPE, 1, (byte) IAC, (byte) SE});
				state = 0;
			} else if (state >= 3) { // subnegotiation, up to IAC SE
				state = (c == IAC) ? 4 : (state == 4 && c == SE) ? 0 : 3;
			} else if (c == IAC) {
				state = 1;
			} else if (c == '\r') {
				String line = typed.toString().trim();
				typed.setLength(0);
				if (line.equals("exit") || line.equals("logout"))
					return;
				out.write(("\r\n" + prompt).getBytes());
			} else if (c == 8 || c == 127) {
				if (typed.length() > 0) {
					typed.setLength(typed.length() - 1);
					out.write("\b \b".getBytes());
				}
			} else if (c >= ' ') {
				typed.append((char) c);
				out.write(c);
			}
			out.flush();
		}
	}
}
