/*
 * Checks TelnetIO's option negotiation against a bare ServerSocket that plays the device, by
 * comparing the raw bytes in each direction. A peer callback supplies the terminal type and window
 * size and records each question asked. The file also holds screen, which other tests use to read
 * a CRTelnet buffer.
 */
package com.britevel.telnet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.StandIn;

public class TelnetIOTest {
	static final int IAC = 255, SB = 250, SE = 240, WILL = 251, WONT = 252, DO = 253;
	static final int ECHO = 1, TTYPE = 24, NAWS = 31;

	@Test
	void negotiationAnswersFromThePeerAndPassesTheData() throws Exception {
		// Port 0 takes any free port, with a backlog of 1.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(StandIn.HOST))) {
			List<Object> asked = new ArrayList<>();
			TelnetIO io = new TelnetIO();
			io.setPeer(v -> {
				asked.add(v.get(0));
				return v.get(0).equals("TTYPE") ? "vt220" : v.get(0).equals("NAWS") ? new Dimension(132, 43) : null;
			});
			io.connect(StandIn.HOST, server.getLocalPort());
			try (Socket device = server.accept()) {
				// DO TTYPE, a TTYPE subnegotiation with SEND (1), DO NAWS, WILL ECHO, DO for the
				// unknown option 99, then the data "ok" and an escaped 255.
				device.getOutputStream().write(bytes(IAC, DO, TTYPE, IAC, SB, TTYPE, 1, IAC, SE, IAC, DO, NAWS,
						IAC, WILL, ECHO, IAC, DO, 99, 'o', 'k', IAC, IAC));
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				// Three data bytes are expected, because IAC IAC arrives as a single 255.
				while (data.size() < 3)
					data.write(io.receive());
				assertArrayEquals(bytes('o', 'k', IAC), data.toByteArray());
				// TTYPE IS (0) "vt220"; NAWS sends 132 and 43 as two-byte big-endian values; DO
				// ECHO accepts the echo; WONT 99 refuses the unknown option.
				byte[] expected = bytes(IAC, WILL, TTYPE, IAC, SB, TTYPE, 0, 'v', 't', '2', '2', '0', IAC, SE,
						IAC, WILL, NAWS, IAC, SB, NAWS, 0, 132, 0, 43, IAC, SE, IAC, DO, ECHO, IAC, WONT, 99);
				assertArrayEquals(expected, device.getInputStream().readNBytes(expected.length));
				assertEquals(List.of("TTYPE", "NAWS", "NOLOCALECHO"), asked);
			}
			io.disconnect();
		}
	}

	/**
	 * Each int is cast to a byte, so 255 becomes -1, as on the wire.
	 */
	static byte[] bytes(int... b) {
		byte[] a = new byte[b.length];
		for (int i = 0; i < b.length; ++i)
			a[i] = (byte) b[i];
		return a;
	}

	/** The terminal's text as shown: its non-blank rows, trimmed, one a line (shared by the console's tests). */
	public static String screen(CRTelnet term) {
		StringBuilder text = new StringBuilder();
		// Splits the buffer into rows of SCRWID characters; trim drops the padding, and blank rows
		// are skipped.
		for (int i = 0; i < term.mainbuffer.length; i += CRTelnet.SCRWID) {
			String row = new String(term.mainbuffer, i, CRTelnet.SCRWID).trim();
			if (!row.isEmpty())
				text.append(row).append('\n');
		}
		return text.toString();
	}
}
