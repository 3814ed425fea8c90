/*
 * Carries byte-array packets over a socket using a background reader thread, a 100 ms Swing timer
 * and short-lived writer threads. The reader scans the input for a packet header, fills each
 * packet body into a byte array and queues it under the object lock. The timer runs on the Swing
 * event thread and hands finished packets to the listener. It also starts a writer thread for
 * queued outgoing arrays, and it carries out shutdown once close or an I/O error sets the suicide
 * flag. Outgoing arrays are written exactly as given, with no header added, and the byte totals
 * are static, so all instances share them.
 */
package com.britevel.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

public class CRCByteArraySocket extends CRCSocket implements Runnable {
	class ClientDataThread extends Thread {
		public void run()
		{
			listenForClientData();
		}
	}
	
	Timer infoTimer = new Timer(5000, new ActionListener() { public void actionPerformed(ActionEvent e) { displayByteInfo(); } });
	Timer pollTimer = new Timer(100, new ActionListener() { public void actionPerformed(ActionEvent e) { onTimer(); } });
	Hashtable sessions = new Hashtable();
	/**
	 * Set by close and by reader or writer failures, but the socket is only torn down on the next
	 * onTimer tick.
	 */
	boolean suicide = false;
	boolean closeQuietly = false;
	static long totalBytesRead = 0, totalBytesWritten = 0;
	/**
	 * True from a header's length field until that packet's body is complete.
	 */
	boolean readingData = false;
	
	ClientDataThread inputThread;
	Vector inData_thread = null;
	
	OutputStream out;
	Vector outData = new Vector(10,10);
	Vector outData_thread = null;
	Thread outThread;

	public CRCByteArraySocket(Socket socket, CRCSocketListener socketListener) throws Exception {
		super(socket, socketListener);
		inputThread = new ClientDataThread();
		inputThread.start();
		pollTimer.setRepeats(true);
		pollTimer.start();
	}

	public void close()
	{
		close(false);
	}
	
	public void close(boolean closeQuietly)
	{
		this.closeQuietly = closeQuietly;
		suicide = true;
	}
		
	public void onTimer()
	{
		if (suicide) {
			if (!closeQuietly) {
				socketListener.clientDisconnect(this);
			}
			pollTimer.stop();
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				so.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			so = null;
			out = null;
			return;
		}
		
		if (out==null) {
			try {
				out = so.getOutputStream();
			} catch (Exception e) {
				e.printStackTrace();
				suicide = true;
				return;
			}
		}
		
		// Only one writer runs at a time. The queue is swapped out so that sendData appends to a
		// fresh vector while the writer walks the old one.
		if (outData.size() > 0 && outThread==null) {
			outData_thread = outData;
			outData = new Vector(1,1);
			outThread = new Thread(this);
			outThread.start();
		}
		
		Vector inData_thread = null;
		// The vector is taken and cleared under the lock, so the reader starts a new vector for
		// later packets.
		synchronized (this) {
			if (!readingData) {
				inData_thread = this.inData_thread;
				this.inData_thread = null;
			}
		}
		if (inData_thread != null) {
			for (Enumeration e = inData_thread.elements(); e.hasMoreElements();) {
				socketListener.clientDataReceived(this, e.nextElement());
			}
		}
	}

	public void listenForClientData()
	{
		byte data_thread[] = null;
		int dataLength_thread = 0, data_pos = 0, localDataLength = 0;
		boolean searchingForHeader = true;
		int matchCnt = 0;
		try {
			InputStream in = so.getInputStream();
			DataInputStream din = new DataInputStream(in);
			for (;;) {
				inputThread.yield();
				if (suicide) break;
				if (readingData) {
					// Bytes received so far. For example, a 200000-byte body in a 65536-byte
					// buffer fills it, then offset 65536 equals the length and the buffer grows to
					// min(200000, 131072) = 131072.
					int offset = localDataLength-dataLength_thread;
					if (offset == data_thread.length && offset < localDataLength) {
						data_thread = Arrays.copyOf(data_thread, (int) Math.min((long) localDataLength, (long) data_thread.length * 2));
					}
					// Reads no more than the bytes still owed and no more than the free space in
					// the buffer.
					int paySize = in.read(data_thread, offset, Math.min(dataLength_thread, data_thread.length - offset));
					if (paySize < 0) {
						throw new IOException("Connection closed while reading packet");
					}
					dataLength_thread -= paySize;
					if (dataLength_thread == 0) {
						synchronized (this) {
							if (inData_thread == null) inData_thread = new Vector(10,10);
							inData_thread.addElement(data_thread);
						}
						data_thread = null;
						dataLength_thread = 0;
						localDataLength = 0;
						readingData = false;
					}
				} else {
					// A packet starts with four 0xCD marker bytes followed by an int
					// holding the packet length including the 8 header bytes.
					if (searchingForHeader) {
						int b = din.readByte() & 0xFF;
						if (b == 205) {
							matchCnt++;
							if (matchCnt == 4) {
								matchCnt = 0;
								searchingForHeader = false;
							}
						} else {
							// A non-marker byte restarts the marker count.
							matchCnt = 0;
							data_pos++;
						}
					} else {
						searchingForHeader = true;
						dataLength_thread = din.readInt();
						if (dataLength_thread < 8) {
							throw new IOException("Invalid packet length: " + dataLength_thread);
						}
						readingData = true;
						// The header's own 8 bytes are dropped, so a length field of 108 yields a
						// 100-byte body.
						dataLength_thread -= 8;
						synchronized (CRCByteArraySocket.class) {
							totalBytesRead += dataLength_thread;
						}
						localDataLength = dataLength_thread;
						// The first buffer is capped at 64 KiB and doubles as data arrives, so a
						// large length field does not allocate everything up front.
						data_thread = new byte[Math.min(dataLength_thread, 65536)];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			suicide = true;
		}
		inputThread = null;
	}
	
	public void sendData(byte[] data)
	{
		// Queued only; the write happens on a later timer tick.
		outData.addElement(data);
	}
	
	public void run()
	{
		byte[] data = null;
		
		for (Enumeration e = outData_thread.elements(); !suicide && e.hasMoreElements();) {
			outThread.yield();
			data = (byte[]) e.nextElement();
			synchronized (CRCByteArraySocket.class) {
				totalBytesWritten += Array.getLength(data);
			}
			try {
				out.write(data);
				out.flush();
			} catch (Exception e1) {
				suicide = true;
				e1.printStackTrace();
			}
		}
		
		// Clearing outThread lets the next onTimer tick start another writer for anything queued
		// meanwhile.
		outData_thread.removeAllElements();
		outData_thread = null;
		outThread = null;
	}
	
	public void displayByteInfo()
	{
		System.out.println("CRCByteArraySocket: Bytes Read = " + Long.toString(totalBytesRead) + ", Bytes Written = " + Long.toString(totalBytesWritten));
	}

	public void addSession(Object session) {
		// Keyed by itself, so adding the same session twice counts once.
		sessions.put(session, session);
	}

	public void removeSession(Object session) {
		sessions.remove(session);
	}
	
	public int getSessionCount() {
		return sessions.size();
	}
}
