package com.britevel.telnet;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * The socket under a telnet terminal. receive() answers the option negotiation
 * (echo, suppress go ahead, terminal type, window size) and hands back only the
 * data; the terminal type and window size come from the peer's notifyStatus.
 */
public class TelnetIO
{
	static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
	static final int ECHO = 1, SGA = 3, TTYPE = 24, NAWS = 31;

	protected Socket socket;
	protected InputStream in;
	protected OutputStream out;
	protected StatusPeer peer;

	// negotiation state, kept between reads
	private int state = 0;
	private int verb = 0;
	private ByteArrayOutputStream sub = new ByteArrayOutputStream();

	public void setPeer(StatusPeer peer) {
		this.peer = peer;
	}

	public void connect(String host, int port) throws IOException {
		socket = new Socket(host, port);
		in = socket.getInputStream();
		out = socket.getOutputStream();
		state = 0;
	}

	public void disconnect() throws IOException {
		if (socket != null)
			socket.close();
		socket = null;
	}

	public synchronized void send(byte[] b) throws IOException {
		out.write(b);
		out.flush();
	}

	public byte[] receive() throws IOException {
		byte[] buf = new byte[1024];
		int n = in.read(buf);
		if (n < 0)
			throw new IOException("Connection closed by foreign host");
		ByteArrayOutputStream data = new ByteArrayOutputStream(n);
		for (int i = 0; i < n; ++i) {
			int c = buf[i] & 0xff;
			switch (state) {
			case 0:		// data
				if (c == IAC)
					state = 1;
				else
					data.write(c);
				break;
			case 1:		// after IAC
				state = 0;
				if (c == IAC)
					data.write(c);
				else if (c >= WILL && c <= DONT) {
					verb = c;
					state = 2;
				} else if (c == SB) {
					sub.reset();
					state = 3;
				}
				break;
			case 2:		// the option of WILL, WONT, DO or DONT
				state = 0;
				option(verb, c);
				break;
			case 3:		// subnegotiation
				if (c == IAC)
					state = 4;
				else
					sub.write(c);
				break;
			case 4:		// IAC inside subnegotiation
				if (c == SE) {
					state = 0;
					subnegotiation(sub.toByteArray());
				} else {
					sub.write(c);
					state = 3;
				}
				break;
			}
		}
		return data.toByteArray();
	}

	protected void option(int verb, int opt) throws IOException {
		switch (verb) {
		case WILL:
			if (opt == ECHO)
				status("NOLOCALECHO");
			reply(opt == ECHO || opt == SGA ? DO : DONT, opt);
			break;
		case WONT:
			if (opt == ECHO)
				status("LOCALECHO");
			break;
		case DO:
			if (opt == TTYPE || opt == SGA) {
				reply(WILL, opt);
			} else if (opt == NAWS) {
				reply(WILL, opt);
				Dimension d = (Dimension) status("NAWS");
				if (d != null)
					send(new byte[] {(byte) IAC, (byte) SB, (byte) NAWS, (byte) (d.width >> 8), (byte) d.width,
							(byte) (d.height >> 8), (byte) d.height, (byte) IAC, (byte) SE});
			} else
				reply(WONT, opt);
			break;
		}
	}

	// "IAC SB TTYPE SEND IAC SE" is answered with "IAC SB TTYPE IS <type> IAC SE".
	protected void subnegotiation(byte[] b) throws IOException {
		if (b.length >= 2 && b[0] == TTYPE && b[1] == 1) {
			Object type = status("TTYPE");
			ByteArrayOutputStream r = new ByteArrayOutputStream();
			r.write(new byte[] {(byte) IAC, (byte) SB, (byte) TTYPE, 0});
			r.write(String.valueOf(type).getBytes());
			r.write(new byte[] {(byte) IAC, (byte) SE});
			send(r.toByteArray());
		}
	}

	private void reply(int verb, int opt) throws IOException {
		send(new byte[] {(byte) IAC, (byte) verb, (byte) opt});
	}

	private Object status(String what) {
		if (peer == null)
			return null;
		Vector v = new Vector();
		v.addElement(what);
		return peer.notifyStatus(v);
	}
}
