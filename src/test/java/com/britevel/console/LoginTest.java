package com.britevel.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.StandIn.await;
import static standin.StandIn.edt;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JButton;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class LoginTest {
	@Test
	void shortcutLoginShowsTheConsole() throws Exception {
		StandIn.start();
		ConsoleApplet applet = StandIn.console("Administrator", "");
		await(() -> applet.cp.mapTree != null && applet.cp.mapTree.isAttached());
		assertEquals("Administrator", edt(() -> applet.cp.usrLabel.getText()));
		StandIn.close(applet);
	}
}
