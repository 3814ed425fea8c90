package standin;

import com.britevel.CRCToolkit;
import com.britevel.console.ConsoleApplet;
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;

/**
 * Test helper: the stand-in server on HOST (system property standin.host,
 * 127.0.0.1 by default) with the seed data, and applets as the applet host
 * runs them.
 */
public class StandIn {
	public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
	private static Server server;

	/** A fresh stand-in with the seed data; the one before is stopped. */
	public static synchronized Server start() throws Exception {
		if (server != null) {
			server.stop();
			// a console still connected notices on its next 100 ms poll and tells every console
			// of the process that the connection is lost: let that pass before the next one opens
			Thread.sleep(250);
			SwingUtilities.invokeAndWait(() -> {});
		}
		server = new Server(HOST);
		server.load("stubs/seed.txt");
		server.start();
		return server;
	}

	public static synchronized void stop() throws Exception {
		server.stop();
	}

	/** Runs operator lines on the stand-in, as typed on its standard input. */
	public static void operator(String lines) throws Exception {
		server.readOperator(new BufferedReader(new StringReader(lines)));
	}

	/** Shows the applet through the applet host, with the code base on HOST. */
	public static <A extends Applet> A open(A applet) throws Exception {
		System.setProperty("server", HOST);
		AppletHost.start(applet);
		return applet;
	}

	/**
	 * The console logged in as user with that password: the applet's own
	 * parameters server, user and pass (encrypted), which skip the login form.
	 */
	public static ConsoleApplet console(String user, String password) throws Exception {
		System.setProperty("user", user);
		System.setProperty("pass", CRCToolkit.encrypt(password));
		try {
			return open(new ConsoleApplet());
		} finally {
			System.clearProperty("user");
			System.clearProperty("pass");
		}
	}

	/** Closes the applet's frame, which stops and destroys it. */
	public static void close(Applet applet) throws Exception {
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).dispose());
	}

	/** Evaluates on the event thread. */
	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Waits up to 10 s for the condition, evaluated on the event thread. */
	public static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!edt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}
