// Stand-in for the management server, which commands the network's devices and
// is not here. It speaks the console's wire protocol on port 12421 and answers
// from objects held in memory, loaded from the seed file stubs/seed.txt.
package standin;

import com.britevel.dbapi.DBAPIConstants;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/**
 * Usage: Server [seed file]. It listens on the address of the system property
 * standin.host (127.0.0.1 by default) and reads operator lines on standard
 * input.
 */
public class Server {
	public static final int PORT = 12421;

	static class User {
		final String password;
		final boolean readOnly;

		User(String password, boolean readOnly) {
			this.password = password;
			this.readOnly = readOnly;
		}
	}

	final Map<String, User> users = new HashMap<>();
	final Map<Integer, DBClass> classes = new HashMap<>();
	final List<Connection> connections = new CopyOnWriteArrayList<>();
	/** Operator commands read on standard input, by their first word. */
	final Map<String, Consumer<String[]>> operator = new HashMap<>();
	/** Values set by SNMP set commands, under "<node recno>:<oid>". */
	final Map<String, String> setValues = new HashMap<>();
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	final String host;
	ServerSocket listener;
	Thread acceptor;

	public Server(String host) {
		this.host = host;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.getProperty("standin.host", "127.0.0.1"));
		server.load(args.length > 0 ? args[0] : "stubs/seed.txt");
		server.start();
		server.readOperator(new BufferedReader(new InputStreamReader(System.in)));
		Thread.currentThread().join(); // serves on when standard input ends
	}

	/** The class of that number; classes with rules of their own are made here. */
	DBClass dbclass(int num) {
		return classes.computeIfAbsent(num, n -> n == DBAPIConstants.DB_CLASS_MAP ? new MapClass(this)
				: n == DBAPIConstants.DB_CLASS_LOG ? new LogClass(this)
				: n == DBAPIConstants.DB_CLASS_MIB ? new MibClass(this)
				: n == DBAPIConstants.DB_CLASS_TABLE ? new TableClass(this) : new DBClass(this, n));
	}

	List<Session> sessions(DBClass c) {
		List<Session> list = new ArrayList<>();
		for (Connection conn : connections)
			for (Session s : conn.sessions.values())
				if (s.dbclass == c)
					list.add(s);
		return list;
	}

	/** The global 307: the worst priority of the current log entries, 7 when there are none. */
	Packet priority() {
		int p = 7;
		for (Obj o : dbclass(DBAPIConstants.DB_CLASS_LOG).objects.values())
			if (o.getInt(DBAPIConstants.ATTR_LOG_CURRENT) == 1)
				p = Math.min(p, o.getInt(DBAPIConstants.ATTR_LOG_PRIORITY));
		return new Packet(0, DBAPIConstants.EVENT_PRIORITYCHANGE, 0).put(DBAPIConstants.ATTR_LOG_CURPRIORITY, p);
	}

	/** Sends a global (session 0) packet on every connection. */
	void broadcast(Packet p) {
		for (Connection conn : connections)
			conn.send(p);
	}

	public void start() throws IOException {
		listener = new ServerSocket(PORT, 50, InetAddress.getByName(host));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					Connection conn = new Connection(this, socket);
					connections.add(conn);
					conn.start();
				}
			} catch (IOException e) {
				// stopped
			}
		});
		t.setDaemon(true);
		t.start();
		acceptor = t;
		Telnet.start(this);
	}

	/** Closes the listener and every connection. */
	public void stop() throws IOException {
		listener.close();
		Telnet.stop(this);
		for (Connection conn : connections)
			conn.close();
		try {
			acceptor.join(); // the port is free again only once the thread blocked in accept has left it
		} catch (InterruptedException e) {
		}
	}

	public void readOperator(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 4);
			Consumer<String[]> command = operator.get(words[0]);
			if (command == null)
				System.out.println("unknown command: " + line);
			else
				synchronized (this) {
					command.accept(words);
				}
		}
	}

	// ------------------------------------------------------------------ seed data

	private static final Pattern FIELD = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S*)");

	/**
	 * Seed lines: "user NAME "PASSWORD" rw|ro", or "CLASS RECNO ATTR=value ..."
	 * with ATTR a DBAPIConstants name less its ATTR_ prefix and the value a
	 * "quoted string", an int, ints separated by commas, ico:NAME or bmp:NAME.
	 */
	public void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] words = line.split("\\s+", 3);
			if (words[0].equals("user")) {
				String[] u = line.split("\"");
				users.put(words[1], new User(u[1], u[2].trim().equals("ro")));
				continue;
			}
			Obj o = new Obj(Integer.parseInt(words[1]));
			Matcher m = FIELD.matcher(words.length > 2 ? words[2] : "");
			while (m.find())
				o.attrs.put(attr(m.group(1)), value(m.group(2)));
			dbclass(Integer.parseInt(words[0])).objects.put(o.recno, o);
		}
	}

	static int attr(String name) {
		try {
			return DBAPIConstants.class.getField("ATTR_" + name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("unknown attribute " + name);
		}
	}

	static Object value(String v) throws IOException {
		if (v.startsWith("\""))
			return v.substring(1, v.length() - 1);
		if (v.startsWith("ico:"))
			return new Packet.Blob(4, v.substring(4), blankIcon());
		if (v.startsWith("bmp:"))
			return new Packet.Blob(5, v.substring(4), blankBitmap());
		if (v.contains(",")) {
			String[] parts = v.split(",");
			int[] a = new int[parts.length];
			for (int i = 0; i < a.length; ++i)
				a[i] = Integer.parseInt(parts[i]);
			return a;
		}
		return Integer.valueOf(v);
	}

	/** A blank 32x32 two-colour Windows icon. */
	static byte[] blankIcon() {
		ByteBuffer b = ByteBuffer.allocate(6 + 16 + 40 + 8 + 128 + 128).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0).putShort((short) 1).putShort((short) 1);
		b.put((byte) 32).put((byte) 32).put((byte) 2).put((byte) 0).putShort((short) 1).putShort((short) 1);
		b.putInt(40 + 8 + 256).putInt(22);
		b.putInt(40).putInt(32).putInt(64).putShort((short) 1).putShort((short) 1);
		b.putInt(0).putInt(256).putInt(0).putInt(0).putInt(2).putInt(0);
		b.putInt(0xffffff).putInt(0);
		return b.array();
	}

	/** A blank white Windows bitmap. */
	static byte[] blankBitmap() throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(0, 0, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "bmp", out);
		return out.toByteArray();
	}
}
