/*
 * Checks the console's login cycle against a StandIn: a right or a wrong password typed into
 * LoginPanel, losing the connection when the StandIn stops, applet stop and start, and
 * LoginPanel's own main. Input goes through type, which fills the fields and presses OK on the
 * EDT, and success is recognised by attached. Each test closes its own console, since the class
 * has no shutdown after each test.
 */
package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class LoginTest {
	@Test
	void rightPasswordShowsTheConsoleWithServerAndUser() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.open(new ConsoleApplet());
		// A null server leaves the server field as the applet filled it.
		type(edt(() -> applet.lp), null, "operator", "secret");
		await(attached(applet));
		// The tab titles show the full console was built, not just a login result.
		assertEquals(List.of("Map", "Mib", "Report"), titles(applet.cp.selectionTabs));
		assertEquals(List.of("Root Subnet", "Properties", "Log"), titles(applet.cp.contentTabs));
		assertEquals(StandIn.HOST, edt(() -> applet.cp.srvLabel.getText()));
		assertEquals("operator", edt(() -> applet.cp.usrLabel.getText()));
		StandIn.close(applet);
	}

	@Test
	void wrongPasswordShowsTheErrorAndNoConsole() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.open(new ConsoleApplet());
		LoginPanel lp = edt(() -> applet.lp);
		type(lp, null, "operator", "wrong");
		await(() -> lp.JLabel1.getText().equals("Error connecting to server - bad username/password."));
		// The login panel stays as content component 0 and the console panel never attaches.
		assertSame(lp, edt(() -> applet.getContentPane().getComponent(0)));
		assertFalse(edt(() -> applet.cp.attached));
		StandIn.close(applet);
	}

	@Test
	void stoppingTheServerShowsConnectionLost() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.console("Administrator", "");
		await(attached(applet));
		await(() -> applet.cp.mapview.isAttached()); // a map attach still waiting would fail with its own message
		StandIn.stop();
		// On loss the content is replaced by a single label with this text.
		await(() -> applet.getContentPane().getComponent(0) instanceof JLabel
				&& ((JLabel) applet.getContentPane().getComponent(0)).getText().equals("Connection to server lost."));
		StandIn.close(applet);
	}

	@Test
	void appletStopThenStartLogsInAgain() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.console("guest", "guest");
		await(attached(applet));
		edt(() -> {
			applet.stop();
			return null;
		});
		// stop detaches the map tree; start then logs in again with nothing typed.
		assertFalse(edt(() -> applet.cp.mapTree.isAttached()));
		edt(() -> {
			applet.start();
			return null;
		});
		await(attached(applet));
		StandIn.close(applet);
	}

	/** LoginPanel's own main: a frame whose server field takes the address typed. */
	@Test
	void loginPanelMainLogsInToTheTypedServer() throws Exception {
		StandIn.start();
		edt(() -> {
			LoginPanel.main(new String[0]);
			return null;
		});
		JFrame frame = edt(() -> {
			// The frame is recognised by the LoginPanel it holds as its first content component.
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponent(0) instanceof LoginPanel)
					return (JFrame) f;
			return null;
		});
		LoginPanel lp = (LoginPanel) frame.getContentPane().getComponent(0);
		// The typed server address is what this login connects to.
		type(lp, StandIn.HOST, "Administrator", "");
		await(() -> lp.JLabel1.getText().equals("Successfully connected to server."));
		edt(() -> {
			frame.dispose();
			return null;
		});
	}

	/** Types into the login form (the server field too, unless null) and presses OK. */
	static void type(LoginPanel lp, String server, String user, String password) throws Exception {
		edt(() -> {
			if (server != null)
				lp.server.setText(server);
			lp.userName.setText(user);
			lp.password.setText(password);
			lp.okButton.doClick();
			return null;
		});
	}

	static BooleanSupplier attached(ConsoleApplet applet) {
		// mapTree is null-checked so the supplier can be polled before the map tree exists.
		return () -> applet.cp.attached && applet.cp.mapTree != null && applet.cp.mapTree.isAttached();
	}

	static List<String> titles(JTabbedPane tabs) throws Exception {
		return edt(() -> {
			// Titles are read in tab order on the EDT.
			String[] t = new String[tabs.getTabCount()];
			for (int i = 0; i < t.length; ++i)
				t[i] = tabs.getTitleAt(i);
			return List.of(t);
		});
	}
}
