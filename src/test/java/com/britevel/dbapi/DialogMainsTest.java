/*
 * Runs the main methods of two dialogs, reads the labels of each dialog shown and cancels it, then
 * checks that the labels name the expected fields.
 */
package com.britevel.dbapi;

import static com.britevel.dbapi.mib.MibJobs.all;
import static com.britevel.dbapi.mib.MibJobs.click;
import static com.britevel.dbapi.mib.MibJobs.dialog;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIn.edt;

import com.britevel.dbapi.graph.GraphScaleDialog;
import javax.swing.JDialog;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

class DialogMainsTest {
	/** Runs the main, which shows its modal dialog, and returns the labels of the dialog; Cancel ends it. */
	static String run(Runnable main) throws Exception {
		// The main runs on its own thread because its modal dialog blocks until it is dismissed.
		Thread t = new Thread(main);
		t.start();
		JDialog d = dialog();
		StringBuilder labels = new StringBuilder();
		for (JLabel l : edt(() -> all(d, JLabel.class)))
			labels.append(l.getText()).append(' ');
		click(d, "Cancel");
		t.join(5000);
		// After Cancel, the main must have returned within five seconds.
		assertFalse(t.isAlive());
		return labels.toString();
	}

	@Test
	void theDialogMainsShowTheirDialogs() throws Exception {
		assertTrue(run(() -> SetPollIntDialog.main(new String[0])).contains("Poll Interval:"));
		assertTrue(run(() -> GraphScaleDialog.main(new String[0])).contains("Maximum: Minimum:"));
	}
}
