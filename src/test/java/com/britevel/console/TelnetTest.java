/*
 * Checks Telnet sessions in three ways. A console tab opened from the map tree's menu must show
 * the device banner and echo typed input. A bare CRTelnet terminal must handle cursor-left escapes
 * from a socket the test serves. TelnetFrame must connect to the host named by a system property.
 * Screen text is read with TelnetIOTest.screen and polled with await.
 */
package com.britevel.console;

import static com.britevel.console.ManageMenuTest.choose;
import static com.britevel.console.ManageMenuTest.find;
import static com.britevel.telnet.TelnetIOTest.screen;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import com.britevel.telnet.CRTelnet;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import standin.StandIn;

/** Telnet to a device: a console tab through the relay, and TelnetFrame. */
class TelnetTest {
	@Test
	void contextTelnetOpensATabThatEchoesAndCloses() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.console("Administrator", "");
		JTabbedPane tabs = applet.cp.contentTabs;
		choose(applet, "router1", "Telnet");
		await(() -> tabs.getTitleAt(tabs.getSelectedIndex()).equals("Telnet - 127.0.0.21"));
		CRTelnet term = edt(() -> find(tabs.getSelectedComponent(), CRTelnet.class));
		await(() -> screen(term).contains("router1 (127.0.0.21) - Edge router\nrouter1>"));

		// Each character is sent as its own key press, and the test waits for the event thread
		// each time so the order holds.
		for (char c : "show\n".toCharArray())
			SwingUtilities.invokeAndWait(() -> term.dispatchEvent(
					new KeyEvent(term, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
		await(() -> screen(term).contains("router1> show\nrouter1>"));

		ManageMenuTest.close(tabs, "Close Telnet Session");
		StandIn.close(applet);
	}

	@Test
	void cursorMovesWithoutACountAndAfterACutOffSequence() throws Exception {
		// Port 0 picks a free port, and a backlog of 1 is enough for the single terminal.
		try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName(StandIn.HOST))) {
			CRTelnet term = edt(CRTelnet::new);
			term.connect(StandIn.HOST, device.getLocalPort());
			try (Socket s = device.accept()) {
				// Traced: after abc, two ESC[D move the cursor back onto the b and X overwrites
				// it; the cut-off ESC[1 has no effect, the next ESC[D moves back one, and Y
				// overwrites X, giving aYc.
				s.getOutputStream().write("abc\033[D\033[DX\033[1\033[DY\r\nok".getBytes());
				await(() -> screen(term).contains("ok"));
				assertTrue(screen(term).endsWith("\naYc\nok\n"), screen(term));
			}
			term.disconnect();
		}
	}

	@Test
	void telnetFrameConnectsToTheAddressSetting() throws Exception {
		StandIn.start();
		// The property is set only around construction and cleared in finally, so the frame must
		// read it while being built.
		System.setProperty("crc.telnethost", "127.0.0.23");
		TelnetFrame frame;
		try {
			frame = edt(TelnetFrame::new);
		} finally {
			System.clearProperty("crc.telnethost");
		}
		edt(() -> {
			frame.setVisible(true);
			return null;
		});
		await(() -> screen(frame.term).contains("switch1 (127.0.0.23) - Lab switch\nswitch1>"));
		frame.term.disconnect();
		edt(() -> {
			frame.dispose();
			return null;
		});
	}
}
